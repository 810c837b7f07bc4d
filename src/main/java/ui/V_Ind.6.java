package ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import com.txl.parchis.R;

import dto.DTOcelda;
import dto.DTOficha;
import dto.DTOnivel;
import dto.DTOresnivel;
import java.util.ArrayList;

import log.Partida;

import util.Avatares;
import util.Util;
import util.Util.colores;

public class V_Ind extends Activity {

	private Partida part;
	
	private SharedPreferences pref;
	private ArrayList<DTOcelda> tablero;
	
	private ImageView dado, centro;
	private int ultimoDado, ultimaRepe;
	private View vsel;
	private TextView tjug;
	private ImageView avatar;

    private Button bsi, bno, bcontinuar;
    private ListView listaJugs;
    private TextView tresultado, tespera;
    private RelativeLayout reltermina;
    
    private InterstitialAd interstitial;
    private int TIEMPO = 3000;
    
    int NIVEL_ACTUAL;
	DTOnivel niv;
	DTOresnivel res_nivel;

/**
 * Resolves one die value for the current player (part.habla), who may be an automated player.
 * Values 10 and 20 are not die rolls: they arrive through the delayed calls below as bonus moves
 * after reaching the goal or capturing.
 */
private void siguienteHabla(int _ultimoDado) {
		
		boolean esPosible = false;
		ultimoDado = _ultimoDado;
		
		// A 5 brings a piece out of home only while the exit cell holds fewer than two of the
		// player's own pieces.
		if (ultimoDado == 5 && part.tieneEnCasa(part.habla) && part.numFichasCeldaIgual(part.fichaSalida(part.habla), part.colores_2[part.habla]) < 2) {
			// If a rival piece sits on the exit and a wall forms there, the rival piece is
			// captured to make room.
			if (part.numFichasCeldaDistinto(part.fichaSalida(part.habla), part.colores_2[part.habla]) >= 1 && part.hayMuro(part.fichaSalida(part.habla))) {
				
				Log.d("XXX","COMEEEE");
				DTOficha f = part.fichaCeldaDistinto(part.fichaSalida(part.habla), part.colores_2[part.habla]);
				// pos -1 means at home, -2 means in the goal, and any positive value is a 1-based
				// board cell, hence every tablero.get(pos-1).
				f.pos = -1;
				
				tablero.get(part.fichaSalida(part.habla)-1).rel_ficha.removeView(f.view);
				// Pinta nueva ficha
				int cual = part.dameFichaCasa(part.habla);

				part.fichas[part.habla][cual].pos = part.fichaSalida(part.habla);
				part.fichas[part.habla][cual].pos_celda = -1;
				pintaFichaTablero(part.colores_2[part.habla],part.fichaSalida(part.habla),part.habla,cual);
				
				actualizaFichasCasas();
				
				// The capture earns the same player a bonus move of 20 after TIEMPO ms, so the
				// turn does not advance here.
				new Handler().postDelayed(new Runnable() { 
				     public void run() {
				    	 siguienteHabla(20);
				     } 
				}, TIEMPO);
				
				return;
				
			}
			else {
				
				// Pinta nueva ficha
				int cual = part.dameFichaCasa(part.habla);

				part.fichas[part.habla][cual].pos = part.fichaSalida(part.habla);
				part.fichas[part.habla][cual].pos_celda = -1;
				pintaFichaTablero(part.colores_2[part.habla],part.fichaSalida(part.habla),part.habla,cual);

				// Compruebo repeticion numero
				if (ultimoDado != 6) {
		    		// Turns cycle through players 0 to 3; for example, player 3 passes to (3+1)%4
		    		// = 0.
		    		part.habla = (part.habla+1)%4;
		    		ultimaRepe = 0;
		    	}
		    	else {
		    		// A 6 keeps the turn. The third 6 in a row sends one of the player's pieces
		    		// home and passes the turn, and the counter restarts.
		    		ultimaRepe++;
		    		if(ultimaRepe == 3) {
		    			// Reseteamos y penalizamos ficha del que tira
		    			penalizaFichaRepe(part.habla);
		    			part.habla = (part.habla+1)%4;
		    			ultimaRepe = 0;
		    		}
		    		
		    	}
				
				actualizaHabla();
				actualizaFichasCasas();
				
				return;
			}
		}
		
		if (part.tieneFueraPosible(part.habla,ultimoDado) ) {
			esPosible = true;
			
			int[] poss = part.dameFichasFueraPosible(part.habla, ultimoDado);
			
			int cual = -1;
			int pos = -1;
			
			// Con un 6 se prefiere mover una ficha de una barrera propia
			if (ultimoDado == 6) {
				// On a 6, the first movable piece that stands on a cell with two of its own pieces
				// is tried first, as long as no wall blocks its path.
				for(int f=0; f<4 && cual == -1; f++) {
					if(poss[f] == 1) {
						pos = part.casillaDestino(part.fichas[part.habla][f].pos, ultimoDado, part.habla);
						ArrayList<Integer> camino =  part.caminoDestino(part.fichas[part.habla][f].pos, ultimoDado, part.habla);
						// Compruebo que no hay muro
						if (part.hayMuroCamino(camino)) {
							
						} else {
							if (part.numFichasCeldaIgual(part.fichas[part.habla][f].pos, part.colores_2[part.habla]) == 2) {
								cual = f;
							}
						}
					}
				}
			}
			
			// Otherwise the first movable piece by index whose path has no wall is taken.
			if (cual == -1 || pos == -1) {
			
				for(int f=0; f<4 && cual == -1; f++) {
					if(poss[f] == 1) {
						pos = part.casillaDestino(part.fichas[part.habla][f].pos, ultimoDado, part.habla);
						ArrayList<Integer> camino =  part.caminoDestino(part.fichas[part.habla][f].pos, ultimoDado, part.habla);
						// Compruebo que no hay muro
						if (part.hayMuroCamino(camino)) {
							
						} else {
							cual = f;
						}
					}
				}
			}
			
			// Every candidate was blocked, so the roll is spent without moving, under the same
			// 6-repeat rule.
			if (cual == -1 || pos == -1) {
				// Saltamos Turno
				
				// Compruebo repeticion numero
				if (ultimoDado != 6) {
		    		part.habla = (part.habla+1)%4;
		    		ultimaRepe = 0;
		    	}
		    	else {
		    		ultimaRepe++;
		    		if(ultimaRepe == 3) {
		    			// Reseteamos y penalizamos ficha del que tira
		    			penalizaFichaRepe(part.habla);
		    			part.habla = (part.habla+1)%4;
		    			ultimaRepe = 0;
		    		}
		    		
		    	}
				
				actualizaHabla();
				
				return;
			}
			else {
				
				// Quitemos ficha de donde esta
				tablero.get(part.fichas[part.habla][cual].pos-1).rel_ficha.removeView(part.fichas[part.habla][cual].view);
				
				// Estamos en el caso de que sea final
				if ( pos == -2 ) {
					// pos_celda is reset only for board cells; a piece in the goal is drawn
					// through actualizaFichasFinal instead.
					part.fichas[part.habla][cual].pos = -2;
				}
				else {
					part.fichas[part.habla][cual].pos = pos;
					part.fichas[part.habla][cual].pos_celda = -1;
				}
				
				if (part.fichas[part.habla][cual].pos != -2) 
					pintaFichaTablero(part.colores_2[part.habla],part.fichas[part.habla][cual].pos,part.habla,cual);
				else
					actualizaFichasFinal(part.numFichasFuera(part.habla), part.colores_2[part.habla]);
				
				
				if (part.fichas[part.habla][cual].pos == -2 ) {
					// Pausa y sigue turno
					Log.d("XXX","FINALLL");
					// Reaching the goal either ends the game if this player has won or grants a
					// bonus move of 10 after the pause.
					new Handler().postDelayed(new Runnable() { 
					     public void run() {
					         if (part.hayGanador())
					        	 terminaPartida(part.habla);
					         else
					        	 siguienteHabla(10);
					     } 
					}, TIEMPO);
				}
				else {	
					// A rival piece on the landing cell is captured unless the cell is safe.
					if (part.numFichasCeldaDistinto(part.fichas[part.habla][cual].pos, part.fichas[part.habla][cual].color) > 0
							&& !part.esSeguro(part.fichas[part.habla][cual].pos)) {
						
						Log.d("XXX","COMEEEE");
						// COME FICHA
						DTOficha f = part.fichaCeldaDistinto(part.fichas[part.habla][cual].pos, part.fichas[part.habla][cual].color);
						f.pos = -1;
						
						tablero.get(part.fichas[part.habla][cual].pos-1).rel_ficha.removeView(f.view);
						
						actualizaFichasCasas();
						
						new Handler().postDelayed(new Runnable() { 
						     public void run() {
						         siguienteHabla(20);
						     } 
						}, TIEMPO);
						
						return;
						
					}
					else {
			    		
				    	if (ultimoDado != 6) {
				    		part.habla = (part.habla+1)%4;
				    		ultimaRepe = 0;
				    	}
				    	else {
				    		ultimaRepe++;
				    		if(ultimaRepe == 3) {
				    			// Reseteamos y penalizamos ficha del que tira
				    			penalizaFichaRepe(part.habla);
				    			part.habla = (part.habla+1)%4;
				    			ultimaRepe = 0;
				    		}
				    		
				    	}
						
						actualizaHabla();
					}
				}
				
			}
			
			
		}
		
		if  (!esPosible) {
			// Saltamos Turno
			
			// Compruebo repeticion numero
			if (ultimoDado != 6) {
	    		part.habla = (part.habla+1)%4;
	    		ultimaRepe = 0;
	    	}
	    	else {
	    		ultimaRepe++;
	    		if(ultimaRepe == 3) {
	    			// Reseteamos y penalizamos ficha del que tira
	    			penalizaFichaRepe(part.habla);
	    			part.habla = (part.habla+1)%4;
	    			ultimaRepe = 0;
	    		}
	    		
	    	}
			
			actualizaHabla();
		}
	}
	
	
	private void actualizaMovimientoSeleccionada() {
		vsel.setVisibility(View.VISIBLE);
		vsel.bringToFront();
		vsel.setAlpha(0.5f);
		
		dado.bringToFront();
		
		// vsel is raised first as a dim overlay, and the die, the selected piece's cell and the
		// destination are raised above it. The selection always refers to player 0's pieces. A
		// destination of -2 highlights the centre.
		tablero.get(part.fichas[0][part.selected].pos-1).rel_ficha.bringToFront();
		
		if (part.pos_destino != -2) 
			tablero.get(part.pos_destino-1).rel_ficha.bringToFront();
		else
			centro.bringToFront();
	}
	
