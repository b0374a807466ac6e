/*
 * Shows one thesaurus entry at a time from a list handed over in the launching intent and renders
 * its HTML in a WebView. Around the page it offers pronunciation playback, audio download and
 * delete, voice recording, favorites, copy, text size, vocabulary groups and interstitial ads.
 * onCreate reads the list and index and binds views, then showWord picks currentWord, updates the
 * navigation and audio buttons and asks ThesaurusPresenter to load the entry. onEntryLoaded
 * receives an entry and posts loadContent, which builds the page. Downloads report back through
 * the DownloadCallback methods, and the record panel's click handlers share the recorder, player,
 * timers and pendingRecord.
 */
package thesaurus.collocations.english.appfree.view.thesaurus;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.CategoryAdapter;
import thesaurus.collocations.english.appfree.ads.AdManager;
import thesaurus.collocations.english.appfree.ads.FacebookInterstitialManager;
import thesaurus.collocations.english.appfree.ads.InterstitialManager;
import thesaurus.collocations.english.appfree.audio.AudioPlayTask;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.data.RecordDao;
import thesaurus.collocations.english.appfree.data.RemoteContentService;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.VocabularyDao;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.data2.Lexeme;
import thesaurus.collocations.english.appfree.data2.Progress;
import thesaurus.collocations.english.appfree.data2.Rect;
import thesaurus.collocations.english.appfree.data2.WordSummary;
import thesaurus.collocations.english.appfree.presenter.ThesaurusPresenter;
import thesaurus.collocations.english.appfree.utils.ApiKeys;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;
import thesaurus.collocations.english.appfree.utils.DownloadCallback;
import thesaurus.collocations.english.appfree.utils.DownloadTask;
import thesaurus.collocations.english.appfree.utils.InputDialog;
import thesaurus.collocations.english.appfree.utils.NetworkUtils;
import thesaurus.collocations.english.appfree.utils.PermissionUtils;
import thesaurus.collocations.english.appfree.utils.RecordUtils;
import thesaurus.collocations.english.appfree.view.main.DictionaryUsActivity;
import thesaurus.collocations.english.appfree.view.myvocabulary.MyVocabularyIconActivity;
import thesaurus.collocations.english.appfree.view.popup.ConfirmNotification2Activity;

/**
 * One instance serves three roles. Every registered view routes its click to onClick, which
 * branches on the view id. DownloadTask reports through onDownloadStart, onProgress, onComplete
 * and onError. onEntryLoaded and setLoading are the listener methods the presenter receives in
 * onCreate.
 */
public class ThesaurusDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, DownloadCallback, ThesaurusListener {
    RelativeLayout nextLayout, audioLayout, speakerLayout, likeLayout, saLayout, voiceLayout, downloadPopupLayout, recordLayout, speaker2Layout, copyLayout, sizeLayout, addVocabularyLayout;
    LinearLayout recordContainer;
    ImageView closeButton, moreButton, prevIcon, nextIcon, voiceIcon, saIcon, likeIcon, speakerIcon, recordPlayIcon, recordReplayIcon, speaker2Icon, dictionaryUsIcon, addIcon;
    TextView notificationText, prevText, nextText, wordText, recordTimeText, recordSaveText, recordReplayText, destinationText;
    ProgressBar loadingBar, speakerProgress, speaker2Progress;
    RemoteContentService wordDataSource;
    /**
     * Static, so the path outlives this instance. startRecording sets it, and startPlayback and
     * the save dialog read it, so replay and save act on the most recently started recording.
     */
    private static String recordPath;
    private RingProgressBar downloadRing;
    AdManager adsManager = null;
    /**
     * Ad settings are read once in onCreate, and loadAds checks their open-video value on every
     * hit.
     */
    Rect adSettings = null;

    /**
     * Handles entry loading and the favorite flag for showWord and toggleFavorite.
     */
    ThesaurusPresenter presenter;
    /**
     * Stores the rows for voice recordings: saved when recording stops, updated when named, and
     * cleaned up by status when the panel closes.
     */
    RecordDao recordRepo;

    public ThesaurusDetailActivity() {
    }

    AdsStore adsStore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before bindViews, since every findViewById call there depends
        // on the inflated layout.
        setContentView(R.layout.activity_thesaurus_detail);
        adsManager = new AdManager(this);
        adsStore = new AdsStore(this);
        adSettings = adsStore.loadAds();


        Intent intent = getIntent();
        // The intent carries a bundle under "WORD" holding the entry list under "objects", the
        // start position under "index" and a mode under "type". A missing bundle or an index
        // outside the list throws here.
        Bundle bundle = intent.getBundleExtra("WORD");
        // load data from intent
        words = (ArrayList<Book>) bundle.getSerializable("objects");
        wordIndex = bundle.getInt("index");
        currentWord = words.get(wordIndex);
        // Only the empty type shows an entry right away; "topic" and any other type leave the
        // screen without content at this point.
        wordType = bundle.getString("type");

        // Views must be bound before applyStatusBarColor colors topBarLayout and before showWord
        // touches the navigation and audio buttons.
        bindViews();

        // apply color theme
        applyStatusBarColor();

        // Resolves entries by code when a link or a page script asks for a word that is not taken
        // from the list.
        wordDataSource = new RemoteContentService(this);
        presenter = new ThesaurusPresenter(this, this);
        vocabularyRepo = new VocabularyDao(this);
        recordRepo = new RecordDao(this);

        // show word

        if (wordType.equals("")) {
            // An empty word makes showWord take the entry at wordIndex from the list.
            showWord("", wordType);
        } else if (wordType.equals("topic")) {
        }

        // Both interstitial managers are initialized with this activity. loadAds later asks the
        // first one to show an ad and falls back to the second.
        FacebookInterstitialManager.getInstance().init(this);
        InterstitialManager.getInstance().init(this);

        setupAppBar();

