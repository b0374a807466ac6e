package thesaurus.collocations.english.appfree.utils;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.ads.AdManager;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.data2.Rect;

/**
 * A Rect loaded from AdsStore holds the ad switches. Its fields are read as numbers, not as a
 * rectangle.
 */
public class AdsHelper {
    Context context;
    AdsStore settingsStore;
    Rect adSettings;
    AdManager adManager;
    public AdsHelper(Context context) {
        this.context = context;
        this.settingsStore=new AdsStore(context);
        this.adManager=new AdManager(context);
    }
    public  void showRewardedAd(){
        // The ad unit id comes from the ads_video_1 string resource.
        adManager.showRewardedAd(context.getResources().getString(R.string.ads_video_1), new AdManager.RewardListener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(context,"Close Ads", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onRewardEarned() {
                // Setting right and bottom to 0 makes showBannerAd skip loading, because it needs
                // bottom to equal 1.
                adSettings=settingsStore.loadAds();
                adSettings.setRight(0);
                adSettings.setBottom(0);
                settingsStore.saveAds(adSettings);
                Toast.makeText(context,"Disable Ads Success", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void showBannerAd(String ads,RelativeLayout layout,RelativeLayout view){
        adSettings=settingsStore.loadAds();
        // A banner loads only when top is at least 1 and bottom is exactly 1.
        if (adSettings.getTop()>=1){
            if (adSettings.getBottom()==1){
                adManager.loadBannerAd(ads, layout, view);
            }
        }
    }
}
