package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.txl.parchis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

	@Test
	public void abrePantallas() {
		Robolectric.buildActivity(V_Ind.class).setup().get();
		Robolectric.buildActivity(V_Puntos.class).setup().get();
		Robolectric.buildActivity(V_Salon.class).setup().get();
		Robolectric.buildActivity(V_Mesa.class).setup().get();
	}
}
