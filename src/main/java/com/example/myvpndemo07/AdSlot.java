package com.example.myvpndemo07;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.LinkedList;

import ad.clicks.AdStatsStore;

import timber.log.Timber;
import vpn.fastdaily.proxy.R;

/**
 * Represents a single ad slot (load, connect, connected, disconnected, …).
 *
 * Flow:
 *   enqueue(admobId)  → loadAd()  → showInterstitial(activity) / showNative(view)
 *
 * Frequency control delegates to {@link AdStatsStore}; open/close callbacks let
 * the caller drive its UI.
 */
public class AdSlot {

    // ── Pre-defined singleton slots ───────────────────────────────────────
    public static final AdSlot loadInterstitial =
            new AdSlot("ad_load_daily", AdType.Interstitial);

    public static final AdSlot connectedInterstitial =
            new AdSlot("ad_con_suc_daily", AdType.Interstitial);

    public static final AdSlot disconnectedInterstitial =
            new AdSlot("ad_discon_suc_daily", AdType.Interstitial);

    public static final AdSlot homeNative =
            new AdSlot("ad_home_daily", AdType.Native);

    /**
     * Passing false selects the result layouts instead of the small home layouts.
     */
    public static final AdSlot connectNative =
            new AdSlot("ad_con_daily", AdType.Native).setSmallLayout(false);

    public static final AdSlot disconnectNative =
            new AdSlot("ad_discon_daily", AdType.Native).setSmallLayout(false);

    // ── Static reentrancy guard ───────────────────────────────────────────
    /** True from the moment any interstitial appears until dismiss/failure. */
    private static boolean adShowing = false;
    /** Timestamp of the last change of adShowing — calls within 500 ms of it are blocked. */
    private static long lastShowTime = 0;

    /** True while an interstitial is showing or within 500 ms of the last show-state change. */
    public static boolean isRecentlyShown() {
        // Before any markShowing call, lastShowTime is 0 and only adShowing counts. Example:
        // markShowing at t=10000 blocks calls until t=10499, and the block ends at t=10500.
        return (lastShowTime > 0 && System.currentTimeMillis() - lastShowTime < 500) || adShowing;
    }

    /** Set to true when an interstitial appears, to false on dismiss/failure. */
    public static void markShowing(boolean v) { adShowing = v; lastShowTime = System.currentTimeMillis(); }

    // ─────────────────────────────────────────────────────────────────────
    public interface Callback { void invoke(); }

    // ─────────────────────────────────────────────────────────────────────
    private final Context appContext = App.instance;

    /**
     * Log names are built by suffixing this key. For example, "ad_load_daily" gives
     * "ad_load_daily_req", "ad_load_daily_req_SUC" and "ad_load_daily_show".
     */
    public final String eventName;   // key for AdStatsStore + log event name prefix
    private final AdType type;

    /**
     * Queued is the master list and is never consumed.
     */
    private final LinkedList<String> queued  = new LinkedList<>();
    /**
     * Pending is the working copy for one load round, and it is emptied by polling.
     */
    private final LinkedList<String> pending = new LinkedList<>();

    private boolean loading = false;

    protected InterstitialAd interstitialAd;
    protected NativeAd nativeAd;

    /**
     * These defaults are passed unchanged to AdStatsStore.isLimitReached.
     */
    private int minInterval = 2;
    private int limit       = 8;

    private boolean smallLayout = true;

    private ViewGroup container;

    // Callbacks used by the caller to drive dialogs/UI
    public Callback onSkipped;      // frequency cap reached / no IDs queued
    public Callback onQueueEmpty;   // every queued ID exhausted
    public Callback onDismissed;    // after ad dismiss / failure to show
    public Callback onShown;        // ad appeared on screen
    public Callback onAdReady;      // an ad is ready to show (interstitial OR native)

