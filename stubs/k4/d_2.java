/*
 * Stand-in for the Google Mobile Ads SDK's native ad loader (not served by any registry reached
 * here): no network; a load answers later on the main looper. A blank ad unit id fails with a
 * load error to the ad listener; any other id delivers a native ad (a headline and a
 * call-to-action word) to the native listener, and that ad reports its clicks to the same ad
 * listener.
 */
package k4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class d_2 {
    private final String unitId;
    private final com.google.android.gms.ads.nativead.a_2.c_2 nativeListener;
    private final b_2 adListener;

    private d_2(String unitId, com.google.android.gms.ads.nativead.a_2.c_2 nativeListener, b_2 adListener) {
        this.unitId = unitId;
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** Loads one native ad for the request. */
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.trim().isEmpty()) {
                if (adListener != null) adListener.p(new k_2("No ad unit id given"));
            } else if (nativeListener != null) {
                nativeListener.c(new com.google.android.gms.ads.nativead.a_2(unitId, adListener));
            }
        });
    }

    /** Builder of a native ad loader. */
    public static class a_2 {
        private final Context context;
        private final String unitId;
        private com.google.android.gms.ads.nativead.a_2.c_2 nativeListener;
        private b_2 adListener;

        public a_2(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        /** Sets who receives loaded native ads. */
        public a_2 c(com.google.android.gms.ads.nativead.a_2.c_2 nativeListener) {
            this.nativeListener = nativeListener;
            return this;
        }

        /** Sets who hears of failures and clicks. */
        public a_2 e(b_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        /** Builds the loader. */
        public d_2 a() {
            return new d_2(unitId, nativeListener, adListener);
        }
    }
}
