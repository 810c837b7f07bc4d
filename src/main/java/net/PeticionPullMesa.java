package net;

import java.util.HashMap;

import ui.V_Mesa;

/**
 * Peticion al servidor de la mesa; tipo dice a V_Mesa.respuestaPull cual fue (0 pull,
 * 1 decision, 2 mensaje, 3 salir, 4 termina).
 */
public class PeticionPullMesa extends Peticion {

	private V_Mesa mesa;
	private int tipo;
	
	public PeticionPullMesa(HashMap<String, String> data, V_Mesa mesa, int tipo) {
		super(data);
		this.mesa = mesa;
		this.tipo = tipo;
	}

	@Override
	protected void onPostExecute(String respuesta) {
		mesa.respuestaPull(respuesta, error, tipo);
	}
}
