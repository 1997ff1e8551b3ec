/*
 * Drives a Tablero from its own thread: while vivo holds, each pass calls render, preceded by
 * actualizar only while ejecutandose holds, so a paused board is still drawn.
 */
package com.brinolor.blshooter.juego;

import com.brinolor.blshooter.tablero.Tablero;

public class Hilo extends Thread
{

    Tablero tablero;

    /**
     * Volatile so the loop sees flag changes made from other threads; setVivo(false) ends run.
     */
    private volatile boolean vivo;

    private volatile boolean ejecutandose;

    public Hilo( Tablero t, boolean iniciarArrancado )
    {
        tablero = t;
        vivo = true;
        ejecutandose = iniciarArrancado;
    }

    public void setVivo( boolean v )
    {
        vivo = v;
    }

    public void setEjecutandose( boolean e )
    {
        ejecutandose = e;
    }

    public void run()
    {
        if( tablero != null )
        {
            while( vivo )
            {
                if( ejecutandose )
                {
                    tablero.actualizar( );
                }
                tablero.render( );
            }
        }
    }
}
