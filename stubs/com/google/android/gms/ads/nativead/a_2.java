/*
 * Stand-in for the Google Mobile Ads SDK's native ad (not served by any registry reached here):
 * the stand-in's ads have a headline that names the ad unit they were loaded for and a
 * call-to-action word, and no body, icon or media; an ad remembers its loader's ad listener so that
 * NativeAdView can report a click on the call-to-action view to it.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class a_2 {
    private final String unitId;
    private final k4.b_2 adListener;

    public a_2(String unitId, k4.b_2 adListener) {
        this.unitId = unitId;
        this.adListener = adListener;
    }

    /** Body text. */
    public String a() {
        return null;
    }

    /** Call-to-action text. */
    public String b() {
        return "Open";
    }

    /** Headline. */
    public String c() {
        return "Ad: " + unitId;
    }

    /** Icon. */
    public b_2 d() {
        return null;
    }

    /** Media content. */
    public k4.MediaContent e() {
        return null;
    }

    /** Tells the loader's ad listener that the ad was clicked. */
    void reportClick() {
        if (adListener != null) adListener.L();
    }

    @Override
    public String toString() {
        return "NativeAd(" + unitId + ")";
    }

    /** An image of a native ad. */
    public abstract static class b_2 {
        /** The image as a drawable. */
        public abstract Drawable a();
    }

    /** Told when a native ad has loaded. */
    public interface c_2 {
        void c(a_2 ad);
    }
}
