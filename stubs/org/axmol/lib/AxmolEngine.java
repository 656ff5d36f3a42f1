package org.axmol.lib;

import android.app.Activity;

/**
 * Stand-in for the Axmol engine's global access point (the engine can't be had here): the engine's
 * activity and the layout that holds its views, as AxmolActivity sets them up.
 */
public class AxmolEngine {
    private static Activity s_Activity;
    private static ResizeLayout s_Layout;

    static void init(Activity activity, ResizeLayout layout) {
        s_Activity = activity;
        s_Layout = layout;
    }

    public static Activity getActivity() {
        return s_Activity;
    }

    public static ResizeLayout getLayout() {
        return s_Layout;
    }
}
