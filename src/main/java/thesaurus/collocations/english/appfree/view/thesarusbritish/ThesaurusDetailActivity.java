/*
 * Shows one collocation item at a time from a list passed in the launching intent. It renders the
 * item's selected entry, and a clickable menu of entry labels, into two WebViews, and lets the
 * user step to neighbouring items. itemIndex, selectedDefinition, currentItem and definitions are
 * shared state: showCurrentItem reads the first two, and onWordsLoaded renders from definitions.
 * One onClick dispatches each tap by view id to navigation, favourites, pronunciation playback,
 * audio download and delete, voice recording and replay, or vocabulary groups. Recording and
 * replay timers and download progress run through handlers, and onStop releases the recorder and
 * player.
 */
package thesaurus.collocations.english.appfree.view.thesarusbritish;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.CategoryAdapter;
import thesaurus.collocations.english.appfree.ads.AdManager;
import thesaurus.collocations.english.appfree.ads.FacebookInterstitialManager;
import thesaurus.collocations.english.appfree.ads.InterstitialManager;
import thesaurus.collocations.english.appfree.audio.AudioPlayTask;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.data.RecordDao;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.VocabularyDao;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.data2.CollocationEntry;
import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.data2.Lexeme;
import thesaurus.collocations.english.appfree.data2.Progress;
import thesaurus.collocations.english.appfree.data2.Rect;
import thesaurus.collocations.english.appfree.data2.WordSummary;
import thesaurus.collocations.english.appfree.presenter.BritishPresenter;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.AnimationHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;
import thesaurus.collocations.english.appfree.utils.DownloadCallback;
import thesaurus.collocations.english.appfree.utils.DownloadTask;
import thesaurus.collocations.english.appfree.utils.InputDialog;
import thesaurus.collocations.english.appfree.utils.NetworkUtils;
import thesaurus.collocations.english.appfree.utils.PermissionUtils;
import thesaurus.collocations.english.appfree.utils.RecordUtils;
import thesaurus.collocations.english.appfree.view.myvocabulary.MyVocabularyIconActivity;
import thesaurus.collocations.english.appfree.view.popup.ConfirmNotification2Activity;

public class ThesaurusDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, DownloadCallback, BritishThesaurusListener {
    AdManager adManager = null;
    RelativeLayout wrapLeft2Layout;
    RelativeLayout addVocabularyLayout;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout topBarLayout;
    RelativeLayout prevLayout;
    RelativeLayout nextLayout;
    RelativeLayout likeLayout;
    RelativeLayout voiceLayout;
    RelativeLayout tongLayout;
    RelativeLayout speakerLayout;
    RelativeLayout speaker2Layout;
    /**
     * Settings returned by adsStore.loadAds() in onCreate; loadAds reads getOpenVideo() from them
     * to decide whether an interstitial may be shown.
     */
    Rect adSettings = null;
    AdsStore adsStore = null;
    RelativeLayout saLayout;
    RelativeLayout recordLayout;
    LinearLayout recordLinearLayout;
    RelativeLayout downloadPopupLayout;
    ImageView closeIcon;
    ImageView moreIcon;
    ImageView prevIcon;
    ImageView nextIcon;
    ImageView likeIcon;
    ImageView recordPlayIcon;
    ImageView recordReplayIcon;
    ImageView voiceIcon;
    ImageView speakerIcon;
    ImageView speaker2Icon;
    ImageView saIcon;
    TextView destinationText;
    TextView wordText;
    TextView prevText;
    TextView nextText;
    TextView recordTimeText;
    TextView recordSaveText;
    TextView recordReplayText;
    TextView notificationText;
    RelativeLayout copyLayout;
    RelativeLayout sizeLayout;
    RelativeLayout menuLeftLayout;
    RelativeLayout wrapLeftLayout;
    WebView webView;
    ProgressBar progressBar;
    ProgressBar speakerProgressBar;
    ProgressBar speaker2ProgressBar;
    WebView menuWebView;
    WebSettings webSettings;
    AppBarLayout appBar;
    private BritishPresenter presenter = null;
    VocabularyDao vocabularyRepository = null;
    /**
     * After each showCurrentItem this is items.get(itemIndex); the copy, speaker, download,
     * favourite and add-to-vocabulary actions all act on it.
     */
    Collocation2 currentItem = null;
    /**
     * Entries of the current item as last passed to onWordsLoaded; the side menu builds one link
     * per element, and selectedDefinition indexes into it.
     */
    ArrayList<CollocationEntry> definitions;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    /**
     * Position of currentItem in items; prev and next change it by exactly one, and
     * showCurrentItem makes the button at either end unclickable so it stays between 0 and
     * items.size() - 1.
     */
    int itemIndex;
    /**
     * Index into definitions of the entry being shown; prev and next reset it to 0, and a menu
     * link /item/n sets it to n.
     */
    int selectedDefinition;
    /**
     * Stores recording rows: stopRecording saves currentRecord, the save dialog updates it with
     * its new name, path and status 1, and closing the record panel deletes files by status 0.
     */
    RecordDao voiceStore;
    /**
     * Length of the current recording in whole seconds, counted up once per second by
     * startRecordTimer; startPlayback copies it into playSeconds as the start of the replay
     * countdown.
     */
    private Integer recordSeconds;
    /**
     * Remaining replay seconds, counted down by startPlayTimer; playback stops on the tick that
     * finds it at zero.
     */
    private Integer playSeconds;
    InputDialog saveRecordDialog;
    /**
     * Row for the recording in progress, created with status 0 in startRecording; saving under a
     * name sets status 1, and both cancel and save set it back to null.
     */
    Lexeme currentRecord;
    /**
     * Holds the last DownloadTask started by downloadAudio; one task is created for each file
     * name.
     */
    private DownloadTask downloadTask;
    private RingProgressBar downloadRingProgress;
    /**
     * Latest percentage reported to onProgress; downloadHandler reads it to redraw the ring.
     */
    private int downloadProgress = 0;

    /**
     * True from onDownloadStart until onComplete or onError; downloadHandler ignores messages
     * while it is false.
     */
    private boolean downloading = false;
    /**
     * Created anew in onDownloadStart; onProgress posts to it, so it must exist before the first
     * progress event.
     */
    private Handler downloadHandler;
    CategoryAdapter groupAdapter;
    RecyclerView groupRecycler;
    RelativeLayout addPanelWrap;
    RelativeLayout addPanelCircle;
    ImageView addPanelClose;
    ImageView addPanelAdd;
    TextView createTitleText;
    RelativeLayout createIconLayout;
    ImageView createIcon;
    TextView createCancelText;
    TextView createOkText;
    EditText groupNameEdit;
    /**
     * Drawable name for a new group's icon; showCreateGroupPopup resets it to a default, and
     * onActivityResult replaces it with the name picked in MyVocabularyIconActivity.
     */
    String groupIconName;
    View addVocabularyPanel;
    /**
     * Item list read from the intent bundle in onCreate; prev and next move through it by index.
     */
    ArrayList<Collocation2> items;
    ArrayList<WordSummary> groups;
    /**
     * Created with the activity; both the record timer and the replay timer post their one-second
     * ticks on it.
     */
    private final Handler handler;
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Static path of the latest recording file, set in startRecording and used by startPlayback
     * and by the save dialog, which moves that file.
     */
    private static String recordPath;

    /**
     * Sets starting values only; every view field stays null until bindViews runs in onCreate.
     */
    public ThesaurusDetailActivity() {
        this.definitions = new ArrayList<>();

        this.selectedDefinition = 0;

        this.recordSeconds = Integer.valueOf(0);
        this.playSeconds = Integer.valueOf(0);

        this.saveRecordDialog = null;

        this.currentRecord = null;

        this.downloadTask = null;
        this.groupAdapter = null;

        this.groups = new ArrayList<>();

        this.handler = new Handler();

        this.recorder = null;
        this.player = null;

        this.createGroupPopup = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thesaurus_detail_b);

        this.adManager = new AdManager(this);
        this.adsStore = new AdsStore(this);
        this.adSettings = this.adsStore.loadAds();

