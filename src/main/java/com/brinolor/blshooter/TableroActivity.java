/*
 * Runs one game board. It reads MAPA and BURBUJAS from the launching intent, builds a Tablero view
 * the size of the screen minus a 50 dp ad strip, and places a music toggle in its bottom-left
 * corner. Tablero reports shots, explosions and the end of a game through OnJuegoListener.
 * finJuego updates progress, sounds and the help flag, then sends a message to handlerEventos,
 * whose handler shows the win or lose dialog. On dismiss, the yes action loads the next, same or a
 * fresh random map; any other action returns RESULT_OK and finishes. Losing focus pauses both the
 * board and the background music.
 */
package com.brinolor.blshooter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brinolor.blshooter.anuncio.Anuncio;
import com.brinolor.blshooter.dialogo.Dialogo;
import com.brinolor.blshooter.eventos.OnJuegoListener;
import com.brinolor.blshooter.mapas.GestorMapas;
import com.brinolor.blshooter.musica.GestorMusica;
import com.brinolor.blshooter.opciones.GestorOpciones;
import com.brinolor.blshooter.tablero.Tablero;

/**
 * Clase que muestra el tablero de juego
 */
public class TableroActivity extends Activity
{
	private Tablero tablero;
	
	/**
	 * Map progress store; finJuego writes the reached map to it with setMaxMapa after each win.
	 */
	private GestorMapas gm;
	
	private GestorOpciones go;
	
	private GestorMusica gMusica;
	
	/**
	 * Current music setting, read from the saved options. It gates the background music and every
	 * sound effect.
	 */
	private boolean musica;
	private int dificultad;
	
	private Handler handlerEventos;
	
	private Button btnMusica;
	
	private int anchura;
	/**
	 * Screen height minus the ad strip, in pixels. It sizes both the board and the music button.
	 */
	private int altura;
	
	private RelativeLayout rltLayout;
	
	/**
	 * Above 0 this is a story map number; 0 means a random map built from dificultad. A win
	 * advances it.
	 */
	private int mapaSeleccionado;
	
	/**
	 * Help is shown while nMapasJugados is below this value. nMapasJugados restarts at 0 each time
	 * the activity is created.
	 */
	private int maxMapasConAyuda;
	
	private int nMapasJugados;
	
	/**
	 * Height reserved for the ad banner, in dp; iniciarComponentes converts it to pixels.
	 */
	private final int altoAdDP = 50;
	
	private WakeLock mWakeLock;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Held while the board is visible: onStop releases it and onRestart takes it again. It is
		// not reference counted, so the release in onDestroy after onStop's does nothing.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
		this.mWakeLock.setReferenceCounted(false);
        this.mWakeLock.acquire();
        
		this.setContentView(R.layout.tablero);
		
		this.rltLayout =(RelativeLayout) findViewById(R.id.tableroDibujoLayout);
		Anuncio.showAnuncioBanner(this, "ca-app-pub-0000000000000000/0000000002",rltLayout,14,12);
		
		// The order matters: iniciarComponentes creates tablero and btnMusica before
		// colocarPantalla adds them to the layout and before the listeners below are attached to
		// them.
		iniciarComponentes();
		
		colocarPantalla();
		
		this.handlerEventos = new Handler() 
		{
        	// Only arg1 == 0 (end of game) is handled. An arg2 of 1 means a win, and any other
        	// value a loss.
        	@Override
        	public void handleMessage(Message msg) 
        	{
        		//Evento fin de partida
        	    if(msg.arg1 == 0)
        	    {
        	    	//Compruebo resultado
        	    	final Dialogo resultadoDialogo = new Dialogo(TableroActivity.this,Dialogo.DosBotones);
        	    		resultadoDialogo.setOnDismissListener(new OnDismissListener() 
        	    		{
							@Override
							public void onDismiss(DialogInterface arg0) 
							{
								// On a win, finJuego has already advanced mapaSeleccionado, so
								// "next" loads the following map. On a loss, "restart" reloads the
								// same map, and a random game (0) gets a new random map.
								// definirMusica then restarts the background music.
								if(resultadoDialogo.getAccion() == Dialogo.accionSi)
								{
									//Cargo otro tablero
									Anuncio.app_launched(TableroActivity.this);
									
									if (mapaSeleccionado > 0)
									{
										tablero.generarMapa(mapaSeleccionado);
									}else{
										tablero.generarMapaAleatorio(dificultad);
									}
									definirMusica();
								}else{									
									//Informo al padre que he perdido o ganado y salgo
									Intent resultIntent = new Intent();
									// Any other action ends the activity with RESULT_OK, and
									// SelectorActivity answers that by redrawing its grid.
									TableroActivity.this.setResult(Activity.RESULT_OK, resultIntent);
									TableroActivity.this.finish();
								}
							}
						});
        	    	
        	    	// A win gets the ganar/siguiente/salir texts; everything else gets
        	    	// perder/reiniciar/salir.
        	    	if(msg.arg2 == 1)
        	    	{
        	    		resultadoDialogo.setTexto(TableroActivity.this.getString(R.string.ganar), TableroActivity.this.getString(R.string.siguiente), TableroActivity.this.getString(R.string.salir));
        	    		
        	    	}else{
        	    		resultadoDialogo.setTexto(TableroActivity.this.getString(R.string.perder), TableroActivity.this.getString(R.string.reiniciar), TableroActivity.this.getString(R.string.salir));
        	    		
        	    	}
        	    	
        	    	 WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        		     lp.copyFrom(resultadoDialogo.getWindow().getAttributes());
        		     lp.width = TableroActivity.this.anchura;
        		   
        		    // As in the menu, an exception from show or setAttributes is swallowed, and
        		    // then no dialog appears.
        		    try 
        		    {
        		    	resultadoDialogo.show();
        		    	resultadoDialogo.getWindow().setAttributes(lp);
					    
        		    } catch (Exception e) {
        		    }
        	    }
        	  }
        	};

