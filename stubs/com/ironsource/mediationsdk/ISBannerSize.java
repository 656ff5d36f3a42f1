package com.ironsource.mediationsdk;

/** Stand-in for the ironSource SDK's banner size in dp (an ad service that can't be had here). */
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize("BANNER", 320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize("LARGE", 320, 90);
    public static final ISBannerSize RECTANGLE = new ISBannerSize("RECTANGLE", 300, 250);

    private final String m_Description;
    private final int m_Width;
    private final int m_Height;

    /**
     * The SDK builds a custom size from width and height alone, where this stub takes a
     * description first.
     */
    public ISBannerSize(String description, int width, int height) {
        m_Description = description;
        m_Width = width;
        m_Height = height;
    }

    public int getWidth() {
        return m_Width;
    }

    public int getHeight() {
        return m_Height;
    }

    @Override
    public String toString() {
        return m_Description;
    }
}
