/*
 * Exercises the settings screen under Robolectric. Each test builds a fresh SettingActivity,
 * clicks its views and checks the effect in AppPreferences, in the database tables, in the intents
 * it starts or in the toasts it shows. Destructive actions go through a confirm popup. answer
 * builds that popup as a real second activity and hands its result back, so the clear-data paths
 * run through the same request-and-result round trip the app uses. The ads test waits on an
 * asynchronous rewarded video, so it polls for toasts instead of asserting right after the click.
 */
package thesaurus.collocations.english.appfree.view.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import thesaurus.collocations.english.appfree.AppTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.view.popup.ConfirmNotification2Activity;

public class SettingActivityTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The store page link expected in two places: in the tell-friends share text and as the data
     * of the rate button's view intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=thesaurus.collocations.english.appfree";

    private SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Returns the number of rows in the given table by counting its ids.
     */
    private int rows(String table) {
        return db().getReadableDatabase().rawQuery("SELECT id FROM " + table, null).getCount();
    }

    /** Runs the confirm popup the row started and hands its answer back. */
    private void answer(SettingActivity activity, int button) {
        // getNextStartedActivityForResult consumes the pending request, so every click that opens
        // the popup must be answered exactly once before the next click.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmNotification2Activity.class.getName(), asked.getComponent().getClassName());
        // The popup is built from the very intent the settings screen sent, so it sees whatever
        // extras that screen passed.
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, asked).setup().get();
        confirm.findViewById(button).performClick();
        // Delivers the popup's result code and data to the settings activity's onActivityResult,
        // as the framework would after the popup finishes.
        shadowOf(activity).receiveResult(asked, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }

    @Test
    public void colourChoicesStoreAndApplyTheTheme() {
        SettingActivity activity = start();
        activity.findViewById(R.id.tvRed).performClick();
        // Choosing red stores that colour's hex string as the theme and marks only the red choice
        // as selected.
        assertEquals("#B80E1D", AppPreferences.getThemeColor(context));
        assertTrue(activity.findViewById(R.id.tvRed).isSelected());
        assertFalse(activity.findViewById(R.id.tvBlue).isSelected());
    }

    @Test
    public void clearFavouritesAndHistoryAfterTheConfirmPopup() {
        DatabaseHelper db = db();
        db.insertFavouriteCollocation(1);
        db.insertFavouriteThesaurus(1);
        db.insertFavouriteThesaurusB(1);
        db.insertRecentCollocation(1);
        db.insertRecentThesaurus(1);
        db.insertRecentThesaurusB(1);
        SettingActivity activity = start();
        activity.findViewById(R.id.rlClearFavourite).performClick();
        // Cancel must leave data alone: the one collocation favourite inserted above is still
        // there.
        answer(activity, R.id.tvCancel);
        assertEquals(1, rows("favourite_collocations"));
        activity.findViewById(R.id.rlClearFavourite).performClick();
        answer(activity, R.id.tvOk);
        // Clearing favourites empties all three favourite tables. The three history rows, one per
        // table, survive untouched.
        assertEquals(0, rows("favourite_collocations") + rows("favourite_thesaurus") + rows("favourite_thesaurus_b"));
        assertEquals(3, rows("recent_collocations") + rows("recent_thesaurus") + rows("recent_thesaurus_b"));
        activity.findViewById(R.id.rlClearHistory).performClick();
        answer(activity, R.id.tvOk);
        assertEquals(0, rows("recent_collocations") + rows("recent_thesaurus") + rows("recent_thesaurus_b"));
    }

    @Test
    public void switchesDictionaryPopupAndRateBox() {
        SettingActivity activity = start();
        ((Switch) activity.findViewById(R.id.SwitchTab)).setChecked(false);
        ((Switch) activity.findViewById(R.id.SwitchNotifications)).setChecked(false);
        assertFalse(AppPreferences.getTabType(context));
        assertFalse(AppPreferences.getNotificationsSwitch(context));
        // The dictionary row opens an in-layout popup. Picking the second dictionary updates the
        // label, and tapping the popup's own area hides it again.
        activity.findViewById(R.id.rlDictionary).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPopupDict).getVisibility());
        activity.findViewById(R.id.rlDict2).performClick();
        assertEquals(context.getString(R.string.dict_22), ((TextView) activity.findViewById(R.id.tvDictionary)).getText().toString());
        activity.findViewById(R.id.rlPopupDict).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlPopupDict).getVisibility());
        // Cancel on the rate box hides it.
        activity.findViewById(R.id.btnRateCancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlBoxRate).getVisibility());
    }

    @Test
    public void helpAndOutwardLinks() {
        SettingActivity activity = start();
        // The help row's intent is fed into a real RulesActivity to confirm that it loads the
        // bundled help page from the app's assets.
        activity.findViewById(R.id.rlRules).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, help).setup().get();
        assertEquals("file:///android_asset/help/help.html", shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());

        activity.findViewById(R.id.rlTellFiends).performClick();
        // The tell-friends row starts a chooser, so the actual send intent is read from inside it
        // through EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.rlFanpage).performClick();
        assertEquals("https://fb.com/sampledict", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rlAboutWebsite).performClick();
        assertEquals("http://www.sampledict.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnRateOk).performClick();
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRewardedVideoTurnsAdsOff() throws Exception {
        SettingActivity activity = start();
        // Ads start switched on, with the banner footer flag at 1.
        assertEquals(1, new AdsStore(context).loadAds().getOpenBannerFooter());
        // Clears earlier toasts so that the count below includes only those from the video.
        ShadowToast.reset();
        activity.findViewById(R.id.rlDisableAdsView).performClick();
        // The rewarded video finishes asynchronously, so this polls until its close toast appears.
        waitFor(() -> ShadowToast.showedToast("Close Ads"));
        assertTrue(ShadowToast.showedToast("Disable Ads Success"));
        // Drains any main-looper work still queued, so a late extra toast would be caught by the
        // count.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("one video: its reward and its close", 2, ShadowToast.shownToastCount());
        // Earning the reward sets both the banner footer flag and the video flag to 0.
        assertEquals(0, new AdsStore(context).loadAds().getOpenBannerFooter());
        assertEquals(0, new AdsStore(context).loadAds().getOpenVideo());
    }
}
