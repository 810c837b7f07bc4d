package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.txl.parchis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

	private String abre(Activity a, int boton) {
		Prueba.pulsa(a.findViewById(boton));
		Intent siguiente = shadowOf(a).getNextStartedActivity();
		return siguiente == null ? null : siguiente.getComponent().getClassName();
	}

	@Test
	public void cadaBotonDelMenuAbreSuPantalla() {
		V_Principal principal = Robolectric.buildActivity(V_Principal.class).setup().get();
		Context c = RuntimeEnvironment.getApplication();
		String pref = c.getString(R.string.pref_name);
		assertEquals(V_Ind.class.getName(), abre(principal, R.id.bindividual));
		assertEquals(0, c.getSharedPreferences(pref, 0).getInt("aventura", -1));
		assertEquals(V_Ind.class.getName(), abre(principal, R.id.baventura));
		assertEquals(1, c.getSharedPreferences(pref, 0).getInt("aventura", -1));
		assertEquals(V_Salon.class.getName(), abre(principal, R.id.bonline));
		// el ranking pasa por el dialogo de premios
		assertEquals(null, abre(principal, R.id.bpuntos));
		Prueba.pulsa(ShadowDialog.getLatestDialog().findViewById(R.id.baceptar));
		assertEquals(V_Puntos.class.getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
		Prueba.pulsa(principal.findViewById(R.id.bcuenta));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.nick));
	}

	@Test
	public void lasPantallasAbrenConSusVistas() {
		Activity ind = Robolectric.buildActivity(V_Ind.class).setup().get();
		assertNotNull(ind.findViewById(R.id.rel_celda372));
		Activity puntos = Robolectric.buildActivity(V_Puntos.class).setup().get();
		assertNotNull(puntos.findViewById(R.id.listaJugs));
		Activity salon = Robolectric.buildActivity(V_Salon.class).setup().get();
		assertNotNull(salon.findViewById(R.id.bentrar));
		Activity mesa = Robolectric.buildActivity(V_Mesa.class).setup().get();
		assertNotNull(mesa.findViewById(R.id.listaChat));
	}
}
