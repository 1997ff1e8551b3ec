package com.brinolor.blshooter.piezas;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;

public class MotorParticulas {
	
	private ArrayList<Particula> particulas;
	private Context ct; //Contexto
	private final int nParticulas = 3; //Número de partículas por explosión
	private final int maxTVida = 55; //Tiempo de vida máximo de la partícula
	private final int minTVida = 38; //Tiempo de vida mínimo de la partícula

	
	public MotorParticulas(Context ct){
		particulas = new ArrayList<Particula>(); // inicializo el array de partículas
		this.ct = ct;
	}
	// Generar las partículas con los parámetros (tipo de burbuja, su posición y el tamaño de ésta)
	public void anadirParticulas(int tipo, int posicionX, int posicionY, int maxTam){
		for(int i=0; i < nParticulas; i++){
			// Division entre 100 porque el factor aleatorio es un porcentaje entre -50 y 50
			int velX = (int)(maxTam * 0.05f * Math.floor(Math.random() * 101 - 50)) / 100;
			int velY = (int)(maxTam * 0.05f * Math.floor(Math.random() * 101 - 50)) / 100;
			// Gives either 0.5 or 1.
			float velAng = (float)(0.5 * Math.floor(Math.random() * 2 + 1)); // vale 0.5 o 1
			// Division entre 100 porque el factor aleatorio es un porcentaje entre 150 y 300
			float tam = (int)(maxTam * 0.5f * Math.floor(Math.random() * 151 + 150)) / 100;
			// Life is 38 to 55 inclusive.
			int tVida = (int)(Math.floor(Math.random() * (maxTVida - minTVida + 1) + minTVida));
			particulas.add(new Particula(ct, tipo, posicionX, posicionY, velX, velY, velAng, tam, tVida));
		}
	}
	
	// Actualizar las partículas y devolver cuántas han terminado su tiempo de vida
	public int actualizar(){
		int nExplosiones = 0;
		// Removing through the iterator lets particles be dropped during the loop without a
		// ConcurrentModificationException.
		for (Iterator<Particula> bi = particulas.iterator(); bi.hasNext();){
			Particula p = bi.next();
			p.actualizar();
			
			// A particle is removed only when its life reads exactly 0. The return value counts
			// particles removed in this call.
			if(p.getTiempoVida() == 0){
				bi.remove();
				nExplosiones++;
			}
		}
		return nExplosiones;
	}
	// Dibujar las partículas
	public void dibujar(Canvas canvas){
		for (int i=0; i<particulas.size(); i++){
			Particula p = particulas.get(i);
			p.dibujar(canvas);
		}
	}
}
