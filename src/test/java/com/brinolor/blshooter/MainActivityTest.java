/*
 * Robolectric tests that drive MainActivity through its lifecycle and clicks. They check the menu
 * layout, what each button opens, the rating prompt counted across separate launches, the ad
 * dialog shown on window focus, and the sound teardown on destroy. Private fields are reached
 * through Reflejo. After clicks the main Looper is idled so that posted work and dismiss listeners
 * run before the assertions. GestorMusica's static players outlive a test, so the sound test
 * clears them first.
 */
package com.brinolor.blshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolor.blshooter.adapter.MyArrayAdapter;
import com.brinolor.blshooter.dialogo.Dialogo;
import com.brinolor.blshooter.dialogo.DialogoInstrucciones;
import com.brinolor.blshooter.dialogo.DialogoOpciones;
import com.brinolor.blshooter.musica.GestorMusica;
import com.brinolor.blshooter.opciones.GestorInicio;
import com.brinolor.blshooter.opciones.GestorOpciones;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu, the game's start, and what its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Button ids in the same order as the label array in the first test, so index i of one matches
	 * index i of the other.
	 */
	private static final int[] BOTONES = { R.id.botonJugarMain, R.id.botonJuegoRapidoMain,
			R.id.botonJuegoSupervivenciaMain, R.id.botonOpcionMain, R.id.mainInstruccionesBoton };

	@Test
	public void elMenuSeMuestraAPantallaCompletaConSusCincoBotones() {
		ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity menu = controlador.get();
		// Runs whatever setup posted to the main thread, so the window flags and button sizes are
		// final.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(menu.getDrawable(R.drawable.fondo).getConstantState(),
				menu.findViewById(R.id.layoutMain).getBackground().getConstantState());
		String[] textos = { "Jugar", "Juego rápido", "Supervivencia", "Opciones", "Instrucciones" };
		for (int i = 0; i < BOTONES.length; i++) {
			Button boton = menu.findViewById(BOTONES[i]);
			assertEquals(textos[i], boton.getText().toString());
			// These pixel sizes depend on the default screen Robolectric simulates and change with
			// a different screen configuration.
			assertEquals(224, boton.getWidth());
			assertEquals(47, boton.getHeight());
			// Checks only that some custom font was set, not which one.
			assertNotEquals(Typeface.DEFAULT, boton.getTypeface());
		}
		// One setup counts as one launch, so the rater's counter reads 1 and no rating dialog has
		// appeared.
		assertEquals(1, menu.getSharedPreferences("apprater", 0).getInt("numeroEjecucion", 0));
		ViewGroup anuncio = menu.findViewById(R.id.layoutAdMain);
		assertEquals(1, anuncio.getChildCount());
		assertTrue(anuncio.getChildAt(0) instanceof AdView);

		// The screen is kept on only while the menu is in sight.
		PowerManager.WakeLock pantalla = Reflejo.leer(menu, "mWakeLock");
		assertTrue(pantalla.isHeld());
		// The lock must be released by the time stop returns and taken again by resume.
		controlador.pause().stop();
		assertFalse(pantalla.isHeld());
		controlador.restart().resume();
		assertTrue(pantalla.isHeld());
	}

	@Test
	public void jugarMuestraLasInstruccionesLaPrimeraVezYLuegoElSelector() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.botonJugarMain).performClick();
		Dialog instrucciones = ShadowDialog.getLatestDialog();
		assertTrue(instrucciones instanceof DialogoInstrucciones && instrucciones.isShowing());
		// Nothing starts while the instructions are up; the selector waits for their exit button.
		assertNull(shadowOf(menu).getNextStartedActivity());

		pulsar(instrucciones, R.id.botonSalirDialogoInstruccion);
		assertEquals(SelectorActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Clearing the first-run flag directly makes the next Play skip the dialog, so the shown
		// count stays at the one dialog from before.
		new GestorInicio(menu).setInicio(false);
		menu.findViewById(R.id.botonJugarMain).performClick();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(SelectorActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lasInstruccionesGuardanNoVolverAMostrarAlCerrarse() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.mainInstruccionesBoton).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertEquals("Instrucciones", texto(dialogo, R.id.textoTituloDialogoInstruccion));
		assertEquals(menu.getString(R.string.instruccionesTexto1), texto(dialogo, R.id.textoDialogoInstruccion));
		assertEquals("Salir", texto(dialogo, R.id.botonSalirDialogoInstruccion));
		CheckBox noMostrar = dialogo.findViewById(R.id.masDialogoInstruccion);
		assertFalse(noMostrar.isChecked());

		// Ticking the box alone stores nothing; the flag is written only when the dialog closes.
		noMostrar.performClick();
		assertTrue(new GestorInicio(menu).getInicio());
		pulsar(dialogo, R.id.botonSalirDialogoInstruccion);
		assertFalse(dialogo.isShowing());
		assertFalse(new GestorInicio(menu).getInicio());
		// Opened from the Instructions button, closing starts no activity, unlike the Play path.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void lasOpcionesMuestranLoGuardadoYSoloSiLoGuarda() {
		// Settings are stored before the menu is built, so the dialog reads them when it opens.
		GestorOpciones opciones = new GestorOpciones(RuntimeEnvironment.getApplication());
		opciones.setDificultad(GestorOpciones.medio);
		opciones.setMusica(false);
		opciones.setNivelesConAyuda(3);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

		Dialog dialogo = abrirOpciones(menu);
		// Only the box for the stored medio difficulty is ticked.
		assertCasillas(dialogo, false, true, false);
		assertFalse(((CheckBox) dialogo.findViewById(R.id.prefenciasMusicaBoton)).isChecked());
		Spinner ayuda = dialogo.findViewById(R.id.preferenciasAyudaOpciones);
		assertEquals(3, ayuda.getSelectedItemPosition());
		// The entries take 4 % of the screen height as their text size: 470 * 0.04 = 18.
		MyArrayAdapter adaptador = (MyArrayAdapter) ayuda.getAdapter();
		assertEquals(18, ((TextView) adaptador.getView(0, null, ayuda)).getTextSize(), 0);
		assertEquals(18, ((TextView) adaptador.getDropDownView(1, null, ayuda)).getTextSize(), 0);

		// The three difficulty boxes act as a single choice: ticking one clears the other two.
		dialogo.findViewById(R.id.prefenciasDificilBoton).performClick();
		assertCasillas(dialogo, false, false, true);
		dialogo.findViewById(R.id.prefenciasMusicaBoton).performClick();
		ayuda.setSelection(5);
		// Cancel discards the changed difficulty, music and help level, so the stored values stay
		// as set above.
		pulsar(dialogo, R.id.preferenciasNoBoton);
		assertEquals(GestorOpciones.medio, opciones.getDificultad());
		assertFalse(opciones.getMusica());
		assertEquals(3, opciones.getNivelesConAyuda());

		// A fresh dialog is opened because the first one closed, and it starts again from the
		// stored values.
		dialogo = abrirOpciones(menu);
		dialogo.findViewById(R.id.prefenciasFacilBoton).performClick();
		assertCasillas(dialogo, true, false, false);
		dialogo.findViewById(R.id.prefenciasMusicaBoton).performClick();
		((Spinner) dialogo.findViewById(R.id.preferenciasAyudaOpciones)).setSelection(5);
		// Confirm stores all three edits together.
		pulsar(dialogo, R.id.preferenciasSiBoton);
		assertEquals(GestorOpciones.facil, opciones.getDificultad());
		assertTrue(opciones.getMusica());
		assertEquals(5, opciones.getNivelesConAyuda());
	}

	@Test
	public void cadaTercerFocoMuestraUnAnuncioQueSeCierraAlTocarlo() {
		ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Dialogs shown during setup are counted first, so only the ad's dialog is measured.
		int mostrados = ShadowDialog.getShownDialogs().size();
		controlador.windowFocusChanged(true);
		controlador.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		// Two focus gains after setup show nothing new.
		assertEquals(mostrados, ShadowDialog.getShownDialogs().size());

		controlador.windowFocusChanged(true);
		// The third gain resets the ad counter in its own preferences file to 0 and then shows the
		// ad.
		assertEquals(0, controlador.get().getSharedPreferences("puzzlebubbleAnuncio", 0).getInt("numeroEjecucion", -1));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog anuncio = ShadowDialog.getLatestDialog();
		assertEquals(mostrados + 1, ShadowDialog.getShownDialogs().size());
		assertTrue(anuncio.isShowing());
		// The ad dialog's content root holds one text view; touching it dismisses the dialog.
		TextView palabra = (TextView) ((ViewGroup) anuncio.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Anuncio", palabra.getText().toString());
		palabra.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(anuncio.isShowing());
	}

	@Test
	public void trasVariosArranquesPideValorarYAlValorarAbreLaTiendaYNoVuelve() {
		// Four launches stay under the threshold of five, so no dialog shows; the fifth launch
		// shows the rater.
		arrancar(4);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		MainActivity menu = arrancar(1);
		Dialog valorar = ShadowDialog.getLatestDialog();
		assertTrue(valorar instanceof Dialogo && valorar.isShowing());
		assertEquals("Valorar", texto(valorar, R.id.botonSiDialogo));
		assertEquals("No, gracias", texto(valorar, R.id.botonNoDialogo));

		// Back closes it without an answer: it asks again later.
		valorar.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(menu).getNextStartedActivity());
		// The counter was reset on the fifth launch, so four more launches still show only the
		// first dialog, and the next one shows a second.
		arrancar(4);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		menu = arrancar(1);
		valorar = ShadowDialog.getLatestDialog();
		assertEquals(2, ShadowDialog.getShownDialogs().size());

		pulsar(valorar, R.id.botonSiDialogo);
		Intent tienda = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		// The URI carries the app's own package name.
		assertEquals("market://details?id=com.brinolor.blshooter", tienda.getDataString());
		// Once rated, ten more launches show nothing, so the count stays at two.
		arrancar(10);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void noGraciasDejaDePedirValorar() {
		// The fifth launch shows the rater, and refusing it stops the prompt for good.
		arrancar(5);
		pulsar(ShadowDialog.getLatestDialog(), R.id.botonNoDialogo);
		arrancar(10);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void cerrarElMenuParaTodoElSonido() {
		// Every media player reports a 1000 ms length with no preparation delay, so it can start
		// at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (String nombre : new String[] { "sound", "sound1", "sound2", "launch", "win", "lose", "pop1", "pop2" }) {
			// GestorMusica keeps its players in static fields that survive between tests; nulling
			// them makes this test begin with none.
			Reflejo.escribir(GestorMusica.class, nombre, null);
		}
		ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
		// A board on map 1 is opened over the menu so that the theme and pop players exist.
		Intent intent = new Intent(controlador.get(), TableroActivity.class).putExtra("MAPA", 1);
		Robolectric.buildActivity(TableroActivity.class, intent).setup().windowFocusChanged(true);
		MediaPlayer tema = Reflejo.leer(GestorMusica.class, "sound");
		// pop1 holds an array of players, and index 14 is checked below.
		MediaPlayer[] pops = Reflejo.leer(GestorMusica.class, "pop1");
		assertTrue(tema.isPlaying());

		// Destroying the menu, not the board, releases the players; END is the MediaPlayer state
		// after release.
		controlador.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(tema).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(pops[14]).getState());
		// The static reference to a theme variant is cleared as well.
		assertNull(Reflejo.leer(GestorMusica.class, "sound1"));
	}

	/**
	 * Each iteration builds a new activity, which counts as one launch. Returns the last activity,
	 * or null when veces is 0.
	 */
	private static MainActivity arrancar(int veces) {
		MainActivity menu = null;
		for (int i = 0; i < veces; i++) {
			menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		return menu;
	}

	private static Dialog abrirOpciones(MainActivity menu) {
		menu.findViewById(R.id.botonOpcionMain).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo instanceof DialogoOpciones && dialogo.isShowing());
		return dialogo;
	}

	private static void assertCasillas(Dialog dialogo, boolean facil, boolean medio, boolean dificil) {
		assertEquals(facil, ((CheckBox) dialogo.findViewById(R.id.prefenciasFacilBoton)).isChecked());
		assertEquals(medio, ((CheckBox) dialogo.findViewById(R.id.prefenciasMedioBoton)).isChecked());
		assertEquals(dificil, ((CheckBox) dialogo.findViewById(R.id.prefenciasDificilBoton)).isChecked());
	}

	/**
	 * A click only queues the dismiss work; idling the main Looper runs the listeners before the
	 * next assertion.
	 */
	private static void pulsar(Dialog dialogo, int boton) {
		dialogo.findViewById(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texto(Dialog dialogo, int id) {
		return ((TextView) dialogo.findViewById(id)).getText().toString();
	}
}
