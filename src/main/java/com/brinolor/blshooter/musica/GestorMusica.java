package com.brinolor.blshooter.musica;

import android.content.Context;
import android.media.MediaPlayer;

import com.brinolor.blshooter.R;

/**
 * Clase gestora de todo el sonido del juego (tanto musica como efectos)
 *
 */
public class GestorMusica
{
    // Musica de fondo y efectos
    private static MediaPlayer sound; private static MediaPlayer sound1; private static MediaPlayer sound2;
    private static MediaPlayer launch;
    private static MediaPlayer win;
    private static MediaPlayer lose;

    // Numero de pops que admite la aplicacion simultaneamente
    private static final int nSonidosPop = 15;
    private static MediaPlayer[] pop1;
    private static MediaPlayer[] pop2;

    /**
     * Constructor
     * @param ctx Contexto en el que se setea la musica
     */
    public GestorMusica(Context ctx)
    {
        // All players are static and shared. A new instance only creates those still null, for
        // example after stopMusica.
        cargarMusica( ctx );
    }

    /**
     * Carga la musica en sus variables correspondientes (si alguna ya esta hecha no la recarga)
     * @param ctx Contexto en el que se setea la musica
     */
    private void cargarMusica( Context ctx )
    {
        // Musica de fondo: parar, reanudar, detener y cambiar segun se desee
        if (sound1 == null)
        {
            // MediaPlayer.create returns null on failure. Every later use is guarded by a null
            // check or a catch.
            sound1 = MediaPlayer.create( ctx, R.raw.tema1 );
            if( sound1 != null )
            {
                sound1.setLooping( true );
                sound1.setVolume( 0.5f, 0.5f );
                try
                {
                    // Leaves the player in the Paused state, where both start and pause are valid
                    // calls.
                    sound1.start( );
                    sound1.pause( );
                }
                catch( Exception e )
                {
                }
            }
        }
        if (sound2 == null)
        {
            sound2 = MediaPlayer.create( ctx, R.raw.tema2 );
            if( sound2 != null )
            {
                sound2.setLooping( true );
                sound2.setVolume( 0.5f, 0.5f );
                try
                {
                    sound2.start( );
                    sound2.pause( );
                }
                catch( Exception e )
                {
                }
            }
        }

        // EFECTOS SONOROS
        // Disparo
        if (launch == null)
        {
            launch = MediaPlayer.create( ctx, R.raw.launch );
            if( launch != null )
            {
                launch.setLooping( false );
            }
        }

        // Victoria
        if (win == null)
        {
            win = MediaPlayer.create( ctx, R.raw.victoria );
            if( win != null )
            {
                // Victory and defeat themes loop until they are paused.
                win.setLooping( true );
                win.setVolume( 1.f, 1.f );
                try
                {
                    win.start( );
                    win.pause( );
                }
                catch( Exception e )
                {
                }
            }
        }

        // Derrota
        if (lose == null)
        {
            lose = MediaPlayer.create( ctx, R.raw.derrota );
            if( lose != null )
            {
                lose.setLooping( true );
                lose.setVolume( 1.f, 1.f );
                try
                {
                    lose.start( );
                    lose.pause( );
                }
                catch( Exception e )
                {
                }
            }
        }

        // Pops
        if (pop1 == null)
        {
            // Pool of nSonidosPop players so up to 15 pops of each kind can overlap.
            pop1 = new MediaPlayer[nSonidosPop];
            for( int i=0; i<nSonidosPop ; ++i )
            {
                pop1[i] = MediaPlayer.create( ctx, R.raw.pop1 );
                if( pop1[i] != null )
                {
                    pop1[i].setLooping( false );
                    pop1[i].setVolume( 0.5f, 0.5f );
                }
            }
        }
        if (pop2 == null)
        {
            pop2 = new MediaPlayer[nSonidosPop];
            for( int i = 0; i< nSonidosPop; ++i )
            {
                pop2[i] = MediaPlayer.create( ctx, R.raw.pop2 );
                if( pop2[i] != null )
                {
                    pop2[i].setLooping( false );
                    pop2[i].setVolume( 0.5f, 0.5f );
                }
            }
       }
    }

