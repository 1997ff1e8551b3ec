/*
 * Builds the game's main menu: a full-screen layout with an ad banner and five buttons, each sized
 * from the display and given the same asset font. Each button either starts another activity or
 * shows a dialog. The play button first asks GestorInicio for a flag; when it is true,
 * SelectorActivity opens only after the instructions dialog is dismissed. A screen wake lock is
 * taken in onCreate, dropped in onStop and taken again in onRestart, and onDestroy also stops the
 * music through GestorMusica.
 */
package com.brinolor.blshooter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.brinolor.blshooter.anuncio.Anuncio;
import com.brinolor.blshooter.dialogo.DialogoInstrucciones;
import com.brinolor.blshooter.dialogo.DialogoOpciones;
import com.brinolor.blshooter.musica.GestorMusica;
import com.brinolor.blshooter.opciones.GestorInicio;
import com.brinolor.blshooter.rater.AppRater;

/**
 * Clase principal que muestra el menú principal del juego
 */
public class MainActivity extends Activity
{
	private WakeLock mWakeLock;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView further down, or Android throws,
		// so these two calls have to stay ahead of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The screen is kept on, dimmed at least, while the menu is visible: onStop releases this
		// lock and onRestart takes it again. It is not reference counted, so the release in
		// onDestroy after onStop's does nothing.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
		this.mWakeLock.setReferenceCounted(false);
        this.mWakeLock.acquire();

		this.setContentView(R.layout.main);
		AppRater.app_launched(this);
		
		RelativeLayout rltLayout =(RelativeLayout) findViewById(R.id.layoutAdMain);
		RelativeLayout rl =(RelativeLayout) findViewById(R.id.layoutMain);
		
		Button btnJugar =(Button) findViewById(R.id.botonJugarMain);
		Button btnJRapido =(Button) findViewById(R.id.botonJuegoRapidoMain);
		Button btnJSupervivencia =(Button) findViewById(R.id.botonJuegoSupervivenciaMain);
		Button btnOpciones =(Button) findViewById(R.id.botonOpcionMain);
		Button btnInstrucciones =(Button) findViewById(R.id.mainInstruccionesBoton);
		
		// The banner goes into layoutAdMain, a container separate from the button layout, so the
		// buttons' sizing below does not depend on it.
		Anuncio.showAnuncioBanner(this, "ca-app-pub-0000000000000000/0000000000",rltLayout,14,10);
		
		rl.setBackgroundResource(R.drawable.fondo);
	
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		
		// These are raw pixel sizes of the display. Every button is given 70% of the width and 10%
		// of the height, so a 720x1280 screen gives 504x128 px buttons.
		int anchura = display.getWidth();
		int altura = display.getHeight();

		// The params object is edited in place with no setLayoutParams call. This works here only
		// because onCreate runs before the first layout pass, so the new sizes are used when the
		// views are first measured.
		RelativeLayout.LayoutParams pos =(LayoutParams) btnJugar.getLayoutParams();
		pos.width= (int) (anchura*0.7);
		pos.height= (int) (altura*0.1);

		RelativeLayout.LayoutParams pos1 =(LayoutParams) btnJRapido.getLayoutParams();
		pos1.width= (int) (anchura*0.7);
		pos1.height= (int) (altura*0.1);

		RelativeLayout.LayoutParams pos2 =(LayoutParams) btnJSupervivencia.getLayoutParams();
		pos2.width= (int) (anchura*0.7);
		pos2.height= (int) (altura*0.1);

		RelativeLayout.LayoutParams pos3 =(LayoutParams) btnOpciones.getLayoutParams();
		pos3.width= (int) (anchura*0.7);
		pos3.height= (int) (altura*0.1);

		RelativeLayout.LayoutParams pos4 =(LayoutParams) btnInstrucciones.getLayoutParams();
		pos4.width= (int) (anchura*0.7);
		pos4.height= (int) (altura*0.1);

		Typeface font = Typeface.createFromAsset(this.getAssets(),"fuente.ttf");
		btnJugar.setTypeface(font);
		// setTextSize takes scaled pixels, so the pixel height is divided by density to convert
		// it. For example, 128 px * 0.7 = 89.6, and 89.6 / 2.0 = 44.8, which becomes 44. pos4
		// serves every button because all five heights are equal.
		btnJugar.setTextSize((int) ((pos4.height*0.7)/ getResources().getDisplayMetrics().density)); 
		btnJugar.setTextColor(Color.DKGRAY);

		btnJRapido.setTypeface(font);
		btnJRapido.setTextSize((int) ((pos4.height*0.7)/ getResources().getDisplayMetrics().density)); 
		btnJRapido.setTextColor(Color.DKGRAY);

		btnJSupervivencia.setTypeface(font);
		btnJSupervivencia.setTextSize((int) ((pos4.height*0.7)/ getResources().getDisplayMetrics().density)); 
		btnJSupervivencia.setTextColor(Color.DKGRAY);

