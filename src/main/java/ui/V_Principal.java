/*
 * Main menu activity. On creation it reads the game id and server base from string resources,
 * sizes every view from the screen pixels, loads a banner and an interstitial ad, and opens the
 * rewards dialog. Buttons go through pulsable or the touch listener classes, which swap background
 * images and act on release. Every dialog is built by cargaDialogo and colocaBajo into the one
 * shared dialog field. Account requests run as PeticionClub tasks, and their replies reach
 * respuesta by a type number, which updates the preferences and the header.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.txl.parchis.R;

import java.util.HashMap;

import net.Peticion;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.Avatares;
import util.NivelSingle;
import util.Util;

/**
 * Menu principal: partida individual, aventura, juego en linea, ranking y cuenta del usuario.
 */
public class V_Principal extends Activity {

	/**
	 * This is set in every onCreate before any request is made; request URLs are DOMINIO plus a
	 * path string resource.
	 */
	static String DOMINIO;
	/**
	 * It is parsed with Integer.valueOf, so a non-numeric id_juego resource throws at startup.
	 */
	static int ID_GAME;
	
	//views
	private ImageView barra,avatar;
	private TextView tjug,tpunt;
	private Button bindividual,baventura,bonline,bpuntos,bcuenta;
	private Toast toast;
	/**
	 * There is a single dialog slot: each cargaVentana call replaces it, and the requests and
	 * listeners read views from whichever dialog was built last.
	 */
	private Dialog dialog;
	private InterstitialAd interstitial;
	
