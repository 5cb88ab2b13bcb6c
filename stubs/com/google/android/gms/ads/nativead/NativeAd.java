/*
 * Stand-in for the Google Mobile Ads SDK's native ad (not served by any registry reached here):
 * the stand-in's ads have a headline that names the ad unit they were loaded for and a
 * call-to-action word, and no body, icon or media; an ad remembers its loader's ad listener so that
 * NativeAdView can report a click on the call-to-action view to it.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final String unitId;
    private final AdListener adListener;

    public NativeAd(String unitId, AdListener adListener) {
        this.unitId = unitId;
        this.adListener = adListener;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getHeadline() {
        return "Ad: " + unitId;
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    /** Tells the loader's ad listener that the ad was clicked. */
    void reportClick() {
        if (adListener != null) adListener.onAdClicked();
    }

    @Override
    public String toString() {
        return "NativeAd(" + unitId + ")";
    }

    /** An image of a native ad. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** Told when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
