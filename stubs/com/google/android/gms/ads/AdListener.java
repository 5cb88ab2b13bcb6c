/*
 * Stand-in for the Google Mobile Ads SDK's ad listener (not served by any registry reached here):
 * callers subclass it and override what they need; the bodies here do nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