	/**
	 * The screen size in pixels is read once in onCreate; every size in this activity is a
	 * fraction of it.
	 */
	private int myWidth,myHeight;
	private SharedPreferences pref;
	/**
	 * This provides md5 hashing for passwords and the current score shown in the header.
	 */
	private Util util_2;
	// 1 cuando el dialogo de premios se abre desde el boton del ranking
	public int going_reward;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ID_GAME = Integer.valueOf(getString(R.string.id_juego));
		// The base URL is plain http on port 8080 of the host_ip resource.
		DOMINIO = "http://"+getString(R.string.host_ip)+":8080";
		
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_principal);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		
		// This private preferences file holds the login state, name, avatar, api_key and points.
		pref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		util_2 = new Util(getApplicationContext());
		// Los niveles del modo aventura que lee V_Ind
		NivelSingle.getInstance(this).iniciaNiveles();
		
		// init must run before adjust and actualizaCabecera, because both use the views it looks
		// up.
		init();
		adjust();
		actualizaCabecera();
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ads_intersitial));
		interstitial.loadAd(new AdRequest.Builder().build());
		
		// A value of 0 marks the rewards dialog as opened at startup, so its accept button leads
		// to the version check and not to the ranking.
		going_reward = 0;
		cargaVentanaPremios();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This refreshes the name, avatar and points on returning to the menu, after the
		// preferences may have changed.
		actualizaCabecera();
	}
	
	private void actualizaCabecera() {
		// The defaults are avatar 0 and name jug; the score line stays hidden while logged is 0.
		avatar.setImageResource(Avatares.getAvatar(pref.getInt("ima", 0)));
		tjug.setText(pref.getString("nombre", "jug"));
		// %,d adds locale grouping, so 12345 shows as 12,345 in English.
		tpunt.setText(String.format("%,d", util_2.puntuacionActual(pref)));
		tpunt.setVisibility(pref.getInt("logged", 0) == 0 ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * El mismo patron en todos los botones: imagen pulsada al bajar, normal y accion al subir.
	 */
	private void pulsable(final Button b, final int normal, final int pulsado, final Runnable accion) {
		b.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN and UP are handled, and the action runs on UP wherever the finger
				// lifts.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					b.setBackgroundResource(pulsado);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					b.setBackgroundResource(normal);
					accion.run();
				}
				return false;
			}
		});
	}
	
	/**
	 * Looks up the views and attaches the touch actions; the toast is built first because later
	 * actions may show it.
	 */
	private void init() {
		iniciaToast();
		barra = (ImageView) findViewById(R.id.barra);
		avatar = (ImageView) findViewById(R.id.avatar);
		tjug = (TextView) findViewById(R.id.tjug);
		tpunt = (TextView) findViewById(R.id.tpunt);
		bindividual = (Button) findViewById(R.id.bindividual);
		// abreIndividual stores aventura as 0 here before opening V_Ind; the adventure button
		// stores 1.
		pulsable(bindividual, R.drawable.boton_verde_rect, R.drawable.boton_verde_rect_press, new Runnable() {
			public void run() {
				abreIndividual(0);
			}
		});
		baventura = (Button) findViewById(R.id.baventura);
		pulsable(baventura, R.drawable.boton_aventura, R.drawable.boton_aventura_press, new Runnable() {
			public void run() {
				abreIndividual(1);
			}
		});
		bonline = (Button) findViewById(R.id.bonline);
		pulsable(bonline, R.drawable.boton_azul_rect, R.drawable.boton_azul_rect_press, new Runnable() {
			public void run() {
				startActivity(new Intent(getApplicationContext(), V_Salon.class));
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			}
		});
		bpuntos = (Button) findViewById(R.id.bpuntos);
		pulsable(bpuntos, R.drawable.boton_naranja_rect, R.drawable.boton_naranja_rect_press, new Runnable() {
			public void run() {
				// This marks the dialog as opened from the ranking button, so releasing its accept
				// button can open V_Puntos.
				going_reward = 1;
				cargaVentanaPremios();
			}
		});
		bcuenta = (Button) findViewById(R.id.bcuenta);
		pulsable(bcuenta, R.drawable.boton_opciones_rect, R.drawable.boton_opciones_rect_press, new Runnable() {
			public void run() {
				// A user who is not logged in gets the login dialog; a logged-in user gets the
				// change-password dialog.
				if (pref.getInt("logged", 0) == 0) {
					cargaVentanaLogin();
				} else {
					cargaVentanaCambiarPass();
				}
			}
		});
	}
	
	/**
	 * Sizes are screen fractions; on a 720x1280 screen, for example, the bar is 720x91 and the
	 * avatar 80x91.
	 */
	private void adjust() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);
		
		// Copying the params keeps only the width and height, so the RIGHT_OF rule is added
		// afresh.
		params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tjug.setLayoutParams(params);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug.setTypeface(font);
		
		params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tpunt.setLayoutParams(params);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tpunt.setTypeface(font);
		
		// Los botones del menu, uno bajo otro y centrados
		Button[] botones = {bindividual, baventura, bonline, bpuntos, bcuenta};
		// The first button goes below the bar with a larger top margin, and each later one below
		// the one before, so the array order is the order on screen.
		for (int i = 0; i < botones.length; i++) {
			// myWidth/3*2 divides first, so a 720 px width gives 240*2 = 480.
			params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/10);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if (i == 0) {
				params.addRule(RelativeLayout.BELOW, barra.getId());
				params.topMargin = myHeight/12;
			} else {
				params.addRule(RelativeLayout.BELOW, botones[i-1].getId());
				params.topMargin = myHeight/50;
			}
			botones[i].setLayoutParams(params);
			// A bottom padding of height/60 lifts the label inside the button image.
			botones[i].setPadding(0, 0, 0, myHeight/60);
			botones[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			botones[i].setTypeface(font);
		}
	}
	
	private void abreIndividual(int aventura) {
		// The mode goes through the preferences, and commit writes it synchronously before V_Ind
		// starts.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("aventura", aventura);
		editor.commit();
		startActivity(new Intent(getApplicationContext(), V_Ind.class));
		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	}
	
	//___________________Dialogos__________________________
	
	/**
	 * Dialogo con fondo, titulo y texto; los demas elementos los coloca quien lo llama.
	 */
	private TextView cargaDialogo(int layout, String titulo, String info) {
		// Both typefaces are created from assets each time a dialog opens.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(layout);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		// The background is three quarters of the width and half the height, for example 540x640
		// on a 720x1280 screen.
		fondo.setLayoutParams(new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2));
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(font);
		ttitulo.setText(titulo);
		
		TextView tinfo = (TextView) dialog.findViewById(R.id.tinfo);
		params = new RelativeLayout.LayoutParams(myWidth/3*2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/50;
		tinfo.setLayoutParams(params);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tinfo.setTypeface(font1);
		// A null info leaves whatever text the layout defines.
		if (info != null) {
			tinfo.setText(info);
		}
		// The info text is returned so the caller can stack further views below it.
		return tinfo;
	}
	
	/**
	 * Coloca el campo o boton bajo la vista anterior del dialogo.
	 */
	private <T extends TextView> T colocaBajo(int id, View anterior, int alto) {
		// This cast is unchecked: the id must name the type the caller assigns it to, or a
		// ClassCastException follows at that assignment; an id missing from the layout gives null
		// and fails at setLayoutParams.
		T vista = (T) dialog.findViewById(id);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, alto);
		params.addRule(RelativeLayout.BELOW, anterior.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Every stacked view has a top margin of height/60 and two thirds of the width; only the
		// height is up to the caller.
		params.topMargin = myHeight/60;
		vista.setLayoutParams(params);
		vista.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		return vista;
	}
	
	private void cargaVentanaPremios() {
		TextView tinfo = cargaDialogo(R.layout.dialog_premios, getString(R.string.l_premios),
				getString(R.string.t_premios));
		Button baceptar = colocaBajo(R.id.baceptar, tinfo, myHeight/12);
		// BotonPremios handles the accept button and reads going_reward when it is released.
		baceptar.setOnTouchListener(new BotonPremios(this, baceptar));
		dialog.show();
	}
	
	private void cargaVentanaVersion() {
		TextView tinfo = cargaDialogo(R.layout.dialog_version, getString(R.string.app_name_formal),
				getString(R.string.m_nueva_version));
		Button baceptar = colocaBajo(R.id.baceptar, tinfo, myHeight/12);
		baceptar.setOnTouchListener(new BotonVersion(this, baceptar));
		dialog.show();
	}
	
	private void cargaVentanaLogin() {
		TextView tinfo = cargaDialogo(R.layout.dialog_login, getString(R.string.l_cuenta), null);
		// The fields are final so the anonymous actions can read their text when the buttons are
		// released.
		final EditText nick = colocaBajo(R.id.nick, tinfo, myHeight/12);
		final EditText pass = colocaBajo(R.id.pass, nick, myHeight/12);
		final Button bentrar = colocaBajo(R.id.bentrar, pass, myHeight/12);
		final Button bolvido = colocaBajo(R.id.bolvido, bentrar, myHeight/12);
		pulsable(bentrar, R.drawable.boton_azul_rect, R.drawable.boton_azul_rect_press, new Runnable() {
			public void run() {
				peticionLogin(nick.getText().toString(), pass.getText().toString());
			}
		});
		pulsable(bolvido, R.drawable.boton_naranja_rect, R.drawable.boton_naranja_rect_press, new Runnable() {
			public void run() {
				// The login dialog is cancelled before the recovery dialog is built into the same
				// shared field.
				dialog.cancel();
				cargaVentanaRecuperar();
			}
		});
		dialog.show();
	}
	
	private void cargaVentanaRecuperar() {
		TextView tinfo = cargaDialogo(R.layout.dialog_recuperar, getString(R.string.l_olvido), null);
		EditText mail = colocaBajo(R.id.mail, tinfo, myHeight/12);
		Button brecuperar = colocaBajo(R.id.brecuperar, mail, myHeight/12);
		brecuperar.setOnTouchListener(new BotonRecuperar(this, brecuperar));
		dialog.setOnDismissListener(new DismissRecuperar(this));
		dialog.setOnCancelListener(new CancelRecuperar(this));
		dialog.show();
	}
	
	private void cargaVentanaCambiarPass() {
		TextView tinfo = cargaDialogo(R.layout.dialog_cambiar_pass, getString(R.string.l_cambiar_pass), null);
		EditText pass = colocaBajo(R.id.pass, tinfo, myHeight/12);
		EditText new_pass = colocaBajo(R.id.new_pass, pass, myHeight/12);
		Button bcambiar = colocaBajo(R.id.bcambiar, new_pass, myHeight/12);
		bcambiar.setOnTouchListener(new BotonCambiarPass(this, bcambiar));
		dialog.setOnDismissListener(new DismissCambiarPass(this));
		dialog.setOnCancelListener(new CancelCambiarPass(this));
		dialog.show();
	}
	
	//___________________Peticiones__________________________
	
	public void peticionVersion() {
		HashMap<String, String> datos = new HashMap<String, String>();
		// This sends the app's VERSION_CODE; respuesta opens the new-version dialog only when the
		// server reports a higher one.
		datos.put("id_game", ""+ID_GAME);
		datos.put("version", ""+Util.VERSION_CODE);
		new PeticionClub(datos, 0).execute(DOMINIO+getString(R.string.srv_club_version));
	}
	
	private void peticionLogin(String nick, String pass) {
		HashMap<String, String> datos = new HashMap<String, String>();
		datos.put("nick", nick);
		// Only the md5 of the typed password is sent.
		datos.put("pass", util_2.md5(pass));
		datos.put("id_game", ""+ID_GAME);
		new PeticionClub(datos, 1).execute(DOMINIO+getString(R.string.srv_club_login));
	}
	
	public void peticionForgotPass() {
		// The mail is read from the shared dialog, so this must run while the recovery dialog is
		// the current one.
		String mail = ((EditText) dialog.findViewById(R.id.mail)).getText().toString();
		// An address rejected by Util.validMail shows a toast and sends nothing.
		if (!Util.validMail(mail)) {
			cargaToast(getString(R.string.m_mail_incorrecto));
			return;
		}
		HashMap<String, String> datos = new HashMap<String, String>();
		datos.put("mail", mail);
		datos.put("id_game", ""+ID_GAME);
		new PeticionClub(datos, 2).execute(DOMINIO+getString(R.string.srv_club_forgot_pass));
	}
	
	public void peticionChangePass() {
		HashMap<String, String> datos = new HashMap<String, String>();
		// The user is identified by the stored name and api_key, and both passwords go as md5.
		datos.put("nick", pref.getString("nombre", "jug"));
		datos.put("api_key", pref.getString("api_key", "aassddff"));
		datos.put("pass", util_2.md5(((EditText) dialog.findViewById(R.id.pass)).getText().toString()));
		datos.put("new_pass", util_2.md5(((EditText) dialog.findViewById(R.id.new_pass)).getText().toString()));
		datos.put("id_game", ""+ID_GAME);
		new PeticionClub(datos, 3).execute(DOMINIO+getString(R.string.srv_club_change_pass));
	}
	
	/**
	 * Respuesta de la peticion tipo: 0 version, 1 login, 2 recuperar clave, 3 cambiar clave.
	 */
	private void respuesta(int tipo, String respuesta, boolean error) {
		// JSONValue.parse gives null or a non-object for bad input, so the instanceof check below
		// covers both cases as well as a failed request.
		Object jres = error || respuesta == null ? null : JSONValue.parse(respuesta);
		if (!(jres instanceof JSONObject)) {
			// Type 0 returns silently, so a failed version check shows no connection toast.
			if (tipo != 0) {
				cargaToast(getString(R.string.m_conexion));
			}
			return;
		}
		JSONObject jobj = (JSONObject) jres;
		// exito is compared as text, so both a Boolean true and the string true count.
		boolean exito = String.valueOf(jobj.get("exito")).equals("true");
		if (tipo == 0) {
			// For example, a server version of 12 against a VERSION_CODE of 10 opens the dialog,
			// while 10 or lower does nothing.
			if (exito && Integer.valueOf(jobj.get("version").toString()) > Util.VERSION_CODE) {
				cargaVentanaVersion();
			}
		} else if (tipo == 1) {
			if (exito) {
				// Every listed key must be present in the reply; all the session fields are
				// written in one commit before the dialog closes.
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("api_key", jobj.get("api_key").toString());
				editor.putString("nombre", jobj.get("nick").toString());
				editor.putInt("ima", Integer.valueOf(jobj.get("avatar").toString()));
				editor.putLong("id_user", Long.valueOf(jobj.get("id_user").toString()));
				editor.putInt("logged", 1);
				editor.putLong("points_month", Long.valueOf(jobj.get("points_month").toString()));
				editor.putLong("points_total", Long.valueOf(jobj.get("points_total").toString()));
				editor.commit();
				// The dialog closes and the header refreshes only after the commit, so the new
				// name, avatar and points show at once.
				dialog.cancel();
				actualizaCabecera();
				cargaToast(getString(R.string.m_bienvenido)+" "+pref.getString("nombre", "jug"));
			} else {
				cargaToast(getString(R.string.m_login_incorrecto));
			}
		} else if (tipo == 2) {
			if (exito) {
				dialog.cancel();
				cargaToast(getString(R.string.m_mail_enviado));
			} else {
				cargaToast(getString(R.string.m_mail_desconocido));
			}
		} else {
			if (exito) {
				dialog.cancel();
				cargaToast(getString(R.string.m_pass_cambiada));
			} else {
				cargaToast(getString(R.string.m_pass_incorrecta));
			}
		}
	}
	
	/**
	 * The class is inner, not static, so onPostExecute can call respuesta on this activity from
	 * the UI thread.
	 */
	private class PeticionClub extends Peticion {
		private int tipo;
		
		PeticionClub(HashMap<String, String> data, int tipo) {
			super(data);
			this.tipo = tipo;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// error is read here, after doInBackground has set it.
			respuesta(tipo, result, error);
		}
	}
	
	//___________________Toast__________________________
	
	private void cargaToast(String cadena) {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		// The toast layout is inflated fresh for each message and put into the single Toast built
		// by iniciaToast.
		View layout = getLayoutInflater().inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		// The toast text spans the full width and a twelfth of the height.
		text.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight/12));
		text.setGravity(Gravity.CENTER);
		text.setText(cadena);
		text.setTypeface(font);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		// Swapping the view on the shared Toast keeps the gravity and duration set once in
		// iniciaToast.
		toast.setView(layout);
		toast.show();
	}
	
	private void iniciaToast() {
		toast = new Toast(getApplicationContext());
		// The toast sits at the top of the screen with a short duration; these settings apply to
		// every message.
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	
	//___________________Listeners__________________________
	
	/**
	 * Swaps the button background on press and release; the change-password request starts only on
	 * release.
	 */
	private static class BotonCambiarPass implements View.OnTouchListener {
		/**
		 * The activity reference lets a release call peticionChangePass, which reads the fields of
		 * the current dialog.
		 */
		final V_Principal principal;
		final Button bcambiar;
		
		BotonCambiarPass(V_Principal principal, Button bcambiar) {
			this.principal = principal;
			this.bcambiar = bcambiar;
		}
		
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				this.bcambiar.setBackgroundResource(R.drawable.boton_aventura_press);
				this.principal.peticionChangePass();
			}
			
			return false;
		}
	}
	
	private static class DismissCambiarPass implements DialogInterface.OnDismissListener {
		final V_Principal principal;
		
		DismissCambiarPass(V_Principal principal) {
			this.principal = principal;
		}
		
		/**
		 * Dismissing this dialog triggers no follow-up action.
		 */
		public void onDismiss(DialogInterface dialog) {
		}
	}
	
	private static class CancelCambiarPass implements DialogInterface.OnCancelListener {
		final V_Principal principal;
		
		CancelCambiarPass(V_Principal principal) {
			this.principal = principal;
		}
		
		/**
		 * Cancelling this dialog triggers no follow-up action.
		 */
		public void onCancel(DialogInterface dialog) {
		}
	}
	
	/**
	 * Swaps the button background on press and release; the forgot-password request starts only on
	 * release.
	 */
	private static class BotonRecuperar implements View.OnTouchListener {
		/**
		 * The activity reference lets a release call peticionForgotPass, which reads the mail
		 * field of the current dialog.
		 */
		final V_Principal principal;
		final Button brecuperar;
		
		BotonRecuperar(V_Principal principal, Button brecuperar) {
			this.principal = principal;
			this.brecuperar = brecuperar;
		}
		
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.brecuperar.setBackgroundResource(R.drawable.boton_azul_rect);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				this.brecuperar.setBackgroundResource(R.drawable.boton_aventura_press);
				this.principal.peticionForgotPass();
			}
			
			return false;
		}
	}
	
	private static class DismissRecuperar implements DialogInterface.OnDismissListener {
		final V_Principal principal;
		
		DismissRecuperar(V_Principal principal) {
			this.principal = principal;
		}
		
		/**
		 * Dismissing this dialog triggers no follow-up action.
		 */
		public void onDismiss(DialogInterface dialog) {
		}
	}
	
	private static class CancelRecuperar implements DialogInterface.OnCancelListener {
		final V_Principal principal;
		
		CancelRecuperar(V_Principal principal) {
			this.principal = principal;
		}
		
		/**
		 * Cancelling this dialog triggers no follow-up action.
		 */
		public void onCancel(DialogInterface dialog) {
		}
	}
	
	/**
	 * On release this closes the dialog and opens this package's store page in any app that
	 * handles the market scheme.
	 */
	private static class BotonVersion implements View.OnTouchListener {
		final V_Principal principal;
		final Button baceptar;
		
		BotonVersion(V_Principal principal, Button baceptar) {
			this.principal = principal;
			this.baceptar = baceptar;
		}
		
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				this.baceptar.setBackgroundResource(R.drawable.boton_aventura_press);
				// The dialog closes before the link is tried, so it stays closed even when no app
				// handles the link.
				this.principal.dialog.cancel();
				// With no app for the VIEW intent, startActivity throws ActivityNotFoundException,
				// which is caught below.
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("market://details?id=com.txl.parchis"));
				try {
					this.principal.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app-store app handles the link: the main menu stays open.
				}
			}
			
			// Returning false leaves the touch unconsumed.
			return false;
		}
	}
	
	/**
	 * The activity reference gives this listener its dialog, its interstitial and going_reward.
	 */
	private static class BotonPremios implements View.OnTouchListener {
		final V_Principal principal;
		final Button baceptar;
		
		BotonPremios(V_Principal principal, Button baceptar) {
			this.principal = principal;
			this.baceptar = baceptar;
		}
		
		/**
		 * Release cancels the dialog, then picks one path.
		 */
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.baceptar.setBackgroundResource(R.drawable.boton_verde_rect);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				this.baceptar.setBackgroundResource(R.drawable.boton_tw_press);
				this.principal.dialog.cancel();
				// The interstitial is shown if loaded. Otherwise V_Puntos opens when
				// going_reward is 1, and peticionVersion runs in all other cases.
				if (this.principal.interstitial.isLoaded()) {
					// Showing the ad is the whole action on this press: neither V_Puntos nor the
					// version check runs.
					this.principal.interstitial.show();
				} else if (this.principal.going_reward == 1) {
					// This uses the f_roja and f_verde transition, unlike the fade used to open
					// the other screens.
					Intent intent = new Intent(this.principal.getApplicationContext(), V_Puntos.class);
					this.principal.startActivity(intent);
					this.principal.overridePendingTransition(R.drawable.f_roja, R.drawable.f_verde);
				} else {
					// This is reached only while going_reward is not 1, which holds until the
					// ranking button is first pressed.
					this.principal.peticionVersion();
				}
			}
			
			return false;
		}
	}
}
