// Stand-in for Google Mobile Ads (not served): only the members the app calls; nothing is drawn or fetched.
// Reports loaded on the main looper; show() plays through: opened, started, completed, reward, closed.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        // The reward given has no type or amount, unlike a real RewardItem.
        listener.onRewarded(new RewardItem() { });
        listener.onRewardedVideoAdClosed();
    }
}
