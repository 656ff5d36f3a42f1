/*
 * Closes Xa_slc's server dialog and does nothing more, leaving ServerChoiceView's buttons to open
 * the choice again.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;

/**
 * Xa_slc's server dialog: no login now; the screen's buttons offer the choice again.
 */
public class ServerCancelListener implements DialogInterface.OnClickListener
{
	public ServerCancelListener(Xa_slc activity)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
