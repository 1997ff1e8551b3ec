package com.brinolor.blshooter.mapas;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Clase que se encarga de gestionar los mapas
 *
 */
public class GestorMapas
{
    // Numero de mundos de 50 niveles cada uno
    public final static int nMundos = 10;

    // Numero de mapas por mundo
    public final static int mapasXMundo = 50;

    // Numero total de mapas
    public final static int nMapas = nMundos * mapasXMundo;

    // Acceso al archivo de opciones
    private SharedPreferences opciones;
    private SharedPreferences.Editor editorOpciones;

    /**
     * Constructor de la clase
     * @param contexto Contexto general del juego
     */
    public GestorMapas(Context contexto)
    {
        // Every instance reads the same preferences file, so the unlocked maximum is shared.
        opciones = contexto.getSharedPreferences( "puzzlebubbleMapas", Context.MODE_PRIVATE );
        editorOpciones = opciones.edit( );
    }

    /**
     * Comprueba si un mapa es el de mayor indice y en tal caso lo asigna
     * a variable del mapa maximo desbloqueado
     * @param mapa Indice del mapa a comprobar
     */
    public void setMaxMapa( int mapa )
    {
        String nombre = "mapa";
        // The default 1 leaves the first map unlocked when nothing is saved. The stored value only
        // grows.
        int mapaM = opciones.getInt( nombre, 1 );
        if( mapa > mapaM )
        {
            editorOpciones.putInt( nombre, mapa );
            // commit writes synchronously, so the value is stored before returning.
            editorOpciones.commit( );
        }
    }

    /**
     * Obtener el indice del mapa de mayor indice
     * @return Indice del mapa de mayor indice
     */
    public int getMaxMapa( )
    {
        String nombre = "mapa";
        // The key and default must match setMaxMapa.
        return opciones.getInt( nombre, 1 );
    }
}
