/*
 * Stand-in for the Google Mobile Ads SDK's ad request (not served by any registry reached here):
 * a request carries nothing in this stand-in; it is built with {@code new e_2.a_2().c()} and handed
 * to a loader, which never goes to the network.
 */
package k4;

public class e_2 {
    private e_2() {
    }

    /** Builder of an ad request. */
    public static class a_2 {
        /** Builds the request. */
        public e_2 c() {
            return new e_2();
        }
    }
}
