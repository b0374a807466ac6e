/*
 * Runs the main screen against the copied word database and the test server from AppTestBase. It
 * covers the top-word list, search in each dictionary and match mode, the drawer's dictionary
 * switches, opening entries with history, and the redirect and update notice from the version
 * check. It also covers the word-of-the-day page online, offline and with no server, the
 * remove-ads purchase and the back button. Each test starts the screen through start, which waits
 * for rows, and count reads the database directly to check what a tap recorded. Preferences
 * written in one step carry into screens started later.
 */
package thesaurus.collocations.english.appfree.view.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import thesaurus.collocations.english.appfree.AppTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.view.collocations.CollocationsDetailActivity;
import thesaurus.collocations.english.appfree.view.popup.ConfirmNotification2Activity;
import thesaurus.collocations.english.appfree.view.thesaurus.ThesaurusDetailActivity;

public class MainActivityTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // The adapter may be attached or filled only after setup returns, so reading rows at once
        // could find no adapter or an empty one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static int rows(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerList)).getAdapter().getItemCount();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int count(String table) {
        DatabaseHelper helper = db();
        // COUNT(*) always yields exactly one row, so the result of moveToFirst need not be
        // checked; try-with-resources closes the cursor even when the query throws.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void startCopiesTheDatabaseAndListsTopWords() throws Exception {
        MainActivity activity = start();
        assertTrue(context.getDatabasePath("db.sqlite").exists());
        // The top list has 14 rows, and the tap test below expects the same 14 to be passed whole
        // to the entry screen.
        assertEquals(14, rows(activity));
        assertEquals("Top words", text(activity, R.id.tvTitleWord));
        assertEquals("Collocations", text(activity, R.id.tvTypeSearch));
        assertEquals("#03AE9E", AppPreferences.getThemeColor(context));
    }

    @Test
    public void searchStartAndContainInEachDictionary() throws Exception {
        // Each case is dictionary, query, rows when matching from the start and rows when matching
        // anywhere; for example make in collocations gives 3 rows, then 4 once matches inside
        // words count too.
        String[][] cases = {{"collocations", "make", "3", "4"}, {"thesaurus", "happ", "2", "3"}, {"thesaurus_b", "colour", "2", "3"}};
        for (String[] c : cases) {
            AppPreferences.setSearchType(context, c[0]);
            // The match mode is stored in preferences and the previous case ends in contain mode,
            // so it is set back to start before each screen is built.
            AppPreferences.setTypeStatus(context, "start");
            MainActivity activity = start();
            int top = rows(activity);
            EditText search = activity.findViewById(R.id.etValueSearch);
            search.setText(c[1]);
            // The dictionary name is the assertion message, so a failing case says which
            // dictionary failed.
            assertEquals(c[0], Integer.parseInt(c[2]), rows(activity));
            assertEquals("Results", text(activity, R.id.tvTitleWord));
            activity.findViewById(R.id.rlBoxTypeType2).performClick();
            // The same text is typed again so the search runs once more under the new match mode.
            search.setText(c[1]);
            assertEquals(c[0], Integer.parseInt(c[3]), rows(activity));
            search.setText("zzz");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNotification).getVisibility());
            assertEquals("No results", text(activity, R.id.tvNotification));
            // Clearing the box goes back to the top-word list with the count seen before any
            // search.
            search.setText("");
            assertEquals("Top words", text(activity, R.id.tvTitleWord));
            assertEquals(top, rows(activity));
        }
    }

    @Test
    public void drawerRowsSwitchTheDictionary() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.rlThesaurus).performClick();
        assertEquals("Thesaurus Of American", text(activity, R.id.tvTypeSearch));
        assertEquals("thesaurus", AppPreferences.getSearchType(context));
        assertEquals("#025197", AppPreferences.getThemeColor(context));
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        assertTrue(list.getAdapter() instanceof thesaurus.collocations.english.appfree.adapter.ThesaurusAdapter);
        activity.findViewById(R.id.rlThesaurus2).performClick();
        assertEquals("Thesaurus", text(activity, R.id.tvSwitchLang));
        assertEquals("#B80E1D", AppPreferences.getThemeColor(context));
        assertTrue(list.getAdapter() instanceof thesaurus.collocations.english.appfree.adapter.WordAdapter);
    }

    @Test
    public void tappingAResultAddsItToHistoryAndOpensTheEntry() throws Exception {
        MainActivity activity = start();
        // Row 2 is tapped so the index handed on differs from the default 0; history then holds
        // exactly one row.
        row(activity.findViewById(R.id.recyclerList), 2).performClick();
        assertEquals(1, count("recent_collocations"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollocationsDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle bundle = next.getBundleExtra("COLLOCATIONS");
        assertEquals(2, bundle.getInt("index"));
        assertEquals(14, ((ArrayList<?>) bundle.getSerializable("objects")).size());
    }

    @Test
    public void withARedirectPackageFromTheVersionCheckARowOpensTheStoreRedirect() throws Exception {
        // The version answer now names another package, and once it is stored, a row tap leads to
        // the redirect screen instead of the entry.
        server.redirectPackage = "example.sample.moved";
        MainActivity activity = start();
        // Waiting for the stored package puts the tap after the version answer has been handled.
        waitFor(() -> AppPreferences.getFirstLoadPackageName(context).equals("example.sample.moved"));
        row(activity.findViewById(R.id.recyclerList), 0).performClick();
        Intent redirect = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedirectStoreActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals(0, count("recent_collocations"));
        // The redirect screen is built from the very intent the tap produced, so it gets the
        // extras the main screen put in.
        RedirectStoreActivity store = Robolectric.buildActivity(RedirectStoreActivity.class, redirect).setup().get();
        store.findViewById(R.id.rlRedirect).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.sample.moved", shadowOf(store).getNextStartedActivity().getDataString());
    }

    @Test
    public void wordOfTheDayShowsTheServersContentAndOpensItsLink() throws Exception {
        MainActivity activity = start();
        WebView home = activity.findViewById(R.id.webviewHome);
        waitFor(() -> shadowOf(home).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(home).getLastLoadDataWithBaseURL().data;
        // The first dictionary link in the served page names a word; \w+ stops at the first
        // character that is not a letter, digit or underscore.
        Matcher link = Pattern.compile("/dictionary/(\\w+)").matcher(page);
        assertTrue(page, link.find());
        // Passing the link through the page's client stands in for a tap, and the word must come
        // back as the first Book handed to the thesaurus entry.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "file:///dictionary/" + link.group(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThesaurusDetailActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<?> words = (ArrayList<?>) next.getBundleExtra("WORD").getSerializable("objects");
        assertEquals(link.group(1), ((thesaurus.collocations.english.appfree.data2.Book) words.get(0)).getWord());
    }

    @Test
    public void wordOfTheDayOfflineShowsTheNotice() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = start();
        WebView home = activity.findViewById(R.id.webviewHome);
        waitFor(() -> shadowOf(home).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(home).getLastLoadDataWithBaseURL().data.contains(context.getString(R.string.no_network)));
    }

    @Test
    public void theGuideBoxShowsAndHidesTheGuide() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.rlBoxTypeType4).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlGuide).getVisibility());
        assertTrue(activity.findViewById(R.id.ivBoxType4).isSelected());
        activity.findViewById(R.id.rlBoxTypeType4).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlGuide).getVisibility());
    }

    @Test
    public void wordOfTheDayShowsANoticeWhenTheServerDoesNotAnswer() throws Exception {
        // With the server stopped, the word-of-the-day request gets no answer, so the page must
        // show its fallback text.
        server.stop();
        MainActivity activity = start();
        WebView home = activity.findViewById(R.id.webviewHome);
        waitFor(() -> shadowOf(home).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(home).getLastLoadDataWithBaseURL().data.contains("Word of the day not load content"));
    }

    @Test
    public void anOlderVersionOpensTheUpdateNotice() throws Exception {
        server.latestVersion = "1.0";
        server.redirectPackage = "example.sample.answered"; // stored when the answer is handled
        MainActivity same = start();
        // Waiting for this value puts the check below after the answer for 1.0 has been handled,
        // so a missing notice really comes from that answer.
        waitFor(() -> AppPreferences.getFirstLoadPackageName(context).equals("example.sample.answered"));
        assertNull(shadowOf(same).getNextStartedActivity());
        server.latestVersion = "1.1";
        MainActivity older = start();
        // peek leaves the intent queued, so the get below still returns it.
        waitFor(() -> shadowOf(older).peekNextStartedActivity() != null);
        Intent next = shadowOf(older).getNextStartedActivity();
        assertEquals(ConfirmNotification2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(context.getString(R.string.update_version), next.getStringExtra("DESCRIPTION"));
    }

    @Test
    public void removeAdsFailsUnpaidAndSucceedsAfterAPurchase() throws Exception {
        MainActivity activity = start();
        View removeAds = activity.findViewById(R.id.ivSetting);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        // The purchase check answers asynchronously, so the test waits for the dialog; with
        // nothing bought, its title is Fail!.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Fail!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // reset clears the latest dialog, so the next wait only ends on a dialog raised by the
        // second click, not the one just dismissed.
        ShadowAlertDialog.reset();

        BillingClient.recordPurchaseForTest("remove_ads");
        removeAds.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Success!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.GONE, removeAds.getVisibility());
        // A successful purchase also sets the stored banner flag to 0, the value that leaves the
        // main screen without a banner.
        assertEquals(0, new AdsStore(context).loadAds().getOpenBannerFooter());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPress() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open before the first back
        // press.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        waitFor(() -> {
            drawer.computeScroll(); // advances the closing slide, which nothing draws here
            return !drawer.isDrawerOpen(Gravity.START);
        });
        // With the drawer closed, this press only shows the exit toast and the next one finishes
        // the activity.
        activity.onBackPressed();
        assertEquals(context.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