    /**
     * Sonara o parara la musica de fondo, segun indicase el boolean reproducir.
     * Si se le indica en nuevoSonido volvera a generar uno nuevo de manera aleatoria
     * @param reproducir true: sonara la musica, false: se pausara
     * @param nuevoSonido true: cambiar el tema que se va a reproducir
     */
    public void musicaFondo( boolean reproducir, boolean nuevoSonido)
    {
        // Reproducir o parar
        if( reproducir == true )
        {
            // Si se desea escoger nueva musica de fondo, o no hay ninguna escogida
            if( nuevoSonido == true || sound == null )
            {
                // The previous theme is paused first, so only the new choice plays.
                musicaFondo( false, false );
                definirMusicaFondo( );
            }

            // Reproducir
            try
            {
                // If no theme could be loaded, sound stays null; the exception is swallowed and
                // nothing plays.
                sound.start( );
            }
            catch( Exception e )
            {
            }
        }
        else
        {
            try
            {
                sound.pause( );
            }
            catch( Exception e )
            {
            }
        }
    }

    /**
     * Escoge la musica que se escuchara aleatoriamente
     */
    private static void definirMusicaFondo( )
    {
        double aleatorio = Math.random( );
        // Each theme has a 50% chance.
        if( aleatorio < 0.5 )
        {
            sound = sound1;
        }
        else
        {
            sound = sound2;
        }
    }

    /**
     * Sonara o parara la musica de victoria indicada en el boolean reproducir
     * @param reproducir true:reproducir, false:pausar
     */
    public void musicaVictoria( boolean reproducir )
    {
        if( reproducir == true )
        {
            try
            {
                win.start( );
            }
            catch(Exception e)
            {

            }
        }
        else
        {
            try
            {
                win.pause( );
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * Sonara o parara la musica de derrota indicada en el boolean reproducir
     * @param reproducir true:reproducir, false:pausar
     */
    public void musicaDerrota( boolean reproducir )
    {
        if( reproducir == true )
        {
            try
            {
                lose.start( );
            }
            catch(Exception e)
            {

            }
        }
        else
        {
            try
            {
                lose.pause( );
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * Sonara el sonido del pop producido al explotar una burbuja
     * El sonido que se oira sera escogido aleatoriamente
     */
    public void musicaPop()
    {
        try
        {
            double aleatorio = Math.random( );
            // Only the chosen pool is searched. If all its players are busy, no pop is heard.
            if( aleatorio < 0.5 ) // Pop 1 en primera instancia
            {
                for( int i=0; i<nSonidosPop ; ++i )
                {
                    // A null entry throws, and the catch ends the call silently.
                    if( pop1[i].isPlaying( ) == false )
                    {
                        pop1[i].start( );
                        return;
                    }
                }
            }
            else // Pop 2 en primera instancia
            {
                for (int i = 0; i < nSonidosPop; ++i)
                {
                    if (pop2[i].isPlaying( ) == false)
                    {
                        pop2[i].start( );
                        return;
                    }
                }
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Sonara el efecto del disparo al lanzar una burbuja
     */
    public void musicaDisparo()
    {
        try
        {
            // While the previous shot is still playing, start has no effect. After completion it
            // plays again from the beginning.
            launch.start( );
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Para todo el sonido del juego
     */
    public void stopMusica()
    {
        // One try covers every release, so an exception at any step leaves the players after it
        // loaded.
        try
        {
            // The theme playing is one of the two released below, so the next musicaFondo
            // chooses again.
            sound = null;

            sound1.stop( );
            sound1.release( );
            // Nulling lets cargarMusica recreate the player on the next construction.
            sound1 = null;

            sound2.stop( );
            sound2.release( );
            sound2 = null;

            win.stop( );
            win.release( );
            win = null;

            lose.stop( );
            lose.release( );
            lose = null;

            launch.stop( );
            launch.release( );
            launch = null;

            for( int i=0; i<nSonidosPop ; i++ )
            {
                pop1[ i ].stop( );
                pop1[ i ].release( );

                pop2[ i ].stop( );
                pop2[ i ].release( );
            }
            // The pools are nulled so cargarMusica rebuilds all 15 players of each kind.
            pop1 = null;
            pop2 = null;
        }
        catch(Exception e)
        {

        }
    }
}
