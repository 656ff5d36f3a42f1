/*
 * Small Android queries made through the activity that AxmolEngine holds: the debuggable flag, the
 * cutout insets, the screen width and the density.
 */
package klib;

import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.axmol.lib.AxmolEngine;

public class PlatformFunc {
	public static boolean isDebug() {
		// FLAG_DEBUGGABLE is set when the app is built debuggable.
		return (AxmolEngine.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * The safe insets of the display cutout in pixels; empty without a cutout or below API 28.
	 */
	public static Rect getCutout() {
		Rect r = new Rect();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets insets = AxmolEngine.getActivity().getWindow().getDecorView().getRootWindowInsets();
			// Root insets are null before the decor view is attached, which also leaves the rect
			// empty.
			DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
			if (cutout != null) {
				r.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
			}
		}
		return r;
	}

	public static int getScreenWidth() {
		// Pixels from the current display metrics, so the value follows the orientation.
		return AxmolEngine.getActivity().getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity() {
		return AxmolEngine.getActivity().getResources().getDisplayMetrics().density;
	}
}
