/*
 * Holds the changing state of one four-player board game and answers rule questions about it.
 * casillaDestino works out where a piece lands for a roll, and caminoDestino lists the cells it
 * crosses. hayMuroCamino then checks that path against the pieces in fichas. Every board lookup
 * goes through the player's colour in colores_2, which maps to fixed start, arrival and
 * final-stretch cells.
 */
package log;

import dto.DTOficha;

import java.util.ArrayList;

import util.Util.colores;

/**
 * Positions use 1..68 for the shared ring, which wraps from 68 to 1, and 69..96 for the four final
 * stretches. A piece at home is at -1, and a piece that has left the board is at -2.
 */
public class Partida {
	//Toda la informacion de la partida que pueda ser volatil
	
	public DTOficha fichas[][];//fichas de la partida
	
	//MENU
	public int habla=0;//animacion de los indios
	public int gana=0;//cuando la partida acaba
	public int mov_previo=0;//modificar la posicion de los indios
	public int ultimoGana=0;//cuando una ficha es comida te devuelven el ultimo dado para decidir donde colocarla
	
	//DADOS
	public int ultimo_dado=0;//para elegir movimientos
	public int[] num_casa;//numero de fichas en casa por jugador
	public int[] num_meta;
	public int flag_dado=0;//para selecionar ficha
	
	//SELECCION DE FICHAS
	public int []pos_posibles;//informacion sobre las fichas seleccionables
	
	//INFORMACION DE PARTIDA
	public int num_velocidad;
	public int id_jug=0;//el jugador que mueve
	public int pos_destino=1;//donde va tras lanzar los dados
	public int selected=-1;//para mover ficha
	public int fase=0;
	public String[] nombres=new String[4];
	/**
	 * Each player's colour drives fichaSalida, fichaLlegada, fichaComienzoFinal and
	 * fichaFinalFinal. A null entry makes them return -1, and that -1 then feeds every move
	 * calculation.
	 */
	public colores colores_2[]=new colores[4];
	public int[] puntos=new int[4];
	public int[] prestigios=new int[4];
	public int[] imagenes=new int[4];
	public int[] listos=new int[4];
	public int[] pos_destinos;
	public int[] sel_posibles;
	public int[][] pos_fichas;//guardar posiciones de las fichas
	
	/**
	 * Returns the landing cell, -2 when the roll ends exactly one step past the last final cell,
	 * or -1 on overshoot. For AZUL (arrival 17, stretch 76..82), from 15 with 5:
	 * avance=15+5-17-1=2, so the piece lands on 78. From 80 with 3: excedente=83-82-1=0, so the
	 * result is -2; with 4 the result is -1.
	 */
	public int casillaDestino(int pos_celda, int tirada, int id_jug){
		//SUMA CASILLA POSICION+1 RECORRE FALSO CIRCULO
		int destino=-1;
		if(pos_celda>=fichaComienzoFinal(id_jug)){
			if(pos_celda+tirada>fichaFinalFinal(id_jug)){
				int pos_llegada=pos_celda+tirada;
				int excedente=pos_llegada-fichaFinalFinal(id_jug)-1;
				if(excedente==0){
					destino=-2;//sale exacta
				}	
			}
			else		
				destino=pos_celda+tirada;
		}
		else
		if(id_jug==1 && tirada==20 && (pos_celda==68 || pos_celda==67 || pos_celda==66)){
			// From 66..68, player 1 with a roll of 20 wraps past 68 and past arrival cell 17 in
			// one move. The pos_celda>fichaLlegada branch below would only wrap the ring. From 68
			// the piece takes 17 steps to reach 17, then 3 more steps land it on 78.
			if(pos_celda==68){
				destino=78;
			}else
				if(pos_celda==67){
					destino=77;
				}else
					if(pos_celda==66)
					destino=76;
		}
		else
		if(pos_celda>fichaLlegada(id_jug)){				
			// Folded back once, so 65+6=71 becomes 3.
			destino=pos_celda+tirada;
			if(destino>68){
				destino=destino-68;
			}
		}
		else{
			// The minus one in avance makes the first step past the arrival cell land on
			// fichaComienzoFinal itself.
			if(pos_celda+tirada>fichaLlegada(id_jug)){			
				
				int avance=pos_celda+tirada-fichaLlegada(id_jug)-1;
				
				if(fichaComienzoFinal(id_jug)+avance>fichaFinalFinal(id_jug)){
					int excedente=fichaComienzoFinal(id_jug)+avance-fichaFinalFinal(id_jug)-1;
					if(excedente==0)
						destino=-2;//sale exacta 
				}
				else		
					destino=fichaComienzoFinal(id_jug)+avance;
			}
			else{
				if(pos_celda+tirada>68){
					destino=pos_celda+tirada-68;
				}
				else{
					destino=pos_celda+tirada;			
				}
			}
		}
	return destino;
	}
	
