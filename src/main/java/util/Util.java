/*
 * Collects helper code for the game. It covers hashing and e-mail checks, random numbers and
 * codes, connectivity checks, timestamps, and a timed penalty kept in preferences. An instance
 * also pushes the stored player identity to the score service in the background and saves the
 * returned point totals. The constructor sets the static server fields used by
 * actualizaPuntuacionActual, so an instance must exist before that request is built.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

import com.txl.parchis.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Util {

	public enum colores {AMARILLO, AZUL, ROJO, VERDE};
	
	/**
	 * Penalty length in seconds: 5*60 = 300, that is five minutes.
	 */
	private int TIEMPO_BANNED = 5*60;
	private AsyncHttpPost asyncHttpPost;
	private Context context;
		
	/**
	 * Static fields, so each new Util overwrites the values for all instances.
	 */
	static String ip;
	static String DOMINIO;
	static String SRV_CLUB_SCORE_INCREMENT;
	static int ID_GAME;
		
	public Util(Context context) {
		super();
		this.context = context;
		// Obtengo datos básicos de servidor.
		ID_GAME = Integer.valueOf(this.context.getString(R.string.id_juego));
		ip = this.context.getString(R.string.host_ip);
		DOMINIO = "http://"+ip+":8080";	 
		SRV_CLUB_SCORE_INCREMENT = context.getString(R.string.srv_club_score_increment);
	}

	public static int VERSION_CODE = 5;
	
	public String md5(String in) {
	    MessageDigest digest;
	    try {
	        digest = MessageDigest.getInstance("MD5");
	        digest.update(in.getBytes());
	        byte[] a = digest.digest();
	        int len = a.length;
	        // Capacity is twice the digest length, since each byte adds at most two hex
	        // characters.
	        StringBuilder sb = new StringBuilder(len << 1);
	        // Cada byte en hexadecimal, sin ceros a la izquierda
	        for (int i = 0; i < len; i++) {
	            // Bytes below 0x10 add a single character (0x0a gives "a"), so the result can be
	            // shorter than 32 characters.
	            sb.append(Integer.toHexString(a[i] & 0xff));
	        }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	
	public boolean mailCorrecto(String mail){
		 
		return Pattern.compile("^\\D.+@.+\\.[a-z]+")
				 				.matcher(mail).matches() ? true : false;
	}
	
	public static int aleatorio(int min, int max){
		Random f = new Random();
		// Both bounds are inclusive: aleatorio(1,6) returns nextInt(6)+1, a value from 1 to 6. If
		// max is less than min, nextInt gets a bound of 0 or less and throws
		// IllegalArgumentException.
		return (f.nextInt(max - min + 1) + min);
	}
	
	@SuppressWarnings("deprecation")
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) 
	    							this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A network that is still connecting counts as online.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	public static boolean isOnline(Context c) {
	    ConnectivityManager cm = (ConnectivityManager) 
	    		c.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	/** 
	 * Devuelve un Long con el timestamp actual del sistema en milisegundos
	 *
	 * 
	 * @return Long con el timestamp actual del sistema en milisegundos
	 */
	public static Long getTimestampLong() {
	    return System.currentTimeMillis();
	}	
	
	/** 
	 * Devuelve un string con el timestamp actual del sistema en segundos
	 *
	 * 
	 * @return String con el timestamp actual del sistema en segundos
	 */
	public static String getTimestamp() {
	    // Whole seconds as decimal text; penalizado and minutosPenalizacion parse it back with
	    // Long.valueOf.
	    return new Long(System.currentTimeMillis() / 1000).toString();
	}
	
	public static String generaCodigo() {
		String[] aleatorio = {"0","1","2","3","4","5","6","7","8","9"};
		String codigo = "";
		Random rand;
		int i,num;

		for (i=0;i<4;i++) {
			rand = new Random();
			// num runs from 1 to 10 and is used as num-1, so each of the four positions gets one
			// digit from 0 to 9. Because the result is text, leading zeros stay, as in "0427".
			num=rand.nextInt(10)+1;
			codigo = codigo + aleatorio[0 + num - 1];
		}
		return codigo;
	}
	
	public static boolean validMail(String mail){	
	    return Pattern.compile("^\\D.+@.+\\.[a-z]+")
	    						.matcher(mail).matches() ? true : false;
	}
	
	/**
	 * Reads time_banned only when the flag is 1, and penaliza always writes both together. Only
	 * strictly more than 300 seconds clears the flag: banned at 1000 and checked at 1300, it is
	 * still penalised; at 1301 it is cleared and false is returned.
	 */
	public boolean penalizado(SharedPreferences pref) {
		if (pref.getInt("penalizado", 0) == 1) {
			String timestamp = Util.getTimestamp();
			String time_banned = pref.getString("time_banned", "");
			long leftTime = Long.valueOf(timestamp)-Long.valueOf(time_banned);
			if (leftTime > TIEMPO_BANNED) {
				// Ya no estoy penalizado
				Editor editor = pref.edit();
				editor.putInt("penalizado", 0);
				editor.commit();
				return false;
			} else {
				return true;
			}
		} else {			
			return false;
		}
	}
	
	public void penaliza(SharedPreferences pref) {
		Editor editor = pref.edit();
		editor.putInt("penalizado",1);
		editor.putString("time_banned", Util.getTimestamp());
		editor.commit();
	}
	
	/**
	 * Works out whole minutes left with truncating division. With 130 s elapsed, 300-130 = 170
	 * gives 2 minutes. After expiry the value turns negative, so 400 s elapsed gives -100/60 = -1.
	 */
	public int minutosPenalizacion(SharedPreferences pref) {
		int pendiente = TIEMPO_BANNED;
		String timestamp = Util.getTimestamp();
		String time_banned = pref.getString("time_banned", "");
		long leftTime = Long.valueOf(timestamp)-Long.valueOf(time_banned);
		pendiente = pendiente-(int)leftTime;
		return pendiente/60;
	}
	
	public long puntuacionActual(SharedPreferences pref) {
		return pref.getLong("points_month", 0);
	}
	
	public void actualizaPuntuacionActual(SharedPreferences pref) {
		HashMap<String, String> postData;
		postData = new HashMap<String, String>();
		postData.put("nick", pref.getString("nombre", "jug"));
        postData.put("api_key", pref.getString("api_key", "aassddff"));
        postData.put("id_game", ""+ID_GAME);
        postData.put("id_user", ""+pref.getLong("id_user", 0));        
        // A request still running is cancelled first, so at most one score update from this
        // instance is in flight.
        if (asyncHttpPost != null) {
        	asyncHttpPost.cancel(true);
        } 
        // tipo 1 is the only value that onPostExecute acts on; it stores the returned totals in
        // this same preferences object.
        asyncHttpPost = new AsyncHttpPost(postData, 1, pref);    
        asyncHttpPost.execute(DOMINIO+SRV_CLUB_SCORE_INCREMENT);	
	}
	
	public String getDeviceId() {
	    return Settings.System.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * An inner class, so each task holds a reference to the Util that created it.
	 */
	public class AsyncHttpPost  extends AsyncTask<String, String, String> {
		
		private HashMap<String, String> mData = null;// post data
		private boolean error = false;
		private int tipo;
		SharedPreferences pref;
	    /**
	     * constructor
	     */
	    public AsyncHttpPost(HashMap<String, String> data, int tipo, SharedPreferences pref) {
	        mData = data;
	        error = false;
	        this.tipo = tipo;
	        this.pref = pref;
	    }

	    /**
	     * background
	     */
	    @Override
	    protected String doInBackground(String... params) {
	        String str = "";
	        HttpParams httpParameters = new BasicHttpParams();
	        /* Establecer el tiempo de espera de conexión para esta hora de espera en milisegundos*/
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
    	    /* Establecer tiempo para esperar los datos - en tiempo de espera de milisegundos */
	        HttpConnectionParams.setSoTimeout(httpParameters, 5000);

	        HttpClient client = new DefaultHttpClient(httpParameters);
	        
	        HttpPost post = new HttpPost(params[0]);
	        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	        
	        Set<String> keys = mData.keySet();
	        for( String key : keys )
	        {
	            // Populate the list of parameters to pass to the server
	            // with the parameters from the HashMap
	            postParameters.add(new BasicNameValuePair(key, mData.get(key)));
	        }

	        HttpResponse response;
	        try {
	            // The map entries are sent form-encoded in UTF-8, in the map's iteration order.
	            post.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
	            try {
	                response = client.execute(post);
	                HttpEntity responseEntity = response.getEntity();
	                str = EntityUtils.toString(responseEntity);
	            } catch (ClientProtocolException e) {
	                e.printStackTrace();
	                error = true;
	            } catch (IOException e) {
	                e.printStackTrace();
	                error = true;
	            }

	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	            error = true;
	        }
	        // After any caught exception the body stays as the empty string it started as.
	        return str;
	    }

	    /**
	     * on getting result
	     */
	    @Override
		protected void onPostExecute(String respuesta) {
	        if (tipo == 1) {
	        	Object jres = respuesta == null ? null : JSONValue.parse(respuesta);
	        	if (jres instanceof JSONObject) {
	    	        JSONObject jobj = (JSONObject) jres;
	    	        // String.valueOf turns a missing "exito" into the text "null" rather than
	    	        // throwing, so only an explicit true stores the points.
	    	        String exito = String.valueOf(jobj.get("exito"));
					if (exito.equals("true")) {
						// Leo la respuesta
						long points_month = Long.valueOf(jobj.get("points_month").toString());
						long points_total = Long.valueOf(jobj.get("points_total").toString());
						// Guardo las puntuaciones en preferences
						Editor editor = pref.edit();
						editor.putLong("points_month", points_month);
						editor.putLong("points_total", points_total);
						editor.commit();
					}
	        	}
	        }
	    }
	}
	
	/**
	 * Joins the items in order inside brackets, so ["3","5"] gives "[3,5]". The list must hold at
	 * least one item, because get(0) throws IndexOutOfBoundsException on an empty list.
	 */
	public String generaCadena(ArrayList<String> listaProgreso) {
		String cadena = "[";
		cadena+=listaProgreso.get(0);
		for (int i = 1; i < listaProgreso.size();i++) {
			cadena+=","+listaProgreso.get(i);
		}
		cadena+="]";
		return cadena;
	}

}
