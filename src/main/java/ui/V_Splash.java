/*
 * Chooses the first screen path at launch: it reads the server address and game id from resources,
 * goes full screen, and loads the app's private preferences. If the stored "logged" flag is 0 it
 * continues as a guest after half a second. Otherwise it posts an authentication request and
 * respuestaAut picks the exit. Both exits open V_Principal with a fade and close this activity;
 * the logged-in exit first stores the returned profile in preferences.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.txl.parchis.R;

import java.util.HashMap;

import net.PeticionAut;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.Util;

public class V_Splash extends Activity {
	
	/**
	 * Static and package-visible; onCreate fills these before any timer is posted, and peticionAut
	 * reads them to build the request URL.
	 */
	static String ip;
	static String DOMINIO;
	static String SRV_CLUB_AUT;
	static int ID_GAME;
	
	@SuppressWarnings("unused")
	private int myWidth;
	@SuppressWarnings("unused")
	private int myHeight;
	private SharedPreferences pref;
    	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   // Obtengo datos básicos de servidor.
	   ID_GAME = Integer.valueOf(getString(R.string.id_juego));
	   ip = getString(R.string.host_ip);
	   DOMINIO = "http://"+ip+":8080";	 
	   SRV_CLUB_AUT  = getString(R.string.srv_club_aut);
	   	   
	   // The window feature has to be requested before setContentView, or Android rejects the
	   // request at runtime.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	   			            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   setContentView(R.layout.v_splash);
			
	   DisplayMetrics metrics = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(metrics);
	   myHeight = metrics.heightPixels;
	   myWidth = metrics.widthPixels;
	   
	   // Every later method reads and writes this same preferences object, so it must be assigned
	   // before the timers below can fire.
	   pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
	       
	   init();
	   adjust();
	   
	   // A missing key also reads as 0, so a first launch takes the guest path.
	   if (pref.getInt("logged", 0) == 0) {
			// Activo temporizador
			new Handler().postDelayed(new Runnable(){
				public void run() {
					goPrincipalInvitado();
				}
			}, 500);
		} else {
			// Activo temporizador
			new Handler().postDelayed(new Runnable(){
				public void run() {
					peticionAut();
				}
			}, 100);			
		}
	   
	}
	    
    @Override
	public void onStart() {
    	super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Resets the session to a guest: it clears uuid and sets logged to 0. The name becomes
	 * "invitado" plus four random digits, for example "invitado0427". commit writes synchronously
	 * before the next screen starts.
	 */
	private void goPrincipalInvitado() {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uuid", "");
		editor.putString("nombre", "invitado"+Util.generaCodigo());
		editor.putInt("logged", 0); 
		editor.commit();
		startActivity(new Intent(getApplicationContext(),V_Principal.class));
		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	    // finish removes the splash, so Back from V_Principal does not return here.
	    finish();
	}
	
	private void goPrincipalLogged() {
		// Abro ventana principal
		startActivity(new Intent(getApplicationContext(),V_Principal.class));
		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	    finish();
	}
	
	/**
	 * Offline devices skip the network and go straight to the guest exit. When no name or key is
	 * stored, the request uses the defaults "jug" and "aassddff".
	 */
	public void peticionAut() {
		Boolean web = Util.isOnline(getApplicationContext());
		if (web == true) {
			HashMap<String, String> postData;
			postData = new HashMap<String, String>();
			postData.put("nick", pref.getString("nombre", "jug"));
	        postData.put("api_key", pref.getString("api_key", "aassddff"));
	        postData.put("id_game", ""+ID_GAME);
	        PeticionAut  peticionAut = new PeticionAut(postData,this);
	        peticionAut.execute(DOMINIO+SRV_CLUB_AUT);
		} else{
			goPrincipalInvitado();
		}
	}
	
	public void respuestaAut(String respuesta, boolean error) {
		
		// A transport error, a null body or text that does not parse to a JSON object all lead to
		// the guest exit, as does a reply lacking "exito" or "error".
		Object jres = error || respuesta == null ? null : JSONValue.parse(respuesta);
		if (!(jres instanceof JSONObject) || ((JSONObject) jres).get("exito") == null
				|| ((JSONObject) jres).get("error") == null) {
			goPrincipalInvitado();
		} else {
			JSONObject jobj = (JSONObject) jres;
	        String exito = jobj.get("exito").toString();
	        Integer.valueOf(jobj.get("error").toString());
        
	        // exito is compared as text, so both a JSON boolean true and the string "true" count
	        // as success.
	        if (exito.equals("true")) {     	
	        	String api_key = jobj.get("api_key").toString();
	    		int image = Integer.valueOf(jobj.get("avatar").toString());
	    		long id_user = Long.valueOf(jobj.get("id_user").toString());
	    		String nick = jobj.get("nick").toString();
	    		long puntos_mes = Long.valueOf(jobj.get("points_month").toString());
	    		long puntos_total = Long.valueOf(jobj.get("points_total").toString());	   		
	    		// Guardo datos en preferences
	    		SharedPreferences.Editor editor = pref.edit();
	    		editor.putString("api_key", api_key); 
	    		editor.putString("nombre", nick); 
	    		editor.putInt("ima", image);
	    		editor.putLong("id_user", id_user);
	    		// Setting logged to 1 makes the next launch take the authentication path again.
	    		editor.putInt("logged", 1); 
	    		editor.putLong("points_month", puntos_mes);
	    		editor.putLong("points_total", puntos_total);
	    		editor.commit();

	    		goPrincipalLogged();
	    	} else {
	    		goPrincipalInvitado();
	    	}
		}
	}

	private void init() {}
	private void adjust() {}

}
