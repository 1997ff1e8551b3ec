package com.brinolor.blshooter.piezas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.brinolor.blshooter.R;

import java.util.ArrayList;

/**
 * A bubble on a hexagonal grid of cells 2*radio wide and tall. Odd rows are shifted radio to the
 * right, and rows sit on top of the compressor drops (bajadas).
 */
public class Burbuja{

	/**
	 * The bitmaps are static and loaded once, sized with the radio of the first bubble built.
	 * Later bubbles with another radio reuse those sizes.
	 */
	private static Bitmap bitmap1;
	private static Bitmap bitmap1_fin;
	private static Bitmap bitmap2;
	private static Bitmap bitmap2_fin;
	private static Bitmap bitmap3;
	private static Bitmap bitmap3_fin;
	private static Bitmap bitmap4;
	private static Bitmap bitmap4_fin;
	private static Bitmap bitmap5;
	private static Bitmap bitmap5_fin;
	private static Bitmap bitmap6;
	private static Bitmap bitmap6_fin;
	private static Bitmap bitmap7;
	private static Bitmap bitmap7_fin;
	private static Bitmap bitmap8;
	private static Bitmap bitmap8_fin;
	private static Bitmap bitmapAyuda;
	public static int nTipos = 8; //Hay 8 tipos de burbujas
	public static int nTiposFacil = 3; //En facil no salen los tipos 4, 5, 6, 7 y 8
	public static int nTiposMedio = 5; //En medio no salen los tipos 6, 7 y 8
	public static int nTiposDificil = 8; //En dificil salen todos (del 1 al 8)
	
	private Bitmap bitmapBurbuja;
	private int radio;
	private int margenB; // margen añadido al margen izquierdo en el centro de la burbuja
	private int margenIzq;
	private int margenDer;
	private float xCentro;
	private float yCentro;
	private int casillaX;
	private int casillaY;
	private float velX;
	private float velY;
	private boolean enMovimiento;
	private float velMax;
	/**
	 * This is only used when drawing: each row is lifted radio*casillaY*0.15 px, e.g. radio 20,
	 * row 3 -> 9 px. Cells and collisions use the unshifted y.
	 */
	private final float ajusteCasilla = 0.15f; // el ajuste que hay de altura para distribuir las burbujas en hexágonos
	private int tipo; // 0 -> ayuda
					  // 1 a 8 -> burbujas normales
	private final float ajusteCongelado = 1.3125f;
	
	//Constructor
	public Burbuja(Context ct, int radio, int margenB, int centroX, int centroY, int tipo, int margenIzq, int margenDer){
		this.radio = radio;
		this.margenB = margenB;
		xCentro = centroX;
		yCentro = centroY;
		enMovimiento = false;
		// At most half a radius per update, e.g. radio 20 -> 10 px.
		velMax = radio * 0.5f; // hay que multiplicar la velocidad máxima por el radio para que en todas las pantallas la velocidad sea proporcional
		this.margenIzq = margenIzq; // márgenes necesarios para detectar las colisiones horizontales
		this.margenDer = margenDer;
		this.tipo = tipo;
		cargarImagenes(ct, radio);
		ponerDibujo();
	}
	// Constructor de burbujas fijadas (ya chocadas)
	public Burbuja(Context ct, int radio, int margenB, int casillaX, int casillaY, int bajadas, int tipo, int margenIzq, int margenDer){
		// ajusto las coordenadas
		int centroY = (casillaY + bajadas) * radio * 2 + radio;
		// Example: radio 20, casilla (2,1), bajadas 0, margenIzq 10: y = 1*40+20 = 60, x =
		// 2*40+20+10 = 110, +20 for the odd row = 130. margenB is then added.
		int centroX = casillaX * radio * 2 + radio + margenIzq;
		if(casillaY % 2 == 1) {
			centroX += radio;
		}
		this.radio = radio;
		this.margenB = margenB;
		xCentro = centroX + margenB;
		yCentro = centroY;
		enMovimiento = false;
		velMax = radio * 0.5f; // hay que multiplicar la velocidad máxima por el radio para que en todas las pantallas la velocidad sea proporcional
		this.margenIzq = margenIzq; // márgenes necesarios para detectar las colisiones horizontales
		this.margenDer = margenDer;
		this.casillaX = casillaX;
		this.casillaY = casillaY;
		this.tipo = tipo;
		cargarImagenes(ct, radio);
		ponerDibujo();
	}

