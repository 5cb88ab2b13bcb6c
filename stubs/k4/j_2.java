/*
 * Stand-in for the Google Mobile Ads SDK's full-screen content callback (not served by any registry
 * reached here): what an interstitial reports while it is shown; the bodies here do nothing.
 */
package k4;

public abstract class j_2 {
    /** The ad was clicked. */
    public void a() {
    }

    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 error) {
    }

    /** The ad was shown. */
    public void e() {
    }
}
