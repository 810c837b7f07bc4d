package ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.txl.parchis.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import net.Peticion;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.robolectric.shadows.ShadowToast;

/**
 * Ayudas de las pruebas: el servidor sustituto de stubs/server, esperas y pulsaciones.
 */
public class Prueba {

	private static Process servidor;

	/**
	 * Arranca el servidor sustituto en el puerto 8080 (si no hay ya uno escuchando) con la
	 * version dada; se para al acabar la JVM.
	 */
	public static synchronized void arrancaServidor(String version) throws Exception {
		if (servidor != null && servidor.isAlive()) {
			return;
		}
		try (Socket s = new Socket("localhost", 8080)) {
			return;
		} catch (Exception libre) {
			// nadie escucha: se arranca
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		servidor = new ProcessBuilder(java, "stubs/server/ServidorParchis.java", version)
				.redirectErrorStream(true).start();
		final Process p = servidor;
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		BufferedReader salida = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String linea;
		while ((linea = salida.readLine()) != null && !linea.contains("escuchando")) {
		}
		new Thread(() -> { try { while (salida.readLine() != null) { } } catch (Exception e) { } }).start();
	}

	private static String paginaDeError;

	/**
	 * Direccion de un servidor que a todo contesta 502 con una pagina HTML, como un proxy sin el
	 * servidor detras.
	 */
	public static synchronized String paginaDeError() throws Exception {
		if (paginaDeError == null) {
			HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
			s.createContext("/", ex -> {
				byte[] html = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(502, html.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(html);
				}
			});
			s.start();
			paginaDeError = "http://localhost:" + s.getAddress().getPort();
		}
		return paginaDeError;
	}

	/** Ejecuta el hilo principal hasta que se cumple la condicion (10 s como mucho). */
	public static void espera(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("la condicion no se cumplio a tiempo");
	}

	/** Pulsa y suelta la vista, como hace un dedo. */
	public static void pulsa(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Texto del ultimo aviso mostrado, o null. */
	public static String ultimoToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	/** Peticion directa al servidor sustituto (como otro jugador o para dejarlo limpio): pares clave, valor. */
	public static JSONObject servidor(String ruta, String... kv) throws Exception {
		HashMap<String, String> datos = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			datos.put(kv[i], kv[i + 1]);
		}
		return (JSONObject) JSONValue.parse(Peticion.post("http://localhost:8080" + ruta, datos));
	}

	/** Ejecuta la accion y espera el aviso que muestra; devuelve su texto. */
	public static String avisoTras(Runnable accion) throws InterruptedException {
		ShadowToast.reset();
		accion.run();
		espera(() -> ultimoToast() != null);
		return ultimoToast();
	}
}
