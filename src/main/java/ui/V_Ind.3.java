package ui;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.txl.parchis.R;

import log.Partida;

/**
 * Activity that lays out the board's houses, safe-square markers and home pieces, all scaled from
 * myWidth.
 */
public class V_Ind extends Activity{

	
	//Imagenes de las casas
	private ImageView casa0,casa1,casa2,casa3;
	
	//Imagenes que se muestran delante de las casas
	private ImageView tcasa0,tcasa1,tcasa2,tcasa3;
	
	/**
	 * Boxes holding the pieces still at home, one per colour in fichas order.
	 */
	private RelativeLayout[] rel_casas;
	
	/**
	 * Cell grids that the markers, houses and boxes are attached to. Indices up to [7][2] are read
	 * here, so each array needs at least 8 by 3 entries.
	 */
	private RelativeLayout[][] celdas0;
	private RelativeLayout[][] celdas1;
	private RelativeLayout[][] celdas2;
	private RelativeLayout[][] celdas3;
	
	/**
	 * Base for every size and margin in pixels. Every derived value uses integer division, so it
	 * must be set before these methods run, and a width of 0 gives zero-size views.
	 */
	private int myWidth;
	

	private Partida part;
	
	
	
	/**
	 * Adds the safe-square markers: four cells get seguro_casa and eight get seguro_normal.
	 * Nothing removes them, so a second call draws every marker twice. Each marker needs its own
	 * ImageView because a view can have only one parent. Size is myWidth/28 by integer division,
	 * for example 1080 gives 38 px, centred in its cell.
	 */
	private void pintaSeguros(){
		RelativeLayout.LayoutParams rl1 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg1  = new ImageView(this);  
		rl1.addRule(RelativeLayout.CENTER_VERTICAL);
		rl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg1.setLayoutParams(rl1);
		seg1.setImageResource(R.drawable.seguro_casa);
		celdas2[3][2].addView(seg1);
		
		RelativeLayout.LayoutParams rl2 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg2  = new ImageView(this);  
		rl2.addRule(RelativeLayout.CENTER_VERTICAL);
		rl2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg2.setLayoutParams(rl2);
		seg2.setImageResource(R.drawable.seguro_casa);
		celdas3[3][2].addView(seg2);
		
		RelativeLayout.LayoutParams rl3 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg3  = new ImageView(this);  
		rl3.addRule(RelativeLayout.CENTER_VERTICAL);
		rl3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg3.setLayoutParams(rl3);
		seg3.setImageResource(R.drawable.seguro_casa);
		celdas1[3][0].addView(seg3);		
		
		RelativeLayout.LayoutParams rl4 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg4  = new ImageView(this);  
		rl4.addRule(RelativeLayout.CENTER_VERTICAL);
		rl4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg4.setLayoutParams(rl4);
		seg4.setImageResource(R.drawable.seguro_casa);
		celdas0[4][0].addView(seg4);
		
		
		RelativeLayout.LayoutParams rl5 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg5  = new ImageView(this);  
		rl5.addRule(RelativeLayout.CENTER_VERTICAL);
		rl5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg5.setLayoutParams(rl5);
		seg5.setImageResource(R.drawable.seguro_normal);
		celdas1[3][2].addView(seg5);
		
		RelativeLayout.LayoutParams rl6 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg6  = new ImageView(this);  
		rl6.addRule(RelativeLayout.CENTER_VERTICAL);
		rl6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg6.setLayoutParams(rl6);
		seg6.setImageResource(R.drawable.seguro_normal);
		celdas1[7][1].addView(seg6);
		
		RelativeLayout.LayoutParams rl7 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg7  = new ImageView(this);  
		rl7.addRule(RelativeLayout.CENTER_VERTICAL);
		rl7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg7.setLayoutParams(rl7);
		seg7.setImageResource(R.drawable.seguro_normal);
		celdas0[4][2].addView(seg7);
		
		RelativeLayout.LayoutParams rl8 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg8  = new ImageView(this);  
		rl8.addRule(RelativeLayout.CENTER_VERTICAL);
		rl8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg8.setLayoutParams(rl8);
		seg8.setImageResource(R.drawable.seguro_normal);
		celdas0[0][1].addView(seg8);
		
		
		RelativeLayout.LayoutParams rl9 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg9  = new ImageView(this);  
		rl9.addRule(RelativeLayout.CENTER_VERTICAL);
		rl9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg9.setLayoutParams(rl9);
		seg9.setImageResource(R.drawable.seguro_normal);
		celdas3[3][0].addView(seg9);				
		RelativeLayout.LayoutParams rl10 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg10  = new ImageView(this);  
		rl10.addRule(RelativeLayout.CENTER_VERTICAL);
		rl10.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg10.setLayoutParams(rl10);
		seg10.setImageResource(R.drawable.seguro_normal);
		celdas3[7][1].addView(seg10);
		
		RelativeLayout.LayoutParams rl11 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg11  = new ImageView(this);  
		rl11.addRule(RelativeLayout.CENTER_VERTICAL);
		rl11.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg11.setLayoutParams(rl11);
		seg11.setImageResource(R.drawable.seguro_normal);
		celdas2[3][0].addView(seg11);		
		RelativeLayout.LayoutParams rl12 =  new RelativeLayout.LayoutParams(myWidth/28,myWidth/28);
		ImageView seg12  = new ImageView(this);  
		rl12.addRule(RelativeLayout.CENTER_VERTICAL);
		rl12.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seg12.setLayoutParams(rl12);
		seg12.setImageResource(R.drawable.seguro_normal);
		celdas2[7][1].addView(seg12);
	}
	
