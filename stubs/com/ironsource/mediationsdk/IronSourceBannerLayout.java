package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * Stand-in for the ironSource SDK's banner view (an ad service that can't be had here): once
 * loaded it shows the ad as a plain box of its size. A tap on the ad tells the listener it was
 * clicked, presented its page and left the app; the page is dismissed when the app resumes.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize m_Size;
    LevelPlayBannerListener m_Listener;
    boolean m_ScreenPresented;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        m_Size = size;
        // A tap here only fires the listener calls and leaves nothing; the SDK's banner also opens
        // the ad's page outside the app.
        setOnClickListener(v -> {
            if (getChildCount() == 0) {
                return;
            }
            AdInfo adInfo = new AdInfo();
            m_Listener.onAdClicked(adInfo);
            m_ScreenPresented = true;
            m_Listener.onAdScreenPresented(adInfo);
            m_Listener.onAdLeftApplication(adInfo);
        });
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        m_Listener = listener;
    }

    void showAd(String text) {
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText(text + " " + m_Size);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(0xff80c0ff);
        addView(ad, new LayoutParams((int) (m_Size.getWidth() * density), (int) (m_Size.getHeight() * density)));
    }
}
