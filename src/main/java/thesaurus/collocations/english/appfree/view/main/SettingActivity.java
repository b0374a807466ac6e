/*
 * Settings screen that binds its views in onCreate, colors the status bar and top bar from the
 * stored theme, and restores the two switches from AppPreferences. Every tap lands in onClick,
 * which dispatches on the view id. Some rows open other screens or external links, the theme rows
 * store a new color and repaint, and the clear rows start a confirmation screen whose answer comes
 * back to onActivityResult under request code 456. Switch changes are written straight to
 * AppPreferences. The disable-ads row plays a rewarded video whose reward zeroes two flags in the
 * stored ad settings.
 */
package thesaurus.collocations.english.appfree.view.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.ads.AdManager;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.data.RemoteContentService;
import thesaurus.collocations.english.appfree.data2.Rect;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;
import thesaurus.collocations.english.appfree.view.popup.ConfirmNotification2Activity;

/**
 * Acts as the single click and checked-change listener for its own views, so every handler
 * branches on the view id rather than using separate listener objects.
 */
public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These four strings travel as the TYPE extra to the confirmation screen and are expected back
     * unchanged in the result, where onActivityResult compares them with equals to pick the
     * action.
     */
    public static String resetFavoritesType = "RESET_FAVORITES";
    public static String resetHistoryType = "RESET_HISTORY";
    public static String downloadDbType = "DOWNLOAD_DB";
    public static String donateType = "DONATE";
    RelativeLayout topBar;
    RelativeLayout wrapper;
    RelativeLayout content;
    ImageView closeImage;
    RelativeLayout removeAdsView, disableAdsView;
    // The views
    RelativeLayout clearFavouriteView, clearHistoryView;
    RelativeLayout rulesView;
    RelativeLayout tellFriendsView, usAppView, fanpageView;

    RelativeLayout rateBox;
    Button rateCancelButton;
    Button rateOkButton;
    RelativeLayout aboutWebsiteView;
    // dictionary
    RelativeLayout dictionaryView;
    RelativeLayout popupDictView;
    RelativeLayout dict1View, dict2View;
    TextView dictionaryText;
    // theme
    TextView blueText, greenText, redText;
    Switch tabSwitch, notificationsSwitch;
    RelativeLayout downloadView;
    ProgressBar progressBar;
    /**
     * Holds the ad settings loaded from adsStore at reward time; it is reloaded on each reward
     * rather than kept in sync.
     */
    Rect adSettings;
    /**
     * This field and adsStore stay null until onCreate assigns them, and disableAds uses both.
     */
    AdManager interstitialAdManager = null;
    AdsStore adsStore = null;
    RemoteContentService userDataManager;
    AdsHelper bannerAdHelper;

    /**
     * Maps the three names passed from onClick to hex strings, stores the hex value, then
     * repaints. A name other than blue, green or red would store an empty string, and the
     * Color.parseColor call in updateThemeColor throws IllegalArgumentException on that.
     */
    private void setThemeColor(String color) {
        String colorString = "";
        if (color.equals("blue"))
            colorString = "#025197";
        else if (color.equals("green"))
            colorString = "#03AE9E";
        else if (color.equals("red"))
            colorString = "#B80E1D";
        AppPreferences.setThemeColor(this, colorString);
        updateThemeColor();
    }

    /**
     * Reads the stored hex color back rather than taking it as an argument, so it serves both the
     * first paint in onCreate and the repaints after setThemeColor. It needs bindViews to have run
     * first, because it touches topBar and the three color labels.
     */
    private void updateThemeColor() {
        String color = AppPreferences.getThemeColor(this);
        // The window status bar color API exists only from Lollipop on, so older devices get only
        // the top bar tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));

        // Mark the selected color
        if (color.equals("#025197")) {
            blueText.setSelected(true);
            greenText.setSelected(false);
            redText.setSelected(false);
        } else if (color.equals("#03AE9E")) {
            blueText.setSelected(false);
            greenText.setSelected(true);
            redText.setSelected(false);
        } else if (color.equals("#B80E1D")) {
            blueText.setSelected(false);
            greenText.setSelected(false);
            redText.setSelected(true);
        }
    }

    /**
     * Looks up every view from activity_setting, so it must follow setContentView, and then
     * registers this activity as the listener for each clickable row and both switches.
     */
    private void bindViews() {
        wrapper = findViewById(R.id.rlWrapper);
        content = findViewById(R.id.rlContent);
        closeImage = findViewById(R.id.ivClose);


        removeAdsView = findViewById(R.id.rlRemoveAds);
        disableAdsView = findViewById(R.id.rlDisableAdsView);
        clearFavouriteView = findViewById(R.id.rlClearFavourite);
        clearHistoryView = findViewById(R.id.rlClearHistory);
        rulesView = findViewById(R.id.rlRules);
        tellFriendsView = findViewById(R.id.rlTellFiends);
        usAppView = findViewById(R.id.rlUsApp);
        fanpageView = findViewById(R.id.rlFanpage);
        rateBox = findViewById(R.id.rlBoxRate);
        rateCancelButton = findViewById(R.id.btnRateCancel);
        rateOkButton = findViewById(R.id.btnRateOk);
        aboutWebsiteView = findViewById(R.id.rlAboutWebsite);
        dictionaryView = findViewById(R.id.rlDictionary);
        popupDictView = findViewById(R.id.rlPopupDict);
        dict1View = findViewById(R.id.rlDict1);
        dict2View = findViewById(R.id.rlDict2);
        dictionaryText = findViewById(R.id.tvDictionary);
        blueText = findViewById(R.id.tvBlue);
        greenText = findViewById(R.id.tvGreen);
        redText = findViewById(R.id.tvRed);
        topBar = findViewById(R.id.rlTopBar);
        tabSwitch = findViewById(R.id.SwitchTab);
        notificationsSwitch = findViewById(R.id.SwitchNotifications);
        downloadView = findViewById(R.id.rlDownload);
        progressBar = findViewById(R.id.progress);

        usAppView.setVisibility(View.GONE);


        // Add listener
        closeImage.setOnClickListener(this);
        removeAdsView.setOnClickListener(this);
        disableAdsView.setOnClickListener(this);
        clearFavouriteView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        rulesView.setOnClickListener(this);
        tellFriendsView.setOnClickListener(this);
        usAppView.setOnClickListener(this);
        fanpageView.setOnClickListener(this);
        rateCancelButton.setOnClickListener(this);
        rateOkButton.setOnClickListener(this);
        aboutWebsiteView.setOnClickListener(this);
        dictionaryView.setOnClickListener(this);
        popupDictView.setOnClickListener(this);
        dict1View.setOnClickListener(this);
        dict2View.setOnClickListener(this);
        blueText.setOnClickListener(this);
        greenText.setOnClickListener(this);
        redText.setOnClickListener(this);
        tabSwitch.setOnCheckedChangeListener(this);
        notificationsSwitch.setOnCheckedChangeListener(this);
        downloadView.setOnClickListener(this);
    }

    /**
     * Starts the confirmation screen with the favorites type tag. Both confirm methods share
     * request code 456, so the TYPE extra echoed back is what tells onActivityResult which reset
     * to run.
     */
    private void confirmResetFavorites() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove your favorites ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", resetFavoritesType);
        startActivityForResult(intent, 456);
    }

    private void confirmResetHistory() {
        Intent intent = new Intent(this, ConfirmNotification2Activity.class);
        intent.putExtra("TITLE", "Warning");
        intent.putExtra("DESCRIPTION", "Are you sure you want remove your history ?");
        intent.putExtra("BTN_OK", "Remove");
        intent.putExtra("TYPE", resetHistoryType);
        startActivityForResult(intent, 456);
    }

    /**
     * One toggle serves both the dictionary row and the popup itself, so tapping either one opens
     * or closes the popup.
     */
    private void toggleDictionaryPopup() {
        if (popupDictView.getVisibility() == View.VISIBLE)
            popupDictView.setVisibility(View.GONE);
        else
            popupDictView.setVisibility(View.VISIBLE);
    }


    private void downloadDatabase() {
    }

    /**
     * Requests the rewarded video named by ads_video_1. On reward it reloads the stored ad
     * settings, sets the banner-footer and video flags to 0 and saves them back; on close it only
     * shows a toast. Both callbacks hide the progress bar that onClick showed before calling here.
     */
    private void disableAds()  {
        interstitialAdManager.showRewardedAd(getResources().getString(R.string.ads_video_1), new AdManager.RewardListener() {
            @Override
            public void onRewardEarned() {
                progressBar.setVisibility(View.GONE);
                adSettings = adsStore.loadAds();
                adSettings.setOpenBannerFooter(0);
                adSettings.setOpenVideo(0);
                adsStore.saveAds(adSettings);
                Toast.makeText(SettingActivity.this, "Disable Ads Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(SettingActivity.this, "Close Ads", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the confirmation screen are handled. Nothing runs unless STATUS is
        // "OK", and the action is chosen by comparing TYPE with the type constants; for example,
        // TYPE RESET_HISTORY with STATUS OK calls initDictionaryTables. A null data intent or a
        // missing extra throws inside the try and is only printed, so no table is touched.
        if (requestCode == 456) {
            try {
                String type = data.getStringExtra("TYPE");
                String status = data.getStringExtra("STATUS");
                if (status.equals("OK")) {
                    if (type.equals(resetFavoritesType)) {
                        userDataManager.refreshDictionaryTables();
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(resetHistoryType)) {
                        userDataManager.initDictionaryTables();
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    }
                    else if (type.equals(downloadDbType)) {

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Persists each switch as soon as it flips. onCreate calls setChecked with the stored
        // values after the listener is attached, so a restored state that differs from the layout
        // default also passes through here and writes the same value back.
        int id = compoundButton.getId();
        if (id == R.id.SwitchTab)
            AppPreferences.setTabType(this, b);
        else if (id == R.id.SwitchNotifications)
            AppPreferences.setNotificationsSwitch(this, b);
    }

    @Override
    public void onClick(View view) {
        Intent i;
        // Branches on the view id in an if-else chain; ids that are not listed fall through and do
        // nothing.
        int id = view.getId();
        if (id == R.id.ivClose)
            finish();
        else if (id == R.id.btnRateCancel)
            rateBox.setVisibility(View.GONE);
        else if (id == R.id.btnRateOk) {
            // Opens the store listing for this app's package through ACTION_VIEW.
            Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=thesaurus.collocations.english.appfree"));
            startActivity(goToMarket);
        } else if (id == R.id.rlRemoveAds) {

        }
        else if (id == R.id.rlClearFavourite)
            confirmResetFavorites();
        else if (id == R.id.rlClearHistory)
            confirmResetHistory();
        else if (id == R.id.rlUsApp) {

            i = new Intent(this, UsAppActivity.class);
            startActivity(i);


        }

        else if (id == R.id.rlTellFiends) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=thesaurus.collocations.english.appfree");
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "");
            startActivity(shareIntent);
        } else if (id == R.id.rlFanpage) {
            try {
                // getPackageInfo throws when the named app is not installed, which makes the catch
                // branch use the web address instead of the app's page link.
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000000"));
            } catch (Exception e) {
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/sampledict"));
            }
            startActivity(i);
        } else if (id == R.id.rlAboutWebsite) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sampledict.example"));
            startActivity(i);
        } else if (id == R.id.rlRules) {
            i = new Intent(this, RulesActivity.class);
            startActivity(i);
        } else if (id == R.id.rlDisableAdsView) {
            // The progress bar shown here is hidden by the reward or close callback in disableAds,
            // which requests the one rewarded video.
            progressBar.setVisibility(View.VISIBLE);
            disableAds();
        } else if (id == R.id.rlDictionary || id == R.id.rlPopupDict)
            toggleDictionaryPopup();
        else if (id == R.id.rlDict1)
            dictionaryText.setText(getResources().getString(R.string.dict_11));
        else if (id == R.id.rlDict2)
            dictionaryText.setText(getResources().getString(R.string.dict_22));
        else if (id == R.id.tvBlue)
            setThemeColor("blue");
        else if (id == R.id.tvGreen)
            setThemeColor("green");
        else if (id == R.id.tvRed)
            setThemeColor("red");
        else if (id == R.id.rlDownload)
            downloadDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: setContentView must come before bindViews, and bindViews before
        // updateThemeColor and the setChecked calls, since both use the bound views.
        setContentView(R.layout.activity_setting);
        bindViews();
        updateThemeColor();
        interstitialAdManager = new AdManager(this);
        adsStore = new AdsStore(this);

        // Load settings
        tabSwitch.setChecked(AppPreferences.getTabType(this));
        notificationsSwitch.setChecked(AppPreferences.getNotificationsSwitch(this));
        userDataManager = new RemoteContentService(this);
        bannerAdHelper = new AdsHelper(this);
        bannerAdHelper.showBannerAd(getResources().getString(R.string.ads_2), wrapper,content);

    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
