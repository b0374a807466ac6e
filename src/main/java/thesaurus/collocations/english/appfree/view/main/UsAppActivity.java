/*
 * Screen that lists other apps. onCreate binds the views, tints the bars from the stored theme
 * color, shows a spinner with the list hidden, then asks MoreAppsApi for the "study" list. On
 * success the callback swaps the spinner for the list and attaches an AppAdapter over the returned
 * WordInfo items; on failure nothing changes, so the spinner stays visible. A banner ad is
 * requested after the fetch starts.
 */
package thesaurus.collocations.english.appfree.view.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.AppAdapter;
import thesaurus.collocations.english.appfree.data.MoreAppsApi;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.WordInfo;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.AdsHelper;

public class UsAppActivity extends BaseAppCompatActivity implements View.OnClickListener {
    ImageView closeImage;
    ProgressBar progressBar;
    public RecyclerView appsList;
    AppAdapter appAdapter;
    RelativeLayout topBar;
    RelativeLayout wrapper,content;
    /**
     * Same coloring as the settings screen but without any label selection. topBar must already be
     * bound, so bindViews runs first.
     */
    private void applyStatusBarColor() {
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }

    private void bindViews() {
        closeImage = findViewById(R.id.ivClose);
        appsList = findViewById(R.id.recyclerList);
        progressBar = findViewById(R.id.progressBar);
        topBar = findViewById(R.id.rlTopBar);
        wrapper = findViewById(R.id.rlWrapper);
        content = findViewById(R.id.rlContent);
        closeImage.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_us_app);
        bindViews();
        applyStatusBarColor();
        // The list stays hidden until data arrives, so the user sees only the spinner while the
        // request runs.
        progressBar.setVisibility(View.VISIBLE);
        appsList.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        appsList.setLayoutManager(layoutManager);
        MoreAppsApi.fetchMoreApps(this, "study", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast checks only that data is an ArrayList; the WordInfo element type is not
                // verified at runtime.
                ArrayList<WordInfo> moreApps = (ArrayList<WordInfo>) data;
                showApps(moreApps);
            }

            @Override
            public void onFailure(Object data) {
                ArrayList<WordInfo> moreApps = (ArrayList<WordInfo>) data;
                hideApps(moreApps);
            }
            // Declared on the anonymous callback, so it is reachable only from onSuccess. It
            // reveals the list, hides the spinner and installs a new adapter each time it is
            // called.
            public void showApps(ArrayList<WordInfo> moreApps) {
                appsList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                appAdapter = new AppAdapter(UsAppActivity.this, moreApps);
                appsList.setItemAnimator(new DefaultItemAnimator());
                appsList.setAdapter(appAdapter);
            }
            // Empty, so a failure leaves the spinner showing and the list hidden.
            public void hideApps(ArrayList<WordInfo> moreApps) {
            }

        });
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapper,content);
    }
}
