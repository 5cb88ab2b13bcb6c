/*
 * Stand-in for a Google Mobile Ads SDK type that app.holder.ContextHolder keeps a list of
 * (not served by any registry reached here): an empty class; nothing calls into it.
 */
package u4;

public class Item {
}
