/*
 * Exercises login, password change and recovery, the version notice and the ranking screen against
 * the test server started in inicia. Each test builds a fresh activity, presses views through
 * Prueba.pulsa and reads the latest dialog. Results are checked in the preferences file the
 * screens write or in the notice text that avisoTras returns. Some tests replace a screen's static
 * DOMINIO with an unreachable host or an error page to drive the failure branches.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Prueba.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.txl.parchis.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import util.Util;

/** Cuenta, version y ranking: V_Splash, V_Principal y V_Puntos contra el servidor sustituto. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

	/**
	 * Preferences file named parchis_pref; the asserts read the stored session from it.
	 */
	private SharedPreferences pref;

	@Before
	public void inicia() throws Exception {
		arrancaServidor("6");
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("parchis_pref", 0);
	}

	/**
	 * Every dialog helper targets the most recently shown dialog, so a step that opens another
	 * dialog changes what later calls find.
	 */
	private static Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	private static void escribe(int id, String texto) {
		((EditText) dialogo().findViewById(id)).setText(texto);
	}

	/** V_Splash con un usuario guardado, contra el servidor dado (null: el sustituto); devuelve la ventana que abre. */
	private Intent splash(String nick, String apiKey, String dominio) throws Exception {
		// A logged-in user is stored before V_Splash is built, and commit writes it synchronously
		// so the splash reads it at startup.
		pref.edit().putInt("logged", 1).putString("nombre", nick).putString("api_key", apiKey).commit();
		V_Splash splash = Robolectric.buildActivity(V_Splash.class).setup().get();
		// The address is replaced after setup, so only requests the splash sends once the looper
		// runs below use it.
		if (dominio != null) {
			V_Splash.DOMINIO = dominio;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// peek only looks at the started intent while waiting; getNextStartedActivity then takes
		// it.
		espera(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashAutenticaAlUsuarioGuardado() throws Exception {
		// A direct login with the hash from Util.md5 provides a valid api_key for the saved user.
		String apiKey = servidor("/club/login", "nick", "luis",
				"pass", new Util(RuntimeEnvironment.getApplication()).md5("clave2")).get("api_key").toString();
		assertEquals(V_Principal.class.getName(), splash("luis", apiKey, null).getComponent().getClassName());
		assertEquals(1, pref.getInt("logged", 0));
		// id_user and points_month are stored as longs and ima as an int; the expected numbers are
		// the server's data for that account.
		assertEquals(2, pref.getLong("id_user", 0));
		assertEquals(85, pref.getLong("points_month", 0));
		assertEquals(1, pref.getInt("ima", 0));
	}

	@Test
	public void splashRechazadoSigueComoInvitado() throws Exception {
		assertEquals(V_Principal.class.getName(), splash("luis", "clave_falsa", null).getComponent().getClassName());
		// The default of 1 makes a missing key fail, so reading 0 proves that logged was written
		// back as 0.
		assertEquals(0, pref.getInt("logged", 1));
		assertTrue(pref.getString("nombre", "").startsWith("invitado"));
	}

	@Test
	public void splashSinServidorSigueComoInvitado() throws Exception {
		// Port 1 on localhost serves as an address where nothing answers.
		assertEquals(V_Principal.class.getName(),
				splash("luis", "clave_falsa", "http://localhost:1").getComponent().getClassName());
		assertEquals(0, pref.getInt("logged", 1));
		// una pagina de error en vez de la respuesta tambien deja entrar como invitado
		assertEquals(V_Principal.class.getName(), splash("luis", "clave_falsa", paginaDeError()).getComponent().getClassName());
		assertEquals(0, pref.getInt("logged", 1));
	}

	/** El menu principal, con el dialogo de premios del principio abierto. */
	private V_Principal principal() {
		return Robolectric.buildActivity(V_Principal.class).setup().get();
	}

	private String entra(V_Principal principal, String nick, String clave) throws Exception {
		pulsa(principal.findViewById(R.id.bcuenta));
		escribe(R.id.nick, nick);
		escribe(R.id.pass, clave);
		// Only the press of the enter button runs inside avisoTras, so the fields are filled
		// before it.
		return avisoTras(() -> pulsa(dialogo().findViewById(R.id.bentrar)));
	}

	@Test
	public void entraYCambiaLaClave() throws Exception {
		V_Principal principal = principal();
		assertEquals(principal.getString(R.string.m_bienvenido) + " pedro", entra(principal, "pedro", "clave4"));
		TextView tpunt = principal.findViewById(R.id.tpunt);
		assertEquals(View.VISIBLE, tpunt.getVisibility());
		// The points are formatted with the grouping separators of the default locale, so 1234567
		// shows as 1,234,567 in an English locale.
		assertEquals(String.format("%,d", pref.getLong("points_month", -1)), tpunt.getText().toString());
		assertEquals("pedro", ((TextView) principal.findViewById(R.id.tjug)).getText().toString());

		pulsa(principal.findViewById(R.id.bcuenta));
		escribe(R.id.pass, "clave4");
		escribe(R.id.new_pass, "clave4b");
		assertEquals(principal.getString(R.string.m_pass_cambiada),
				avisoTras(() -> pulsa(dialogo().findViewById(R.id.bcambiar))));
		// Logging in with the old hash must now fail, and exito comes back as the text "false".
		assertEquals("false", servidor("/club/login", "nick", "pedro", "pass",
				new Util(principal).md5("clave4")).get("exito"));
		// deja la clave como estaba
		pulsa(principal.findViewById(R.id.bcuenta));
		escribe(R.id.pass, "clave4b");
		escribe(R.id.new_pass, "clave4");
		assertEquals(principal.getString(R.string.m_pass_cambiada),
				avisoTras(() -> pulsa(dialogo().findViewById(R.id.bcambiar))));
	}

	@Test
	public void claveEquivocadaSeRechaza() throws Exception {
		V_Principal principal = principal();
		assertEquals(principal.getString(R.string.m_login_incorrecto), entra(principal, "ana", "clave9"));
		assertEquals(0, pref.getInt("logged", 0));
		// The static address is swapped after the menu exists, so the next login reaches an error
		// page and gets the connection notice.
		V_Principal.DOMINIO = paginaDeError();
		assertEquals(principal.getString(R.string.m_conexion), entra(principal, "ana", "clave1"));
		assertEquals(0, pref.getInt("logged", 0));
	}

	/**
	 * Opens the account dialog and then its forgotten-password dialog; the mail field and the
	 * returned dialog belong to the second one.
	 */
	private Dialog recuperar(V_Principal principal, String mail) {
		pulsa(principal.findViewById(R.id.bcuenta));
		pulsa(dialogo().findViewById(R.id.bolvido));
		escribe(R.id.mail, mail);
		return dialogo();
	}

	@Test
	public void recuperaLaClavePorCorreo() throws Exception {
		V_Principal principal = principal();
		Dialog d = recuperar(principal, "marta@example.com");
		assertEquals(principal.getString(R.string.m_mail_enviado),
				avisoTras(() -> pulsa(d.findViewById(R.id.brecuperar))));
		// A sent mail closes the dialog, whereas the malformed address in the next test leaves it
		// open.
		assertTrue(!d.isShowing());
	}

	@Test
	public void correoMalFormadoSeAvisa() throws Exception {
		V_Principal principal = principal();
		Dialog d = recuperar(principal, "marta@");
		assertEquals(principal.getString(R.string.m_mail_incorrecto),
				avisoTras(() -> pulsa(d.findViewById(R.id.brecuperar))));
		assertTrue(d.isShowing());
	}

	/** Acepta los premios del principio y despues el aviso de version nueva. */
	private V_Principal aceptaVersionNueva() throws Exception {
		V_Principal principal = principal();
		Dialog premios = dialogo();
		pulsa(premios.findViewById(R.id.baceptar));
		// Waits until another dialog has replaced the prizes dialog before pressing accept on it.
		espera(() -> dialogo() != premios);
		pulsa(dialogo().findViewById(R.id.baceptar));
		return principal;
	}

	@Test
	public void versionNuevaAbreLaTienda() throws Exception {
		Intent tienda = shadowOf(aceptaVersionNueva()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=com.txl.parchis", tienda.getDataString());
		// sin aplicacion de tienda en el telefono el menu sigue abierto
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		V_Principal principal = aceptaVersionNueva();
		assertFalse(principal.isFinishing());
		assertFalse(dialogo().isShowing());
	}

	private V_Puntos ranking() throws Exception {
		V_Principal principal = principal();
		pulsa(principal.findViewById(R.id.bpuntos));
		pulsa(dialogo().findViewById(R.id.baceptar));
		// The ranking screen is built with the intent the menu started, so any extras it carries
		// reach V_Puntos.
		Intent intent = shadowOf(principal).getNextStartedActivity();
		assertEquals(V_Puntos.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(V_Puntos.class, intent).setup().get();
	}

	private static String fila(ListView lista, int i) {
		// Builds a row view straight from the adapter with no view to reuse and reads its name;
		// the expected names include the leading space the row shows.
		return ((TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.lnombre)).getText().toString();
	}

	@Test
	public void rankingMensualEHistorico() throws Exception {
		V_Puntos puntos = ranking();
		ListView lista = puntos.findViewById(R.id.listaJugs);
		// The adapter is set only after the server replies, so the test waits for it.
		espera(() -> lista.getAdapter() != null);
		assertEquals(6, lista.getAdapter().getCount());
		assertEquals(" marta", fila(lista, 0));
		assertEquals(" jorge", fila(lista, 1));
		pulsa(puntos.findViewById(R.id.bhistorico));
		// Waits until the first row changes after switching to the all-time list.
		espera(() -> fila(lista, 0).equals(" pedro"));
		assertEquals(" luis", fila(lista, 1));
		assertEquals("TOP 100 " + puntos.getString(R.string.l_historico),
				((TextView) puntos.findViewById(R.id.ttipo)).getText().toString());
	}

	@Test
	public void rankingSinServidorAvisa() throws Exception {
		V_Puntos puntos = ranking();
		// Set after the screen is built, so only the following presses hit the unreachable host
		// and then the error page; both give the same loading-error notice.
		V_Puntos.DOMINIO = "http://localhost:1";
		assertEquals(puntos.getString(R.string.m_error_cargando),
				avisoTras(() -> pulsa(puntos.findViewById(R.id.bhistorico))));
		V_Puntos.DOMINIO = paginaDeError();
		assertEquals(puntos.getString(R.string.m_error_cargando),
				avisoTras(() -> pulsa(puntos.findViewById(R.id.bmensual))));
	}
}
