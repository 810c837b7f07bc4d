/*
 * Lobby screen that sends the saved player's details to the game server and, on a successful
 * reply, stores the assigned table and opens V_Mesa. The enter button runs entraSalon, which
 * checks the leave penalty, shows the loading dialog and starts a PeticionSalon. Its onPostExecute
 * hands the reply to respuestaSalon, which dismisses that dialog and then either shows a toast or
 * saves uuid, id_mesa and id_salon before starting V_Mesa. Every view size is a fraction of the
 * screen pixels read in onCreate, and player data travels through the SharedPreferences held in
 * pref.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.txl.parchis.R;

import java.util.HashMap;

import net.Peticion;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.Avatares;
import util.Util;

/**
 * Salon del juego en linea: entra en una mesa y abre V_Mesa.
 */
public class V_Salon extends Activity {

	/**
	 * Server base URL, rebuilt on each onCreate from the host resource with port 8080; entraSalon
	 * appends SRV_PARCHIS to it to form the request address.
	 */
	static String DOMINIO;
	static String SRV_PARCHIS;
	
	/**
	 * These views are looked up in init and resized in adjust, so onCreate must run init before
	 * adjust.
	 */
	private ImageView barra,avatar;
	private TextView tjug;
	private Button bcerrar,bentrar;
	private Dialog dialogCargando;
	private Toast toast;
	/**
	 * Screen size in pixels, read in onCreate; every width, height, margin and text size in this
	 * class is a fraction of these two values.
	 */
	private int myWidth,myHeight;
	/**
	 * Supplies nombre, ima, logged, api_key and uuid for the request, and receives uuid, id_mesa
	 * and id_salon from a successful reply.
	 */
	private SharedPreferences pref;
	private Util util_2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DOMINIO = "http://"+getString(R.string.host_ip)+":8080";
		SRV_PARCHIS = getString(R.string.srv_path);
		