	/**
	 * Lists the cells for the same move as casillaDestino, starting with pos_celda, so a normal
	 * move yields tirada+1 entries. Exits and overshoots yield an empty list. AZUL from 15 with 5
	 * gives 15,16,17,76,77,78; from 66 with 5 it gives 66,67,68,1,2,3.
	 */
	public ArrayList<Integer> caminoDestino(int pos_celda, int tirada, int id_jug){
		//SUMA CASILLA POSICION+1 RECORRE FALSO CIRCULO
		ArrayList<Integer> res=new ArrayList<Integer>();
		
		if(pos_celda>=fichaComienzoFinal(id_jug)){
			if(pos_celda+tirada>fichaFinalFinal(id_jug)){
				int pos_llegada=pos_celda+tirada;
				int excedente=pos_llegada-fichaFinalFinal(id_jug)-1;
				if(excedente==0){
					res=new ArrayList<Integer>();
				}
				else
					res=new ArrayList<Integer>();	
			}
			else{
				for(int i=pos_celda;i<=pos_celda+tirada;i++){
					res.add(i);
				}
			}
		}
		else
		if(id_jug==1 && tirada==20 && (pos_celda==68 || pos_celda==67 || pos_celda==66)){
			if(pos_celda==68){
				int j=0;
				for(int i=pos_celda;i<=68;i++){
					res.add(i);
					j++;
				}
				for(int i=1;i<=fichaLlegada(id_jug);i++){
					res.add(i);
					j++;
				}
				int pos_final=fichaComienzoFinal(id_jug);
				// j counts the ring cells already added, including the start. From 68, j reaches
				// 18, so the loop adds 76,77,78.
				for(int i=j;i<=tirada;i++){
					res.add(pos_final);
					pos_final++;
				}
			}else
				if(pos_celda==67){
					int j=0;
					for(int i=pos_celda;i<=68;i++){
						res.add(i);
						j++;
					}
					for(int i=1;i<=fichaLlegada(id_jug);i++){
						res.add(i);
						j++;
					}
					int pos_final=fichaComienzoFinal(id_jug);
					for(int i=j;i<=tirada;i++){
						res.add(pos_final);
						pos_final++;
					}
				}else
					if(pos_celda==66){
					int j=0;
					for(int i=pos_celda;i<=68;i++){
						res.add(i);
						j++;
					}
					for(int i=1;i<=fichaLlegada(id_jug);i++){
						res.add(i);
						j++;
					}
					int pos_final=fichaComienzoFinal(id_jug);
					for(int i=j;i<=tirada;i++){
						res.add(pos_final);
						pos_final++;
					}
				}
		}
		else
		if(pos_celda>fichaLlegada(id_jug)){				
			
			if(pos_celda+tirada>68){
				
				int exced=pos_celda+tirada-68;
				for(int i=pos_celda;i<=68;i++){
					res.add(i);
				}
				for(int i=1;i<=exced;i++){
					res.add(i);
				}
			}
			else{
				for(int i=pos_celda;i<=pos_celda+tirada;i++){
					res.add(i);
				}						
			}
		}
		else{
			if(pos_celda+tirada>fichaLlegada(id_jug)){			
				int avance=pos_celda+tirada-fichaLlegada(id_jug)-1;
				
				if(fichaComienzoFinal(id_jug)+avance>fichaFinalFinal(id_jug)){
					int excedente=fichaComienzoFinal(id_jug)+avance-fichaFinalFinal(id_jug)-1;
					if(excedente==0){
						res=new ArrayList<Integer>();
					}
					else
						res=new ArrayList<Integer>();
				}
				else{
					for(int i=pos_celda;i<=fichaLlegada(id_jug);i++){
						res.add(i);
					}	
					for(int i=fichaComienzoFinal(id_jug);i<=fichaComienzoFinal(id_jug)+avance;i++){
						res.add(i);
					}
				}
			}
			else{
				if(pos_celda+tirada>68){
					
					int exced=pos_celda+tirada-68;
					for(int i=pos_celda;i<=68;i++){
						res.add(i);
					}
					for(int i=1;i<=exced;i++){
						res.add(i);
					}
				}
				else{
					for(int i=pos_celda;i<=pos_celda+tirada;i++){
						res.add(i);
					}					
				}
			}
		}
	return res;
	}

