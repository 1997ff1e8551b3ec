/*
 * Shows a confirmation dialog with a message and one or two buttons, and records which button
 * closed it so a caller can read getAccion after dismissal. The constructor inflates the layout,
 * scales the fonts and button widths to the display, and removes the second button for UnBoton.
 * Callers set the texts with setTexto before showing the dialog.
 */
package com.brinolor.blshooter.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolor.blshooter.R;

public class Dialogo extends Dialog implements View.OnClickListener{

	private RelativeLayout rl ;
	private LinearLayout ll ;
	private TextView txtFrase;
	private Button btnSi;
	private Button btnNo;
	/**
	 * Holds 0 until a button is clicked. Closing the dialog with Back dismisses it without calling
	 * onClick, so 0 is not one of the accion constants.
	 */
	private int accion;
	public static final int accionSi = 1;
	public static final int accionNo = 2;
	public static final int accionCancelar = 3;
	public static final int UnBoton= 1;
	public static final int DosBotones= 2;
	public static final int TresBotones= 3;
	public Dialogo(Context context,int tipo) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialogo);
		// Copies the window's current attributes and exchanges their width and height values
		// before applying them.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		int aux = lp.width;
		lp.width = lp.height;
		lp.height = aux;
		getWindow().setAttributes(lp);
		// For TresBotones only the window width changes, to full width. Both buttons are kept.
		if(tipo==TresBotones){
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			getWindow().setAttributes(params);
		}
		
		rl = ((RelativeLayout)findViewById(R.id.layoutDialogo));
		ll = ((LinearLayout)findViewById(R.id.actuadoresDialogo));
		txtFrase= (TextView) findViewById(R.id.textoDialogo);
		btnSi= (Button) findViewById(R.id.botonSiDialogo);
		btnNo= (Button) findViewById(R.id.botonNoDialogo);	

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int anchura = display.getWidth();
		int altura = display.getHeight();

		LinearLayout.LayoutParams posB = (LinearLayout.LayoutParams) btnSi.getLayoutParams();
		// Each button gets 40% of the screen width, for example 432 px on a 1080 px wide display.
		posB.width = (int)(anchura*0.4);
		btnSi.setLayoutParams(posB);

		LinearLayout.LayoutParams posB1 = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
		posB1.width = (int)(anchura*0.4);
		btnNo.setLayoutParams(posB1);

		Typeface font = Typeface.createFromAsset(context.getAssets(), "fuente.ttf");
		txtFrase.setTypeface(font);
		// setTextSize takes sp, so 5% of the pixel height is divided by density. For example, 0.05
		// × 1920 / 3 = 32.
		txtFrase.setTextSize( ((int)(0.05*altura / context.getResources().getDisplayMetrics().density)));
		btnSi.setTypeface(font);
		btnSi.setTextSize( ((int)(0.05*altura / context.getResources().getDisplayMetrics().density)));
		btnNo.setTypeface(font);
		btnNo.setTextSize( ((int)(0.05*altura / context.getResources().getDisplayMetrics().density)));

		btnSi.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		// Only the Yes button stays, and setTexto still writes the No text into the detached view
		// without error.
		if(tipo==UnBoton){
			ll.removeView(btnNo);
		}

	}

	public void setColor(int color){
		rl.setBackgroundColor(color);
	}

	public void setTexto(String frase, String btn1, String btn2) {
		// Pads the message with a space on each side.
		txtFrase.setText(" "+frase +" ");
		btnSi.setText(btn1);
		btnNo.setText(btn2);
	}

	public int getAccion(){
		return accion;
	}

	@Override
	public void onClick(View v) {
		// Only btnSi and btnNo have this listener, and each click stores its result before the
		// dialog closes.
		if(v==btnSi){
			accion=accionSi;
		}else if (v==btnNo) {
			accion=accionNo;
		}else{
			accion=accionCancelar;
		}
		dismiss();
	}

}
