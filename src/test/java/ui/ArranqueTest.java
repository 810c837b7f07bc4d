/*
 * Starts the app under Robolectric the way the launcher does, with native graphics. It resolves
 * the launcher activity from the package manager, lets the splash hand over to V_Principal, and
 * then reads the menu together with the dialog shown over it. Texts are gathered by a depth-first
 * walk of the visible views, and the capture draws the dialog centred over the menu.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * El arranque de la aplicacion como lo hace un usuario: la actividad lanzadora del manifiesto, que
 * lleva al menu principal. Imprime los textos de la pantalla y guarda una captura en target/.
 * Es tambien la orden de arranque del README (mvn -q test -Dtest=ArranqueTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest {

	@Test
	public void elLanzadorLlevaAlMenuPrincipal() throws Exception {
		Prueba.arrancaServidor("6");
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.txl.parchis");
		Activity splash = Robolectric.buildActivity(
				Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class), lanzador).setup().get();
		// One simulated second lets the splash's delayed steps run; the assert below needs the
		// next activity to have started within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		assertEquals(V_Principal.class.getName(), siguiente.getComponent().getClassName());

		Activity principal = Robolectric.buildActivity(V_Principal.class, siguiente).setup().get();
		// Running the posted work ensures the dialog the menu opens at start exists before
		// getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder textos = new StringBuilder();
		recogeTextos(principal.getWindow().getDecorView(), textos);
		Dialog premios = ShadowDialog.getLatestDialog();
		recogeTextos(premios.getWindow().getDecorView(), textos);
		System.out.println("Pantalla " + principal.getClass().getSimpleName() + ":\n" + textos);
		// Only the guest greeting is checked; the full text list is just printed.
		assertTrue(textos.toString().contains("invitado"));

		View raiz = principal.getWindow().getDecorView().getRootView();
		Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas lienzo = new Canvas(captura);
		raiz.draw(lienzo);
		View dialogo = premios.getWindow().getDecorView();
		// Centres the dialog: a 480 by 800 root with a 400 by 300 dialog shifts it by 40 and 250.
		lienzo.translate((raiz.getWidth() - dialogo.getWidth()) / 2f, (raiz.getHeight() - dialogo.getHeight()) / 2f);
		dialogo.draw(lienzo);
		// The path is relative, so it resolves against the working directory of the test run.
		File png = new File("target/pantalla_principal.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			captura.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Captura: " + png.getAbsolutePath());
	}

	private static void recogeTextos(View v, StringBuilder textos) {
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, and each text goes on its own line, indented by two spaces.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			textos.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				recogeTextos(((ViewGroup) v).getChildAt(i), textos);
			}
		}
	}
}
