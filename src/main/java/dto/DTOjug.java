/*
 * Player data for one list row; the list adapters draw an ima of -1 as a shadow instead of an
 * avatar.
 */
package dto;

public class DTOjug {
	public String nombre;
	public int ima;
	public String id;
	public int listo;
	public int puntos;
	
	public DTOjug(String nombre, int ima, String id, int listo, int puntos) {
		this.nombre = nombre;
		this.ima = ima;
		this.id = id;
		this.listo = listo;
		this.puntos = puntos;
	}
}