	/**
	 * Index 0 is skipped because it is the moving piece's own cell. A middle cell blocks only if
	 * it holds more than one piece and numFichasCeldaMismoColor is true. The landing cell blocks
	 * whenever it already holds two or more pieces of any colour.
	 */
	public boolean hayMuroCamino(ArrayList<Integer> camino){
		boolean hay_muro=false;
		for(int i=1; i<camino.size() && !hay_muro;i++){
			
			//la salida exacta no se comprueba
			if(camino.get(i)!=-2){
			
				if(i!=camino.size()-1){
					if(numFichasCelda(camino.get(i))>1 && numFichasCeldaMismoColor(camino.get(i)))
					hay_muro=true;
				}
				else{
					if(numFichasCelda(camino.get(i))>1)
					hay_muro=true;
				}
			}
		}
		return hay_muro;
	}
	
	
	/**
	 * Start cells are 17 apart. Each arrival cell in fichaLlegada lies 5 before its colour's
	 * start, with AMARILLO wrapping to 68.
	 */
	public int fichaSalida(int id_jug){
		int pos_salida=-1;
		if(colores_2[id_jug]==colores.AMARILLO){
			pos_salida=5;
		}
		else
			if(colores_2[id_jug]==colores.AZUL){
				pos_salida=22;
			}
			else
				if(colores_2[id_jug]==colores.ROJO){
					pos_salida=39;
				}
				else
					if(colores_2[id_jug]==colores.VERDE){
						pos_salida=56;
					}
		return pos_salida;
	}
	public int fichaLlegada(int id_jug){
		int pos_llegada=-1;
		if(colores_2[id_jug]==colores.AMARILLO){
			pos_llegada=68;
		}
		else
			if(colores_2[id_jug]==colores.AZUL){
				pos_llegada=17;
			}
			else
				if(colores_2[id_jug]==colores.ROJO){
					pos_llegada=34;
				}
				else
					if(colores_2[id_jug]==colores.VERDE){
						pos_llegada=51;
					}
		return pos_llegada;
	}
	/**
	 * Each final stretch has seven cells, for example AMARILLO 69..75. The stretches sit end to
	 * end from 69 to 96, so they never overlap the ring.
	 */
	public int fichaFinalFinal(int id_jug){
		int pos_final=-1;
		
		if(colores_2[id_jug]==colores.AMARILLO){
			pos_final=75;
		}
		else
			if(colores_2[id_jug]==colores.AZUL){
				pos_final=82;
			}
			else
				if(colores_2[id_jug]==colores.ROJO){
					pos_final=89;
				}
				else
					if(colores_2[id_jug]==colores.VERDE){
						pos_final=96;
					}
		return pos_final;

	}
	
	public int fichaComienzoFinal(int id_jug){
		int pos_comienzo_final=-1;
		if(colores_2[id_jug]==colores.AMARILLO){
			pos_comienzo_final=69;
		}
		else
			if(colores_2[id_jug]==colores.AZUL){
				pos_comienzo_final=76;
			}
			else
				if(colores_2[id_jug]==colores.ROJO){
					pos_comienzo_final=83;
				}
				else
					if(colores_2[id_jug]==colores.VERDE){
						pos_comienzo_final=90;
					}
	return pos_comienzo_final;
	}
	
