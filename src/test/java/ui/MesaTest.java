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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.txl.parchis.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TreeSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import util.Util;

/** Salon y mesa en linea (V_Salon, V_Mesa) contra el servidor sustituto. */
@RunWith(RobolectricTestRunner.class)
public class MesaTest {

	private static final String JUEGO = "/parchis/servicio";
	private SharedPreferences pref;

	@Before
	public void inicia() throws Exception {
		arrancaServidor("6");
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("parchis_pref", 0);
		// Cada peticion se hace al lanzarla: un sondeo de V_Mesa por cada TIEMPO_PULL que pasa
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void levantaAlJugador() throws Exception {
		sale(pref.getString("uuid", ""), pref.getInt("id_mesa", 0));
	}

	private static void sale(String uuid, Object idMesa) throws Exception {
		servidor(JUEGO, "service", "desc_mesa", "uuid", uuid, "id_mesa", "" + idMesa, "id_salon", "1");
	}

	private JSONObject estado() throws Exception {
		return servidor(JUEGO, "service", "quien_habla", "uuid", pref.getString("uuid", ""),
				"id_mesa", "" + pref.getInt("id_mesa", 0), "id_salon", "1", "logged", "0", "api_key", "");
	}

	private static void ronda() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(V_Mesa.TIEMPO_PULL));
	}

	private static boolean visible(V_Mesa mesa, int id) {
		return mesa.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Entra por el salon y abre la mesa que este inicia, con el primer sondeo ya contestado. */
	private V_Mesa sienta() {
		V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		pulsa(salon.findViewById(R.id.bentrar));
		Intent intent = shadowOf(salon).getNextStartedActivity();
		V_Mesa mesa = Robolectric.buildActivity(V_Mesa.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return mesa;
	}

	@Test
	public void salonSientaAlJugadorYAbreLaMesa() {
		V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		pulsa(salon.findViewById(R.id.bentrar));
		assertEquals(36, pref.getString("uuid", "").length());
		assertTrue(pref.getInt("id_mesa", 0) > 0);
		assertEquals(1, pref.getInt("id_salon", 0));
		assertEquals(V_Mesa.class.getName(), shadowOf(salon).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void salonSinServidorAvisa() throws Exception {
		V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		V_Salon.DOMINIO = "http://localhost:1";
		assertEquals(salon.getString(R.string.m_conexion), avisoTras(() -> pulsa(salon.findViewById(R.id.bentrar))));
		assertTrue(shadowOf(salon).getNextStartedActivity() == null);
	}

	@Test
	public void sacaMueveYCambiaDeFicha() throws Exception {
		V_Mesa mesa = sienta();
		boolean sacada = false;
		for (int i = 0; i < 2000; i++) {
			if (visible(mesa, R.id.baccion)) {
				JSONObject s = estado();
				int yo = ((Number) s.get("id_jugador")).intValue();
				ViewGroup casa = mesa.findViewById(mesa.getResources().getIdentifier("rel_casa" + yo, "id",
						mesa.getPackageName()));
				int enCasa = casa.getChildCount();
				assertEquals(((JSONObject) ((JSONArray) s.get("casa")).get(yo)).get("num").toString(), "" + enCasa);
				assertEquals("jug", ((TextView) mesa.findViewById(R.id.tnombrehabla)).getText().toString());
				assertTrue(((TextView) mesa.findViewById(R.id.ttiempohabla)).getText().toString().matches("00:[0-3][0-9]"));
				pulsa(mesa.findViewById(R.id.baccion));
				assertEquals("-1", pref.getString("decision", ""));
				ronda();
				assertEquals(enCasa - 1, casa.getChildCount());
				assertFalse(visible(mesa, R.id.progreso));
				sacada = true;
			} else if (visible(mesa, R.id.bmover)) {
				JSONObject s = estado();
				JSONArray posibles = (JSONArray) s.get("posibles");
				TreeSet<String> casillas = new TreeSet<String>();
				String primera = null;
				for (Object p : posibles) {
					String pos = ((JSONObject) p).get("pos").toString();
					if (!pos.equals("-1")) {
						casillas.add(pos);
						primera = primera == null ? pos : primera;
					}
				}
				if (casillas.size() > 1) {
					// con varias fichas que mover, cambiar pasa de la ultima a la primera
					pulsa(mesa.findViewById(R.id.bcambiar));
					pulsa(mesa.findViewById(R.id.bmover));
					assertEquals(primera, pref.getString("decision", ""));
					String destino = pref.getString("destino", "");
					ronda();
					JSONArray mias = (JSONArray) ((JSONArray) estado().get("fichas")).get(((Number) s.get("id_jugador")).intValue());
					assertTrue(mias.toString().contains("{\"pos\":" + destino + "}"));
					assertTrue(sacada);
					return;
				}
				pulsa(mesa.findViewById(R.id.bmover));
			}
			ronda();
		}
		throw new AssertionError("no llego a tener varias fichas que mover");
	}

	@Test
	public void cambiarSaltaLaJugadaSinFichaDelJugador() throws Exception {
		V_Mesa mesa = sienta();
		JSONObject s = estado();
		int yo = ((Number) s.get("id_jugador")).intValue();
		// su turno con dos jugadas, la primera desde una casilla en la que no tiene ficha
		((JSONArray) s.get("fichas")).set(yo, JSONValue.parse("[{\"pos\":-1},{\"pos\":10},{\"pos\":-1},{\"pos\":-1}]"));
		s.put("posibles", JSONValue.parse("[{\"pos\":30},{\"pos\":10},{\"pos\":-1},{\"pos\":-1}]"));
		s.put("destinos", JSONValue.parse("[{\"pos\":33},{\"pos\":13},{\"pos\":-1},{\"pos\":-1}]"));
		s.put("habla", yo);
		s.put("fase", 0);
		s.put("flag_dado", ((Number) s.get("flag_dado")).intValue() + 1);
		mesa.actualizaEstadoMesa(s);
		// si cambiar no sale de su bucle, a los 10 s se corta la pantalla y la prueba falla
		Thread pantalla = Thread.currentThread();
		Thread vigia = new Thread(() -> {
			try {
				Thread.sleep(10000);
				pantalla.stop();
			} catch (InterruptedException termino) {
			}
		});
		vigia.start();
		try {
			pulsa(mesa.findViewById(R.id.bcambiar));
		} finally {
			vigia.interrupt();
		}
		pulsa(mesa.findViewById(R.id.bmover));
		assertEquals("10", pref.getString("decision", ""));
	}

	/** Juega lo que toque hasta que sea el turno de otro. */
	private static void esperaTurnoAjeno(V_Mesa mesa) {
		while (!mesa.findViewById(R.id.bchat).isEnabled()) {
			pulsa(mesa.findViewById(visible(mesa, R.id.baccion) ? R.id.baccion : R.id.bmover));
			ronda();
		}
	}

	@Test
	public void chateaEnLaMesa() throws Exception {
		V_Mesa mesa = sienta();
		esperaTurnoAjeno(mesa);
		pulsa(mesa.findViewById(R.id.bchat));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mensaje)).setText("hola mesa");
		pulsa(ShadowDialog.getLatestDialog().findViewById(R.id.baceptar));
		ronda();
		ListView chat = mesa.findViewById(R.id.listaChat);
		View fila = chat.getAdapter().getView(chat.getAdapter().getCount() - 1, null, chat);
		assertEquals(" hola mesa", ((TextView) fila.findViewById(R.id.lmensaje)).getText().toString());
		assertEquals(" jug:", ((TextView) fila.findViewById(R.id.lnombre)).getText().toString());
	}

	@Test
	public void mensajeDeUnaLetraNoSeEnvia() throws Exception {
		V_Mesa mesa = sienta();
		esperaTurnoAjeno(mesa);
		pulsa(mesa.findViewById(R.id.bchat));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mensaje)).setText("h");
		assertEquals(mesa.getString(R.string.m_mensaje_invalido),
				avisoTras(() -> pulsa(ShadowDialog.getLatestDialog().findViewById(R.id.baceptar))));
	}

	@Test
	public void saleDesdeElMenu() {
		V_Mesa mesa = sienta();
		pulsa(mesa.findViewById(R.id.bcerrar));
		pulsa(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		ronda();
		assertTrue(mesa.isFinishing());
		assertEquals(0, pref.getInt("penalizado", 0));
	}

	@Test
	public void abandonarConOtroJugadorPenaliza() throws Exception {
		JSONObject rival = servidor(JUEGO, "service", "entra_salon", "nombre", "rival", "ima", "2",
				"logged", "0", "api_key", "", "uuid", "");
		try {
			V_Mesa mesa = sienta();
			assertEquals(rival.get("id_mesa").toString(), "" + pref.getInt("id_mesa", 0));
			pulsa(mesa.findViewById(R.id.bcerrar));
			pulsa(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
			Dialog penalizacion = ShadowDialog.getLatestDialog();
			assertTrue(penalizacion.findViewById(R.id.tpenalizacion) != null);
			pulsa(penalizacion.findViewById(R.id.bsalir));
			ronda();
			assertTrue(mesa.isFinishing());
			V_Salon salon = Robolectric.buildActivity(V_Salon.class).setup().get();
			assertTrue(avisoTras(() -> pulsa(salon.findViewById(R.id.bentrar)))
					.matches(salon.getString(R.string.m_penalizado_1) + " [45] " + salon.getString(R.string.m_penalizado_2)));
			assertTrue(shadowOf(salon).getNextStartedActivity() == null);
		} finally {
			sale(rival.get("uuid").toString(), rival.get("id_mesa"));
		}
	}

	/** Lleva a la mesa el estado de ahora con la partida ganada por el jugador. */
	private void gana(V_Mesa mesa) throws Exception {
		JSONObject s = estado();
		s.put("habla", -1);
		s.put("gana", s.get("id_jugador"));
		mesa.actualizaEstadoMesa(s);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(visible(mesa, R.id.reltermina));
		assertTrue(visible(mesa, R.id.listaJugs));
	}

	@Test
	public void ganaConCuentaSumaPuntosYJuegaOtra() throws Exception {
		JSONObject ana = servidor("/club/login", "nick", "ana", "pass", new Util(RuntimeEnvironment.getApplication()).md5("clave1"));
		long puntos = (Long) ana.get("points_month");
		pref.edit().putInt("logged", 1).putString("nombre", "ana").putString("api_key", ana.get("api_key").toString())
				.putLong("id_user", (Long) ana.get("id_user")).putLong("points_month", puntos).commit();
		V_Mesa mesa = sienta();
		gana(mesa);
		assertEquals(puntos + 5, pref.getLong("points_month", 0));
		pulsa(mesa.findViewById(R.id.bsi));
		ronda();
		assertFalse(mesa.isFinishing());
		assertFalse(visible(mesa, R.id.reltermina));
		assertEquals(String.format("%,d", puntos + 5), ((TextView) mesa.findViewById(R.id.tpunt)).getText().toString());
		assertEquals("-1", estado().get("gana").toString());
	}

	@Test
	public void ganaConPaginaDeErrorNoCambiaLosPuntos() throws Exception {
		pref.edit().putInt("logged", 1).putString("nombre", "ana").putLong("points_month", 7).commit();
		V_Mesa mesa = sienta();
		Field dominio = Util.class.getDeclaredField("DOMINIO");
		dominio.setAccessible(true);
		dominio.set(null, paginaDeError());
		gana(mesa);
		assertEquals(7, pref.getLong("points_month", 0));
		assertTrue(visible(mesa, R.id.reltermina));
	}

	@Test
	public void ganaYSale() throws Exception {
		V_Mesa mesa = sienta();
		gana(mesa);
		pulsa(mesa.findViewById(R.id.bno));
		ronda();
		assertTrue(mesa.isFinishing());
		assertEquals("2", estado().get("error").toString());
	}

	@Test
	public void tresSondeosFallidosCierranLaMesa() throws Exception {
		V_Mesa mesa = sienta();
		// una pagina de error cuenta como un sondeo fallido mas
		V_Mesa.DOMINIO = paginaDeError();
		ShadowToast.reset();
		ronda();
		V_Mesa.DOMINIO = "http://localhost:1";
		ronda();
		assertFalse(mesa.isFinishing());
		ronda();
		assertTrue(mesa.isFinishing());
		assertEquals(mesa.getString(R.string.m_servidor_off), ultimoToast());
	}

	@Test
	public void sesionDesconocidaPasaAInvitado() throws Exception {
		pref.edit().putString("uuid", "desconocido").putInt("id_mesa", 1).putInt("id_salon", 1)
				.putInt("logged", 1).putString("nombre", "ana").commit();
		V_Mesa mesa = Robolectric.buildActivity(V_Mesa.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mesa.isFinishing());
		assertEquals(mesa.getString(R.string.m_error_sesion_expirada), ultimoToast());
		assertEquals(0, pref.getInt("logged", 1));
		assertEquals("", pref.getString("uuid", "x"));
		assertTrue(pref.getString("nombre", "").startsWith("invitado"));
	}
}
