/*
 * Shows an app-open full-screen ad each time the whole app comes to the foreground. The
 * constructor registers for activity callbacks, which track the activity to show on, and for
 * process lifecycle events, whose ON_START calls showAdIfAvailable. A loaded ad is kept with its
 * load time and counts as usable for four hours. If none is usable, a new load starts; after an ad
 * is dismissed, it is dropped and another is loaded. isLoadingAd keeps at most one request in
 * flight through loadAd.
 */
package thesaurus.collocations.english.appfree.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.utils.App;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private final App app;
    /**
     * Set on each activity start and resume and cleared when any activity is destroyed; show uses
     * whatever value it holds at that moment.
     */
    private Activity currentActivity;

    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    /**
     * Milliseconds since the epoch when the current ad finished loading; 0 until the first load
     * succeeds.
     */
    private long loadTime = 0;

    public AppOpenManager(App myApplication) {
        this.app = myApplication;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Storing the ad and its time together starts the four-hour validity
                        // window used by isAdAvailable.
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = (new Date()).getTime();
                        Log.d("AppOpenManager", "OKOK22");
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                    }
                };
    }

    /**
     * n is an age limit in hours: with n = 4, an ad loaded at time T stays valid while now minus T
     * is under 14,400,000 ms.
     */
    private boolean isLoadTimeValid(long n) {
        long n2 = new Date().getTime() - this.loadTime;
        return n2 < n * 3600000L;
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd() {
        // Nothing is fetched while a fresh ad is held or a request is pending; the flag is cleared
        // again by either load callback.
        if (this.isAdAvailable()) return;
        if (this.isLoadingAd) return;
        Log.d("AppOpenManager", "FETCH");
        this.isLoadingAd = true;
        AdRequest adRequest = this.createAdRequest();
        AppOpenAd.load(this.app, this.app.getResources().getString(R.string.ads_open_app), adRequest, 1, this.loadCallback);
    }

    public boolean isAdAvailable() {
        return this.appOpenAd != null && this.isLoadTimeValid(4L);
    }

    public void showAdIfAvailable() {
        // isShowingAd is set by onAdShowedFullScreenContent() below and cleared by onAdDismissedFullScreenContent(), so a second foreground event does
        // not show another ad on top.
        if (!this.isShowingAd && this.isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Each ad is shown once: it is dropped on dismissal, and a replacement load
                    // starts straight away.
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }
            };
            this.appOpenAd.show(this.currentActivity, fullScreenContentCallback);
            return;
        }
        Log.d("AppOpenManager", "Can not show ad.");
        this.loadAd();
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        this.currentActivity = null;
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "OKOK");
        this.showAdIfAvailable();
    }

}
