/*
 * Empty selection listener for Xa_slcsv's title spinner. Selecting or clearing an item changes no
 * state, and the constructor stores nothing.
 */
package com.ralvenex.itw.itwbig2hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * Xa_slcsv's title spinner: the message's title is the one it shows when sent, so a choice needs
 * nothing more.
 */
public class ServiceSpinnerListener implements AdapterView.OnItemSelectedListener
{
	public ServiceSpinnerListener(Xa_slcsv activity)
	{
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