		btnOpciones.setTypeface(font);
		btnOpciones.setTextSize((int) ((pos4.height*0.7)/ getResources().getDisplayMetrics().density)); 
		btnOpciones.setTextColor(Color.DKGRAY);

		btnInstrucciones.setTypeface(font);
		btnInstrucciones.setTextSize((int) ((pos4.height*0.7)/ getResources().getDisplayMetrics().density)); 
		btnInstrucciones.setTextColor(Color.DKGRAY);

		btnJugar.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Creamos un gestor de inicio alojando el contexto actual.
				GestorInicio gi = new GestorInicio(MainActivity.this);
				
				// Comprobamos si es la primera vez que se ejecuta el juego.
				boolean inicio = gi.getInicio();

				// When the flag is true, SelectorActivity is started from the dismiss listener, so
				// the player must close the instructions first. Otherwise it is started at once.
				if(inicio== true)
				{
					//Mostrar las instrucciones
					final DialogoInstrucciones dialogo = new DialogoInstrucciones(MainActivity.this);
					
					Display display = MainActivity.this.getWindowManager().getDefaultDisplay();
					int anchura = display.getWidth();
					int altura = display.getHeight();
		     
				    // The dialog's own attributes are copied and then only the size is overridden,
				    // to 95% x 97% of the display. On a 720x1280 screen that is 684x1241.
				    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				    lp.copyFrom(dialogo.getWindow().getAttributes());
				    lp.width = (int) (anchura*0.95);
				    lp.height= (int) (altura*0.97);
				    
				    dialogo.setOnDismissListener(new OnDismissListener() 
				    {
						@Override
						public void onDismiss(DialogInterface dialog) 
						{
							Intent intent = new Intent(MainActivity.this,SelectorActivity.class);
							MainActivity.this.startActivity(intent);
						}
					});
				    
				    dialogo.setColor(0xFF00BFFF);
				    
				    dialogo.show();
				    // The size is set after show(), because show() runs the dialog's creation step
				    // the first time. Setting it there makes this override come last.
				    dialogo.getWindow().setAttributes(lp);
				    
				}else{
					
					Intent intent = new Intent(MainActivity.this,SelectorActivity.class);
					MainActivity.this.startActivity(intent);
				}
			}
		});

		// Quick game: MAPA 0 makes TableroActivity build a random map from the saved difficulty,
		// and BURBUJAS false is passed on to Tablero.
		btnJRapido.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(MainActivity.this,TableroActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("MAPA", 0);
				bundle.putBoolean("BURBUJAS", false);
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
			}
		});

		// Survival differs from quick game only in BURBUJAS being true.
		btnJSupervivencia.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(MainActivity.this,TableroActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("MAPA", 0);
				bundle.putBoolean("BURBUJAS", true);
				intent.putExtras(bundle);
				MainActivity.this.startActivity(intent);
			}
		});

		btnOpciones.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				final DialogoOpciones preferencias = new DialogoOpciones(MainActivity.this);
				Display display = MainActivity.this.getWindowManager().getDefaultDisplay();
				int anchura = display.getWidth();

			    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			    lp.copyFrom(preferencias.getWindow().getAttributes());
			    // Only the width is replaced, by the full display width. The height stays as
			    // copied from the options dialog's window.
			    lp.width = anchura;
			    
			    // Any exception from show or setAttributes is caught and ignored, so the menu
			    // simply stays as it was.
			    try 
			    {
					preferencias.show();
					
					 preferencias.getWindow().setAttributes(lp);
				} catch (Exception e) {
				}
			
			}
		});

		// This shows the same instructions dialog, with the same size and colour, but with no
		// dismiss listener, so closing it returns to the menu.
		btnInstrucciones.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				DialogoInstrucciones dialogo = new DialogoInstrucciones(MainActivity.this);
				
				Display display = MainActivity.this.getWindowManager().getDefaultDisplay();
				int anchura = display.getWidth();
				int altura = display.getHeight();
	     
			    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			    lp.copyFrom(dialogo.getWindow().getAttributes());
			    lp.width = (int) (anchura*0.95);
			    lp.height= (int) (altura*0.97);
			    
			    dialogo.setColor(0xFF00BFFF);
			    
			    dialogo.show();
			    dialogo.getWindow().setAttributes(lp);
			  		}
		});
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		// This runs every time the window regains focus, which includes closing a dialog and
		// coming back from another activity, not just the first launch.
		if (hasFocus)
		{
			Anuncio.app_launched(this);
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

	protected void onDestroy() 
	{
		super.onDestroy();
		this.mWakeLock.release();
		// A fresh GestorMusica is created only to call stopMusica as the menu is destroyed.
		GestorMusica gm = new GestorMusica(this);
		gm.stopMusica();
	}
}
