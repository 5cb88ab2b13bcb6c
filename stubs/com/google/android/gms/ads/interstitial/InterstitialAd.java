/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad (not served by any registry reached
 * here): no network and nothing drawn. A load answers later on the main looper: a blank ad unit id
 * fails, any other id delivers an ad. Showing one reports "shown" and then "dismissed" to the
 * full-screen callback that was set; with no callback set a show does nothing visible.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private final String unitId;
    private FullScreenContentCallback fullScreenCallback;

    private InterstitialAd(String unitId) {
        this.unitId = unitId;
    }

    /** Loads an interstitial and answers to loadCallback on the main looper. */
    public static void load(Context context, String unitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.trim().isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError("No ad unit id given"));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(unitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenCallback = callback;
    }

    /** Shows the ad: reports shown, then dismissed. */
    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenCallback;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }

    @Override
    public String toString() {
        return "InterstitialAd(" + unitId + ")";
    }
}
