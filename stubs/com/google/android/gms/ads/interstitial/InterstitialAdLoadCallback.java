/*
 * Stand-in for the Google Mobile Ads SDK's interstitial load callback (not served by any registry
 * reached here): callers subclass it and override what they need; the bodies here do nothing.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded(InterstitialAd ad) {
    }
}
