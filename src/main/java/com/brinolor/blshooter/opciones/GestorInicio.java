package com.brinolor.blshooter.opciones;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps only the "inicio" flag, in its own preferences file, apart from the file GestorOpciones
 * uses.
 */
public class GestorInicio {
	private SharedPreferences opciones; //Objeto tipo Sharedpreferences 
	private SharedPreferences.Editor editorOpciones; // Objeto de tipo editor (para edita las preferencias)
		
	public GestorInicio(Context contexto){
		
		// Se carga el fichero de opciones de la misma manera, incluso si es la primera vez, Sharedpreferences gestiona si creará uno nuevo o cargará el que ya existe, siempre es el mismo código.
		opciones = contexto.getSharedPreferences("PuzzleBubbleInicioOpciones", Context.MODE_PRIVATE);
		editorOpciones = opciones.edit();
	}
	
	public void setInicio(boolean inicio){
		String nombre = "inicio";
		
		editorOpciones.putBoolean(nombre, inicio); //inserta el valor booleano con la clave nombre
		// commit() writes synchronously, so the flag is stored before setInicio returns.
		editorOpciones.commit(); //comitea los cambios realizados
	}
	public boolean getInicio(){
		String nombre = "inicio";
		
		// Devuelve el valor booleano de la clave, y si dicha clave no existe devuelve true
		// A missing key reads as true, so a fresh install counts as a first start.
		return opciones.getBoolean(nombre ,true);
	}
}
