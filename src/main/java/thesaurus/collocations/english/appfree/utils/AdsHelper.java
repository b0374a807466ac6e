package thesaurus.collocations.english.appfree.utils;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.ads.AdManager;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.data2.Rect;

/**
 * A Rect loaded from AdsStore holds the ad switches, the columns of the ads row.
 */
public class AdsHelper {
    Context context;
    AdsStore adsStore;
    Rect adSettings;
    AdManager adManager;
    public AdsHelper(Context context) {
        this.context = context;
        this.adsStore=new AdsStore(context);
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
                // Setting open_video and open_banner_footer to 0 makes showBannerAd skip loading,
                // because it needs open_banner_footer to equal 1.
                adSettings=adsStore.loadAds();
                adSettings.setOpenVideo(0);
                adSettings.setOpenBannerFooter(0);
                adsStore.saveAds(adSettings);
                Toast.makeText(context,"Disable Ads Success", Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void showBannerAd(String ads,RelativeLayout layout,RelativeLayout view){
        adSettings=adsStore.loadAds();
        // A banner loads only when open_app is at least 1 and open_banner_footer is exactly 1.
        if (adSettings.getOpenApp()>=1){
            if (adSettings.getOpenBannerFooter()==1){
                adManager.loadBannerAd(ads, layout, view);
            }
        }
    }
}