        // Precondition: the intent carries a "THESAURUS" bundle with the item list under "objects"
        // and the start position under "index"; the index must lie inside the list, since
        // items.get is called at once.
        Bundle mBundle = getIntent().getBundleExtra("THESAURUS");

        this.items = (ArrayList<Collocation2>) mBundle.getSerializable("objects");
        this.itemIndex = mBundle.getInt("index");
        this.currentItem = this.items.get(this.itemIndex);

        // Views must be bound before applyStatusBarColor, showCurrentItem and setupAppBar, because
        // all of them read view fields.
        bindViews();
        applyStatusBarColor();

        // The presenter is created after the views and before showCurrentItem, which asks it for
        // the favourite flag and the entries.
        this.presenter = new BritishPresenter(this, this);

        this.voiceStore = new RecordDao(this);

        this.vocabularyRepository = new VocabularyDao(this);

        // First render of the item chosen by the launching screen; this also counts one ad hit
        // through loadAds.
        showCurrentItem();
        FacebookInterstitialManager.getInstance().init(this);
        InterstitialManager.getInstance().init(this);
        setupAppBar();

        AdsHelper mAdsHelper = new AdsHelper(this);
        mAdsHelper.showBannerAd(getResources().getString(R.string.ads_1), this.tongLayout, this.recordLayout);
    }

    /**
     * Shows the side menu panel with a slide-in animation when it is gone, or hides it with a
     * slide-out animation when it is visible.
     */
    private void toggleMenu() {
        AnimationHelper animationHelper = new AnimationHelper();

        if (this.wrapLeftLayout.getVisibility() == View.GONE) {
            this.wrapLeftLayout.setVisibility(View.VISIBLE);
            animationHelper.playAnimation(this, this.wrapLeftLayout, R.anim.slide_show_right);
        } else {
            this.wrapLeftLayout.setVisibility(View.GONE);
            animationHelper.playAnimation(this, this.wrapLeftLayout, R.anim.slide_hide_left);
        }
    }

    /**
     * Rebuilds the side menu as an HTML page: the word as a heading and an ordered list with one
     * link per definition. Link i points to /item/i, and only the item at selectedDefinition gets
     * class "selected"; for example, with three definitions and selectedDefinition 1, the second
     * list item is marked and links to /item/1. An empty definitions list gives a heading over an
     * empty list.
     */
    private void loadMenuHtml() {
        String listHtml = "<h1>" + this.currentItem.getWord() + "</h1>\n<ol>";

        for (int i = 0; i < this.definitions.size(); i++) {
            listHtml = listHtml + "<li class=\"" + ((this.selectedDefinition == i) ? "selected" : "") + "\"><a href=\"/item/" + i + "\">" + this.definitions.get(i).getLabel() + "</a></li>";
        }
        listHtml = listHtml + "</ol>";

        // The list is wrapped in a full page whose relative stylesheet links depend on the base
        // URL passed to loadDataWithBaseURL below.
        String content = "<!DOCTYPE html>\n<html>\n<head>\n\t<title></title>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n    \n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n   \n    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/menu.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n\n    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n</head>\n<body>\n\t<div  id=\"activator_section_menu\">" + listHtml + "</div>\n    \n</body>\n</html>";

        this.menuWebView.getSettings().setAllowFileAccess(true);
        this.menuWebView.loadDataWithBaseURL("file:///android_asset/html", content, "text/html", "utf-8", null);
        this.menuWebView.setVisibility(View.VISIBLE);

        this.menuWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Menu links "/item/<n>" select the n-th definition.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL mURL = new URL(url);

                    if (mURL.getPath().startsWith("/item/")) {
                        String index = mURL.getPath().replace("/item/", "");
                        ThesaurusDetailActivity.this.selectedDefinition = Integer.parseInt(index);

                        // showCurrentItem reloads the same item and its entries; the new index
                        // takes effect when onWordsLoaded next renders definitions.
                        ThesaurusDetailActivity.this.showCurrentItem();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Returning true stops every tapped menu link from loading in the menu WebView,
                // whether or not it matched /item/.
                return true;
            }
        });
    }

    /**
     * Fetches the vocabulary groups and stores them in groups. A non-empty result hides the
     * empty-state circle and lists the groups with a freshly built adapter; an empty result shows
     * the circle instead. Tapping a listed group stores currentItem in that group under the type
     * "thesaurus_b", then hides the panel and shows a toast.
     */
    private void loadGroups() {
        this.vocabularyRepository.loadGroups(new ResultCallback<ArrayList<WordSummary>>() {
            @Override
            public void onSuccess(ArrayList<WordSummary> result) {
                ThesaurusDetailActivity.this.groups = result;

                if (result.size() > 0) {
                    ThesaurusDetailActivity.this.addPanelCircle.setVisibility(View.GONE);
                    LinearLayoutManager llm = new LinearLayoutManager(ThesaurusDetailActivity.this);
                    ThesaurusDetailActivity.this.groupRecycler.setLayoutManager(llm);
                    ThesaurusDetailActivity.this.groupAdapter = new CategoryAdapter(ThesaurusDetailActivity.this, result, new CategoryAdapter.CategoryAdapterListener() {
                        @Override
                        public void onItemClick(WordSummary item, int index) {
                            // Only the chosen group and currentItem are filled in; the other
                            // fields are zeros and nulls.
                            EntryBundle entry = new EntryBundle(0, item, null, null, ThesaurusDetailActivity.this.currentItem, "thesaurus_b", 0);
                            ThesaurusDetailActivity.this.vocabularyRepository.addThesaurusBWordIfMissing(entry, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    ThesaurusDetailActivity.this.addVocabularyPanel.setVisibility(View.GONE);
                                    Toast.makeText(ThesaurusDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }

                                // A failed add does nothing, so the panel stays open with no
                                // message.
                                @Override
                                public void onFailure(Boolean error) {
                                }
                            });
                        }
                    });

                    // The adapter and animator are set each time groups are loaded, replacing any
                    // earlier adapter.
                    ThesaurusDetailActivity.this.groupRecycler.setItemAnimator(new DefaultItemAnimator());

                    ThesaurusDetailActivity.this.groupRecycler.setAdapter(ThesaurusDetailActivity.this.groupAdapter);
                } else {
                    ThesaurusDetailActivity.this.addPanelCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ArrayList<WordSummary> error) {
            }
        });
    }

    /**
     * Opens the add-vocabulary panel and loads groups only when the panel was hidden, so taps
     * while it is already open do nothing.
     */
    private void showAddVocabulary() {
        if (this.addVocabularyPanel.getVisibility() == View.GONE) {
            this.addVocabularyPanel.setVisibility(View.VISIBLE);

            loadGroups();
        }
    }

    /**
     * Creates a group from the typed name and the chosen icon name. On success it closes the
     * create popup and reloads the groups, so the new group appears in the list and the
     * empty-state circle is hidden.
     */
    private void createVocabulary() {
        String name = this.groupNameEdit.getText().toString();
        // Only an empty name is refused with a toast; a name made of spaces has length above zero
        // and passes.
        if (!name.equals("") && name.length() > 0) {
            WordSummary item = new WordSummary();

            item.setName(name);
            item.setIcon(this.groupIconName);

            this.vocabularyRepository.addGroup(item, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // createGroupPopup is set here because the OK button exists only inside the
                    // popup built by showCreateGroupPopup.
                    ThesaurusDetailActivity.this.createGroupPopup.dismiss();

                    ThesaurusDetailActivity.this.loadGroups();
                }

                @Override
                public void onFailure(Boolean error) {
                }
            });
        } else {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Popup opened by showCreateGroupPopup; its OK and Cancel taps reach onClick, where Cancel
     * dismisses it and OK dismisses it once the group is added.
     */
    PopupWindow createGroupPopup = null;

    /**
     * Inflates a fresh create-group form on every call, resets the icon name to its default and
     * routes the OK, Cancel and icon taps to this activity's onClick. The view fields for the form
     * are replaced each time, so onActivityResult sets the picked icon on the current form.
     */
    private void showCreateGroupPopup() {
        View body = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        this.createTitleText = (TextView) body.findViewById(R.id.tvTitle);
        this.createIconLayout = (RelativeLayout) body.findViewById(R.id.rlCreateIcon);
        this.createIcon = (ImageView) body.findViewById(R.id.ivCreateIcon);
        this.createCancelText = (TextView) body.findViewById(R.id.tvCreateCancel);
        this.createOkText = (TextView) body.findViewById(R.id.tvCreateOk);
        this.groupNameEdit = (EditText) body.findViewById(R.id.edAddGroupVocabulary);

        this.groupIconName = "voca_29";
        this.createOkText.setText("Create");
        this.createTitleText.setText("Create group vocabulary");

        this.createOkText.setOnClickListener(this);
        this.createCancelText.setOnClickListener(this);
        this.createIconLayout.setOnClickListener(this);

        // A focusable, outside-touchable popup with a background drawable closes on a tap outside
        // it or on Back.
        this.createGroupPopup = new PopupWindow(this);
        this.createGroupPopup.setContentView(body);
        this.createGroupPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.createGroupPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.createGroupPopup.setOutsideTouchable(true);
        this.createGroupPopup.setFocusable(true);
        this.createGroupPopup.setBackgroundDrawable(new BitmapDrawable());
        // Gravity 17 is Gravity.CENTER, so the popup is centred in the window with no offset.
        this.createGroupPopup.showAtLocation(body, 17, 0, 0);
    }

    /**
     * Shows a popup under the tapped view with a seek bar for the entry text size. Its background
     * drawable is chosen from the saved theme colour string; any other string keeps the layout's
     * own background.
     */
    private void showSizePopup(View view) {
        View body = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);

        RelativeLayout wrap = (RelativeLayout) body.findViewById(R.id.rlWrapSize);
        String themeColor = AppPreferences.getThemeColor(this);
        if (themeColor.equals("#025197")) {
            wrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (themeColor.equals("#03AE9E")) {
            wrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (themeColor.equals("#B80E1D")) {
            wrap.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }

        SeekBar seekBar = (SeekBar) body.findViewById(R.id.sbSize);
        // The bar value is used directly as the WebView text zoom percentage: 100 is normal size,
        // 150 is one and a half times, and 0 to 200 is the whole range.
        seekBar.setMax(200);
        seekBar.setProgress(AppPreferences.getContentSize(this));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change applies at once and is saved, so showCurrentItem applies the same
                // zoom to the next item and to later visits.
                ThesaurusDetailActivity.this.webSettings.setTextZoom(progress);

                AppPreferences.setContentSize(ThesaurusDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        PopupWindow sizePopup = new PopupWindow(this);
        sizePopup.setContentView(body);
        sizePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sizePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        sizePopup.setOutsideTouchable(true);
        sizePopup.setFocusable(true);
        sizePopup.setBackgroundDrawable(new BitmapDrawable());
        sizePopup.showAsDropDown(view);
    }

    /**
     * Starts recording when isChecked is true and stops it otherwise. On API 23 and above, a
     * missing microphone permission, or a missing write-storage permission when PermissionUtils
     * does not already report storage access, is requested with code 100, and recording then waits
     * for onRequestPermissionsResult.
     */
    private void handleRecordToggle(boolean isChecked) {
        if (isChecked) {
            if (PermissionUtils.hasStoragePermission(this)) {
                // Below API 23 permissions come with installation, so recording starts directly.
                if (Build.VERSION.SDK_INT > 22 &&
                        ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {

                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 100);
                    return;
                }
            } else {
                if (Build.VERSION.SDK_INT > 22 &&
                        (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0 ||
                        checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0)) {

                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    return;
                }
            }

            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Resets the counter and the replay state, creates a new record file with a row of status 0,
     * then records from the microphone into that file as AAC audio in an MPEG-4 container.
     */
    public void startRecording() {
        this.recordReplayText.setVisibility(View.GONE);
        this.recordSeconds = Integer.valueOf(0);
        this.recordTimeText.setText(RecordUtils.formatSeconds(this.recordSeconds.intValue()));
        this.recordReplayIcon.setSelected(false);

        // createRecordFile returns a map with the new file's "path" and "filename"; the path is
        // kept in the static recordPath for replay and for the save dialog.
        HashMap<String, String> record = RecordUtils.createRecordFile(this);
        recordPath = record.get("path");
        this.currentRecord = new Lexeme(0, record.get("filename"), record.get("path"), "", 0, getCurrentTimestamp());

        // MediaRecorder needs this order: audio source, output format, output file and encoder,
        // then prepare and start; setting the encoder or file before the format throws.
        this.recorder = new MediaRecorder();
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        this.recorder.setOutputFile(recordPath);
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            this.recorder.prepare();
            this.recorder.start();

            // The timer starts only after start succeeded; on IOException nothing counts, the
            // recorder is released and the record button cleared.
            startRecordTimer();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TAGA", String.valueOf(e.getMessage()));
            this.recorder.release();
            this.recorder = null;
            this.recordPlayIcon.setSelected(false);
        }
    }

    // Counts recording seconds up while the record button stays selected.
    private void startRecordTimer() {
        Runnable recordTick = new Runnable() {
            @Override
            public void run() {
                // Each tick schedules the next one only while the record button is selected, so
                // deselecting it ends the count within a second; after three ticks the text shows
                // 3 seconds as formatted by RecordUtils.
                if (ThesaurusDetailActivity.this.recordPlayIcon.isSelected()) {
                    ThesaurusDetailActivity.this.recordSeconds = Integer.valueOf(ThesaurusDetailActivity.this.recordSeconds.intValue() + 1);

                    ThesaurusDetailActivity.this.recordTimeText.setText(RecordUtils.formatSeconds(ThesaurusDetailActivity.this.recordSeconds.intValue()));
                    ThesaurusDetailActivity.this.startRecordTimer();
                }
            }
        };
        // The first tick fires one second after start, so the text shows 0 seconds until then.
        this.handler.postDelayed(recordTick, 1000L);
    }

    // Counts the remaining playback seconds down and stops playback at zero.
    private void startPlayTimer() {
        Runnable playTick = new Runnable() {
            @Override
            public void run() {
                // Pausing deselects the replay icon, so the chain ends without releasing the
                // player.
                if (ThesaurusDetailActivity.this.recordReplayIcon.isSelected()) {
                    // Example: a 3-second recording counts down to 2, 1 and 0 on three ticks; the
                    // fourth tick finds 0, hides the text and releases the player.
                    if (ThesaurusDetailActivity.this.playSeconds.intValue() > 0) {
                        ThesaurusDetailActivity.this.recordReplayText.setVisibility(View.VISIBLE);
                        ThesaurusDetailActivity.this.playSeconds = Integer.valueOf(ThesaurusDetailActivity.this.playSeconds.intValue() - 1);
                        ThesaurusDetailActivity.this.recordReplayText.setText(RecordUtils.formatSeconds(ThesaurusDetailActivity.this.playSeconds.intValue()));
                        ThesaurusDetailActivity.this.startPlayTimer();
                    } else {
                        ThesaurusDetailActivity.this.recordReplayText.setVisibility(View.GONE);
                        ThesaurusDetailActivity.this.recordReplayIcon.setSelected(false);
                        ThesaurusDetailActivity.this.stopPlayback();
                    }
                }
            }
        };
        this.handler.postDelayed(playTick, 1000L);
    }

    /**
     * Plays the latest recording from recordPath with a new MediaPlayer and starts a countdown
     * from the recorded length.
     */
    private void startPlayback() {
        // A paused player is released before the new one replaces it.
        if (this.player != null)
            this.player.release();
        // A new player is created on every start, so resuming after a pause plays the recording
        // from the beginning.
        this.player = new MediaPlayer();

        try {
            this.player.setDataSource(recordPath);
            // prepare() blocks until the local file is ready, so start() can follow directly.
            this.player.prepare();
            this.player.start();

            // The countdown uses the seconds counted while recording, not the player's reported
            // duration.
            this.playSeconds = this.recordSeconds;
            // If preparing fails, no countdown starts and the replay icon is cleared.
            startPlayTimer();
        } catch (IOException iOException) {
            this.recordReplayIcon.setSelected(false);
        }
    }

    private void pausePlayback() {
        // onStop may have released the player already.
        if (this.player != null)
            this.player.pause();
    }

    /**
     * Releases and drops the player and clears the replay icon; it also works when the player is
     * already null.
     */
    private void stopPlayback() {
        if (this.player != null)
            this.player.release();
        this.player = null;
        this.recordReplayIcon.setSelected(false);
    }

    /**
     * Saves the record row before stopping, replacing currentRecord with what saveRecord returns,
     * then stops and releases the recorder.
     */
    private void stopRecording() {
        try {
            // With no recorder or no record row, for example after a failed prepare, nothing
            // happens.
            if (this.recorder != null && this.currentRecord != null) {
                this.currentRecord = this.voiceStore.saveRecord(this.currentRecord);

                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
            }
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the recorder is released all the same.
            e.printStackTrace();
            this.recorder.release();
            this.recorder = null;
        }
    }

    /**
     * Fixes the app bar height at 100 dp converted to pixels by screen density, for example 200 px
     * at density 2.0, and tracks whether the bar is fully collapsed.
     */
    private void setupAppBar() {
        float dens = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams layout = this.appBar.getLayoutParams();
        layout.height = (int) (100.0F * dens);

        this.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean wasAtTop = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first offset callback and cached for later
                // ones.
                if (this.scrollRange == -1) {
                    this.scrollRange = appBarLayout.getTotalScrollRange();
                }

                // verticalOffset runs from 0 down to minus the scroll range, so the sum is zero
                // only when the bar is fully collapsed, for example range 150 with offset -150.
                // The listener only updates its own flag; no view changes here.
                if (this.scrollRange + verticalOffset == 0) {
                    this.wasAtTop = true;
                } else {
                    if (!this.wasAtTop) {
                        return;
                    }

                    this.wasAtTop = false;
                }
            }
        });
    }

    // Counts a "post" view and shows an interstitial on every second view after the second.
    private void loadAds() {
        // recordHit counts one more "post" event and passes a Progress whose getPost() is checked
        // below; loadAds runs for each item shown and each finished download.
        adsStore.recordHit("post", new ResultCallback<Progress>() {
            @Override
            public void onSuccess(Progress result) {
                // Ads show only when adSettings.getOpenVideo() is 1 and the hit count is even and above
                // 2: counts 4, 6, 8 show one; 1, 2, 3, 5 do not.
                if (ThesaurusDetailActivity.this.adSettings.getOpenVideo() == 1 &&
                        result.getPost() > 2 &&
                        result.getPost() % 2 == 0) {
                    InterstitialManager.getInstance().showAd(ThesaurusDetailActivity.this, new InterstitialManager.InterstitialCallback() {
                        @Override
                        public void onShowResult(boolean result) {
                            // When the first interstitial reports that it did not show, the
                            // FacebookInterstitialManager ad is tried instead.
                            if (!result)
                                FacebookInterstitialManager.getInstance().showAd(ThesaurusDetailActivity.this, new FacebookInterstitialManager.FacebookInterstitialCallback() {
                                    @Override
                                    public void onAdSkipped() {
                                    }
                                });
                        }
                    });
                }
            }

            @Override
            public void onFailure(Progress error) {
            }
        });
    }

    /**
     * Refreshes the screen for items[itemIndex]: the prev and next buttons, the speaker and
     * download buttons, the favourite flag, the download icon and the WebView settings. It then
     * asks the presenter for the entries and counts an ad hit.
     */
    private void showCurrentItem() {
        this.currentItem = this.items.get(this.itemIndex);

        // At the last item, next is greyed and unclickable: with 5 items, index 4 disables next,
        // while index 2 leaves both prev and next active.
        if (this.itemIndex == this.items.size() - 1) {
            this.nextText.setTextColor(Color.parseColor("#c9c7c7"));
            this.nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            this.nextLayout.setClickable(false);
        } else if (this.itemIndex < this.items.size() - 1) {
            this.nextText.setTextColor(Color.parseColor("#ffffff"));
            this.nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            this.nextLayout.setClickable(true);
        }

        // At the first item, prev is greyed and unclickable in the same way.
        if (this.itemIndex == 0) {
            this.prevText.setTextColor(Color.parseColor("#c9c7c7"));
            this.prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            this.prevLayout.setClickable(false);
        } else if (this.itemIndex > 0) {
            this.prevText.setTextColor(Color.parseColor("#ffffff"));
            this.prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            this.prevLayout.setClickable(true);
        }
        // The British audio name drives the first speaker ("bre") and the American one the second
        // ("ame"); each speaker appears only when its name is non-empty.
        if (this.currentItem.getBreAudio().length() != 0 && !this.currentItem.getBreAudio().equals("") && this.currentItem.getBreAudio() != null) {
            this.speakerLayout.setVisibility(View.VISIBLE);
        } else {
            this.speakerLayout.setVisibility(View.GONE);
        }
        if (this.currentItem.getAmeAudio().length() != 0 && !this.currentItem.getAmeAudio().equals("") && this.currentItem.getAmeAudio() != null) {
            this.speaker2Layout.setVisibility(View.VISIBLE);
        } else {
            this.speaker2Layout.setVisibility(View.GONE);
        }
        // The download button hides only when both audio names are empty; one name is enough to
        // keep it.
        if (this.currentItem.getBreAudio().length() == 0 && this.currentItem.getAmeAudio().length() == 0) {
            this.saLayout.setVisibility(View.GONE);
        } else {
            this.saLayout.setVisibility(View.VISIBLE);
        }

        // The stored favourite flag for this item's id is read and handed back to the presenter to
        // update the like state.
        this.presenter.loadFlag(this.currentItem.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ThesaurusDetailActivity.this.presenter.updateFlag(result);
            }

            @Override
            public void onFailure(Boolean error) {
            }
        });

        // Sets the download icon from whether this item's audio files already exist on the device.
        refreshDownloadState();

        // The spinner shows and the entry WebView hides until onWordsLoaded renders the new
        // content.
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.GONE);

        this.webSettings = this.webView.getSettings();
        // Text zoom comes from the saved size, so the value chosen in the size popup carries over
        // to each item.
        this.webSettings.setTextZoom(AppPreferences.getContentSize(this));

        this.webView.getSettings().setUseWideViewPort(true);
        // JavaScript and DOM storage are enabled for the entry page, which loads a jQuery script
        // from the assets.
        this.webSettings.setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);

        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Entries arrive through the callback and are handed to presenter.showEntries; a failure
        // leaves the spinner showing.
        this.presenter.loadEntries(this.currentItem, new ResultCallback<ArrayList<CollocationEntry>>() {
            @Override
            public void onSuccess(ArrayList<CollocationEntry> result) {
                ThesaurusDetailActivity.this.presenter.showEntries(result);
            }

            @Override
            public void onFailure(ArrayList<CollocationEntry> error) {
            }
        });
        loadAds();
    }

    /**
     * Looks up every view of the layout and registers this activity as the click listener for each
     * tappable one. The add-vocabulary widgets are looked up inside the included panel view rather
     * than the whole layout.
     */
    private void bindViews() {
        this.wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        this.contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        this.notificationText = (TextView) findViewById(R.id.tvNotification);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.closeIcon = (ImageView) findViewById(R.id.ivClose);
        this.webView = (WebView) findViewById(R.id.webview);
        this.destinationText = (TextView) findViewById(R.id.tvDestination);
        this.prevLayout = (RelativeLayout) findViewById(R.id.rlPrev);
        this.nextLayout = (RelativeLayout) findViewById(R.id.rlNext);
        this.prevIcon = (ImageView) findViewById(R.id.ivPrev);
        this.prevText = (TextView) findViewById(R.id.tvPrev);
        this.nextIcon = (ImageView) findViewById(R.id.ivNext);
        this.nextText = (TextView) findViewById(R.id.tvNext);
        this.wordText = (TextView) findViewById(R.id.tvWord);

        this.voiceIcon = (ImageView) findViewById(R.id.ivVoice);
        this.likeIcon = (ImageView) findViewById(R.id.ivLike);
        this.likeLayout = (RelativeLayout) findViewById(R.id.rlLike);
        this.voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);
        this.downloadPopupLayout = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);

        this.recordPlayIcon = (ImageView) findViewById(R.id.ivRecordPlay);
        this.recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);
        this.recordReplayIcon = (ImageView) findViewById(R.id.ivRecordReplay);
        this.recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
        this.recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
        this.recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);
        this.recordLinearLayout = (LinearLayout) findViewById(R.id.lnRecord);

        this.moreIcon = (ImageView) findViewById(R.id.ivMore);
        this.appBar = (AppBarLayout) findViewById(R.id.appbar);
        this.collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        this.toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        this.copyLayout = (RelativeLayout) findViewById(R.id.rlCopy);
        this.topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);

        this.tongLayout = (RelativeLayout) findViewById(R.id.rlTong);
        this.sizeLayout = (RelativeLayout) findViewById(R.id.rlSize);
        this.menuLeftLayout = (RelativeLayout) findViewById(R.id.rlMenuLeft);
        this.wrapLeftLayout = (RelativeLayout) findViewById(R.id.rlWrapLeft);
        this.wrapLeft2Layout = (RelativeLayout) findViewById(R.id.rlWrapLeft2);

        this.menuWebView = (WebView) findViewById(R.id.webviewMenu);

        this.saLayout = (RelativeLayout) findViewById(R.id.rlSa);
        this.speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
        this.speakerProgressBar = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        this.speakerLayout = (RelativeLayout) findViewById(R.id.rlSpeaker);
        this.speaker2Layout = (RelativeLayout) findViewById(R.id.rlSpeaker2);
        this.speaker2Icon = (ImageView) findViewById(R.id.ivSpeaker2);
        this.speaker2ProgressBar = (ProgressBar) findViewById(R.id.progressBarPhatAm2);

        this.downloadRingProgress = (RingProgressBar) findViewById(R.id.progress_bar_download);

        this.saIcon = (ImageView) findViewById(R.id.ivSa);
        this.addVocabularyLayout = (RelativeLayout) findViewById(R.id.rlAddVocabulary);

        this.closeIcon.setOnClickListener(this);
        this.prevLayout.setOnClickListener(this);
        this.nextLayout.setOnClickListener(this);
        this.likeLayout.setOnClickListener(this);
        this.voiceLayout.setOnClickListener(this);

        this.recordPlayIcon.setOnClickListener(this);
        this.recordReplayIcon.setOnClickListener(this);
        this.recordSaveText.setOnClickListener(this);
        this.recordLinearLayout.setOnClickListener(this);
        this.recordLayout.setOnClickListener(this);

        this.moreIcon.setOnClickListener(this);
        this.copyLayout.setOnClickListener(this);
        this.sizeLayout.setOnClickListener(this);
        this.menuLeftLayout.setOnClickListener(this);

        this.wrapLeftLayout.setOnClickListener(this);
        this.wrapLeft2Layout.setOnClickListener(this);

        this.speakerLayout.setOnClickListener(this);
        this.speaker2Layout.setOnClickListener(this);
        this.saLayout.setOnClickListener(this);

        this.addVocabularyLayout.setOnClickListener(this);
        // The included panel is fetched first because its inner widgets are looked up through it.
        this.addVocabularyPanel = findViewById(R.id.InAddVocabulary);
        this.addPanelWrap = (RelativeLayout) this.addVocabularyPanel.findViewById(R.id.rlInWrap);
        this.addPanelCircle = (RelativeLayout) this.addVocabularyPanel.findViewById(R.id.rlWrapAddCircle);
        this.addPanelClose = (ImageView) this.addVocabularyPanel.findViewById(R.id.ivIClose);
        this.groupRecycler = (RecyclerView) this.addVocabularyPanel.findViewById(R.id.recyclerListGroup);
        this.addPanelAdd = (ImageView) this.addVocabularyPanel.findViewById(R.id.ivIAdd);

        this.addPanelWrap.setOnClickListener(this);
        this.addPanelClose.setOnClickListener(this);
        this.addPanelCircle.setOnClickListener(this);
        this.addPanelAdd.setOnClickListener(this);
    }

    /**
     * Single dispatcher keyed on view id; each branch calls a helper or updates state inline, and
     * ids not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        int offset;
        int i = view.getId();
        if (i == R.id.ivClose) {
            finish();
        } else if (i == R.id.rlVoice) {
            toggleVoiceLayout();
        } else if (i == R.id.rlLike) {
            toggleLike();
        } else if (i == R.id.rlPrev || i == R.id.rlNext) {
            if (i == R.id.rlPrev) {
                offset = -1;
            } else {
                offset = 1;
            }
            // There is no bounds check here; this step relies on showCurrentItem making the button
            // at either end unclickable.
            this.itemIndex += offset;
            // A newly shown item always starts at its first definition.
            this.selectedDefinition = 0;

            showCurrentItem();
        } else if (i == R.id.ivRecordPlay) {
            toggleRecordPlay();
        } else if (i == R.id.ivRecordReplay) {
            // The replay icon's selected state is the playing flag: selecting it starts playback
            // from the beginning, and deselecting it pauses.
            boolean playing = !this.recordReplayIcon.isSelected();
            this.recordReplayIcon.setSelected(playing);
            togglePlayback(playing);
        } else if (i == R.id.tvRecordSave) {
            // Save asks for a name. Cancel hides the record panel, resets the counter and replay
            // icon and forgets currentRecord, without changing the stored row or the file.
            this.saveRecordDialog = new InputDialog(this, "Save Record?", "", true, true, new InputDialog.InputListener() {
                @Override
                public void onCancel() {
                    ThesaurusDetailActivity.this.recordLayout.setVisibility(View.GONE);
                    ThesaurusDetailActivity.this.voiceIcon.setSelected(false);
                    ThesaurusDetailActivity.this.recordSeconds = Integer.valueOf(0);
                    ThesaurusDetailActivity.this.recordTimeText.setText(RecordUtils.formatSeconds(ThesaurusDetailActivity.this.recordSeconds.intValue()));
                    ThesaurusDetailActivity.this.recordReplayIcon.setSelected(false);

                    ThesaurusDetailActivity.this.currentRecord = null;
                }

                @Override
                public void onConfirm(String text) {
                    // An empty name shows a toast and keeps the panel and the record; the dialog is
                    // dismissed only for a non-empty name.
                    if (text.length() > 0) {
                        // moveRecordFile moves the recording under the typed name and returns its
                        // new "filename" and "path"; these update the record row, which is then
                        // marked with status 1.
                        HashMap<String, String> file = RecordUtils.moveRecordFile(ThesaurusDetailActivity.this, new File(ThesaurusDetailActivity.recordPath), text);

                        Toast.makeText(ThesaurusDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();

                        // Any replay is stopped and the counter reset before the dialog closes.
                        ThesaurusDetailActivity.this.stopPlayback();

                        ThesaurusDetailActivity.this.recordSeconds = Integer.valueOf(0);
                        ThesaurusDetailActivity.this.recordTimeText.setText(RecordUtils.formatSeconds(ThesaurusDetailActivity.this.recordSeconds.intValue()));
                        ThesaurusDetailActivity.this.saveRecordDialog.dismiss();

                        if (ThesaurusDetailActivity.this.currentRecord != null) {
                            ThesaurusDetailActivity.this.currentRecord.setName(file.get("filename"));
                            ThesaurusDetailActivity.this.currentRecord.setStatus(1);
                            ThesaurusDetailActivity.this.currentRecord.setPath(file.get("path"));
                            ThesaurusDetailActivity.this.voiceStore.updateRecord(ThesaurusDetailActivity.this.currentRecord);
                        }
                    } else {
                        Toast.makeText(ThesaurusDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ThesaurusDetailActivity.this.recordLayout.setVisibility(View.GONE);
                    ThesaurusDetailActivity.this.recordReplayIcon.setSelected(false);
                    ThesaurusDetailActivity.this.voiceIcon.setSelected(false);
                    ThesaurusDetailActivity.this.recordSeconds = Integer.valueOf(0);
                    ThesaurusDetailActivity.this.recordTimeText.setText(RecordUtils.formatSeconds(ThesaurusDetailActivity.this.recordSeconds.intValue()));
                    ThesaurusDetailActivity.this.currentRecord = null;
                }
            });

            this.saveRecordDialog.show();
        } else if (i == R.id.rlRecord) {
            // Tapping the record panel closes it: it clears the buttons and counter, stops
            // playback, releases the recorder without stopping it, and deletes record files with
            // status 0 when a recording exists.
            this.recordLayout.setVisibility(View.GONE);
            this.voiceIcon.setSelected(false);
            this.recordPlayIcon.setSelected(false);
            this.recordSeconds = Integer.valueOf(0);

            stopPlayback();
            this.recordTimeText.setText(RecordUtils.formatSeconds(this.recordSeconds.intValue()));

            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }

            if (this.currentRecord != null) {
                this.voiceStore.deleteRecordFilesByStatus(0);
            }

            if (this.player != null) {
                this.player.release();
                this.player = null;
            }
        } else if (i == R.id.ivMore) {
            // The more icon has no action.
            return;
        } else if (i == R.id.rlCopy) {
            // Copies only the word itself as plain text to the clipboard.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", this.currentItem.getWord());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        } else if (i == R.id.rlSize) {
            showSizePopup(view);
        } else if (i == R.id.rlMenuLeft) {
            toggleMenu();
        } else if (i == R.id.rlWrapLeft) {
            // Tapping the side menu's outer panel hides the menu without an animation.
            if (this.wrapLeftLayout.getVisibility() == View.VISIBLE) {
                this.wrapLeftLayout.setVisibility(View.GONE);
            }
        } else if (i == R.id.rlWrapLeft2) {
            Log.d("T1", "W");
        } else if (i == R.id.rlSpeaker || i == R.id.rlSpeaker2) {
            // The first speaker plays the British audio file ("bre") and the second the American one
            // ("ame").
            playPronunciation((i == R.id.rlSpeaker) ? "bre" : "ame");
        } else if (i == R.id.rlSa) {
            // The download button downloads missing audio files, or asks to delete them when they
            // are cached.
            downloadAudio();

            return;
        } else if (i == R.id.rlAddVocabulary) {
            showAddVocabulary();
        } else if (i == R.id.ivIClose) {

            if (this.addVocabularyPanel.getVisibility() == View.VISIBLE) {
                this.addVocabularyPanel.setVisibility(View.GONE);
            }
        } else if (i == R.id.tvCreateOk) {
            createVocabulary();
        } else if (i == R.id.tvCreateCancel) {
            // Cancel is inside the create popup, so createGroupPopup is set whenever this id is
            // tapped.
            this.createGroupPopup.dismiss();
        } else if (i == R.id.rlCreateIcon) {
            // The icon picker is started with request code 100 and the current icon name;
            // onActivityResult treats result code 101 for that request as a picked icon.
            Intent it = new Intent(this, MyVocabularyIconActivity.class);
            it.putExtra("ICON", this.groupIconName);
            startActivityForResult(it, 100);
        } else if (i == R.id.ivIAdd || i == R.id.rlWrapAddCircle) {
            // Both the add icon and the empty-state circle open the create-group popup.
            showCreateGroupPopup();
        }
        return;
    }

    /**
     * The voice icon's selected state mirrors whether the record panel is shown, and each tap
     * flips both.
     */
    private void toggleVoiceLayout() {
        if (!this.voiceIcon.isSelected()) {
            this.voiceIcon.setSelected(true);
            this.recordLayout.setVisibility(View.VISIBLE);
        } else {
            this.voiceIcon.setSelected(false);
            this.recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the record button and starts or stops recording. Replay and save are disabled while
     * recording and enabled again when it stops.
     */
    private void toggleRecordPlay() {
        boolean isChecked = !this.recordPlayIcon.isSelected();
        this.recordPlayIcon.setSelected(isChecked);
        // The button is selected before handleRecordToggle because startRecordTimer keeps ticking
        // only while it is selected; when a permission must be requested,
        // onRequestPermissionsResult clears it if the user refuses.
        handleRecordToggle(isChecked);

        this.recordTimeText.setSelected(isChecked);

        this.recordReplayIcon.setEnabled(!isChecked);
        this.recordSaveText.setEnabled(!isChecked);
    }

    /**
     * Starts playback from the beginning when true, otherwise pauses the current player.
     */
    private void togglePlayback(boolean isChecked) {
        if (isChecked) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    // Plays the British ("bre") or American ("ame") pronunciation, from the local cache if present, otherwise from the server.
    private void playPronunciation(String type) {
        try {

            // Both branches follow the same steps with their own speaker views. A file with the
            // stored name under ct.dict on external storage plays locally if storage permission is
            // granted; otherwise the file is streamed from the server when a network is available.
            if (type.equals("bre")) {
                if (this.currentItem.getBreAudio().length() > 0) {
                    String filepath = this.currentItem.getBreAudio();
                    this.currentItem.getAmeAudio();

                    File file = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath);
                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(this)) {
                            // The icon image is cleared and the wave animation set as its
                            // background, sized 22 by 20 dp; at density 3.0 that is 66 by 60 px.
                            this.speakerIcon.setImageBitmap(null);
                            this.speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable animation = (AnimationDrawable) this.speakerIcon.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22.0F * getResources().getDisplayMetrics().density), (int) (20.0F * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            this.speakerIcon.setLayoutParams(params);

                            String newPath = file.getAbsolutePath();
                            // AudioPlayTask reports onStart, where a spinner replaces the icon,
                            // onPlay, where the icon returns and the animation runs, and
                            // onComplete, where the animation stops and the speaker drawable is
                            // restored.
                            new AudioPlayTask(this, newPath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onStart() {
                                    ThesaurusDetailActivity.this.speakerIcon.setVisibility(View.GONE);
                                    ThesaurusDetailActivity.this.speakerProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlay() {
                                    ThesaurusDetailActivity.this.speakerIcon.setVisibility(View.VISIBLE);
                                    ThesaurusDetailActivity.this.speakerProgressBar.setVisibility(View.GONE);
                                    animation.start();
                                }

                                @Override
                                public void onComplete() {
                                    animation.stop();
                                    ThesaurusDetailActivity.this.speakerIcon.setBackgroundDrawable(ThesaurusDetailActivity.this.getResources().getDrawable(R.drawable.bre_icon));

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22.0F * ThesaurusDetailActivity.this.getResources().getDisplayMetrics().density), (int) (20.0F * ThesaurusDetailActivity.this.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ThesaurusDetailActivity.this.speakerIcon.setLayoutParams(params);
                                }
                            }).execute(new String[0]);
                        } else {
                            // A cached file without storage permission is not played, and the
                            // server is not tried.
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else if (NetworkUtils.isNetworkAvailable(this)) {
                        this.speakerIcon.setImageBitmap(null);
                        this.speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                        final AnimationDrawable animation = (AnimationDrawable) this.speakerIcon.getBackground();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22.0F), (int) (20.0F * getResources().getDisplayMetrics().density));
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        this.speakerIcon.setLayoutParams(params);

                        // The stream address is the server's mp3 folder followed by the stored
                        // file name.
                        String newPath = "http://media.example/resources/longman/english/mp3/" + this.currentItem.getBreAudio();

                        new AudioPlayTask(this, newPath, "", new AudioPlayTask.PlaybackListener() {
                            @Override
                            public void onStart() {
                                ThesaurusDetailActivity.this.speakerIcon.setVisibility(View.GONE);
                                ThesaurusDetailActivity.this.speakerProgressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPlay() {
                                ThesaurusDetailActivity.this.speakerIcon.setVisibility(View.VISIBLE);
                                ThesaurusDetailActivity.this.speakerProgressBar.setVisibility(View.GONE);
                                animation.start();
                            }

                            @Override
                            public void onComplete() {
                                animation.stop();
                                ThesaurusDetailActivity.this.speakerIcon.setBackgroundDrawable(ThesaurusDetailActivity.this.getResources().getDrawable(R.drawable.bre_icon));

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22.0F * ThesaurusDetailActivity.this.getResources().getDisplayMetrics().density), (int) (20.0F * ThesaurusDetailActivity.this.getResources().getDisplayMetrics().density));
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                ThesaurusDetailActivity.this.speakerIcon.setLayoutParams(params);
                            }
                        }).execute(new String[0]);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty audio name only shows a toast.
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("ame")) {
                if (this.currentItem.getAmeAudio().length() > 0) {
                    String filepath = this.currentItem.getAmeAudio();

                    File file = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath);
                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(this)) {
                            this.speaker2Icon.setImageBitmap(null);
                            this.speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable animation = (AnimationDrawable) this.speaker2Icon.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22.0F * getResources().getDisplayMetrics().density), (int) (20.0F * getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            this.speaker2Icon.setLayoutParams(params);

                            String newPath = file.getAbsolutePath();
                            new AudioPlayTask(this, newPath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onStart() {
                                    ThesaurusDetailActivity.this.speaker2Icon.setVisibility(View.GONE);
                                    ThesaurusDetailActivity.this.speaker2ProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlay() {
                                    ThesaurusDetailActivity.this.speaker2Icon.setVisibility(View.VISIBLE);
                                    ThesaurusDetailActivity.this.speaker2ProgressBar.setVisibility(View.GONE);
                                    animation.start();
                                }

                                @Override
                                public void onComplete() {
                                    animation.stop();
                                    ThesaurusDetailActivity.this.speaker2Icon.setBackgroundDrawable(ThesaurusDetailActivity.this.getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22.0F * ThesaurusDetailActivity.this.getResources().getDisplayMetrics().density), (int) (20.0F * ThesaurusDetailActivity.this.getResources().getDisplayMetrics().density));
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    ThesaurusDetailActivity.this.speaker2Icon.setLayoutParams(params);
                                }
                            }).execute(new String[0]);
                        } else {
                            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else if (NetworkUtils.isNetworkAvailable(this)) {
                        this.speaker2Icon.setImageBitmap(null);
                        this.speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                        final AnimationDrawable animation = (AnimationDrawable) this.speaker2Icon.getBackground();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().density * 22.0F), (int) (22.0F * getResources().getDisplayMetrics().density));
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        this.speaker2Icon.setLayoutParams(params);

                        // The American name is appended to the same server folder as the British
                        // one.
                        String newPath = "http://media.example/resources/longman/english/mp3/" + this.currentItem.getAmeAudio();

                        new AudioPlayTask(this, newPath, "", new AudioPlayTask.PlaybackListener() {
                            @Override
                            public void onStart() {
                                ThesaurusDetailActivity.this.speaker2Icon.setVisibility(View.GONE);
                                ThesaurusDetailActivity.this.speaker2ProgressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPlay() {
                                ThesaurusDetailActivity.this.speaker2Icon.setVisibility(View.VISIBLE);
                                ThesaurusDetailActivity.this.speaker2ProgressBar.setVisibility(View.GONE);
                                animation.start();
                            }

                            @Override
                            public void onComplete() {
                                animation.stop();
                                ThesaurusDetailActivity.this.speaker2Icon.setBackgroundDrawable(ThesaurusDetailActivity.this.getResources().getDrawable(R.drawable.ame_icon));

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22.0F * ThesaurusDetailActivity.this.getResources().getDisplayMetrics().density), (int) (20.0F * ThesaurusDetailActivity.this.getResources().getDisplayMetrics().density));
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                ThesaurusDetailActivity.this.speaker2Icon.setLayoutParams(params);
                            }
                        }).execute(new String[0]);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the status bar, on API 21 and above, and the top bar with the saved theme colour;
     * Color.parseColor throws on a string it cannot parse.
     */
    private void applyStatusBarColor() {
        String hexColor = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // System bar backgrounds must be enabled and translucency cleared for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(hexColor));
        }
        // The top bar is coloured on every API level, even where the status bar cannot be.
        this.topBarLayout.setBackgroundColor(Color.parseColor(hexColor));
    }

    /**
     * Sends the icon's current selected state, 1 when selected and 0 otherwise, to saveFlag, and
     * sets the icon to whatever boolean the presenter returns; the icon is not flipped locally
     * before that answer.
     */
    private void toggleLike() {
        final int favoriteFlag = this.likeIcon.isSelected() ? 1 : 0;

        this.presenter.saveFlag(this.currentItem.getId(), favoriteFlag, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ThesaurusDetailActivity.this.likeIcon.setSelected(result.booleanValue());
            }

            @Override
            public void onFailure(Boolean error) {
            }
        });
    }

    // Downloads the pronunciation files, or asks to delete them when they are already cached.
    private void downloadAudio() {
        // When both audio names are null or empty, a toast is shown and nothing is downloaded.
        if ((this.currentItem.getBreAudio() == null || this.currentItem.getBreAudio().equals("")) && (this.currentItem.getAmeAudio() == null || this.currentItem.getAmeAudio().equals(""))) {

            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
            return;
        }

        // files holds up to two names, British first; unused slots stay null and are skipped
        // below. For example, an empty British name and an American name "x.mp3" give {"x.mp3",
        // null}.
        String[] files = new String[2];
        if (!this.currentItem.getBreAudio().equals("") && !this.currentItem.getAmeAudio().equals("")) {
            files[0] = this.currentItem.getBreAudio();

            files[1] = this.currentItem.getAmeAudio();
        } else if (!this.currentItem.getBreAudio().equals("")) {
            files[0] = this.currentItem.getBreAudio();
        } else if (!this.currentItem.getAmeAudio().equals("")) {
            files[0] = this.currentItem.getAmeAudio();
        }

        // A selected download icon means the files are already cached, so the tap asks to delete
        // them instead of downloading.
        if (!this.saIcon.isSelected()) {
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    // After an earlier refusal an explanation dialog comes first. Both paths
                    // request with code 99, which onRequestPermissionsResult answers by creating
                    // the folder and calling downloadAudio again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
                        builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ThesaurusDetailActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
                            }
                        });

                        builder.create().show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
                    }

                } else if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] == null) {
                            continue;
                        }
                        String fileName = files[i];
                        String fileUrl = "http://media.example/resources/longman/english/mp3/" + files[i];
                        // One DownloadTask per file, each reporting through this activity's
                        // DownloadCallback methods.
                        this.downloadTask = new DownloadTask(this, 1, fileName, this);
                        this.downloadTask.execute(new String[]{fileUrl});
                    }
                }
            } else if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] == null) {
                        continue;
                    }
                    String fileName = files[i];
                    String fileUrl = "http://media.example/resources/longman/english/mp3/" + files[i];
                    this.downloadTask = new DownloadTask(this, 1, fileName, this);
                    this.downloadTask.execute(new String[]{fileUrl});
                }
            }

        } else {
            // The confirmation screen is started with code 456; onActivityResult deletes the files
            // when it returns result code 1456 with STATUS "OK".
            Intent intent = new Intent(this, ConfirmNotification2Activity.class);
            intent.putExtra("TITLE", getResources().getString(R.string.notification));
            intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
            intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
            intent.putExtra("TYPE", "");

            startActivityForResult(intent, 456);
        }
    }

    // Marks the download button selected when all pronunciation files are cached on external or internal storage.
    private void refreshDownloadState() {
        // With both file names, both files must exist in the same place, either both on external
        // storage or both in the files dir. With one name, either place is enough. For example, a
        // British file found only in the files dir plus an American file found only on external
        // storage leaves the icon unselected.
        if (!this.currentItem.getBreAudio().equals("") && !this.currentItem.getAmeAudio().equals("")) {
            String filepath1 = this.currentItem.getBreAudio();
            String filepath2 = this.currentItem.getAmeAudio();

            File file1 = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath1);
            File file2 = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath2);
            if (file1.exists() && file2.exists()) {
                this.saIcon.setSelected(true);
            } else {

                File file3 = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + filepath1);

                File file4 = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + filepath2);

                if (file3.exists() && file4.exists()) {
                    this.saIcon.setSelected(true);
                } else {
                    this.saIcon.setSelected(false);
                }
            }

        } else if (!this.currentItem.getBreAudio().equals("")) {
            String filepath1 = this.currentItem.getBreAudio();

            File file1 = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath1);
            File file2 = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + filepath1);
            if (file1.exists() || file2.exists()) {
                this.saIcon.setSelected(true);
            } else {
                this.saIcon.setSelected(false);
            }
        } else if (!this.currentItem.getAmeAudio().equals("")) {
            String filepath1 = this.currentItem.getAmeAudio();

            File file1 = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath1);
            File file2 = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + filepath1);
            if (file1.exists() || file2.exists()) {
                this.saIcon.setSelected(true);
            } else {
                this.saIcon.setSelected(false);
            }
        } else {
            this.saIcon.setSelected(false);
        }
    }

    /**
     * Deletes the current item's cached pronunciation files and clears the download icon only when
     * each needed delete succeeds; any failed delete returns early and leaves the icon selected.
     * Without storage permission a toast is shown and nothing is deleted.
     */
    private void deleteAudioFiles() {
        if (!PermissionUtils.hasStoragePermission(this)) {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!this.currentItem.getBreAudio().equals("") && !this.currentItem.getAmeAudio().equals("")) {
            String filepath1 = this.currentItem.getBreAudio();
            String filepath2 = this.currentItem.getAmeAudio();

            File file1 = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath1);
            File file2 = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath2);

            // With both names, the files are deleted from external storage when both exist there,
            // otherwise from the files dir. For example, if only the British file is on external
            // storage, the files-dir pair is deleted instead.
            if (file1.exists() && file2.exists()) {
                // Because || stops at the first true operand, a failed first delete skips the
                // second delete.
                if (!file1.delete() || !file2.delete()) {
                    return;
                }
            } else {
                File file3 = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + filepath1);

                File file4 = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + filepath2);

                if (!file3.delete() || !file4.delete()) {
                    return;
                }
            }

        } else if (!this.currentItem.getBreAudio().equals("")) {
            String filepath1 = this.currentItem.getBreAudio();

            File file1 = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath1);

            // With one name, the external copy is tried first, and the files-dir copy only when
            // that delete fails.
            boolean result1 = file1.delete();
            if (!result1) {
                File file2 = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + filepath1);
                boolean result2 = file2.delete();
                if (!result2) {
                    return;
                }
            }

        } else if (!this.currentItem.getAmeAudio().equals("")) {
            String filepath1 = this.currentItem.getAmeAudio();

            File file1 = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + filepath1);
            boolean result1 = file1.delete();
            if (!result1) {
                File file2 = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + filepath1);
                boolean result2 = file2.delete();
                if (!result2) {
                    return;
                }
            }
        }

        this.saIcon.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) {
            // Result code 1456 is the one this screen treats as an answer from the confirmation
            // activity, and data is read only then.
            if (resultCode == 1456) {
                String result = data.getStringExtra("STATUS");

                if (result.equals("OK")) {
                    deleteAudioFiles();

                    // deleteAudioFiles clears the icon only when every delete succeeded.
                    if (!this.saIcon.isSelected()) {
                        Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == 100 && resultCode == 101) {
            // A pick from the icon picker arrives as result 101 for request 100. The name is
            // resolved to a drawable id in this package; getIdentifier gives 0 for an unknown
            // name.
            Object iconObject = data.getSerializableExtra("ICON");

            this.groupIconName = (String) iconObject;

            int resId = getResources().getIdentifier(this.groupIconName, "drawable", getPackageName());
            this.createIcon.setImageResource(resId);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * downloadHandler is created in onDownloadStart, so progress events must come after
     * onDownloadStart for the message send to work.
     */
    @Override
    public void onProgress(int classId, int id, int progress) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                ThesaurusDetailActivity.this.downloadRingProgress.setProgress(progress);
                ThesaurusDetailActivity.this.downloadProgress = progress;

                // The message makes downloadHandler apply downloadProgress again on the thread
                // that created it.
                ThesaurusDetailActivity.this.downloadHandler.sendEmptyMessage(0);
            }
        })).start();
    }

    /**
     * Clears the download icon, shows the progress popup and ring, and creates the handler that
     * onProgress messages go to.
     */
    @Override
    public void onDownloadStart(int classId, int id) {
        this.saIcon.setSelected(false);

        this.downloadPopupLayout.setVisibility(View.VISIBLE);
        this.downloadRingProgress.setVisibility(View.VISIBLE);
        this.downloading = true;

        // A new handler is made on each start, bound to the looper of the calling thread.
        this.downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after onComplete or onError are ignored because downloading
                // is false by then.
                if (msg.what == 0 && ThesaurusDetailActivity.this.downloading) {
                    ThesaurusDetailActivity.this.downloadRingProgress.setProgress(ThesaurusDetailActivity.this.downloadProgress);

                    ThesaurusDetailActivity.this.downloadRingProgress.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {
                        }
                    });
                }
            }
        };
    }

    /**
     * Ends the download state, hides the popup, marks the files as cached, shows a toast and
     * counts an ad hit.
     */
    @Override
    public void onComplete(int classId, int id, File file) {
        this.downloading = false;

        this.downloadPopupLayout.setVisibility(View.GONE);
        this.downloadRingProgress.setVisibility(View.GONE);

        this.saIcon.setSelected(true);

        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();

        loadAds();
    }

    /**
     * Ends the download state and hides the popup; the download icon stays cleared, as
     * onDownloadStart left it.
     */
    @Override
    public void onError(int classId, int id, String error) {
        this.downloading = false;
        this.downloadPopupLayout.setVisibility(View.GONE);
        this.downloadRingProgress.setVisibility(View.GONE);
        Toast.makeText(this, getResources().getString(R.string.cache_file_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the loaded entries and renders definitions[selectedDefinition] into the entry
     * WebView, or "<p>Empty</p>" for an empty list, then rebuilds the side menu.
     */
    @Override
    public void onWordsLoaded(ArrayList<CollocationEntry> definitions) {
        this.definitions = definitions;

        String content = "<p>Empty</p>";

        if (definitions.size() > 0) {
            // selectedDefinition must be below the list size; menu links produce only indices 0 to
            // size - 1, and navigation resets it to 0.
            content = definitions.get(this.selectedDefinition).getContent();
        }

        String html = "<!DOCTYPE html>\n<html>\n<head>\n\t<title></title>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n    \n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n   \n    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/thesaurus_b.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n\n    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n</head>\n<body>\n\t<div  id=\"activator_section\">" + content + "</div>\n    \n</body>\n</html>";

        // The previous page is cleared first, with clearView below API 18 and a blank page from
        // API 18 on.
        if (Build.VERSION.SDK_INT < 18) {

            this.webView.clearView();
        } else {
            this.webView.loadUrl("about:blank");
        }

        this.webView.getSettings().setAllowFileAccess(true);
        // The same asset base URL as the menu lets the relative stylesheet links load from the
        // assets.
        this.webView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);

        this.webView.setVisibility(View.VISIBLE);
        // The content replaces the spinner that showCurrentItem displayed.
        this.progressBar.setVisibility(View.GONE);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Links inside the entry are consumed without navigating.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String domain) {
                try {
                    URL mURL = new URL(domain);

                    if (!mURL.getPath().startsWith("/dictionary/") && !mURL.getPath().startsWith("/topic/")) {
                        mURL.getPath().startsWith("/full-topic/");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // The menu is rebuilt after each render so that its "selected" class follows
        // selectedDefinition.
        loadMenuHtml();
    }

    /**
     * The flag given is applied as the like icon's selected state.
     */
    @Override
    public void setLoading(boolean isLoading) {
        this.likeIcon.setSelected(isLoading);
    }

    /**
     * Answers the two permission requests made here: code 99 for storage before downloads and code
     * 100 for recording. Below API 23 nothing is done, since the shown code makes requests only
     * from API 23 on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT > 22) {
            if (requestCode != 99) {
                // For the record request, the recordings folder is created and recording starts
                // once the microphone is granted; a refusal only clears the record button.
                if (requestCode == 100 && (grantResults.length == 0 || grantResults[0] != 0)) {
                    this.recordPlayIcon.setSelected(false);
                } else if (requestCode == 100) {
                    File folder;
                    // The folder goes on external storage when its root exists, otherwise under
                    // getFilesDir(); mkdir creates only the last level of the path.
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
                    startRecording();
                }
            } else if (grantResults.length > 0 && grantResults[0] == 0) {
                File folder;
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
                Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Releases the recorder and player whenever the screen stops, without calling voiceStore, so a
     * recording in progress is not saved through stopRecording. Replay must then start again,
     * since pausePlayback and stopPlayback find the player null.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }
}