		this.btnMusica.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View view) 
			{
				// The new value is saved to the options straight away. While music is on, the
				// button shows the silencio image; while it is off, the sonido image.
				TableroActivity.this.musica = !TableroActivity.this.musica;
				TableroActivity.this.go.setMusica(TableroActivity.this.musica);
				
				if(TableroActivity.this.musica)
				{
					TableroActivity.this.btnMusica.setBackgroundResource(R.drawable.silencio);	
					TableroActivity.this.gMusica.musicaFondo(true,false);					
				}else{
					TableroActivity.this.btnMusica.setBackgroundResource(R.drawable.sonido);
					TableroActivity.this.gMusica.musicaFondo(false,false);
				}
			}
		});
		
		
		this.tablero.setOnJuegoListener(new OnJuegoListener() 
		{
			//Se ha terminado el juego.
			@Override
			public void finJuego(boolean ganar) 
			{
				//Manda un mensaje con el resultado del mapa.
				Message msg = TableroActivity.this.handlerEventos.obtainMessage();
				// arg1 0 marks the end of a game, and arg2 carries 1 for a win or 2 for a loss, as
				// read by handlerEventos. Sending a message means the dialog is built on the
				// thread that created the handler, whichever thread calls finJuego.
				msg.arg1 = 0;
				
				//Ganar
				if(ganar)
				{
					msg.arg2 = 1;
				}else{
					//Perder
					msg.arg2 = 2;
				}

				// Background music is stopped first, so the victory or defeat effect plays on its
				// own.
				TableroActivity.this.gMusica.musicaFondo(false,false);
				
				//Efecto de victoria
				if(ganar)
				{
					if (TableroActivity.this.musica)
					{
						TableroActivity.this.gMusica.musicaVictoria(true);	
					}
					
					//Avanzar al siguiente mapa y guardar el máximo alcanzado
					if(TableroActivity.this.mapaSeleccionado > 0)
					{
						// Only story maps advance; a random game keeps 0, and that 0 is what
						// setMaxMapa then receives. Winning map 5 stores 6. The wrap to map 1
						// happens after saving, so winning the last map stores nMapas + 1.
						TableroActivity.this.mapaSeleccionado ++;
					}
					
					 TableroActivity.this.gm.setMaxMapa(TableroActivity.this.mapaSeleccionado);
					 
					if(TableroActivity.this.mapaSeleccionado > GestorMapas.nMapas)
					{
						TableroActivity.this.mapaSeleccionado = 1;
					}	  
				}else{
					if (TableroActivity.this.musica)
					{
						TableroActivity.this.gMusica.musicaDerrota(true);
					}
				}
				
				// Wins and losses both count. With maxMapasConAyuda 3, for example, help is
				// switched off once the third board ends, so later boards have none.
				TableroActivity.this.nMapasJugados++;
				if(TableroActivity.this.nMapasJugados >= TableroActivity.this.maxMapasConAyuda)
				{
					TableroActivity.this.tablero.mostrarAyuda(false);
				}
				
				//Manda el mensaje para que diga si se gano o se pierde.
				TableroActivity.this.handlerEventos.sendMessage(msg);
			}

			@Override
			public void disparo() 
			{
				//Sonido disparo
				if (TableroActivity.this.musica)
				{
					TableroActivity.this.gMusica.musicaDisparo();
				}
			}

			@Override
			public void explosion() 
			{
				//Sonido explosion
				if (TableroActivity.this.musica)
				{
					TableroActivity.this.gMusica.musicaPop();
				}
			}
		});
	}
	
	/**
	 * Iniciar los componentes de la actividad
	 */
	private void iniciarComponentes()
	{
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		altura = display.getHeight();
		anchura = display.getWidth();
		
		// The 50 dp strip in pixels at density 2.0 is 100 px, so on a 1280 px screen altura
		// becomes 1180.
		int altoAd = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, altoAdDP, getResources().getDisplayMetrics());
		altura = altura - altoAd;
		
		Bundle bundle = this.getIntent().getExtras();
		// A missing MAPA key reads as 0, which means a random map.
		this.mapaSeleccionado = bundle.getInt("MAPA");
		boolean burbujasExtra = bundle.getBoolean("BURBUJAS");
		
		this.gm = new GestorMapas(this);
		this.go = new GestorOpciones(this);
		this.gMusica = new GestorMusica(this);

		// The music button is created in code rather than taken from the layout, and
		// colocarPantalla places it.
		this.btnMusica = new Button(this);
		
		//Obtengo las opciones guardadas.
		this.musica = this.go.getMusica();
		this.dificultad = this.go.getDificultad();
		this.maxMapasConAyuda = this.go.getNivelesConAyuda();
		this.nMapasJugados = 0;
		
		if(this.musica)
		{
			this.btnMusica.setBackgroundResource(R.drawable.silencio);
		}else{
			this.btnMusica.setBackgroundResource(R.drawable.sonido);
		}
		
		//Definir la musica.
		definirMusica();
		
		//Creo el tablero
		this.tablero = new Tablero(this,anchura,altura,burbujasExtra);
		
		// nMapasJugados was just set to 0, so help starts on unless maxMapasConAyuda is 0 or less.
		if(this.nMapasJugados< this.maxMapasConAyuda)
		{
			this.tablero.mostrarAyuda(true);
		}else{
			this.tablero.mostrarAyuda(false);
		}
		
		// Anuncio.app_launched is also called again each time the end-of-game dialog loads another
		// board.
		Anuncio.app_launched(this);
		
		//Se genera un mapa aleatorio o indicado.
		if (mapaSeleccionado > 0)
		{
			this.tablero.generarMapa(mapaSeleccionado);
		}else{
			this.tablero.generarMapaAleatorio(dificultad);
		}
	}
	
	/**
	 * Poner el tablero en la pantalla.
	 */
	private void colocarPantalla()
	{
		// The board fills the area above the ad strip, anchored at the top left.
		LayoutParams lt = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    lt.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    lt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    lt.width=anchura;
	    lt.height=altura;
	    rltLayout.addView(this.tablero, lt);
	    
	    LayoutParams lt1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    lt1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    lt1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    // The button is a square 10% of altura on each side, with a top margin of 90%, so its
	    // bottom edge meets the board's bottom. With altura 1180 that is a 118 px square with a
	    // 1062 px margin.
	    lt1.width=(int) (altura*0.1f);
	    lt1.height=(int) (altura*0.1f);
	    lt1.topMargin = (int) (altura*0.9f);
	    rltLayout.addView(this.btnMusica, lt1);
	}
	
	/**
	 * Definir la musica del juego
	 */
	private void definirMusica()
	{
		// The victory and defeat effects are stopped, and the background is always started with
		// (true, true). When music is off, it is stopped again at once with the same call the
		// toggle uses.
		this.gMusica.musicaVictoria(false);	
		this.gMusica.musicaDerrota(false);
		this.gMusica.musicaFondo(true,true);

		if(!this.musica)
		{
			this.gMusica.musicaFondo(false,false);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		//Pausa el juego y la musica al perder el foco.
		if (!hasFocus) 
		{
			if (this.gMusica != null)
			{
				this.gMusica.musicaFondo(false,false);
			}
			// The result dialog also takes focus, so the board is paused and the music stopped
			// while it is open. Both resume when the dialog closes and focus returns.
			this.tablero.pausar(true);
			
	    } else {
	    	if(this.musica && this.gMusica != null)
	    	{
	    		this.gMusica.musicaFondo(true,false);
	    	}

	    	this.tablero.pausar(false);	    
	    }
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		this.mWakeLock.acquire();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		this.mWakeLock.release();
	}

	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		// After the wake lock is let go, every sound is stopped.
		this.mWakeLock.release();
		this.gMusica.musicaVictoria(false);
		this.gMusica.musicaDerrota(false);
		this.gMusica.musicaFondo(false,false);
	}
}
