/*
 * Stand-in for the Google Mobile Ads SDK's ad listener (not served by any registry reached here):
 * callers subclass it and override what they need; the bodies here do nothing.
 */
package k4;

public abstract class b_2 {
    /** The ad was clicked. */
    public void L() {
    }

    /** The ad failed to load. */
    public void p(k_2 error) {
    }
}
