/*
 * Stand-in for the Google Mobile Ads SDK's native ad loader (not served by any registry reached
 * here): no network; a load answers later on the main looper. A blank ad unit id fails with a
 * load error to the ad listener; any other id delivers a native ad (a headline and a
 * call-to-action word) to the native listener, and that ad reports its clicks to the same ad
 * listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String unitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(String unitId, NativeAd.OnNativeAdLoadedListener nativeListener,
            AdListener adListener) {
        this.unitId = unitId;
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Loads one native ad for the request. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.trim().isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError("No ad unit id given"));
                }
            } else if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd(unitId, adListener));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String unitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        /** Sets who receives loaded native ads. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener nativeListener) {
            this.nativeListener = nativeListener;
            return this;
        }

        /** Sets who hears of failures and clicks. */
        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(unitId, nativeListener, adListener);
        }
    }
}