	/**
	 * Sizes and places the four house images, their overlays and the boxes for pieces at home. All
	 * of them are positioned against cells by id, so the celdas arrays must be filled, their cells
	 * must have ids, and both must share the same parent RelativeLayout for the rules to apply.
	 * Must run before actualizaFichasCasas, which reads rel_casas.
	 */
	private void pintaCasas(){
		casa0 = (ImageView) findViewById(R.id.casa0);
		casa1 = (ImageView) findViewById(R.id.casa1);
		casa2 = (ImageView) findViewById(R.id.casa2);
		casa3 = (ImageView) findViewById(R.id.casa3);
		
		
		// House side is myWidth/3 - myWidth/30: with 1080 that is 360 - 36 = 324 px. Margins are
		// myWidth/50 = 21 px.
		RelativeLayout.LayoutParams laymis0 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis0.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis0.addRule(RelativeLayout.RIGHT_OF,celdas2[7][2].getId());
		laymis0.topMargin = myWidth/50;
		laymis0.leftMargin = myWidth/50;
		casa0.setLayoutParams(laymis0);
		
		RelativeLayout.LayoutParams laymis1 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis1.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis1.addRule(RelativeLayout.RIGHT_OF,celdas0[7][2].getId());
		laymis1.bottomMargin = myWidth/50;
		laymis1.leftMargin = myWidth/50;
		casa1.setLayoutParams(laymis1);
		
		// Houses 2 and 3 have no RIGHT_OF rule, so they sit at the parent's left edge, offset only
		// by myWidth/28.
		RelativeLayout.LayoutParams laymis2 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis2.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis2.bottomMargin = myWidth/50;
		laymis2.leftMargin = myWidth/28;
		casa2.setLayoutParams(laymis2);

		RelativeLayout.LayoutParams laymis3 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis3.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis3.topMargin = myWidth/50;
		laymis3.leftMargin = myWidth/28;
		casa3.setLayoutParams(laymis3);
		
		tcasa0 = (ImageView) findViewById(R.id.tcasa0);
		tcasa1 = (ImageView) findViewById(R.id.tcasa1);
		tcasa2 = (ImageView) findViewById(R.id.tcasa2);
		tcasa3 = (ImageView) findViewById(R.id.tcasa3);		
		
		// The overlays copy the rules and sizes of casa0 to casa3 so that each one covers its
		// house exactly. Change both sets together.
		RelativeLayout.LayoutParams laymis4 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis4.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis4.addRule(RelativeLayout.RIGHT_OF,celdas2[7][2].getId());
		laymis4.topMargin = myWidth/50;
		laymis4.leftMargin = myWidth/50;
		tcasa0.setLayoutParams(laymis4);
		
		RelativeLayout.LayoutParams laymis5 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis5.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis5.addRule(RelativeLayout.RIGHT_OF,celdas0[7][2].getId());
		laymis5.bottomMargin = myWidth/50;
		laymis5.leftMargin = myWidth/50;
		tcasa1.setLayoutParams(laymis5);
		
		RelativeLayout.LayoutParams laymis6 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis6.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis6.bottomMargin = myWidth/50;
		laymis6.leftMargin = myWidth/28;
		tcasa2.setLayoutParams(laymis6);

		RelativeLayout.LayoutParams laymis7 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/30,myWidth/3-myWidth/30);
		laymis7.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis7.topMargin = myWidth/50;
		laymis7.leftMargin = myWidth/28;
		tcasa3.setLayoutParams(laymis7);	
		
		// Moves the overlays above the houses in their parent's drawing order. Without this they
		// could end up hidden behind the house images.
		tcasa0.bringToFront();
		tcasa1.bringToFront();
		tcasa2.bringToFront();
		tcasa3.bringToFront();
		
