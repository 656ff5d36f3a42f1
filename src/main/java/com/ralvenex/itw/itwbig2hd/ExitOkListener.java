/*
 * Dialog button handler that marks Xa_slc inactive, opens Xa_m with the zoom transition and
 * finishes Xa_slc.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Xa_slc's back: leaves for the member menu.
 */
public class ExitOkListener implements DialogInterface.OnClickListener
{
	private final Xa_slc activity;

	public ExitOkListener(Xa_slc activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Cleared before the next screen starts, in the same order ExitConfirmListener uses for
		// ApplyFullActivity.
		activity.active = false;
		activity.startActivity(new Intent(activity, Xa_m.class));
		activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		activity.finish();
	}
}