	/**
	 * Stops at the first player whose four pieces are all at -2.
	 */
	public boolean hayGanador(){
		boolean hay=false;
		for(int i=0; i<4 && !hay;i++){
			int fichas_fuera=0;
			for(int e=0; e<4 && !hay;e++){
				if(fichas[i][e].pos==-2){
					fichas_fuera++;
				}
			}
			if(fichas_fuera==4){
				hay=true;
			}
		}
		return hay;
	}
	
	public boolean tieneEnCasa(int id_jug){
		boolean tiene=false;
		for(int i=0;i<4;i++){
			if(fichas[id_jug][i].pos==-1){
				tiene=true;
			}
		}
		return tiene;
	}
	/**
	 * A destination of -2 (exact exit) counts as possible; only an overshoot of -1 excludes a
	 * piece. dameFichasFueraPosible applies the same test per piece.
	 */
	public boolean tieneFueraPosible(int id_jug, int tirada){
		boolean tiene=false;
		for(int i=0;i<4;i++){
			if(fichas[id_jug][i].pos!=-1 && fichas[id_jug][i].pos!=-2){
				if(casillaDestino(fichas[id_jug][i].pos, tirada, id_jug)!=-1){
					tiene=true;
				}
			}
		}
		return tiene;
	}
	
	/**
	 * True only when the roll passes the arrival cell and ends more than 8 beyond the last final
	 * cell. For AZUL from 15 with 20: fuera=18, 76+17=93, excedente=11, so the result is true.
	 * With 12 the excedente is 3, so the result is false.
	 */
	public boolean sePasaRectaFinal(int id_jug, int pos_fic, int tir){
		boolean se_pasa=true;
		if(pos_fic+tir>fichaLlegada(id_jug)){
			int fuera=pos_fic+tir-fichaLlegada(id_jug);
			if((fichaComienzoFinal(id_jug)+fuera-1)>fichaFinalFinal(id_jug)){
				int excedente=fichaComienzoFinal(id_jug)+fuera-1-fichaFinalFinal(id_jug);
				if(excedente<=8)
					se_pasa=false;
					
			}else
				se_pasa=false;						
		}else
			se_pasa=false;
		return se_pasa;
	}
	
	/**
	 * Later matches overwrite earlier ones, so this returns the highest-indexed piece at home, or
	 * -1.
	 */
	public int dameFichaCasa(int id_jug){
		int ficha_casa=-1;
		for(int i=0;i<4;i++){
			if(fichas[id_jug][i].pos==-1){
				ficha_casa=i;
			}
		}
		return ficha_casa;
	}
	
	
	public int[] dameFichasFueraPosible(int id_jug, int tirada){
		int[]fichas_mov={0,0,0,0};
		for(int i=0;i<4;i++){
			if(fichas[id_jug][i].pos!=-1 && fichas[id_jug][i].pos!=-2){
				if(casillaDestino(fichas[id_jug][i].pos, tirada, id_jug)!=-1){
					fichas_mov[i]=1;
				}
			}
		}
		
		return fichas_mov;
	}
	
	/**
	 * True only for exactly two pieces of any colour; three or more give false.
	 */
	public boolean hayMuro(int pos){
		boolean hay_muro=false;
		int fichas_cas=0;
		for(int i=0; i<4; i++){
			for(int o=0; o<4; o++){
				if((fichas[i][o]).pos==pos){
					fichas_cas++;
				}
			}
		}
		if(fichas_cas==2)
			hay_muro=true;
		
		return hay_muro;
	}
	
	/**
	 * Together with numFichasCeldaDistinto, this always sums to numFichasCelda for the same pos.
	 */
	public int numFichasCeldaIgual(int pos, colores col){
		int fichas_cas=0;
		for(int i=0; i<4; i++){
			for(int o=0; o<4; o++){
				if(fichas[i][o].pos==pos && fichas[i][o].color==col){
					fichas_cas++;
				}
			}
		}
		return fichas_cas;
	}
	
	public int numFichasCeldaDistinto(int pos, colores col){
		int fichas_cas=0;
		for(int i=0; i<4; i++){
			for(int o=0; o<4; o++){
				if(fichas[i][o].pos==pos && fichas[i][o].color!=col){
					fichas_cas++;
				}
			}
		}
		return fichas_cas;
	}
	
