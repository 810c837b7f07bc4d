package dto;

/**
 * Lo conseguido hasta ahora en el nivel actual del modo aventura.
 */
public class DTOresnivel {
	public int num_manos;
	public int puntos;
	public int dif_puntos;
	public int ncomer;
	
	public DTOresnivel(int num_manos, int puntos, int dif_puntos, int ncomer) {
		this.num_manos = num_manos;
		this.puntos = puntos;
		this.dif_puntos = dif_puntos;
		this.ncomer = ncomer;
	}
}
