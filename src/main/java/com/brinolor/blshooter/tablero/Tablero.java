/*
 * Runs a bubble-shooter board on a SurfaceView: it places a grid of Burbuja pieces from a map,
 * lets touches aim a Cannon and fire, and is stepped and drawn by a Hilo thread started when the
 * surface is created. Each actualizar moves the fired bubble until it meets the compressor line or
 * a placed bubble, then pops same-type groups, drops bubbles cut off from the top row and loads
 * the next shot. Shot counts drive compressor drops and extra rows, timed help bubbles trace the
 * aim, and the end of a game is reported once through OnJuegoListener.
 */
package com.brinolor.blshooter.tablero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinolor.blshooter.R;
import com.brinolor.blshooter.eventos.OnJuegoListener;
import com.brinolor.blshooter.juego.Hilo;
import com.brinolor.blshooter.mapas.GeneradorMapas;
import com.brinolor.blshooter.piezas.Burbuja;
import com.brinolor.blshooter.piezas.Cannon;
import com.brinolor.blshooter.piezas.Compresor;
import com.brinolor.blshooter.piezas.MotorParticulas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class Tablero extends SurfaceView implements SurfaceHolder.Callback {

    public static final int nColumnas = 8;
    private final int minFilasLibres = 3;
    private final int tamBloqueExplosion = 3;
    /**
     * Every this many shots the compressor and all placed bubbles go down, and every
     * maxDisparosFilaExtra shots a row is added when burbujasExtra is set; both also fire at zero
     * shots.
     */
    private final int maxDisparosBajada = 9;
    private final int maxDisparosFilaExtra = 8;
    private final int maxAngulo = 80;
    private final int tAyuda = 1000; // 1 segundo

    /**
     * Fractions of the screen: bubbles may not pass 80% of the height, and the side walls sit at
     * 12.5% and 87.5% of the width, leaving the middle 75% as the play field.
     */
    private final float limiteAbajo = 0.8f;
    private final float limiteIzquierda = 0.125f;
    private final float limiteDerecha = 0.875f;

    private Context ct;
    private Hilo hilo;
    private OnJuegoListener listener;
    private int ancho;
    private int alto;

    private int centroXB;
    private int centroYB;
    private int centroXBProxima;
    private int centroYBProxima;
    private int radioB;
    private int margenB;

    private Paint paint;

    private static Bitmap bitmapFondo;
    private static Bitmap separador;

    private Compresor compresor;
    private Cannon cannon;
    private Burbuja burbujaLanzada;
    private Burbuja burbujaProxima;

    private ArrayList<Burbuja> burbujasColocadas;
    private ArrayList<Burbuja> burbujasAyuda;
    private ArrayList<Burbuja> burbujasAyudaAux;
    private boolean[] coloresPosibles;
    private MotorParticulas motor;
    private GeneradorMapas generador;

    private int nFilas;
    private boolean mostrarAyuda;
    private boolean burbujasExtra;
    private Random rnd;
    private int nDisparos;
    private boolean juegoFinalizado;
    /**
     * Milliseconds from SystemClock.elapsedRealtime; tIni starts at 0, so the first help bubble
     * appears on the first update with help on.
     */
    private long tAct;
    private long tIni;

    public Tablero(Context ct, int ancho, int alto, boolean burbujasExtra) {

        super(ct);

        this.ct = ct;

        setFocusable(true);
        getHolder().addCallback(this);

        coloresPosibles = new boolean[Burbuja.nTipos];
        mostrarAyuda = false;
        juegoFinalizado = false;

        nDisparos = 0;

        this.ancho = ancho;
        this.alto = alto;
        this.burbujasExtra = burbujasExtra;

        rnd = new Random();

        // Crear bitmap del fondo
        if (bitmapFondo == null) {
            bitmapFondo = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.fondo), ancho, alto);
        }

        // Layout comes from the screen size; for 800x1280 the cannon sits at (400, 1216), radioB =
        // 600/16 = 37, margenB = (600 - 592)/2 = 4 centres the eight columns in the field, and
        // nFilas = 1024/74 = 13 rows fit above the bottom limit.
        centroXB = (int) (ancho * 0.5);
        centroYB = (int) (alto * 0.95);
        centroXBProxima = (int) (ancho * 0.7);
        centroYBProxima = (int) (alto * 0.975);
        radioB = (int) (ancho * 0.75f) / (nColumnas * 2);
        margenB = (int) (ancho * 0.75f - radioB * nColumnas * 2) / 2;
        nFilas = (int) (alto * limiteAbajo / (radioB * 2));

        paint = new Paint();
        paint.setColor(Color.LTGRAY);

        // Crear bitmap del separador
        if (separador == null) {
            separador = redimensionarBitmap(BitmapFactory.decodeResource(ct.getResources(), R.drawable.separador), ancho, (int) (alto * 0.02));
        }

        compresor = new Compresor(ct, (int) (ancho * 0.75f), alto, radioB * 2, ancho);

        cannon = new Cannon(ct, (int) (radioB * 2.8 * 2), (int) (radioB * 4.0 * 2), centroXB, centroYB);

        burbujasColocadas = new ArrayList<>();
        burbujasAyuda = new ArrayList<>();
        burbujasAyudaAux = new ArrayList<>();
        motor = new MotorParticulas(ct);
        generador = new GeneradorMapas(ct);
    }

    /**
     * Scales the image to exactly newWidth by newHeight via a matrix; sizes of zero or less become
     * 1 so the result keeps at least one pixel each way.
     */
    private Bitmap redimensionarBitmap(Bitmap bm, int newWidth, int newHeight) {

        // Evitar parámetros negativos o cero
        if (newWidth <= 0) newWidth = 1;
        if (newHeight <= 0) newHeight = 1;

        // Obtener las dimensiones de la imagen
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Calcular la escala
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // Crear matriz
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Redimensionar la imagen
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    public void mostrarAyuda(boolean ayuda) {
        mostrarAyuda = ayuda;
    }

    /**
     * establecerMapa must run before generarBurbuja, because new bubble types are picked from the
     * colours on the board; on a later map the previous next bubble is reused as the first shot.
     */
    public void generarMapa(int mapa) {

        int[][] mapaB = generador.getMapa(mapa);
        establecerMapa(mapaB);
        generarBurbuja();

        compresor.setTexto(ct.getString(R.string.mapa) + " " + mapa);
    }

    public void generarMapaAleatorio(int dificultad) {

        int[][] mapaB = generador.getMapaAleatorio(dificultad);
        establecerMapa(mapaB);
        generarBurbuja();

        compresor.setTexto("");
    }

    /**
     * Resets the shot count and compressor first, so getNBajadas is read after the reset. A cell
     * is filled only when non-zero and its row is below nFilas - minFilasLibres; with 13 rows, map
     * rows 0 to 9 are kept and later ones ignored.
     */
    private void establecerMapa(int[][] mapaB) {

        nDisparos = 0;
        compresor.reiniciar();
        burbujasColocadas.clear();

        for (int casillaY = 0; casillaY < GeneradorMapas.nFilas; casillaY++) {
            for (int casillaX = 0; casillaX < nColumnas; casillaX++) {
                if (mapaB[casillaY][casillaX] != 0 && casillaY < nFilas - minFilasLibres) {
                    burbujasColocadas.add(
                            new Burbuja(ct, radioB, margenB, casillaX, casillaY, compresor.getNBajadas(), mapaB[casillaY][casillaX], (int) (ancho * limiteIzquierda), (int) (ancho * limiteDerecha)));
                }
            }
        }

        juegoFinalizado = false;
    }

    /**
     * After the game ends only the particle engine keeps running, so explosions finish playing;
     * the listener gets one explosion call for each count motor.actualizar returns.
     */
    public void actualizar() {

        if (!juegoFinalizado) {

            verificarFinJuego();

            if (burbujaLanzada != null) {
                comprobarParada();
                burbujaLanzada.actualizar();
            }

            if (burbujasAyuda != null) {
                for (Burbuja b : burbujasAyuda) {
                    b.actualizar();
                }
            }

            gestionarAyuda();
        }

        if (motor != null) {
            int nExplosiones = motor.actualizar();
            for (int i = 0; i < nExplosiones; i++) {
                if (listener != null) {
                    listener.explosion();
                }
            }
        }
    }

    /**
     * Loss: a bubble whose row plus the compressor drops exceeds nFilas freezes every placed
     * bubble. Win: the placed list is empty. finJuego runs before juegoFinalizado is set because
     * it only notifies while the flag is still false.
     */
    private void verificarFinJuego() {

        // Comprobar si alguna burbuja llega al limite
        for (Burbuja b : burbujasColocadas) {
            // Se bloquea juego y congela burbujas
            if (b.getCasillaY() + compresor.getNBajadas() > nFilas) {
                for (Burbuja bAux : burbujasColocadas) {
                    bAux.congelar();
                }
                finJuego(false);
                juegoFinalizado = true;
                break;
            }
        }

        // Comprobar si el jugador ha ganado
        if (burbujasColocadas.size() == 0) {
            finJuego(true);
            juegoFinalizado = true;
        }
    }

    /**
     * Every tAyuda milliseconds while help is on, a help bubble of type -1 leaves the cannon
     * centre at the current cannon angle. Help bubbles that reach the compressor line or overlap a
     * placed bubble move to burbujasAyudaAux and are reused from there with a reset position, so
     * new ones are built only when none are waiting.
     */
    private void gestionarAyuda() {

        //Añadir burbuja ayuda
        tAct = SystemClock.elapsedRealtime();
        if (mostrarAyuda && Math.abs(tAct - tIni) >= tAyuda) {

            Burbuja ayuda;

            // Reciclar burbuja de ayuda
            if (burbujasAyudaAux.size() > 0) {
                ayuda = burbujasAyudaAux.get(0);
                burbujasAyudaAux.remove(0);
                ayuda.setX(centroXB);
                ayuda.setY(centroYB);
            } else { // Crear burbuja de ayuda
                ayuda = new Burbuja(ct, radioB, margenB, centroXB, centroYB, -1, (int) (ancho * limiteIzquierda), (int) (ancho * limiteDerecha));
            }

            ayuda.darVelocidad(cannon.getAngulo());
            burbujasAyuda.add(ayuda);
            tIni = tAct;
        }

        // Comprobar si colisiona y eliminar ayuda
        if (burbujasColocadas != null) {

            // The explicit iterator allows removal during the walk; the inner break stops after
            // the first overlap so a bubble is removed only once.
            for (Iterator<Burbuja> bi = burbujasAyuda.iterator(); bi.hasNext(); ) {

                Burbuja b = bi.next();

                if (b.getY() - b.getRadio() <= compresor.getNBajadas() * b.getRadio() * 2) {
                    burbujasAyudaAux.add(b);
                    bi.remove();
                } else {
                    for (Burbuja bAux : burbujasColocadas) {
                        if (dist(b.getX(), b.getY(), bAux.getX(), bAux.getY()) < b.getRadio() + bAux.getRadio()) {
                            burbujasAyudaAux.add(b);
                            bi.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The compressor's lower edge lies nBajadas bubble diameters from the top; with 2 drops and
     * radius 37 the bubble stops once its top edge is at y 148 or above. A placed bubble stops it
     * when centres are closer than one diameter.
     */
    private void comprobarParada() {

        // Comprobar si colisiona con el comprensor
        if (burbujaLanzada.getY() - burbujaLanzada.getRadio() <= compresor.getNBajadas() * burbujaLanzada.getRadio() * 2) {
            pararBurbuja();
        }

        // Comprobar si colisiona con las burbujas colocadas
        if (burbujasColocadas != null) {
            for (Burbuja b : burbujasColocadas) {
                if (dist(b.getX(), b.getY(), burbujaLanzada.getX(), burbujaLanzada.getY()) < b.getRadio() * 2) {
                    pararBurbuja();
                    break;
                }
            }
        }
    }

    /**
     * The bubble joins the placed list before encontrarVecinosIguales, so the searched list
     * includes it. Only a group of at least tamBloqueExplosion pops; then each remaining bubble
     * whose connected set has no member in row 0 also pops, and each removal shrinks the list
     * later checks see. A new shot is loaded whether or not anything popped.
     */
    private void pararBurbuja() {

        burbujaLanzada.parar(compresor.getNBajadas());

        if (burbujasColocadas != null) {

            burbujasColocadas.add(burbujaLanzada);
            ArrayList<Burbuja> vecinosIguales = burbujaLanzada.encontrarVecinosIguales(burbujasColocadas);

            // Explotar burbujas
            if (vecinosIguales.size() >= tamBloqueExplosion) {

                for (Burbuja bAux : vecinosIguales) {
                    romperBurbuja(bAux);
                }
                burbujasColocadas.removeAll(vecinosIguales);

                // Eliminar burbujas desconectadas
                for (Iterator<Burbuja> bi = burbujasColocadas.iterator(); bi.hasNext(); ) {

                    Burbuja b = bi.next();
                    ArrayList<Burbuja> conectadas = b.encontrarConectadas(burbujasColocadas);
                    boolean estaConectada = false;

                    for (Burbuja bAux : conectadas) {
                        if (bAux.getCasillaY() == 0) {
                            estaConectada = true;
                            break;
                        }
                    }

                    if (!estaConectada) {
                        romperBurbuja(b);
                        bi.remove();
                    }
                }
            }
        }

        generarBurbuja();
    }

    private void romperBurbuja(Burbuja b) {
        motor.anadirParticulas(b.getTipo(), (int) b.getX(), (int) b.getY(), b.getRadio() * 2);
    }

    private float dist(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * The first call makes both bubbles; after that the waiting bubble moves to the cannon and a
     * fresh one replaces it. onTouchEvent raises nDisparos when firing, so with nDisparos 9 the
     * board drops as the ninth shot settles.
     */
    private void generarBurbuja() {

        if (burbujaProxima == null) { // Juego nuevo, generar dos burbujas
            burbujaLanzada = new Burbuja(ct, radioB, margenB, centroXB, centroYB, tipoBurbujaNueva(), (int) (ancho * limiteIzquierda), (int) (ancho * limiteDerecha));
        } else {
            burbujaLanzada = burbujaProxima;
            burbujaLanzada.setX(centroXB);
            burbujaLanzada.setY(centroYB);
        }

        burbujaProxima = new Burbuja(ct, radioB, margenB, centroXBProxima, centroYBProxima, tipoBurbujaNueva(), (int) (ancho * limiteIzquierda), (int) (ancho * limiteDerecha));

        comprobarBajadaCompresor();
    }

    /**
     * Picks a type only from those still on the board: floor(random * nTipos + 1) gives 1 to
     * nTipos, and the loop retries until that type is present. With an empty board any type is
     * accepted, which also keeps the loop finite.
     */
    private int tipoBurbujaNueva() {

        boolean hayColores;
        int tipo;

        verificarColores();

        hayColores = false;
        for (int i = 0; i < coloresPosibles.length; i++) {
            if (coloresPosibles[i]) {
                hayColores = true;
            }
        }

        if (hayColores) { // Generar color válido
            do {
                tipo = (int) Math.floor(Math.random() * Burbuja.nTipos + 1);
            }
            while (!coloresPosibles[tipo - 1]);
        } else { // No hay burbujas, generar color aleatorio
            tipo = (int) Math.floor(Math.random() * Burbuja.nTipos + 1);
        }

        return tipo;
    }

    private void verificarColores() {

        // Inicializar array
        for (int i = 0; i < coloresPosibles.length; i++) {
            coloresPosibles[i] = false;
        }

        // Comprobar colores válidos
        for (Burbuja b : burbujasColocadas) {
            coloresPosibles[b.getTipo() - 1] = true;
        }
    }

    /**
     * lockCanvas returns null when the surface is not available, and then nothing is drawn; the
     * finally block posts the canvas even if drawing throws, so the surface is not left locked.
     */
    public void render() {

        Canvas canvas = null;
        SurfaceHolder surfaceHolder = getHolder();

        try {
            canvas = surfaceHolder.lockCanvas();
            synchronized (surfaceHolder) {
                if (canvas != null) {
                    dibujarFondo(canvas);
                    dibujarPiezas(canvas);
                }
            }
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void dibujarFondo(Canvas canvas) {

        if (bitmapFondo != null) {
            canvas.drawBitmap(bitmapFondo, 0, 0, null);
        }

        if (paint != null) {
            canvas.drawLine(ancho * limiteIzquierda - 1, 0, ancho * limiteIzquierda - 1, nFilas * radioB * 2, paint);
            canvas.drawLine(ancho * limiteDerecha, 0, ancho * limiteDerecha, nFilas * radioB * 2, paint);
        }
    }

    /**
     * Drawing order sets the layering: cannon back, help bubbles, placed bubbles, the shot and the
     * next bubble, compressor, separator at the bottom limit, particles, and the cannon front on
     * top. An exception ends this frame's drawing early without stopping the loop.
     */
    private void dibujarPiezas(Canvas canvas) {

        try {

            if (cannon != null) {
                cannon.dibujarBack(canvas);
            }

            if (burbujasAyuda != null) {
                for (Burbuja b : burbujasAyuda) {
                    if (b != null) {
                        b.dibujar(canvas);
                    }
                }
            }

            if (burbujasColocadas != null) {
                for (Burbuja b : burbujasColocadas) {
                    if (b != null) {
                        b.dibujar(canvas);
                    }
                }
            }

            if (burbujaLanzada != null) {
                burbujaLanzada.dibujar(canvas);
            }

            if (burbujaProxima != null) {
                burbujaProxima.dibujar(canvas);
            }

            if (compresor != null) {
                compresor.dibujar(canvas);
            }

            if (separador != null) {
                canvas.drawBitmap(separador, 0, (nFilas * radioB * 2), null);
            }

            if (motor != null) {
                motor.dibujar(canvas);
            }

            if (cannon != null) {
                cannon.dibujarFront(canvas);
            }

        } catch (Exception e) {
        }
    }

    public void pausar(boolean pausado) {
        if (hilo != null) {
            hilo.setEjecutandose(!pausado);
        }
    }

    public void finalizarEjecucion() {
        if (hilo != null) {
            hilo.setVivo(false);
        }
    }

    /**
     * Runs after each new shot is loaded. Multiples of 9 shots lower the compressor and every
     * placed bubble, multiples of 8 add a row when burbujasExtra is set; both hold at 0, right
     * after a map loads, and again at 72.
     */
    private void comprobarBajadaCompresor() {

        if (nDisparos % maxDisparosBajada == 0) {

            compresor.bajar();

            if (burbujasColocadas != null) {
                for (Burbuja b : burbujasColocadas) {
                    b.bajar();
                }
            }
        }

        if (nDisparos % maxDisparosFilaExtra == 0 && burbujasExtra) {
            generarFilaExtra();
        }
    }

    /**
     * For each column, finds the lowest occupied row (-1 when empty) and, on a coin toss, adds a
     * bubble just below it: lowest at row 5 gives a new one in row 6, an empty column gets row 0.
     * Odd rows get nothing in the last column, and tipoBurbujaNueva already sees bubbles added
     * earlier in this loop.
     */
    private void generarFilaExtra() {

        int colAct;
        int maxFil;

        for (colAct = 0; colAct < nColumnas; colAct++) {

            //Calcular fila más baja de cada columna
            maxFil = -1;
            for (Burbuja b : burbujasColocadas) {
                if (b.getCasillaX() == colAct && b.getCasillaY() > maxFil) {
                    maxFil = b.getCasillaY();
                }
            }

            //Añadir burbuja
            if (rnd.nextBoolean()) {
                maxFil++;
                if (!(maxFil % 2 == 1 && colAct == nColumnas - 1)) {
                    burbujasColocadas.add(
                            new Burbuja(ct, radioB, margenB, colAct, maxFil, compresor.getNBajadas(), tipoBurbujaNueva(), (int) (ancho * limiteIzquierda), (int) (ancho * limiteDerecha)));
                }
            }
        }
    }

    /**
     * Notifies only while the game is running and a listener is set, so each game reports at most
     * once.
     */
    private void finJuego(boolean ganar) {
        if (!juegoFinalizado && listener != null) {
            listener.finJuego(ganar);
        }
    }

    /**
     * Expects a loaded bubble, so a map must be set first. A release fires only when the current
     * bubble is not already moving and counts the shot; any other action aims.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x;
        int y;
        int angulo;
        int pointerCount = event.getPointerCount();

        for (int i = 0; i < pointerCount; i++) {

            x = (int) event.getX(i);
            y = (int) event.getY(i);

            if (event.getAction() == MotionEvent.ACTION_UP) { // Disparar
                if (!burbujaLanzada.getMovimiento()) {
                    burbujaLanzada.darVelocidad(cannon.getAngulo());
                    nDisparos++;
                    if (listener != null) {
                        listener.disparo();
                    }
                }
            } else { // Girar cañon
                // atan2 gives the touch direction from the cannon in degrees with 0 pointing
                // right, and adding 90 makes straight up 0. A touch straight above gives -90 + 90
                // = 0; one level to the left gives 180 + 90 = 270, mapped to -90 and clamped to
                // -80; one level to the right gives 90, clamped to 80.
                angulo = (int) (((Math.atan2(y - centroYB, x - centroXB) * 180.0f / 3.1416) + 90.0f) % 360.0f);
                if (angulo > 180) {
                    angulo = angulo - 360;
                }
                if (angulo > maxAngulo) {
                    angulo = maxAngulo;
                }
                if (angulo < -maxAngulo) {
                    angulo = -maxAngulo;
                }
                cannon.setAngulo(angulo);
            }
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made each time the surface appears, and one frame is drawn before it
        // starts.
        hilo = new Hilo(this, true);
        render();
        try {
            hilo.start();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the thread and waits for it to end, retrying after interruptions, so no frame is
        // drawn to a destroyed surface.
        boolean retry = true;
        hilo.setVivo(false);
        while (retry) {
            try {
                hilo.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    public void setOnJuegoListener(OnJuegoListener listener) {
        this.listener = listener;
    }
}
