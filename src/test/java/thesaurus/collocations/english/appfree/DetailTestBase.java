/*
 * Checks shared by the detail-screen tests. Each check drives one screen feature through its
 * views, then asserts on the database, the clipboard, toasts, started intents or files under
 * external storage. open must run first: it starts the screen with an extra holding the entry list
 * and index 0, keeps its controller and waits for the WebView's first page. The checks rely on
 * AppTestBase's server, its played list and waitFor, and several assume empty tables or files that
 * do not exist yet.
 */
package thesaurus.collocations.english.appfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data.RecordDao;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Lexeme;
import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.view.myvocabulary.MyVocabularyIconActivity;
import thesaurus.collocations.english.appfree.view.popup.ConfirmNotification2Activity;
import thesaurus.collocations.english.appfree.view.thesaurus.WordDetailPictureActivity;

/** The jobs that the three detail screens share, each checked the same way on every screen. */
public abstract class DetailTestBase extends AppTestBase {
    /**
     * The application context, used for strings, the clipboard and RecordDao.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    /** The last screen that open started. */
    protected org.robolectric.android.controller.ActivityController<?> controller;

    /** Starts the screen with the bundle its senders pass: the list and the index 0. */
    protected <T extends Activity> T open(Class<T> type, String extra, ArrayList<?> objects) throws Exception {
        // The bundle goes under the extra name the caller gives, so each screen's test passes the
        // key that its screen reads.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("objects", objects);
        bundle.putInt("index", 0);
        bundle.putString("type", "");
        org.robolectric.android.controller.ActivityController<T> started = org.robolectric.Robolectric.buildActivity(type, new Intent(context, type).putExtra(extra, bundle)).setup();
        controller = started;
        T activity = started.get();
        // The screen counts as ready once its WebView has loaded any page through
        // loadDataWithBaseURL.
        waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        return activity;
    }

