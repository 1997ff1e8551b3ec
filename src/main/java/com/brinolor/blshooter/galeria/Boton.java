package com.brinolor.blshooter.galeria;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.brinolor.blshooter.mapas.GeneradorMapas;

/**
 * Clase que representa un botón de la galeria de mapas
 *
 */
public class Boton extends TextView
{
    // Mapa que se va a mostrar en el boton
    private int[][] mapaB;

    // Contexto
    private Context ct;

    // Indica si dibujar la figura
    private boolean dibujarFigura;

    // Color con el que dibujar la figura
    private Paint paintNegro;

    /**
     * Constructor
     * @param context Contex donde se añade el boton
     */
    public Boton( Context context )
    {
        super( context );
        ct = context;
        // ct must be assigned before this call, because setMapa builds a GeneradorMapas from it.
        setMapa( 1 );
        dibujarFigura = true;
        paintNegro = new Paint( Paint.ANTI_ALIAS_FLAG );
        paintNegro.setColor( Color.DKGRAY );
        paintNegro.setStyle( Paint.Style.FILL );
    }

    /**
     * Cambia el mapa que se muestra en el boton
     * @param mapa Numero de mapa que se mostrara
     */
    public void setMapa( int mapa )
    {
        GeneradorMapas gm = new GeneradorMapas( ct );
        mapaB = gm.getMapa( mapa );
    }

    /**
     * Establece si dibujar una figura en el boton o no
     * @param dibujar true si se desea dibujar, false en caso contrario
     */
    public void setDibujarFigura( boolean dibujar )
    {
        dibujarFigura = dibujar;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if( dibujarFigura )
        {
            // Dibujar mapa
            int diametro;
            // The smaller cell size is used so the whole grid fits in 75% of both width and
            // height. With 200x160 px: 200*0.75/8 = 18.75 and 160*0.75/10 = 12, so diametro is 12.
            if( getWidth( ) * 0.75 / GeneradorMapas.nColumnas < getHeight( ) * 0.75 / GeneradorMapas.nFilas )
            {
                diametro = (int) (getWidth( ) * 0.75 / GeneradorMapas.nColumnas);
            }
            else
            {
                diametro = (int) (getHeight( ) * 0.75 / GeneradorMapas.nFilas);
            }
            int radio = diametro / 2;

            // Top margin of 15% of the height, so a height-limited grid ends at about 90%.
            int ajusteAltura = (int) (getHeight( ) * 0.15);
            // Centres the columns horizontally: with width 200 and diametro 12, (200 - 96) / 2 =
            // 52.
            int ajusteAnchura = (getWidth( ) - diametro * GeneradorMapas.nColumnas) / 2;

            for( int i = 0; i < GeneradorMapas.nFilas; ++ i )
            {
                for( int j = 0; j < GeneradorMapas.nColumnas; ++ j )
                {
                    // A 0 cell is empty and is not drawn.
                    if( mapaB[ i ][ j ] != 0 )
                    {
                        // Odd rows are shifted half a bubble to the right, giving the staggered
                        // layout.
                        if( i % 2 == 0 )
                        {
                            canvas.drawCircle( j * diametro + ajusteAnchura + radio, i * diametro + ajusteAltura + radio, radio, paintNegro );
                        }
                        else
                        {
                            canvas.drawCircle( j * diametro + ajusteAnchura + radio + radio, i * diametro + ajusteAltura + radio, radio, paintNegro );
                        }
                    }
                }
            }
        }
    }

}
