package ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.txl.parchis.R;

import dto.DTOcelda;
import java.util.ArrayList;

import log.Partida;
import util.Util;

public class V_Ind extends Activity{
	private Partida part;
	private RelativeLayout[][] celdas0, celdas1, celdas2, celdas3;
	private ArrayList<DTOcelda> tablero;
	private int myWidth, myHeight;
	private RelativeLayout[] finales;
	
	
	/**
	 * Fills tablero so that cell number n sits at index n - 1; pintaFichaTablero and the corner
	 * setup look cells up by that index, so the order of these adds must not change.
	 */
	private void iniciaTablero() {

		tablero = new ArrayList<DTOcelda>();

		// Each third argument equals its list position plus one; the second argument is the block
		// whose view array supplies the cell.
		tablero.add(new DTOcelda(celdas2[7][2], 2, 1));
		tablero.add(new DTOcelda(celdas2[6][2], 2, 2));
		tablero.add(new DTOcelda(celdas2[5][2], 2, 3));
		tablero.add(new DTOcelda(celdas2[4][2], 2, 4));
		tablero.add(new DTOcelda(celdas2[3][2], 2, 5));
		tablero.add(new DTOcelda(celdas2[2][2], 2, 6));
		tablero.add(new DTOcelda(celdas2[1][2], 2, 7));
		tablero.add(new DTOcelda(celdas2[0][2], 2, 8));

		tablero.add(new DTOcelda(celdas1[0][2], 1, 9));
		tablero.add(new DTOcelda(celdas1[1][2], 1, 10));
		tablero.add(new DTOcelda(celdas1[2][2], 1, 11));
		tablero.add(new DTOcelda(celdas1[3][2], 1, 12));
		tablero.add(new DTOcelda(celdas1[4][2], 1, 13));
		tablero.add(new DTOcelda(celdas1[5][2], 1, 14));
		tablero.add(new DTOcelda(celdas1[6][2], 1, 15));
		tablero.add(new DTOcelda(celdas1[7][2], 1, 16));
		tablero.add(new DTOcelda(celdas1[7][1], 1, 17));
		tablero.add(new DTOcelda(celdas1[7][0], 1, 18));
		tablero.add(new DTOcelda(celdas1[6][0], 1, 19));
		tablero.add(new DTOcelda(celdas1[5][0], 1, 20));
		tablero.add(new DTOcelda(celdas1[4][0], 1, 21));
		tablero.add(new DTOcelda(celdas1[3][0], 1, 22));
		tablero.add(new DTOcelda(celdas1[2][0], 1, 23));
		tablero.add(new DTOcelda(celdas1[1][0], 1, 24));
		tablero.add(new DTOcelda(celdas1[0][0], 1, 25));

		tablero.add(new DTOcelda(celdas0[7][2], 0, 26));
		tablero.add(new DTOcelda(celdas0[6][2], 0, 27));
		tablero.add(new DTOcelda(celdas0[5][2], 0, 28));
		tablero.add(new DTOcelda(celdas0[4][2], 0, 29));
		tablero.add(new DTOcelda(celdas0[3][2], 0, 30));
		tablero.add(new DTOcelda(celdas0[2][2], 0, 31));
		tablero.add(new DTOcelda(celdas0[1][2], 0, 32));
		tablero.add(new DTOcelda(celdas0[0][2], 0, 33));
		tablero.add(new DTOcelda(celdas0[0][1], 0, 34));
		tablero.add(new DTOcelda(celdas0[0][0], 0, 35));
		tablero.add(new DTOcelda(celdas0[1][0], 0, 36));
		tablero.add(new DTOcelda(celdas0[2][0], 0, 37));
		tablero.add(new DTOcelda(celdas0[3][0], 0, 38));
		tablero.add(new DTOcelda(celdas0[4][0], 0, 39));
		tablero.add(new DTOcelda(celdas0[5][0], 0, 40));
		tablero.add(new DTOcelda(celdas0[6][0], 0, 41));
		tablero.add(new DTOcelda(celdas0[7][0], 0, 42));

		tablero.add(new DTOcelda(celdas3[0][0], 3, 43));
		tablero.add(new DTOcelda(celdas3[1][0], 3, 44));
		tablero.add(new DTOcelda(celdas3[2][0], 3, 45));
		tablero.add(new DTOcelda(celdas3[3][0], 3, 46));
		tablero.add(new DTOcelda(celdas3[4][0], 3, 47));
		tablero.add(new DTOcelda(celdas3[5][0], 3, 48));
		tablero.add(new DTOcelda(celdas3[6][0], 3, 49));
		tablero.add(new DTOcelda(celdas3[7][0], 3, 50));
		tablero.add(new DTOcelda(celdas3[7][1], 3, 51));
		tablero.add(new DTOcelda(celdas3[7][2], 3, 52));
		tablero.add(new DTOcelda(celdas3[6][2], 3, 53));
		tablero.add(new DTOcelda(celdas3[5][2], 3, 54));
		tablero.add(new DTOcelda(celdas3[4][2], 3, 55));
		tablero.add(new DTOcelda(celdas3[3][2], 3, 56));
		tablero.add(new DTOcelda(celdas3[2][2], 3, 57));
		tablero.add(new DTOcelda(celdas3[1][2], 3, 58));
		tablero.add(new DTOcelda(celdas3[0][2], 3, 59));

		tablero.add(new DTOcelda(celdas2[0][0], 2, 60));
		tablero.add(new DTOcelda(celdas2[1][0], 2, 61));
		tablero.add(new DTOcelda(celdas2[2][0], 2, 62));
		tablero.add(new DTOcelda(celdas2[3][0], 2, 63));
		tablero.add(new DTOcelda(celdas2[4][0], 2, 64));
		tablero.add(new DTOcelda(celdas2[5][0], 2, 65));
		tablero.add(new DTOcelda(celdas2[6][0], 2, 66));
		tablero.add(new DTOcelda(celdas2[7][0], 2, 67));
		tablero.add(new DTOcelda(celdas2[7][1], 2, 68));
		tablero.add(new DTOcelda(celdas2[6][1], 2, 69));
		tablero.add(new DTOcelda(celdas2[5][1], 2, 70));
		tablero.add(new DTOcelda(celdas2[4][1], 2, 71));
		tablero.add(new DTOcelda(celdas2[3][1], 2, 72));
		tablero.add(new DTOcelda(celdas2[2][1], 2, 73));
		tablero.add(new DTOcelda(celdas2[1][1], 2, 74));
		tablero.add(new DTOcelda(celdas2[0][1], 2, 75));

		// From here on each block's middle column adds seven cells, numbered 76 to 96.
		tablero.add(new DTOcelda(celdas1[6][1], 1, 76));
		tablero.add(new DTOcelda(celdas1[5][1], 1, 77));
		tablero.add(new DTOcelda(celdas1[4][1], 1, 78));
		tablero.add(new DTOcelda(celdas1[3][1], 1, 79));
		tablero.add(new DTOcelda(celdas1[2][1], 1, 80));
		tablero.add(new DTOcelda(celdas1[1][1], 1, 81));
		tablero.add(new DTOcelda(celdas1[0][1], 1, 82));

		tablero.add(new DTOcelda(celdas0[1][1], 0, 83));
		tablero.add(new DTOcelda(celdas0[2][1], 0, 84));
		tablero.add(new DTOcelda(celdas0[3][1], 0, 85));
		tablero.add(new DTOcelda(celdas0[4][1], 0, 86));
		tablero.add(new DTOcelda(celdas0[5][1], 0, 87));
		tablero.add(new DTOcelda(celdas0[6][1], 0, 88));
		tablero.add(new DTOcelda(celdas0[7][1], 0, 89));

		tablero.add(new DTOcelda(celdas3[6][1], 3, 90));
		tablero.add(new DTOcelda(celdas3[5][1], 3, 91));
		tablero.add(new DTOcelda(celdas3[4][1], 3, 92));
		tablero.add(new DTOcelda(celdas3[3][1], 3, 93));
		tablero.add(new DTOcelda(celdas3[2][1], 3, 94));
		tablero.add(new DTOcelda(celdas3[1][1], 3, 95));
		tablero.add(new DTOcelda(celdas3[0][1], 3, 96));

	}
	
	
	
	
	/**
	 * Adds corner images to cells 42, 8, 59 and 25 and rounds the borders of the eight cells
	 * beside the board corners. tablero must already be filled.
	 */
	private void iniciaCeldasEsquinaTablero() {

		ImageView imagen;
		RelativeLayout.LayoutParams params;

		DTOcelda dtocelda;
		Drawable drawableBorder;
		float cornerBorder[];

		// Index 41 is cell 42, since indices are cell numbers minus one.
		dtocelda = tablero.get(41);
		imagen = new ImageView(this);
		// Integer division: with 1080 x 1920 the image is 54 x 54.
		params = new RelativeLayout.LayoutParams(myWidth / 20, myHeight / 35);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imagen.setLayoutParams(params);
		imagen.setImageResource(R.drawable.esquina0);
		dtocelda.rel_ficha.addView(imagen);

		dtocelda = tablero.get(7);
		imagen = new ImageView(this);
		params = new RelativeLayout.LayoutParams(myWidth / 20, myHeight / 35);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imagen.setLayoutParams(params);
		imagen.setImageResource(R.drawable.esquina0);
		dtocelda.rel_ficha.addView(imagen);

		dtocelda = tablero.get(58);
		imagen = new ImageView(this);
		params = new RelativeLayout.LayoutParams(myWidth / 20, myHeight / 35);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imagen.setLayoutParams(params);
		imagen.setImageResource(R.drawable.esquina1);
		dtocelda.rel_ficha.addView(imagen);

		dtocelda = tablero.get(24);
		imagen = new ImageView(this);
		params = new RelativeLayout.LayoutParams(myWidth / 20, myHeight / 35);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imagen.setLayoutParams(params);
		imagen.setImageResource(R.drawable.esquina1);
		dtocelda.rel_ficha.addView(imagen);

		// Pone el borde redondeado a las celdas de las esquinas
		drawableBorder = (Drawable) this.getResources().getDrawable(
				R.drawable.borde_celda_42);
		// setCornerRadii takes four (x, y) pairs in the order top-left, top-right, bottom-right,
		// bottom-left, so this rounds only the bottom-left corner. With myWidth 1080 the radius is
		// 1080 / 10 = 108.
		cornerBorder = new float[] { 0, 0, 0, 0, 0, 0, myWidth / 10,
				myWidth / 10 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		// Each borde_celda resource must be a shape drawable, or the cast to GradientDrawable
		// throws ClassCastException.
		drawableBorder = (Drawable) this.getResources().getDrawable(
				R.drawable.borde_celda_43);
		// Rounds only the top-right corner.
		cornerBorder = new float[] { 0, 0, myWidth / 10, myWidth / 10, 0, 0, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = (Drawable) this.getResources().getDrawable(
				R.drawable.borde_celda_59);
		// Rounds only the bottom-right corner.
		cornerBorder = new float[] { 0, 0, 0, 0, myWidth / 10, myWidth / 10, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = (Drawable) this.getResources().getDrawable(
				R.drawable.borde_celda_60);
		// Rounds only the top-left corner.
		cornerBorder = new float[] { myWidth / 10, myWidth / 10, 0, 0, 0, 0, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = (Drawable) this.getResources().getDrawable(
				R.drawable.borde_celda_8);
		cornerBorder = new float[] { 0, 0, myWidth / 10, myWidth / 10, 0, 0, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = (Drawable) this.getResources().getDrawable(
				R.drawable.borde_celda_9);
		cornerBorder = new float[] { 0, 0, 0, 0, 0, 0, myWidth / 10,
				myWidth / 10 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = (Drawable) this.getResources().getDrawable(
				R.drawable.borde_celda_25);
		cornerBorder = new float[] { myWidth / 10, myWidth / 10, 0, 0, 0, 0, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);

		drawableBorder = (Drawable) this.getResources().getDrawable(
				R.drawable.borde_celda_26);
		cornerBorder = new float[] { 0, 0, 0, 0, myWidth / 10, myWidth / 10, 0,
				0 };
		((GradientDrawable) drawableBorder).setCornerRadii(cornerBorder);
	}

	/**
	 * Draws one piece in cell numTablero (1 to 96; anything else throws IndexOutOfBoundsException)
	 * and records in pos_celda which of the cell's two slots it took.
	 */
	private void pintaFichaTablero(Util.colores color, int numTablero, int jugada,
			int ficha) {
		DTOcelda dtocelda;
		ImageView miImagen;
		RelativeLayout.LayoutParams params;

		dtocelda = tablero.get(numTablero - 1);

		miImagen = new ImageView(this);
		// Piece size with 1080 x 1920 is 1080 / 28 = 38 by 1920 / 50 = 38.
		params = new RelativeLayout.LayoutParams(myWidth / 28, myHeight / 50);

		// Cells whose block is neither 0 nor 2 stack two pieces vertically (centred horizontally,
		// offset by topMargin); blocks 0 and 2 place them side by side (centred vertically, offset
		// by leftMargin).
		if ((dtocelda.bloque_celda != 0) && (dtocelda.bloque_celda != 2)) {
			// % Como hay una ficha quitada en el tablero hay que hacer una serie
			// % de comprobaciones para colocar bien la ficha nueva en el tablero
			if (part.numFichasCelda(numTablero)== 1) {
				
				Log.d("XXX", "NO HAY NINGUNA");
				
				// && binds tighter than ||, so each unparenthesised pair such as 52 to 59 still
				// reads as one range.
				if (((numTablero >= 9) && (numTablero <= 16))// la primera ficha
																// que se coloca
																// en la celda
						|| ((numTablero >= 76) && (numTablero <= 82))
						|| (numTablero == 17) || (numTablero >= 52)
						&& (numTablero <= 59) || (numTablero >= 90)
						&& (numTablero <= 96) || (numTablero == 51)) {
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (numTablero == 25) {
						params.topMargin = myHeight / 120;
					} else if (numTablero == 43) {
						params.topMargin = myHeight / 50;
					} else {
						params.topMargin = myHeight / 300;
					}
					// Slot 1 marks this piece's position so a later piece in the same cell is put
					// in slot 0.
					part.fichas[jugada][ficha].pos_celda = 1;
				} else {
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (numTablero == 9) {
						params.topMargin = myHeight / 300 + myHeight / 100;
					} else if (numTablero == 43) {
						params.topMargin = myHeight / 300 + myHeight / 35;
					} else if (numTablero == 25) {
						params.topMargin = myHeight / 300 + myHeight / 35;
					} else if (numTablero == 59) {
						params.topMargin = myHeight / 300 + myHeight / 100;
					} else {
						// With myHeight 1920 this is 6 + 48 = 54.
						params.topMargin = myHeight / 300 + myHeight / 40;
					}
					part.fichas[jugada][ficha].pos_celda = 0;
				}
			} else {
				Log.d("XXX", "HAY ALGUNA");
				// A second piece always takes the slot opposite the one already recorded: an
				// existing slot 0 gives the new piece slot 1, any other value gives it slot 0.
				if (part.posFichaCelda(numTablero) == 0) { // hay ficha
															// pero al
															// centro y
															// derecha
					Log.d("XXX", "DER");
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (numTablero == 25) {
						params.topMargin = myHeight / 50;
					} else if (numTablero == 43) {
						params.topMargin = myHeight / 50;
					} else {
						params.topMargin = myHeight / 300;
					}
					part.fichas[jugada][ficha].pos_celda = 1;
				} else { // hay ficha y está al centro y a la izquierda
					Log.d("XXX", "IZQ");
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (numTablero == 9) {
						params.topMargin = myHeight / 300 + myHeight / 100;
					} else if (numTablero == 43) {
						params.topMargin = myHeight / 200 + myHeight / 35;
					} else if (numTablero == 25) {
						params.topMargin = myHeight / 200 + myHeight / 35;
					} else if (numTablero == 59) {
						params.topMargin = myHeight / 200 + myHeight / 100;
					} else {
						params.topMargin = myHeight / 200 + myHeight / 40;
					}
					part.fichas[jugada][ficha].pos_celda = 0;
				}
			}
		} else {
			// % Como hay una ficha quitada en el tablero hay que hacer una serie
			// % de comprobaciones para colocar bien la ficha nueva en el tablero
			if (part.numFichasCelda(numTablero) == 1) {
				Log.d("XXX", "NO HAY NINGUNA");
				if (((numTablero >= 26) && (numTablero <= 33))// la primera ficha
																// que se coloca
																// en la celda
						|| ((numTablero >= 83) && (numTablero <= 89))
						|| (numTablero == 34) || (numTablero >= 1)
						&& (numTablero <= 8)) {
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					if (numTablero == 26) {
						params.leftMargin = myWidth / 400;
					} else if (numTablero == 42) {
						params.leftMargin = myWidth / 35;
					} else if (numTablero == 60) {
						params.leftMargin = myWidth / 21;
					} else {
						params.leftMargin = myWidth / 100;
					}
					part.fichas[jugada][ficha].pos_celda = 1;
				} else {
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					if (numTablero == 26) {
						params.leftMargin = myWidth / 65 + myWidth / 200;
					} else if (numTablero == 60) {
						params.leftMargin = myWidth / 20 + myWidth / 70;
					} else if (numTablero == 8) {
						params.leftMargin = myWidth / 200 + myWidth / 28;
					} else {
						params.leftMargin = myWidth / 50 + myWidth / 28;
					}
					part.fichas[jugada][ficha].pos_celda = 0;
				}
			} else {
				Log.d("XXX", "HAY ALGUNA");
				// Mirror of the vertical case with the test reversed: an existing slot 1 gives the
				// new piece slot 0, any other value gives it slot 1.
				if (part.posFichaCelda(numTablero) == 1) { // hay ficha
															// pero al
															// centro y a
															// la
															// izquierda
					Log.d("XXX", "IZQ");
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					if (numTablero == 26) {
						params.leftMargin = myWidth / 65 + myWidth / 200;
					} else if (numTablero == 60) {
						params.leftMargin = myWidth / 20 + myWidth / 70;
					} else if (numTablero == 8) {
						params.leftMargin = myWidth / 200 + myWidth / 50;
					} else {
						params.leftMargin = myWidth / 50 + myWidth / 28;
					}
					part.fichas[jugada][ficha].pos_celda = 0;
				} else { // hay ficha y está al centro y a la derecha
					Log.d("XXX", "DER");
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					if (numTablero == 26) {
						params.leftMargin = myWidth / 400;
					} else if (numTablero == 42) {
						params.leftMargin = myWidth / 35;
					} else if (numTablero == 60) {
						params.leftMargin = myWidth / 21;
					} else {
						params.leftMargin = myWidth / 100;
					}
					part.fichas[jugada][ficha].pos_celda = 1;
				}
			}
		}

		miImagen.setLayoutParams(params);

		// A colour outside these four leaves the image empty, but it is still added to the cell.
		if (color == Util.colores.AMARILLO) {
			miImagen.setImageResource(R.drawable.ficha_amarilla);
		} else if (color == Util.colores.AZUL) {
			miImagen.setImageResource(R.drawable.ficha_blue);
		} else if (color == Util.colores.ROJO) {
			miImagen.setImageResource(R.drawable.ficha_roja);
		} else if (color == Util.colores.VERDE) {
			miImagen.setImageResource(R.drawable.ficha_verde);
		}
		// Pone la ficha en la celda
		dtocelda.rel_ficha.addView(miImagen);
		// The view is stored on the piece so it can be found again when the piece moves.
		part.fichas[jugada][ficha].view = miImagen;
	}
	
	
	
	
	
	
	/**
	 * finales needs at least four entries, one per index 0 to 3.
	 */
	private void actualizaTodasFinal() {
		for (int ii = 0; ii < 4; ii++) {
			// Raised first so each final area draws above the views it overlaps.
			finales[ii].bringToFront();
			actualizaFichasFinal(part.numFichasFuera(ii), part.colores_2[ii]);
		}
	}

	
}
