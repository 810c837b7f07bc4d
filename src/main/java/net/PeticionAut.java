package net;

import java.util.HashMap;

import ui.V_Splash;

/**
 * Autenticacion del usuario guardado: envia los datos y pasa la respuesta a V_Splash.respuestaAut.
 */
public class PeticionAut extends Peticion {

	private V_Splash splash;
	
	public PeticionAut(HashMap<String, String> data, V_Splash splash) {
		super(data);
		this.splash = splash;
	}

	@Override
	protected void onPostExecute(String respuesta) {
		splash.respuestaAut(respuesta, error);
	}
}
