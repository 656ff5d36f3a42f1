package org.axmol.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Axmol engine's activity (the host of the C++ game, which can't be had here):
 * onCreate sets up the engine, a ResizeLayout holding the view the game draws in, hides the
 * navigation buttons unless enabled, and makes itself AxmolEngine's activity until destroyed.
 */
public class AxmolActivity extends Activity {
    private boolean m_EnableVirtualButton = true;
    private View m_SurfaceView;

    public void setEnableVirtualButton(boolean value) {
        m_EnableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResizeLayout layout = new ResizeLayout(this);
        // A plain black View stands in for the engine's render surface, so nothing is drawn here,
        // unlike Axmol, whose activity renders the game in a GL surface view.
        m_SurfaceView = new View(this);
        m_SurfaceView.setBackgroundColor(Color.BLACK);
        layout.addView(m_SurfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(layout);

        if (!m_EnableVirtualButton) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        AxmolEngine.init(this, layout);
    }

    /** Writes the width and height in pixels of the view the game draws in. */
    public void getSurfaceViewResolution(int[] bounds) {
        bounds[0] = m_SurfaceView.getWidth();
        bounds[1] = m_SurfaceView.getHeight();
    }

    @Override
    protected void onDestroy() {
        if (AxmolEngine.getActivity() == this) {
            AxmolEngine.init(null, null);
        }
        super.onDestroy();
    }
}
