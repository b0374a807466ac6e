/*
 * Shows one entry from a list of collocations passed in the launching intent, lets the user page
 * through the list, and renders each entry as generated HTML in a WebView. Paging runs through
 * loadCurrentCollocation, which refreshes the controls and asks the presenter to load the entry;
 * the result returns through showCollocation. Several view selection states act as shared flags:
 * the record button means recording is running, the replay button means playback is running, and
 * the download icon means the audio files are stored. Permission requests and sub-screens report
 * back through request codes 99, 100 and 456.
 */
package thesaurus.collocations.english.appfree.view.collocations;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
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

import androidx.appcompat.app.AlertDialog;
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
import thesaurus.collocations.english.appfree.data.CollocationLoader;
import thesaurus.collocations.english.appfree.data.RecordDao;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.VocabularyDao;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.data2.Lexeme;
import thesaurus.collocations.english.appfree.data2.Progress;
import thesaurus.collocations.english.appfree.data2.Rect;
import thesaurus.collocations.english.appfree.data2.WordSummary;
import thesaurus.collocations.english.appfree.presenter.CollocationsPresenter;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;
import thesaurus.collocations.english.appfree.utils.DownloadCallback;
import thesaurus.collocations.english.appfree.utils.DownloadTask;
import thesaurus.collocations.english.appfree.utils.InputDialog;
import thesaurus.collocations.english.appfree.utils.NetworkUtils;
import thesaurus.collocations.english.appfree.utils.PermissionUtils;
import thesaurus.collocations.english.appfree.utils.RecordUtils;
import thesaurus.collocations.english.appfree.view.myvocabulary.MyVocabularyIconActivity;
import thesaurus.collocations.english.appfree.view.popup.ConfirmNotification2Activity;
import thesaurus.collocations.english.appfree.view.thesaurus.WordDetailPictureActivity;

/**
 * Shows one collocation from a list passed in the intent, with prev/next paging, pronunciation
 * playback and download, likes, voice recording, vocabulary groups and text size. As the
 * CollocationsView it receives showCollocation and showLoading, and as the DownloadCallback it
 * gets the download events.
 */
public class CollocationsDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, DownloadCallback, CollocationsView {
    /**
     * Path of the recording being made or replayed. startRecording sets it, startPlayback reads
     * it, and the save dialog moves the file it names. It is static, so every instance of this
     * activity shares one value.
     */
    private static String recordPath;

    /**
     * View references bound by initViews. Most of them are also click targets that onClick tells
     * apart by view id.
     */
    RelativeLayout tongContainer, contentContainer, topBar, wrapperContainer, prevContainer, nextContainer, speakerContainer, likeContainer, audioContainer, voiceContainer, downloadPopup;
    RelativeLayout recordContainer, speaker2Container, copyContainer, sizeContainer, addVocabularyContainer;
    LinearLayout recordLayout;
    ImageView closeIcon, moreIcon, prevIcon, nextIcon, voiceIcon, downloadIcon, likeIcon, speakerIcon, recordPlayIcon, recordReplayIcon, speaker2Icon;
    TextView notificationText, prevText, nextText, groupTitleText, createCancelText, createOkText;
    EditText groupNameEdit;
    /**
     * Drawable resource name for a new group's icon. showCreateGroupPopup resets it to a default
     * name, and the icon picker result in onActivityResult replaces it.
     */
    String groupIcon;

    private RingProgressBar downloadProgress;
    /**
     * A new handler is created by each onDownloadStart; onProgress sends it message 0 to redraw
     * the ring.
     */
    private Handler progressHandler;

    TextView wordText, recordTimeText, recordSaveText, recordReplayText, destinationText;
    ProgressBar pageProgress, speakerProgress, speaker2Progress;
    WebView contentWebView;
    /**
     * Settings of contentWebView, assigned in loadCurrentCollocation. The text size popup writes
     * the zoom through this field, so that popup depends on a page having been loaded first, which
     * onCreate does.
     */
    WebSettings webSettings;

    ArrayList<Collocation> collocations;
    /**
     * Position in collocations of the entry on screen; the prev and next buttons move it by one.
     */
    int currentIndex;
    /**
     * The entry at currentIndex; playback, download, like, copy and add-to-vocabulary all act on
     * it.
     */
    Collocation currentCollocation;

    /**
     * Included layout that holds the group list; it is hidden with GONE and shown with VISIBLE.
     */
    View addVocabularyPanel;

    RelativeLayout panelWrap, addCircleWrap;
    ImageView panelCloseIcon, panelAddIcon;
    RecyclerView groupRecycler;

    RelativeLayout createIconContainer;
    ImageView createIcon;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;

    /**
     * presenter loads the entry and the like state; the stores below handle records, vocabulary
     * and ad counters.
     */
    CollocationsPresenter presenter;
    CollocationLoader localStore;
    RecordDao recordingRepository;

    AdManager adManager = null;
    /**
     * Ad settings read once in onCreate; showInterstitialIfNeeded checks its video switch.
     */
    Rect adSettings = null;
    AdsStore adsStore = null;

    VocabularyDao vocabularyRepository = null;

    /**
     * Holds only the most recently started task, so when both accents download, the first task's
     * reference is overwritten.
     */
    private DownloadTask downloadTask = null;
    /**
     * Written by onProgress and read by progressHandler when it redraws.
     */
    private int downloadProgressValue = 0;

    /**
     * True from onDownloadStart until onComplete. Progress messages outside that window
     * are ignored.
     */
    boolean downloading = false;

    /**
     * Seconds counted up while recording. startPlayback copies this value into replaySeconds,
     * which then counts down to zero during replay.
     */
    private Integer recordSeconds = 0;
    private Integer replaySeconds = 0;
    InputDialog confirmDialog = null;
    /**
     * Database row for the pending recording. startRecording creates it and stopRecording saves
     * it. The save dialog updates it, and both dialog buttons set it back to null.
     */
    Lexeme recordingInfo = null;

    /**
     * Rebuilt by loadGroups each time the groups arrive.
     */
    CategoryAdapter groupAdapter = null;
    ArrayList<WordSummary> groupList = new ArrayList<>();

    /**
     * Main-thread handler that runs the one-second ticks of both the record timer and the replay
     * timer.
     */
    private final Handler uiHandler = new Handler();
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;

    /**
     * The create-group popup last shown; createGroup and the cancel button dismiss it through this
     * field.
     */
    PopupWindow groupPopup = null;

