package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.txl.parchis.R;

import dto.DTOcelda;
import dto.DTOficha;
import dto.DTOjug;
import dto.DTOresnivel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import lista.JugsItemAdapter;

import log.Partida;
import util.Util;

/**
 * Game screen for four seats. Board cells live in tablero at index pos-1, so pos 1 is
 * tablero.get(0); pos -1 means at home and pos -2 means finished.
 */
public class V_Ind extends Activity {
	
	private Partida part;
	private SharedPreferences pref;
	private RelativeLayout reltermina;
	private Dialog dialog;
	DTOresnivel res_nivel;
	

	private View vsel;
	private ListView listaJugs;
	private TextView tespera;
	private TextView tresultado;
	/**
	 * ultimoDado holds the last value passed to tiraDadoJugador, including the bonus values 20 and
	 * 10. ultimaRepe counts consecutive sixes for the player in turn and goes back to 0 whenever
	 * the turn passes.
	 */
	private int ultimoDado,ultimaRepe;
	private ImageView dado, idado;
	private Button baccion, bcambiar, bmover;
	
	private int myHeight;
	private int myWidth;
	private int activa;// 0-> nada; 2-> sacar ficha; 3-> mover ficha

	/**
	 * Milliseconds; tiraDado hides the large die at 5/6 of this.
	 */
	private int TIEMPO=3000;
	
	private ArrayList<DTOcelda> tablero;
	
	
	/**
	 * Rebuilds the results list. Seat 0 gets 0 as its fourth argument and seats 1 to 3 get 1, and
	 * the list is ordered by points, highest first.
	 */
	private void recargaJugadoresTermina(){
		ArrayList<DTOjug> jugadores = new ArrayList<DTOjug>();
		jugadores.add(new DTOjug(part.nombres[0], part.imagenes[0], "", 0,part.puntos[0]));
		for(int i=1;i<4;i++)
			jugadores.add(new DTOjug(part.nombres[i], part.imagenes[i], "", 1,part.puntos[i]));
	
		Collections.sort(jugadores, new Comparator<DTOjug>() {
	        @Override
	        public int compare(DTOjug em1, DTOjug em2) {
	        	int res;
	        	// The negated difference gives descending order. Equal points keep seat order
	        	// because Collections.sort is stable.
	        	res = -(em1.puntos-em2.puntos);
	        	
	            return res;
	        }
		});
		
		JugsItemAdapter adapter = new JugsItemAdapter(this, R.layout.lista_jugadores,jugadores,myHeight,myWidth);
		listaJugs.setAdapter(adapter);
	}
	
	/**
	 * Resets the board for a new game. Cell views are cleared before any piece is painted again.
	 */
	private void nuevaPartida(){
		vsel.setVisibility(View.GONE);
		listaJugs.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		tespera.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		listaJugs.setVisibility(View.GONE);
		reltermina.setVisibility(View.GONE);
		reiniciaPartida();
		// Set after reiniciaPartida, so seat 1 starts whatever that call leaves in habla.
		part.habla=1;
		reiniciaFichasCeldas();
		pintaSeguros();
		sacaPrimerasFichas();
		actualizaFichasCasas();
		actualizaHabla();
		actualizaTodasFinal();
	}
	
	private void reiniciaFichasCeldas(){
		for(int i=0;i<tablero.size();i++)
			tablero.get(i).rel_ficha.removeAllViews();
	}
	
