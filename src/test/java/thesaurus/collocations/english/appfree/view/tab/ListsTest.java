/*
 * Tests list rows and list screens. These are the search results on the main screen (favourite
 * toggle, audio playback and audio failure), adapter filtering, view-holder reuse, and the history
 * and favourite tab screen with its fragments. search waits for the initial list before typing,
 * because the typed text filters whatever data has been loaded. Loading, playback and fragment
 * attachment finish outside the test's own call, so several checks poll with waitFor instead of
 * asserting at once. The favourite and recent tables are read directly to confirm what the rows
 * report.
 */
package thesaurus.collocations.english.appfree.view.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import thesaurus.collocations.english.appfree.AppTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.SearchCollocationAdapter;
import thesaurus.collocations.english.appfree.adapter.ThesaurusAdapter;
import thesaurus.collocations.english.appfree.adapter.VocabularyAdapter;
import thesaurus.collocations.english.appfree.adapter.WordAdapter;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.view.collocations.CollocationsDetailActivity;
import thesaurus.collocations.english.appfree.view.main.MainActivity;
import thesaurus.collocations.english.appfree.view.thesaurus.ThesaurusDetailActivity;

public class ListsTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the main screen, waits for a non-empty list, then types the word. Later assertions
     * expect the filtered rows straight after setText, so typing must filter immediately.
     */
    private MainActivity search(String word) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ((EditText) activity.findViewById(R.id.etValueSearch)).setText(word);
        return activity;
    }

    private int favourites() {
        return db().getReadableDatabase()
                .rawQuery("SELECT id FROM favourite_collocations", null).getCount();
    }

    @Test
    public void rowLikeTogglesTheFavouriteBothWays() throws Exception {
        MainActivity activity = search("mistake");
        View row = row(activity.findViewById(R.id.recyclerList), 0);
        row.findViewById(R.id.rlLike).performClick();
        assertTrue(row.findViewById(R.id.ivLike).isSelected());
        // Each like click writes to favourite_collocations at once: 1 row after liking, 0 after
        // unliking.
        assertEquals(1, favourites());
        row.findViewById(R.id.rlLike).performClick();
        assertFalse(row.findViewById(R.id.ivLike).isSelected());
        assertEquals(0, favourites());
        // Likes a third time, then changes the search text. The row shown afterwards must still be
        // liked, so the like state has to be read back when rows are bound and not kept only in
        // the old view.
        row.findViewById(R.id.rlLike).performClick();
        ((EditText) activity.findViewById(R.id.etValueSearch)).setText("mistak");
        assertTrue(row(activity.findViewById(R.id.recyclerList), 0).findViewById(R.id.ivLike).isSelected());
    }

    @Test
    public void rowSpeakerStreamsTheAudioAndEntriesWithoutAudioHaveNone() throws Exception {
        MainActivity activity = search("mistake");
        View row = row(activity.findViewById(R.id.recyclerList), 0);
        row.findViewById(R.id.rlPhatAm).performClick();
        // The streamed address is built from the entry's British audio name. Both the play and the
        // running speaker animation are awaited.
        waitFor(() -> played.contains(DataSource.toDataSource("http://v2.audio-host.example/resources/longman/english/collocations/bre/mistake.mp3")));
        waitFor(() -> row.findViewById(R.id.ivPhatAm).getBackground() instanceof AnimationDrawable
                && ((AnimationDrawable) row.findViewById(R.id.ivPhatAm).getBackground()).isRunning());
        ((EditText) activity.findViewById(R.id.etValueSearch)).setText("breakthrough");
        assertEquals(View.GONE, row(activity.findViewById(R.id.recyclerList), 0).findViewById(R.id.rlPhatAm).getVisibility());
    }

    @Test
    public void aRowWhoseAudioFailsToLoadReturnsToItsSpeaker() throws Exception {
        // The shadow player throws an IOException when this source is set, so loading fails as it
        // would offline.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://v2.audio-host.example/resources/longman/english/collocations/bre/mistake.mp3"), new java.io.IOException("offline"));
        MainActivity activity = search("mistake");
        View row = row(activity.findViewById(R.id.recyclerList), 0);
        row.findViewById(R.id.rlPhatAm).performClick();
        // After the failure the row drops its animation and shows the plain speaker again, with
        // the progress bar hidden.
        waitFor(() -> !(row.findViewById(R.id.ivPhatAm).getBackground() instanceof AnimationDrawable));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivPhatAm).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.progressBarPhatAm).getVisibility());
    }

    /**
     * Copies into an ArrayList because Arrays.asList gives a fixed-size list, not the ArrayList
     * type the adapter constructors take.
     */
    private static <T> ArrayList<T> listOf(T item) {
        return new ArrayList<>(Arrays.asList(item));
    }

    @Test
    public void filteringOffTheUiThreadLeavesTheShownRowsAlone() throws Exception {
        Book book = new Book(1, "happy", "", "", "", "", "", "", "", 0);
        Collocation2 british = new Collocation2();
        british.setWord("happy");
        // performFiltering is protected on Filter, so reflection calls it directly, the way a
        // background filter pass would, with no publishResults afterwards.
        java.lang.reflect.Method perform = android.widget.Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        for (RecyclerView.Adapter<?> adapter : Arrays.<RecyclerView.Adapter<?>>asList(
                new ThesaurusAdapter(context, listOf(book), null),
                new WordAdapter(context, listOf(british), null),
                new SearchCollocationAdapter(context, listOf(new Collocation(1, "make", "", "", "", "", "", 0)), null),
                new VocabularyAdapter(context, listOf(new EntryBundle(1, null, book, null, null, "thesaurus", 0)), null))) {
            // zzz matches nothing, yet each adapter must still report its one row: the shown rows
            // may not change until results are published.
            perform.invoke(((android.widget.Filterable) adapter).getFilter(), "zzz");
            assertEquals(adapter.getClass().getSimpleName(), 1, adapter.getItemCount());
        }
    }

    @Test
    public void aRecycledBritishRowWithNoPhoneticShowsNone() {
        Collocation2 withPhonetic = new Collocation2();
        withPhonetic.setWord("happy");
        withPhonetic.setPhonetic("/ˈhæpi/");
        withPhonetic.setBreAudio("");
        Collocation2 bare = new Collocation2();
        bare.setWord("glad");
        bare.setPhonetic("");
        bare.setBreAudio("");
        ArrayList<Collocation2> items = new ArrayList<>(Arrays.asList(withPhonetic, bare));
        WordAdapter adapter = new WordAdapter(context, items, null);
        // One holder is bound to both items in turn, as when a row is reused. After binding glad,
        // the phonetic left over from happy must be gone.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tvPhienam)).getText().toString());
    }

    private ListWordTab openList(String type) throws Exception {
        ListWordTab activity = Robolectric.buildActivity(ListWordTab.class, new Intent(context, ListWordTab.class).putExtra("TYPE", type)).setup().get();
        // Pages attach asynchronously. page looks fragments up by class, so the screen waits until
        // at least four are present.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() >= 4);
        return activity;
    }

    private static <T extends Fragment> T page(ListWordTab activity, Class<T> type) {
        // Returns the first fragment of the given class and throws an AssertionError naming the
        // class if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    @Test
    public void historyAndFavouriteListTheirEntriesNewestFirst() throws Exception {
        DatabaseHelper db = db();
        // Recent collocations 1 and 5 are inserted in that order. Row 0 shows take, id 5, so
        // history lists the latest insertion first.
        db.insertRecentCollocation(1);
        db.insertRecentCollocation(5);
        db.insertFavouriteThesaurus(1);
        ListWordTab history = openList("history");
        assertEquals("History", ((TextView) history.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView collocations = page(history, CollocationsFragment.class).recyclerView;
        waitFor(() -> collocations.getAdapter() != null);
        assertEquals(2, collocations.getAdapter().getItemCount());
        assertEquals("take", ((TextView) row(collocations, 0).findViewById(R.id.tvWord)).getText().toString());
        row(collocations, 0).performClick();
        assertEquals(CollocationsDetailActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        // The thesaurus history is empty, so its page shows the No result notice.
        TextView empty = page(history, ThesaurusFragment.class).getView().findViewById(R.id.tvNotification);
        assertEquals("No result", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Favourite thesaurus id 1 appears on the favourite screen as happy and opens the
        // thesaurus detail screen.
        ListWordTab favourite = openList("favourite");
        RecyclerView thesaurus = page(favourite, ThesaurusFragment.class).recyclerView;
        waitFor(() -> thesaurus.getAdapter() != null);
        assertEquals("happy", ((TextView) row(thesaurus, 0).findViewById(R.id.tvWord)).getText().toString());
        row(thesaurus, 0).performClick();
        assertEquals(ThesaurusDetailActivity.class.getName(), shadowOf(favourite).getNextStartedActivity().getComponent().getClassName());
    }
}
