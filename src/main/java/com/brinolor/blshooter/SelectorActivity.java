/*
 * Shows the story-mode level selector: a grid with one world's maps at a time, arrows that cycle
 * through worlds, and a caption with the world's 1-based number. The shared state is mundoAct. The
 * arrows change it, and the caption, the ImageAdapterGrid and the grid redraw all follow from it.
 * A tap combines mundoAct with the cell position into a global map number. Only maps up to
 * GestorMapas.getMaxMapa() start a game. TableroActivity is launched for a result, and the grid is
 * redrawn when it returns.
 */
package com.brinolor.blshooter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brinolor.blshooter.anuncio.Anuncio;
import com.brinolor.blshooter.galeria.ImageAdapterGrid;
import com.brinolor.blshooter.mapas.GestorMapas;

/**
 * Clase que muestra el selector del lista de mapas para el modo historia del juego 
 */
public class SelectorActivity extends Activity
{
	/**
	 * 0-based index of the world on screen. siguienteBloque wraps it from nMundos back to 0, and
	 * anteriorBloque wraps it from below 0 to 9.
	 */
	private int mundoAct;

	private ImageAdapterGrid iga;
	private GridView gridview;
	
	private GestorMapas gm;
	
	private ImageView btnAnterior;
	private ImageView btnSiguiente;
	private TextView descripcion;
	
	/**
	 * Request code for story games, matched in onActivityResult. It is a final field with a
	 * constant value, so it can be used as a case label.
	 */
	private final int resultadoPartida = 1;
	
	private WakeLock mWakeLock;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		this.setContentView(R.layout.selector);
		
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Held while the selector is visible: onStop releases it and onRestart takes it again. It
		// is not reference counted, so the release in onDestroy after onStop's does nothing.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
		this.mWakeLock.setReferenceCounted(false);
        this.mWakeLock.acquire();
				
		RelativeLayout rl =(RelativeLayout) findViewById(R.id.layoutSelector);
		
		this.btnAnterior = (ImageView)  findViewById(R.id.selectorAnteriorImagen);
		this.btnSiguiente = (ImageView)  findViewById(R.id.selectorSiguienteImagen);
		this.descripcion = (TextView)  findViewById(R.id.selectorDescripcionTexto);
		
		this.gridview =(GridView)  findViewById(R.id.selectorGrid);
		
		RelativeLayout rltLayout =(RelativeLayout) findViewById(R.id.layoutAdSelec);
		Anuncio.showAnuncioBanner(this, "ca-app-pub-0000000000000000/0000000001",rltLayout,14,10);

		rl.setBackgroundResource(R.drawable.fondo);
		
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		int anchura = display.getWidth();
		int altura = display.getHeight();
		
		RelativeLayout.LayoutParams pos =(LayoutParams) btnAnterior.getLayoutParams();
		// The arrows are squares a quarter of the screen width wide, for example 180x180 px on a
		// 720 px wide display.
		pos.width=anchura/4;
		pos.height=anchura/4;
				
		RelativeLayout.LayoutParams pos1 =(LayoutParams) btnSiguiente.getLayoutParams();
		pos1.width=anchura/4;
		pos1.height=anchura/4;
		
		Typeface font = Typeface.createFromAsset(this.getAssets(),"fuente.ttf");

		this.descripcion.setTypeface(font);
		// The caption is 6% of the screen height, converted to scaled pixels. For example, 1280 *
		// 0.06 = 76.8 px, and 76.8 / 2.0 = 38.4, which becomes 38.
		this.descripcion.setTextSize((int) ((altura*0.06)/ getResources().getDisplayMetrics().density)); 

		// mundoAct must be set before setDescripcion and the adapter read it.
		this.mundoAct = 0;
		
		setDescripcion();
		
		this.iga = new ImageAdapterGrid(this);
		this.iga.setMundo(mundoAct);
		this.gridview.setAdapter(iga);
		
		// gm is only used later, by the item click listener, to look up the highest playable map.
		this.gm = new GestorMapas(this);
		
		this.btnSiguiente.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				SelectorActivity.this.siguienteBloque();
			}
		});
		
		this.btnAnterior.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				SelectorActivity.this.anteriorBloque();
			}
		});
		
		this.gridview.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
			{
				// Positions are 0-based and map numbers 1-based. So the third cell (position 2) of
				// world 1 is map 3 + mapasXMundo.
				int mapa = (position + 1) + (mundoAct * GestorMapas.mapasXMundo);
				
				int maxMapa = SelectorActivity.this.gm.getMaxMapa() ; 
				// Taps on maps above the saved maximum are ignored, so locked maps cannot be
				// started.
				if (mapa <= maxMapa)
				{
					Intent intent = new Intent(SelectorActivity.this,TableroActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("MAPA", mapa);
					// Story games never use BURBUJAS.
					bundle.putBoolean("BURBUJAS", false);
					intent.putExtras(bundle);
					SelectorActivity.this.startActivityForResult(intent, resultadoPartida);
				}
			}
		});
	}	
	
	/**
	 * Definir el siguiente bloque de niveles.
	 */
	private void siguienteBloque()
	{
		this.mundoAct++;
		if(this.mundoAct == GestorMapas.nMundos)
		{
			this.mundoAct = 0;
		}
		
		setDescripcion();
		
		this.iga.setMundo(mundoAct);
		// invalidateViews redraws every cell, so each one asks the adapter again and shows the new
		// world.
		this.gridview.invalidateViews();
		
	}
	
	/**
	 * Definir el anterior bloque de niveles.
	 */
	private void anteriorBloque()
	{
		this.mundoAct--;
		if(this.mundoAct < 0)
		{
			this.mundoAct = 9;	
		}
		
		setDescripcion();
		
		this.iga.setMundo(mundoAct);
		this.gridview.invalidateViews();
	}
	
	/**
	 * Muestra el mundo actual en el texto.
	 */
	private void setDescripcion()
	{
		// The displayed number is mundoAct + 1, so world 0 reads as "... - 1".
		this.descripcion.setText(this.getString(R.string.mundo)+" - "+(mundoAct+1));
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	
		switch(requestCode)
		{
			// The result code and data are ignored. Any return from a story game rebuilds the
			// cells, so they reflect what TableroActivity saved, such as a higher maximum map.
			case resultadoPartida:
				this.gridview.invalidateViews();
			break;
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
	}
}
