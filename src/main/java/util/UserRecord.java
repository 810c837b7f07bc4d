/*
 * Plain record of one player's name, position, avatar and points, all held as public string fields
 * set by the constructor.
 */
package util;

public class UserRecord {
	public String nombre;
	public String posicion;
	public String avatar;
	public String puntos;
	
	public UserRecord(String nombre, String posicion, String avatar, String puntos) {
		this.nombre = nombre;
		this.posicion = posicion;
		this.avatar = avatar;
		this.puntos = puntos;
	}
}
