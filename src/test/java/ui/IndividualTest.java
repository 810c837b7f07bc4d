/*
 * Drives V_Ind through whole turns under Robolectric. Each test opens it from a menu button, waits
 * for the player's turn by advancing the main looper clock, rewrites piece positions in the
 * screen's Partida and forces a die value through the private tiraDadoJugador. Private fields and
 * methods are reached by reflection, so renaming them in V_Ind breaks these tests at run time
 * rather than at compile time. Settings and adventure progress are checked in the preferences the
 * screen writes, and dialog lookups always use the latest dialog shown.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.txl.parchis.R;

import dto.DTOjug;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import log.Partida;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * V_Ind abierta desde el menu principal. Los dados son al azar: donde hace falta una tirada
 * dada se llama a tiraDadoJugador(int), y las posiciones se preparan en la Partida de la
 * pantalla.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividualTest {

	private SharedPreferences pref;

	@Before
	public void rapido() {
		Context c = RuntimeEnvironment.getApplication();
		pref = c.getSharedPreferences(c.getString(R.string.pref_name), Context.MODE_PRIVATE);
		// Stored before any V_Ind is built; 1 is the value the brapido option saves, so timed
		// steps run at the fast setting.
		pref.edit().putInt("velocidad", 1).commit();
	}

	/** Pulsa el boton del menu principal y abre la pantalla que este lanza. */
	private static V_Ind abre(int boton) {
		V_Principal menu = Robolectric.buildActivity(V_Principal.class).setup().get();
		Prueba.pulsa(menu.findViewById(boton));
		// Built with the intent the menu actually started, so the individual or adventure choice
		// travels with it.
		return Robolectric.buildActivity(V_Ind.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static Object campo(V_Ind a, String nombre) throws Exception {
		// getDeclaredField finds only fields declared in V_Ind itself, including private ones, not
		// inherited ones.
		Field f = V_Ind.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(a);
	}

	private static Partida part(V_Ind a) throws Exception {
		return (Partida) campo(a, "part");
	}

	private static void tira(V_Ind a, int dado) throws Exception {
		Method m = V_Ind.class.getDeclaredMethod("tiraDadoJugador", int.class);
		m.setAccessible(true);
		// A forced value keeps runs repeatable; any exception thrown inside arrives wrapped in
		// InvocationTargetException.
		m.invoke(a, dado);
	}

	/** Deja jugar a las maquinas hasta que el jugador tiene que tirar. */
	private static void esperaTurno(V_Ind a) throws Exception {
		// Allows at most 2000 rounds of 500 ms, which is 1000 simulated seconds, before failing;
		// the turn belongs to the player when habla is seat 0 and activa is 1.
		for (int i = 0; i < 2000; i++) {
			if (part(a).habla == 0 && (Integer) campo(a, "activa") == 1) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		fail("no llega el turno del jugador");
	}

	/** En su turno, el jugador queda solo con las fichas dadas (asiento, ficha, casilla). */
	private static Partida coloca(V_Ind a, int... sfc) throws Exception {
		esperaTurno(a);
		Partida p = part(a);
		for (int j = 0; j < 16; j++) {
			// j covers all 16 pieces, with j / 4 as the seat and j % 4 as the piece, so j = 6 is
			// seat 1, piece 2; -1 puts each piece at home.
			p.fichas[j / 4][j % 4].pos = -1;
		}
		for (int i = 0; i < sfc.length; i += 3) {
			// Arguments come in triples of seat, piece and square: (0, 0, 10, 1, 0, 13) puts the
			// player's first piece on 10 and seat 1's first piece on 13. A count that is not a
			// multiple of three runs past the array.
			p.fichas[sfc[i]][sfc[i + 1]].pos = sfc[i + 2];
		}
		return p;
	}

	/** Tres fichas en la meta y la cuarta la mete con un 4. */
	private static void ganaMano(V_Ind a) throws Exception {
		// Three pieces sit at -2, the goal, and the fourth on 72, which a 4 takes into the goal,
		// as comerDaVeinteMenosEnSeguroYMetaDaDiez also shows.
		coloca(a, 0, 0, -2, 0, 1, -2, 0, 2, -2, 0, 3, 72);
		tira(a, 4);
		Prueba.pulsa(a.findViewById(R.id.bmover));
	}

	private static int enCasa(Partida p, int jug) {
		int n = 0;
		for (int f = 0; f < 4; f++) {
			n += p.fichas[jug][f].pos == -1 ? 1 : 0;
		}
		return n;
	}

	private static String texto(View v) {
		return ((TextView) v).getText().toString();
	}

	private static Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void partidaIndividual() throws Exception {
		V_Ind a = abre(R.id.bindividual);
		Partida p = part(a);
		View baccion = a.findViewById(R.id.baccion);
		esperaTurno(a);
		assertEquals(a.getString(R.string.l_tirar), texto(baccion));
		// Un 5 saca otra ficha a la salida
		tira(a, 5);
		assertEquals(a.getString(R.string.l_sacar), texto(baccion));
		Prueba.pulsa(baccion);
		// After taking a piece out, two pieces remain at home and two of seat 0's colour share
		// square 5, and the turn passes to seat 1.
		assertEquals(2, enCasa(p, 0));
		assertEquals(2, p.numFichasCeldaIgual(5, p.colores_2[0]));
		assertEquals(1, p.habla);
		// Con dos jugadas, bcambiar elige la otra ficha y bmover la mueve
		esperaTurno(a);
		tira(a, 3);
		// With two pieces on 5, a 3 gives two possible moves; bcambiar must change the selection,
		// and the chosen piece ends on 5 + 3 = 8.
		int primera = p.selected;
		Prueba.pulsa(a.findViewById(R.id.bcambiar));
		int elegida = p.selected;
		assertNotEquals(primera, elegida);
		Prueba.pulsa(a.findViewById(R.id.bmover));
		assertEquals(8, p.fichas[0][elegida].pos);
		assertEquals(5, p.fichas[0][primera].pos);
		// baccion tira el dado de verdad
		esperaTurno(a);
		Prueba.pulsa(baccion);
		assertEquals(View.VISIBLE, a.findViewById(R.id.dado).getVisibility());
		// A real throw ends the waiting state, so the player's turn condition no longer holds.
		assertFalse(p.habla == 0 && (Integer) campo(a, "activa") == 1);
	}

	@Test
	public void comerDaVeinteMenosEnSeguroYMetaDaDiez() throws Exception {
		V_Ind a = abre(R.id.bindividual);
		View bmover = a.findViewById(R.id.bmover);
		Partida p = coloca(a, 0, 0, 10, 1, 0, 13);
		// From 10, a 3 lands on 13 and captures; bmover stays visible for the 20-square bonus, so
		// pos_destino is 13 + 20 = 33 until the second press applies it.
		tira(a, 3);
		Prueba.pulsa(bmover);
		assertEquals(-1, p.fichas[1][0].pos);
		assertEquals(View.VISIBLE, bmover.getVisibility());
		assertEquals(33, p.pos_destino);
		Prueba.pulsa(bmover);
		assertEquals(33, p.fichas[0][0].pos);
		assertEquals(1, p.habla);
		// En un seguro (12) las dos fichas se quedan
		coloca(a, 0, 0, 10, 1, 0, 12);
		// 10 + 2 reaches the safe square 12, where both pieces stay and the turn passes on.
		tira(a, 2);
		Prueba.pulsa(bmover);
		assertEquals(12, p.fichas[1][0].pos);
		assertEquals(12, p.fichas[0][0].pos);
		assertEquals(1, p.habla);
		// La ficha que entra en meta da 10 a otra
		coloca(a, 0, 0, 72, 0, 1, 10);
		tira(a, 4);
		// bcambiar switches to piece 0 on 72; once it reaches the goal, the 10-square bonus goes
		// to piece 1, so its target is 10 + 10 = 20.
		Prueba.pulsa(a.findViewById(R.id.bcambiar));
		assertEquals(0, p.selected);
		Prueba.pulsa(bmover);
		assertEquals(-2, p.fichas[0][0].pos);
		assertEquals(10, p.mov_previo);
		assertEquals(20, p.pos_destino);
	}

	@Test
	public void conSeisSeRompeLaBarreraYElTerceroMandaACasa() throws Exception {
		V_Ind a = abre(R.id.bindividual);
		View bmover = a.findViewById(R.id.bmover);
		// Two pieces on 10 form a barrier, so with a 6 the piece on 30 is not selectable
		// (sel_posibles[2] is 0) until the barrier opens.
		Partida p = coloca(a, 0, 0, 10, 0, 1, 10, 0, 2, 30);
		tira(a, 6);
		assertEquals(0, p.sel_posibles[2]);
		Prueba.pulsa(bmover);
		assertEquals(1, p.numFichasCeldaIgual(10, p.colores_2[0]));
		tira(a, 6);
		Prueba.pulsa(bmover);
		// Sixes keep the turn on seat 0; the third six offers no move, sends one more piece home
		// (two at home) and passes the turn to seat 1.
		assertEquals(0, p.habla);
		tira(a, 6);
		assertNotEquals(View.VISIBLE, bmover.getVisibility());
		assertEquals(2, enCasa(p, 0));
		assertEquals(1, p.habla);
	}

	@Test
	public void manoGanadaMuestraPuntosYBsiBno() throws Exception {
		V_Ind a = abre(R.id.bindividual);
		Partida p = part(a);
		// Seat 2 gets 7 points beforehand so it heads the hand table; the player's win adds 5
		// points and records one individual win in puntos_ind.
		p.puntos[2] = 7;
		ganaMano(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.reltermina).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bcontinuar).getVisibility());
		ListView lista = a.findViewById(R.id.listaJugs);
		assertEquals(4, lista.getAdapter().getCount());
		assertEquals(p.nombres[2], ((DTOjug) lista.getAdapter().getItem(0)).nombre);
		assertEquals(5, ((DTOjug) lista.getAdapter().getItem(1)).puntos);
		assertEquals(1, pref.getInt("puntos_ind", 0));
		Prueba.pulsa(a.findViewById(R.id.bsi));
		assertEquals(View.GONE, a.findViewById(R.id.reltermina).getVisibility());
		// bsi starts a new hand that keeps the totals: the player has 5 points and three pieces at
		// home.
		assertEquals(3, enCasa(p, 0));
		assertEquals(5, p.puntos[0]);
		ganaMano(a);
		Prueba.pulsa(a.findViewById(R.id.bno));
		assertTrue(a.isFinishing());
	}

	@Test
	public void manoNuevaNoArrastraLosSeisDeLaAnterior() throws Exception {
		V_Ind a = abre(R.id.bindividual);
		View bmover = a.findViewById(R.id.bmover);
		// From 60, the moves 6, 6 and 4 reach the goal; the two sixes of this hand must not count
		// towards the next hand.
		Partida p = coloca(a, 0, 0, -2, 0, 1, -2, 0, 2, -2, 0, 3, 60);
		for (int dado : new int[] {6, 6, 4}) {
			tira(a, dado);
			Prueba.pulsa(bmover);
		}
		Prueba.pulsa(a.findViewById(R.id.bsi));
		// Azul abre la mano nueva con un 6: mueve de 22 a 28
		Method m = V_Ind.class.getDeclaredMethod("siguienteHabla", int.class);
		m.setAccessible(true);
		// siguienteHabla is private and is called with 6 as seat 1's opening roll.
		m.invoke(a, 6);
		assertEquals(28, p.fichas[1][0].pos);
	}

	/**
	 * Opens settings, then a section, then an option, each time on the latest dialog.
	 */
	private static void ajuste(V_Ind a, int boton, int opcion) {
		Prueba.pulsa(a.findViewById(R.id.bajustes));
		Prueba.pulsa(dialogo().findViewById(boton));
		Prueba.pulsa(dialogo().findViewById(opcion));
	}

	@Test
	public void ajustesSeGuardanYSeAplican() throws Exception {
		// Starting at 0 means the later value of 1 proves the option saved it.
		pref.edit().putInt("velocidad", 0).commit();
		V_Ind a = abre(R.id.bindividual);
		ajuste(a, R.id.borden, R.id.bnumero);
		ajuste(a, R.id.bvelocidad, R.id.brapido);
		ajuste(a, R.id.bcolor, R.id.bazul);
		assertEquals(1, pref.getInt("auto_dado", 0));
		assertEquals(1, pref.getInt("velocidad", 0));
		assertEquals(1, pref.getInt("color_mesa", 0));
		ImageView mesa = a.findViewById(R.id.mesa);
		assertEquals(R.drawable.mesa_azul, shadowOf(mesa.getDrawable()).getCreatedFromResId());
		// El dado del jugador sale solo
		Partida p = part(a);
		// Up to 2000 steps of 100 ms until seat 0 speaks; with auto_dado on, the die is thrown
		// without baccion showing.
		for (int i = 0; i < 2000 && p.habla != 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.dado).getVisibility());
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.baccion).getVisibility());
		Prueba.pulsa(a.findViewById(R.id.bajustes));
		Prueba.pulsa(dialogo().findViewById(R.id.breglas));
		assertEquals(a.getString(R.string.t_reglas), texto(dialogo().findViewById(R.id.treglas)));
		// La partida siguiente sale con la mesa azul y rapida: el dado se va antes de 3000*5/6 ms
		V_Ind otra = Robolectric.buildActivity(V_Ind.class).setup().get();
		mesa = otra.findViewById(R.id.mesa);
		assertEquals(R.drawable.mesa_azul, shadowOf(mesa.getDrawable()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(View.GONE, otra.findViewById(R.id.dado).getVisibility());
	}

	@Test
	public void menuConPuntosYRendirseEnAventura() throws Exception {
		pref.edit().putInt("nivel_ind", 1).putInt("reintentos_ind", 3).commit();
		V_Ind a = abre(R.id.baventura);
		// Seat 3, with 5 points, heads the menu table that the pair of back-key events opens.
		part(a).puntos[3] = 5;
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ListView lista = dialogo().findViewById(R.id.listaMenu);
		assertEquals(part(a).nombres[3], ((DTOjug) lista.getAdapter().getItem(0)).nombre);
		Prueba.pulsa(dialogo().findViewById(R.id.bsalir));
		// Cancelling the quit confirmation keeps the screen open and the retry count unchanged.
		Prueba.pulsa(dialogo().findViewById(R.id.bcancelar));
		assertFalse(a.isFinishing());
		assertEquals(3, pref.getInt("reintentos_ind", 0));
		// Confirming the quit through bcerrar spends one retry, taking the count from 3 to 2.
		Prueba.pulsa(a.findViewById(R.id.bcerrar));
		Prueba.pulsa(dialogo().findViewById(R.id.bsalir));
		Prueba.pulsa(dialogo().findViewById(R.id.bsalir));
		assertTrue(a.isFinishing());
		assertEquals(2, pref.getInt("reintentos_ind", 0));
	}

	@Test
	public void nivelDeAventuraSuperado() throws Exception {
		pref.edit().putInt("nivel_ind", 1).putInt("reintentos_ind", 1).commit();
		V_Ind a = abre(R.id.baventura);
		// Level 1 announces one hand before the game starts.
		assertEquals(a.getString(R.string.l_nivel) + " 1", texto(dialogo().findViewById(R.id.tsubtitulo)));
		assertTrue(texto(dialogo().findViewById(R.id.treglas)).startsWith(a.getString(R.string.m_num_manos) + ": 1\n"));
		Prueba.pulsa(a.findViewById(R.id.baventura));
		assertEquals("0 / 1", texto(dialogo().findViewById(R.id.tregla01)));
		ganaMano(a);
		assertEquals("1 / 1", texto(dialogo().findViewById(R.id.tregla01)));
		assertEquals(a.getString(R.string.m_resumen_nivel) + " 1", texto(a.findViewById(R.id.tresultado)));
		assertTrue(texto(a.findViewById(R.id.tespera)).startsWith(a.getString(R.string.m_exito_nivel_1)));
		assertEquals(View.GONE, a.findViewById(R.id.bsi).getVisibility());
		// Passing the level raises nivel_ind to 2 and resets reintentos_ind from 1 to 3.
		assertEquals(2, pref.getInt("nivel_ind", 0));
		assertEquals(3, pref.getInt("reintentos_ind", 0));
		Prueba.pulsa(a.findViewById(R.id.bcontinuar));
		assertTrue(a.isFinishing());
	}

	@Test
	public void nivelDeVariasManosNoSuperado() throws Exception {
		// Nivel 26: dos manos, 10 puntos y 4 fichas comidas
		pref.edit().putInt("nivel_ind", 26).putInt("reintentos_ind", 3).commit();
		V_Ind a = abre(R.id.baventura);
		ganaMano(a);
		// After the first of two hands, bsi continues play, while bno asks whether to surrender.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bsi).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bcontinuar).getVisibility());
		// bno pregunta si rendirse; cancelar sigue en el nivel
		Prueba.pulsa(a.findViewById(R.id.bno));
		Prueba.pulsa(dialogo().findViewById(R.id.bcancelar));
		assertEquals(3, pref.getInt("reintentos_ind", 0));
		Prueba.pulsa(a.findViewById(R.id.bsi));
		ganaMano(a);
		// Two won hands give 5 points each, 10 in total, which still fails this level: nivel_ind
		// stays at 26 and one retry is spent, taking the count from 3 to 2.
		assertEquals(10, part(a).puntos[0]);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bcontinuar).getVisibility());
		assertTrue(texto(a.findViewById(R.id.tespera)).startsWith(a.getString(R.string.m_fallo_nivel)));
		assertEquals(26, pref.getInt("nivel_ind", 0));
		assertEquals(2, pref.getInt("reintentos_ind", 0));
	}
}
