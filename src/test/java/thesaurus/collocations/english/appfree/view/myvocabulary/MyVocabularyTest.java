/*
 * Covers the vocabulary group screens. These are the icon picker; creating, editing and removing
 * groups through popup windows and confirm dialogs; the per-dictionary word counts on a group row;
 * and the detail list of one group's words. Test data is seeded through VocabularyDao with
 * callbacks ignored. newGroup relies on loadGroups calling back before it returns, so the seeding
 * assumes the DAO works synchronously. Popup content is reached through the latest popup window
 * shown in the application. Each popup call must therefore follow the click that opened the popup
 * it means to read.
 */
package thesaurus.collocations.english.appfree.view.myvocabulary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import thesaurus.collocations.english.appfree.AppTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.VocabularyDao;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.data2.WordSummary;
import thesaurus.collocations.english.appfree.view.collocations.CollocationsDetailActivity;

public class MyVocabularyTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    private View popup() {
        // Returns the content of the most recent PopupWindow shown anywhere in the application,
        // not of a particular one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Answers the latest dialog's "Yes"; the dialog delivers the click on the main looper. */
    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle call is needed; without it the dialog's effects would not have happened when
        // the next assertion runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int count(String sql) {
        return db().getReadableDatabase().rawQuery(sql, null).getCount();
    }

    @Test
    public void iconPickerReturnsTheChosenIcon() {
        MyVocabularyIconActivity picker = Robolectric.buildActivity(MyVocabularyIconActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        // Position 4 yields the icon name voca_5, so picker names are one-based (4 + 1 = 5).
        // Result code 101 is the code the group screen accepts in the tests below.
        grid.performItemClick(null, 4, 4);
        assertEquals(101, shadowOf(picker).getResultCode());
        assertEquals("voca_5", shadowOf(picker).getResultIntent().getStringExtra("ICON"));
    }

    @Test
    public void groupsAreCreatedEditedAndRemoved() throws Exception {
        MyVocabularyActivity activity = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        // With no groups, the add circle is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWrapAddCircle).getVisibility());
        activity.findViewById(R.id.rlWrapAddCircle).performClick();
        // Pressing OK with an empty name shows a toast and inserts nothing.
        popup().findViewById(R.id.tvCreateOk).performClick();
        assertEquals("Please fill out name field", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT id FROM vocabulary_group"));

        popup().findViewById(R.id.rlCreateIcon).performClick();
        // The icon picker is answered directly with code 101 and an icon name, without running it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, 101, new Intent().putExtra("ICON", "ic_b"));
        ((EditText) popup().findViewById(R.id.edAddGroupVocabulary)).setText("Verbs");
        popup().findViewById(R.id.tvCreateOk).performClick();
        // The query matches name and icon together, which confirms the chosen icon was carried
        // into the insert.
        assertEquals(1, count("SELECT id FROM vocabulary_group WHERE name = 'Verbs' AND icon = 'ic_b'"));
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // Once a group exists, the add circle is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rlWrapAddCircle).getVisibility());
        assertEquals("Verbs", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        // A new group shows zero in each of the three dictionary counts.
        assertEquals("C: 0 - T: 0 - A: 0", ((TextView) row(list, 0).findViewById(R.id.tvNumber)).getText().toString());

        row(list, 0).findViewById(R.id.ivMenuMore).performClick();
        // Edit reopens the same create popup and field. OK then saves the new name for this group.
        popup().findViewById(R.id.rlEdit).performClick();
        ((EditText) popup().findViewById(R.id.edAddGroupVocabulary)).setText("Nouns");
        popup().findViewById(R.id.tvCreateOk).performClick();
        assertEquals(1, count("SELECT id FROM vocabulary_group WHERE name = 'Nouns'"));

        row(list, 0).findViewById(R.id.ivMenuMore).performClick();
        // Removal asks for confirmation in an AlertDialog, which yes answers.
        popup().findViewById(R.id.rlRemove).performClick();
        yes();
        assertEquals(0, count("SELECT id FROM vocabulary_group"));
    }

    @Test
    public void anIconChosenAfterTheScreenWasRecreatedIsKept() {
        // recreate destroys and rebuilds the activity as on a configuration change. The icon
        // result then arrives at the new instance, whose iconName field must take it.
        MyVocabularyActivity activity = Robolectric.buildActivity(MyVocabularyActivity.class).setup().recreate().get();
        activity.onActivityResult(100, 101, new Intent().putExtra("ICON", "voca_5"));
        assertEquals("voca_5", activity.iconName);
    }

    @Test
    public void aGroupRowCountsItsWordsByDictionary() throws Exception {
        // Seeds two collocations, one british entry and the same thesaurus word twice. The
        // expected text C: 2 - T: 1 - A: 1 holds only if the second thesaurus add is skipped as
        // already present.
        WordSummary group = newGroup();
        Book book = new Book();
        book.setId(1);
        Collocation2 british = new Collocation2();
        british.setId(1);
        VocabularyDao dao = new VocabularyDao(context);
        dao.addVocabulary(new EntryBundle(0, group, null, new Collocation(1, "make", "make", "verb", "", "", "", 0), null, "collocation", 0), IGNORE);
        dao.addVocabulary(new EntryBundle(0, group, null, new Collocation(5, "take", "take", "verb", "", "", "", 0), null, "collocation", 0), IGNORE);
        dao.addThesaurusBWordIfMissing(new EntryBundle(0, group, null, null, british, "thesaurus_b", 0), IGNORE);
        dao.addThesaurusWordIfMissing(new EntryBundle(0, group, book, null, null, "thesaurus", 0), IGNORE);
        dao.addThesaurusWordIfMissing(new EntryBundle(0, group, book, null, null, "thesaurus", 0), IGNORE);
        MyVocabularyActivity activity = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        View row = row(activity.findViewById(R.id.recyclerList), 0);
        assertEquals("C: 2 - T: 1 - A: 1", ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
    }

    /**
     * Discards the DAO's outcome. The tests check the database or the screens directly instead.
     */
    private static final ResultCallback<Boolean> IGNORE = new ResultCallback<Boolean>() {
        public void onSuccess(Boolean data) { }
        public void onFailure(Boolean data) { }
    };

    /** A group made through the app's own DAO, as the group screen makes it. */
    private WordSummary newGroup() {
        VocabularyDao dao = new VocabularyDao(context);
        WordSummary group = new WordSummary();
        group.setName("Verbs");
        group.setIcon("voca_29");
        dao.addGroup(group, IGNORE);
        ArrayList<WordSummary> groups = new ArrayList<>();
        // groups is filled inside the callback. If loadGroups returned before calling back, get(0)
        // would throw IndexOutOfBoundsException. The loaded group carries the id the entries and
        // the detail screen need.
        dao.loadGroups(new ResultCallback<ArrayList<WordSummary>>() {
            public void onSuccess(ArrayList<WordSummary> data) { groups.addAll(data); }
            public void onFailure(ArrayList<WordSummary> data) { }
        });
        return groups.get(0);
    }

    @Test
    public void aGroupsWordsAreListedOpenedPlayedAndRemoved() throws Exception {
        VocabularyDao dao = new VocabularyDao(context);
        WordSummary group = newGroup();
        Collocation make = new Collocation(1, "make", "make", "verb", "make.mp3", "make.mp3", "", 0);
        dao.addVocabulary(new EntryBundle(0, group, null, make, null, "collocation", 0), IGNORE);
        dao.addVocabulary(new EntryBundle(0, group, null, new Collocation(5, "take", "take", "verb", "take.mp3", "take.mp3", "", 0), null, "collocation", 0), IGNORE);

        // The group reaches the detail screen as the VOCABULARY_GROUP intent extra.
        Intent intent = new Intent(context, MyVocabularyDetailActivity.class).putExtra("VOCABULARY_GROUP", group);
        MyVocabularyDetailActivity activity = Robolectric.buildActivity(MyVocabularyDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 holds make, the first word added, so the list shows take first.
        View row = row(list, 1);
        assertEquals("C", ((TextView) row.findViewById(R.id.tvTypeShow)).getText().toString());
        assertEquals("make", ((TextView) row.findViewById(R.id.tvWord)).getText().toString());

        // Granting storage permission and creating ct.dict/bre-make.mp3 lets the speaker play the
        // local copy. The wait is needed because playback starts asynchronously.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File saved = new File(Environment.getExternalStorageDirectory(), "ct.dict/bre-make.mp3");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        row.findViewById(R.id.rlPhatAm).performClick();
        waitFor(() -> played.contains(DataSource.toDataSource(saved.getAbsolutePath())));

        // Tapping a collocation row opens the collocation detail screen.
        row.performClick();
        assertEquals(CollocationsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row.findViewById(R.id.rlMore).performClick();
        // Removing one word through the row's menu and the confirm dialog leaves one row.
        popup().findViewById(R.id.rlRemove).performClick();
        yes();
        assertEquals(1, list.getAdapter().getItemCount());

        // The delete icon, once confirmed, empties vocabulary_word entirely and shows the empty
        // notice.
        activity.findViewById(R.id.ivDelete).performClick();
        yes();
        assertEquals(0, count("SELECT id FROM vocabulary_word"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNotification).getVisibility());
    }
}