	// Método para cargar todos los Bitmaps juntos en un solo método 
	// (se cargan una sola vez y se comparten entre todas las burbujas)
	private void cargarImagenes(Context ct, int radio){
		if(bitmapAyuda == null)
			bitmapAyuda = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.ayuda), radio * 2, radio * 2);
		if(bitmap1 == null)
			bitmap1 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.bubble_1), radio * 2, radio * 2);
		if(bitmap2 == null)
			bitmap2 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.bubble_2), radio * 2, radio * 2);
		if(bitmap3 == null)
			bitmap3 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.bubble_3), radio * 2, radio * 2);
		if(bitmap4 == null)
			bitmap4 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.bubble_4), radio * 2, radio * 2);
		if(bitmap5 == null)
			bitmap5 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.bubble_5), radio * 2, radio * 2);
		if(bitmap6 == null)
			bitmap6 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.bubble_6), radio * 2, radio * 2);
		if(bitmap7 == null)
			bitmap7 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.bubble_7), radio * 2, radio * 2);
		if(bitmap8 == null)
			bitmap8 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.bubble_8), radio * 2, radio * 2);
		if(bitmap1_fin == null)
			bitmap1_fin = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.frozen_1), radio * 2, radio * 2 * ajusteCongelado);
		if(bitmap2_fin == null)
			bitmap2_fin = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.frozen_2), radio * 2, radio * 2 * ajusteCongelado);
		if(bitmap3_fin == null)
			bitmap3_fin = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.frozen_3), radio * 2, radio * 2 * ajusteCongelado);
		if(bitmap4_fin == null)
			bitmap4_fin = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.frozen_4), radio * 2, radio * 2 * ajusteCongelado);
		if(bitmap5_fin == null)
			bitmap5_fin = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.frozen_5), radio * 2, radio * 2 * ajusteCongelado);
		if(bitmap6_fin == null)
			bitmap6_fin = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.frozen_6), radio * 2, radio * 2 * ajusteCongelado);
		if(bitmap7_fin == null)
			bitmap7_fin = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.frozen_7), radio * 2, radio * 2 * ajusteCongelado);
		if(bitmap8_fin == null)
			bitmap8_fin = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.frozen_8), radio * 2, radio * 2 * ajusteCongelado);
	}
	
	// Método para redimensionar las imágenes usadas para las burbujas
	private Bitmap redimensionarBitmap(Bitmap bm, float newWidth, float newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}
	
	public void setX(float x){
		xCentro = x;
	}
	public void setY(float y){
		yCentro = y;
	}
	public int getCasillaX(){
		return casillaX;
	}
	public int getCasillaY(){
		return casillaY;
	}
	public float getX(){
		return xCentro;
	}
	public float getY(){
		return yCentro;
	}
	public int getRadio(){
		return radio;
	}
	public int getTipo(){
		return tipo;
	}
	public boolean getMovimiento(){
		return enMovimiento;
	}
	public void darVelocidad(int angulo){
		int anguloAbs = Math.abs(angulo);
		// The angle is in degrees from vertical, expected in -90..90. The split is linear, not
		// trigonometric: 30 -> potY 0.667, potX 0.333. velY is negative, so the bubble goes up; a
		// negative angle goes left.
		float potY = (90 - anguloAbs) / 90f;
		float potX = 1f - potY;
		velY = velMax * potY * (-1);
		velX = velMax * potX;
		if(angulo < 0) {
			velX *= (-1);
		}
		enMovimiento = true;
	}
	public void parar(int nBajadas) {
		enMovimiento = false;
		// ajusto las coordenadas
		int xRel, yRel; 
		// Take off the compressor drops, then snap to the nearest cell below by integer division.
		yRel = (int) (yCentro - radio * 2 * nBajadas);
		casillaY = yRel / (radio * 2);
		
		xRel = (int) (xCentro - margenIzq - margenB);
		
		if(casillaY % 2 == 1) {
			xRel -= radio;
			
			// Without the clamp, a bubble near the left wall on an odd row could get column -1.
			if(xRel < 0) xRel = 0;
		}
		casillaX = xRel / (radio * 2);
		
		// Odd rows hold only columns 0 to 6, because of the half-cell shift.
		if(casillaX == 7 && casillaY % 2 == 1) {
			casillaX--;
		}

		// This is the same formula as the fixed-bubble constructor, so a stopped bubble lines up
		// with placed ones.
		yCentro = (casillaY + nBajadas) * radio * 2 + radio;
		xCentro = casillaX * radio * 2 + radio + margenIzq + margenB;
		if(casillaY % 2 == 1) {
			xCentro += radio;
		}
	}
	public void actualizar(){
		if(enMovimiento) {
			// tengo que poner un if en cada pasada para comprobar si la burbuja colisiona con la pared
			if (xCentro + velX - radio <= margenIzq) velX *= -1;
			if (xCentro + velX + radio >= margenDer) velX *= -1;
			
			xCentro += velX;
			yCentro += velY;
			
			// la burbuja de ayuda avanza varias pasadas más por actualización
			if(tipo <= 0) {
				for(int i = 0; i < 4; i++) {	
					// Compruebo colisión lateral
					if (xCentro - radio <= margenIzq) velX *= -1;
					if (xCentro + radio >= margenDer) velX *= -1;
					
					xCentro += velX;
					yCentro += velY;
				}
			}
		}
	}
	public void bajar(){
		yCentro += radio * 2;
	}
	/**
	 * Flood fill over neighbours of any type. The result starts with this bubble and has no
	 * duplicates. The recursion depth can reach the number of connected bubbles.
	 */
	public ArrayList<Burbuja> encontrarConectadas(ArrayList<Burbuja> burbujas) {
		ArrayList<Burbuja> conectadas = new ArrayList<Burbuja>();
		conectadas.add(this);
		buscarConectadas(burbujas , conectadas, this);
		return conectadas;
	}
	// NOTA: OJO, ESTE METODO SOLO DEBE UTILIZARSE EN EL METODO ENCONTRARCONECTADAS()
	private void buscarConectadas(ArrayList<Burbuja> listaTodas, ArrayList<Burbuja> listaConectadas, Burbuja b) {
		ArrayList<Burbuja> vecinosB = b.encontrarVecinos(listaTodas);
		for(Burbuja bubble : vecinosB) {
			if(!listaConectadas.contains(bubble)) {
				listaConectadas.add(bubble);
				// Busco los vecinos del vecino y así sucesivamente (con metodo recursivo)
				buscarConectadas(listaTodas, listaConectadas, bubble);
			}
		}
	}
	public ArrayList<Burbuja> encontrarVecinosIguales(ArrayList<Burbuja> burbujas) {
		ArrayList<Burbuja> vecinosIguales = new ArrayList<Burbuja>();
		vecinosIguales.add(this);
		buscarVecinosIguales(burbujas, vecinosIguales, this);
		return vecinosIguales;
	}
	// NOTA: OJO, ESTE METODO SOLO DEBE UTILIZARSE EN EL MÉTODO ENCONTRARVECINOSIGUALES()
	private void buscarVecinosIguales(ArrayList<Burbuja> listaTodas, ArrayList<Burbuja> listaVecinosIguales, Burbuja b) {
		ArrayList<Burbuja> vecinosB = b.encontrarVecinos(listaTodas);
		for(Burbuja bubble : vecinosB) {
			// This compares with this bubble's tipo. Only same-type bubbles are followed, so it
			// equals b's tipo.
			if(tipo == bubble.getTipo()) {
				if(!listaVecinosIguales.contains(bubble)) {
					listaVecinosIguales.add(bubble);
					// Busco los vecinos del vecino y así sucesivamente (con metodo recursivo)
					buscarVecinosIguales(listaTodas, listaVecinosIguales, bubble);
				}
			}
		}
	}
	/**
	 * Neighbours are found by cell coordinates only, scanning the whole list. This bubble's own
	 * cell never matches.
	 */
	public ArrayList<Burbuja> encontrarVecinos(ArrayList<Burbuja> burbujas) {
		ArrayList<Burbuja> vecinos = new ArrayList<Burbuja>();
		for(Burbuja b : burbujas) {
			if(esVecino(b)) {
				vecinos.add(b);
			}
		}
		return vecinos;
	}
	// Las filas impares están desplazadas medio hueco a la derecha
	private boolean esVecino(Burbuja b) {
		// (casillaY + 1) % 2 is 1 on even rows and 0 on odd ones. The row above and below give
		// columns x-1 and x on even rows, and x and x+1 on odd rows.
		return (b.getCasillaX() == casillaX - (casillaY + 1) % 2 && b.getCasillaY() == casillaY - 1)
			|| (b.getCasillaX() == casillaX - (casillaY + 1) % 2 + 1 && b.getCasillaY() == casillaY - 1)
			|| (b.getCasillaX() == casillaX - 1 && b.getCasillaY() == casillaY) 
			|| (b.getCasillaX() == casillaX + 1 && b.getCasillaY() == casillaY)
			|| (b.getCasillaX() == casillaX - (casillaY + 1) % 2 && b.getCasillaY() == casillaY + 1)
			|| (b.getCasillaX() == casillaX - (casillaY + 1) % 2 + 1 && b.getCasillaY() == casillaY + 1);
	}
	// Método para darle un bitmap a cada burbuja según su tipo
	private void ponerDibujo(){
		// Any tipo outside 1..8 gets the help image.
		if(tipo == 1)
			bitmapBurbuja = bitmap1;
		else if(tipo == 2)
			bitmapBurbuja = bitmap2;
		else if(tipo == 3)
			bitmapBurbuja = bitmap3;
		else if(tipo == 4)
			bitmapBurbuja = bitmap4;
		else if(tipo == 5)
			bitmapBurbuja = bitmap5;
		else if(tipo == 6)
			bitmapBurbuja = bitmap6;
		else if(tipo == 7)
			bitmapBurbuja = bitmap7;
		else if(tipo == 8)
			bitmapBurbuja = bitmap8;
		// Si no es ninguno de los anteriores (tipo 0) le pongo el dibujo de ayuda
		else
			bitmapBurbuja = bitmapAyuda;
	}
	// Creo el método para congelar las burbujas
	public void congelar() {
		// This switches to the frozen image of the same type. tipo 0 keeps the help image.
		if(tipo == 1)
			bitmapBurbuja = bitmap1_fin;
		else if(tipo == 2)
			bitmapBurbuja = bitmap2_fin;
		else if(tipo == 3)
			bitmapBurbuja = bitmap3_fin;
		else if(tipo == 4)
			bitmapBurbuja = bitmap4_fin;
		else if(tipo == 5)
			bitmapBurbuja = bitmap5_fin;
		else if(tipo == 6)
			bitmapBurbuja = bitmap6_fin;
		else if(tipo == 7)
			bitmapBurbuja = bitmap7_fin;
		else if(tipo == 8)
			bitmapBurbuja = bitmap8_fin;
		// Si no es ninguno de los anteriores (tipo 0) le pongo el dibujo de ayuda
		else
			bitmapBurbuja = bitmapAyuda;
	}
	// Creo el método para dibujar las burbujas
	public void dibujar(Canvas canvas){
		if(bitmapBurbuja != null){
			// Drawn from the top-left corner, with the per-row lift from ajusteCasilla.
			canvas.drawBitmap(bitmapBurbuja, xCentro - radio, yCentro - radio - (radio * casillaY * ajusteCasilla), null);
		}
	}
}
