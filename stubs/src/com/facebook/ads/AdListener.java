// Stand-in for Facebook Audience Network (not served): only the members the app calls; nothing is drawn or fetched.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