	private void cambiaFichaSeleccionada() {
		Log.d("XXX","cambiaFichaSeleccionada");
		Log.d("XXX","numMovimientosPosibles() "+numMovimientosPosibles());
		
		int nuevo = (part.selected+1)%4;
		
		int cual = -1;
		int destino = -1;
		
		// At least one entry of sel_posibles must be 1, because the search has no other way out.
		// If only the current piece is possible, it wraps back to that piece.
		while(cual == -1) {
			if (part.sel_posibles[nuevo] == 1) {
				// Cambiamos
				destino = part.casillaDestino(part.fichas[part.habla][nuevo].pos, part.mov_previo, part.habla);
				cual = nuevo;
			}
			else {
				
				nuevo = (nuevo+1)%4;
			}
		}
		
		if(destino != -1 && cual != -1)  {
			Log.d("XXX","destino "+destino);
			part.selected = cual;
			
			part.pos_destino = destino;
			
			vsel.bringToFront();
			tablero.get(part.fichas[0][part.selected].pos-1).rel_ficha.bringToFront();
			
			if (part.pos_destino != -2) 
				tablero.get(part.pos_destino-1).rel_ficha.bringToFront();
			else
				centro.bringToFront();
			
		}
		else {
			Log.d("XXX","destino "+destino);
		}
			
		
	}
	
