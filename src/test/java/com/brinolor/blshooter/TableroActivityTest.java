/*
 * Robolectric tests that open TableroActivity with a map number, or from the menu buttons, and
 * then drive its Tablero by hand. Touches go through dispatchTouchEvent, and each game step is a
 * direct call to actualizar, so movement is counted in updates rather than time. Only the focus
 * test starts the surface and waits with real sleeps. Placed bubbles, the loaded and next bubble,
 * the compressor and the random source are read or replaced through Reflejo. End-of-map dialogs
 * are caught with ShadowDialog after idling the main Looper. Sounds are checked through
 * GestorMusica's static players, which are cleared before each test.
 */
package com.brinolor.blshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinolor.blshooter.mapas.GeneradorMapas;
import com.brinolor.blshooter.mapas.GestorMapas;
import com.brinolor.blshooter.musica.GestorMusica;
import com.brinolor.blshooter.opciones.GestorOpciones;
import com.brinolor.blshooter.piezas.Burbuja;
import com.brinolor.blshooter.piezas.Cannon;
import com.brinolor.blshooter.piezas.Compresor;
import com.brinolor.blshooter.tablero.Tablero;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/** The board as a player meets it: the touches, the shots, the end of a map, its music. */
@RunWith(RobolectricTestRunner.class)
public class TableroActivityTest {

	/**
	 * Set by abrir, and replaced when a test opens the board again.
	 */
	private ActivityController<TableroActivity> controlador;
	private TableroActivity actividad;
	private Tablero tablero;

	@Before
	public void sonidoNuevo() {
		// Media players report 1000 ms with no preparation delay, so they can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The players are static and would outlive the test before.
		for (String nombre : new String[] { "sound", "sound1", "sound2", "launch", "win", "lose", "pop1", "pop2" }) {
			Reflejo.escribir(GestorMusica.class, nombre, null);
		}
	}

	@Test
	public void juegoRapidoRepartaUnMapaAleatorioSinFilasExtra() {
		// medio gives 4 rows in 5 colours in a random map.
		new GestorOpciones(RuntimeEnvironment.getApplication()).setDificultad(GestorOpciones.medio);
		abrir(desdeElMenu(R.id.botonJuegoRapidoMain));

		// 4 rows of 8, 7, 8 and 7 bubbles in 5 colours, and no row added to them.
		assertEquals(30, colocadas().size());
		for (Burbuja b : colocadas()) {
			assertTrue(b.getCasillaY() <= 3);
			assertTrue(b.getTipo() >= 1 && b.getTipo() <= 5);
		}
		// A random map shows no map name.
		assertEquals("", Reflejo.leer(compresor(), "mensaje"));
	}

	@Test
	public void supervivenciaAnadeBurbujasBajoLasMasBajasCadaOchoDisparos() {
		abrir(desdeElMenu(R.id.botonJuegoSupervivenciaMain));
		// Replaces the board's random source with one whose nextBoolean always returns true, so
		// that choice is fixed for the checks below.
		Reflejo.escribir(tablero, "rnd", new Random() {
			@Override
			public boolean nextBoolean() {
				return true;
			}
		});
		// Seven shots spread across the width; the eighth shot, taken below, adds the new bubbles.
		int[] xs = { 60, 110, 160, 210, 260, 90, 230 };
		for (int x : xs) {
			disparar(x, 200);
		}
		Set<Burbuja> antes = new HashSet<>(colocadas());
		Burbuja octavo = disparar(160, 100);

		// The new bubbles are those that appeared with the eighth shot, minus the shot itself.
		List<Burbuja> nuevas = new ArrayList<>(colocadas());
		nuevas.removeAll(antes);
		nuevas.remove(octavo);
		List<Burbuja> viejas = new ArrayList<>(colocadas());
		viejas.removeAll(nuevas);
		// Each column's new bubble must sit one row below that column's lowest old bubble, so an
		// empty column gets row 0. Column 7 gets none when that row is odd.
		for (int columna = 0; columna < 8; columna++) {
			int fila = -1;
			for (Burbuja b : viejas) {
				if (b.getCasillaX() == columna) {
					fila = Math.max(fila, b.getCasillaY());
				}
			}
			List<Burbuja> enColumna = new ArrayList<>();
			for (Burbuja b : nuevas) {
				if (b.getCasillaX() == columna) {
					enColumna.add(b);
				}
			}
			if (columna == 7 && (fila + 1) % 2 == 1) {
				assertTrue(enColumna.isEmpty());
			} else {
				assertEquals(1, enColumna.size());
				assertEquals(fila + 1, enColumna.get(0).getCasillaY());
			}
		}
	}

