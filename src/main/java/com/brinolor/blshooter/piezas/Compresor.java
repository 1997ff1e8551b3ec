package com.brinolor.blshooter.piezas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brinolor.blshooter.R;

/**
 * A compressor that starts just above the screen and lowers tamBajadas px per bajada, with a
 * centred message. Its static bitmap keeps the first size loaded.
 */
public class Compresor {

	private static Bitmap bitmapCompresor;
	
	private int ancho;
	private int alto;
	private Paint paintFuente; //Para escribir con letra personalizada
	private String mensaje;
	private int nBajadas;
	private int tamBajadas;
	private int anchoPantalla;


	public Compresor(Context ct, int ancho, int alto, int tambajadas, int anchoPantalla){
		// The message starts empty, so drawing before setTexto draws nothing.
		mensaje = "";
		nBajadas = 0;
		
		this.tamBajadas = tambajadas; // tamaño que baja cada vez el compresor
		
		this.ancho = ancho;
		this.alto = alto;
		
		this.anchoPantalla = anchoPantalla;

		//Método BitmapFactory, es un método auxiliar
		if(bitmapCompresor == null) /*Sólo hay UNA imagen para todos los objetos, para evitar cargarlo*/
			bitmapCompresor = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.compressor), ancho, alto);
		// Metemos la letra personalizada para el Paint
		Typeface font = Typeface.createFromAsset(ct.getAssets(), "fuente.ttf");
		paintFuente = new Paint();
		paintFuente.setTypeface(font);
		// The text height equals one drop, so the message fits the band uncovered by each drop.
		paintFuente.setTextSize(tambajadas);
		paintFuente.setColor(Color.DKGRAY);
	}
	// Método para redimensionar la imagen usada para el compresor (para poder meter png's de cualquier resolución) 
	private Bitmap redimensionarBitmap(Bitmap bm, int newWidth, int newHeight) { 		
		
		int width = bm.getWidth(); 		
		int height = bm.getHeight(); 	
		float scaleWidth = ((float) newWidth) / width; 		
		float scaleHeight = ((float) newHeight) / height; 		
		
		// create a matrix for the manipulation 		
		Matrix matrix = new Matrix(); 		
		
		// resize the bit map 	
		matrix.postScale(scaleWidth, scaleHeight); 		
		
		// recreate the new Bitmap 		
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}
	
	// Establecer el mensaje
	public void setTexto(String texto){
		mensaje = texto;
	}
	// Reiniciar el compresor
	public void reiniciar() {
		// Only the drops are reset; the message stays.
		nBajadas = 0;
	}
	// Bajar el compresor 
	public void bajar(){
		nBajadas++;
	}
	// Obtener el numero de bajadas del compresor
	public int getNBajadas() {
		return nBajadas;
	}
	// Dibujar el compresor
	public void dibujar(Canvas canvas){ 
		if(bitmapCompresor != null){
			// El compresor bajará sobre un fondo de color
			canvas.drawBitmap(bitmapCompresor, (anchoPantalla - ancho) / 2, -1 * alto + nBajadas * tamBajadas, null);
			// Se escribe debajo del compresor sobre el fondo de color, por eso tengo que hacerlo después de dibujar el compresor sobre el canvas
			// Calculo la posicion donde pondré el texto
			int xPos = (int)((canvas.getWidth() - paintFuente.measureText(mensaje)) / 2f);
			// The image's bottom edge sits at nBajadas*tamBajadas. The baseline is 15% of a step
			// above it, e.g. tam 40, 3 drops -> 114. With 0 drops it is off screen.
			int yPos = (int)(nBajadas * tamBajadas - tamBajadas * 0.15);
			canvas.drawText(mensaje, xPos, yPos, paintFuente);
		}
	}
}
