/*
 * Holds one static, process-wide set of activity-result listeners that code registers and a host
 * activity reads back.
 */
package klib;

import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityResultManager {
	/**
	 * LinkedHashSet keeps registration order and drops duplicate adds.
	 */
	private static final Set<PreferenceManager.OnActivityResultListener> s_OnActivityResultListeners = new LinkedHashSet<>();
	
	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		s_OnActivityResultListeners.add(listener);
	}
	
	public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
		return s_OnActivityResultListeners;
	}
}