	@Test
	public void tocarGiraElCannonYSoltarDisparaUnaBurbujaQueRebotaYEncaja() {
		abrir(1, false);
		Cannon cannon = Reflejo.leer(tablero, "cannon");
		// A numbered map shows its name.
		assertEquals("Mapa 1", Reflejo.leer(compresor(), "mensaje"));

		// At the cannon's height, the far left and far right clamp the angle to -80 and 80. The
		// point (260, 299) is 100 right and 100 up from the cannon centre (160, 399), which gives
		// 45.
		tocar(MotionEvent.ACTION_DOWN, 0, 399);
		assertEquals(-80, cannon.getAngulo());
		tocar(MotionEvent.ACTION_MOVE, 320, 399);
		assertEquals(80, cannon.getAngulo());
		tocar(MotionEvent.ACTION_MOVE, 260, 299);
		assertEquals(45, cannon.getAngulo());

		Burbuja lanzada = Reflejo.leer(tablero, "burbujaLanzada");
		Burbuja proxima = Reflejo.leer(tablero, "burbujaProxima");
		// Releasing sets the loaded bubble moving and plays the launch sound.
		tocar(MotionEvent.ACTION_UP, 260, 299);
		assertTrue(lanzada.getMovimiento());
		assertTrue(jugando("launch"));

		// It goes right, turns at the right wall and comes back left.
		float maxX = 0;
		boolean vuelve = false;
		// Runs at most 500 updates and stops as soon as the bubble stops.
		for (int i = 0; i < 500 && lanzada.getMovimiento(); i++) {
			float x = lanzada.getX();
			tablero.actualizar();
			maxX = Math.max(maxX, lanzada.getX());
			vuelve |= lanzada.getX() < x;
		}
		assertFalse(lanzada.getMovimiento());
		assertTrue(vuelve);
		// The bubble's right edge, its centre plus radius 15, never reaches the wall at 280.
		assertTrue(maxX + 15 < 280);

		int fila = lanzada.getCasillaY();
		// Snapped centre: column * 30 + radius 15 + left edge 40, plus half a cell on odd rows;
		// the y value counts compressor drops as extra rows.
		assertEquals(lanzada.getCasillaX() * 30 + 15 + 40 + (fila % 2 == 1 ? 15 : 0), lanzada.getX(), 0);
		assertEquals((fila + compresor().getNBajadas()) * 30 + 15, lanzada.getY(), 0);

		// The next bubble takes the cannon's centre, and a new one waits beside it.
		assertSame(proxima, Reflejo.leer(tablero, "burbujaLanzada"));
		assertEquals(160, proxima.getX(), 0);
		assertEquals(399, proxima.getY(), 0);
		Burbuja siguiente = Reflejo.leer(tablero, "burbujaProxima");
		// The waiting bubble sits 64 px to the right of the cannon centre.
		assertEquals(224, siguiente.getX(), 0);
	}

	@Test
	public void tresDeUnColorExplotanLasSueltasCaenYElMapaGanadoDesbloqueaElSiguiente() {
		// Map 7 must be unlocked so that winning can raise the maximum to 8.
		new GestorMapas(RuntimeEnvironment.getApplication()).setMaxMapa(7);
		abrir(7, false);
		// Colour 1 at (3,0) and (4,0), colour 2 at (4,1); the cannon and the next bubble are both
		// colour 1.
		poner(3, 0, 1, 4, 0, 1, 4, 1, 2);
		cargar(1, 1);

		// Aimed straight up, the shot lands at (3,1), touching both colour-1 bubbles. The three of
		// a kind pop, and (4,1), left with nothing above it, falls.
		Burbuja tiro = disparar(160, 100);
		assertEquals(3, tiro.getCasillaX());
		assertEquals(1, tiro.getCasillaY());
		assertTrue(colocadas().isEmpty());
		assertEquals(12, ((List<?>) Reflejo.leer(Reflejo.leer(tablero, "motor"), "particulas")).size());

		// One more update sees the empty board and posts the win dialog.
		tablero.actualizar();
		Dialog dialogo = alFinal();
		assertEquals(" ¡Has ganado! ", texto(dialogo, R.id.textoDialogo));
		assertEquals("Siguiente", texto(dialogo, R.id.botonSiDialogo));
		assertEquals("Salir", texto(dialogo, R.id.botonNoDialogo));
		assertEquals(8, new GestorMapas(actividad).getMaxMapa());
		assertTrue(jugando("win"));
		// Sixty more updates give the pop sounds time to start.
		for (int i = 0; i < 60; i++) {
			tablero.actualizar();
		}
		assertTrue(jugando("pop1") || jugando("pop2"));

		// Next loads map 8 into the same activity without finishing it.
		pulsar(dialogo, R.id.botonSiDialogo);
		assertEquals("Mapa 8", Reflejo.leer(compresor(), "mensaje"));
		assertEquals(delMapa(8), delTablero());
		assertFalse(actividad.isFinishing());
	}