		rel_casas = new RelativeLayout[4];
		rel_casas[0] = (RelativeLayout) findViewById(R.id.rel_casa0);
		rel_casas[1] = (RelativeLayout) findViewById(R.id.rel_casa1);
		rel_casas[2] = (RelativeLayout) findViewById(R.id.rel_casa2);
		rel_casas[3] = (RelativeLayout) findViewById(R.id.rel_casa3);
		
		
		// Piece box side is myWidth/6 - myWidth/45: with 1080 that is 180 - 24 = 156 px. Inset is
		// myWidth/10 = 108 px; boxes 2 and 3 use myWidth/9 = 120 px on the left.
		RelativeLayout.LayoutParams laymis8 = new RelativeLayout.LayoutParams(myWidth/6-myWidth/45,myWidth/6-myWidth/45);
		laymis8.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis8.addRule(RelativeLayout.RIGHT_OF,celdas2[7][2].getId());
		laymis8.topMargin = myWidth/10;
		laymis8.leftMargin = myWidth/10;
		rel_casas[0].setLayoutParams(laymis8);
		
		RelativeLayout.LayoutParams laymis9 = new RelativeLayout.LayoutParams(myWidth/6-myWidth/45,myWidth/6-myWidth/45);
		laymis9.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis9.addRule(RelativeLayout.RIGHT_OF,celdas0[7][2].getId());
		laymis9.bottomMargin = myWidth/10;
		laymis9.leftMargin = myWidth/10;
		rel_casas[1].setLayoutParams(laymis9);
		
		RelativeLayout.LayoutParams laymis10 = new RelativeLayout.LayoutParams(myWidth/6-myWidth/45,myWidth/6-myWidth/45);
		laymis10.addRule(RelativeLayout.ABOVE,celdas1[7][0].getId());
		laymis10.bottomMargin = myWidth/10;
		laymis10.leftMargin = myWidth/9;
		rel_casas[2].setLayoutParams(laymis10);

		RelativeLayout.LayoutParams laymis11 = new RelativeLayout.LayoutParams(myWidth/6-myWidth/45,myWidth/6-myWidth/45);
		laymis11.addRule(RelativeLayout.BELOW,celdas1[7][2].getId());
		laymis11.topMargin = myWidth/10;
		laymis11.leftMargin = myWidth/9;
		rel_casas[3].setLayoutParams(laymis11);		
		
	}
	
	/**
	 * Rebuilds the home pieces from scratch on every call. Each house box is emptied first, so
	 * calling it again after a move does not stack duplicate images. A piece is drawn only while
	 * its pos is -1. fichas is indexed [colour][piece]: 0 yellow, 1 blue, 2 red, 3 green, in the
	 * same order as rel_casas. Needs pintaCasas to have filled rel_casas, part to be set, and at
	 * least 4 by 4 pieces.
	 */
	private void actualizaFichasCasas(){
		rel_casas[0].removeAllViews();
		rel_casas[1].removeAllViews();
		rel_casas[2].removeAllViews();
		rel_casas[3].removeAllViews();

			//Amarilla
			if (part.fichas[0][0].pos == -1) {
				// Each piece of a colour keeps a fixed corner of its box: piece 0 top-left (no
				// rule), 1 top-right, 2 bottom-right, 3 bottom-left. With myWidth 1080 a piece is
				// 1080/28 = 38 px inside a 156 px box.
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_amarilla);
				rel_casas[0].addView(ficha);
			}

			if (part.fichas[0][1].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_amarilla);
				rel_casas[0].addView(ficha);
			}

			if (part.fichas[0][2].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_amarilla);
				rel_casas[0].addView(ficha);
			}

			if (part.fichas[0][3].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_amarilla);
				rel_casas[0].addView(ficha);
			}

			//Azul
			if (part.fichas[1][0].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_blue);
				rel_casas[1].addView(ficha);
			}

			if (part.fichas[1][1].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_blue);
				rel_casas[1].addView(ficha);
			}

			if (part.fichas[1][2].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_blue);
				rel_casas[1].addView(ficha);
			}

			if (part.fichas[1][3].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_blue);
				rel_casas[1].addView(ficha);
			}

			//Roja
			if (part.fichas[2][0].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_roja);
				rel_casas[2].addView(ficha);
			}

			if (part.fichas[2][1].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_roja);
				rel_casas[2].addView(ficha);
			}

			if (part.fichas[2][2].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_roja);
				rel_casas[2].addView(ficha);
			}

			if (part.fichas[2][3].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_roja);
				rel_casas[2].addView(ficha);
			}

			//Verde
			if (part.fichas[3][0].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_verde);
				rel_casas[3].addView(ficha);
			}

			if (part.fichas[3][1].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_verde);
				rel_casas[3].addView(ficha);
			}

			if (part.fichas[3][2].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_verde);
				rel_casas[3].addView(ficha);
			}

			if (part.fichas[3][3].pos == -1) {
				RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(myWidth / 28, myWidth / 28);
				rl1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ImageView ficha = new ImageView(this);
				ficha.setLayoutParams(rl1);
				ficha.setImageResource(R.drawable.ficha_verde);
				rel_casas[3].addView(ficha);
			}

	}
	
	
}
