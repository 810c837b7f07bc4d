package net;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

import ui.V_Mesa;

/**
 * Peticion al servidor de la mesa; tipo dice a V_Mesa.respuestaPull cual fue (0 pull,
 * 1 decision, 2 mensaje, 3 salir, 4 termina).
 */
public class PeticionPullMesa extends AsyncTask<String, String, String> {

	private HashMap<String, String> mData;
	private V_Mesa mesa;
	private int tipo;
	private boolean error = false;
	
	public PeticionPullMesa(HashMap<String, String> data, V_Mesa mesa, int tipo) {
		this.mData = data;
		this.mesa = mesa;
		this.tipo = tipo;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			return PeticionAut.post(params[0], mData);
		} catch (IOException e) {
			e.printStackTrace();
			error = true;
			return "";
		}
	}

	@Override
	protected void onPostExecute(String respuesta) {
		mesa.respuestaPull(respuesta, error, tipo);
	}
}