	/**
	 * Returns the first match in player-then-piece order, or null.
	 */
	public DTOficha fichaCeldaDistinto(int pos, colores col){
		DTOficha fic=null;
		for(int i=0; i<4 && fic==null; i++){
			for(int o=0; o<4 && fic==null; o++){
				if(fichas[i][o].pos==pos && fichas[i][o].color!=col){
					fic=fichas[i][o];
				}
			}
		}
		return fic;
	}
	
	public int numFichasCelda(int pos){
		int fichas_cas=0;
		for(int i=0; i<4; i++){
			for(int o=0; o<4; o++){
				if(fichas[i][o].pos==pos){
					fichas_cas++;
				}
			}
		}
		return fichas_cas;
	}
	
	/**
	 * Skips pieces whose pos_celda is -1 and returns -1 when none qualifies.
	 */
	public int posFichaCelda(int pos){
		int pos_res=-1;
		for(int i=0; i<4 && pos_res==-1; i++){
			for(int o=0; o<4 && pos_res==-1; o++){
				if((fichas[i][o].pos==pos) && fichas[i][o].pos_celda!=-1){
					pos_res= fichas[i][o].pos_celda;
				}
			}
		}
		return pos_res;
	}
	
	public int numFichasFuera(int id_jug){
		int fichas_fuera=0;
		for(int i=0;i<4;i++){
			if(fichas[id_jug][i].pos==-2){
				fichas_fuera++;
			}
		}
		return fichas_fuera;
	}
	
	/**
	 * The first piece found at pos fixes col. The result is true only if a later piece there has
	 * that same colour.
	 */
	public boolean numFichasCeldaMismoColor(int pos){
		boolean hay_muro=false;
		colores col=null;
		for(int i=0; i<4; i++){
			for(int o=0; o<4; o++){
				if(fichas[i][o].pos==pos && col==null){
					 col=fichas[i][o].color;
				}
				else if(fichas[i][o].pos==pos && col==fichas[i][o].color){
					hay_muro=true;
				}
			}
		}
		return hay_muro;
	}
	
	public boolean tieneAlgunaPosible(){
		boolean tiene=false;
		for(int i=0;i<4;i++){
			if(pos_posibles[i]!=-1){
				tiene=true;
			}
		}
		return tiene;
	}
	/**
	 * Returns the last index not equal to -1. pos_posibles needs four entries and is not allocated
	 * here.
	 */
	public int dameAlgunaPosible(){
		int ficha_res=-1;
		for(int i=0;i<4;i++){
			if(pos_posibles[i]!=-1){
				ficha_res=i;
			}
		}
		return ficha_res;
	}

	public int numMovimientosPosibles(){
		int mov_pos=0;
		for(int i=0;i<4;i++){
			if(pos_posibles[i]!=-1){
				mov_pos++;
			}
		}
		return mov_pos;
	}
	
	/**
	 * The else-if groups give the same result as one chain, because at most one equality can hold.
	 * The safe cells are the starts, the arrivals, and 12, 29, 46 and 63.
	 */
	public boolean esSeguro(int pos){
		boolean es_seguro=false;
		if(pos==5)
			es_seguro=true;
		else
		if(pos==12)
			es_seguro=true;
		if(pos==17)
			es_seguro=true;
		else
		if(pos==22)
			es_seguro=true;
		else
		if(pos==29)
			es_seguro=true;
		if(pos==34)
			es_seguro=true;
		else
		if(pos==39)
			es_seguro=true;
		else
		if(pos==46)
			es_seguro=true;
		if(pos==51)
			es_seguro=true;
		else
		if(pos==56)
			es_seguro=true;
		else
		if(pos==63)
			es_seguro=true;
		if(pos==68)
			es_seguro=true;
			
		return es_seguro;
	}
	
	public boolean tieneAlgunaPosiblePos(int id,int pos_ficha){
		boolean tiene=false;
		for(int i=0;i<4;i++){
			if(pos_fichas[id][i]==pos_ficha){
				tiene=true;
			}
		}
		return tiene;
	}
	
	/**
	 * Only allocates the 4x4 array. Every DTOficha and every colores_2 entry must be set before
	 * the board queries dereference them.
	 */
	public Partida(){
		fichas=new DTOficha[4][4];
		
	}

}