		// Android requires window features to be requested before setContentView and throws if one
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_salon);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		
		pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		util_2 = new Util(getApplicationContext());
		
		// adjust resizes the views that init looks up, so swapping these two calls would hit null
		// fields.
		init();
		adjust();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// V_Mesa puede haber cambiado el usuario (sesion caducada)
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		tjug.setText(pref.getString("nombre", "jug"));
	}
	
	private void init() {
		iniciaToast();
		barra = (ImageView) findViewById(R.id.barra);
		avatar = (ImageView) findViewById(R.id.avatar);
		tjug = (TextView) findViewById(R.id.tjug);
		bcerrar = (Button) findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP triggers the action; ACTION_DOWN just swaps in the pressed
				// drawable. Returning false leaves the event unconsumed, so the Button still
				// receives it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					finish();
				}
				return false;
			}
		});
		bentrar = (Button) findViewById(R.id.bentrar);
		bentrar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bentrar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bentrar.setBackgroundResource(R.drawable.boton_verde_rect);
					// The normal drawable is restored before entraSalon opens the loading dialog
					// over the screen.
					entraSalon();
				}
				return false;
			}
		});
	}
	
	private void adjust() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		// The top bar spans the full width and a fourteenth of the height: a 1080 by 1920 screen
		// gives 1080 by 137 after integer division.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);
		
		// Copying the current params keeps the XML width and height, and then placement relative
		// to the avatar is added.
		params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tjug.setLayoutParams(params);
		// Text size is set in raw pixels at 6 percent of the screen width, so a 1080-pixel width
		// gives 64 px regardless of density.
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug.setTypeface(font);
		
		params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params);
		
		// The division happens before the multiplication, so a 1000-pixel width gives 333*2 = 666,
		// not 667.
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		bentrar.setLayoutParams(params);
		bentrar.setPadding(0, 0, 0, myHeight/60);
		bentrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bentrar.setTypeface(font);
	}
	
	/**
	 * Mientras dura la penalizacion por abandonar una mesa no se puede entrar.
	 */
	private void entraSalon() {
		// While the penalty lasts, no request is sent, and the toast reports the minutes that
		// minutosPenalizacion returns.
		if (util_2.penalizado(pref)) {
			cargaToast(getString(R.string.m_penalizado_1)+" "+util_2.minutosPenalizacion(pref)+" "
					+getString(R.string.m_penalizado_2));
			return;
		}
		// The dialog is created before the request starts because respuestaSalon dismisses it
		// without checking.
		cargaVentanaLoading(getString(R.string.app_name_formal), getString(R.string.l_cargando));
		// Request fields come from preferences, with fallbacks when a key is absent: nombre
		// becomes "jug", and ima and logged become 0, sent as decimal strings.
		HashMap<String, String> datos = new HashMap<String, String>();
		datos.put("service", "entra_salon");
		datos.put("nombre", pref.getString("nombre", "jug"));
		datos.put("ima", ""+pref.getInt("ima", 0));
		datos.put("logged", ""+pref.getInt("logged", 0));
		datos.put("api_key", pref.getString("api_key", "aassddff"));
		datos.put("uuid", pref.getString("uuid", ""));
		// The reply does not arrive here; it comes back through PeticionSalon.onPostExecute into
		// respuestaSalon.
		new PeticionSalon(datos).execute(DOMINIO+SRV_PARCHIS);
	}
	
	private void respuestaSalon(String respuesta, boolean error) {
		dialogCargando.dismiss();
		// An error flag, a null reply or an empty reply skips parsing and leaves jobj null, which
		// leads to the connection toast.
		JSONObject jobj = error || respuesta == null || "".equals(respuesta) ? null
				: (JSONObject) JSONValue.parse(respuesta);
		// String.valueOf accepts both a boolean true and the string "true"; a missing key gives
		// "null" and counts as failure.
		if (jobj == null || !String.valueOf(jobj.get("exito")).equals("true")) {
			cargaToast(getString(R.string.m_conexion));
			return;
		}
		SharedPreferences.Editor editor = pref.edit();
		// The ids are parsed from their text form, so a number 12 becomes "12" and then 12.
		// Everything is committed synchronously before V_Mesa starts, so the new screen can read
		// these values.
		editor.putString("uuid", jobj.get("uuid").toString());
		editor.putInt("id_mesa", Integer.valueOf(jobj.get("id_mesa").toString()));
		editor.putInt("id_salon", Integer.valueOf(jobj.get("id_salon").toString()));
		editor.commit();
		startActivity(new Intent(getApplicationContext(), V_Mesa.class));
		// This call must follow startActivity so that it replaces the default animation of that
		// transition.
		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	}
	
	/**
	 * Reply callback bound to this activity; error is the flag inherited from Peticion.
	 */
	private class PeticionSalon extends Peticion {
		PeticionSalon(HashMap<String, String> data) {
			super(data);
		}
		
		@Override
		protected void onPostExecute(String result) {
			respuestaSalon(result, error);
		}
	}
	
	/**
	 * Each call builds a new dialog and stores it in dialogCargando, replacing any earlier one.
	 * The dialog is cancelable, so the back key closes it without stopping the request.
	 */
	private void cargaVentanaLoading(String cab, String men) {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");
		dialogCargando = new Dialog(this, R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);
		
		ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo);
		// The background is three quarters of the width by two tenths of the height, each divided
		// first, so a 1080-pixel width gives 270*3 = 810.
		fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/10*2));
		
		TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
		ttitulo.setTypeface(font);
		ttitulo.setText(cab);
		
		ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
		// Square spinner, one eighth of the screen width on both sides.
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/100;
		params.leftMargin = myWidth/60;
		progreso.setLayoutParams(params);
		
		TextView tinfo = (TextView) dialogCargando.findViewById(R.id.tinfo);
		params = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		// The message sits below the title and to the right of the spinner.
		params.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/20;
		tinfo.setLayoutParams(params);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tinfo.setTypeface(font);
		tinfo.setText(men);
		
		dialogCargando.setOnDismissListener(new DismissCargando(this));
		dialogCargando.setOnCancelListener(new CancelCargando(this));
		dialogCargando.show();
	}
	
	private void cargaToast(String cadena) {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		// A fresh view is inflated on each call and installed on the single Toast, so a new
		// message replaces the view of the previous one.
		View layout = getLayoutInflater().inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight/12));
		text.setGravity(Gravity.CENTER);
		text.setText(cadena);
		text.setTypeface(font);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		toast.setView(layout);
		toast.show();
	}
	
	private void iniciaToast() {
		// Created once from init and reused by every cargaToast call; it is shown at the top for
		// the short duration.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	
	/**
	 * Listener that cargaVentanaLoading attaches to the loading dialog; it keeps in salon the
	 * activity that built the dialog.
	 */
	private static class DismissCargando implements DialogInterface.OnDismissListener {
		final V_Salon salon;
		
		DismissCargando(V_Salon salon) {
			this.salon = salon;
		}
		
		/**
		 * Dismissing this dialog triggers no follow-up action.
		 */
		public void onDismiss(DialogInterface dialog) {
		}
	}
	
	/**
	 * Cancel listener that cargaVentanaLoading attaches to the same dialog, holding the same
	 * activity reference.
	 */
	private static class CancelCargando implements DialogInterface.OnCancelListener {
		final V_Salon salon;
		
		CancelCargando(V_Salon salon) {
			this.salon = salon;
		}
		
		/**
		 * Cancelling this dialog triggers no follow-up action.
		 */
		public void onCancel(DialogInterface dialog) {
		}
	}
}
