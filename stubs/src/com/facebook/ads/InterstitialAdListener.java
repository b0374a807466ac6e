// Stand-in for Facebook Audience Network (not served): only the members the app calls; nothing is drawn or fetched.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
