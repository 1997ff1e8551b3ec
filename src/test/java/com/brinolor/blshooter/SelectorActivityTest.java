/*
 * Robolectric tests of SelectorActivity. They cover the grid of 50 map buttons per world, which
 * buttons the stored highest map unlocks, and the intent a touch on an unlocked map starts. They
 * also cover the wake lock across stop and restart, and the arrows that cycle the world number.
 * GestorMapas is written before the activity is built so that the grid reads it on creation. Each
 * button's state is read from its private fields through Reflejo.
 */
package com.brinolor.blshooter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinolor.blshooter.galeria.Boton;
import com.brinolor.blshooter.mapas.GeneradorMapas;
import com.brinolor.blshooter.mapas.GestorMapas;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The level selector: the worlds, the unlocked maps and what a touch on one opens. */
@RunWith(RobolectricTestRunner.class)
public class SelectorActivityTest {

	@Test
	public void muestraLosMapasDesbloqueadosYAbreSoloEsos() {
		// Unlocks maps 1 to 3.
		new GestorMapas(RuntimeEnvironment.getApplication()).setMaxMapa(3);
		ActivityController<SelectorActivity> controlador = Robolectric.buildActivity(SelectorActivity.class).setup();
		SelectorActivity selector = controlador.get();
		// Idling lets the grid lay out, so its children can be read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = selector.findViewById(R.id.selectorGrid);
		TextView mundo = selector.findViewById(R.id.selectorDescripcionTexto);
		ViewGroup anuncio = selector.findViewById(R.id.layoutAdSelec);

		assertEquals("Mundo - 1", mundo.getText().toString());
		assertTrue(anuncio.getChildAt(0) instanceof AdView);
		// Fifty maps per world; ten worlds cover maps 1 to 500.
		assertEquals(50, grid.getAdapter().getCount());
		// Child positions are zero-based, so index 2 is map 3.
		Boton mapa3 = (Boton) grid.getChildAt(2);
		Boton mapa4 = (Boton) grid.getChildAt(3);
		assertTrue(Reflejo.<Boolean>leer(mapa3, "dibujarFigura"));
		// An unlocked button holds the same cells that GeneradorMapas returns for its map.
		assertArrayEquals(new GeneradorMapas(selector).getMapa(3), Reflejo.<int[][]>leer(mapa3, "mapaB"));
		assertFondo(selector, R.drawable.boton_sel_3, mapa3);
		assertFalse(Reflejo.<Boolean>leer(mapa4, "dibujarFigura"));
		assertFondo(selector, R.drawable.boton_bloqueo, mapa4);

		ShadowActivity sombra = shadowOf(selector);
		grid.performItemClick(mapa4, 3, 0);
		// A locked map starts nothing.
		assertNull(sombra.getNextStartedActivity());
		grid.performItemClick(mapa3, 2, 0);
		ShadowActivity.IntentForResult partida = sombra.getNextStartedActivityForResult();
		assertEquals(TableroActivity.class.getName(), partida.intent.getComponent().getClassName());
		assertEquals(3, partida.intent.getIntExtra("MAPA", -1));
		// The default of true makes a missing extra fail this check.
		assertFalse(partida.intent.getBooleanExtra("BURBUJAS", true));

		// Behind the board the selector lets the screen go, and keeps it on again once back.
		PowerManager.WakeLock pantalla = Reflejo.leer(selector, "mWakeLock");
		controlador.pause().stop();
		assertFalse(pantalla.isHeld());
		controlador.restart().resume();
		assertTrue(pantalla.isHeld());

		// Winning map 3 unlocks map 4, which the grid shows on coming back.
		new GestorMapas(selector).setMaxMapa(4);
		// The result only triggers a refresh; the new maximum is stored first so that the
		// refreshed grid sees it.
		sombra.receiveResult(partida.intent, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Reflejo.<Boolean>leer(grid.getChildAt(3), "dibujarFigura"));
	}

	@Test
	public void lasFlechasRecorrenLosDiezMundosEnCirculo() {
		// Sixty unlocked reaches into world 2.
		new GestorMapas(RuntimeEnvironment.getApplication()).setMaxMapa(60);
		SelectorActivity selector = Robolectric.buildActivity(SelectorActivity.class).setup().get();
		TextView mundo = selector.findViewById(R.id.selectorDescripcionTexto);
		View anterior = selector.findViewById(R.id.selectorAnteriorImagen);
		View siguiente = selector.findViewById(R.id.selectorSiguienteImagen);
		GridView grid = selector.findViewById(R.id.selectorGrid);

		// From world 1, back wraps to 10; two forward presses then go 10, 1, 2.
		anterior.performClick();
		assertEquals("Mundo - 10", mundo.getText().toString());
		siguiente.performClick();
		siguiente.performClick();
		assertEquals("Mundo - 2", mundo.getText().toString());

		// World 2 starts at map 51; 60 is the highest unlocked.
		shadowOf(Looper.getMainLooper()).idle();
		// Index 9 in world 2 is map 50 + 10 = 60, the last unlocked one; index 10 is map 61, which
		// is locked.
		grid.performItemClick(grid.getChildAt(9), 9, 0);
		assertEquals(60, shadowOf(selector).getNextStartedActivity().getIntExtra("MAPA", -1));
		grid.performItemClick(grid.getChildAt(10), 10, 0);
		assertNull(shadowOf(selector).getNextStartedActivity());
	}

	private static void assertFondo(Activity actividad, int id, View vista) {
		// Drawables are compared by their constant state because each getDrawable call returns a
		// new object.
		assertEquals(actividad.getDrawable(id).getConstantState(), vista.getBackground().getConstantState());
	}
}
