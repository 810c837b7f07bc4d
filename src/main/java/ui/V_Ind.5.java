package ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.txl.parchis.R;

import dto.DTOcelda;
import java.util.ArrayList;

import log.Partida;

import util.Avatares;
import util.Util;

/**
 * Activity that draws the board and drives turns: which seat is speaking, dice throws after a
 * fixed delay, and the tokens shown in each colour's finish area.
 */
public class V_Ind extends Activity
{
	private TextView tnombrehabla;
	private TextView tinfohabla;
	private TextView ttiempohabla;
	private ImageView tcasa0;
	private ImageView tcasa1;
	private ImageView tcasa2;
	private ImageView tcasa3;
	private ImageView ihabla;
	private ImageView ificha;
	private ImageView idado;
	private View vsel;
	private Button baccion;
	private Button bmover;
	private Button bcambiar;
	private ArrayList<DTOcelda> tablero;
	private Partida part;
	private int myHeight;
	private int myWidth;
	private RelativeLayout finales[];
	private int AUTO_DADO;
	/**
	 * Delay in milliseconds between a dice throw and applying its result, for both the player's
	 * auto throw and machine turns.
	 */
	private int TIEMPO=3000;
	private int activa;
	
	/**
	 * Redraws one colour's finish area with the given number of tokens. The slots are fixed: ROJO
	 * uses finales[0], AZUL finales[1], AMARILLO finales[2] and VERDE finales[3]. Counts outside
	 * 0..4 leave the area as it was.
	 */
	private void actualizaFichasFinal(int fichas, Util.colores color) {
		RelativeLayout.LayoutParams layoutParams;
		if (color==Util.colores.ROJO) {
			// Zero only clears the area. Every other count also clears first, so calling again
			// with the same count never stacks duplicate images.
			if (fichas==0) {
				finales[0].removeAllViews();
			}
			else if (fichas==1) {
				finales[0].removeAllViews();
				ImageView imagen=new ImageView(this);
				// Each token is myWidth/28 square. With myWidth 1080 that is 38 px, and the first
				// token is inset 1080/200 = 5 px.
				layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.leftMargin=myWidth/200;
				imagen.setLayoutParams(layoutParams);
				imagen.setImageResource(R.drawable.ficha_roja);
				finales[0].addView(imagen);
			}
			else if (fichas==2) {
				finales[0].removeAllViews();
				for(int n=0; n<2; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=myWidth/28;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_roja);
					finales[0].addView(imagen);
				}
			}
			else if (fichas==3) {
				finales[0].removeAllViews();
				for(int n=0; n<3; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						// The step shrinks as the count grows so the tokens fit the area. The
						// division happens before the multiply: with myWidth 1080, 3 tokens sit at
						// 5, 30 and 60 px, and 4 tokens at 5, 21, 42 and 63 px. Both steps are
						// smaller than the 38 px token, so tokens overlap.
						layoutParams.leftMargin=(myWidth/35)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_roja);
					finales[0].addView(imagen);
				}
			}
			else if (fichas==4) {
				finales[0].removeAllViews();
				for(int n=0; n<4; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=(myWidth/50)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_roja);
					finales[0].addView(imagen);
				}
			}
		}else if (color==Util.colores.AMARILLO) {
			if (fichas==0) {
				finales[2].removeAllViews();
			}
			else if (fichas==1) {
				finales[2].removeAllViews();
				ImageView imagen=new ImageView(this);
				layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.leftMargin=myWidth/200;
				imagen.setLayoutParams(layoutParams);
				imagen.setImageResource(R.drawable.ficha_amarilla);
				finales[2].addView(imagen);
			}
			else if (fichas==2) {
				finales[2].removeAllViews();
				for(int n=0; n<2; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=myWidth/28;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_amarilla);
					finales[2].addView(imagen);
				}
			}
			else if (fichas==3) {
				finales[2].removeAllViews();
				for(int n=0; n<3; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=(myWidth/35)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_amarilla);
					finales[2].addView(imagen);
				}
			}
			else if (fichas==4) {
				finales[2].removeAllViews();
				for(int n=0; n<4; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					if (n==0) {
						layoutParams.leftMargin=myWidth/200;
					}
					else {
						layoutParams.leftMargin=(myWidth/50)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_amarilla);
					finales[2].addView(imagen);
				}
			}
		}else if (color==Util.colores.AZUL) {
			if (fichas==0) {
				finales[1].removeAllViews();
			}
			else if (fichas==1) {
				finales[1].removeAllViews();
				ImageView imagen=new ImageView(this);
				layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
				// Blue and green stack vertically, centred across the row, where red and yellow
				// run horizontally. The offsets therefore go into topMargin.
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imagen.setLayoutParams(layoutParams);
				imagen.setImageResource(R.drawable.ficha_blue);
				finales[1].addView(imagen);
			}
			else if (fichas==2) {
				finales[1].removeAllViews();
				for(int n=0; n<2; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/150;
					}
					else {
						// The second token's offset is taken from the width, not the height, while
						// the first uses myHeight/150.
						layoutParams.topMargin=myWidth/20;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_blue);
					finales[1].addView(imagen);
				}
			}
			else if (fichas==3) {
				finales[1].removeAllViews();
				for(int n=0; n<3; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/300;
					}
					else {
						layoutParams.topMargin=(myWidth/35)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_blue);
					finales[1].addView(imagen);
				}
			}
			else if (fichas==4) {
				finales[1].removeAllViews();
				for(int n=0; n<4; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/300;
					}
					else {
						layoutParams.topMargin=(myWidth/48)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_blue);
					finales[1].addView(imagen);
				}
			}
		}else if (color==Util.colores.VERDE) {
			if (fichas==0) {
				finales[3].removeAllViews();
			}
			else if (fichas==1) {
				finales[3].removeAllViews();
				ImageView imagen=new ImageView(this);
				layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				imagen.setLayoutParams(layoutParams);
				imagen.setImageResource(R.drawable.ficha_verde);
				finales[3].addView(imagen);
			}
			else if (fichas==2) {
				finales[3].removeAllViews();
				for(int n=0; n<2; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/150;
					}
					else {
						layoutParams.topMargin=myWidth/20;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_verde);
					finales[3].addView(imagen);
				}
			}
			else if (fichas==3) {
				finales[3].removeAllViews();
				for(int n=0; n<3; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/300;
					}
					else {
						layoutParams.topMargin=(myWidth/35)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_verde);
					finales[3].addView(imagen);
				}
			}
			else if (fichas==4) {
				finales[3].removeAllViews();
				for(int n=0; n<4; n++) {
					ImageView imagen=new ImageView(this);
					layoutParams= new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					if (n==0) {
						layoutParams.topMargin=myHeight/300;
					}
					else {
						layoutParams.topMargin=(myWidth/48)*n;
					}
					imagen.setLayoutParams(layoutParams);
					imagen.setImageResource(R.drawable.ficha_verde);
					finales[3].addView(imagen);
				}
			}
		}
		
	}
	/**
	 * Starts the turn of part.habla. It hides the action buttons, stops every seat's speaking
	 * animation and fills the speaker box. Then it either waits for the player or schedules the
	 * machine's throw.
	 */
	private void actualizaHabla() {
		//baccion, bmover, bcambiar, vsel(indicador de seleccion) desaparecen
		baccion.setVisibility(View.INVISIBLE);
		bmover.setVisibility(View.INVISIBLE);
		bcambiar.setVisibility(View.INVISIBLE);
		vsel.setVisibility(View.INVISIBLE);
		
		
		//poner las esquinas por encima
		tablero.get(41).rel_ficha.bringToFront();
		tablero.get(58).rel_ficha.bringToFront();
		tablero.get(7).rel_ficha.bringToFront();
		tablero.get(24).rel_ficha.bringToFront();
		//parar de hablar a quien hablaba
		((AnimationDrawable)tcasa0.getBackground()).stop();
		((AnimationDrawable)tcasa0.getBackground()).selectDrawable(0);
		((AnimationDrawable)tcasa1.getBackground()).stop();
		((AnimationDrawable)tcasa1.getBackground()).selectDrawable(0);
		((AnimationDrawable)tcasa2.getBackground()).stop();
		((AnimationDrawable)tcasa2.getBackground()).selectDrawable(0);
		((AnimationDrawable)tcasa3.getBackground()).stop();
		((AnimationDrawable)tcasa3.getBackground()).selectDrawable(0);
		//mostrar el cuadro de quien habla
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ificha.setVisibility(View.VISIBLE);
		idado.setVisibility(View.VISIBLE);
		
		// part.habla must be a valid index into colores_2, nombres and imagenes before any branch
		// runs.
		if (part.colores_2[part.habla]==Util.colores.AMARILLO) {
			ificha.setImageResource(R.drawable.ficha_amarilla);
		} else if (part.colores_2[part.habla]==Util.colores.AZUL) {
			ificha.setImageResource(R.drawable.ficha_blue);
		} else if (part.colores_2[part.habla]==Util.colores.ROJO) {
			ificha.setImageResource(R.drawable.ficha_roja);
		} else if (part.colores_2[part.habla]==Util.colores.VERDE) {
			ificha.setImageResource(R.drawable.ficha_verde);
		}
		
		// Seat 0 is the local player. The countdown text is shown only on the other seats' turns.
		if (part.habla==0) { //si le toca al jugador
			ttiempohabla.setVisibility(View.INVISIBLE);
		} else {
			ttiempohabla.setVisibility(View.VISIBLE);
		}
		
		tinfohabla.setText(getString(R.string.l_habla));
		tnombrehabla.setText(part.nombres[part.habla]);
		
		int fichero_imagen_usuario=part.imagenes[part.habla];
		// -1 means no avatar was chosen, and the placeholder image is shown.
		if(fichero_imagen_usuario!=-1){
			ihabla.setImageResource(Avatares.getAvatar(fichero_imagen_usuario));
		}else{
			ihabla.setImageResource(R.drawable.sombra);
		}
		
		// The label is reset to its starting value before the timer is restarted, so the previous
		// turn's time is never shown.
		ttiempohabla.setText("00:03");
		iniciaTimer(0, 4);
		
		//nos toca?
		if (part.habla==0) {
			((AnimationDrawable)tcasa0.getBackground()).start();
			
			// With AUTO_DADO at 0 the player throws by pressing baccion, and activa marks the
			// button as live. Otherwise activa is left unchanged.
			if(AUTO_DADO==0){
				//Sacar botones
				baccion.setVisibility(View.VISIBLE);
				baccion.setText(getString(R.string.l_tirar));
				baccion.setBackgroundResource(R.drawable.boton_azul_rect);
				activa=1;
			}else{
				// The die is thrown now, but the result is applied only after TIEMPO. This gives
				// the same pause a machine turn has.
				final int res=tiraDado();
				
				// The no-argument Handler posts to the looper of the calling thread, so the
				// delayed step runs on the UI thread.
				Handler h3=new Handler();
				h3.postDelayed(new Runnable() {
					public void run() {
						tiraDadoJugador(res);
					}
				},TIEMPO);
			}	//fin if autodado=0
			
		} else { //es turno de maquina
			// On machine turns the buttons are GONE rather than INVISIBLE, so they take no layout
			// space.
			activa=0;
			baccion.setVisibility(View.GONE);
			bmover.setVisibility(View.GONE);
			bcambiar.setVisibility(View.GONE);
			//Poner icono hablando
			//Tirar dado
			if (part.habla!=-1) {
				// Only seats 1 to 3 have a speaking animation. Any other value still throws the
				// die but animates nothing.
				if (part.habla==1) {
					((AnimationDrawable)tcasa1.getBackground()).start();
				} else if (part.habla==2) {
					((AnimationDrawable)tcasa2.getBackground()).start();
				} else if (part.habla==3) {
					((AnimationDrawable)tcasa3.getBackground()).start();
				}
			
				// The result is passed to siguienteHabla after TIEMPO ms, which moves play on to
				// the next step.
				final int res=tiraDado();
				Handler h=new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						siguienteHabla(res);
					}
				},TIEMPO);
			}	//fin if switch turnos
		}	//fin if turno jugador o maquina
	}
}
