package thesaurus.collocations.english.appfree.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import thesaurus.collocations.english.appfree.R;

/**
 * Process-wide singleton. init must run before showAd; until then interstitialAd is null and
 * showAd always reports false.
 */
public class InterstitialManager {
    public static InterstitialManager instance;
    private InterstitialAd interstitialAd;
    private boolean showPending = false;
    private InterstitialCallback callback;

    /**
     * @return The instance to use.
     */
    public static InterstitialManager getInstance() {
        // Lazy creation is unsynchronized, so this should be called from a single thread.
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    private boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Load a new interstitial if needed. The action will be performed only if there is not already
     * a perloading interstitial ad load operation in-flight and the current ad is not ready to be
     * shown.
     */
    private void loadAdIfNeeded() {
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Preload interstitial ads so they will be ready to show when {@link #showAd(Context,
     * InterstitialCallback)} is called.
     *
     * @param context The current context.
     */
    public void init(Context context) {
        // The SDK is initialized with the app id before the first interstitial is created.
        MobileAds.initialize(context, context.getResources().getString(R.string.ads_id));

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.ads_fullsreen_1));
        interstitialAd.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // retry loading only once after a failure
                        if (!showPending) {
                            // showPending goes back to false only in showAd, so repeated load
                            // failures get a single retry until an ad is shown.
                            showPending = true;
                            loadAdIfNeeded();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Reports success to the most recent showAd caller, then preloads the next
                        // ad.
                        if (callback != null) {
                            callback.onShowResult(true);
                        }
                        loadAdIfNeeded();
                    }
                });
        loadAdIfNeeded();
    }

    /**
     * Shows an interstitial ad. If the interstitial isn't ready yet, the callback receives false and
     * the ad will be loaded in the background.
     *
     * @param context The current context.
     * @param callback A callback to trigger after logic.
     */
    public void showAd(Context context, InterstitialCallback callback) {
        if (isAdLoaded()) {
            showPending = false;
            this.callback = callback;
            // Only the latest callback is kept, so an earlier caller whose ad is still showing is
            // not notified.
            interstitialAd.show();
        } else {
            loadAdIfNeeded();
            // callback must not be null; it is called synchronously with false.
            callback.onShowResult(false);
        }
    }

    /**
     * A function to call when the InterstitialCallback has finished logic.
     */
    public interface InterstitialCallback {
        /**
         * Logic to perform after the interstitial attempt.
         *
         * @param isInterstitialSuccessful {@code true} when a shown ad has been closed, {@code false}
         * when no ad was ready to be shown.
         */
        void onShowResult(boolean isInterstitialSuccessful);
    }
}
