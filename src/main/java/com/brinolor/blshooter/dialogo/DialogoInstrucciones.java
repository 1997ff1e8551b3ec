/*
 * Shows instruction pages one at a time, with a single button that either advances to the next
 * page or closes the dialog. Pages come from string resources looked up by name, numbered 1 to
 * nInstrucciones, and instruccionAct tracks the current page. A checkbox shows the inverse of
 * GestorInicio's flag and writes the inverse back on close. Every view is sized from 95% of the
 * display so that layout and font scale together.
 */
package com.brinolor.blshooter.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolor.blshooter.R;
import com.brinolor.blshooter.opciones.GestorInicio;

public class DialogoInstrucciones extends Dialog implements View.OnClickListener{

	private RelativeLayout rl;
	private TextView txtTitulo;
	private TextView txtTexto;
	private Button btnSalir;
	private int instruccionAct;
	private Context ct;
	/**
	 * Number of pages. Adding a page needs a string resource named instruccionesTexto2, and so on,
	 * plus a higher count here.
	 */
	private final int nInstrucciones=1;
	private CheckBox mas;
	private GestorInicio gi;

	public DialogoInstrucciones(Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogoinstruccion);
		ct=context;
		instruccionAct=0;
		rl = (RelativeLayout) findViewById(R.id.DialogoInstruccion);
		txtTitulo= (TextView) findViewById(R.id.textoTituloDialogoInstruccion);
		txtTexto= (TextView) findViewById(R.id.textoDialogoInstruccion);
		btnSalir= (Button) findViewById(R.id.botonSalirDialogoInstruccion);
		mas = (CheckBox)findViewById(R.id.masDialogoInstruccion);
		gi= new GestorInicio(context);
		// The box is shown checked when getInicio is false, and onClick saves !isChecked. Leaving
		// the box untouched therefore stores the same value that was read.
		mas.setChecked(!gi.getInicio());
		txtTitulo.setTextColor(Color.BLACK);
		txtTexto.setTextColor(Color.BLACK);
		mas.setTextColor(Color.BLACK);
		txtTexto.setMovementMethod(new ScrollingMovementMethod());
		// Page 1 is set directly here, and ponerInstruccion sets it again at the end of the
		// constructor.
		txtTexto.setText(R.string.instruccionesTexto1);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fuente.ttf");
		RelativeLayout.LayoutParams pos;
		RelativeLayout.LayoutParams pos1;
		RelativeLayout.LayoutParams pos2;
		RelativeLayout.LayoutParams pos3;

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int altura =(int)(display.getHeight()*0.95);
		int anchura = (int)(display.getWidth()*0.95);

		pos= (RelativeLayout.LayoutParams) txtTitulo.getLayoutParams();
		pos.width=anchura;
		// The title is an eighth of the usable height. For example, a 1920 px display gives 1824
		// px usable, a title 228 px high, and text of 0.8 × 228 / 3 = 60 sp at density 3.
		pos.height=altura/8;
		pos.topMargin=(int)(anchura*0.0125);
		txtTitulo.setLayoutParams(pos);
		txtTitulo.setTypeface(font);
		txtTitulo.setTextSize( ((int)(0.8*pos.height / context.getResources().getDisplayMetrics().density)));


		txtTexto.setTypeface(font);
		// Body and checkbox text are sized from the title height (pos.height), at 0.4 of it, not
		// from the display directly.
		txtTexto.setTextSize( ((int)(0.4*pos.height / context.getResources().getDisplayMetrics().density)));
		mas.setTypeface(font);
		mas.setTextSize( ((int)(0.4*pos.height / context.getResources().getDisplayMetrics().density)));


		pos1= (RelativeLayout.LayoutParams) txtTexto.getLayoutParams();
		pos1.width=anchura;
		pos1.height=(int) (altura*0.6);
		pos1.topMargin=(int)(anchura*0.0125);
		pos1.leftMargin=(int)(anchura*0.02);
		txtTexto.setLayoutParams(pos1);


		pos2= (RelativeLayout.LayoutParams) mas.getLayoutParams();
		pos2.width=anchura;
		pos2.height=altura/10;
		pos2.topMargin=(int)(anchura*0.0125);
		pos2.leftMargin=(int)(anchura*0.02);
		mas.setLayoutParams(pos2);
		
		pos3= (RelativeLayout.LayoutParams) btnSalir.getLayoutParams();
		// The button takes a third of the usable width, and its text is 0.7 of the button height.
		pos3.width=anchura/3;
		pos3.height=altura/10;
		pos3.topMargin=(int)(anchura*0.015);
		btnSalir.setLayoutParams(pos3);
		btnSalir.setTypeface(font);
		btnSalir.setTextSize( ((int)(0.7*pos3.height / context.getResources().getDisplayMetrics().density)));

		// Moves instruccionAct from 0 to 1 and shows page 1. Since 1 equals nInstrucciones, the
		// button already reads salir.
		ponerInstruccion();
		btnSalir.setOnClickListener(this);
	}


	// Shows the next instruction; returns true once all have been shown
	private boolean ponerInstruccion() {

		// Each call moves to the next page. With one page, the first click takes the index from 1
		// to 2, which is past the end, so the method returns true.
		instruccionAct++;
		if(instruccionAct<=nInstrucciones){
			// The name is built from the index, so index 1 resolves to the same resource as
			// R.string.instruccionesTexto1.
			int id = ct.getResources().getIdentifier("instruccionesTexto"+instruccionAct, "string", "com.brinolor.blshooter");
			txtTexto.setText(id);
			// Every page before the last gets siguiente, and the last page gets salir.
			if(instruccionAct<nInstrucciones){
				btnSalir.setText(R.string.siguiente);
			}else{
				btnSalir.setText(R.string.salir);
			}

			return false;
		}
		
			return true;
		

	}


	public void setColor(int color){
		rl.setBackgroundColor(color);
	}

	@Override
	public void onClick(View v) {
		// The preference is saved and the dialog closed only after the last page has been passed.
		// Earlier clicks just advance the page.
		if(ponerInstruccion()){
			gi.setInicio(!mas.isChecked());
			dismiss();	
		}


	}



}
