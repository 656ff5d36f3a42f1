/*
 * Extends the Unity player activity so every registered listener sees each activity result before
 * the base class handles it.
 */
package klib;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Set;

public class MainActivity extends UnityPlayerActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Set<PreferenceManager.OnActivityResultListener> listeners = ActivityResultManager.getOnActivityResultListeners();
		for (PreferenceManager.OnActivityResultListener listener : listeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
		// Runs after all listeners; their boolean results are ignored.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
