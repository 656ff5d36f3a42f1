/*
 * Reads the nickname field from the dialog's view. A blank entry reopens the dialog through
 * showNicknameDialog(true); anything else is stored in memory and in preferences by save, which
 * NicknameSkipListener reuses.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ralvenex.itw.ITWApp;

/**
 * OK of the nickname dialog that must be confirmed (no nickname yet): the name is kept for play
 * and ranks; an empty one opens the dialog again.
 */
public class NicknameConfirmListener implements DialogInterface.OnClickListener
{
	private Xa_sgl activity;
	private View nicknameGroup;

	public NicknameConfirmListener(Xa_sgl activity,View nicknameGroup)
	{
		this.activity=activity;
		this.nicknameGroup=nicknameGroup;
	}

	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		// The text is trimmed, so a name made only of spaces counts as empty.
		String nickname=((EditText)nicknameGroup.findViewById(R.id.nickname)).getText().toString().trim();
		if(nickname.length()==0)
		{
			activity.showNicknameDialog(true);
			return;
		}
		save(activity,nickname);
	}

	/** Keeps the nickname as ITWApp.singleNickname and in the preference SingleNickname. */
	static void save(Context context,String nickname)
	{
		ITWApp.singleNickname=nickname;
		// commit writes the preference synchronously before returning.
		context.getSharedPreferences(ITWApp.prefsName,Context.MODE_PRIVATE).edit().putString("SingleNickname",nickname).commit();
	}
}