    /**
     * Plays the file at recordPath from the start and begins the countdown. The caller has already
     * marked the replay button selected, and the countdown checks that state on each tick.
     */
    private void startPlayback() {
        // A paused player is released before the new one replaces it.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(recordPath);
            player.prepare();
            player.start();
            // The countdown starts from the length counted while recording.
            replaySeconds = recordSeconds;
            tickReplayTimer();
        } catch (IOException e) {
            // the recording cannot be read, playback is skipped and the replay button cleared
            recordReplayIcon.setSelected(false);
        }
    }

    /**
     * Releases the player and clears the replay button. The pending countdown tick then finds the
     * button cleared and stops posting.
     */
    private void stopPlayback() {
        if (player != null) {
            player.release();
        }
        player = null;
        recordReplayIcon.setSelected(false);
    }

    /**
     * Posts one tick a second later. Each tick adds a second and reposts itself only while the
     * record button is selected, so clearing the button ends the chain at the next tick.
     */
    private void tickRecordTimer() {
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (recordPlayIcon.isSelected()) {
                    recordSeconds = recordSeconds.intValue() + 1;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds.intValue()));
                    tickRecordTimer();
                }
            }
        };
        uiHandler.postDelayed(tick, 1000L);
    }

    // counts the replay time down and stops playback when it reaches zero
    private void tickReplayTimer() {
        // Trace with recordSeconds 3: the ticks at 1, 2 and 3 seconds show 2, 1 and 0. The tick at
        // 4 seconds finds 0, hides the label and stops playback. Clearing the replay button
        // earlier makes the next tick do nothing.
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (recordReplayIcon.isSelected()) {
                    if (replaySeconds.intValue() > 0) {
                        recordReplayText.setVisibility(View.VISIBLE);
                        replaySeconds = replaySeconds.intValue() - 1;
                        recordReplayText.setText(RecordUtils.formatSeconds(replaySeconds.intValue()));
                        tickReplayTimer();
                    } else {
                        recordReplayText.setVisibility(View.GONE);
                        recordReplayIcon.setSelected(false);
                        stopPlayback();
                    }
                }
            }
        };
        uiHandler.postDelayed(tick, 1000L);
    }

    /**
     * Fetches the vocabulary groups and rebuilds the list with a new layout manager and adapter on
     * each call. With no groups the add-circle placeholder is shown instead of the list. A failed
     * load leaves the panel as it was.
     */
    private void loadGroups() {
        vocabularyRepository.loadGroups(new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object data) {
                ArrayList<WordSummary> groups = (ArrayList<WordSummary>) data;
                // groupList is replaced by the result; it is not appended to.
                groupList = groups;
                if (groups.size() > 0) {
                    addCircleWrap.setVisibility(View.GONE);
                    LinearLayoutManager manager = new LinearLayoutManager(CollocationsDetailActivity.this);
                    groupRecycler.setLayoutManager(manager);
                    groupAdapter = new CategoryAdapter(CollocationsDetailActivity.this, groups,
                            new CategoryAdapter.CategoryAdapterListener() {
                        @Override
                        public void onItemClick(WordSummary group, int position) {
                            // The tapped group and the shown collocation are bundled as a
                            // "collocation" entry. The panel closes and the toast appears only
                            // after the store reports success; a failure changes nothing.
                            EntryBundle item = new EntryBundle(0, group, null, currentCollocation, null,
                                    "collocation", 0);
                            vocabularyRepository.addVocabulary(item, new ResultCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    addVocabularyPanel.setVisibility(View.GONE);
                                    Toast.makeText(CollocationsDetailActivity.this, "Add vocabulary success",
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(Object data) {
                                }
                            });
                        }
                    });
                    groupRecycler.setItemAnimator(new DefaultItemAnimator());
                    groupRecycler.setAdapter(groupAdapter);
                } else {
                    addCircleWrap.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Object data) {
            }
        });
    }

    /**
     * Opens the panel and loads the groups only when the panel is hidden, so repeated taps while
     * it is open do not reload the list.
     */
    private void showAddVocabularyPanel() {
        if (addVocabularyPanel.getVisibility() == View.GONE) {
            addVocabularyPanel.setVisibility(View.VISIBLE);
            loadGroups();
        }
    }

    /**
     * Saves a group with the typed name and the chosen icon name; an empty name shows a toast
     * instead. On success the popup closes and the group list reloads, so the new group appears in
     * the panel.
     */
    private void createGroup() {
        String name = groupNameEdit.getText().toString();
        // Both checks reject only the empty string; a name made of spaces passes and is saved.
        if (!name.equals("") && name.length() > 0) {
            WordSummary group = new WordSummary();
            group.setName(name);
            group.setIcon(groupIcon);
            vocabularyRepository.addGroup(group, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    groupPopup.dismiss();
                    loadGroups();
                }

                @Override
                public void onFailure(Object data) {
                }
            });
            return;
        }
        Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inflates a new popup on each call and rebinds the fields to its views. createGroup and the
     * icon picker result therefore always act on the popup shown last, and the icon name goes back
     * to its default each time.
     */
    private void showCreateGroupPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        groupTitleText = (TextView) popupView.findViewById(R.id.tvTitle);
        createIconContainer = (RelativeLayout) popupView.findViewById(R.id.rlCreateIcon);
        createIcon = (ImageView) popupView.findViewById(R.id.ivCreateIcon);
        createCancelText = (TextView) popupView.findViewById(R.id.tvCreateCancel);
        createOkText = (TextView) popupView.findViewById(R.id.tvCreateOk);
        groupNameEdit = (EditText) popupView.findViewById(R.id.edAddGroupVocabulary);
        groupIcon = "voca_29";
        createOkText.setText("Create");
        groupTitleText.setText("Create group vocabulary");
        // Both buttons and the icon area route to onClick, which tells them apart by view id.
        createOkText.setOnClickListener(this);
        createCancelText.setOnClickListener(this);
        createIconContainer.setOnClickListener(this);
        groupPopup = new PopupWindow(this);
        groupPopup.setContentView(popupView);
        groupPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        groupPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        groupPopup.setOutsideTouchable(true);
        groupPopup.setFocusable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        groupPopup.setBackgroundDrawable(new BitmapDrawable());
        groupPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a seek bar under the tapped button. Each move applies the value as the WebView text
     * zoom percent and stores it. For example, 150 shows text at 150 percent, and
     * loadCurrentCollocation applies the stored value again on every later page.
     */
    private void showTextSizePopup(View anchor) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);
        RelativeLayout wrapSize = (RelativeLayout) popupView.findViewById(R.id.rlWrapSize);
        String themeColor = AppPreferences.getThemeColor(this);
        // Only these three theme values get a matching popup background; any other value keeps the
        // layout's own background.
        if (themeColor.equals("#025197")) {
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (themeColor.equals("#03AE9E")) {
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (themeColor.equals("#B80E1D")) {
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar sizeBar = (SeekBar) popupView.findViewById(R.id.sbSize);
        // The range is 0 to 200 percent, and the bar starts at the stored size.
        sizeBar.setMax(200);
        sizeBar.setProgress(AppPreferences.getContentSize(this));
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                webSettings.setTextZoom(progress);
                AppPreferences.setContentSize(CollocationsDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        PopupWindow window = new PopupWindow(this);
        window.setContentView(popupView);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.showAsDropDown(anchor);
    }

    // updates the prev/next buttons and loads the current collocation into the page
    private void loadCurrentCollocation(String keyword, String category) {
        // Every caller passes empty strings, so this branch always runs and reads
        // currentCollocation again from currentIndex.
        if (keyword.equals("")) {
            currentCollocation = collocations.get(currentIndex);
            // Example with five entries: index 4 disables next and enables prev, and index 0 does
            // the reverse. A single entry disables both. onClick does no range check, so these
            // unclickable states keep currentIndex inside the list.
            if (currentIndex == collocations.size() - 1) {
                nextText.setTextColor(Color.parseColor("#c9c7c7"));
                nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                nextContainer.setClickable(false);
            } else if (currentIndex < collocations.size() - 1) {
                nextText.setTextColor(Color.parseColor("#ffffff"));
                nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                nextContainer.setClickable(true);
            }
            if (currentIndex == 0) {
                prevText.setTextColor(Color.parseColor("#c9c7c7"));
                prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                prevContainer.setClickable(false);
            } else if (currentIndex > 0) {
                prevText.setTextColor(Color.parseColor("#ffffff"));
                prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                prevContainer.setClickable(true);
            }
        }
        // Each speaker button appears only when its audio name is non-empty.
        if (currentCollocation.getBreAudio().length() != 0 && !currentCollocation.getBreAudio().equals("")
                && currentCollocation.getBreAudio() != null) {
            speakerContainer.setVisibility(View.VISIBLE);
        } else {
            speakerContainer.setVisibility(View.GONE);
        }
        if (currentCollocation.getAmeAudio().length() != 0 && !currentCollocation.getAmeAudio().equals("")
                && currentCollocation.getAmeAudio() != null) {
            speaker2Container.setVisibility(View.VISIBLE);
        } else {
            speaker2Container.setVisibility(View.GONE);
        }
        // The download button is hidden only when both audio names are empty.
        if (currentCollocation.getBreAudio().length() == 0 && currentCollocation.getAmeAudio().length() == 0) {
            audioContainer.setVisibility(View.GONE);
        } else {
            audioContainer.setVisibility(View.VISIBLE);
        }
        // The stored like state for this entry's id is read and passed back to the presenter.
        presenter.loadFlag(currentCollocation.getId(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                presenter.updateFlag((Boolean) data);
            }

            @Override
            public void onFailure(Object data) {
            }
        });
        // The download icon is set from the files already stored for this entry.
        refreshDownloadState();
        // The page stays hidden behind the progress bar until showCollocation shows it.
        pageProgress.setVisibility(View.VISIBLE);
        contentWebView.setVisibility(View.GONE);
        // The settings are applied again on every page change, including the stored text zoom.
        // JavaScript and DOM storage are turned on for the scripts that showCollocation includes
        // in the page.
        webSettings = contentWebView.getSettings();
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        contentWebView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        contentWebView.setWebChromeClient(new WebChromeClient());
        contentWebView.getSettings().setDomStorageEnabled(true);
        contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The presenter loads the entry, and the loaded entry goes back through the presenter to
        // showCollocation, which swaps the progress bar for the page.
        presenter.loadCollocation(currentCollocation, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                presenter.showCollocation((Collocation) data);
            }

            @Override
            public void onFailure(Object data) {
            }
        });
        // Every page change is counted toward the interstitial.
        showInterstitialIfNeeded();
    }

    /**
     * Starts or stops recording. On API 23 and later, starting may first request permissions with
     * code 100, and onRequestPermissionsResult starts the recording once they are granted. With
     * storage access but no microphone it asks for the microphone. Without storage access it asks
     * for both only when both are missing. In every other case it records at once.
     */
    private void toggleRecording(boolean start) {
        if (start) {
            if (PermissionUtils.hasStoragePermission(this)) {
                if (Build.VERSION.SDK_INT > 22
                        && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 100);
                    return;
                }
            } else if (Build.VERSION.SDK_INT > 22
                    && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0
                    && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"},
                        100);
                return;
            }
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Play starts the recording again from the beginning. Pause keeps the player, and the next
     * play releases it.
     */
    private void toggleReplay(boolean play) {
        if (play) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    // plays the British ("bre") or American ("ame") pronunciation, from the local file or from the server
    private void playPronunciation(String accent) {
        // Checks are made in this order. An empty audio name shows "Empty". A stored file under
        // ct.dict on external storage plays locally when storage permission is held, and shows a
        // toast otherwise. With no stored file, the audio streams from the server when the network
        // is up, and a no-network toast appears otherwise. Any other accent value returns
        // silently, and any exception is only logged.
        try {
            Toast toast;
            // Branches that start playback return early; every other branch leaves a toast for the
            // show call at the end.
            if (accent.equals("bre")) {
                if (currentCollocation.getBreAudio().length() > 0) {
                    // Local files carry an accent prefix, for example "bre-" plus the audio name.
                    // This is the same name downloadOrDeleteAudio passes to DownloadTask.
                    String fileName = "bre-" + currentCollocation.getBreAudio();
                    currentCollocation.getAmeAudio();
                    File file = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + fileName);
                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(this)) {
                            speakerIcon.setImageBitmap(null);
                            speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable animation = (AnimationDrawable) speakerIcon.getBackground();
                            // The icon is set to 22 by 22 dp for the wave animation; at a density
                            // of 2 that is 44 by 44 pixels.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int) (getResources().getDisplayMetrics().density * 22.0F),
                                    (int) (getResources().getDisplayMetrics().density * 22.0F));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerIcon.setLayoutParams(params);
                            String absolutePath = file.getAbsolutePath();
                            // onStart swaps the icon for a spinner. onPlay swaps the icon back and
                            // starts the wave animation. onComplete stops the animation and
                            // restores the static icon at 22 by 20 dp.
                            new AudioPlayTask(this, absolutePath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    speakerProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlay() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    speakerProgress.setVisibility(View.GONE);
                                    animation.start();
                                }

                                @Override
                                public void onComplete() {
                                    animation.stop();
                                    speakerIcon.setBackgroundDrawable(CollocationsDetailActivity.this.getResources()
                                            .getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                                            (int) (CollocationsDetailActivity.this.getResources().getDisplayMetrics().density * 22.0F),
                                            (int) (CollocationsDetailActivity.this.getResources().getDisplayMetrics().density * 20.0F));
                                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon.setLayoutParams(iconParams);
                                }
                            }).execute(new String[0]);
                            return;
                        }
                        toast = Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT);
                    } else {
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            speakerIcon.setImageBitmap(null);
                            speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable animation = (AnimationDrawable) speakerIcon.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int) (getResources().getDisplayMetrics().density * 22.0F),
                                    (int) (getResources().getDisplayMetrics().density * 22.0F));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerIcon.setLayoutParams(params);
                            // Streams from the server's British audio folder using the bare audio
                            // name, without the local prefix.
                            String url = "http://v2.audio-files.example/resources/longman/english/collocations//bre/"
                                    + currentCollocation.getBreAudio();
                            new AudioPlayTask(this, url, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onStart() {
                                    speakerIcon.setVisibility(View.GONE);
                                    speakerProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlay() {
                                    speakerIcon.setVisibility(View.VISIBLE);
                                    speakerProgress.setVisibility(View.GONE);
                                    animation.start();
                                }

                                @Override
                                public void onComplete() {
                                    animation.stop();
                                    speakerIcon.setBackgroundDrawable(CollocationsDetailActivity.this.getResources()
                                            .getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                                            (int) (CollocationsDetailActivity.this.getResources().getDisplayMetrics().density * 22.0F),
                                            (int) (CollocationsDetailActivity.this.getResources().getDisplayMetrics().density * 20.0F));
                                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerIcon.setLayoutParams(iconParams);
                                }
                            }).execute(new String[0]);
                            return;
                        }
                        toast = Toast.makeText(this, getResources().getString(R.string.no_network),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(this, "Empty", Toast.LENGTH_SHORT);
                }
            } else {
                // The American branch mirrors the British one, using the speaker2 views, the "ame"
                // prefix and the American icon.
                if (!accent.equals("ame")) {
                    return;
                }
                if (currentCollocation.getAmeAudio().length() > 0) {
                    String fileName = "ame-" + currentCollocation.getAmeAudio();
                    File file = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + fileName);
                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(this)) {
                            speaker2Icon.setImageBitmap(null);
                            speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable animation = (AnimationDrawable) speaker2Icon.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int) (getResources().getDisplayMetrics().density * 22.0F),
                                    (int) (getResources().getDisplayMetrics().density * 22.0F));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speaker2Icon.setLayoutParams(params);
                            String absolutePath = file.getAbsolutePath();
                            new AudioPlayTask(this, absolutePath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onStart() {
                                    speaker2Icon.setVisibility(View.GONE);
                                    speaker2Progress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlay() {
                                    speaker2Icon.setVisibility(View.VISIBLE);
                                    speaker2Progress.setVisibility(View.GONE);
                                    animation.start();
                                }

                                @Override
                                public void onComplete() {
                                    animation.stop();
                                    speaker2Icon.setBackgroundDrawable(CollocationsDetailActivity.this.getResources()
                                            .getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                                            (int) (CollocationsDetailActivity.this.getResources().getDisplayMetrics().density * 22.0F),
                                            (int) (CollocationsDetailActivity.this.getResources().getDisplayMetrics().density * 20.0F));
                                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Icon.setLayoutParams(iconParams);
                                }
                            }).execute(new String[0]);
                            return;
                        }
                        toast = Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT);
                    } else {
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            speaker2Icon.setImageBitmap(null);
                            speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable animation = (AnimationDrawable) speaker2Icon.getBackground();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int) (getResources().getDisplayMetrics().density * 22.0F),
                                    (int) (getResources().getDisplayMetrics().density * 22.0F));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speaker2Icon.setLayoutParams(params);
                            String url = "http://v2.audio-files.example/resources/longman/english/collocations//ame/"
                                    + currentCollocation.getAmeAudio();
                            new AudioPlayTask(this, url, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onStart() {
                                    speaker2Icon.setVisibility(View.GONE);
                                    speaker2Progress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlay() {
                                    speaker2Icon.setVisibility(View.VISIBLE);
                                    speaker2Progress.setVisibility(View.GONE);
                                    animation.start();
                                }

                                @Override
                                public void onComplete() {
                                    animation.stop();
                                    speaker2Icon.setBackgroundDrawable(CollocationsDetailActivity.this.getResources()
                                            .getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                                            (int) (CollocationsDetailActivity.this.getResources().getDisplayMetrics().density * 22.0F),
                                            (int) (CollocationsDetailActivity.this.getResources().getDisplayMetrics().density * 20.0F));
                                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Icon.setLayoutParams(iconParams);
                                }
                            }).execute(new String[0]);
                            return;
                        }
                        toast = Toast.makeText(this, getResources().getString(R.string.no_network),
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    toast = Toast.makeText(this, "Empty", Toast.LENGTH_SHORT);
                }
            }
            // Reached only by branches that did not start playback; each of them has assigned the
            // toast.
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the status bar (on API 21 and later) and the top bar in the stored theme color. The
     * color must be a string that Color.parseColor accepts.
     */
    private void applyThemeColor() {
        String themeColor = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // The status bar color takes effect only with system bar backgrounds drawn and
            // translucent status cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        topBar.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * Fixes the app bar height at 100 dp and tracks whether the bar is fully collapsed. The scroll
     * range is read once, on the first callback. With a range of 250 px, an offset of -250 counts
     * as collapsed, and any other offset clears the flag.
     */
    private void setupAppBar() {
        appBar.getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * 100.0F);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isCollapsed = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isCollapsed = true;
                } else if (isCollapsed) {
                    isCollapsed = false;
                }
            }
        });
    }

    /**
     * Records a "post" hit and uses the Progress it returns. When the ad video switch is on, an
     * interstitial is shown if the post count is even and above 2: at 4, 6 and 8, but not at 2 or
     * 3. If the first manager reports that nothing was shown, the second manager is tried.
     */
    private void showInterstitialIfNeeded() {
        adsStore.recordHit("post", new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Progress counter = (Progress) data;
                if (adSettings.getOpenVideo() == 1 && counter.getPost() > 2 && counter.getPost() % 2 == 0) {
                    InterstitialManager.getInstance().showAd(CollocationsDetailActivity.this,
                            new InterstitialManager.InterstitialCallback() {
                        @Override
                        public void onShowResult(boolean shown) {
                            if (!shown) {
                                FacebookInterstitialManager.getInstance().showAd(CollocationsDetailActivity.this,
                                        new FacebookInterstitialManager.FacebookInterstitialCallback() {
                                    @Override
                                    public void onAdSkipped() {
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object data) {
            }
        });
    }

    /**
     * Binds every view and routes their clicks to onClick. The add-vocabulary panel's views are
     * looked up inside that included layout. This must run before applyThemeColor and
     * loadCurrentCollocation, which use these views.
     */
    private void initViews() {
        wrapperContainer = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentContainer = (RelativeLayout) findViewById(R.id.rlContent);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        pageProgress = (ProgressBar) findViewById(R.id.progressBar);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        contentWebView = (WebView) findViewById(R.id.webview);
        destinationText = (TextView) findViewById(R.id.tvDestination);
        prevContainer = (RelativeLayout) findViewById(R.id.rlPrev);
        nextContainer = (RelativeLayout) findViewById(R.id.rlNext);
        prevIcon = (ImageView) findViewById(R.id.ivPrev);
        prevText = (TextView) findViewById(R.id.tvPrev);
        nextIcon = (ImageView) findViewById(R.id.ivNext);
        nextText = (TextView) findViewById(R.id.tvNext);
        wordText = (TextView) findViewById(R.id.tvWord);
        voiceIcon = (ImageView) findViewById(R.id.ivVoice);
        downloadIcon = (ImageView) findViewById(R.id.ivSa);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
        speakerProgress = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        speakerContainer = (RelativeLayout) findViewById(R.id.rlSpeaker);
        likeContainer = (RelativeLayout) findViewById(R.id.rlLike);
        audioContainer = (RelativeLayout) findViewById(R.id.rlSa);
        voiceContainer = (RelativeLayout) findViewById(R.id.rlVoice);
        downloadProgress = (RingProgressBar) findViewById(R.id.progress_bar_download);
        downloadPopup = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        recordPlayIcon = (ImageView) findViewById(R.id.ivRecordPlay);
        recordContainer = (RelativeLayout) findViewById(R.id.rlRecord);
        recordReplayIcon = (ImageView) findViewById(R.id.ivRecordReplay);
        recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
        recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
        recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);
        recordLayout = (LinearLayout) findViewById(R.id.lnRecord);
        moreIcon = (ImageView) findViewById(R.id.ivMore);
        speaker2Container = (RelativeLayout) findViewById(R.id.rlSpeaker2);
        speaker2Icon = (ImageView) findViewById(R.id.ivSpeaker2);
        speaker2Progress = (ProgressBar) findViewById(R.id.progressBarPhatAm2);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        copyContainer = (RelativeLayout) findViewById(R.id.rlCopy);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        tongContainer = (RelativeLayout) findViewById(R.id.rlTong);
        sizeContainer = (RelativeLayout) findViewById(R.id.rlSize);
        addVocabularyContainer = (RelativeLayout) findViewById(R.id.rlAddVocabulary);
        closeIcon.setOnClickListener(this);
        prevContainer.setOnClickListener(this);
        nextContainer.setOnClickListener(this);
        speakerContainer.setOnClickListener(this);
        likeContainer.setOnClickListener(this);
        audioContainer.setOnClickListener(this);
        voiceContainer.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        recordReplayIcon.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        recordContainer.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        speaker2Container.setOnClickListener(this);
        copyContainer.setOnClickListener(this);
        sizeContainer.setOnClickListener(this);
        addVocabularyContainer.setOnClickListener(this);
        // The panel's own children are found through the panel view, not the activity root.
        addVocabularyPanel = findViewById(R.id.InAddVocabulary);
        panelWrap = (RelativeLayout) addVocabularyPanel.findViewById(R.id.rlInWrap);
        addCircleWrap = (RelativeLayout) addVocabularyPanel.findViewById(R.id.rlWrapAddCircle);
        panelCloseIcon = (ImageView) addVocabularyPanel.findViewById(R.id.ivIClose);
        groupRecycler = (RecyclerView) addVocabularyPanel.findViewById(R.id.recyclerListGroup);
        panelAddIcon = (ImageView) addVocabularyPanel.findViewById(R.id.ivIAdd);
        panelWrap.setOnClickListener(this);
        panelCloseIcon.setOnClickListener(this);
        addCircleWrap.setOnClickListener(this);
        panelAddIcon.setOnClickListener(this);
    }

    /**
     * Sends the like state shown before the tap, as 1 or 0. The icon then takes whatever Boolean
     * saveFlag returns. A failure leaves the icon unchanged.
     */
    private void toggleLike() {
        int liked = likeIcon.isSelected() ? 1 : 0;
        presenter.saveFlag(currentCollocation.getId(), liked, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                likeIcon.setSelected((Boolean) data);
            }

            @Override
            public void onFailure(Object data) {
            }
        });
    }

    // downloads the pronunciation files, or asks to delete them when they are already stored
    private void downloadOrDeleteAudio() {
        // Runs only when at least one audio name is non-empty; otherwise a no-spelling toast is
        // shown.
        if (currentCollocation.getBreAudio() != null && !currentCollocation.getBreAudio().equals("")
                || currentCollocation.getAmeAudio() != null && !currentCollocation.getAmeAudio().equals("")) {
            // The array always has two slots, and unused slots stay null and are skipped. Example:
            // British name "a.mp3" with an empty American name gives ["bre/a.mp3", null]. That
            // downloads the server path "bre/a.mp3" under the local name "bre-a.mp3".
            String[] paths = new String[2];
            if (!currentCollocation.getBreAudio().equals("") && !currentCollocation.getAmeAudio().equals("")) {
                paths[0] = "bre/" + currentCollocation.getBreAudio();
                paths[1] = "ame/" + currentCollocation.getAmeAudio();
            } else if (!currentCollocation.getBreAudio().equals("")) {
                paths[0] = "bre/" + currentCollocation.getBreAudio();
            } else if (!currentCollocation.getAmeAudio().equals("")) {
                paths[0] = "ame/" + currentCollocation.getAmeAudio();
            }
            // An unselected icon means the files are not stored yet, so they are downloaded. A
            // selected icon instead asks for confirmation to delete them, using request 456.
            if (!downloadIcon.isSelected()) {
                if (Build.VERSION.SDK_INT > 22) {
                    // Without storage permission it asks with code 99, after a rationale dialog
                    // when the system wants one. A grant reruns this method from
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(CollocationsDetailActivity.this,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
                                }
                            });
                            builder.create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
                        }
                    } else if (paths.length > 0) {
                        for (int index = 0; index < paths.length; index++) {
                            if (paths[index] == null) {
                                continue;
                            }
                            // "bre/a.mp3" splits into "bre" and "a.mp3", which gives the local
                            // name "bre-a.mp3" that refreshDownloadState later looks for.
                            String[] parts = paths[index].split("/");
                            String fileName = parts[0] + "-" + parts[1];
                            String url = "http://v2.audio-files.example/resources/longman/english/collocations/"
                                    + paths[index];
                            // Each path gets its own task, with this activity receiving its start,
                            // progress, completion and error callbacks.
                            downloadTask = new DownloadTask(this, 1, fileName, this);
                            downloadTask.execute(new String[]{url});
                        }
                    }
                } else if (paths.length > 0) {
                    for (int index = 0; index < paths.length; index++) {
                        if (paths[index] == null) {
                            continue;
                        }
                        String[] parts = paths[index].split("/");
                        String fileName = parts[0] + "-" + parts[1];
                        String url = "http://v2.audio-files.example/resources/longman/english/collocations/" + paths[index];
                        downloadTask = new DownloadTask(this, 1, fileName, this);
                        downloadTask.execute(new String[]{url});
                    }
                }
            } else {
                // The confirmation screen answers through onActivityResult with request 456.
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selects the download icon when the needed files exist. When both names are set, both files
     * must be in the same place, either external ct.dict or the app's internal ct.dict. When only
     * one name is set, either place counts. In every other case the icon is cleared.
     */
    private void refreshDownloadState() {
        if (!currentCollocation.getBreAudio().equals("") && !currentCollocation.getAmeAudio().equals("")) {
            String breName = "bre-" + currentCollocation.getBreAudio();
            String ameName = "ame-" + currentCollocation.getAmeAudio();
            File breFile = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + breName);
            File ameFile = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + ameName);
            if (breFile.exists() && ameFile.exists()) {
                downloadIcon.setSelected(true);
                return;
            }
            File breInternal = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + breName);
            File ameInternal = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + ameName);
            if (breInternal.exists() && ameInternal.exists()) {
                downloadIcon.setSelected(true);
                return;
            }
        } else if (!currentCollocation.getBreAudio().equals("")) {
            String breName = "bre-" + currentCollocation.getBreAudio();
            if (new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + breName).exists()
                    || new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + breName).exists()) {
                downloadIcon.setSelected(true);
                return;
            }
        } else if (!currentCollocation.getAmeAudio().equals("")) {
            String ameName = "ame-" + currentCollocation.getAmeAudio();
            if (new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + ameName).exists()
                    || new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + ameName).exists()) {
                downloadIcon.setSelected(true);
                return;
            }
        }
        downloadIcon.setSelected(false);
    }

    /**
     * Deletes the stored files and clears the download icon only when the deletes succeed.
     * onActivityResult reads the icon afterwards to decide whether to show the success toast.
     * Without storage permission only a toast is shown.
     */
    private void deleteAudioFiles() {
        if (PermissionUtils.hasStoragePermission(this)) {
            if (!currentCollocation.getBreAudio().equals("") && !currentCollocation.getAmeAudio().equals("")) {
                String breName = "bre-" + currentCollocation.getBreAudio();
                String ameName = "ame-" + currentCollocation.getAmeAudio();
                File breFile = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + breName);
                File ameFile = new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + ameName);
                if (breFile.exists() && ameFile.exists()) {
                    // If the British delete fails, the American delete is not attempted, and the
                    // icon stays selected.
                    if (!breFile.delete() || !ameFile.delete()) {
                        return;
                    }
                } else {
                    // When the two external files are not both present, the internal copies are
                    // deleted instead.
                    File breInternal = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + breName);
                    File ameInternal = new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + ameName);
                    if (!breInternal.delete() || !ameInternal.delete()) {
                        return;
                    }
                }
            } else if (!currentCollocation.getBreAudio().equals("")) {
                String breName = "bre-" + currentCollocation.getBreAudio();
                // The internal file is tried only when the external delete fails; the method
                // returns early only when both deletes fail.
                if (!new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + breName).delete()
                        && !new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + breName).delete()) {
                    return;
                }
            } else if (!currentCollocation.getAmeAudio().equals("")) {
                String ameName = "ame-" + currentCollocation.getAmeAudio();
                if (!new File(Environment.getExternalStorageDirectory() + "/ct.dict/" + ameName).delete()
                        && !new File(getFilesDir().getAbsolutePath() + "/ct.dict/" + ameName).delete()) {
                    return;
                }
            }
            downloadIcon.setSelected(false);
        } else {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens or closes the record panel; the voice icon's selection shows whether the panel is
     * open.
     */
    private void toggleRecordPanel() {
        if (!voiceIcon.isSelected()) {
            voiceIcon.setSelected(true);
            recordContainer.setVisibility(View.VISIBLE);
        } else {
            voiceIcon.setSelected(false);
            recordContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The record button's new selection starts or stops recording. While recording, the replay and
     * save buttons stay disabled until recording stops.
     */
    private void toggleRecord() {
        boolean recording = !recordPlayIcon.isSelected();
        recordPlayIcon.setSelected(recording);
        toggleRecording(recording);
        recordTimeText.setSelected(recording);
        recordReplayIcon.setEnabled(!recording);
        recordSaveText.setEnabled(!recording);
    }

    private void pausePlayback() {
        // onStop may have released the player already.
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Saves the pending record row, then stops and releases the recorder. Nothing happens unless
     * both a recorder and record info exist.
     */
    private void stopRecording() {
        try {
            if (recorder != null && recordingInfo != null) {
                // The object returned by saveRecord replaces recordingInfo, and the save dialog
                // later updates that object.
                recordingInfo = recordingRepository.saveRecord(recordingInfo);
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the recorder is released all the same.
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Shows the popup with the progress ring and opens the window in which progress is drawn. The
     * download icon stays cleared until onComplete selects it.
     */
    @Override
    public void onDownloadStart(int classId, int id) {
        downloadIcon.setSelected(false);
        downloadPopup.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.VISIBLE);
        downloading = true;
        // The no-argument Handler is bound to the looper of the thread that calls onDownloadStart,
        // and handleMessage runs on that thread.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Only message 0 redraws the ring, only while a download runs, and it uses the
                // value stored by onProgress.
                if (message.what == 0 && downloading) {
                    downloadProgress.setProgress(downloadProgressValue);
                    downloadProgress.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {
                        }
                    });
                }
            }
        };
    }

    /**
     * Stores the percentage and sends message 0 from a short-lived thread; the handler then sets
     * the ring from the stored value.
     */
    @Override
    public void onProgress(int classId, int id, final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadProgress.setProgress(progress);
                downloadProgressValue = progress;
                progressHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onComplete(int classId, int id, File file) {
        // Clearing the flag makes any late progress message do nothing.
        downloading = false;
        downloadPopup.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.GONE);
        // A selected icon marks the files as stored, so the next tap on the button offers
        // deletion.
        downloadIcon.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        // A finished download counts toward the interstitial, like a page change.
        showInterstitialIfNeeded();
    }

    /**
     * Ends the progress window without selecting the icon, so the button still offers downloading.
     */
    @Override
    public void onError(int classId, int id, String error) {
        downloading = false;
        downloadPopup.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.GONE);
        Toast.makeText(this, getResources().getString(R.string.cache_file_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the entry page from a header with the stylesheets, jQuery, the audio path script and
     * the collocation script, followed by the entry HTML and a closing block. The page shows only
     * after it has been built and handed to the WebView.
     */
    @Override
    public void showCollocation(final Collocation collocation) {
        // Clears the previous page first: below API 18 through clearView, and otherwise by loading
        // a blank page.
        if (Build.VERSION.SDK_INT < 18) {
            contentWebView.clearView();
        } else {
            contentWebView.loadUrl("about:blank");
        }
        // Each data-src-mp3 value gets the server's audio base path as a prefix, so a value such
        // as "bre/a.mp3" becomes a full server address. Empty content gives an empty body.
        String content = collocation.getContent().length() > 0
                ? collocation.getContent().replace("data-src-mp3=\"",
                "data-src-mp3=\"http://v2.audio-files.example/resources/longman/english/collocations/") : "";
        String audioScript;
        // phat_am_1 and phat_am_2 are set to the local British and American file paths. Each one
        // is empty when its file is missing or storage permission is not held.
        if (PermissionUtils.hasStoragePermission(this)) {
            File breFile = new File(Environment.getExternalStorageDirectory() + "/ct.dict/bre-" + collocation.getBreAudio());
            File ameFile = new File(Environment.getExternalStorageDirectory() + "/ct.dict/ame-" + collocation.getAmeAudio());
            audioScript = " <script type=\"text/javascript\">\n\tvar phat_am_1 = '"
                    + (breFile.exists() ? breFile.getAbsolutePath() : "") + "';\n\tvar phat_am_2 = '"
                    + (ameFile.exists() ? ameFile.getAbsolutePath() : "") + "';\n </script>";
        } else {
            audioScript = " <script type=\"text/javascript\">\n\tvar phat_am_1 = '';\n\tvar phat_am_2 = '';\n </script>";
        }
        String header = "<!DOCTYPE html>\n<html>\n<head>\n\t<title></title>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n    \n    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n   \n    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n    <link href=\"html/css/collocations.css\" rel=\"stylesheet\" type=\"text/css\" />\n\n    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n"
                + audioScript
                + "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/collocation.js\"></script>\n</head>\n<body>\n\t<div  class=\"entry_content\"><div id=\"activity_area\" >";
        (new String[1])[0] = "";
        contentWebView.getSettings().setAllowFileAccess(true);
        // The base URL places the page in the assets html folder, so relative links such as
        // html/css/css.css resolve to the css folder under html in the assets.
        contentWebView.loadDataWithBaseURL("file:///android_asset/html",
                header + content
                + " <script type=\"text/javascript\">\n\t  $(document).ready(function(){ }); \n </script></div></div>\n    \n</body>\n</html>",
                "text/html", "utf-8", null);
        contentWebView.setVisibility(View.VISIBLE);
        pageProgress.setVisibility(View.GONE);
        // Exposed to page scripts under the name "OK". CallImage opens the picture screen, titled
        // with the entry word and given the image string.
        contentWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String image) {
                Intent intent = new Intent(CollocationsDetailActivity.this, WordDetailPictureActivity.class);
                intent.putExtra("TITLE", collocation.getWord());
                intent.putExtra("IMG", image);
                CollocationsDetailActivity.this.startActivity(intent);
            }
        }, "OK");
        // onPageFinished does nothing.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Always returns true, so the WebView never navigates by itself. Only links whose path
            // starts with /info/ do anything: they open a fixed store listing. URLs that
            // java.net.URL cannot parse are logged and ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (new URL(url).getPath().startsWith("/info/")) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.longman");
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        CollocationsDetailActivity.this.startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * As the presenter's view callback, this only sets the like icon's selected state.
     */
    @Override
    public void showLoading(boolean liked) {
        likeIcon.setSelected(liked);
    }

    /**
     * Resets the counter and label, creates a new file through RecordUtils, and records microphone
     * audio into it as AAC in an MPEG-4 container, then starts the one-second timer. The
     * MediaRecorder setters follow the order the platform requires: source, then format, then
     * output file and encoder, before prepare and start.
     */
    public void startRecording() {
        recordReplayText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds.intValue()));
        recordReplayIcon.setSelected(false);
        HashMap<String, String> recordFile = RecordUtils.createRecordFile(this);
        // recordPath must be set here, because startPlayback and the save dialog both read it.
        recordPath = recordFile.get("path");
        // The pending record row gets the new file's name and path and getCurrentTimestamp().
        // onConfirm later sets its status to 1, and closing the panel deletes records with status
        // 0.
        recordingInfo = new Lexeme(0, recordFile.get("filename"), recordFile.get("path"), "", 0, getCurrentTimestamp());
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
            recorder.start();
            tickRecordTimer();
        } catch (IOException e) {
            // The recorder is released and the record button cleared.
            e.printStackTrace();
            Log.e("TAGA", String.valueOf(e.getMessage()));
            recorder.release();
            recorder = null;
            recordPlayIcon.setSelected(false);
        }
    }

    /**
     * Request 456 is the delete confirmation and is acted on only for result 1456 with STATUS
     * "OK". Request 100 with result 101 is the icon picker, which returns an icon name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) {
            if (resultCode == 1456 && data.getStringExtra("STATUS").equals("OK")) {
                deleteAudioFiles();
                // deleteAudioFiles clears the icon only when every delete succeeded.
                if (!downloadIcon.isSelected()) {
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else if (requestCode == 100 && resultCode == 101) {
            groupIcon = (String) data.getSerializableExtra("ICON");
            // getIdentifier turns the returned name into a drawable id of this package.
            int identifier = getResources().getIdentifier(groupIcon, "drawable", getPackageName());
            createIcon.setImageResource(identifier);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches every click by view id, each to one helper or to an inline block.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlVoice) {
            toggleRecordPanel();
        } else if (id == R.id.rlSa) {
            downloadOrDeleteAudio();
        } else if (id == R.id.rlLike) {
            toggleLike();
        } else if (id == R.id.rlSpeaker) {
            playPronunciation("bre");
        } else if (id == R.id.rlSpeaker2) {
            playPronunciation("ame");
        } else if (id == R.id.rlPrev) {
            // There is no range check here; loadCurrentCollocation makes the buttons unclickable
            // at the ends of the list.
            currentIndex = currentIndex - 1;
            loadCurrentCollocation("", "");
        } else if (id == R.id.rlNext) {
            currentIndex = currentIndex + 1;
            loadCurrentCollocation("", "");
        } else if (id == R.id.ivRecordPlay) {
            toggleRecord();
        } else if (id == R.id.ivRecordReplay) {
            // The replay button's selection is flipped before playback starts, because the
            // countdown ticks read it.
            boolean play = !recordReplayIcon.isSelected();
            recordReplayIcon.setSelected(play);
            toggleReplay(play);
        } else if (id == R.id.tvRecordSave) {
            // Asks for a name for the recording. Cancel closes the panel, resets the timer and
            // drops the pending row reference. Confirm with a name moves the file, stops playback
            // and updates the row to status 1.
            confirmDialog = new InputDialog(this, "Save Record?", "", true, true, new InputDialog.InputListener() {
                @Override
                public void onCancel() {
                    // Cancel leaves the recorded file and its row as they are; only the references
                    // and the panel are reset.
                    recordContainer.setVisibility(View.GONE);
                    voiceIcon.setSelected(false);
                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds.intValue()));
                    recordReplayIcon.setSelected(false);
                    recordingInfo = null;
                }

                @Override
                public void onConfirm(String name) {
                    // An empty name shows a toast and keeps the panel and the pending info.
                    if (name.length() > 0) {
                        // The file at recordPath is moved under the given name, and the new file
                        // name and path are written into the row.
                        HashMap<String, String> savedFile = RecordUtils.moveRecordFile(CollocationsDetailActivity.this,
                                new File(recordPath), name);
                        Toast.makeText(CollocationsDetailActivity.this,
                                "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        stopPlayback();
                        recordSeconds = 0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds.intValue()));
                        confirmDialog.dismiss();
                        // The row is updated only when a recording is still pending.
                        if (recordingInfo != null) {
                            recordingInfo.setName(savedFile.get("filename"));
                            recordingInfo.setStatus(1);
                            recordingInfo.setPath(savedFile.get("path"));
                            recordingRepository.updateRecord(recordingInfo);
                        }
                    } else {
                        Toast.makeText(CollocationsDetailActivity.this, "Please enter your voice name",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    recordContainer.setVisibility(View.GONE);
                    recordReplayIcon.setSelected(false);
                    voiceIcon.setSelected(false);
                    recordSeconds = 0;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds.intValue()));
                    recordingInfo = null;
                }
            });
            confirmDialog.show();
        } else if (id == R.id.rlRecord) {
            // Closing the record area releases the recorder and the player without saving. When a
            // recording is pending, record files with status 0 are deleted.
            recordContainer.setVisibility(View.GONE);
            voiceIcon.setSelected(false);
            recordPlayIcon.setSelected(false);
            stopPlayback();
            recordSeconds = 0;
            recordTimeText.setText(RecordUtils.formatMillis(recordSeconds.intValue()));
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            if (recordingInfo != null) {
                recordingRepository.deleteRecordFilesByStatus(0);
            }
            if (player != null) {
                player.release();
                player = null;
            }
        } else if (id == R.id.ivMore) {
            return;
        } else if (id == R.id.rlCopy) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("label", currentCollocation.getWord()));
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.rlSize) {
            showTextSizePopup(view);
        } else if (id == R.id.rlAddVocabulary) {
            showAddVocabularyPanel();
        } else if (id == R.id.ivIClose) {
            if (addVocabularyPanel.getVisibility() == View.VISIBLE) {
                addVocabularyPanel.setVisibility(View.GONE);
            }
        } else if (id == R.id.rlWrapAddCircle || id == R.id.ivIAdd) {
            // Both the placeholder circle and the panel's add icon open the create-group popup.
            showCreateGroupPopup();
        } else if (id == R.id.tvCreateOk) {
            createGroup();
        } else if (id == R.id.tvCreateCancel) {
            groupPopup.dismiss();
        } else if (id == R.id.rlCreateIcon) {
            // Opens the icon picker with the current icon name. Its answer returns through
            // onActivityResult with request 100 and result 101; the permission request that also
            // uses code 100 arrives through onRequestPermissionsResult instead.
            Intent intent = new Intent(this, MyVocabularyIconActivity.class);
            intent.putExtra("ICON", groupIcon);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Needs a "COLLOCATIONS" bundle in the intent holding the list under "objects" and a valid
     * start position under "index". Views must be bound before theming and loading. The presenter
     * and stores must exist before loadCurrentCollocation shows the first entry.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocations_detail);
        adManager = new AdManager(this);
        adsStore = new AdsStore(this);
        // The ad settings are read once here and kept for every interstitial check.
        adSettings = adsStore.loadAds();
        Bundle extras = getIntent().getBundleExtra("COLLOCATIONS");
        collocations = (ArrayList<Collocation>) extras.getSerializable("objects");
        currentIndex = extras.getInt("index");
        currentCollocation = collocations.get(currentIndex);
        initViews();
        applyThemeColor();
        localStore = new CollocationLoader(this);
        // The presenter gets this activity both as its context and as the view it reports to.
        presenter = new CollocationsPresenter(this, this);
        vocabularyRepository = new VocabularyDao(this);
        recordingRepository = new RecordDao(this);
        loadCurrentCollocation("", "");
        setupAppBar();
        // The banner ad is placed using tongContainer and recordContainer.
        new AdsHelper(this).showBannerAd(getResources().getString(R.string.ads_1), tongContainer, recordContainer);
    }

    /**
     * Acts only on API 23 and later. Code 99 is the storage request for downloads: a grant creates
     * the ct.dict folder and retries downloadOrDeleteAudio, and a refusal shows a toast. Code 100
     * is the recording request: a refusal clears the record button, and a grant creates the
     * ct.dict.record folder and starts recording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT > 22) {
            if (requestCode != 99) {
                // A refused microphone only clears the record button.
                if (requestCode == 100 && (grantResults.length == 0 || grantResults[0] != 0)) {
                    recordPlayIcon.setSelected(false);
                } else if (requestCode == 100) {
                    File folder;
                    // The folder goes on external storage when its root exists, and otherwise in
                    // the app's internal files folder.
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
                // Running the method again starts the download now that permission is held.
                downloadOrDeleteAudio();
            } else {
                Toast.makeText(this,
                        "App does not download this file because you have denied permission access SD-CARD.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Releases the recorder and the player whenever the screen stops being visible; pausePlayback
     * and the close button check for null because of this.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
