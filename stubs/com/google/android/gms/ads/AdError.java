/*
 * Stand-in for the Google Mobile Ads SDK's ad error (not served by any registry reached here):
 * an error that only carries a readable message.
 */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
