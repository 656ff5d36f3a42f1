package org.axmol.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Axmol engine's root layout (the engine can't be had here): the FrameLayout that
 * holds the engine's views and the views the game's helpers add over them.
 */
public class ResizeLayout extends FrameLayout {
    /**
     * Only the constructor is kept here, unlike Axmol's ResizeLayout, which also offers
     * setEnableForceDoLayout to force a relayout after size changes.
     */
    public ResizeLayout(Context context) {
        super(context);
    }
}
