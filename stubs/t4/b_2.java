/*
 * Stand-in for the Google Mobile Ads SDK's interstitial load callback (not served by any registry
 * reached here): callers subclass it and override what they need; the bodies here do nothing.
 */
package t4;

public abstract class b_2 {
    /** An interstitial failed to load. */
    public void a(k4.k_2 error) {
    }

    /** An interstitial was loaded. */
    public void b(a_2 ad) {
    }
}
