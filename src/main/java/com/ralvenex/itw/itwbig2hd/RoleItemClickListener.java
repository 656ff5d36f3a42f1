/*
 * Maps the tapped gallery position back through RoleAdapter.ROLES, so the adapter and this
 * listener must index the same table.
 */
package com.ralvenex.itw.itwbig2hd;

import android.view.View;
import android.widget.AdapterView;

/**
 * Xa_mrl's gallery: the tapped role is the one OK sends.
 */
public class RoleItemClickListener implements AdapterView.OnItemClickListener
{
	private final Xa_mrl activity;

	public RoleItemClickListener(Xa_mrl activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.selectedRole = RoleAdapter.ROLES[position];
	}
}
