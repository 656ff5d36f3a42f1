/*
 * Loads one icon bitmap per ROLES entry in the constructor and serves the icons as fixed-size
 * image views. ROLES supplies both the item and its id, and RoleItemClickListener reads the same
 * table by position. release recycles the bitmaps, and after that views get no image.
 */
package com.ralvenex.itw.itwbig2hd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralvenex.itw.ITWApp;

/**
 * Xa_mrl's gallery: the icons of the roles a member may take, in the order of the screen's
 * position table.
 */
public class RoleAdapter extends BaseAdapter
{
	static final int[] ROLES = {100, 1, 2, 4, 5, 6, 7, 8, 9, 10, 101};
	private final Context context;
	private final int size;
	private final Bitmap[] icons = new Bitmap[ROLES.length];

	public RoleAdapter(Context context, Activity activity, boolean largeScreen)
	{
		this.context = context;
		// The icon cell's side in pixels: 120 on large screens, 80 otherwise.
		size = largeScreen ? 120 : 80;
		for (int i = 0; i < ROLES.length; i++)
		{
			int icon = ITWApp.toIconRoleId(ROLES[i]);
			icons[i] = ITWApp.loadBitmap(ITWApp.assets, "r" + icon + "/r" + icon + "_icon.dat", ITWApp.imageKey);
		}
	}

	@Override
	public int getCount()
	{
		return ROLES.length;
	}

	@Override
	public Object getItem(int position)
	{
		return ROLES[position];
	}

	@Override
	public long getItemId(int position)
	{
		return ROLES[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the view the gallery passes back when it is an ImageView.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setImageBitmap(icons[position]);
		return view;
	}

	public void release()
	{
		for (int i = 0; i < icons.length; i++)
		{
			if (icons[i] != null)
			{
				// Each slot is nulled after recycling, so a second release skips it.
				icons[i].recycle();
				icons[i] = null;
			}
		}
	}
}