	private int numMovimientosPosibles() {
		int cont = 0;
		for(int i=0; i<4; i++)
			if(part.sel_posibles[i] == 1) cont++;
		return cont;
	}
	
	private void sacaPrimerasFichas() {
			// Each player starts with one piece on its exit cell; player 0 uses piece 1 and the
			// others use piece 0.
			part.fichas[0][1].pos = part.fichaSalida(0);
			part.fichas[0][1].pos_celda = -1;
			pintaFichaTablero(part.colores_2[0],part.fichaSalida(0),0,1);
		
		part.fichas[1][0].pos = part.fichaSalida(1);
		part.fichas[1][0].pos_celda = -1;
		pintaFichaTablero(part.colores_2[1],part.fichaSalida(1),1,0);
		
		part.fichas[2][0].pos = part.fichaSalida(2);
		part.fichas[2][0].pos_celda = -1;
		pintaFichaTablero(part.colores_2[2],part.fichaSalida(2),2,0);
			
		part.fichas[3][0].pos = part.fichaSalida(3);
		part.fichas[3][0].pos_celda = -1;
		pintaFichaTablero(part.colores_2[3],part.fichaSalida(3),3,0);
			
		
	}
	
	/**
	 * Sends home only the lowest-indexed piece that is on the board before the start of the final
	 * stretch. If there is none, nothing changes.
	 */
	private void penalizaFichaRepe(int _jug) {
			
		// Penalizamos una que este fuera o en pasarela
		// Vuelve a casa
			
		boolean salida = false;
		
		for(int i=0; i<4 && !salida; i++) {
			DTOficha fi = part.fichas[part.habla][i];
			// Pieces are read from part.habla while the limit comes from _jug, so callers pass the
			// same player.
			if (fi.pos != -1 && fi.pos != -2  && fi.pos < part.fichaComienzoFinal(_jug)) {
				salida = true;
				
				tablero.get(fi.pos-1).rel_ficha.removeView(fi.view);
				
				part.fichas[part.habla][i].pos = -1;
				
				actualizaFichasCasas();	
			}
		}
	}
	
