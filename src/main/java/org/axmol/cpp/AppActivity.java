/*
 * Game activity on top of the Axmol base activity. A static block loads the shared native
 * libraries before any instance exists. onCreate installs MultiDex and configures the base class
 * before calling super, then lets the window draw into the display cutout. Permission results are
 * passed to PermissionHelper, and resume and pause events are passed to IronSourceHelper.
 */
package org.axmol.cpp;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import klib.other.PermissionHelper;

import org.axmol.lib.AxmolActivity;
import org.axmol.lib.SharedLoader;
import org.lanmetix.IronSourceHelper;

public class AppActivity extends AxmolActivity {

    static {
        SharedLoader.load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        // Set before super.onCreate so that the base setup sees it.
        super.setEnableVirtualButton(false);

        super.onCreate(savedInstanceState);
        // A non-root instance returns early and skips the cutout layout.
        if (!isTaskRoot()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // forward event
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper sees the result before the base class handles it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSourceHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSourceHelper.onPause(this);
    }
}
