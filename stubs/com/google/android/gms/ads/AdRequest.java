/*
 * Stand-in for the Google Mobile Ads SDK's ad request (not served by any registry reached here):
 * a request carries nothing in this stand-in; it is built with
 * {@code new AdRequest.Builder().build()} and handed to a loader, which never goes to the network.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
