/*
 * Records the chosen rank kind in SingleRankActivity and loads that kind for the current
 * selectedRound. The spinner position is used directly as the kind index, so the
 * R.array.singlerank order must match the kinds. Clearing the selection does nothing.
 */
package com.ralvenex.itw.itwbig2hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * SingleRankActivity's rank kind (R.array.singlerank): shows that list for the chosen round class.
 */
public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener
{
	private SingleRankActivity activity;

	public SpinnerSelectListener(SingleRankActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
	{
		activity.selectedRank=position;
		activity.loadRank(activity.selectedRound,position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
