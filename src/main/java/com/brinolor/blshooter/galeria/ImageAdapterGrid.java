package com.brinolor.blshooter.galeria;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.brinolor.blshooter.R;
import com.brinolor.blshooter.mapas.GestorMapas;

/**
 * Adaptador para los botones del grid de niveles
 *
 */
public class ImageAdapterGrid extends BaseAdapter
{
    /**
     * Contexto actual
     */
    private Context mContext;

    /**
     * Imagenes que se visualizaran en el grid
     */
    private Integer[] desbloqueado =
    {
            R.drawable.boton_sel_1, R.drawable.boton_sel_2, R.drawable.boton_sel_3, R.drawable.boton_sel_4, R.drawable.boton_sel_5
    };

    private Integer[] bloqueado =
    {
            R.drawable.boton_bloqueo
    };

    // Mundo actual
    private int mundo;

    /**
     * Constructor de la clase
     * @param c Contexto actual
     */
    public ImageAdapterGrid( Context c )
    {
        mContext = c;
    }

    /**
     * Devuelve el numero de niveles de un mundo
     */
    public int getCount()
    {
        // Every world shows exactly mapasXMundo buttons, whatever the world.
        return GestorMapas.mapasXMundo;
    }

    public Object getItem( int position )
    {
        // No item data is kept; getView builds each button from its position alone.
        return null;
    }

    public long getItemId( int position )
    {
        return 0;
    }

    /**
     * Asigna el mundo actual
     * @param mundo Mundo a mostrar
     */
    public void setMundo( int mundo )
    {
        this.mundo = mundo;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // Crear o reutilizar el boton
        Boton boton;
        // A recycled view is cast to Boton, so the grid must only hold views made by this adapter.
        if( convertView == null )
        {
            boton = new Boton( mContext );
            // Initial size only; it is replaced below by the screen-based size on every call.
            boton.setLayoutParams( new AbsListView.LayoutParams( 85, 85 ) );
            boton.setPadding( 5, 5, 5, 5 );
        }
        else
        {
            boton = (Boton) convertView;
        }

        // Tamaño del boton
        WindowManager wm = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE );
        Display display = wm.getDefaultDisplay( );
        int ancho = display.getWidth( );

        // Each button is a quarter of the screen width, for example 720 px gives 180 px.
        int tamImagen = ancho / 4;

        boton.setLayoutParams( new AbsListView.LayoutParams( tamImagen, tamImagen ) );

        // Mapa actual
        GestorMapas gm = new GestorMapas( mContext );
        // Maps with an index up to the saved maximum are unlocked; later ones show the lock
        // background.
        int mapaMax = gm.getMaxMapa( );
        // Global 1-based map index: world 2, position 4 gives 4 + 1 + 2*50 = 105.
        int mapa = position + 1 + mundo * GestorMapas.mapasXMundo;

        // Mapa del boton
        boton.setMapa( mapa );

        // Si es uno disponible
        if( mapa <= mapaMax )
        {
            // Fondo
            boton.setBackgroundResource( desbloqueado[ position % desbloqueado.length ] );

            // Dibujar
            boton.setDibujarFigura( true );

            // Centrar el texto
            boton.setGravity( Gravity.CENTER );

            // Fuente
            Typeface type = Typeface.createFromAsset( mContext.getAssets( ), "fuente.ttf" );
            boton.setTypeface( type );

            // Tamaño del texto
            float densidad = mContext.getResources().getDisplayMetrics().density;
            // setTextSize takes scaled pixels, so dividing by density makes the text about half
            // the button in pixels. For example, 180 px at density 2 gives 45.
            int tamañoTexto = (int) (tamImagen * 0.5 / densidad);
            boton.setTextSize( tamañoTexto );

            // Color texto
            boton.setTextColor( Color.DKGRAY );
        }
        else
        {
            boton.setBackgroundResource( bloqueado[ 0 ] );
            // It must be cleared explicitly, because a reused button may have drawn a figure for
            // an unlocked map.
            boton.setDibujarFigura( false );
        }

        return boton;
    }
}
