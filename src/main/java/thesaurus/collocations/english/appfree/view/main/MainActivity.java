/*
 * Runs the main search screen. It binds views, restores the search type, match mode and home
 * section from AppPreferences, and loads the home HTML plus a "top" list for the active type.
 * Typing sends the query to one of three presenters chosen by the stored search type, and each
 * presenter reports back through onItemsLoaded, onSensesLoaded or onPhrasesLoaded, which build a
 * new adapter and open a detail screen on click. Static views and presenters let refreshTopWords,
 * switchType and applyThemeColor be called from other screens, so those calls need onCreate to
 * have built the presenters and run bindViews first. onVersionLoaded can store a package name that
 * makes every later result click open RedirectStoreActivity instead.
 */
package thesaurus.collocations.english.appfree.view.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.SearchCollocationAdapter;
import thesaurus.collocations.english.appfree.adapter.ThesaurusAdapter;
import thesaurus.collocations.english.appfree.adapter.WordAdapter;
import thesaurus.collocations.english.appfree.ads.FacebookInterstitialManager;
import thesaurus.collocations.english.appfree.ads.InterstitialManager;
import thesaurus.collocations.english.appfree.billing.BillingManager;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.data.RemoteContentService;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.data2.Rect;
import thesaurus.collocations.english.appfree.presenter.MainCollocationPresenter;
import thesaurus.collocations.english.appfree.presenter.MainDefinitionPresenter;
import thesaurus.collocations.english.appfree.presenter.MainPresenter;
import thesaurus.collocations.english.appfree.presenter.MainWordPresenter;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;
import thesaurus.collocations.english.appfree.utils.KeyboardUtils;
import thesaurus.collocations.english.appfree.view.collocations.CollocationsDetailActivity;
import thesaurus.collocations.english.appfree.view.menu.MenuLeftDrawerFragment;
import thesaurus.collocations.english.appfree.view.popup.ConfirmNotification2Activity;
import thesaurus.collocations.english.appfree.view.thesaurus.ThesaurusDetailActivity;

