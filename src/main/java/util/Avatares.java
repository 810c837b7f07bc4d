package util;

import com.txl.parchis.R;

public class Avatares {
	
	// Nombres de los jugadores de la maquina
	public static final String[] NOMBRE_HOMBRES = {"Pepe", "Manolo", "Antonio", "Paco", "Juan", "Luis"};
	public static final String[] NOMBRE_MUJERES = {"Maria", "Carmen", "Lola", "Pilar", "Rosa", "Elena"};
	
	// Avatares de hombre y de mujer (numeros que acepta getAvatar)
	public static final int[] ava_hombre = {0, 2, 4, 6};
	public static final int[] ava_mujer = {1, 3, 5, 7};
	
	private static final int[] AVATARES = {R.drawable.avatar0, R.drawable.avatar1, R.drawable.avatar2,
		R.drawable.avatar3, R.drawable.avatar4, R.drawable.avatar5, R.drawable.avatar6, R.drawable.avatar7};
	
	/**
	 * Imagen del avatar n; un numero fuera de la lista da el primero.
	 */
	public static int getAvatar(int n) {
		if (n < 0 || n >= AVATARES.length) {
			return AVATARES[0];
		}
		return AVATARES[n];
	}
	
	/**
	 * 0 hombre, 1 mujer, al azar.
	 */
	public static int generaGenero() {
		return Util.aleatorio(0, 1);
	}
}
