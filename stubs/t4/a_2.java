/*
 * Stand-in for the Google Mobile Ads SDK's interstitial ad (not served by any registry reached
 * here): no network and nothing drawn. A load answers later on the main looper: a blank ad unit id
 * fails, any other id delivers an ad. Showing one reports "shown" and then "dismissed" to the
 * full-screen callback set with b(); with no callback set a show does nothing visible.
 */
package t4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {
    private final String unitId;
    private k4.j_2 fullScreenCallback;

    private a_2(String unitId) {
        this.unitId = unitId;
    }

    /** Loads an interstitial and answers to loadCallback on the main looper. */
    public static void a(Context context, String unitId, k4.e_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.trim().isEmpty()) {
                loadCallback.a(new k4.k_2("No ad unit id given"));
            } else {
                loadCallback.b(new a_2(unitId));
            }
        });
    }

    /** Sets the callback told about showing and dismissal. */
    public void b(k4.j_2 callback) {
        this.fullScreenCallback = callback;
    }

    /** Shows the ad: reports shown, then dismissed. */
    public void d(Activity activity) {
        final k4.j_2 callback = fullScreenCallback;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.e();
            callback.b();
        });
    }

    @Override
    public String toString() {
        return "InterstitialAd(" + unitId + ")";
    }
}