        // A banner ad with the unit id from resources is set up through AdsHelper, which receives
        // tongLayout and recordLayout.
        AdsHelper adsHelper = new AdsHelper(this);
        String adUnitId = getResources().getString(R.string.ads_1);
        adsHelper.showBannerAd(adUnitId, tongLayout, recordLayout);
    }

    /**
     * Looks up every view, hides the first speaker button, and makes this activity the click
     * listener of each interactive view, so all taps arrive in onClick. Views of the
     * add-vocabulary overlay are searched inside its included view rather than the whole window.
     */
    private void bindViews() {
        // Declare
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        destinationText = (TextView) findViewById(R.id.tvDestination);
        prevLayout = (RelativeLayout) findViewById(R.id.rlPrev);
        nextLayout = (RelativeLayout) findViewById(R.id.rlNext);
        prevIcon = (ImageView) findViewById(R.id.ivPrev);
        prevText = (TextView) findViewById(R.id.tvPrev);
        nextIcon = (ImageView) findViewById(R.id.ivNext);
        nextText = (TextView) findViewById(R.id.tvNext);
        wordText = (TextView) findViewById(R.id.tvWord);
        voiceIcon = (ImageView) findViewById(R.id.ivVoice);
        saIcon = (ImageView) findViewById(R.id.ivSa);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
        speakerProgress = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        speakerLayout = (RelativeLayout) findViewById(R.id.rlSpeaker);
        likeLayout = (RelativeLayout) findViewById(R.id.rlLike);
        saLayout = (RelativeLayout) findViewById(R.id.rlSa);
        voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);
        downloadRing = (RingProgressBar) findViewById(R.id.progress_bar_download);
        downloadPopupLayout = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        recordPlayIcon = (ImageView) findViewById(R.id.ivRecordPlay);
        recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);
        recordReplayIcon = (ImageView) findViewById(R.id.ivRecordReplay);
        recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
        recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
        recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);
        recordContainer = (LinearLayout) findViewById(R.id.lnRecord);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        speaker2Layout = (RelativeLayout) findViewById(R.id.rlSpeaker2);
        speaker2Icon = (ImageView) findViewById(R.id.ivSpeaker2);
        speaker2Progress = (ProgressBar) findViewById(R.id.progressBarPhatAm2);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        copyLayout = (RelativeLayout) findViewById(R.id.rlCopy);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        tongLayout = (RelativeLayout) findViewById(R.id.rlTong);
        sizeLayout = (RelativeLayout) findViewById(R.id.rlSize);
        audioLayout = (RelativeLayout) findViewById(R.id.rlAudio);
        dictionaryUsIcon = (ImageView) findViewById(R.id.ivDictionaryUs);
        addVocabularyLayout = (RelativeLayout)findViewById(R.id.rlAddVocabulary);

        // init
        speakerLayout.setVisibility(View.GONE);

        // on-click
        closeButton.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        saLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        recordReplayIcon.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        // Clicks on the container match no branch in onClick, so they are consumed without any
        // effect.
        recordContainer.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        speaker2Layout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        dictionaryUsIcon.setOnClickListener(this);
        addVocabularyLayout.setOnClickListener(this);

        addVocabularyView = findViewById(R.id.InAddVocabulary);
        addInWrapLayout = (RelativeLayout) addVocabularyView.findViewById(R.id.rlInWrap);
        addCircleLayout = (RelativeLayout) addVocabularyView.findViewById(R.id.rlWrapAddCircle);
        addCloseIcon = (ImageView) addVocabularyView.findViewById(R.id.ivIClose);
        groupRecycler = (RecyclerView) addVocabularyView.findViewById(R.id.recyclerListGroup);
        addIcon = (ImageView) addVocabularyView.findViewById(R.id.ivIAdd);
        addInWrapLayout.setOnClickListener(this);
        addCloseIcon.setOnClickListener(this);
        addCircleLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
    }

    /**
     * The flag sent is 1 when the icon is currently selected and 0 otherwise. The icon then takes
     * the Boolean the presenter hands back, so what is shown follows the stored result. On failure
     * the icon stays as it was.
     */
    private void toggleFavorite() {
        boolean selected = likeIcon.isSelected();
        int flag = selected ? 1 : 0;

        presenter.saveFlag(currentWord.getId(), flag, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                likeIcon.setSelected(result);
            }

            @Override
            public void onFailure(Boolean error) {
            }
        });
    }

    /**
     * Rebuilds the whole page for currentWord. It applies the saved text zoom, clears the previous
     * page and rewrites links in the stored HTML. It then prepends a header with scripts and the
     * title and loads the result with the asset folder as base URL. It also installs the two
     * script interfaces and a WebViewClient that turns link taps into in-app actions.
     */
    private void loadContent() {
        loadingBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webSettings = webView.getSettings();
        // The zoom is a percentage kept in preferences. showSizePopup writes the same value, so a
        // new entry opens at the size last chosen.
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // clear page
        if(Build.VERSION.SDK_INT < 18){
            webView.clearView();
        }else{
            webView.loadUrl("about:blank");
        }

        // show content
        String htmlString = "";

        // Relative audio attributes are rewritten to the remote audio base, and the speaker image
        // is pointed at a bundled asset. An empty content leaves htmlString empty, which leads to
        // the "No Data" page below.
        if (currentWord.getContent().length() > 0) {

            // point the pronunciation links at the audio host

            htmlString = currentWord.getContent().replace("data-src-mp3=\"", "data-src-mp3=\"http://media.example/resources/longman/thesaurus-of-american-english/mp3/").replace("/img/spkr_b.png", "file:///android_asset/html/images/ame-icon.png");

            // strip image
            String patternStr = "src=\\\"/res/ltae/images/thumbnails/(.*?)\"";
            // The lazy group captures the thumbnail file name up to the first closing quote, and
            // only the first match is processed. For src="/res/ltae/images/thumbnails/cat.jpg" the
            // group is cat.jpg. The stem cat is passed through md5 together with ApiKeys.key, and
            // the src becomes the bundled html/imgs/ file named by that result plus .jpg. replace
            // then rewrites every occurrence of that same thumbnail src.
            Pattern p = Pattern.compile(patternStr);
            Matcher m = p.matcher(htmlString);
            if (m.find()) {
                String image = m.group(1);
                String imageNoExt = image.replace(".jpg", "");

                imageNoExt = md5(imageNoExt + ApiKeys.key);

                String imageResolvedPath = "file:///android_asset/html/imgs/" + imageNoExt + ".jpg";

                htmlString = htmlString.replace("src=\"/res/ltae/images/thumbnails/" + m.group(1), "src=\"" + imageResolvedPath);
            }
        }

        // The script defines phat_am_2 for the page scripts. It holds the absolute path of the
        // downloaded pronunciation when storage permission is held and the file exists under
        // ct.dict on external storage, and an empty string otherwise. For a downloaded audio name
        // abc.mp3 it holds the external storage path followed by /ct.dict/abc.mp3.
        String js = "";

        if (PermissionUtils.hasStoragePermission(ThesaurusDetailActivity.this)) {
            File file = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + currentWord.getAudio());
            if (file.exists()) {
                String filePath = file.getAbsolutePath();
                js = " <script type=\"text/javascript\">\n\tvar phat_am_2 = '" + filePath + "';\n </script>";
            } else {
                js = " <script type=\"text/javascript\">\n\tvar phat_am_2 = '';\n </script>";
            }
        } else {
            js = " <script type=\"text/javascript\">\n\tvar phat_am_2 = '';\n </script>";
        }

        // The variable script sits after jQuery and before init_2.js, so both exist when init_2.js
        // runs. The stylesheet hrefs are relative to the base URL passed to loadDataWithBaseURL.
        // Because that base's last segment html is replaced during resolution,
        // html/css/thesaurus.css lands in the asset folder's html/css directory.
        String summaryHtml = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/thesaurus.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n"
                +
                js +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";
        // The word is followed by the type in italics when one is present.
        summaryHtml += "<h1 class=\"pagetitle\">" + currentWord.getWord();

        // For the word happy with type adjective, the title becomes happy followed by (adjective)
        // in italics. A null or empty type closes the heading right after the word.
        if(currentWord.getType() != null && !currentWord.getType().equals("")) {
            summaryHtml += "<i>(" + currentWord.getType() + ")</i></h1>";
        } else {
            summaryHtml += "</h1>";
        }

        // An empty body, or one that is the literal text null, is replaced by a No Data paragraph
        // and the audio bar is hidden; the heading is still shown.
        if(htmlString.equals("null") || htmlString.equals("") || htmlString == null) {
            audioLayout.setVisibility(View.GONE);
            htmlString = "<p class=\"no-data\">No Data</p>";
            summaryHtml += htmlString + "</div>\n" +
                    "    \n" +
                    "</body>\n" +
                    "</html>";
        } else {
            summaryHtml += htmlString + "</div>\n" +
                    "    \n" +
                    "</body>\n" +
                    "</html>";
        }

        // File access lets the page load file URLs such as the bundled assets and the path in
        // phat_am_2. The base URL resolves the page's relative links against the asset html
        // folder.
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", summaryHtml, "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        // Registered under the name OK, CallImage opens the picture screen for the entry's word
        // with the URL passed from the page unchanged.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String url) {
                Intent intent = new Intent(ThesaurusDetailActivity.this, WordDetailPictureActivity.class);
                intent.putExtra("TITLE", currentWord.getWord());
                intent.putExtra("IMG", url);
                startActivity(intent);
            }
        }, "OK");
        // The page reaches WebJsBridge under the name Android.
        webView.addJavascriptInterface(new WebJsBridge(this), "Android");

        // Link taps never navigate the WebView, because shouldOverrideUrlLoading always returns
        // true and handles the path itself. A /definition/english/ path loads the code after that
        // prefix through showWord, and topic paths are ignored. An /img/ path opens the full-size
        // remote image.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL link = new URL(url);
                    if (link.getPath().startsWith("/definition/english/")) {
                        wordType = "";

                        String detail = link.getPath().replace("/definition/english/", "");
                        showWord(detail, "");
                    } else if (link.getPath().startsWith("/topic/") || link.getPath().startsWith("/full-topic/")) {

                    } else if (link.getPath().startsWith("/img/")) {
                        // Every slash after the prefix is removed, so /img/a/b.jpg becomes ab.jpg
                        // before it is appended to the remote full-size image folder.
                        String detail = link.getPath().replace("/img/", "").replace("/", "");

                        Intent intent = new Intent(ThesaurusDetailActivity.this, WordDetailPictureActivity.class);
                        intent.putExtra("TITLE", currentWord.getWord());
                        intent.putExtra("IMG", "http://media.example/resources/longman/thesaurus-of-american-english/images/fullsize/" + detail);
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    // A URL that cannot be parsed is only logged; the true result still keeps the
                    // WebView on the current page.
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Position of currentWord in words. Prev and next move it by one, and showWord reads it when
     * given an empty word.
     */
    int wordIndex;
    /**
     * The entry being shown. It is replaced by showWord, by a successful code lookup and by
     * onEntryLoaded, and read by loadContent, the audio handlers and the vocabulary actions.
     */
    Book currentWord;
    View addVocabularyView;
    RelativeLayout addInWrapLayout;
    RelativeLayout addCircleLayout;
    ImageView addCloseIcon;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    VocabularyDao vocabularyRepo;
    RelativeLayout tongLayout;
    RelativeLayout contentLayout;
    RelativeLayout topBarLayout;
    RelativeLayout wrapperLayout;
    RelativeLayout prevLayout;

    /**
     * Methods here are called from the page's JavaScript under the name Android, and WebView runs
     * them on its own background thread rather than the UI thread. The context is this activity,
     * given in loadContent.
     */
    public class WebJsBridge {
        Context context;

        WebJsBridge(Context c) {
            context = c;
        }

        // code to show info ky hieu

        @JavascriptInterface
        public void ShowInfoKyHieu(String tit, String des) {
            // Shows a popup with the title and description the page passes. Any exception while
            // inflating or showing it is caught and only printed.
            try {
                LayoutInflater inflater = ThesaurusDetailActivity.this.getLayoutInflater();
                View popupView = inflater.inflate(R.layout.popup_showinfo_kyhieu, null);

                TextView tvTitle = (TextView) popupView.findViewById(R.id.tvTit);
                TextView tvDesc = (TextView) popupView.findViewById(R.id.des);

                tvTitle.setText(tit);
                tvDesc.setText(des);

                // The popup is focusable and outside-touchable with a background drawable, so a
                // tap outside or the back key dismisses it. It is centered over the window.
                final PopupWindow popupWindow = new PopupWindow(context);

                popupWindow.setContentView(popupView);
                popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public void OpenImgDetail(String url) {
            // Image URLs from the page point at the bundled imgs folder. The prefix is stripped
            // and the remaining file name is appended to the remote fullsize_base64 folder, so for
            // the asset URL of imgs/x.jpg the picture screen receives that folder followed by
            // x.jpg.
            String newUrl = url.replace("file:///android_asset/html/imgs/", "");
            Intent intent = new Intent(ThesaurusDetailActivity.this, WordDetailPictureActivity.class);
            intent.putExtra("TITLE", currentWord.getWord());
            intent.putExtra("IMG", "http://media.example/resources/longman/thesaurus-of-american-english/images/fullsize_base64/" + newUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void GoTo(String item) {
            // The page passes an entry code, which showWord looks up instead of reading the list.
            showWord(item, "");
        }
    }

    /**
     * Most recent task started by downloadAudio; each call requests a single audio file.
     */
    private DownloadTask downloadTask = null;
    /**
     * Last percentage written by onProgress, read by the handler when it redraws the ring.
     */
    private int downloadProgress = 0;
    /**
     * Created anew in each onDownloadStart; onProgress sends message 0 to it.
     */
    private Handler downloadHandler;
    /**
     * True from onDownloadStart until onComplete or onError; while it is false, the handler
     * ignores messages.
     */
    boolean downloading = false;
    /**
     * Mode from the launching intent; cleared when a definition link is followed.
     */
    String wordType = "";

    WebView webView;
    WebSettings webSettings;

    /**
     * Counted up once per second while recording, and copied to replaySeconds when playback
     * starts.
     */
    private Integer recordSeconds = 0;
    /**
     * Counted down once per second during replay; reaching 0 ends playback.
     */
    private Integer replaySeconds = 0;

    InputDialog saveDialog = null;
    /**
     * Row for the current recording. startRecording creates it, and stopRecording replaces it with
     * the saved row. On save it is named and given status 1. It is set back to null after the save
     * dialog is confirmed with a name or cancelled.
     */
    Lexeme pendingRecord = null;

    /**
     * Entries passed in the intent; prev and next walk through them by index.
     */
    ArrayList<Book> words;
    /**
     * Views of the create-group popup, rebound each time showCreateGroupPopup inflates a new one.
     */
    RelativeLayout createIconLayout;
    ImageView createIconImage;
    TextView createTitleText;
    TextView createCancelText;
    TextView createOkText;
    EditText groupNameEdit;
    /**
     * Drawable name of the group icon. It is reset to voca_29 for each new popup and replaced by
     * the icon picker's result.
     */
    String iconName;
    /**
     * Nothing in this class changes it, so back presses pass through to the default handling.
     */
    boolean allowBack = true;
    /**
     * Created on the main thread with the activity, so the record and replay timers run there.
     */
    private final Handler uiHandler = new Handler();
    CategoryAdapter groupAdapter = null;
    /**
     * Groups from the last load, replaced on every loadWordList success.
     */
    ArrayList<WordSummary> groupList = new ArrayList<>();

    @Override
    public void onBackPressed() {
        if (allowBack) {
            super.onBackPressed();
        }
    }

    /**
     * All taps land here and are told apart by view id. This includes the create-group popup's
     * views, which register this listener each time the popup is built.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlVoice) {
            toggleRecordPanel();
        } else if (id == R.id.rlSa) {
            downloadAudio();
        } else if (id == R.id.rlLike) {
            toggleFavorite();
        } else if (id == R.id.rlSpeaker) {
            playAudio("bre");
        } else if (id == R.id.rlSpeaker2) {
            playAudio("ame");
        } else if (id == R.id.rlPrev) {
            // showWord disables the previous or next button at the ends of the list, which keeps
            // the index inside it.
            wordIndex -= 1;
            showWord("", "");
        } else if (id == R.id.rlNext) {
            wordIndex += 1;
            showWord("", "");

        } else if (id == R.id.ivRecordPlay) {
            toggleRecordPlay();
        } else if (id == R.id.ivRecordReplay) {
            // The replay button toggles. Selecting it starts playback from the start, and
            // deselecting it pauses the player.
            boolean selected = !recordReplayIcon.isSelected();
            recordReplayIcon.setSelected(selected);
            setReplaying(selected);
        } else if (id == R.id.tvRecordSave) {

            // The dialog asks for a name. Cancel hides the panel, resets the time and forgets
            // pendingRecord without touching the recording file or its row. Confirm with a name
            // moves the file to that name and writes the new name, path and status 1 to the row.
            saveDialog = new InputDialog(this,  "Save Record?", "", true, true, new InputDialog.InputListener() {
                @Override
                public void onCancel() {
                    recordLayout.setVisibility(View.GONE);
                    voiceIcon.setSelected(false);

                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    recordReplayIcon.setSelected(false);
                    pendingRecord = null;
                }

                @Override
                public void onConfirm(String name) {
                    // An empty name only shows a toast and keeps the panel and the pending record.
                    if (name.length() > 0) {
                        // moveRecordFile returns the new file name under "filename" and its
                        // location under "path", and both are written to the row below.
                        HashMap<String, String> recordInfo = RecordUtils.moveRecordFile(ThesaurusDetailActivity.this, new File(recordPath), name);

                        StringBuilder sb = new StringBuilder();
                        sb.append("Finished, ");
                        sb.append("your voice has saved on your device");

                        String text = sb.toString();

                        Toast.makeText(ThesaurusDetailActivity.this, text, Toast.LENGTH_SHORT).show();

                        // Playback of the old file is released before the panel is reset.
                        stopPlayback();

                        recordSeconds = 0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

                        // The dialog closes only in this branch. An empty name returns below with
                        // the dialog still open for another try.
                        saveDialog.dismiss();

                        if (pendingRecord != null) {
                            pendingRecord.setName(recordInfo.get("filename"));
                            pendingRecord.setStatus(1);
                            pendingRecord.setPath(recordInfo.get("path"));

                            recordRepo.updateRecord(pendingRecord);
                        }
                    } else {
                        Toast.makeText(ThesaurusDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Shared reset after a successful save: the panel is hidden, the buttons are
                    // cleared and pendingRecord is dropped.
                    recordLayout.setVisibility(View.GONE);
                    recordReplayIcon.setSelected(false);
                    voiceIcon.setSelected(false);

                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

                    pendingRecord = null;
                }
            });
            saveDialog.show();
        } else if (id == R.id.rlRecord) {
            // Tapping the panel closes it. Playback and recording stop, and the recorder and
            // player are released. While a recording is pending,
            // recordRepo.deleteRecordFilesByStatus is called with 0, whereas named recordings
            // carry status 1.
            recordLayout.setVisibility(View.GONE);
            voiceIcon.setSelected(false);
            recordPlayIcon.setSelected(false);
            stopPlayback();

            recordSeconds = 0;
            recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }

            if (pendingRecord != null) {
                recordRepo.deleteRecordFilesByStatus(0);
            }

            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else if (id == R.id.ivMore) {
        } else if (id == R.id.rlCopy) {
            // Only the plain word goes to the clipboard, without its type or content.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("label", currentWord.getWord()));

            Toast.makeText(ThesaurusDetailActivity.this, "You have copied", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.rlSize) {
            // The popup drops down under the tapped size button.
            showSizePopup(v);
        } else if (id == R.id.ivDictionaryUs) {
            Intent intent = new Intent(ThesaurusDetailActivity.this, DictionaryUsActivity.class);
            startActivity(intent);
        } else if (id == R.id.rlAddVocabulary) {
            showAddVocabulary();
        } else if (id == R.id.ivIClose) {
            if (addVocabularyView.getVisibility() == View.VISIBLE) {
                addVocabularyView.setVisibility(View.GONE);
            }
        } else if (id == R.id.rlWrapAddCircle || id == R.id.ivIAdd) {
            // Both the empty-list prompt and the add icon open the create-group popup.
            showCreateGroupPopup();
        } else if (id == R.id.tvCreateOk) {
            createGroupVocabulary();
        } else if (id == R.id.tvCreateCancel) {
            groupPopup.dismiss();
        } else if (id == R.id.rlCreateIcon) {
            // Request code 100 with result code 101 brings back the chosen icon name in
            // onActivityResult.
            Intent intent = new Intent(ThesaurusDetailActivity.this, MyVocabularyIconActivity.class);
            intent.putExtra("ICON", iconName);
            startActivityForResult(intent, 100);
        }
    }

    PopupWindow groupPopup = null;

    /**
     * An empty name only shows a toast and leaves the popup open. Otherwise the group is stored
     * with the current icon, and on success the popup closes and the group list reloads so the new
     * group appears. A failed add leaves everything as it is.
     */
    private void createGroupVocabulary() {
        String word = groupNameEdit.getText().toString();

        if (!word.equals("") && word.length() > 0) {
            WordSummary group = new WordSummary();
            group.setName(word);
            group.setIcon(iconName);

            vocabularyRepo.addGroup(group, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    groupPopup.dismiss();
                    loadWordList();
                }

                @Override
                public void onFailure(Boolean error) {

                }
            });
        } else {
            Toast.makeText(ThesaurusDetailActivity.this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call inflates a fresh view, rebinds the create fields, resets the icon to voca_29 and
     * replaces groupPopup, so Create and Cancel act on the newest popup.
     */
    private void showCreateGroupPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);

        createTitleText = (TextView) view.findViewById(R.id.tvTitle);
        createIconLayout = (RelativeLayout) view.findViewById(R.id.rlCreateIcon);
        createIconImage = (ImageView) view.findViewById(R.id.ivCreateIcon);
        createCancelText = (TextView) view.findViewById(R.id.tvCreateCancel);
        createOkText = (TextView) view.findViewById(R.id.tvCreateOk);
        groupNameEdit = (EditText) view.findViewById(R.id.edAddGroupVocabulary);
        iconName = "voca_29";

        createOkText.setText("Create");

        createTitleText.setText("Create group vocabulary");

        createOkText.setOnClickListener(this);
        createCancelText.setOnClickListener(this);
        createIconLayout.setOnClickListener(this);

        // The popup is full width, focusable and dismissed by outside taps. A background drawable
        // is set because PopupWindow needs one for outside taps to dismiss it on older platform
        // versions.
        final PopupWindow popupWindow = new PopupWindow(this);

        groupPopup = popupWindow;

        popupWindow.setContentView(view);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Tapping a group adds currentWord to it as a thesaurus item through
     * addThesaurusWordIfMissing. On success the overlay closes with a toast; on failure nothing
     * changes.
     */
    CategoryAdapter.CategoryAdapterListener categoryListener = new CategoryAdapter.CategoryAdapterListener() {
        @Override
        public void onItemClick(WordSummary group, int position) {
            EntryBundle entry = new EntryBundle(0, group, currentWord, null, null, "thesaurus", 0);
            vocabularyRepo.addThesaurusWordIfMissing(entry, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    addVocabularyView.setVisibility(View.GONE);

                    Toast.makeText(ThesaurusDetailActivity.this, "Add vocabulary success",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Boolean error) {
                }
            });
        }
    };

    RecyclerView groupRecycler;

    /**
     * Opening the overlay when it is already visible does nothing, so the group list is loaded
     * once per opening.
     */
    private void showAddVocabulary() {
        if (addVocabularyView.getVisibility() == View.GONE) {
            addVocabularyView.setVisibility(View.VISIBLE);
            loadWordList();
        }
    }

    /**
     * With at least one group, the prompt circle is hidden and a new adapter is attached on each
     * load. With none, the circle is shown so the user can create a group first. On failure the
     * overlay keeps its previous content.
     */
    private void loadWordList() {
        vocabularyRepo.loadGroups(new ResultCallback<ArrayList<WordSummary>>() {
            @Override
            public void onSuccess(ArrayList<WordSummary> result) {
                groupList = result;

                if (result.size() > 0) {
                    addCircleLayout.setVisibility(View.GONE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(ThesaurusDetailActivity.this);
                    groupRecycler.setLayoutManager(layoutManager);
                    groupAdapter = new CategoryAdapter(ThesaurusDetailActivity.this, result, categoryListener);
                    groupRecycler.setItemAnimator(new DefaultItemAnimator());
                    groupRecycler.setAdapter(groupAdapter);
                } else {
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ArrayList<WordSummary> error) {
            }
        });
    }

    /**
     * The popup background follows the theme: each of three theme color strings has its own
     * drawable, and any other value keeps the layout's default. The seek bar runs from 0 to 200
     * and starts at the saved zoom. Each move sets the web view's text zoom and saves it, so
     * dragging to 150 shows text at 150 percent right away and the next entry opens at that size.
     */
    private void showSizePopup(View view) {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_change_size_content, null);

        RelativeLayout wrapSize = (RelativeLayout) popupView.findViewById(R.id.rlWrapSize);

        String currentTheme = AppPreferences.getThemeColor(this);
        if (currentTheme.equals("#025197")) {
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (currentTheme.equals("#03AE9E")) {
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (currentTheme.equals("#B80E1D")) {
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar sbSize = (SeekBar) popupView.findViewById(R.id.sbSize);
        sbSize.setMax(200);
        {
            int size = AppPreferences.getContentSize(this);

            sbSize.setProgress(size);
            sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    // webSettings is set in loadContent and used here to change the zoom without
                    // reloading the page.
                    webSettings.setTextZoom(i);

                    AppPreferences.setContentSize(ThesaurusDetailActivity.this, i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        final PopupWindow popupWindow = new PopupWindow(this);

        popupWindow.setContentView(popupView);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);
    }

    /**
     * With an empty word, the entry comes from words at wordIndex and the navigation buttons are
     * updated. Otherwise the word is looked up by code, and currentWord changes only when the
     * lookup returns a non-null entry. Either way, the audio buttons, favorite flag, saved state,
     * content load and ad hit all use currentWord as it stands when the lookup call returns.
     */
    private void showWord(String word, String type) {
        if (word.equals("")) {
            currentWord = words.get(wordIndex);

            // Greys out and disables a button at each end of the list. In a list of 5, index 4
            // disables next and index 0 disables prev; with a single entry both are disabled.
            if (wordIndex == (words.size() - 1)) {
                nextText.setTextColor(Color.parseColor("#c9c7c7"));
                nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(false);
            } else if (wordIndex < (words.size() - 1)) {
                nextText.setTextColor(Color.parseColor("#ffffff"));
                nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(true);
            }

            if (wordIndex == 0) {
                prevText.setTextColor(Color.parseColor("#c9c7c7"));
                prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(false);
            } else if (wordIndex > 0) {
                prevText.setTextColor(Color.parseColor("#ffffff"));
                prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(true);
            }
        } else {
            wordDataSource.findCollocationByCode(word, new ResultCallback<Book>() {
                @Override
                public void onSuccess(Book result) {
                    if (result != null) {
                        currentWord = result;
                    }
                }

                @Override
                public void onFailure(Book error) {
                }
            });
        }

        // The audio value is the audio file name. The American speaker button appears
        // only when that name is non-empty.
        if (currentWord.getAudio() != null && !currentWord.getAudio().equals("")) {
            if (currentWord.getAudio() != null) {
                speaker2Layout.setVisibility(View.VISIBLE);
            } else {
                speaker2Layout.setVisibility(View.GONE);
            }
        } else {
            speaker2Layout.setVisibility(View.GONE);
        }

        // Without an audio name there is nothing to download or delete, so that button is hidden.
        if (currentWord.getAudio() == null || currentWord.getAudio().length() == 0) {
            saLayout.setVisibility(View.GONE);
        } else {
            saLayout.setVisibility(View.VISIBLE);
        }

        // LOAD IS FLAG

        presenter.loadFlag(currentWord.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                presenter.updateFlag(result);
            }

            @Override
            public void onFailure(Boolean error) {
            }
        });

        // REFRESH STATE

        refreshSavedState();

        // LOAD CONTENT

        presenter.loadWord(currentWord, new ResultCallback<Book>() {
            @Override
            public void onSuccess(Book result) {
                presenter.showWord(result);
            }

            @Override
            public void onFailure(Book error) {
            }
        });


        // LOAD ADS

        loadAds();
    }

    /**
     * The handler is created here, on the thread that calls onDownloadStart. A message with
     * what == 0 redraws the ring from downloadProgress, but only while downloading is true. After
     * onComplete clears that flag, late messages are ignored.
     */
    @Override
    public void onDownloadStart(int classId, int id) {
        // The saved icon is cleared and the ring popup shown while the file downloads.
        saIcon.setSelected(false);
        downloadPopupLayout.setVisibility(View.VISIBLE);
        downloadRing.setVisibility(View.VISIBLE);

        downloading = true;

        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (downloading) {
                        downloadRing.setProgress(downloadProgress);
                        downloadRing.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                            @Override
                            public void progressToComplete() {

                            }
                        });
                    }
                }
            }
        };
    }

    @Override
    public void onProgress(int classId, int id, int progress) {
        // Each progress report starts a short thread that sets the ring, stores the percentage in
        // downloadProgress and sends message 0. The handler then redraws the ring from that value
        // on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadRing.setProgress(progress);
                downloadProgress = progress;
                downloadHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onComplete(int classId, int id, File file) {
        // Clearing the flag first makes the handler drop any progress message still queued. The
        // saved icon is then set, so the next tap on it asks to delete the file, and the download
        // counts as an ad hit.
        downloading = false;

        downloadPopupLayout.setVisibility(View.GONE);
        downloadRing.setVisibility(View.GONE);
        saIcon.setSelected(true);

        Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();

        loadAds();
    }

    @Override
    public void onError(int classId, int id, String error) {
        // The saved icon stays cleared from onDownloadStart, so the next tap tries the download
        // again.
        downloading = false;
        downloadPopupLayout.setVisibility(View.GONE);
        downloadRing.setVisibility(View.GONE);
        Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.cache_file_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEntryLoaded(Book result) {
        // Called with a loaded entry. The page is rebuilt through webView.post, so loadContent
        // runs on the UI thread after the current work.
        this.currentWord = result;

        webView.post(new Runnable() {
            @Override
            public void run() {
                loadContent();
            }
        });
    }

    @Override
    public void setLoading(boolean value) {
        // The presenter's value is shown as the favorite icon's selected state.
        likeIcon.setSelected(value);
    }

    private MediaRecorder mediaRecorder = null;

    /**
     * Both the recorder and the player are released in onStop and when the record panel is closed.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Each call starts a new file. The timer and replay controls are reset, and RecordUtils
     * creates a file and returns its "path" and "filename". The path goes into recordPath, and a
     * new pendingRecord is built from both with the current timestamp.
     */
    public void startRecording() {
        recordReplayText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
        recordReplayIcon.setSelected(false);

        HashMap<String, String> recordInfo = RecordUtils.createRecordFile(this);
        recordPath = recordInfo.get("path");

        pendingRecord = new Lexeme(0, recordInfo.get("filename"), recordInfo.get("path"), "", 0, getCurrentTimestamp());
        // MediaRecorder needs the source before the output format, and the format before the
        // output file and encoder, with prepare after all of them.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(recordPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();

            // The timer starts only after recording has begun, and keeps ticking while the record
            // button stays selected.
            startRecordTimer();
        } catch (IOException e) {
            // The recorder is released and the record button cleared.
            e.printStackTrace();
            Log.e("TAGA", String.valueOf(e.getMessage()));
            mediaRecorder.release();
            mediaRecorder = null;
            recordPlayIcon.setSelected(false);
        }
    }

    /**
     * The row is saved before the recorder stops, and saveRecord's return value replaces
     * pendingRecord, so the later save dialog updates the stored row. Nothing happens unless both
     * a recorder and a pending row exist.
     */
    private void stopRecording() {
        try {
            if (mediaRecorder != null && pendingRecord != null) {
                pendingRecord = recordRepo.saveRecord(pendingRecord);
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the recorder is released all the same.
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void startPlayback()  {
        // A paused player is released before the new one replaces it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(recordPath);
            mediaPlayer.prepare();
            mediaPlayer.start();

            // The countdown starts from the recorded length: after a 7 second recording,
            // replaySeconds is 7.
            replaySeconds = recordSeconds;

            startReplayTimer();
        }  catch (IOException e) {
            // The recording cannot be read: the replay button is cleared.
            recordReplayIcon.setSelected(false);
        }
    }

    /**
     * Clearing the replay icon also ends the replay timer at its next tick, since it runs only
     * while that icon is selected.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = null;

        recordReplayIcon.setSelected(false);
    }

    /**
     * Posts one tick a second. Each tick adds a second and posts the next one only while the
     * record button is selected, so deselecting it ends the chain. After three ticks the label
     * shows RecordUtils.formatSeconds(3).
     */
    private void startRecordTimer() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (recordPlayIcon.isSelected()) {
                    recordSeconds += 1;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));

                    startRecordTimer();
                }
            }
        };

        uiHandler.postDelayed(runnable, 1 * 1000);
    }

    /**
     * Counts replaySeconds down once a second while the replay button is selected. Starting from
     * 2, the first tick shows 1 and the second shows 0. The third finds 0, hides the label, clears
     * the button and releases the player, about three seconds after the start.
     */
    private void startReplayTimer() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (recordReplayIcon.isSelected()) {
                    if (replaySeconds > 0) {
                        recordReplayText.setVisibility(View.VISIBLE);
                        replaySeconds -= 1;
                        recordReplayText.setText(RecordUtils.formatSeconds(replaySeconds));

                        startReplayTimer();
                    } else {
                        recordReplayText.setVisibility(View.GONE);
                        recordReplayIcon.setSelected(false);

                        stopPlayback();
                    }
                }
            }
        };

        uiHandler.postDelayed(runnable, 1 * 1000);
    }

    private void pausePlayback() {
        // onStop may have released the player already.
        if (mediaPlayer != null) {
            // Replaying again goes through startPlayback, which releases this paused player and
            // starts the file from the beginning.
            mediaPlayer.pause();
        }
    }

    /**
     * Request 456 is the delete confirmation started from downloadAudio; result 1456 with STATUS
     * OK deletes the downloaded audio. Request 100 is the icon picker; result 101 carries the icon
     * name, which is resolved to a drawable id by name in this package.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 456) {
            if (resultCode == 1456) {
                String status = data.getStringExtra("STATUS");
                if (status.equals("OK")) {
                    deleteAudioFile();

                    // deleteAudioFile clears the icon only when the delete succeeded.
                    if (!saIcon.isSelected()) {
                        Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == 100) {
            if(resultCode == 101){
                iconName = (String)data.getSerializableExtra("ICON");

                int resID = getResources().getIdentifier(iconName, "drawable", getPackageName());
                createIconImage.setImageResource(resID);
            }
        }
    }

    /**
     * Only "ame" does anything. The pronunciation plays from the downloaded file under ct.dict on
     * external storage when it exists and storage permission is held. Otherwise it streams from
     * the remote mp3 folder when a network is available. During playback the icon swaps to the
     * wave animation, and on completion it goes back to the ame icon. Any exception, such as one
     * from a null audio name, is caught and only printed.
     */
    private void playAudio(String string) {

        if (string.equals("ame")) {
            try {
                if (currentWord.getAudio().length() > 0) {
                    String fileName = currentWord.getAudio();

                    File file = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + fileName);

                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(this)) {
                            speaker2Icon.setImageBitmap(null);
                            speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) speaker2Icon.getBackground();
                            // Sizes are dp times screen density, so at a density of 2.0 the 20 dp
                            // square is 40 by 40 pixels. The icon restored on completion is 22 by
                            // 20 dp.
                            RelativeLayout.LayoutParams layoutParamsLoadingBar = new RelativeLayout.LayoutParams((int)(20 * getResources().getDisplayMetrics().density), (int)(20 * getResources().getDisplayMetrics().density));
                            layoutParamsLoadingBar.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speaker2Icon.setLayoutParams(layoutParamsLoadingBar);

                            String path = file.getAbsolutePath();

                            // AudioPlayTask reports three phases. onStart shows the spinner
                            // instead of the icon, onPlay brings the icon back and starts its
                            // animation, and onComplete stops it.
                            AudioPlayTask task = new AudioPlayTask(this, path, "", new AudioPlayTask.PlaybackListener() {

                                @Override
                                public void onStart() {
                                    speaker2Icon.setVisibility(View.GONE);
                                    speaker2Progress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlay() {
                                    speaker2Icon.setVisibility(View.VISIBLE);
                                    speaker2Progress.setVisibility(View.GONE);

                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation.stop();

                                    speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams layoutParamsLoadingBar = new RelativeLayout.LayoutParams((int)(22 * getResources().getDisplayMetrics().density), (int)(20 * getResources().getDisplayMetrics().density));
                                    layoutParamsLoadingBar.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Icon.setLayoutParams(layoutParamsLoadingBar);
                                }

                            });

                            // The path was given to the constructor, so no arguments are passed.
                            task.execute(new String[0]);
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            speaker2Icon.setImageBitmap(null);
                            speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) speaker2Icon.getBackground();
                            RelativeLayout.LayoutParams layoutParamsLoadingBar = new RelativeLayout.LayoutParams((int)(20 * getResources().getDisplayMetrics().density), (int)(20 * getResources().getDisplayMetrics().density));
                            layoutParamsLoadingBar.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speaker2Icon.setLayoutParams(layoutParamsLoadingBar);

                            // Same handling as the local file, except the source is the remote mp3
                            // folder plus the audio name.
                            String path = "http://media.example/resources/longman/thesaurus-of-american-english/mp3/" + currentWord.getAudio();

                            AudioPlayTask task = new AudioPlayTask(this, path, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onStart() {
                                    speaker2Icon.setVisibility(View.GONE);
                                    speaker2Progress.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onPlay() {
                                    speaker2Icon.setVisibility(View.VISIBLE);
                                    speaker2Progress.setVisibility(View.GONE);

                                    frameAnimation.start();
                                }

                                @Override
                                public void onComplete() {
                                    frameAnimation.stop();

                                    speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams layoutParamsLoadingBar = new RelativeLayout.LayoutParams((int)(22 * getResources().getDisplayMetrics().density), (int)(20 * getResources().getDisplayMetrics().density));
                                    layoutParamsLoadingBar.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Icon.setLayoutParams(layoutParamsLoadingBar);
                                }

                            });

                            task.execute(new String[0]);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The theme color string from preferences colors the status bar on Lollipop and later, where
     * the window must draw the system bar backgrounds and not be translucent. The top bar gets the
     * same color on every version. A string that Color.parseColor cannot read throws here.
     */
    private void applyStatusBarColor() {
        String color = AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * The app bar is fixed at 100 dp. The listener reads the scroll range on its first call and
     * treats the bar as collapsed when the offset equals minus that range. With a range of 200, an
     * offset of -200 sets collapsed and any other offset clears it.
     */
    private void setupAppBar() {
        int height = (int)(100 * getResources().getDisplayMetrics().density);
        appBar.getLayoutParams().height = height;

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean collapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                if (scrollRange + verticalOffset == 0) {
                    collapsed = true;
                } else if (collapsed){
                    collapsed = false;
                }
            }
        });
    }

    /**
     * Each call records a hit under "post" and receives a Progress whose post value decides the
     * ad. When the stored settings enable open video, an interstitial is requested on every even
     * value from 2 up, so 2, 4 and 6 show one while 1, 3 and 5 do not. If the first manager
     * reports shouldInit false, the second manager is asked instead. Called for every shown entry
     * and every finished download.
     */
    private void loadAds() {
        adsStore.recordHit("post", new ResultCallback<Progress>() {
            @Override
            public void onSuccess(Progress result) {
                if (adSettings.getOpenVideo() == 1) {
                    if (result.getPost() >= 2 && result.getPost() % 2 == 0) {
                        InterstitialManager.getInstance().showAd(ThesaurusDetailActivity.this, new InterstitialManager.InterstitialCallback() {
                            @Override
                            public void onShowResult(boolean shouldInit) {
                                if (!shouldInit) {
                                    FacebookInterstitialManager.getInstance().showAd(ThesaurusDetailActivity.this, new FacebookInterstitialManager.FacebookInterstitialCallback() {
                                        @Override
                                        public void onAdSkipped() {

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Progress error) {
            }
        });
    }

    /**
     * Without an audio name, a toast says there is none. When the saved icon is set, the tap opens
     * a confirmation screen for deleting the file (request 456). Otherwise the file is downloaded.
     * From API 23 on, write permission to external storage is required first, with a rationale
     * dialog when the platform asks for one, and the permission result (request 99) calls this
     * method again.
     */
    private void downloadAudio() {
        if (currentWord.getAudio() == null || currentWord.getAudio().equals("")) {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        } else {
            int c = 0;
            // The array holds one name, and the audio was checked non-empty above, so each loop
            // below runs once.
            String[] audios = new String[1];

            if (!currentWord.getAudio().equals("")) {
                String race = "";
                race = currentWord.getAudio();

                audios[c] = race;

                c++;
            }

            if (!saIcon.isSelected()) {
                // Runtime permissions exist only above API 22; older versions start the download
                // at once.
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(ThesaurusDetailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ThesaurusDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ThesaurusDetailActivity.this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(ThesaurusDetailActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
                                }
                            });

                            androidx.appcompat.app.AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            ActivityCompat.requestPermissions(ThesaurusDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    } else {
                        if (audios.length > 0) {
                            for (int i = 0; i < audios.length; i++) {
                                String fileName = audios[i];
                                String url = "http://media.example/resources/longman/thesaurus-of-american-english/mp3/" + audios[i];

                                DownloadTask task = new DownloadTask(this, 1, fileName, this);
                                String[] params = new String[1];
                                params[0] = url;


                                // The task is kept in downloadTask and started with the remote URL
                                // as its only parameter.
                                downloadTask = task;
                                task.execute(params);
                            }
                        }
                    }
                } else {
                    if (audios.length > 0) {
                        for (int i = 0; i < audios.length; i++) {
                            String fileName = audios[i];
                            String url = "http://media.example/resources/longman/thesaurus-of-american-english/mp3/" + audios[i];

                            DownloadTask task = new DownloadTask(this, 1, fileName, this);
                            String[] params = new String[1];
                            params[0] = url;


                            downloadTask = task;
                            task.execute(params);
                        }
                    }
                }
            } else {
                Intent intent = new Intent(ThesaurusDetailActivity.this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);
            }
        }
    }

    /**
     * The audio counts as saved when a file with its name exists under ct.dict on external storage
     * or in the app's internal files. The saved icon mirrors that result, which decides whether
     * the next tap downloads or deletes.
     */
    private void refreshSavedState() {
        boolean hasSaved = false;

        if (currentWord.getAudio() != null && !currentWord.getAudio().equals("")) {
            String audioName = "";

            audioName = currentWord.getAudio();

            File global = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + audioName);
            File local = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + audioName);

            if (global.exists() || local.exists()) {
                hasSaved = true;
            }
        }

        if (hasSaved) {
            saIcon.setSelected(true);
        } else {
            saIcon.setSelected(false);
        }
    }

    /**
     * When the audio name is empty, deleted stays true, so the icon is cleared without any file
     * being touched.
     */
    private void deleteAudioFile() {
        if (PermissionUtils.hasStoragePermission(ThesaurusDetailActivity.this)) {
            boolean deleted = true;

            if (!currentWord.getAudio().equals("")) {
                String audioName = "";

                audioName = currentWord.getAudio();

                File global = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + audioName);
                File local = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + audioName);

                // the internal copy is only tried when the external one could not be deleted
                deleted = global.delete() || local.delete();
            }

            if (deleted) {
                saIcon.setSelected(false);
            }
        } else {
            Toast.makeText(ThesaurusDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The voice icon's selected state mirrors whether the record panel is shown.
     */
    private void toggleRecordPanel() {
        boolean selected = voiceIcon.isSelected();

        if (!selected) {
            voiceIcon.setSelected(true);
            recordLayout.setVisibility(View.VISIBLE);
        } else {
            voiceIcon.setSelected(false);
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * selected is the new state. While recording, replay and save stay disabled until it stops. If
     * setRecording stops to ask for permission, the button stays selected, and recording starts
     * later from onRequestPermissionsResult once the microphone is granted.
     */
    private void toggleRecordPlay() {
        boolean selected = !recordPlayIcon.isSelected();

        recordPlayIcon.setSelected(!recordPlayIcon.isSelected());

        setRecording(selected);

        recordTimeText.setSelected(selected);

        recordReplayIcon.setEnabled(!selected);
        recordSaveText.setEnabled(!selected);
    }

    /**
     * Above API 22, with storage permission but no microphone, only the microphone is requested.
     * Without either, both are requested when write permission is missing. Either request returns
     * early, and code 100 resumes in onRequestPermissionsResult. Other combinations, such as
     * microphone granted without storage permission, go straight to startRecording.
     */
    private void setRecording(boolean value) {
        if (value) {
            Boolean permission = PermissionUtils.hasStoragePermission(this);

            if (permission) {
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                100);

                        return;
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        // checkSelfPermission on the activity exists only from API 23, which the
                        // enclosing check guarantees.
                        if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    100);

                            return;
                        }
                    }
                }
            }

            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Starting replays the file from the beginning; stopping only pauses the current player.
     */
    private void setReplaying(boolean value) {
        if (value) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Handled only above API 22, where runtime requests are made. Code 99 is the storage request
     * from downloadAudio: when granted, a ct.dict folder is created on external storage if its
     * root exists, else in internal files, and the download is retried. Code 100 comes from
     * setRecording and makes a ct.dict.record folder the same way before starting to record.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (Build.VERSION.SDK_INT > 22) {
            switch (requestCode) {
                case 99:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        File folder = null;
                        if (Environment.getExternalStorageDirectory().exists()) {
                            folder = new File(Environment.getExternalStorageDirectory() + "/ct.dict");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                        } else {
                            folder = new File(getFilesDir().getAbsolutePath() + "/ct.dict");
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                        }

                        downloadAudio();
                    } else {
                        Toast.makeText(ThesaurusDetailActivity.this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100:
                    // The folder is made whether or not the permissions were granted; only
                    // recording itself depends on the result.
                    File folder = null;
                    if (Environment.getExternalStorageDirectory().exists()) {
                        folder = new File(Environment.getExternalStorageDirectory() + "/ct.dict.record");
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                    } else {
                        folder = new File(getFilesDir().getAbsolutePath() + "/ct.dict.record");
                        if (!folder.exists()) {
                            folder.mkdir();
                        }
                    }
                    // recording needs the microphone, which is always the first requested permission
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startRecording();
                    }

                    break;
            }
        }
    }

    /**
     * Leaving the screen releases the recorder and the player, so neither keeps the microphone or
     * the file while the activity is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
