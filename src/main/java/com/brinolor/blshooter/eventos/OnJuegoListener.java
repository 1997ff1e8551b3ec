package com.brinolor.blshooter.eventos;

/**
 * Interfaz listener que se encarga de notificar de eventos que suceden en el juego
 *
 */
public interface OnJuegoListener
{
    /**
     * Event without arguments: the listener only learns that it happened.
     */
    public void explosion();

    /**
     * Also carries no data about the shot.
     */
    public void disparo();

    /**
     * Evento que se produce cuando finaliza el juego
     * @param ganado true si el nivel se ha superado, false en caso contrario
     */
    public void finJuego( boolean ganado );
}
