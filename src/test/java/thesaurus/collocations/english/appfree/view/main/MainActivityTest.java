package thesaurus.collocations.english.appfree.view.main;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import thesaurus.collocations.english.appfree.AppTestBase;
import thesaurus.collocations.english.appfree.R;

public class MainActivityTest extends AppTestBase {
    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void startCopiesTheDatabaseAndListsTopWords() throws Exception {
        MainActivity activity = start();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("db.sqlite").exists());
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("Top words", ((TextView) activity.findViewById(R.id.tvTitleWord)).getText().toString());
        assertEquals("Collocations", ((TextView) activity.findViewById(R.id.tvTypeSearch)).getText().toString());
    }
}
