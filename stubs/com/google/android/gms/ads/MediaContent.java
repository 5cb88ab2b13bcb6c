/*
 * Stand-in for the Google Mobile Ads SDK's media content of a native ad (not served by any registry
 * reached here): an empty type; the stand-in's native ads never have any.
 */
package com.google.android.gms.ads;

public class MediaContent {
}
