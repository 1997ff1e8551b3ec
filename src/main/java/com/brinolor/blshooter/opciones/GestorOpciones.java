package com.brinolor.blshooter.opciones;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores music, difficulty and help count in "puzzlebubbleOpciones". Every setter commits at once,
 * so each value is persisted by itself.
 */
public class GestorOpciones {
	
	//Constantes/Valores para la dificultad
	public static final int facil  = 1;
	/**
	 * Difficulty levels go from 1 to 3; getDificultad falls back to facil (1) when nothing is
	 * stored yet.
	 */
	public static final int medio  = 2;
	public static final int dificil  = 3;
	
	// creo el atributo opciones de tipo SharedPreferences
	private SharedPreferences opciones; //Objetos para leer y escribir de ficheros XML
	private SharedPreferences.Editor editorOpciones; // Objeto de tipo editor para los ficheros XML, sólo lo usamos para guardar las opciones (hay que llamar en este caso a opciones.Edit();
	
	
	public GestorOpciones(Context contexto){
		// Al ser una clase aparte de las actividades, no podemos usar el método getXXXPreferences y usamos la clase Context, que es la clase que representa al contexto/proceso de la APK
		opciones = contexto.getSharedPreferences("puzzlebubbleOpciones", Context.MODE_PRIVATE);
		// One editor is created here and reused by every setter for the object's whole lifetime.
		editorOpciones = opciones.edit();
	}
	
	public void setMusica(boolean musica){
		String nombre = "musica";
		editorOpciones.putBoolean(nombre, musica);
		editorOpciones.commit(); //comitea los cambios realizados
	}
	public boolean getMusica(){
		String nombre = "musica";
		//por defecto ponemos musica valor "true";
		return opciones.getBoolean(nombre ,true);
	}
	
	//Método para escribir la dificultad en el archivo de opciones
	public void setDificultad(int dificultad){
		String nombre = "dificultad";
		// No range check: any int is stored as given, even outside facil..dificil.
		editorOpciones.putInt(nombre, dificultad);
		editorOpciones.commit(); //comitea los cambios realizados
	}
	//Método para leer la dificultad del archivo de opciones
	public int getDificultad(){
		String nombre = "dificultad";
		//por defecto ponemos dificultad valor "1";
		return opciones.getInt(nombre ,GestorOpciones.facil);
	}
	
	// Método para escribir los niveles donde hemos recibido ayudas en el archivo de opciones
	public void setNivelesConAyuda(int niveles){
		String nombre = "ayuda";
		// The key "ayuda" holds the count; reading it gives 0 until something is written.
		editorOpciones.putInt(nombre, niveles);
		editorOpciones.commit(); //comitea los cambios realizados
	}
	//Método para leer los niveles donde hemos recibido ayudas del archivo de opciones
	public int getNivelesConAyuda(){
		String nombre = "ayuda";
		//por defecto ponemos el valor "0" (NO se ha recibido ninguna ayuda todavía)
		return opciones.getInt(nombre, 0);
	}
}
