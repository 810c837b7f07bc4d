/*
 * One chat line; ChatItemAdapter shows an ima of -1 as the shadow image.
 */
package dto;

public class DTOmensajes {
	public String nombre;
	public int ima;
	public String mensaje;
	
	public DTOmensajes(String nombre, int ima, String mensaje) {
		this.nombre = nombre;
		this.ima = ima;
		this.mensaje = mensaje;
	}
}
