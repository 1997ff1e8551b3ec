/*
 * Robolectric tests of the game rules with no activity. They cover map loading and random map
 * shapes from GeneradorMapas, neighbour and group search on a staggered grid of Burbuja, snapping
 * a moving bubble to a cell, wall bounces, and the stored setting defaults. Two helpers build
 * bubbles: one placed at a cell and one moving at pixel coordinates. Both use radius 15 and board
 * edges at x 40 and 280.
 */
package com.brinolor.blshooter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinolor.blshooter.mapas.GeneradorMapas;
import com.brinolor.blshooter.mapas.GestorMapas;
import com.brinolor.blshooter.opciones.GestorInicio;
import com.brinolor.blshooter.opciones.GestorOpciones;
import com.brinolor.blshooter.piezas.Burbuja;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules of the game: the maps, the staggered grid, the stored settings. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

	/**
	 * The application context; its preferences start empty in each test.
	 */
	private final Context ct = RuntimeEnvironment.getApplication();

	@Test
	public void losMapasSeLeenDelFicheroDeNiveles() {
		GeneradorMapas generador = new GeneradorMapas(ct);
		int[][] mapa1 = generador.getMapa(1);
		assertArrayEquals(new int[] { 2, 1, 2, 3, 1, 1, 3, 1 }, mapa1[0]);
		assertArrayEquals(new int[] { 3, 3, 1, 1, 1, 1, 3, 3 }, mapa1[2]);
		// Row 3 of map 1 is all zeros, so an empty row reads as a new int[8].
		assertArrayEquals(new int[8], mapa1[3]);
		int[][] mapa500 = generador.getMapa(500);
		assertArrayEquals(new int[] { 1, 6, 5, 7, 6, 7, 4, 4 }, mapa500[0]);
		assertArrayEquals(new int[] { 8, 7, 6, 5, 1, 5, 5, 4 }, mapa500[6]);
		assertArrayEquals(new int[8], mapa500[7]);

		// Every map holds bubbles, and odd rows keep their last cell empty.
		for (int n = 1; n <= GestorMapas.nMapas; n++) {
			int[][] mapa = generador.getMapa(n);
			int burbujas = 0;
			for (int fila = 0; fila < GeneradorMapas.nFilas; fila++) {
				for (int celda : mapa[fila]) {
					burbujas += celda != 0 ? 1 : 0;
				}
				// Odd rows sit half a cell to the right, so only seven of their eight cells fit
				// and cell 7 must be 0.
				assertTrue("mapa " + n, fila % 2 == 0 || mapa[fila][7] == 0);
			}
			assertTrue("mapa " + n, burbujas > 0);
		}
	}

	@Test
	public void losMapasAleatoriosTienenLasFilasYColoresDeSuDificultad() {
		GeneradorMapas generador = new GeneradorMapas(ct);
		// For each difficulty 1 to 3: the number of rows filled and the highest colour number. For
		// example, difficulty 2 fills rows 0 to 3 with colours 1 to 5.
		int[][] filasYColores = { { 3, 3 }, { 4, 5 }, { 5, 8 } };
		for (int dificultad = 1; dificultad <= 3; dificultad++) {
			int filas = filasYColores[dificultad - 1][0];
			int colores = filasYColores[dificultad - 1][1];
			Set<Integer> vistos = new HashSet<>();
			// Twenty maps per difficulty give the top colour many chances to appear at least once.
			for (int vez = 0; vez < 20; vez++) {
				int[][] mapa = generador.getMapaAleatorio(dificultad);
				for (int i = 0; i < GeneradorMapas.nFilas; i++) {
					for (int j = 0; j < GeneradorMapas.nColumnas; j++) {
						// A cell must be empty exactly when it lies below the filled rows or is
						// the last cell of an odd row.
						boolean hueco = i >= filas || (i % 2 == 1 && j == 7);
						assertEquals(hueco, mapa[i][j] == 0);
						assertTrue(mapa[i][j] <= colores);
						vistos.add(mapa[i][j]);
					}
				}
			}
			assertTrue(vistos.contains(colores));
		}
	}

	@Test
	public void losVecinosSiguenLaRejillaEscalonada() {
		List<Burbuja> todas = new ArrayList<>();
		// A full 7 by 5 grid, so each probed bubble has all six of its neighbours present.
		for (int y = 0; y < 5; y++) {
			for (int x = 0; x < 7; x++) {
				todas.add(fija(x, y, 1));
			}
		}
		// An even row reaches columns x-1 and x above and below; an odd row x and x+1.
		assertEquals(celdas(1, 1, 2, 1, 1, 2, 3, 2, 1, 3, 2, 3), celdas(fija(2, 2, 1).encontrarVecinos(new ArrayList<>(todas))));
		// Odd row 1 at column 2 reaches columns 2 and 3 in rows 0 and 2, and columns 1 and 3 in
		// its own row.
		assertEquals(celdas(2, 0, 3, 0, 1, 1, 3, 1, 2, 2, 3, 2), celdas(fija(2, 1, 1).encontrarVecinos(new ArrayList<>(todas))));
	}

	@Test
	public void soloLosDelMismoColorUnidosFormanGrupoYTodosCuentanParaColgar() {
		ArrayList<Burbuja> tablero = new ArrayList<>();
		Burbuja a = fija(0, 0, 1);
		tablero.add(a);
		tablero.add(fija(1, 0, 1));
		tablero.add(fija(2, 0, 2));
		tablero.add(fija(3, 0, 1));
		tablero.add(fija(2, 1, 2));
		// Only (1,0) touches with the same colour; (3,0) is also colour 1 but is reached only
		// through colour 2, so it is left out.
		assertEquals(celdas(0, 0, 1, 0), celdas(a.encontrarVecinosIguales(tablero)));
		// The connected search ignores colour: it reaches (3,0) through (2,0), and (2,1) hangs
		// from (2,0).
		assertEquals(celdas(0, 0, 1, 0, 2, 0, 3, 0, 2, 1), celdas(a.encontrarConectadas(tablero)));
	}

	@Test
	public void alPararseLaBurbujaEncajaEnSuCasilla() {
		// Radio 15, margins 40 and 280, one compressor drop: even rows start at x 55, odd at 70.
		Burbuja b = movil(130, 100);
		// The argument is the drop count. Cell 3 of an even row spans x 130 to 160, centre 145.
		// Row 2 with one drop has its centre at y (2 + 1) * 30 + 15 = 105.
		b.parar(1);
		assertEquals(2, b.getCasillaY());
		assertEquals(3, b.getCasillaX());
		assertEquals(145, b.getX(), 0);
		assertEquals(105, b.getY(), 0);

		// The bubble lands in row 1, an odd row, so cell 0 there has its centre at 55 + 15 = 70.
		b = movil(42, 70);
		b.parar(1);
		assertEquals(1, b.getCasillaY());
		assertEquals(0, b.getCasillaX());
		assertEquals(70, b.getX(), 0);

		// At the right edge, the odd row's last usable cell is 6, with centre 6 * 30 + 70 = 250.
		b = movil(278, 70);
		b.parar(1);
		assertEquals(6, b.getCasillaX());
		assertEquals(250, b.getX(), 0);

		// With a side margin of 6 (a 720 px wide board), even row cell 0 spans x 46 to 76.
		b = new Burbuja(ct, 15, 6, 72, 100, 1, 40, 280);
		b.parar(1);
		assertEquals(0, b.getCasillaX());
		assertEquals(61, b.getX(), 0);
	}

	@Test
	public void laBurbujaRebotaEnLasParedes() {
		Burbuja b = movil(260, 300);
		// Set moving right while close to the right wall; after one update it must have turned
		// back left while still rising.
		b.darVelocidad(80);
		float x = b.getX();
		b.actualizar();
		assertTrue(b.getX() < x);
		assertTrue(b.getY() < 300);

		b = movil(60, 300);
		b.darVelocidad(-80);
		x = b.getX();
		b.actualizar();
		assertTrue(b.getX() > x);
	}

	@Test
	public void unaInstalacionNuevaEmpiezaDesdeElPrincipio() {
		// Defaults on a fresh install: music on, easy difficulty, no help levels, and first run
		// still pending.
		GestorOpciones opciones = new GestorOpciones(ct);
		assertTrue(opciones.getMusica());
		assertEquals(GestorOpciones.facil, opciones.getDificultad());
		assertEquals(0, opciones.getNivelesConAyuda());
		assertTrue(new GestorInicio(ct).getInicio());

		GestorMapas mapas = new GestorMapas(ct);
		assertEquals(1, mapas.getMaxMapa());
		// setMaxMapa only raises the stored value: 3 after 5 leaves 5, and a new instance reading
		// the same preferences also sees 5.
		mapas.setMaxMapa(5);
		mapas.setMaxMapa(3);
		assertEquals(5, new GestorMapas(ct).getMaxMapa());
	}

	/**
	 * A placed bubble at cell (x, y) with zero drops and the given colour.
	 */
	private Burbuja fija(int x, int y, int tipo) {
		return new Burbuja(ct, 15, 0, x, y, 0, tipo, 40, 280);
	}

	/**
	 * A moving bubble at pixel (x, y) with colour 1.
	 */
	private Burbuja movil(int x, int y) {
		return new Burbuja(ct, 15, 0, x, y, 1, 40, 280);
	}

	/**
	 * Turns flat x, y pairs into "x,y" strings, so sets compare regardless of order.
	 */
	private static Set<String> celdas(int... xy) {
		Set<String> celdas = new HashSet<>();
		for (int i = 0; i < xy.length; i += 2) {
			celdas.add(xy[i] + "," + xy[i + 1]);
		}
		return celdas;
	}

	private static Set<String> celdas(List<Burbuja> burbujas) {
		Set<String> celdas = new HashSet<>();
		for (Burbuja b : burbujas) {
			celdas.add(b.getCasillaX() + "," + b.getCasillaY());
		}
		return celdas;
	}
}
