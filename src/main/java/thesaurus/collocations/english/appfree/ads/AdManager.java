/*
 * Places ad banners at the bottom of a RelativeLayout container and shows rewarded video ads.
 * loadBannerAd adds a hidden AdMob banner; once it loads, it is shown and the content is laid out
 * above it. If it fails, the content is set to fill the container and a Facebook banner is tried
 * in the same container instead. showRewardedAd loads a rewarded video, shows it as soon as it is
 * ready and reports the reward and the closing to a RewardListener.
 */
package thesaurus.collocations.english.appfree.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import thesaurus.collocations.english.appfree.R;

public class AdManager {
    private Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    public void loadBannerAd(String unitId, final RelativeLayout adContainer, final RelativeLayout contentLayout) {
        final AdView adView = new AdView(context);
        // The fixed id lets the content layout's ABOVE rule refer to this view once the ad loads.
        adView.setId(R.id.adView);
        // The banner stays hidden until onAdLoaded, so no empty slot takes space while the request
        // is pending.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.SMART_BANNER);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(adParams);
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // New params without rules replace any earlier ABOVE rule, so the content
                    // fills its parent again.
                    contentLayout.setLayoutParams(layoutParams);

                    //Facebook Ad
                    FacebookBannerAd fbAd = new FacebookBannerAd(context);
                    String fbUnit = context.getResources().getString(R.string.ads_fb_1);
                    fbAd.loadBannerAd(fbUnit, adContainer, contentLayout);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // ABOVE only works between children of the same RelativeLayout, so
                    // contentLayout must share adContainer as its parent for the content to end
                    // where the banner begins.
                    layoutParams.addRule(RelativeLayout.ABOVE, adView.getId());
                    contentLayout.setLayoutParams(layoutParams);
                }
            });
        }

    public void showRewardedAd(String adUnit, final RewardListener listener) {
        final RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adUnit, adRequest);

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The ad is shown straight after loading, with isLoaded checked again just before
                // show.
                if (rewardedAd.isLoaded()) rewardedAd.show();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward is reported separately from onAdClosed in onRewardedVideoAdClosed(), so callers should
                // not treat one as implying the other.
                listener.onRewardEarned();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A load failure only shows a toast; neither RewardListener method is called in
                // that case.
                Toast.makeText(context, "Device no support!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoAdOpened() { }

            @Override
            public void onRewardedVideoStarted() { }

            @Override
            public void onRewardedVideoAdLeftApplication() { }

            @Override
            public void onRewardedVideoCompleted() { }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onAdClosed();
            }
        });
    }

    public static abstract class RewardListener {
        public abstract void onAdClosed();
        public abstract void onRewardEarned();
    }
}
