/*
 * Clicks through the main screen's left drawer and the more-apps screens and checks where each tap
 * leads. Drawer rows come from a table of view id, expected screen and expected TYPE extra. The
 * two app-list screens and the drawer inside RecordActivity share checkApps, which expects the
 * test server's two apps, the first one's name and loaded icon, and the store page it opens.
 */
package thesaurus.collocations.english.appfree.view.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import thesaurus.collocations.english.appfree.AppTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.view.myvocabulary.MyVocabularyActivity;
import thesaurus.collocations.english.appfree.view.tab.ListWordTab;

public class MenusAndMoreAppsTest extends AppTestBase {
    @Test
    public void leftDrawerRowsStartTheirScreensAndAddresses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null third value means the row must set no TYPE extra, which assertEquals checks too;
        // favourite and history both open ListWordTab and differ only in that extra.
        Object[][] rows = {{R.id.rlFavourite, ListWordTab.class, "favourite"}, {R.id.rlHistory, ListWordTab.class, "history"},
                {R.id.rlMyVocabulary, MyVocabularyActivity.class, null}, {R.id.rlRecord, RecordActivity.class, null},
                {R.id.rlSetting, SettingActivity.class, null}, {R.id.rlDictionaryUs, DictionaryUsActivity.class, null},
                {R.id.rlUsApp, UsAppActivity.class, null}};
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity takes each intent off the queue, so every loop round checks
            // the one its own click started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getStringExtra("TYPE"));
        }
        activity.findViewById(R.id.rlRating).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=thesaurus.collocations.english.appfree", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rlAboutWebsite).performClick();
        assertEquals("http://www.vocabulary-site.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The list the server returned for "study", with names and icons; a tap opens the store page. */
    private void checkApps(Activity activity, RecyclerView list, int nameId) throws Exception {
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // nameId is 0 for the drawer list, whose rows have no name view, so the name check is
        // skipped there and the tap goes to the icon instead of the whole row.
        if (nameId != 0) assertEquals("Sample Grammar", ((TextView) row(list, 0).findViewById(nameId)).getText().toString());
        ImageView icon = row(list, 0).findViewById(R.id.ivIcon);
        waitFor(() -> icon.getDrawable().getClass().getName().equals("com.squareup.picasso.PicassoDrawable")); // Picasso put the server's picture in over the placeholder
        row(list, 0).findViewById(nameId != 0 ? R.id.rlItem : R.id.rlIcon).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=example.sample.grammar", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsScreensAndTheRightDrawerListTheServersApps() throws Exception {
        UsAppActivity apps = Robolectric.buildActivity(UsAppActivity.class).setup().get();
        checkApps(apps, apps.findViewById(R.id.recyclerList), R.id.tvTitle);
        DictionaryUsActivity dictionaries = Robolectric.buildActivity(DictionaryUsActivity.class).setup().get();
        checkApps(dictionaries, dictionaries.findViewById(R.id.recyclerList), R.id.tvTitle2);
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The drawer's list sits inside the navigation fragment, so it is found through the
        // fragment's view rather than the activity's.
        RecyclerView drawer = records.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer)
                .getView().findViewById(R.id.recyclerList);
        checkApps(records, drawer, 0);
    }
}
