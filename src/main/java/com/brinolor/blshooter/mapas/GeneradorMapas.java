package com.brinolor.blshooter.mapas;

import android.content.Context;

import com.brinolor.blshooter.R;
import com.brinolor.blshooter.opciones.GestorOpciones;
import com.brinolor.blshooter.piezas.Burbuja;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Clase que se encarga de generar los mapas
 *
 */
public class GeneradorMapas
{
    // Numero de filas
    public final static int nFilas = 10;

    // Numero de columnas
    public final static int nColumnas = 8;

    // Contexto general del juego
    private Context ct;

    // Numero de filas de burbujas para los tres niveles en los mapas aleatorios
    private final int filasFacil = 3;
    private final int filasMedio = 4;
    private final int filasDificil = 5;

    /**
     * Constructor de la clase
     * @param ctx Contexto general del juego
     */
    public GeneradorMapas( Context ctx )
    {
        ct = ctx;
    }

    /**
     * Toma los valores de los mapas del recurso levels
     * @param mapa identificador del mapa que se abre
     * @return mapa devuelto
     */
    public int[][] getMapa( int mapa )
    {
        //Variables
        int mapaAct = 0;
        int filaAct = 0;

        // Cells not set from the file stay at 0, which means empty.
        int[][] burbujas = new int[ nFilas ][ nColumnas ];
        for( int i = 0; i < nFilas; ++ i )
        {
            for( int j = 0; j < nColumnas; ++ j )
            {
                burbujas[ i ][ j ] = 0;
            }
        }

        // The levels resource lists maps one after another, separated by empty lines. Map N is the
        // block after N empty lines, so the first block is map 0.
        InputStream inputStream = ct.getResources( ).openRawResource( R.raw.levels );

        // Leer y decodificar mapas
        InputStreamReader inputreader = new InputStreamReader( inputStream );
        BufferedReader buffreader = new BufferedReader( inputreader );
        String line;
        try
        {
            while( ( line = buffreader.readLine( ) ) != null )
            {
                // Cambiar de mapa o leer linea
                if( line.length( ) == 0 )
                {
                    // Each empty line advances the map counter, so two blank lines in a row skip
                    // an index. A line holding only spaces is not empty and is read as a row.
                    ++ mapaAct;
                }
                else if( mapaAct == mapa )
                {
                    // Eliminar caracteres en blanco
                    line = line.replaceAll( "\\s+", "" );

                    // Leer numeros
                    for( int i = 0; i < line.length( ) && i < nColumnas; ++ i )
                    {
                        // Indexes refer to the line after whitespace removal. Only digits 1 to 8
                        // set a cell and any other character leaves 0. Characters beyond nColumnas
                        // are ignored. A map with more than nFilas rows throws on the extra row,
                        // and the catch below returns what was read so far.
                        switch( line.charAt( i ) )
                        {
                            case '1':
                                burbujas[ filaAct ][ i ] = 1;
                                break;

                            case '2':
                                burbujas[ filaAct ][ i ] = 2;
                                break;

                            case '3':
                                burbujas[ filaAct ][ i ] = 3;
                                break;

                            case '4':
                                burbujas[ filaAct ][ i ] = 4;
                                break;

                            case '5':
                                burbujas[ filaAct ][ i ] = 5;
                                break;

                            case '6':
                                burbujas[ filaAct ][ i ] = 6;
                                break;

                            case '7':
                                burbujas[ filaAct ][ i ] = 7;
                                break;

                            case '8':
                                burbujas[ filaAct ][ i ] = 8;
                                break;
                        }
                    }

                    // Primera fila siguiente
                    ++ filaAct;
                }

            }
        }
        catch( Exception e )
        {
            // Error en la lectura
        }

        // Cerrar el recurso
        try
        {
            buffreader.close( );
        }
        catch( Exception e )
        {
        }

        // Devolver
        return burbujas;
    }

    /**
     * Generar un mapa de manera aleatoria, para tres dificultades
     * @param dificultad Dificultad con la que habra burbujas de diferente tipo
     * @return Mapa generado de manera aleatoria
     */
    public int[][] getMapaAleatorio( int dificultad )
    {
        // Variables
        int filas = 0;

        // Rows from filas up to nFilas are left at 0.
        int[][] burbujas = new int[ nFilas ][ nColumnas ];

        // Numero de colores
        int nTipos = 0;

        // Determinar numero de filas
        if( dificultad == GestorOpciones.facil )
        {
            // A dificultad other than 1, 2 or 3 leaves filas and nTipos at 0, giving an empty map.
            filas = filasFacil;
            nTipos = Burbuja.nTiposFacil;
        }
        else if( dificultad == GestorOpciones.medio )
        {
            filas = filasMedio;
            nTipos = Burbuja.nTiposMedio;
        }
        else if( dificultad == GestorOpciones.dificil )
        {
            filas = filasDificil;
            nTipos = Burbuja.nTiposDificil;
        }

        // A rellenar
        for( int i = 0; i < filas; ++ i )
        {
            for( int j = 0; j < nColumnas; ++ j )
            {
                // Odd rows lose their last cell because they are drawn half a bubble to the right.
                // The filled cells get floor(random*nTipos + 1), which is in 1..nTipos; with
                // nTipos 4, 0.99 gives 4.96 and then 4.
                if( i % 2 == 1 && j == (nColumnas - 1) )
                {
                    // Hueco
                }
                else
                {
                    // Asignar tipo aleatorio de burbuja
                    burbujas[ i ][ j ] = (int) Math.floor( Math.random( ) * nTipos + 1 );
                }
            }
        }

        // Devolver
        return burbujas;
    }
}
