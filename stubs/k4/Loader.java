/*
 * Stand-in for a Google Mobile Ads SDK type that app.holder.ContextHolder takes as a parameter
 * (not served by any registry reached here): an empty class; nothing calls into it.
 */
package k4;

public class Loader {
}
