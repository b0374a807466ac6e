/*
 * Shows the bundled help page in a WebView below a banner ad; the close button finishes the
 * activity. It extends AppCompatActivity directly, so it does not run the token fetch or keyboard
 * handling of BaseAppCompatActivity.
 */
package thesaurus.collocations.english.appfree.view.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.utils.AdsHelper;

public class RulesActivity extends AppCompatActivity {

    WebView webView;
    ImageView closeButton;
    RelativeLayout wrapper;
    RelativeLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        wrapper = (RelativeLayout)findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout)findViewById(R.id.rlContent);


        AdsHelper ads = new AdsHelper(this);
        // Uses the ads_2 string resource as the banner's identifier; wrapper and contentLayout
        // must be bound before this call.
        ads.showBannerAd(getResources().getString(R.string.ads_2), wrapper, contentLayout);

        webView = (WebView)findViewById(R.id.webview);
        closeButton = (ImageView)findViewById(R.id.ivClose);

        // Loads help/help.html from the app's assets folder, so no network access is needed.
        webView.loadUrl("file:///android_asset/help/help.html");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
