/*
 * Stand-in for the Google Mobile Ads SDK's load error (not served by any registry reached here):
 * the error a load reports to its listener; its message comes from the base ad error.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
