package thesaurus.collocations.english.appfree.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import thesaurus.collocations.english.appfree.R;

/**
 * Singleton over the Facebook interstitial; init must run first, otherwise showAd always reports a
 * skip.
 */
public class FacebookInterstitialManager {
    public static FacebookInterstitialManager instance;
    private InterstitialAd interstitialAd;
    private boolean showPending = false;
    private FacebookInterstitialCallback callback;

    /**
     * @return The instance to use.
     */
    public static FacebookInterstitialManager getInstance() {
        if (instance == null) {
            instance = new FacebookInterstitialManager();
        }
        return instance;
    }

    private boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * Load a new interstitial if needed. The action will be performed only if the current ad is not
     * ready to be shown.
     */
    private void loadAdIfNeeded() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Preload interstitial ads so they will be ready to show when {@link #showAd(Context,
     * FacebookInterstitialCallback)} is called.
     *
     * @param context The current context.
     */
    public void init(Context context) {
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.ads_fb_fullsreen_1));
        // All listener methods are empty, so a failed load is not retried and a dismissal triggers
        // no reload. A new request starts only when showAd finds no ad loaded.
        interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });
        loadAdIfNeeded();
    }

    /**
     * Shows an interstitial ad. If the interstitial isn't ready yet, the callback is notified and
     * the ad will be loaded in the background.
     *
     * @param context The current context.
     * @param callback A callback to trigger after logic.
     */
    public void showAd(Context context, FacebookInterstitialCallback callback) {
        if (isAdLoaded()) {
            showPending = false;
            // The callback interface has only onAdSkipped, so a caller whose ad is actually shown
            // gets no call.
            this.callback = callback;
            interstitialAd.show();
        } else {
            loadAdIfNeeded();
            // callback must not be null; it is called synchronously.
            callback.onAdSkipped();
        }
    }

    /**
     * A function to call when the FacebookInterstitialCallback has finished logic.
     */
    public interface FacebookInterstitialCallback {
        /**
         * Called when no ad was ready and none is shown.
         */
         void onAdSkipped();
    }
}