public class MainActivity extends BaseAppCompatActivity implements TextWatcher, View.OnClickListener,
        OnItemsLoadedListener, ColorPickListener, OnPhrasesLoadedListener, OnSensesLoadedListener {

    /**
     * Assigned in bindViews and used by the menu icon to open the drawer; onBackPressed looks the
     * drawer up again by id instead of using this field.
     */
    DrawerLayout drawerLayout = null;
    private RelativeLayout wrapperLayout, contentLayout, boxSearchLayout, resultLayout, homeLayout;
    private RelativeLayout boxType3Layout, boxType4Layout, guideLayout;
    private TextView notificationText;
    private ProgressBar progressBar, homeProgressBar;
    private RecyclerView listRecycler, guideRecycler;
    private EditText searchEditText;
    private ImageView menuIcon, closeSearchIcon, settingIcon;
    private ImageView boxType1Icon, boxType2Icon, boxType3Icon, boxType4Icon;
    private ImageView prevHomeIcon, nextHomeIcon;
    private RelativeLayout boxType1Layout, boxType2Layout;
    private TextView boxType1Text, boxType2Text, boxType3Text, dateHomeText;

    /**
     * Static so the static refreshTopWords can relabel them from any Activity; they hold the views
     * of the most recent bindViews call, and stay null until it has run.
     */
    public static TextView titleWordText, typeSearchText, switchLangText;
    private WebView homeWebView;
    /**
     * Static target of applyThemeColor and onResume, which paint its background with the theme
     * color; it must be bound before either is called.
     */
    public static RelativeLayout wrapSearchLayout;

    /**
     * Cached copy of the stored search type, re-read from AppPreferences at the start of
     * refreshTopWords and afterTextChanged rather than trusted between calls.
     */
    static String currentType = "";

    /**
     * The three presenters are static so refreshTopWords can reach them without an instance;
     * onCreate replaces them each time the activity is created, and they stay null until then.
     */
    private static MainWordPresenter thesaurusRepo;
    private static MainPresenter collocationsRepo;
    private static MainCollocationPresenter britishRepo;
    /**
     * Ad flags loaded from AdsStore in onCreate; bindViews reads getOpenBannerFooter from it, so
     * it must be loaded before bindViews runs.
     */
    Rect adSettings = null;
    AdsStore adsStore = null;
    RemoteContentService htmlRepo = null;
    private MainDefinitionPresenter versionRepo = null;
    ThesaurusAdapter thesaurusAdapter = null;
    SearchCollocationAdapter collocationsAdapter = null;
    WordAdapter britishAdapter = null;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is true leaves the activity.
     */
    boolean backPressedOnce = false;
    BillingManager purchaseHelper = null;
    Toolbar toolbar;

    /**
     * Reads the stored search type, sets the theme color and the two labels for it, then asks that
     * type's presenter for its "top" list with an empty query and the current match mode. On
     * success the presenter's show method is called, which is expected to come back through one of
     * the activity's loaded callbacks. The "dictionary" type only sets labels: it keeps the
     * previous theme color and starts no list request. An unknown type changes nothing.
     */
    public static void refreshTopWords(Activity activity) {
        currentType = AppPreferences.getSearchType(activity);
        if (currentType.equals("dictionary")) {
            typeSearchText.setText("Dictionary");
            switchLangText.setText("English Dictionary");
        } else if (currentType.equals("collocations")) {
            // Each branch applies the theme first; applyThemeColor also saves the color, so
            // onResume later restores the same one.
            applyThemeColor(activity, "#03AE9E");
            typeSearchText.setText("Collocations");
            switchLangText.setText("Collocations");
        } else if (currentType.equals("thesaurus")) {
            applyThemeColor(activity, "#025197");
            typeSearchText.setText("Thesaurus Of American");
            switchLangText.setText("Thesaurus Of American");
        } else if (currentType.equals("thesaurus_b")) {
            applyThemeColor(activity, "#B80E1D");
            typeSearchText.setText("Thesaurus");
            switchLangText.setText("Thesaurus");
        }

        // The query is empty and the mode is "top", in contrast to afterTextChanged, which passes
        // the typed text with mode "search".
        if (currentType.equals("thesaurus")) {
            thesaurusRepo.searchWords("", "top", AppPreferences.getTypeStatus(activity),
                    new ResultCallback<ArrayList<Book>>() {
                        @Override
                        public void onSuccess(ArrayList<Book> res) {
                            thesaurusRepo.showWords(res);
                        }

                        // A failed request leaves whatever list is already on screen untouched.
                        @Override
                        public void onFailure(ArrayList<Book> res) {
                            // do nothing
                        }
                    });
        } else if (currentType.equals("collocations")) {
            collocationsRepo.searchCollocations("", "top", AppPreferences.getTypeStatus(activity),
                    new ResultCallback<ArrayList<Collocation>>() {
                        @Override
                        public void onSuccess(ArrayList<Collocation> res) {
                            collocationsRepo.showCollocations(res);
                        }

                        @Override
                        public void onFailure(ArrayList<Collocation> res) {
                            // do nothing
                        }
                    });
        } else if (currentType.equals("thesaurus_b")) {
            britishRepo.searchWords("", "top", AppPreferences.getTypeStatus(activity),
                    new ResultCallback<ArrayList<Collocation2>>() {
                        @Override
                        public void onSuccess(ArrayList<Collocation2> res) {
                            britishRepo.showWords(res);
                        }

                        @Override
                        public void onFailure(ArrayList<Collocation2> res) {
                            // do nothing
                        }
                    });
        }
    }

    /**
     * Saves the new type before refreshing, because refreshTopWords reads the type back from
     * AppPreferences rather than taking it as an argument.
     */
    public static void switchType(Activity activity, String type) {
        AppPreferences.setSearchType(activity, type);
        MainActivity.refreshTopWords(activity);
    }

    /**
     * On API 21 and later the window must draw its own system bar background and drop the
     * translucent status flag, or setStatusBarColor has no visible effect. The search bar is
     * recolored on every API level, and the color string is stored so onResume can reapply it.
     * Color.parseColor throws IllegalArgumentException for a string it can't parse, so callers
     * pass "#RRGGBB" values.
     */
    public static void applyThemeColor(Activity activity, String themeColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        wrapSearchLayout.setBackgroundColor(Color.parseColor(themeColor));
        AppPreferences.setThemeColor(activity, themeColor);
    }

    /**
     * Toggles one of the two home panels and keeps them mutually exclusive. Tapping a panel that
     * is already selected hides it and stores "topword"; tapping an unselected one shows it,
     * deselects the other and stores its own name. Example: with the guide shown, tapping
     * "wordday" hides the guide, finds boxType3Icon unselected, shows homeLayout and stores
     * "wordday". The result list's visibility is not changed here.
     */
    private void toggleHomeSection(String selected) {
        if (selected.equals("guide")) {
            // This early write is always overwritten by one of the two branches below, which
            // decide between "topword" and "guide".
            AppPreferences.setHomeType(this, "guide");
            boxType3Icon.setSelected(false);
            homeLayout.setVisibility(View.GONE);

            // The icon's selected state is the toggle state; it is read before being flipped, so
            // it reflects the panel shown before the tap.
            if (boxType4Icon.isSelected()) {
                AppPreferences.setHomeType(this, "topword");
                guideLayout.setVisibility(View.GONE);
                boxType4Icon.setSelected(false);
            } else {
                AppPreferences.setHomeType(this, "guide");
                boxType4Icon.setSelected(true);
                guideLayout.setVisibility(View.VISIBLE);
            }
        } else if (selected.equals("wordday")) {
            boxType4Icon.setSelected(false);
            guideLayout.setVisibility(View.GONE);

            if (boxType3Icon.isSelected()) {
                AppPreferences.setHomeType(this, "topword");
                homeLayout.setVisibility(View.GONE);
                boxType3Icon.setSelected(false);
            } else {

                AppPreferences.setHomeType(this, "wordday");
                homeLayout.setVisibility(View.VISIBLE);
                boxType3Icon.setSelected(true);
            }
        }
    }

    /**
     * Looks up every view from activity_main, assigns the static views shared with the static
     * helpers, and registers this activity as text watcher and click listener. It needs adSettings
     * to be loaded already, and it must run before refreshTopWords, applyThemeColor or onResume
     * touch the static views.
     */
    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        searchEditText = (EditText) findViewById(R.id.etValueSearch);
        boxSearchLayout = (RelativeLayout) findViewById(R.id.rlBoxSearch);

        // Called before the layout's remaining views are looked up so the search box does not
        // start with the soft keyboard open.
        KeyboardUtils.hideKeyboard(this, searchEditText);

        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listRecycler = (RecyclerView) findViewById(R.id.recyclerList);
        closeSearchIcon = (ImageView) findViewById(R.id.ivCloseEditSearch);
        resultLayout = (RelativeLayout) findViewById(R.id.rlResult);
        settingIcon = (ImageView) findViewById(R.id.ivSetting);
        boxType1Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType1);
        boxType2Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType2);

        boxType1Text = (TextView) findViewById(R.id.tvBoxType1);
        boxType2Text = (TextView) findViewById(R.id.tvBoxType2);
        titleWordText = (TextView) findViewById(R.id.tvTitleWord);
        wrapSearchLayout = (RelativeLayout) findViewById(R.id.rlWrapSearch);

        homeLayout = (RelativeLayout) findViewById(R.id.rlHome);
        homeWebView = (WebView) findViewById(R.id.webviewHome);
        homeProgressBar = (ProgressBar) findViewById(R.id.progressBarHome);

        boxType3Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType3);

        boxType1Icon = (ImageView) findViewById(R.id.ivBoxType1);
        boxType2Icon = (ImageView) findViewById(R.id.ivBoxType2);
        boxType3Icon = (ImageView) findViewById(R.id.ivBoxType3);

        boxType3Text = (TextView) findViewById(R.id.tvBoxType3);
        typeSearchText = (TextView) findViewById(R.id.tvTypeSearch);
        switchLangText = (TextView) findViewById(R.id.tvSwitchLang);

        boxType4Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType4);

        boxType4Icon = (ImageView) findViewById(R.id.ivBoxType4);
        guideLayout = (RelativeLayout) findViewById(R.id.rlGuide);
        guideRecycler = (RecyclerView) findViewById(R.id.recyclerGuide);

        dateHomeText = (TextView) findViewById(R.id.tvDateHome);
        prevHomeIcon = (ImageView) findViewById(R.id.ivPrevHome);
        nextHomeIcon = (ImageView) findViewById(R.id.ivNextHome);

        menuIcon = (ImageView) findViewById(R.id.ivMenu);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The settings icon, which starts the remove-ads purchase, is shown only while the footer
        // banner flag is non-zero; clearAdsState sets that flag to 0.
        settingIcon.setVisibility(adSettings.getOpenBannerFooter() == 0 ? View.GONE : View.VISIBLE);

        // Each text change ends in afterTextChanged, which starts a search or returns to the home
        // view.
        searchEditText.addTextChangedListener(this);
        menuIcon.setOnClickListener(this);
        closeSearchIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);

        boxType1Layout.setOnClickListener(this);
        boxType2Layout.setOnClickListener(this);
        boxType3Layout.setOnClickListener(this);
        typeSearchText.setOnClickListener(this);
        boxType4Layout.setOnClickListener(this);
        prevHomeIcon.setOnClickListener(this);
        nextHomeIcon.setOnClickListener(this);
    }

    /**
     * Marks the icon for the stored match mode, "start" or "contain", compared ignoring case. Both
     * labels are set to white in either branch, so only the icons show which mode is active. Any
     * other stored value leaves the icons as they were.
     */
    private void updateBoxTypeSelection() {
        String typeStatus = AppPreferences.getTypeStatus(this);
        if (typeStatus.equalsIgnoreCase("start")) {
            boxType1Icon.setSelected(true);
            boxType2Icon.setSelected(false);

            boxType1Text.setTextColor(Color.parseColor("#ffffff"));
            boxType2Text.setTextColor(Color.parseColor("#ffffff"));
        } else if (typeStatus.equalsIgnoreCase("contain")) {
            boxType2Icon.setSelected(true);
            boxType1Icon.setSelected(false);

            boxType2Text.setTextColor(Color.parseColor("#ffffff"));
            boxType1Text.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Shows exactly one of the three areas according to the stored home type: "wordday" shows the
     * home web panel, "guide" shows the guide list, and any other value, including "topword",
     * shows the result list. Unlike toggleHomeSection this also sets resultLayout, so it is the
     * method used when the search box is emptied.
     */
    private void showHomeSection() {
        String homeType = AppPreferences.getHomeType(this);
        if (homeType.equals("wordday")) {
            homeLayout.setVisibility(View.VISIBLE);
            boxType3Icon.setSelected(true);

            resultLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);

            boxType4Icon.setSelected(false);
        } else if (homeType.equals("guide")) {
            boxType4Icon.setSelected(true);
            guideLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            boxType3Icon.setSelected(false);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            boxType4Icon.setSelected(false);
            boxType3Icon.setSelected(false);
        }
    }

    /**
     * Restores the stored home section before loading the HTML, so the home panel's visibility is
     * already decided when the content arrives.
     */
    private void initHome() {
        showHomeSection();
        loadHtmlHome();

    }

    /**
     * Shows the progress bar, sets up the WebView, and asks RemoteContentService for the home
     * HTML. On success the fragment is wrapped in a full HTML page whose relative stylesheet links
     * resolve against the app's assets, and a WebViewClient is installed that handles every link
     * itself. On failure the text passed to onFailure is wrapped the same way, with one extra
     * stylesheet.
     */
    private void loadHtmlHome() {
        homeProgressBar.setVisibility(View.VISIBLE);
        homeWebView.setVisibility(View.GONE);

        WebSettings webSettings = homeWebView.getSettings();
        homeWebView.getSettings().setUseWideViewPort(true);
        // JavaScript and DOM storage are enabled before anything is loaded, so they already apply
        // to the first page the WebView renders.
        webSettings.setJavaScriptEnabled(true);
        homeWebView.getSettings().setDomStorageEnabled(true);
        homeWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        htmlRepo.fetchHomeContent("", new ResultCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // File access has to be allowed for the WebView to read the stylesheets under
                // android_asset.
                homeWebView.getSettings().setAllowFileAccess(true);
                homeWebView.loadDataWithBaseURL(
                        "file:///android_asset/html",
                        "<!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head>\n" +
                                "\t<title></title>\n" +
                                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                                "    \n" +
                                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                                "   \n" +
                                "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "\n" +
                                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "\t<div  class=\"wrap\">" + res + "</div>\n" +
                                "    \n" +
                                "</body>\n" +
                                "</html>", "text/html", "utf-8", null);

                // The client is installed only on the success path; after a failure no client from
                // this method is set.
                homeWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true on every path keeps the WebView from navigating anywhere;
                        // only the path is inspected. Example: a link with path
                        // "/dictionary/abandon" yields the code "abandon", which is looked up and
                        // opened in ThesaurusDetailActivity. A path starting with "/topic/", any
                        // other path, or a string that URL can't parse does nothing further.
                        try {
                            URL link = new URL(url);
                            if (link.getPath().startsWith("/dictionary/")) {
                                String word = link.getPath().replace("/dictionary/", "");
                                // replace removes every "/dictionary/" in the path, not only the
                                // prefix, before the remainder is used as the lookup code.
                                htmlRepo.findCollocationByCode(word, new ResultCallback<Book>() {
                                    @Override
                                    public void onSuccess(Book res) {
                                        // A null Book means nothing was found for the code, and
                                        // the user gets an "Empty" toast.
                                        if (res != null) {
                                            // The detail screen expects a list and an index in the
                                            // same "WORD" bundle format that onSensesLoaded uses,
                                            // so the single result is wrapped as a one-item list
                                            // at index 0.
                                            ArrayList<Book> items = new ArrayList<>();
                                            items.add(res);

                                            Intent intent = new Intent(MainActivity.this, ThesaurusDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("objects", items);
                                            bundle.putInt("index", 0);
                                            bundle.putString("type", "");

                                            intent.putExtra("WORD", bundle);

                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Book res) {
                                    }
                                });

                            } else if (link.getPath().startsWith("/topic/")) {
                                // topic links are consumed without opening anything
                            }

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });

                // The spinner is swapped for the WebView only after loadDataWithBaseURL has been
                // called.
                homeProgressBar.setVisibility(View.GONE);
                homeWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String res) {
                // On failure the spinner is hidden first; the WebView is made visible by the
                // statements after the fetch call, not here.
                homeProgressBar.setVisibility(View.GONE);
                homeWebView.getSettings().setAllowFileAccess(true);
                homeWebView.loadDataWithBaseURL(
                        "file:///android_asset/html",
                        "<!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head>\n" +
                                "\t<title></title>\n" +
                                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                                "    \n" +
                                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                                "   \n" +
                                "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "\n" +
                                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "\t<div  class=\"wrap\">" + res + "</div>\n" +
                                "    \n" +
                                "</body>\n" +
                                "</html>", "text/html", "utf-8", null);
            }
        });


        // These two statements run as soon as fetchHomeContent returns, whichever callback has or
        // has not run, so the WebView is made visible here regardless of the fetch outcome.
        homeWebView.reload();
        homeWebView.setVisibility(View.VISIBLE);

    }

    /**
     * Starts the purchase flow for the "remove_ads" product through BillingManager and, in the
     * callbacks that report success, clears the ad flags, hides the settings icon and tells the
     * user to restart.
     */
    private void requestRemoveAds() {
        purchaseHelper.checkPurchase("remove_ads", new BillingManager.BillingCallback() {
            @Override
            public void onResult(String key, int code, String message) {
                purchaseHelper.purchase("remove_ads", new BillingManager.BillingCallback() {
                    @Override
                    public void onResult(String key, int code, String message) {
                        purchaseHelper.showDialog("Fail!", key);
                    }

                    @Override
                    public void onError(String message) {
                        clearAdsState();
                        settingIcon.setVisibility(View.GONE);

                        purchaseHelper.showDialog("Success!", "You do remove ads success, now restart application.");
                    }
                });
            }

            @Override
            public void onError(String message) {
                clearAdsState();
                settingIcon.setVisibility(View.GONE);

                purchaseHelper.showDialog("Success!", "You do remove ads success, now restart application.");
            }
        });
    }

    /**
     * Zeroes both ad flags on the shared Rect and saves it through AdsStore; bindViews reads
     * getOpenBannerFooter from it, so the settings icon stays hidden on later launches once this
     * has been saved.
     */
    private void clearAdsState() {
        adSettings.setOpenBannerFooter(0);
        adSettings.setOpenVideo(0);

        adsStore.saveAds(adSettings);
    }

    /**
     * Collocation results from MainPresenter. A non-empty list gets a new LinearLayoutManager and
     * a new SearchCollocationAdapter each time, replacing the previous adapter, which the close
     * icon later reaches for filtering. An empty list hides the result area and shows "No
     * results".
     */
    @Override
    public void onItemsLoaded(final ArrayList<Collocation> items) {
        if (items.size() > 0) {
            resultLayout.setVisibility(View.VISIBLE);
            listRecycler.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            listRecycler.setLayoutManager(layoutManager);

            collocationsAdapter = new SearchCollocationAdapter(this,
                    items,
                    new SearchCollocationAdapter.SearchActionListener() {
                        @Override
                        public void onResultCountChanged(int count) {
                            // Reported by the adapter as its visible count changes; zero hides the
                            // list and shows the no_result string centered, while any other count
                            // brings the list back.
                            if (count == 0) {
                                listRecycler.setVisibility(View.GONE);
                                notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                                notificationText.setText(getResources().getString(R.string.no_result));
                                notificationText.setVisibility(View.VISIBLE);
                            } else {
                                listRecycler.setVisibility(View.VISIBLE);
                                notificationText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onWordClicked(Collocation word, int index) {
                            Intent intent = null;

                            // A non-empty package name, stored by onVersionLoaded, sends every
                            // click to RedirectStoreActivity, and no history entry is written or
                            // detail screen opened.
                            String packageName = AppPreferences.getFirstLoadPackageName(MainActivity.this);
                            if (!packageName.equals("")) {
                                intent = new Intent(MainActivity.this, RedirectStoreActivity.class);
                                startActivity(intent);

                            } else {
                                // History is recorded by item id before the detail screen starts.
                                collocationsRepo.addHistory(word.getId());

                                intent = new Intent(MainActivity.this, CollocationsDetailActivity.class);

                                Bundle bundle = new Bundle();
                                // The detail screen gets the full loaded list, captured as final
                                // from this call, together with the clicked position, not a single
                                // item.
                                bundle.putSerializable("objects", items);
                                bundle.putInt("index", index);

                                intent.putExtra("COLLOCATIONS", bundle);

                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onLikeClicked(Collocation word, int index) {

                        }
                    });

            listRecycler.setItemAnimator(new DefaultItemAnimator());
            listRecycler.setAdapter(collocationsAdapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            listRecycler.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * A non-empty box hides both home panels and sends the text to the presenter for the stored
     * search type with mode "search" and the current match mode. An empty box restores the home
     * section and reloads the "top" list. The "dictionary" type starts no search.
     */
    @Override
    public void afterTextChanged(final Editable s) {

        if (s.length() > 0) {
            homeLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);

            closeSearchIcon.setVisibility(View.VISIBLE);
            titleWordText.setText("Results");
            currentType = AppPreferences.getSearchType(this);
            if (currentType.equals("collocations")) {
                // Apostrophes are stripped from the query before it is sent, so "don't" is
                // searched as "dont".
                collocationsRepo.searchCollocations(s.toString().replace("'", ""), "search", AppPreferences.getTypeStatus(this),
                        new ResultCallback<ArrayList<Collocation>>() {
                            @Override
                            public void onSuccess(ArrayList<Collocation> res) {
                                collocationsRepo.showCollocations(res);
                            }

                            @Override
                            public void onFailure(ArrayList<Collocation> res) {
                                // do nothing
                            }
                        });
            } else if (currentType.equals("thesaurus")) {
                thesaurusRepo.searchWords(s.toString().replace("'", ""), "search", AppPreferences.getTypeStatus(this),
                        new ResultCallback<ArrayList<Book>>() {
                            @Override
                            public void onSuccess(ArrayList<Book> res) {
                                thesaurusRepo.showWords(res);
                            }

                            @Override
                            public void onFailure(ArrayList<Book> res) {
                                // do nothing
                            }
                        });
            } else if (currentType.equals("thesaurus_b")) {
                britishRepo.searchWords(s.toString().replace("'", ""), "search", AppPreferences.getTypeStatus(this),
                        new ResultCallback<ArrayList<Collocation2>>() {
                            @Override
                            public void onSuccess(ArrayList<Collocation2> res) {
                                britishRepo.showWords(res);
                            }

                            @Override
                            public void onFailure(ArrayList<Collocation2> res) {
                                // do nothing
                            }
                        });
            }
        } else {
            // Emptying the box, including through the close icon, rebuilds the home view from
            // stored preferences before the top list is requested again.
            showHomeSection();
            closeSearchIcon.setVisibility(View.GONE);
            titleWordText.setText("Top words");

            MainActivity.refreshTopWords(this);
        }
    }

    /**
     * Thesaurus results from MainWordPresenter, handled the same way as onItemsLoaded but with
     * ThesaurusAdapter. A click opens ThesaurusDetailActivity under the "WORD" key with an empty
     * "type" string, the same bundle shape loadHtmlHome builds for a single linked word.
     */
    @Override
    public void onSensesLoaded(final ArrayList<Book> items) {
        if (items.size() > 0) {
            resultLayout.setVisibility(View.VISIBLE);
            listRecycler.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            listRecycler.setLayoutManager(layoutManager);

            thesaurusAdapter = new ThesaurusAdapter(this,
                    items,
                    new ThesaurusAdapter.ThesaurusActionListener() {
                        @Override
                        public void onResultCountChanged(int count) {
                            if (count == 0) {
                                listRecycler.setVisibility(View.GONE);
                                notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                                notificationText.setText(getResources().getString(R.string.no_result));
                                notificationText.setVisibility(View.VISIBLE);
                            } else {
                                listRecycler.setVisibility(View.VISIBLE);
                                notificationText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onWordClicked(Book word, int index) {
                            Intent intent = null;

                            String packageName = AppPreferences.getFirstLoadPackageName(MainActivity.this);
                            // The same redirect rule as for collocations: a stored package name
                            // blocks the detail screen and the history write.
                            if (!packageName.equals("")) {
                                intent = new Intent(MainActivity.this, RedirectStoreActivity.class);
                                startActivity(intent);

                            } else {
                                thesaurusRepo.addHistory(word.getId());

                                intent = new Intent(MainActivity.this, ThesaurusDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", items);
                                bundle.putInt("index", index);
                                bundle.putString("type", "");

                                intent.putExtra("WORD", bundle);

                                startActivity(intent);
                            }
                        }
                    });

            listRecycler.setItemAnimator(new DefaultItemAnimator());
            listRecycler.setAdapter(thesaurusAdapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            listRecycler.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Phrase results from MainCollocationPresenter, built with WordAdapter. A click opens the
     * ThesaurusDetailActivity in the thesarusbritish package under the "THESAURUS" key and, unlike
     * the other two result types, plays a left slide transition.
     */
    @Override
    public void onPhrasesLoaded(final ArrayList<Collocation2> items) {
        if (items.size() > 0) {
            resultLayout.setVisibility(View.VISIBLE);
            listRecycler.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            listRecycler.setLayoutManager(layoutManager);

            britishAdapter = new WordAdapter(this,
                    items,
                    new WordAdapter.WordAdapterListener() {
                        @Override
                        public void onCountChanged(int count) {
                            if (count == 0) {
                                listRecycler.setVisibility(View.GONE);
                                notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                                notificationText.setText(getResources().getString(R.string.no_result));
                                notificationText.setVisibility(View.VISIBLE);
                            } else {
                                listRecycler.setVisibility(View.VISIBLE);
                                notificationText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onItemClick(Collocation2 item, int index) {
                            String packageName = AppPreferences.getFirstLoadPackageName(MainActivity.this);

                            if (!packageName.equals("")) {
                                Intent intent = new Intent(MainActivity.this, RedirectStoreActivity.class);
                                startActivity(intent);
                            } else {
                                britishRepo.addHistory(item.getId());

                                Intent intent = new Intent(MainActivity.this, thesaurus.collocations.english.appfree.view.thesarusbritish.ThesaurusDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", items);
                                bundle.putInt("index", index);

                                intent.putExtra("THESAURUS", bundle);

                                startActivity(intent);
                                // overridePendingTransition must be called right after
                                // startActivity for the transition to apply to that launch.
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            }
                        }

                    });

            listRecycler.setItemAnimator(new DefaultItemAnimator());
            listRecycler.setAdapter(britishAdapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            listRecycler.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Handles the version check reply. Only a "success" string that Boolean.parseBoolean accepts,
     * "true" in any letter case, is processed. The "data" object supplies update, payment and
     * package; the package name, or an empty string, is stored as the redirect target used by
     * every result click. update equal to 1 opens ConfirmNotification2Activity for a result with
     * request code 456. A missing key throws JSONException, which is caught and printed, leaving
     * the stored package unchanged.
     */
    @Override
    public void onVersionLoaded(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            String success = jsonObj.getString("success");
            boolean isSuccess = Boolean.parseBoolean(success);

            if (isSuccess) {
                JSONObject jsonData = jsonObj.getJSONObject("data");

                int update = Integer.parseInt(jsonData.getString("update"));
                int payment = Integer.parseInt(jsonData.getString("payment"));
                String packageName = jsonData.getString("package");
                if (!packageName.equals("") && packageName.length() > 0) {
                    AppPreferences.setFirstLoadPackageName(this, packageName);
                } else {
                    AppPreferences.setFirstLoadPackageName(this, "");
                }

                if (update == 1) {
                    Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                    intent.putExtra("TITLE", getResources().getString(R.string.notification));
                    intent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                    intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                    intent.putExtra("TYPE", "");
                    startActivityForResult(intent, 456);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An open drawer is closed first. Otherwise the first press only shows the exit toast and arms
     * backPressedOnce, and a second press within 2000 ms passes to the default handling, which
     * leaves the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }

            backPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so the reset runs on that thread and
            // needs no synchronization with onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Dispatches clicks by view id. The menu icon opens the drawer and hides the keyboard. The
     * match-mode boxes store "start" or "contain" and refresh the icons, without re-running a
     * search already shown. The two home boxes toggle their panels, and the settings icon starts
     * the remove-ads purchase.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ivMenu == id) {
            drawerLayout.openDrawer(Gravity.LEFT);

            KeyboardUtils.hideKeyboard(this, searchEditText);
        } else if (R.id.ivCloseEditSearch == id) {
            // Clearing the text fires afterTextChanged with an empty value, which restores the
            // home view and reloads the top list before the adapter filter is reset below.
            searchEditText.setText("");

            // Only the thesaurus and collocations adapters are filtered; other types return here
            // with the text already cleared.
            if (AppPreferences.getSearchType(this).equals("thesaurus")) {
                thesaurusAdapter.getFilter().filter("");
            } else if (AppPreferences.getSearchType(MainActivity.this).equals("collocations")) {
                collocationsAdapter.getFilter().filter("");
            } else {
                return;
            }


        } else if (R.id.rlBoxTypeType3 == id) {
            toggleHomeSection("wordday");
        } else if (R.id.rlBoxTypeType4 == id) {
            toggleHomeSection("guide");
        } else if (R.id.rlBoxTypeType1 == id) {
            AppPreferences.setTypeStatus(this, "start");
            updateBoxTypeSelection();
        } else if (R.id.rlBoxTypeType2 == id) {
            AppPreferences.setTypeStatus(this, "contain");
            updateBoxTypeSelection();
        } else if (R.id.ivSetting == id) {
            requestRemoveAds();
        }
    }

    /**
     * Order matters: presenters and ad settings are created first, because bindViews reads
     * adSettings, and bindViews must finish before refreshTopWords, applyThemeColor and the theme
     * code use the static views. The home content waits 2000 ms when no access token is stored yet
     * and loads at once otherwise. It then sets up the interstitial managers and drawer, loads the
     * top list, requests the version check and shows the banner inside the wrapper and content
     * layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        htmlRepo = new RemoteContentService(this);
        // Each presenter gets this activity twice, presumably as context and as the listener for
        // its loaded callback, which is why the activity implements all of those listener
        // interfaces.
        versionRepo = new MainDefinitionPresenter(this, this);
        thesaurusRepo = new MainWordPresenter(this, this);
        collocationsRepo = new MainPresenter(this, this);
        britishRepo = new MainCollocationPresenter(this, this);
        adsStore = new AdsStore(this);
        adSettings = adsStore.loadAds();
        purchaseHelper = new BillingManager(this);

        bindViews();
        updateBoxTypeSelection();

        if (!AppPreferences.getAccessToken(this).equals("")) {
            initHome();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initHome();
                }
            }, 2000);
        }

        FacebookInterstitialManager.getInstance().init(this);
        InterstitialManager.getInstance().init(this);
        MenuLeftDrawerFragment drawerFragment = (MenuLeftDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is found by id in activity_main and is handed the DrawerLayout bound
        // just before.
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        titleWordText.setText("Top words");
        MainActivity.refreshTopWords(MainActivity.this);

        try {
            // The installed versionName is sent to the version presenter; its reply returns
            // through showVersion, which leads to onVersionLoaded. If the package can't be found
            // the check is skipped.
            String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            versionRepo.loadVersion(version, new ResultCallback<String>() {
                @Override
                public void onSuccess(String res) {
                    versionRepo.showVersion(res);
                }

                @Override
                public void onFailure(String res) {

                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }

    /**
     * Reapplies the stored theme color to the status bar and search bar each time the activity
     * comes to the foreground, the same steps as applyThemeColor but without saving the color
     * again. Color.parseColor needs the stored string to be a valid color.
     */
    @Override
    @SuppressLint("ResourceType")
    public void onResume() {
        super.onResume();

        String currentThemeColor = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(currentThemeColor));
        }
        wrapSearchLayout.setBackgroundColor(Color.parseColor(currentThemeColor));
    }

}