	private void iniciaPartida() {
			
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		
		tjug.setText(pref.getString("nombre", "jug"));

		// Player 0 is the local user from preferences, and players 1 to 3 get random names and
		// avatars.
		part.nombres[0] = pref.getString("nombre", "jug");
		part.imagenes[0] = pref.getInt("ima", 0);
		
		if(Avatares.generaGenero() == 1) {
			part.nombres[1] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[1] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
		}
		else {
			part.nombres[1] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[1] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
		}
		
		if(Avatares.generaGenero() == 1) {
			part.nombres[2] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[2] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
		}
		else {
			part.nombres[2] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[2] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
		}
		
		if(Avatares.generaGenero() == 1) {
			part.nombres[3] = Avatares.NOMBRE_MUJERES[Util.aleatorio(0, Avatares.NOMBRE_MUJERES.length-1)];
			part.imagenes[3] = Avatares.ava_mujer[Util.aleatorio(0, Avatares.ava_mujer.length-1)];
		}
		else {
			part.nombres[3] = Avatares.NOMBRE_HOMBRES[Util.aleatorio(0, Avatares.NOMBRE_HOMBRES.length-1)];
			part.imagenes[3] = Avatares.ava_hombre[Util.aleatorio(0, Avatares.ava_hombre.length-1)];
		}
					
		// CONFIGURAMOS COLORES
		part.colores_2[0] = colores.AMARILLO;
		part.colores_2[1] = colores.AZUL;
		part.colores_2[2] = colores.ROJO;
		part.colores_2[3] = colores.VERDE;
		
		part.puntos[0] = 0;
		part.puntos[1] = 0;
		part.puntos[2] = 0;
		part.puntos[3] = 0;
		
		
		// Every piece starts at home (pos -1).
		part.fichas[0][0] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][1] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][2] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][3] = new DTOficha(colores.AMARILLO,-1,false,-1);
			
		part.fichas[1][0] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][1] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][2] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][3] = new DTOficha(colores.AZUL,-1,false,-1);
			
		part.fichas[2][0] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][1] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][2] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][3] = new DTOficha(colores.ROJO,-1,false,-1);
			
		part.fichas[3][0] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][1] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][2] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][3] = new DTOficha(colores.VERDE,-1,false,-1);
			
	}
		
	/**
	 * Only the pieces are reset, so names, colours and part.puntos carry over between hands.
	 */
	private void reiniciaPartida() {

		part.fichas[0][0] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][1] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][2] = new DTOficha(colores.AMARILLO,-1,false,-1);
		part.fichas[0][3] = new DTOficha(colores.AMARILLO,-1,false,-1);
			
		part.fichas[1][0] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][1] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][2] = new DTOficha(colores.AZUL,-1,false,-1);
		part.fichas[1][3] = new DTOficha(colores.AZUL,-1,false,-1);
			
		part.fichas[2][0] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][1] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][2] = new DTOficha(colores.ROJO,-1,false,-1);
		part.fichas[2][3] = new DTOficha(colores.ROJO,-1,false,-1);
			
		part.fichas[3][0] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][1] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][2] = new DTOficha(colores.VERDE,-1,false,-1);
		part.fichas[3][3] = new DTOficha(colores.VERDE,-1,false,-1);

	}
	
	private void terminaPartida(int _j) {
		// The winner of a hand gets 5 points. Only a win by player 0 adds to the stored
		// puntos_ind.
		part.puntos[_j] += 5;
		
		if (_j == 0) {
			SharedPreferences.Editor edit = pref.edit();
		    edit.putInt("puntos_ind", pref.getInt("puntos_ind", 0)+1);
			edit.commit();
		}
		
		vsel.setVisibility(View.VISIBLE);
		vsel.bringToFront();
		vsel.setAlpha(0.8f);
		
		bcontinuar.setVisibility(View.GONE);
		
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText(getString(R.string.m_seguir_jugando));
		reltermina.setVisibility(View.VISIBLE);
		
		bsi.bringToFront();
		bno.bringToFront();
		listaJugs.bringToFront();
		tresultado.bringToFront();
		tespera.bringToFront();
		reltermina.bringToFront();
		
		recargaJugadoresTermina();
		
		// res_nivel is touched only in adventure mode, and the level check below tests aventura
		// first.
		if (pref.getInt("aventura", 0) == 1) {
			res_nivel.num_manos++;
			res_nivel.puntos = part.puntos[0];
			
			// Averigua mejor rival
			int mejor_p_rival = 0;
			
			for(int n=1; n<4; n++) {
				if (part.puntos[n] > mejor_p_rival) mejor_p_rival = part.puntos[n];
			}
			
			// The rival maximum starts at 0. For example, 15 points against a best rival with 10
			// gives a difference of 5.
			res_nivel.dif_puntos = res_nivel.puntos - mejor_p_rival;
		}
		
		// Mira si se acaba la mano
		if (pref.getInt("aventura", 0) == 1 && res_nivel.num_manos == niv.num_manos) {
			// TERMINA NIVEL
			
			// COMPROBAMOS SI SE HA PASADO NIVEL
			cargaAventura();
			
			tresultado.setText(getString(R.string.m_resumen_nivel)+" "+NIVEL_ACTUAL);
			bsi.setVisibility(View.GONE);
			bno.setVisibility(View.GONE);
			bcontinuar.setVisibility(View.VISIBLE);
			
			if (nivelSuperado()) {
				tespera.setText(getString(R.string.m_exito_nivel_1)+" "+NIVEL_ACTUAL+" "+getString(R.string.m_exito_nivel_2));
				
				SharedPreferences.Editor edit = pref.edit();
			    
			    // The stored level never goes above 150. Passing a level restores the retries to
			    // 3, and failing costs one.
			    if (pref.getInt("nivel_ind", 1) < 150)
			    	edit.putInt("nivel_ind", pref.getInt("nivel_ind", 1)+1);
			    
				edit.putInt("reintentos_ind", 3);
				edit.commit();
				
			}
			else {
				tespera.setText(getString(R.string.m_fallo_nivel)+" "+NIVEL_ACTUAL);
				
				SharedPreferences.Editor edit = pref.edit();
			    edit.putInt("reintentos_ind", pref.getInt("reintentos_ind", 3)-1);
				edit.commit();

			}
		}
		
		if(interstitial.isLoaded()) {
			// 0 1 2 3 
			int a = Util.aleatorio(0, 3);
			
			if (a == 3)
				interstitial.show();
			
		}
	}
	
	/**
	 * The level is passed only when all checks hold: the full number of hands played, no rival
	 * ahead, and at least the level's point difference, points and captures.
	 */
	private boolean nivelSuperado() {
		// En primer lugar miramos numero de manos
		if (res_nivel.num_manos == niv.num_manos) {
			// EN SEGUNDO LUGAR MIRAMOS PUNTOS
			
			// Averigua mejor rival
			int mejor_p_rival = 0;
			
			for(int n=1; n<4; n++) {
				if (part.puntos[n] > mejor_p_rival) mejor_p_rival = part.puntos[n];
			}
			
			if (res_nivel.puntos >= mejor_p_rival) {
				// EN TERCER LUGAR MIRAMOS DIF PUNTOS
				if (res_nivel.dif_puntos >= niv.dif_puntos) {
					// EN CUARTO LUGAR MIRAMOS PUNTOS
					if (res_nivel.puntos >= niv.puntos) {
						// EN QUINTO LUGAR MIRAMOS NUM COMER
						if (res_nivel.ncomer >= niv.num_comer) {
							
							return(true);
							
						}
						
					}
					
				}
				
			}
	
		}
		
		return(false);
	}
}
