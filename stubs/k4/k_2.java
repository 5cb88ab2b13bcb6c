/*
 * Stand-in for the Google Mobile Ads SDK's load error (not served by any registry reached here):
 * the error a load reports to its listener; its message comes from c() of the base ad error.
 */
package k4;

public class k_2 extends a_2 {
    public k_2(String message) {
        super(message);
    }
}
