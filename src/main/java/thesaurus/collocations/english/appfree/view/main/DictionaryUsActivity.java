/*
 * Screen that lists entries fetched through MoreAppsApi under the "study" category. onCreate
 * inflates the layout, binds the views and applies the stored theme colour. It then shows the
 * progress bar with the list hidden while the fetch runs. On success the callback swaps their
 * visibility and attaches a DictionaryAdapter; on failure nothing changes on screen. A banner ad
 * is placed using the wrapper and content layouts, and the close button finishes the activity.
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
import thesaurus.collocations.english.appfree.adapter.DictionaryAdapter;
import thesaurus.collocations.english.appfree.data.MoreAppsApi;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.WordInfo;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;

public class DictionaryUsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    ImageView closeButton;
    ProgressBar progressBar;
    RecyclerView recyclerList;
    DictionaryAdapter adapter = null;
    RelativeLayout topBar;
    RelativeLayout wrapper;
    RelativeLayout contentLayout;


    /**
     * Must run after setContentView; otherwise findViewById returns null and the
     * setOnClickListener call fails.
     */
    private void initViews(){
        closeButton = (ImageView)findViewById(R.id.ivClose);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList = (RecyclerView)findViewById(R.id.recyclerList);
        topBar = (RelativeLayout)findViewById(R.id.rlTopBar);
        wrapper = (RelativeLayout)findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout)findViewById(R.id.rlContent);
        closeButton.setOnClickListener(this);
    }


    /**
     * Colours the top bar with the stored theme colour on every Android version. The status bar is
     * coloured only on API 21 and above, after enabling system bar background drawing and clearing
     * translucent status.
     */
    private void applyTheme(){
        String scheme = AppPreferences.getThemeColor(this);
        if(Build.VERSION.SDK_INT>=21){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(scheme));
        }
        topBar.setBackgroundColor(Color.parseColor(scheme));
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_us);
        initViews();
        // Must follow initViews because applyTheme uses topBar.
        applyTheme();
        // The progress bar stays visible and the list stays hidden until the fetch callback calls
        // showList.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);



        // The anonymous callback captures this activity and updates its views when the fetch
        // completes.
        MoreAppsApi.fetchMoreApps(this,"study", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                showList((ArrayList)data);
            }

            @Override
            public void onFailure(Object data) {
                handleError((ArrayList<WordInfo>)data);
            }

            // Does nothing on failure, so the progress bar keeps spinning and the list stays
            // hidden.
            public void handleError(ArrayList<WordInfo> data) {

            }

            public void showList(ArrayList<WordInfo> data) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The adapter field is replaced each time a list arrives; the elements are treated
                // as WordInfo.
                adapter = new DictionaryAdapter(DictionaryUsActivity.this, data);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(adapter);
            }
        });


        AdsHelper ads = new AdsHelper(this);
        // Uses the ads_1 string resource as the banner's ad identifier; wrapper and contentLayout
        // must already be bound by initViews.
        ads.showBannerAd(getResources().getString(R.string.ads_1), wrapper, contentLayout);

    }
}
