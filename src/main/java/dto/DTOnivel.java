/*
 * Carries the targets of one adventure level as public fields, set through a constructor whose
 * parameter order matches the field order; the class itself checks nothing.
 */
package dto;

/**
 * Condiciones de un nivel del modo aventura; -1 es "sin condicion".
 */
public class DTOnivel {
	public int nivel;
	public int num_manos;
	public int dif_puntos;
	public int puntos;
	public boolean reintento;
	public int num_comer;
	public int grupo;
	
	public DTOnivel(int nivel, int num_manos, int dif_puntos, int puntos, boolean reintento,
			int num_comer, int grupo) {
		this.nivel = nivel;
		this.num_manos = num_manos;
		this.dif_puntos = dif_puntos;
		this.puntos = puntos;
		this.reintento = reintento;
		this.num_comer = num_comer;
		this.grupo = grupo;
	}
}
