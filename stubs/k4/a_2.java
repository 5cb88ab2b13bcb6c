/*
 * Stand-in for the Google Mobile Ads SDK's ad error (not served by any registry reached here):
 * an error that only carries a readable message, returned by c().
 */
package k4;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    /** The error message. */
    public String c() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
