// Stand-in for Google Mobile Ads (not served): only the members the app calls; nothing is drawn or fetched.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
