/*
 * Adds a Facebook banner of fixed 50 dp height to the bottom of a RelativeLayout container and
 * reshapes a content layout around it. On load, the banner appears and the content keeps a bottom
 * margin of the banner's height; on error, the banner hides and the content fills its parent.
 */
package thesaurus.collocations.english.appfree.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAd {
    private Context context;

    public FacebookBannerAd(Context context) {
        this.context = context;
    }

    public void loadBannerAd(String adUnit, final RelativeLayout adContainer, final RelativeLayout contentLayout) {
        //Facebook Ad
        final AdView adView = new AdView(context, adUnit, AdSize.BANNER_HEIGHT_50);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(adParams);
        adContainer.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                adView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                contentLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                //Show AdView
                adView.setVisibility(View.VISIBLE);
                // The margin is 50 dp converted to pixels and truncated; for example, density
                // 2.625 gives 131.25, stored as 131 px.
                int dp = 50;
                float density = context.getResources().getDisplayMetrics().density;
                int pixel = (int) (dp * density);

                //Refresh layout params
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Fresh params drop any rule set earlier by AdManager, leaving only this margin to
                // keep the content clear of the banner.
                layoutParams.setMargins(0, 0, 0, pixel);
                contentLayout.setLayoutParams(layoutParams);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // The listener is attached before loadAd, so neither the loaded nor the error callback can
        // be missed.
        adView.setAdListener(adListener);
        adView.loadAd();
    }
}
