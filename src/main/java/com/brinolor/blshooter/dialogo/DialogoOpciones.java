/*
 * Loads the difficulty, music and help-level settings from GestorOpciones into three difficulty
 * checkboxes, a music checkbox and a spinner, and writes them back only when the Yes button is
 * pressed. The three difficulty checkboxes act as a single-choice group through onClick. The
 * constructor also sizes fonts and button widths from the display so the dialog scales with the
 * screen.
 */
package com.brinolor.blshooter.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolor.blshooter.R;
import com.brinolor.blshooter.adapter.MyArrayAdapter;
import com.brinolor.blshooter.opciones.GestorOpciones;

public class DialogoOpciones extends Dialog implements View.OnClickListener{
	private Button btnSi;
	private Button btnNo;
	private Spinner ayudaOpt;
	private TextView descripcion2;
	private CheckBox dificil;
	private CheckBox medio;
	private CheckBox facil;
	private CheckBox musica;
	private TextView titulo;
	private TextView descripcion1;
	private GestorOpciones go;


	public DialogoOpciones(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogoopciones);

		btnSi= (Button) findViewById(R.id.preferenciasSiBoton);
		btnNo= (Button) findViewById(R.id.preferenciasNoBoton);
		ayudaOpt= (Spinner) findViewById(R.id.preferenciasAyudaOpciones);
		descripcion2= (TextView) findViewById(R.id.preferenciasAyudaTexto);
		dificil= (CheckBox) findViewById(R.id.prefenciasDificilBoton);
		medio= (CheckBox) findViewById(R.id.prefenciasMedioBoton);
		facil= (CheckBox) findViewById(R.id.prefenciasFacilBoton);
		musica= (CheckBox) findViewById(R.id.prefenciasMusicaBoton);
		titulo= (TextView) findViewById(R.id.preferenciasTituloTexto);
		descripcion1= (TextView) findViewById(R.id.preferenciasdificultadTexto);

		go=new GestorOpciones(context);

		// Difficulty: 3 hard, 2 medium, 1 easy
		int dificultad=go.getDificultad();
		// If the stored value matches none of the three constants, every box keeps its state from
		// the layout.
		if(dificultad==GestorOpciones.dificil){
			dificil.setChecked(true);
			medio.setChecked(false);
			facil.setChecked(false);
		}else if (dificultad==GestorOpciones.medio) {
			dificil.setChecked(false);
			medio.setChecked(true);
			facil.setChecked(false);
		}else if (dificultad==GestorOpciones.facil) {
			dificil.setChecked(false);
			medio.setChecked(false);
			facil.setChecked(true);
		}

		musica.setChecked(go.getMusica());

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int altura = display.getHeight();
		int anchura = display.getWidth();

		// The spinner's text size is passed to MyArrayAdapter as 4% of the screen height converted
		// to sp.
		String [] objects = context.getResources().getStringArray(R.array.niveles_ayuda);
		MyArrayAdapter  adaptadorT = new MyArrayAdapter (context,android.R.layout.simple_spinner_item, objects, ((int)(altura*0.04 / context.getResources().getDisplayMetrics().density)));
		adaptadorT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ayudaOpt.setAdapter(adaptadorT);
		int nivelA=go.getNivelesConAyuda();
		// The stored help level is used directly as the spinner position, so it counts as an index
		// into niveles_ayuda.
		ayudaOpt.setSelection(nivelA);


		LinearLayout.LayoutParams posB = (LinearLayout.LayoutParams)btnSi.getLayoutParams();
		// Both buttons are set to 40% of the screen width, the same rule Dialogo uses.
		posB.width=(int) (anchura*0.4);
		btnSi.setLayoutParams(posB);
		LinearLayout.LayoutParams posB1 = (LinearLayout.LayoutParams)btnNo.getLayoutParams();
		posB1.width=(int) (anchura*0.4);
		btnNo.setLayoutParams(posB1);
		
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fuente.ttf");
		titulo.setTypeface(font);
		// The title is 6% of the screen height, the descriptions and buttons 5%, and the
		// checkboxes 4%, each divided by density to give sp.
		titulo.setTextSize( ((int)(0.06*altura / context.getResources().getDisplayMetrics().density)));
		titulo.setTextColor(Color.WHITE);
		descripcion1.setTypeface(font);
		descripcion1.setTextSize( ((int)(0.05*altura / context.getResources().getDisplayMetrics().density)));
		descripcion1.setTextColor(Color.WHITE);
		musica.setTypeface(font);
		musica.setTextSize( ((int)(0.04*altura / context.getResources().getDisplayMetrics().density)));
		musica.setTextColor(Color.WHITE);
		facil.setTypeface(font);
		facil.setTextSize( ((int)(0.04*altura / context.getResources().getDisplayMetrics().density)));
		facil.setTextColor(Color.WHITE);
		medio.setTypeface(font);
		medio.setTextSize( ((int)(0.04*altura / context.getResources().getDisplayMetrics().density)));
		medio.setTextColor(Color.WHITE);
		dificil.setTypeface(font);
		dificil.setTextSize( ((int)(0.04*altura / context.getResources().getDisplayMetrics().density)));
		dificil.setTextColor(Color.WHITE);
		descripcion2.setTypeface(font);
		descripcion2.setTextSize( ((int)(0.05*altura / context.getResources().getDisplayMetrics().density)));
		descripcion2.setTextColor(Color.WHITE);
		btnSi.setTypeface(font);
		btnSi.setTextSize( ((int)(0.05*altura / context.getResources().getDisplayMetrics().density)));
		btnNo.setTypeface(font);
		btnNo.setTextSize( ((int)(0.05*altura / context.getResources().getDisplayMetrics().density)));

		btnSi.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		// The difficulty boxes get this listener so that one choice clears the others. Music is
		// registered too, but it falls through every branch, so its state is only read when Yes is
		// pressed.
		dificil.setOnClickListener(this);
		medio.setOnClickListener(this);
		facil.setOnClickListener(this);
		musica.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==btnSi){
			// The selected position is stored as it is, matching how it was restored in the
			// constructor.
			int nivelA=ayudaOpt.getSelectedItemPosition();
			go.setNivelesConAyuda(nivelA);
			// The value stays 0 only if no box is checked. After any difficulty click, exactly one
			// box is checked, so 0 is saved only when none was restored and the user never picked
			// one.
			int dificultad=0;
			if (dificil.isChecked()){
				dificultad=GestorOpciones.dificil;
			} else if (medio.isChecked()){
				dificultad=GestorOpciones.medio;
			} else if (facil.isChecked()){
				dificultad=GestorOpciones.facil;
			}
			go.setDificultad(dificultad);
			go.setMusica(musica.isChecked());
			dismiss();
		}
		else if(v==btnNo){
			// Discards every change, because only the Yes branch writes to GestorOpciones.
			dismiss();
		}
		else if(v==dificil){
			// A CheckBox toggles itself before onClick runs, so tapping the already-checked box
			// would uncheck it. Setting it to true here keeps one box checked.
			facil.setChecked(false);
			medio.setChecked(false);
			dificil.setChecked(true);
		}else if(v==medio){
			facil.setChecked(false);
			medio.setChecked(true);
			dificil.setChecked(false);
		}else if(v==facil){
			facil.setChecked(true);
			medio.setChecked(false);
			dificil.setChecked(false);
		}

	}

}