    // ─────────────────────────────────────────────────────────────────────
    private AdSlot(String eventName, AdType type) {
        this.eventName = eventName;
        this.type      = type;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Configuration
    // ─────────────────────────────────────────────────────────────────────

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void enqueue(String id) {
        queued.add(id);
    }

    public void loadAd() {
        loadNextAd(false);
    }

    /** Checks frequency-cap and queue state. Fires onSkipped if caller should give up. */
    public Boolean shouldSkip() {
        // An empty queue counts as a skip, so it fires onSkipped rather than onQueueEmpty.
        if (queued.size() == 0) {
            notifySkipped();
            return true;
        }
        if (AdStatsStore.INSTANCE.isLimitReached(eventName, minInterval, limit)) {
            notifySkipped();
            return true;
        }
        return false;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Showing
    // ─────────────────────────────────────────────────────────────────────

    /** Shows the loaded interstitial; calls onDismissed when closed or on error. */
    public void showInterstitial(Activity activity) {
        // Never allow a second ad to start while one is showing or within
        // 500 ms of the last show-state change.
        if (isRecentlyShown()) { notifyDismissed(); return; }

        // A Native slot ignores this call entirely, and no onDismissed fires for it.
        switch (type) {
            case Interstitial -> {
                if (activity == null || interstitialAd == null) {
                    notifyDismissed();
                    return;
                }
                interstitialAd.setFullScreenContentCallback(new InterstitialShowListener());
                interstitialAd.show(activity);
                // Dropping the reference means each loaded interstitial is handed off only once.
                // It also makes hasNoAd true, so the next loadAd starts a new request instead of
                // reporting the old ad as ready.
                interstitialAd = null;
            }
        }
    }

    /**
     * Renders and records impression for a pre-loaded native ad.
     * Call after {@link #onAdReady} has fired and the caller is ready to
     * inject the view into its layout.
     */
    public void showNative(ViewGroup container) {
        switch (type) {
            case Native -> {
                // When the container or ad is null, no callback fires and nothing is recorded.
                if (container == null || nativeAd == null) break;
                renderNativeAd(container);
                notifyShown();
                Timber.tag(eventName).d("open");
                logEvent(eventName + "_show", null);
                // Clearing the ad means each loaded native is rendered only once. A later loadAd
                // will then request a fresh one.
                nativeAd = null;
                AdStatsStore.INSTANCE.recordShow(eventName);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Private helpers
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Core load method:
     * <ul>
     *   <li>Guard: if already loading → skip</li>
     *   <li>Guard: if shouldSkip → fire onSkipped and return</li>
     *   <li>Guard: if an ad already exists → just fire onAdReady</li>
     *   <li>Refill pending from queued</li>
     *   <li>Poll one ID and start the SDK request</li>
     * </ul>
     *
     * @param retry {@code true} when re-entering after a failed load (skip guards)
     */
    private void loadNextAd(Boolean retry) {
        // The retry path skips the guards, so the frequency cap is not rechecked. The pending list
        // is not rebuilt either, so failures walk through the remaining IDs of the current round.
        if (!retry) {
            if (loading) return;
            if (shouldSkip()) return;
            // An ad that is loaded but not yet shown is kept, and no new request is made.
            if (!hasNoAd()) {
                // An ad is already loaded and waiting to be shown.
                notifyAdReady();
                return;
            }
            // Refill pending from queued
            pending.clear();
            pending.addAll(queued);
        }

        String id = pending.poll();
        if (id == null) {
            // All IDs exhausted
            notifyQueueEmpty();
            // This fires once every ID in the round has failed. It is distinct from onSkipped,
            // which covers an empty queue before any request.
            return;
        }

        // loading is reset only in the load listeners' callbacks. Until one of them runs, loadAd
        // returns early without doing anything.
        loading = true;
        var req = new AdRequest.Builder().build();

        switch (type) {
            case Native -> {
                var listener = new NativeAdListener();
                new AdLoader.Builder(appContext, id)
                        .forNativeAd(listener)
                        .withAdListener(listener)
                        .build().loadAd(req);
            }
            case Interstitial -> InterstitialAd.load(appContext, id, req, new InterstitialLoadListener());
        }

        Timber.tag(eventName).d("get");
        logEvent(eventName + "_req", null);
    }

    private void notifyShown()      { if (onShown      != null) onShown.invoke();      }
    private void notifySkipped()    { if (onSkipped    != null) onSkipped.invoke();    }
    private void notifyQueueEmpty() { if (onQueueEmpty != null) onQueueEmpty.invoke(); }
    private void notifyDismissed()  { if (onDismissed  != null) onDismissed.invoke();  }
    private void notifyAdReady()    { if (onAdReady    != null) onAdReady.invoke();    }

    private Boolean hasNoAd() {
        return interstitialAd == null && nativeAd == null;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Ad listeners
    // ─────────────────────────────────────────────────────────────────────

    private class NativeAdListener extends AdListener implements NativeAd.OnNativeAdLoadedListener {
        @Override
        public void onNativeAdLoaded(NativeAd ad) {
            // The ad is stored and loading cleared before notifying, so onAdReady sees a slot that
            // is ready to show.
            nativeAd = ad;
            loading  = false;
            notifyAdReady();
            Timber.tag(eventName).d(ad.toString());
            logEvent(eventName + "_req_SUC", null);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            AdStatsStore.INSTANCE.recordClick(eventName);
            Timber.tag(eventName).d("onAdClicked");
            // On the first click the ad is swapped for the preview layout. The container reference
            // is then dropped, so later clicks leave the view alone.
            if (container != null) {
                container.removeAllViews();
                container.addView(
                        LayoutInflater.from(container.getContext())
                                .inflate(smallLayout
                                        ? R.layout.layout_home_ad_small_preview
                                        : R.layout.layout_result_ad_preview,
                                        container, false));
                container = null;
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError err) {
            super.onAdFailedToLoad(err);
            loading = false;
            // loading is cleared before the retry, because the retry sets it back to true for the
            // new request. In the opposite order, the flag would end up false while a request is
            // still outstanding.
            loadNextAd(true);   // retry with next ID immediately
            Timber.tag(eventName).d("error: %s", err.getMessage());
        }
    }

    private class InterstitialLoadListener extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            super.onAdLoaded(ad);
            // The ad is stored and loading cleared before notifying, so onAdReady sees a slot that
            // is ready to show.
            interstitialAd = ad;
            loading        = false;
            notifyAdReady();
            Timber.tag(eventName).d(ad.toString());
            logEvent(eventName + "_req_SUC", null);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError err) {
            super.onAdFailedToLoad(err);
            loading = false;
            loadNextAd(true);   // retry with next ID immediately
            Timber.tag(eventName).d("error: %s", err.getMessage());
        }
    }

    private class InterstitialShowListener extends FullScreenContentCallback {
        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            notifyShown();
            // Both dismiss and failure reset this and also refresh lastShowTime. As a result, a
            // new show is blocked for 500 ms after an ad closes.
            markShowing(true);   // block other ads from covering this one
            Timber.tag(eventName).d("open");
            logEvent(eventName + "_show", null);
            AdStatsStore.INSTANCE.recordShow(eventName);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            AdStatsStore.INSTANCE.recordClick(eventName);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            notifyDismissed();
            markShowing(false);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError err) {
            super.onAdFailedToShowFullScreenContent(err);
            notifyDismissed();
            markShowing(false);
            Timber.tag(eventName).d("failed to show: %s", err.getMessage());
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Native ad rendering
    // ─────────────────────────────────────────────────────────────────────

    private void renderNativeAd(ViewGroup container) {
        // This is kept so a click can replace the rendered ad with the preview layout.
        this.container = container;

        NativeAdView adView = (NativeAdView) LayoutInflater.from(container.getContext())
                .inflate(smallLayout
                        ? R.layout.layout_home_ad_small
                        : R.layout.layout_result_ad,
                        container, false);

        adView.setMediaView((MediaView) adView.findViewById(R.id.media));

        // The small layout leaves the media view as inflated.
        if (smallLayout) {
            // no media in small layout
        } else if (nativeAd.getMediaContent() == null) {
            adView.getMediaView().setVisibility(View.INVISIBLE);
        } else {
            adView.getMediaView().setVisibility(View.VISIBLE);
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }

        adView.setIconView(adView.findViewById(R.id.img));
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            adView.getIconView().setVisibility(View.VISIBLE);
            ((AppCompatImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        adView.setBodyView(adView.findViewById(R.id.tv_warn));
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        adView.setHeadlineView(adView.findViewById(R.id.tv_title));
        if (nativeAd.getHeadline() == null) {
            adView.getHeadlineView().setVisibility(View.INVISIBLE);
        } else {
            adView.getHeadlineView().setVisibility(View.VISIBLE);
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        adView.setCallToActionView(adView.findViewById(R.id.btn));
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        adView.setNativeAd(nativeAd);

        // The media view is checked for null here, while the body, headline and icon views are
        // assumed present in both layouts.
        if (adView.getMediaView() != null) {
            adView.getMediaView().setClickable(false);
        }
        // Making these views non-clickable leaves the call-to-action button as the clickable child
        // among them.
        adView.getBodyView().setClickable(false);
        adView.getHeadlineView().setClickable(false);
        adView.getIconView().setClickable(false);

        // Existing children are removed first, so the container holds only this ad.
        container.removeAllViews();
        container.addView(adView);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Misc
    // ─────────────────────────────────────────────────────────────────────

    private static volatile FirebaseAnalytics analytics;

    /**
     * Synchronized lazy creation makes concurrent first callers share one instance.
     */
    private static synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(App.instance);
        }
        return analytics;
    }

    public static void logEvent(String name, Bundle bundle) {
        Timber.tag("logEvent").d(name);
        getAnalytics().logEvent(name, bundle);
    }

    /** Fluent setter: {@code new AdSlot(...).setSmallLayout(false)} */
    public AdSlot setSmallLayout(boolean smallLayout) {
        this.smallLayout = smallLayout;
        return this;
    }

    /** Sets the minimum interval passed to the frequency check. */
    public void setMinInterval(int hours) {
        this.minInterval = hours;
    }
}
