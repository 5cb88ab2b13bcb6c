/*
 * Stand-in for the Google Mobile Ads SDK's native ad view (not served by any registry reached
 * here): a FrameLayout, inflatable from XML, that keeps the views of an ad's parts; once an ad is
 * set, a click on the call-to-action view reports a click to that ad's loader ad listener.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View iconView;
    private View bodyView;
    private View headlineView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) { mediaView = view; }
    public MediaView getMediaView() { return mediaView; }
    public void setIconView(View view) { iconView = view; }
    public View getIconView() { return iconView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getBodyView() { return bodyView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }

    public void setCallToActionView(View view) {
        callToActionView = view;
        bindClick();
    }

    public View getCallToActionView() { return callToActionView; }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        bindClick();
    }

    private void bindClick() {
        if (callToActionView == null || nativeAd == null) return;
        final NativeAd ad = nativeAd;
        callToActionView.setOnClickListener(v -> ad.reportClick());
    }
}
