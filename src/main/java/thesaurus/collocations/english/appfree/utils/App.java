/*
 * Application subclass that sets up process-wide services when the app starts. It keeps a static
 * reference to itself, starts the Mobile Ads SDK, builds an AppOpenManager and initialises the ads
 * settings. It also owns one lazily built Volley request queue for network calls.
 */
package thesaurus.collocations.english.appfree.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import thesaurus.collocations.english.appfree.ads.AppOpenManager;
import thesaurus.collocations.english.appfree.data.AdsStore;

public class App extends Application {
    public static final String TAG = "App";
    private RequestQueue requestQueue;
    private static AppOpenManager appOpenManager;

    private static App instance;
    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return instance;
    }
    public <T> void addToRequestQueue(Request<T> req) {
        // The shared tag lets the queue's cancelAll(TAG) drop all such requests at once.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built on first use with the application context, then reused.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
        // Creates the ads row (ads on) on first start and counts app opens.
        new AdsStore(this).initAds();
    }

}
