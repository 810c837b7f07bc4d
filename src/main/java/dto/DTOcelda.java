package dto;

import android.widget.RelativeLayout;

public class DTOcelda {
	public RelativeLayout rel_ficha;//vista de la celda donde se pintan las fichas
	public int bloque_celda;//brazo del tablero (0-3)
	public int num_celda;
	
	public DTOcelda(RelativeLayout rel_ficha, int bloque_celda, int num_celda) {
		this.rel_ficha = rel_ficha;
		this.bloque_celda = bloque_celda;
		this.num_celda = num_celda;
	}
}
