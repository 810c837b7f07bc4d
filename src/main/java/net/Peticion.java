/*
 * Base for one-shot form POSTs run off the UI thread. execute receives the URL as its single
 * argument, doInBackground sends mData through post, and each subclass supplies onPostExecute to
 * pass the body and the error flag back on the UI thread. post itself is static and blocking, and
 * it throws IOException rather than setting error.
 */
package net;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * POST de los datos como formulario a la direccion que recibe execute, esperando 5 s a conectar y
 * 5 s a los datos. Si falla, la respuesta es "" y error queda a true; onPostExecute la entrega.
 */
public abstract class Peticion extends AsyncTask<String, String, String> {

	private HashMap<String, String> mData;
	/**
	 * This is set only in doInBackground, before the result returns, so onPostExecute sees the
	 * final value.
	 */
	protected boolean error = false;
	
	public Peticion(HashMap<String, String> data) {
		this.mData = data;
	}
	
	/**
	 * A new client is built on every call; the loop follows HashMap key order, so the order of
	 * fields in the body is not fixed.
	 */
	public static String post(String url, HashMap<String, String> data) throws IOException {
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost post = new HttpPost(url);
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		for (String key : data.keySet()) {
			postParameters.add(new BasicNameValuePair(key, data.get(key)));
		}
		// Fields are form-encoded as UTF-8; for example, key nick with value a b becomes nick=a+b.
		post.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
		// The whole body is read as a String whatever the HTTP status code is.
		return EntityUtils.toString(client.execute(post).getEntity());
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// Only the first execute argument is used, as the URL.
			return post(params[0], mData);
		} catch (IOException e) {
			e.printStackTrace();
			error = true;
			return "";
		}
	}
}
