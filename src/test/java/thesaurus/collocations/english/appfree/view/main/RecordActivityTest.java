/*
 * Checks the recording list screen. Records are written to external storage and to the record
 * table before the activity starts, so opening it can delete unsaved takes (status 0) and list
 * only saved ones (status 1). The single test then drives one row through play, share and remove.
 * After each step it checks the files on disk, the adapter and the table, so a change to any one
 * of these shows up as a failure.
 */
package thesaurus.collocations.english.appfree.view.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import thesaurus.collocations.english.appfree.AppTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data.RecordDao;
import thesaurus.collocations.english.appfree.data2.Lexeme;

public class RecordActivityTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates an empty mp3 named after the record and a matching record row with the given status,
     * then returns the file so the test can check it later. Asserting createNewFile makes a name
     * used twice fail here rather than in a later, less clear assertion.
     */
    private File take(String name, int status) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "ct.dict.record/" + name + ".mp3");
        // createNewFile does not create missing parent folders and would throw without this.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        new RecordDao(context).saveRecord(new Lexeme(0, name, file.getPath(), "", status, "2026-12-16 10:30:00"));
        return file;
    }

    @Test
    public void openingPurgesUnsavedTakesAndListsSavedRecords() throws Exception {
        File unsaved = take("you_1", 0);
        File saved = take("mine_2", 1);
        File other = take("mine_3", 1);
        // setup runs create, start and resume, so the purge and the first load have already
        // happened when get returns.
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertFalse(unsaved.exists());
        assertEquals(0, db().getReadableDatabase().rawQuery("SELECT id FROM record WHERE status = 0", null).getCount());
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // Two rows: mine_2 and mine_3. The status 0 take has been removed from both disk and
        // table.
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 holds mine_2, the first saved record inserted, so mine_3 sits at row 0. The remove
        // step below relies on that order.
        View row = row(list, 1);
        assertEquals("mine_2", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // The created column shows the stored timestamp reformatted, not the raw database string.
        assertEquals("30:10 2026/12/16", ((TextView) row.findViewById(R.id.tvCreated)).getText().toString());

        row.performClick();
        assertTrue(played.contains(DataSource.toDataSource(saved.getPath())));

        row.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must be a content Uri, because a file Uri passed to another app throws
        // FileUriExposedException on current Android.
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Removing row 0 deletes mine_3's file and its table row and drops it from the adapter,
        // leaving one record in total.
        row(list, 0).findViewById(R.id.ivRemove).performClick();
        assertFalse(other.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db().getReadableDatabase().rawQuery("SELECT id FROM record", null).getCount());
    }
}
