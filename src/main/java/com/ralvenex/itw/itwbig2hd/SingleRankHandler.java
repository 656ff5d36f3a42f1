/*
 * Ends SingleRankActivity's wait for a rank list. On a current reply it closes the progress
 * dialog, then shows either the list of kind what or the error for reply code arg1.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Handler;
import android.os.Message;

import com.ralvenex.itw.ITWApp;

/**
 * SingleRankActivity's handler for RankHttpThread's result: what is the rank kind, arg1 the reply
 * code, obj the RankInfo fetched.
 */
public class SingleRankHandler extends Handler
{
	private SingleRankActivity activity;

	public SingleRankHandler(SingleRankActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Nothing to show when the wait was cancelled or the list was dropped meanwhile.
		if (activity.progressDialog==null || msg.obj!=ITWApp.singleRankList[msg.what]) return;
		activity.progressDialog.dismiss();
		activity.progressDialog=null;
		// 100 is the only code treated as success; every other code goes to
		// ResultHandler.showError with the activity.
		if (msg.arg1==100) activity.showRankList(msg.what);
		else ResultHandler.showError(activity,msg.arg1);
	}
}