    protected static String page(Activity activity) {
        // Throws NullPointerException if no page has been loaded yet; open waits for the first
        // page, so later calls are covered.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    protected void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * For single-value queries such as COUNT(*): it reads the first column of the first row, and
     * the try block closes the cursor.
     */
    protected int count(String sql) {
        try (Cursor c = db().getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Expects a list of exactly two entries: Prev is not clickable on the first, Next is not
     * clickable on the second, and Prev leads back to the first page.
     */
    protected void checkPrevNext(Activity activity, String firstPage, String secondPage) throws Exception {
        assertTrue(page(activity).contains(firstPage));
        assertFalse(activity.findViewById(R.id.rlPrev).isClickable());
        activity.findViewById(R.id.rlNext).performClick();
        waitFor(() -> page(activity).contains(secondPage));
        assertFalse(activity.findViewById(R.id.rlNext).isClickable());
        assertTrue(activity.findViewById(R.id.rlPrev).isClickable());
        activity.findViewById(R.id.rlPrev).performClick();
        waitFor(() -> page(activity).contains(firstPage));
    }

    /**
     * The first like must add exactly one row to the table and the second must remove it, so the
     * table has to start empty.
     */
    protected void checkLike(Activity activity, String table) throws Exception {
        View like = activity.findViewById(R.id.ivLike);
        activity.findViewById(R.id.rlLike).performClick();
        waitFor(like::isSelected);
        assertEquals(1, count("SELECT COUNT(*) FROM " + table));
        activity.findViewById(R.id.rlLike).performClick();
        waitFor(() -> !like.isSelected());
        assertEquals(0, count("SELECT COUNT(*) FROM " + table));
    }

    protected void checkCopy(Activity activity, String word) {
        activity.findViewById(R.id.rlCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(word, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Moving the popup's seek bar to 150 must change the WebView zoom immediately and also save
     * 150 as the content size preference.
     */
    protected void checkTextSize(Activity activity) {
        activity.findViewById(R.id.rlSize).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar bar = popup.getContentView().findViewById(R.id.sbSize);
        bar.setProgress(150);
        assertEquals(150, ((WebView) activity.findViewById(R.id.webview)).getSettings().getTextZoom());
        assertEquals(150, AppPreferences.getContentSize(context));
    }

    /** Plays the stream, then the downloaded file once there is one. */
    protected void checkPronunciation(Activity activity, int speaker, String streamUrl, String downloadedName) throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(speaker).performClick();
        // played is filled by AppTestBase's media provider, so this waits until some player has
        // been given the stream URL.
        waitFor(() -> played.contains(DataSource.toDataSource(streamUrl)));
        // An empty file is enough: its presence at ct.dict/<name> switches the next click to the
        // local path.
        File file = new File(Environment.getExternalStorageDirectory(), "ct.dict/" + downloadedName);
        file.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so a file left over from an
        // earlier run fails the check here.
        assertTrue(file.createNewFile());
        activity.findViewById(speaker).performClick();
        waitFor(() -> played.contains(DataSource.toDataSource(file.getAbsolutePath())));
    }

    /** Downloads the entry's audio files from the replacement server, then deletes them after the confirm popup's OK. */
    protected void checkDownloadAndDelete(Activity activity, String... names) throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View icon = activity.findViewById(R.id.ivSa);
        activity.findViewById(R.id.rlSa).performClick();
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) files[i] = new File(Environment.getExternalStorageDirectory(), "ct.dict/" + names[i]);
        // The download counts as finished when the icon turns selected and every named file has a
        // non-zero length.
        waitFor(() -> icon.isSelected() && java.util.Arrays.stream(files).allMatch(f -> f.length() > 0));
        assertEquals(context.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rlSa).performClick();
        // A second click on a downloaded entry opens a confirmation screen instead of deleting at
        // once.
        Intent confirm = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmNotification2Activity.class.getName(), confirm.getComponent().getClassName());
        // Returns the popup's result with request code 1456 and STATUS OK. The files are checked
        // right after this, so the deletion must happen inside the result handling.
        shadowOf(activity).receiveResult(confirm, 1456, new Intent().putExtra("STATUS", "OK"));
        for (File f : files) assertFalse(f.exists());
        assertFalse(icon.isSelected());
        assertEquals(context.getString(R.string.success_delete_file), ShadowToast.getTextOfLatestToast());
    }

    /** Records a take; Save with an empty name keeps it; Save with a name marks it saved. */
    protected void checkVoiceRecord(Activity activity) throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.rlVoice).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlRecord).getVisibility());
        // Two clicks start and stop one take, which leaves exactly one unsaved row with status 0.
        activity.findViewById(R.id.ivRecordPlay).performClick();
        activity.findViewById(R.id.ivRecordPlay).performClick();
        assertEquals(1, count("SELECT COUNT(*) FROM record WHERE status = 0"));
        activity.findViewById(R.id.ivRecordReplay).performClick();

        // The first Save leaves the name field empty; the toast and the still-visible panel show
        // that the save was refused.
        activity.findViewById(R.id.tvRecordSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals("Please enter your voice name", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlRecord).getVisibility());

        activity.findViewById(R.id.tvRecordSave).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edt_content)).setText("mine");
        dialog.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlRecord).getVisibility());
        ArrayList<Lexeme> saved = new ArrayList<>();
        // loadRecords reports synchronously, so saved is already filled when the call returns.
        new RecordDao(context).loadRecords(new ResultCallback<ArrayList<Lexeme>>() {
            public void onSuccess(ArrayList<Lexeme> data) { saved.addAll(data); }
            public void onFailure(ArrayList<Lexeme> data) { }
        });
        assertEquals(1, saved.size());
        // The saved name is the typed text plus an underscore and a suffix.
        assertTrue(saved.get(0).getName().startsWith("mine_"));
    }

    /** A refused microphone clears the record button and records nothing. */
    protected void checkRefusedMicrophone(Activity activity) {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.rlVoice).performClick();
        activity.findViewById(R.id.ivRecordPlay).performClick();
        // Request code 100 is the one the screen uses for the microphone. The result passes -1,
        // which is PackageManager.PERMISSION_DENIED, for RECORD_AUDIO.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertFalse(activity.findViewById(R.id.ivRecordPlay).isSelected());
    }

    /** A replay still on when the screen stopped (which releases the player) turns off on return. */
    protected void checkReplayOffAfterTheScreenStopped(Activity activity) {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.rlVoice).performClick();
        activity.findViewById(R.id.ivRecordPlay).performClick();
        activity.findViewById(R.id.ivRecordPlay).performClick();
        activity.findViewById(R.id.ivRecordReplay).performClick();
        assertTrue(activity.findViewById(R.id.ivRecordReplay).isSelected());
        // Takes the screen through a full stop and restart. The replay button still shows as
        // selected, and one more click must switch it off.
        controller.pause().stop().restart().start().resume();
        activity.findViewById(R.id.ivRecordReplay).performClick();
        assertFalse(activity.findViewById(R.id.ivRecordReplay).isSelected());
    }

    /** A download the server refuses closes the progress overlay and says so. */
    protected void checkDownloadFailure(Activity activity) throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Whether the download is refused depends on how the calling test set up its server; this
        // method checks only the outcome.
        activity.findViewById(R.id.rlSa).performClick();
        // showedToast searches every toast shown, not just the latest one, so a later toast cannot
        // hide this one.
        waitFor(() -> ShadowToast.showedToast(context.getString(R.string.cache_file_fail)));
        assertEquals(View.GONE, activity.findViewById(R.id.rlPopupDownMp3).getVisibility());
        assertFalse(activity.findViewById(R.id.ivSa).isSelected());
    }

    /** Creates a group from the panel (with an icon from the picker), then adds the entry to it. */
    protected void checkAddToVocabulary(Activity activity, String type, int times) throws Exception {
        activity.findViewById(R.id.rlAddVocabulary).performClick();
        View panel = activity.findViewById(R.id.InAddVocabulary);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWrapAddCircle).getVisibility());
        activity.findViewById(R.id.ivIAdd).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.rlCreateIcon).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyVocabularyIconActivity.class.getName(), picker.getComponent().getClassName());
        // The picker result must use request code 101 and carry the ICON extra; voca_5 is then
        // expected in the new group's row.
        shadowOf(activity).receiveResult(picker, 101, new Intent().putExtra("ICON", "voca_5"));
        ((EditText) popup.findViewById(R.id.edAddGroupVocabulary)).setText("Verbs");
        popup.findViewById(R.id.tvCreateOk).performClick();
        assertEquals(1, count("SELECT COUNT(*) FROM vocabulary_group WHERE name = 'Verbs' AND icon = 'voca_5'"));
        RecyclerView groups = activity.findViewById(R.id.recyclerListGroup);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        // The entry is added twice through the same group row, and the panel is hidden before each
        // pass so the wait sees it close again. times is the expected word count afterwards, which
        // shows whether the second add created a new row.
        for (int i = 0; i < 2; i++) {
            panel.setVisibility(View.GONE);
            activity.findViewById(R.id.rlAddVocabulary).performClick();
            row(groups, 0).performClick();
            waitFor(() -> panel.getVisibility() == View.GONE);
        }
        // type is joined into the SQL as a literal, so it must be one of the fixed type names.
        assertEquals(times, count("SELECT COUNT(*) FROM vocabulary_word WHERE type = '" + type + "'"));
    }

    /** The page's "OK.CallImage" bridge opens the picture screen. */
    protected void checkPicture(Activity activity, String title) throws Exception {
        // Looks up the page's JavaScript bridge registered as "OK" and calls CallImage through
        // reflection, the way page script would.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("OK");
        java.lang.reflect.Method call = bridge.getClass().getMethod("CallImage", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "http://media.example/resources/happy.jpg");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailPictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("TITLE"));
        assertEquals("http://media.example/resources/happy.jpg", next.getStringExtra("IMG"));
        // The captured intent is used to start the picture screen for real, so its title, image
        // load and close button are checked too.
        WordDetailPictureActivity picture = org.robolectric.Robolectric.buildActivity(WordDetailPictureActivity.class, next).setup().get();
        assertEquals(title, ((android.widget.TextView) picture.findViewById(R.id.tvTitle)).getText().toString());
        android.widget.ImageView image = picture.findViewById(R.id.ivPicture);
        // The image loads asynchronously, so the wait ends once the ImageView holds a
        // BitmapDrawable.
        waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        picture.findViewById(R.id.ivClose).performClick();
        assertTrue(picture.isFinishing());
    }
}
