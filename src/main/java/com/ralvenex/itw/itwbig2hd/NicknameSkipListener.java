/*
 * Reads the same field as NicknameConfirmListener, but a blank entry just lets the dialog close,
 * and the earlier name stays.
 */
package com.ralvenex.itw.itwbig2hd;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * OK of the nickname dialog opened from the menu, which may be skipped: a new name is kept, an
 * empty one leaves the old name.
 */
public class NicknameSkipListener implements DialogInterface.OnClickListener
{
	private Xa_sgl activity;
	private View nicknameGroup;

	public NicknameSkipListener(Xa_sgl activity,View nicknameGroup)
	{
		this.activity=activity;
		this.nicknameGroup=nicknameGroup;
	}

	@Override
	public void onClick(DialogInterface dialog,int which)
	{
		String nickname=((EditText)nicknameGroup.findViewById(R.id.nickname)).getText().toString().trim();
		// After trimming, spaces alone count as blank; only a real name goes through save.
		if(nickname.length()>0)
		{
			NicknameConfirmListener.save(activity,nickname);
		}
	}
}