	/**
	 * Shows the result on both die images. A drawable named "dado" plus the result must exist for
	 * every value aleatorio can return.
	 */
	private int tiraDado(){
		int res;
		res = Util.aleatorio(1, 6);
		idado.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("dado"+res,"drawable", getPackageName())));
		dado.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("dado"+res,"drawable", getPackageName())));
		dado.setVisibility(View.VISIBLE);
		dado.bringToFront();
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
		    public void run() {
		    	dado.setVisibility(View.GONE);
		    }
	    }, TIEMPO-(TIEMPO/6));
		return res;
	}

	/**
	 * Decides what the player in turn may do with a roll. It either offers taking a piece out
	 * (activa 2), offers a move (activa 3), or passes the turn.
	 */
	private void tiraDadoJugador(int dado){
		int[] resmovimiento = new int[4];
		int[] resdestino = new int[4];
		int selected=-1;
		int destino=-1; 
		ultimoDado = dado;
		
		// A 5 offers taking a piece out only if one is at home and fewer than two pieces of this
		// colour already sit on the exit cell.
		if(dado==5 && part.tieneEnCasa(part.habla) && 
				part.numFichasCeldaIgual(part.fichaSalida(part.habla),part.colores_2[part.habla])<2){
			activa = 2;//tocar para sacar ficha
			baccion.setVisibility(View.VISIBLE);
			baccion.setText(getString(R.string.l_sacar));
			baccion.setBackgroundResource(R.drawable.boton_verde_rect);
		}else if(part.tieneFueraPosible(part.habla,dado)){
			resdestino = part.dameFichasFueraPosible(part.habla,dado);
			// On a 6 the first pass keeps only pieces that share their cell with exactly one other
			// piece of the same colour and whose path has no wall. The last such piece in index
			// order is preselected.
			if(ultimoDado==6){
				for(int i=0;i<4;i++){
					if(resdestino[i]==1){
						resmovimiento[i] = part.casillaDestino(
								part.fichas[part.habla][i].pos, ultimoDado, part.habla);
						ArrayList<Integer> fichas_posibles = 
								part.caminoDestino(part.fichas[part.habla][i].pos, ultimoDado, part.habla);
						if(!part.hayMuroCamino(fichas_posibles)){
							if(part.numFichasCeldaIgual(part.fichas[part.habla][i].pos,
									part.colores_2[part.habla])==2){
								selected = i;
								destino = resmovimiento[i];
								resdestino[i] = 1;
							}else
								resdestino[i] = 0;
						}else 
							resdestino[i] = 0;
					}
				}
				
				// If no paired piece can move, any piece with a wall-free path may be chosen, as
				// with other rolls.
				if(selected == -1 || destino == -1){
					resdestino = part.dameFichasFueraPosible(part.habla,dado);
					for(int i=0;i<4;i++){
						if(resdestino[i]==1){
							resmovimiento[i] = part.casillaDestino(
									part.fichas[part.habla][i].pos, ultimoDado, part.habla);
							ArrayList<Integer> fichas_posibles = 
									part.caminoDestino(part.fichas[part.habla][i].pos, ultimoDado, part.habla);
							if(!part.hayMuroCamino(fichas_posibles)){
								selected = i;
								destino = resmovimiento[i];
								resdestino[i] = 1;
							}else 
								resdestino[i] = 0;
						}
					}
				}
				
			}else{
				for(int i=0;i<4;i++){
					if(resdestino[i]==1){
						resmovimiento[i] = part.casillaDestino(
								part.fichas[part.habla][i].pos, ultimoDado, part.habla);
						ArrayList<Integer> fichas_posibles = 
								part.caminoDestino(part.fichas[part.habla][i].pos, ultimoDado, part.habla);
						if(!part.hayMuroCamino(fichas_posibles)){	
							selected = i;
							destino = resmovimiento[i];
							resdestino[i] = 1;
						}else{
							resdestino[i] = 0;
						}
					}
				}
			}
			
			if(selected != -1 && destino!=-1){
				// A third six in a row with a legal move still loses the move. The last moved
				// piece is penalised and the turn passes.
				if(ultimoDado==6 && ultimaRepe==2){
					activa = 0;
					baccion.setVisibility(View.INVISIBLE);
					bmover.setVisibility(View.INVISIBLE);
					bcambiar.setVisibility(View.INVISIBLE);
					//recoge ultima ficha movida
					penalizaFichaRepe(part.habla);
					//paso el turno del jugador
					part.habla = (part.habla+1)%4;
					ultimaRepe = 0;
					
					actualizaHabla();
				}else{
					activa = 3;// tocar para mover ficha
					baccion.setVisibility(View.INVISIBLE);
					bmover.setVisibility(View.VISIBLE);
					bcambiar.setVisibility(View.VISIBLE);
					
					// Stores the pending move for mueveFichaJugador; sel_posibles is a copy, so
					// later changes to resdestino do not reach it.
					part.mov_previo = dado;
					part.sel_posibles = Arrays.copyOf(resdestino, resdestino.length);
					part.selected = selected;
					part.pos_destino = destino;				
					actualizaMovimientoSeleccionada();
				}
					
			}else{
				activa=0;// paso turno
				baccion.setVisibility(View.INVISIBLE);
				bmover.setVisibility(View.INVISIBLE);
				bcambiar.setVisibility(View.INVISIBLE);
				
				if(ultimoDado!=6){
					part.habla = (part.habla+1)%4;
					ultimaRepe=0;
				}else{
					ultimaRepe++;
					if(ultimaRepe==3){//recoge ultima ficha movida
						penalizaFichaRepe(part.habla);
						//paso el turno del jugador
						part.habla = (part.habla+1)%4;
						ultimaRepe=0;
					}
				}
				actualizaHabla();
			}
		}else{
			activa=0;// paso turno
			baccion.setVisibility(View.INVISIBLE);
			
			if(ultimoDado!=6){
				part.habla = (part.habla+1)%4;
				ultimaRepe=0;
			}else{
				ultimaRepe++;
				if(ultimaRepe==3){
					//recoge ultima ficha movida
					penalizaFichaRepe(part.habla);
					//paso el turno del jugador
					part.habla = (part.habla+1)%4;
					ultimaRepe=0;
				}
			}
			actualizaHabla();
		}
	}
	
	/**
	 * Puts a piece from home on the exit cell. A capture there happens only when a piece of
	 * another colour is present and hayMuro holds for that cell.
	 */
	private void sacaFichaJugador(){
		int sel;
		if(part.numFichasCeldaDistinto(part.fichaSalida(part.habla), part.colores_2[part.habla])>=1
				&& part.hayMuro(part.fichaSalida(part.habla))){//comer+++++++++++++++
			if(pref.getInt("aventura", 0)==1)
				res_nivel.ncomer++;
			
			Log.d("XXX", "COMEEEE");
			DTOficha coger = part.fichaCeldaDistinto(
					part.fichaSalida(part.habla), part.colores_2[part.habla]);
			coger.pos=-1;
			// Cell index is pos-1, so the exit cell number is shifted by one.
			tablero.get(part.fichaSalida(part.habla)-1).rel_ficha.removeView(coger.view);
			sel = part.dameFichaCasa(part.habla);
			part.fichas[part.habla][sel].pos = part.fichaSalida(part.habla);
			part.fichas[part.habla][sel].pos_celda = -1;
			pintaFichaTablero(
					part.colores_2[part.habla],part.fichaSalida(part.habla), part.habla, sel);
			actualizaFichasCasas();
			// Bonus move of 20 after a capture. Because ultimoDado becomes 20, the move that
			// follows passes the turn even if the roll that led here was a 6.
			tiraDadoJugador(20);
		}else{
			sel = part.dameFichaCasa(part.habla);
			part.fichas[part.habla][sel].pos = part.fichaSalida(part.habla);
			part.fichas[part.habla][sel].pos_celda = -1;
			pintaFichaTablero(part.colores_2[part.habla],
					part.fichaSalida(part.habla), part.habla, sel);
			if(ultimoDado!=6){
				part.habla = (part.habla+1)%4;
				ultimaRepe=0;
			}else{
				ultimaRepe++;
				if(ultimaRepe==3){
					//recoge ultima ficha movida
					penalizaFichaRepe(part.habla);
					//paso el turno del jugador
					part.habla = (part.habla+1)%4;
					ultimaRepe=0;
				}
			}
			actualizaHabla();
			actualizaFichasCasas();
			activa = 0;
			baccion.setVisibility(View.INVISIBLE);
			bmover.setVisibility(View.INVISIBLE);
			bcambiar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Carries out the move stored in part.selected and part.pos_destino.
	 */
	private void mueveFichaJugador(){
		baccion.setVisibility(View.INVISIBLE);
		bmover.setVisibility(View.INVISIBLE);
		bcambiar.setVisibility(View.INVISIBLE);
		vsel.setVisibility(View.INVISIBLE);
		
		tablero.get(41).rel_ficha.bringToFront();
		tablero.get(58).rel_ficha.bringToFront();
		tablero.get(7).rel_ficha.bringToFront();
		tablero.get(24).rel_ficha.bringToFront();
		
		// The view is removed using the old pos, so this must run before pos is overwritten.
		tablero.get(part.fichas[part.habla][part.selected].pos-1).
			rel_ficha.removeView(part.fichas[part.habla][part.selected].view);
		
		if(part.pos_destino==-2){
			part.fichas[part.habla][part.selected].pos=-2;
		}else{
			part.fichas[part.habla][part.selected].pos = part.pos_destino;
			part.fichas[part.habla][part.selected].pos_celda = -1;
		}
		
		// A finished piece (pos -2) is not painted on a cell; the finish area is redrawn instead.
		if(part.fichas[part.habla][part.selected].pos!=-2){
			pintaFichaTablero(part.colores_2[part.habla],
					part.fichas[part.habla][part.selected].pos, 
					part.habla, part.selected);
		}else{
			actualizaFichasFinal(part.numFichasFuera(part.habla), part.colores_2[part.habla]);
		}
		
		if(part.fichas[part.habla][part.selected].pos==-2){
			Log.d("XXX", "FINALLL");
			//termina partida
			actualizaTodasFinal();
			if(part.hayGanador()){
				terminaPartida(part.habla);
			}else{
				// Bonus move of 10 after a piece finishes, unless the game was just won.
				tiraDadoJugador(10);
			}
		}else if(part.numFichasCeldaDistinto(
				part.fichas[part.habla][part.selected].pos, 
				part.fichas[part.habla][part.selected].color)>0 &&
				!part.esSeguro(part.fichas[part.habla][part.selected].pos)){//comer+++++++++++++++
			Log.d("XXX", "COMEEEE");
			if(pref.getInt("aventura", 0)==1)
				res_nivel.ncomer++;
			DTOficha coger = part.fichaCeldaDistinto(
					part.fichas[part.habla][part.selected].pos, 
					part.fichas[part.habla][part.selected].color);
			// Sent home; it shares the mover's cell, so removing it from that cell's view is
			// enough.
			coger.pos=-1;
			tablero.get(part.fichas[part.habla][part.selected].pos-1).rel_ficha.removeView(coger.view);
			actualizaFichasCasas();
			tiraDadoJugador(20);
		}else{
			if(ultimoDado!=6){
				part.habla = (part.habla+1)%4;
				ultimaRepe=0;
			}else{
				ultimaRepe++;
				if(ultimaRepe==3){
					//recoge ultima ficha movida
					penalizaFichaRepe(part.habla);
					//paso el turno del jugador
					part.habla = (part.habla+1)%4;
					ultimaRepe=0;
				}
			}
			actualizaHabla();
		}
	}
	/**
	 * Builds and shows the game settings dialog. Sizes are taken from the screen size in pixels.
	 */
	private void cargaVentanaOpciones(){
		Typeface fuente2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		RelativeLayout.LayoutParams params;
		TextView ttitulo;
		Button borden;
		ImageView iorden, ireglas, icolor, ivelocidad;
		Button breglas, bcolor, bvelocidad;
		
		dialog = new Dialog(V_Ind.this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		// Integer division runs first. For 1080x1920 this gives 1080/3*2 = 720 wide and 960+128 =
		// 1088 high.
		params = new RelativeLayout.LayoutParams(myWidth/3*2, (myHeight/2)+(myHeight/15));
		fondo.setLayoutParams(params);
		
		ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
		ttitulo.setTypeface(fuente2);
		ttitulo.setText(getString(R.string.m_ajustes_partida));
		
		iorden = (ImageView) dialog.findViewById(R.id.iorden);
		// Square icon. For a height of 1920 this is 192-19 = 173 px.
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iorden.setLayoutParams(params);
		// Icons reflect the stored settings; a missing key reads as 0.
		if(pref.getInt("auto_dado", 0)==0)
			iorden.setImageResource(R.drawable.orden_palo);
		else
			iorden.setImageResource(R.drawable.orden_numero);
		
		borden = (Button) dialog.findViewById(R.id.borden);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		borden.setLayoutParams(params);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
		borden.setTypeface(fuente2);
		borden.setText(getString(R.string.l_autodado));
		
		ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ivelocidad.setLayoutParams(params);
		if(pref.getInt("velocidad", 0)==0)
			ivelocidad.setImageResource(R.drawable.tiempo_normal);
		else
			ivelocidad.setImageResource(R.drawable.tiempo_rojo);
		
		bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
		bvelocidad.setTypeface(fuente2);
		
		icolor = (ImageView) dialog.findViewById(R.id.icolor);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW, bvelocidad.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		icolor.setLayoutParams(params);
		if(pref.getInt("color_mesa", 0)==0)
			icolor.setImageResource(R.drawable.color_verde);
		else
			icolor.setImageResource(R.drawable.color_azul);
		
		bcolor = (Button) dialog.findViewById(R.id.bcolor);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, bvelocidad.getId());
		params.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcolor.setLayoutParams(params);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
		bcolor.setTypeface(fuente2);
		
		ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW, bcolor.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ireglas.setLayoutParams(params);
		
		breglas = (Button) dialog.findViewById(R.id.breglas);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, bcolor.getId());
		params.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		breglas.setLayoutParams(params);
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
		breglas.setTypeface(fuente2);
		
		borden.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v,MotionEvent event){
	    		if(event.getAction()==MotionEvent.ACTION_DOWN)
	    			borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			borden.setBackgroundResource(R.drawable.boton_verde_rect);
	    			// The dialog is cancelled before the next one is built, since both use the
	    			// same dialog field.
	    			dialog.cancel();
	    			cargaVentanaOrden();
	    		}
	        	// Returning false lets the button go on handling the event after the background
	        	// change.
	        	return false;
	        }
		});
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v,MotionEvent event){
	    		if(event.getAction()==MotionEvent.ACTION_DOWN)
	    			bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaVelocidad();
	    		}
	        	return false;
	        }
		});
		
		bcolor.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v,MotionEvent event){
	    		if(event.getAction()==MotionEvent.ACTION_DOWN)
	    			bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaColor();
	    		}
	        	return false;
	        }
		});
		
		breglas.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v,MotionEvent event){
	    		if(event.getAction()==MotionEvent.ACTION_DOWN)
	    			breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		else if(event.getAction()==MotionEvent.ACTION_UP){
	    			breglas.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaReglas();
	    		}
	        	return false;
	        }
		});
		
		dialog.show();
	}
}
