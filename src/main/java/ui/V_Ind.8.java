package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import com.txl.parchis.R;
import dto.DTOjug;
import dto.DTOnivel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import lista.MenuItemAdapter;

import log.Partida;
import util.NivelSingle;

/**
 * Activity that builds its setting and summary dialogs at runtime. Every size, margin and text
 * size is computed in pixels from myWidth and myHeight. Those two must hold the screen size before
 * any dialog opens, because zero gives zero-sized views and text.
 */
public class V_Ind extends Activity {
	int NIVEL_ACTUAL;	
	private Dialog dialog;
    private SharedPreferences pref;
	private int myWidth, myHeight;	
	private Partida part;
	DTOnivel niv;
	
	
	private void cargaVentanaVelocidad() {	
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_velocidad);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        // Integer division runs before the multiply. For a width of 1000 this gives 1000/3*2 =
        // 333*2 = 666, not 667.
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        // Copying the existing params keeps the width and height from the layout XML and only adds
        // the margin and centring rule.
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        // Text size is 6 percent of the width in raw pixels. A width of 1000 gives 60 px whatever
        // the screen density.
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.m_velocidad_juego));

        
        final ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
        // The icon is square and a little shorter than its button. For a height of 800 the side is
        // 80-8 = 72 px, next to an 80 px button.
        LayoutParams ilpnorm = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilpnorm.topMargin = myHeight/12; 
        ilpnorm.leftMargin = myWidth/11;
        inormal.setLayoutParams(ilpnorm);
        
        final Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
        LayoutParams lpnorm = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        // RIGHT_OF resolves by id, so the icon needs an id in dialog_velocidad for the button to
        // sit beside it.
        lpnorm.addRule(RelativeLayout.RIGHT_OF,inormal.getId());
        lpnorm.topMargin = myHeight/12; 
        lpnorm.leftMargin = myWidth/70;
        bnormal.setLayoutParams(lpnorm);
        bnormal.setPadding(0, 0, 0, myHeight/60);
        bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bnormal.setTypeface(face_tb);
        
        final ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
        LayoutParams ilprap = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        // Both second-row views are placed BELOW the first icon, so the second row lines up under
        // the first one.
        ilprap.addRule(RelativeLayout.BELOW,inormal.getId());
        ilprap.topMargin = myHeight/60; 
        ilprap.leftMargin = myWidth/11;
        irapido.setLayoutParams(ilprap);
        
        final Button brapido = (Button) dialog.findViewById(R.id.brapido);
        LayoutParams lprap = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lprap.addRule(RelativeLayout.BELOW,inormal.getId());
        lprap.addRule(RelativeLayout.RIGHT_OF,irapido.getId());
        lprap.topMargin = myHeight/60; 
        lprap.leftMargin = myWidth/70;
        brapido.setLayoutParams(lprap);
        brapido.setPadding(0, 0, 0, myHeight/60);
        brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        brapido.setTypeface(face_tb);
        
        
        
        bnormal.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
                	bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
                	// The listener reads the dialog field, not a local, so it cancels whatever
                	// dialog the field holds when the finger lifts. Every cargaVentana method
                	// overwrites that field.
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		// The normal button stores velocidad 0 and the fast button stores 1.
            		editor.putInt("velocidad",0);
        			// commit() writes synchronously, so the new value is already stored when
        			// actualizaAjustes runs on the next line.
        			editor.commit();
        			actualizaAjustes();
                }
            	// Returning false leaves the touch unconsumed, so any click handling on the button
            	// still runs after this.
            	return false;
            }
        });
        
        brapido.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
            		brapido.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("velocidad",1);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        dialog.show();
	}
	
	private void cargaVentanaColor() {		
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_color_mesa);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.m_color_mesa));

        
        final ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
        LayoutParams ilpv = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilpv.topMargin = myHeight/12; 
        ilpv.leftMargin = myWidth/11;
        iverde.setLayoutParams(ilpv);
        
        final Button bverde = (Button) dialog.findViewById(R.id.bverde);
        LayoutParams lpv = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lpv.addRule(RelativeLayout.RIGHT_OF,iverde.getId());
        lpv.topMargin = myHeight/12; 
        lpv.leftMargin = myWidth/70;
        bverde.setLayoutParams(lpv);
        bverde.setPadding(0, 0, 0, myHeight/60);
        bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bverde.setTypeface(face_tb);
        
        final ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
        LayoutParams ilpa = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilpa.addRule(RelativeLayout.BELOW,iverde.getId());
        ilpa.topMargin = myHeight/60; 
        ilpa.leftMargin = myWidth/11;
        iazul.setLayoutParams(ilpa);
        
        final Button bazul = (Button) dialog.findViewById(R.id.bazul);
        LayoutParams lpa = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lpa.addRule(RelativeLayout.BELOW,iverde.getId());
        lpa.addRule(RelativeLayout.RIGHT_OF,iazul.getId());
        lpa.topMargin = myHeight/60; 
        lpa.leftMargin = myWidth/70;
        bazul.setLayoutParams(lpa);
        bazul.setPadding(0, 0, 0, myHeight/60);
        bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bazul.setTypeface(face_tb);
        
        
        
        bverde.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
                	bverde.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		// The green button stores color_mesa 0 and the blue button stores 1.
            		editor.putInt("color_mesa",0);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        bazul.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
                	bazul.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("color_mesa",1);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        dialog.show();
	}
	
	private void cargaVentanaReglas() {	
		// This dialog uses the regular weight font, BRLNSD.ttf, while the others use BRLNSDB.TTF.
		// Asset paths must match exactly, including case.
		Typeface face_tb = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_reglas);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2);
        imagen.setLayoutParams(imagenLayoutParams);
        
        ScrollView sc = (ScrollView) dialog.findViewById(R.id.scroll);
        // The scroll area is the background height minus a fifteenth. For a height of 800 that is
        // 400-53 = 347 px, which leaves room for the 26 px top margin inside the 400 px
        // background.
        LayoutParams tlp = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
        tlp.topMargin = myHeight/30;
        tlp.leftMargin = myWidth/15;
        sc.setLayoutParams(tlp);
               
        TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        treglas.setTypeface(face_tb);
        
        dialog.show();
	}
	
	private void cargaVentanaOrden()
	{
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_orden);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.l_autodado));

        
        final ImageView img_new = (ImageView) dialog.findViewById(R.id.imagen);
        LayoutParams ilpn = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        ilpn.topMargin = myHeight/12; 
        ilpn.leftMargin = myWidth/11;
        img_new.setLayoutParams(ilpn);
        
        final Button bnew = (Button) dialog.findViewById(R.id.bpalo);
        LayoutParams lpn = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        lpn.addRule(RelativeLayout.RIGHT_OF,img_new.getId());
        lpn.topMargin = myHeight/12; 
        lpn.leftMargin = myWidth/70;
        bnew.setLayoutParams(lpn);
        bnew.setPadding(0, 0, 0, myHeight/60);
        bnew.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bnew.setTypeface(face_tb);
        bnew.setText(getString(R.string.l_dadomanual));
        
        final ImageView img_now = (ImageView) dialog.findViewById(R.id.orden);
        LayoutParams 	ilpnow = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
        	ilpnow.addRule(RelativeLayout.BELOW,img_new.getId());
        	ilpnow.topMargin = myHeight/60; 
        	ilpnow.leftMargin = myWidth/11;
        img_now.setLayoutParams(ilpnow);
        
        final Button bnow = (Button) dialog.findViewById(R.id.bnumero);
        LayoutParams lpnow = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
        	lpnow.addRule(RelativeLayout.BELOW,img_new.getId());
        	lpnow.addRule(RelativeLayout.RIGHT_OF,img_now.getId());
        	lpnow.topMargin = myHeight/60; 
        	lpnow.leftMargin = myWidth/70;
        	bnow.setLayoutParams(lpnow);
        	bnow.setPadding(0, 0, 0, myHeight/60);
        	bnow.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        	bnow.setTypeface(face_tb);
        	bnow.setText(getString(R.string.l_dadoauto));
        
        bnew.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bnew.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
            		bnew.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		// The manual dice button stores auto_dado 0 and the automatic one stores 1.
            		editor.putInt("auto_dado",0);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        bnow.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
            		bnow.setBackgroundResource(R.drawable.boton_verde_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
            		bnow.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor editor=pref.edit();
            		editor.putInt("auto_dado",1);
        			editor.commit();
        			actualizaAjustes();
                }
            	return false;
            }
        });
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        
        dialog.show();
	}
	
	
	private void cargaVentanaMenu()
	{
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_menu_mesa);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        // The background is taller here, half the height plus a seventy-fifth, so the list and the
        // exit button both fit inside it.
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2+myHeight/75);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.m_resumen_partida));
        
        final ListView list = (ListView) dialog.findViewById(R.id.listaMenu);
        // The list height is a quarter plus a thirtieth of the height. For 800 that is 200+26 =
        // 226 px, enough for the four player rows before scrolling.
        LayoutParams llp = new RelativeLayout.LayoutParams(myWidth/2,myHeight/4+myHeight/30);
        llp.topMargin = myHeight/12; 
        llp.leftMargin = myWidth/11;
        list.setLayoutParams(llp);
        
        final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
        LayoutParams lpsesion = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
        lpsesion.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The exit button is anchored below the list by id, so resizing the list moves the button
        // with it.
        lpsesion.addRule(RelativeLayout.BELOW,list.getId());
        lpsesion.topMargin = myHeight/60; 
        bsesion.setLayoutParams(lpsesion);
        bsesion.setPadding(0, 0, 0, myHeight/60);
        bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        bsesion.setTypeface(face_tb);
  
        bsesion.setOnTouchListener(new OnTouchListener () {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
            	} else if (event.getAction() == MotionEvent.ACTION_UP) {
            		
            		bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
            		// When aventura is 1 the exit button opens the surrender dialog instead of
            		// closing the activity. A missing key counts as 0 and closes directly.
            		if(pref.getInt("aventura", 0)==1)
            		{
            			cargaVentanaRendirse();
            		}
            		else
            		{
            			overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
    	        		V_Ind.this.finish();
            		}
            		
                }
            	return false;
            }
        });
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        
        ArrayList<DTOjug> jugadores=new ArrayList<DTOjug>();     

        // Always builds exactly four entries, so nombres, imagenes, listos and puntos in part must
        // each hold at least four items.
        for(int c=0;c<4;c++){
        	DTOjug usu=new DTOjug(part.nombres[c],part.imagenes[c],"",part.listos[c],part.puntos[c]);
        	jugadores.add(usu);
        }
        // Orden descendente por puntos
        final Comparator<DTOjug> com=new Comparator<DTOjug>() {
            @Override
            public int compare(DTOjug lhs, DTOjug rhs) {
                // Negating the difference sorts higher puntos first. For 30 against 10 it returns
                // -(30-10) = -20, so 30 comes before 10. Collections.sort is stable, so players
                // with equal points keep their seat order 0 to 3.
                return -(lhs.puntos-rhs.puntos);
            }
        };
        Collections.sort(jugadores, com);
        list.setAdapter(new MenuItemAdapter(V_Ind.this, R.layout.lista_menu, jugadores,myHeight,myWidth));
        
        
        dialog.show();
	}

	
	private void cargaAventuraInicial()
	{
		// A missing nivel_ind starts at level 1.
		NIVEL_ACTUAL=  pref.getInt("nivel_ind", 1);
		Typeface face_tb = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSDB.TTF");
		
		// The rule list uses the regular weight font, while the title and subtitle use the bold
		// one.
		Typeface txt = Typeface.createFromAsset(getAssets(),
                "fonts/BRLNSD.ttf");
		
        dialog = new Dialog(V_Ind.this,R.style.cust_dialog);
        dialog.setContentView(R.layout.dialog_aventura_inicial);

        ImageView imagen = (ImageView) dialog.findViewById(R.id.fondo);
        LayoutParams imagenLayoutParams = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3+myHeight/10);
        imagen.setLayoutParams(imagenLayoutParams);
        
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        
        LayoutParams tlp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
        tlp.topMargin = myHeight/50;
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(tlp);
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        ttitulo.setTypeface(face_tb);
        ttitulo.setText(getString(R.string.l_aventura));
        
        TextView tsubtitulo = (TextView) dialog.findViewById(R.id.tsubtitulo);
        LayoutParams slp = new RelativeLayout.LayoutParams(tsubtitulo.getLayoutParams());
        slp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        slp.addRule(RelativeLayout.BELOW,ttitulo.getId());
        tsubtitulo.setLayoutParams(slp);
        tsubtitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        tsubtitulo.setTypeface(face_tb);
        
        
        tsubtitulo.setText(getString(R.string.l_nivel)+" "+NIVEL_ACTUAL);        
        
        ScrollView sc = (ScrollView) dialog.findViewById(R.id.scroll);
        
        // Copying the scroll view's params keeps its XML size, and it is placed below the subtitle
        // by id.
        RelativeLayout.LayoutParams sclp = new RelativeLayout.LayoutParams(sc.getLayoutParams());
        sclp.addRule(RelativeLayout.BELOW, tsubtitulo.getId());
        sclp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sclp.topMargin = myHeight/50;
        sc.setLayoutParams(sclp);
               
        TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
        treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        treglas.setTypeface(txt);
        treglas.setPadding(myWidth/30,myHeight/50,myWidth/30,myHeight/50);
        // NIVEL_ACTUAL is 1-based and the level list is 0-based. The default level 1 reads index
        // 0. A stored nivel_ind below 1 or above the list size makes get() throw
        // IndexOutOfBoundsException.
        niv=NivelSingle.getInstance(this).niveles.get(NIVEL_ACTUAL-1);
        	String manos = niv.num_manos+"";
        	String dif_puntos = "-";
        	// A value of -1 is shown as "-" instead of a number. The same applies to puntos and
        	// num_comer below.
        	if(niv.dif_puntos!=-1)
        		dif_puntos=niv.dif_puntos+"";
        	String puntos_min = "-";
        	if(niv.puntos!=-1)
        		puntos_min=niv.puntos+"";
        	String reintentos = getString(R.string.l_si);
        	// Retries show l_si unless reintento is false.
        	if(!niv.reintento)
        		reintentos = getString(R.string.l_no);
        	String comer_min = "-";
        	if(niv.num_comer!=-1)
        		comer_min = niv.num_comer+"";
        // The lines appear in a fixed order, each ending in a newline except the last, comer_min.
        String text = getString(R.string.m_num_manos)+":"+" "+manos+"\n";
        text = text+getString(R.string.m_dif_puntos)+":"+" "+dif_puntos+"\n";
        text = text+getString(R.string.m_puntos_min)+":"+" "+puntos_min+"\n";
        text = text+getString(R.string.m_con_reintentos)+":"+" "+reintentos+"\n";
        text = text+getString(R.string.m_comer_min)+":"+" "+comer_min;
        
        treglas.setText(text);
        
        dialog.show();
	}
}
