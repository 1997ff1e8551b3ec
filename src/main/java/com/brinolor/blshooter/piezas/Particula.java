/*
 * Represents one short-lived sprite that drifts at a constant velocity per update, spins at a
 * constant angular rate and counts its life down by one on each update. Eight bubble-particle
 * images are decoded once, scaled and kept in static fields that every instance shares; each
 * particle only points at one of them. actualizar advances the state and rebuilds the transform
 * matrix that dibujar draws with, so it must run before dibujar for the sprite to appear at its
 * position.
 */
package com.brinolor.blshooter.piezas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.brinolor.blshooter.R;

public class Particula {

    private int posicionX;
    private int posicionY;
    private float angulo;
    private int velocidadX;
    private int velocidadY;
    private float velocidadAngular;
    private Bitmap bitmapParticula;
    /**
     * Remaining life in update calls: actualizar lowers it by one each time with no floor, so it
     * reaches zero after as many calls as the constructor was given and then goes negative.
     */
    private int tiempodeVida;
    private float tamano;
    private Matrix mtr;
    /**
     * Static cache shared by all particles: once set, an image is never rebuilt, so its pixel size
     * comes from the tamano of the first particle constructed in the process.
     */
    private static Bitmap bitmap1;
    private static Bitmap bitmap2;
    private static Bitmap bitmap3;
    private static Bitmap bitmap4;
    private static Bitmap bitmap5;
    private static Bitmap bitmap6;
    private static Bitmap bitmap7;
    private static Bitmap bitmap8;

    public Particula(Context ct, int tipo, int posicionX, int posicionY, int velocidadX, int velocidadY,
                     float velocidadAngular, float tamano, int tiempodeVida) {

        this.posicionX = posicionX;
        this.posicionY = posicionY;
        this.velocidadX = velocidadX;
        this.velocidadY = velocidadY;
        this.angulo = 0;
        this.velocidadAngular = velocidadAngular;
        this.tamano = tamano;
        this.tiempodeVida = tiempodeVida;

        mtr = new Matrix();

        // Each image is decoded from resources only while its slot is still null, which avoids
        // decoding eight bitmaps for every new particle.
        if (bitmap1 == null) {
            bitmap1 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.particulaburbuja_1), tamano, tamano);
        }
        if (bitmap2 == null) {
            bitmap2 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.particulaburbuja_2), tamano, tamano);
        }
        if (bitmap3 == null) {
            bitmap3 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.particulaburbuja_3), tamano, tamano);
        }
        if (bitmap4 == null) {
            bitmap4 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.particulaburbuja_4), tamano, tamano);
        }
        if (bitmap5 == null) {
            bitmap5 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.particulaburbuja_5), tamano, tamano);
        }
        if (bitmap6 == null) {
            bitmap6 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.particulaburbuja_6), tamano, tamano);
        }
        if (bitmap7 == null) {
            bitmap7 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.particulaburbuja_7), tamano, tamano);
        }
        if (bitmap8 == null) {
            bitmap8 = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.particulaburbuja_8), tamano, tamano);
        }

        // tipo values 1 to 8 select the matching cached image; any other value leaves
        // bitmapParticula null, and dibujar then draws nothing for this particle.
        if (tipo == 1) {
            bitmapParticula = bitmap1;
        } else if (tipo == 2) {
            bitmapParticula = bitmap2;
        } else if (tipo == 3) {
            bitmapParticula = bitmap3;
        } else if (tipo == 4) {
            bitmapParticula = bitmap4;
        } else if (tipo == 5) {
            bitmapParticula = bitmap5;
        } else if (tipo == 6) {
            bitmapParticula = bitmap6;
        } else if (tipo == 7) {
            bitmapParticula = bitmap7;
        } else if (tipo == 8) {
            bitmapParticula = bitmap8;
        }
        // The shared bitmaps keep the first particle's size, which is the size drawn.
        this.tamano = bitmap1.getWidth();
    }

    /**
     * Scales the whole source by newWidth/width and newHeight/height through a matrix; a 64x64
     * source with tamano 24 gets scale 0.375 and comes out 24x24. The final false turns off
     * bilinear filtering.
     */
    private Bitmap redimensionarBitmap(Bitmap bm, float newWidth, float newHeight) {

        // Obtener las dimensiones de la imagen
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Calcular la escala
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;

        // Crear matriz
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Redimensionar la imagen
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    public int getTiempoVida() {
        return tiempodeVida;
    }

    public void actualizar() {
        tiempodeVida -= 1;
        posicionX += velocidadX;
        posicionY += velocidadY;
        angulo += velocidadAngular;

        // Translating by half the size puts the bitmap's centre on the particle position, and
        // postRotate then turns it about that same point; with position (100, 200) and size 20 the
        // top-left corner lands at (90, 190) before rotating by angulo degrees.
        mtr.setTranslate(posicionX - tamano / 2, posicionY - tamano / 2);
        mtr.postRotate(angulo, posicionX, posicionY);
    }

    /**
     * Uses the matrix from the latest actualizar; before the first one the matrix is the identity
     * and the image would sit at the canvas origin.
     */
    public void dibujar(Canvas canvas) {
        if (bitmapParticula != null) {
            canvas.drawBitmap(bitmapParticula, mtr, null);
        }
    }
}
