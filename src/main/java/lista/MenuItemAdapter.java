package lista;

import android.content.Context;

import dto.DTOjug;

import java.util.ArrayList;

/**
 * Filas de jugadores del dialogo del menu: las mismas que las de fin de partida.
 */
public class MenuItemAdapter extends JugsItemAdapter {

	public MenuItemAdapter(Context context, int textViewResourceId, ArrayList<DTOjug> jugadores,
							int myHeight, int myWidth) {
		super(context, textViewResourceId, jugadores, myHeight, myWidth);
	}
}
