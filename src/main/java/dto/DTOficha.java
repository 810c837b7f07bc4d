package dto;

import android.widget.ImageView;

import util.Util.colores;

public class DTOficha {
	public colores color;
	public int pos;//-1 casa, -2 meta, 1-96 tablero
	public boolean seleccionada;
	public int pos_celda;//-1 sin colocar, 0 o 1 lado de la celda
	public ImageView view;//imagen de la ficha en el tablero
	
	public DTOficha(colores color, int pos, boolean seleccionada, int pos_celda) {
		this.color = color;
		this.pos = pos;
		this.seleccionada = seleccionada;
		this.pos_celda = pos_celda;
	}
}