	@Test
	public void unaBurbujaPasadaLaLineaCongelaYReiniciarRepiteElMapa() {
		new GestorMapas(RuntimeEnvironment.getApplication()).setMaxMapa(3);
		abrir(3, false);
		// Adding straight to the list puts a bubble at row 11 without a shot.
		colocadas().add(fija(0, 11, 1));

		// The first update turns each bubble image taller than it is wide; the second update shows
		// the loss dialog.
		tablero.actualizar();
		for (Burbuja b : colocadas()) {
			android.graphics.Bitmap imagen = Reflejo.leer(b, "bitmapBurbuja");
			assertTrue(imagen.getHeight() > imagen.getWidth());
		}
		tablero.actualizar();
		Dialog dialogo = alFinal();
		// Only the loss dialog has been shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(" Has perdido ", texto(dialogo, R.id.textoDialogo));
		assertEquals("Reiniciar", texto(dialogo, R.id.botonSiDialogo));
		assertTrue(jugando("lose"));
		// Losing leaves the maximum at 3.
		assertEquals(3, new GestorMapas(actividad).getMaxMapa());

		// Restart reloads map 3's original bubbles.
		pulsar(dialogo, R.id.botonSiDialogo);
		assertEquals("Mapa 3", Reflejo.leer(compresor(), "mensaje"));
		assertEquals(delMapa(3), delTablero());
	}

	@Test
	public void trasElMapa500VieneElMapa1() {
		new GestorMapas(RuntimeEnvironment.getApplication()).setMaxMapa(500);
		abrir(500, false);
		// Emptying the list counts as a win on the next update.
		colocadas().clear();
		tablero.actualizar();
		// After map 500, Next wraps to map 1.
		pulsar(alFinal(), R.id.botonSiDialogo);
		assertEquals("Mapa 1", Reflejo.leer(compresor(), "mensaje"));
	}

	@Test
	public void unMapaAleatorioGanadoRepartaOtroAleatorio() {
		// Map 0 asks for a random map.
		abrir(0, false);
		colocadas().clear();
		tablero.actualizar();
		pulsar(alFinal(), R.id.botonSiDialogo);
		// The default easy difficulty gives 3 rows: 8 + 7 + 8 = 23.
		assertEquals(23, colocadas().size());
		assertEquals("", Reflejo.leer(compresor(), "mensaje"));
		// Winning a random map unlocks nothing.
		assertEquals(1, new GestorMapas(actividad).getMaxMapa());
	}

	@Test
	public void salirCierraElTableroConResultadoOk() {
		abrir(1, false);
		colocadas().clear();
		tablero.actualizar();
		// Exit finishes with RESULT_OK, which the selector uses to refresh its grid.
		pulsar(alFinal(), R.id.botonNoDialogo);
		assertTrue(actividad.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(actividad).getResultCode());
	}

	@Test
	public void elCompresorBajaCadaNueveDisparosYSoloSeRepartenColoresDelTablero() {
		abrir(1, false);
		// One colour-6 bubble at (0,0), and both loaded bubbles are colour 6, so every bubble
		// dealt afterwards is colour 6, the only colour left.
		poner(0, 0, 6);
		cargar(6, 6);
		Burbuja quieta = colocadas().get(0);

		for (int disparo = 1; disparo <= 9; disparo++) {
			// With one drop, row 0's centre is (0 + 1) * 30 + 15 = 45; after the ninth shot, two
			// drops give 75.
			assertEquals(45, quieta.getY(), 0);
			disparar(160, 100);
			assertEquals(6, ((Burbuja) Reflejo.leer(tablero, "burbujaLanzada")).getTipo());
			assertEquals(6, ((Burbuja) Reflejo.leer(tablero, "burbujaProxima")).getTipo());
			assertEquals(disparo < 9 ? 1 : 2, compresor().getNBajadas());
		}
		assertEquals(75, quieta.getY(), 0);
	}

