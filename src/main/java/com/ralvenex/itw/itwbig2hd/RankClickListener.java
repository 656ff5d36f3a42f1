/*
 * Hands every tap to the activity's uploadRecord; the clicked view is not inspected, so all such
 * buttons act alike.
 */
package com.ralvenex.itw.itwbig2hd;

import android.view.View;

/**
 * Xa_sglrc's "my rank" buttons: upload the records and show the place.
 */
public class RankClickListener implements View.OnClickListener {
	private Xa_sglrc activity;

	public RankClickListener(Xa_sglrc activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.uploadRecord();
	}
}
