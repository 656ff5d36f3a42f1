/*
 * Ignores a selection equal to the current class. Otherwise it stores the new class, clears every
 * cached list in ITWApp.singleRankList so kinds fetched for the old class are fetched again, and
 * loads the current kind.
 */
package com.ralvenex.itw.itwbig2hd;

import android.view.View;
import android.widget.AdapterView;

import com.ralvenex.itw.ITWApp;

/**
 * SingleRankActivity's round class (R.array.rankround): another class drops the lists kept for the
 * old one and shows the chosen rank kind anew.
 */
public class RoundSelectListener implements AdapterView.OnItemSelectedListener
{
	private SingleRankActivity activity;

	public RoundSelectListener(SingleRankActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
	{
		// The first call only reports the class onCreate chose.
		if (position==activity.selectedRound) return;
		activity.selectedRound=position;
		for (int i=0; i<ITWApp.singleRankList.length; i++) ITWApp.singleRankList[i]=null;
		// Uses the new class position with the rank kind that was already selected.
		activity.loadRank(position,activity.selectedRank);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