	@Test
	public void lasBurbujasDeAyudaSaleUnaPorSegundoSoloLasPrimerasPartidas() {
		new GestorOpciones(RuntimeEnvironment.getApplication()).setNivelesConAyuda(1);
		abrir(1, false);
		List<Burbuja> ayuda = Reflejo.leer(tablero, "burbujasAyuda");

		// One second of the main Looper's clock releases one help bubble, which is seen moving
		// after two updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tablero.actualizar();
		tablero.actualizar();
		assertEquals(1, ayuda.size());
		assertTrue(ayuda.get(0).getMovimiento());

		colocadas().clear();
		tablero.actualizar();
		// With help set for one level only, the next map releases no help bubble after a second.
		pulsar(alFinal(), R.id.botonSiDialogo);
		ayuda.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tablero.actualizar();
		assertTrue(ayuda.isEmpty());
	}

	@Test
	public void elBotonDeMusicaLaAlternaYLaGuarda() {
		abrir(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		Button musica = null;
		ViewGroup capa = actividad.findViewById(R.id.tableroDibujoLayout);
		// The music button is found as the layout's Button child, and the ad view must remain the
		// last child.
		for (int i = 0; i < capa.getChildCount(); i++) {
			if (capa.getChildAt(i) instanceof Button) {
				musica = (Button) capa.getChildAt(i);
			}
		}
		assertTrue(capa.getChildAt(capa.getChildCount() - 1) instanceof AdView);
		// Music on shows the silencio drawable and music off shows sonido.
		assertFondo(R.drawable.silencio, musica);
		assertTrue(jugando("sound"));

		// Each touch flips the stored setting and the theme together.
		musica.performClick();
		assertFalse(new GestorOpciones(actividad).getMusica());
		assertFondo(R.drawable.sonido, musica);
		assertFalse(jugando("sound"));

		musica.performClick();
		assertTrue(new GestorOpciones(actividad).getMusica());
		assertFondo(R.drawable.silencio, musica);
		assertTrue(jugando("sound"));
	}

	@Test
	public void elTemaSuenaConFocoYMusicaYSePausaSinFoco() {
		abrir(1, false);
		MediaPlayer tema = Reflejo.leer(GestorMusica.class, "sound");
		// The playing theme is one of two tracks.
		assertTrue(tema == Reflejo.leer(GestorMusica.class, "sound1") || tema == Reflejo.leer(GestorMusica.class, "sound2"));
		assertTrue(tema.isPlaying());
		// Losing focus pauses the theme, and regaining focus resumes it.
		controlador.windowFocusChanged(false);
		assertFalse(tema.isPlaying());
		controlador.windowFocusChanged(true);
		assertTrue(tema.isPlaying());

		// The screen is kept on only while the board is in sight.
		PowerManager.WakeLock pantalla = Reflejo.leer(actividad, "mWakeLock");
		controlador.pause().stop();
		assertFalse(pantalla.isHeld());
		controlador.restart().resume();
		assertTrue(pantalla.isHeld());

		// With music off saved, a board opened again plays no theme.
		controlador.pause().stop().destroy();
		new GestorOpciones(actividad).setMusica(false);
		abrir(1, false);
		assertFalse(jugando("sound"));
	}

	@Test
	public void sinFocoElTableroNoAvanzaYConFocoSigue() throws Exception {
		abrir(1, false);
		// Creating the surface starts the board's own updates off the test thread, so this test
		// waits with sleeps instead of calling actualizar. Destroying the surface in finally ends
		// them.
		tablero.surfaceCreated(tablero.getHolder());
		try {
			controlador.windowFocusChanged(false);
			Thread.sleep(50);
			// The touch is released without focus, and the bubble's y must then stay the same for
			// 200 ms.
			tocar(MotionEvent.ACTION_UP, 160, 100);
			Burbuja lanzada = Reflejo.leer(tablero, "burbujaLanzada");
			float y = lanzada.getY();
			Thread.sleep(200);
			assertEquals(y, lanzada.getY(), 0);

			controlador.windowFocusChanged(true);
			// Waits up to about a second for the first movement once focus returns.
			for (int i = 0; i < 100 && lanzada.getY() == y; i++) {
				Thread.sleep(10);
			}
			assertTrue(lanzada.getY() < y);
		} finally {
			tablero.surfaceDestroyed(tablero.getHolder());
		}
	}

	// ---- helpers ----

	private Intent desdeElMenu(int boton) {
		// A menu is built only to take the intent its button starts; the board is then built from
		// that intent.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(boton).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(TableroActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void abrir(int mapa, boolean burbujas) {
		abrir(new Intent(RuntimeEnvironment.getApplication(), TableroActivity.class)
				.putExtra("MAPA", mapa).putExtra("BURBUJAS", burbujas));
	}

	private void abrir(Intent intent) {
		controlador = Robolectric.buildActivity(TableroActivity.class, intent).setup();
		// Focus is given here because some board behaviour, such as the theme playing, depends on
		// it.
		controlador.windowFocusChanged(true);
		actividad = controlador.get();
		tablero = Reflejo.leer(actividad, "tablero");
		// The board view must be attached to the activity's layout.
		assertNotNull(tablero.getParent());
	}

	private List<Burbuja> colocadas() {
		return Reflejo.leer(tablero, "burbujasColocadas");
	}

	private Compresor compresor() {
		return Reflejo.leer(tablero, "compresor");
	}

	private Burbuja fija(int x, int y, int tipo) {
		// Uses the current drop count so that placed bubbles line up with the board's rows.
		return new Burbuja(actividad, 15, 0, x, y, compresor().getNBajadas(), tipo, 40, 280);
	}

	/** Leaves on the board only the bubbles given as column, row and colour. */
	private void poner(int... celdas) {
		colocadas().clear();
		for (int i = 0; i < celdas.length; i += 3) {
			colocadas().add(fija(celdas[i], celdas[i + 1], celdas[i + 2]));
		}
	}

	/** Loads the cannon and the next bubble with the colours given. */
	private void cargar(int tipo, int tipoProxima) {
		// Puts the loaded bubble at the cannon centre and the next bubble beside it.
		Reflejo.escribir(tablero, "burbujaLanzada", new Burbuja(actividad, 15, 0, 160, 399, tipo, 40, 280));
		Reflejo.escribir(tablero, "burbujaProxima", new Burbuja(actividad, 15, 0, 224, 409, tipoProxima, 40, 280));
	}

	private void tocar(int accion, float x, float y) {
		// Event time and meta state are 0; the event is recycled after dispatch.
		MotionEvent evento = MotionEvent.obtain(0, 0, accion, x, y, 0);
		tablero.dispatchTouchEvent(evento);
		evento.recycle();
	}

	/** Aims at (x, y), lets go and runs the board until the bubble stops; returns that bubble. */
	private Burbuja disparar(float x, float y) {
		tocar(MotionEvent.ACTION_DOWN, x, y);
		Burbuja lanzada = Reflejo.leer(tablero, "burbujaLanzada");
		tocar(MotionEvent.ACTION_UP, x, y);
		for (int i = 0; i < 500 && lanzada.getMovimiento(); i++) {
			tablero.actualizar();
		}
		assertFalse(lanzada.getMovimiento());
		return lanzada;
	}

	private Dialog alFinal() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		return dialogo;
	}

