/*
 * Builds rows with Android's ArrayAdapter and then sets one fixed text size on each row it
 * returns, both in the closed view and in the dropdown list.
 */
package com.brinolor.blshooter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * ArrayAdapter de textos cuyas vistas, la mostrada y las desplegables, usan el tamaño de texto
 * indicado.
 */
public class MyArrayAdapter extends ArrayAdapter<String>
{
	/**
	 * setTextSize reads this value in scaled pixels. The same value is used for both kinds of row.
	 */
	private int tamTexto;

	public MyArrayAdapter(Context context, int textViewResourceId, String[] objects, int tamTexto)
	{
		super(context, textViewResourceId, objects);
		this.tamTexto = tamTexto;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The cast requires the row layout's root to be a TextView, so another layout would throw
		// ClassCastException here.
		TextView vista = (TextView) super.getView(position, convertView, parent);
		vista.setTextSize(tamTexto);
		return vista;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		TextView vista = (TextView) super.getDropDownView(position, convertView, parent);
		vista.setTextSize(tamTexto);
		return vista;
	}
}
