/*
 * Stand-in for the Google Mobile Ads SDK's full-screen content callback (not served by any registry
 * reached here): what an interstitial reports while it is shown; the bodies here do nothing.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