	private static void pulsar(Dialog dialogo, int boton) {
		dialogo.findViewById(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A map's bubbles as "column,row,colour". */
	private Set<String> delMapa(int numero) {
		Set<String> celdas = new HashSet<>();
		// Compared as sets, so the order of bubbles on the board does not matter.
		int[][] mapa = new GeneradorMapas(actividad).getMapa(numero);
		for (int y = 0; y < mapa.length; y++) {
			for (int x = 0; x < mapa[y].length; x++) {
				if (mapa[y][x] != 0) {
					celdas.add(x + "," + y + "," + mapa[y][x]);
				}
			}
		}
		return celdas;
	}

	/** The board's bubbles as "column,row,colour". */
	private Set<String> delTablero() {
		Set<String> celdas = new HashSet<>();
		for (Burbuja b : colocadas()) {
			celdas.add(b.getCasillaX() + "," + b.getCasillaY() + "," + b.getTipo());
		}
		return celdas;
	}

	private static String texto(Dialog dialogo, int id) {
		return ((TextView) dialogo.findViewById(id)).getText().toString();
	}

	private static boolean jugando(String nombre) {
		Object sonido = Reflejo.leer(GestorMusica.class, nombre);
		// A player field counts as playing when isPlaying is true; an array field counts when any
		// of its players is playing; a null field counts as silent.
		if (sonido instanceof MediaPlayer[]) {
			for (MediaPlayer p : (MediaPlayer[]) sonido) {
				if (p.isPlaying()) {
					return true;
				}
			}
			return false;
		}
		return sonido != null && ((MediaPlayer) sonido).isPlaying();
	}

	private void assertFondo(int id, View vista) {
		assertEquals(actividad.getDrawable(id).getConstantState(), vista.getBackground().getConstantState());
	}
}
