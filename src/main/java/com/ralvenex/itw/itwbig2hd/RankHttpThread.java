/*
 * Computes the round bounds of the chosen class, then posts the kind, the bounds and the nickname.
 * On reply code 100 it rebuilds the list of account and data entries, stamps its update time and
 * stores the player's own rank fields in ITWApp. The message goes out through the activity's
 * messenger on every outcome, with arg1 set to ITWApp.httpResult, so the receiver decides success
 * from that code.
 */
package com.ralvenex.itw.itwbig2hd;

import android.os.Message;
import android.os.RemoteException;

import com.ralvenex.itw.ITWApp;
import com.ralvenex.itw.RankEntry;
import com.ralvenex.itw.RankInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * SingleRankActivity's fetch of one rank list from URL_RankSingle: the rank kind (an index of
 * R.array.singlerank) among the players of one round class (an index of R.array.rankround). The
 * list goes into the RankInfo the activity made for it, the player's own place into
 * ITWApp.userRank; SingleRankHandler gets the kind (what), the reply code (arg1) and the RankInfo.
 */
public class RankHttpThread extends Thread
{
	private SingleRankActivity activity;
	private int kind;
	private int round;
	private RankInfo info;

	public RankHttpThread(SingleRankActivity activity,String name,int kind,int round)
	{
		super(name);
		this.activity=activity;
		this.kind=kind;
		this.round=round;
		// Takes the list slot at construction; if RoundSelectListener later nulls the slot, this
		// field still holds the same object.
		info=ITWApp.singleRankList[kind];
	}

	@Override
	public void run()
	{
		// Example with roundValues {x, 100, 50}: class 0 asks for rounds 101 up to Long.MAX_VALUE,
		// class 1 for 51 to 100, and class 2, the last, for 0 to 50.
		int[] values=activity.roundValues;
		// A class holds the rounds above the next class up to its own; the first has no top.
		long roundMin=round+1<values.length?values[round+1]+1:0;
		long roundMax=round>0?values[round]:Long.MAX_VALUE;
		JSONObject reply=ITWApp.httpPost(ITWApp.urlRankSingle,"kind",String.valueOf(kind),"roundMin",String.valueOf(roundMin),
				"roundMax",String.valueOf(roundMax),"nickname",ITWApp.singleNickname);
		if (reply!=null && ITWApp.httpResult==100)
		{
			JSONArray ranks=reply.optJSONArray("ranks");
			ArrayList<RankEntry> entries=new ArrayList<RankEntry>();
			// A missing ranks array gives an empty list rather than an error.
			for (int i=0; ranks!=null && i<ranks.length(); i++)
			{
				RankEntry entry=new RankEntry();
				entry.account=ranks.optJSONObject(i).optString("account");
				entry.data=ranks.optJSONObject(i).optString("data");
				entries.add(entry);
			}
			info.entries=entries;
			info.updateTime.setToNow();
			ITWApp.userAccount=ITWApp.singleNickname;
			ITWApp.userRank=reply.optLong("myRank");
			ITWApp.userRankData=reply.optString("myData");
		}
		try
		{
			activity.messenger.send(Message.obtain(null,kind,ITWApp.httpResult,0,info));
		}
		catch (RemoteException e)
		{
			ITWApp.logException(e);
		}
	}
}
