package com.brinolor.blshooter.piezas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.brinolor.blshooter.R;

/**
 * The cannon is drawn in two layers that rotate about (xCentro, yCentro). Its static bitmaps keep
 * the size of the first cannon built.
 */
public class Cannon{

	private static Bitmap bitmapCannonBack;
	private static Bitmap bitmapCannonFront;
	private Matrix mtr;
	private int xOrigen;
	private int yOrigen;
	private int xCentro;
	private int yCentro;
	private int grados;

	//Contructor
	public Cannon(Context ct, int ancho,int alto, int centroX, int centroY){
		xCentro = centroX;
		yCentro = centroY;
		// Top-left corner that centres the image, e.g. ancho 100, centroX 300 -> 250.
		xOrigen = xCentro - (int) (ancho * 0.5);
		yOrigen = yCentro - (int) (alto * 0.5);
		mtr = new Matrix();
		//Método BitmapFactory, es un método auxiliar
		if(bitmapCannonBack == null) /*Sólo hay UNA imagen para todos los objetos, para evitar cargarlo*/
			bitmapCannonBack = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.cannon), ancho, alto);
		if(bitmapCannonFront == null) 		
			bitmapCannonFront = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.cannon_front), ancho, alto);
	}
	
	// Método para redimensionar las imágenes usadas para los cañones (para poder meter png's de cualquier resolución) 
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

	// Establezco el ángulo del cañón
	public void setAngulo(int angulo){
		grados = angulo;
	}
	// Pedir el ángulo del cañón
	public int getAngulo(){
		return grados;
	}
	// Dibujar la parte trasera del cañón (tiene que ir debajo)
	public void dibujarBack(Canvas canvas){ 
		// Each draw rebuilds the matrix, so both layers use the angle current at that moment.
		if(bitmapCannonBack != null){ 		
			//movemos el cañón 		
			moverCannon(); 
			canvas.drawBitmap(bitmapCannonBack, mtr, null); 	
		} 
	}
	// Dibujar la parte delantera del cañón (tiene que ir encima)
	public void dibujarFront(Canvas canvas){ 
		if(bitmapCannonFront != null){ 		
			//movemos el cañón 		
			moverCannon(); 
			canvas.drawBitmap(bitmapCannonFront, mtr, null); 	
		} 
	}
	//Método para mover el cañón
	private void moverCannon() {
		// setTranslate resets the matrix, so the rotations don't add up between frames. The
		// translate must come first so the rotation pivots on the on-screen centre. Angles are in
		// degrees.
		mtr.setTranslate(xOrigen, yOrigen);
		mtr.postRotate(grados, xCentro, yCentro);  
	}
}
