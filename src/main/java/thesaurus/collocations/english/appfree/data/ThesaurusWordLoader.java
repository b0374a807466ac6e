/*
 * Reads every sense row of one thesaurus_b entry in id order and runs its label and content
 * through Cipher.decrypt. It hands the list to the callback synchronously, on the calling thread.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.data2.CollocationEntry;
import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.utils.Cipher;

/**
 * The senses of one British thesaurus entry (thesaurus_b_senses): each CollocationEntry holds
 * the sense's menu label and its page content.
 */
public class ThesaurusWordLoader {
    private Context context;

    public ThesaurusWordLoader(Context context) {
        this.context = context;
    }

    public void loadThesaurusWords(Collocation2 entry, ResultCallback<ArrayList<CollocationEntry>> callback) {
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id, label, content FROM thesaurus_b_senses WHERE thesaurus_b_id = ? ORDER BY id",
                new String[]{String.valueOf(entry.getId())});
        ArrayList<CollocationEntry> senses = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each sense carries the parent entry and its word. The fourth argument gets the label
            // and the sixth gets the content, while the empty string and 0 fill the other two
            // slots. An entry with no senses yields an empty list, not a failure.
            senses.add(new CollocationEntry(cursor.getInt(0), entry, entry.getWord(),
                    Cipher.decrypt(cursor.getString(1), "YOUR_CONTENT_KEY"), "",
                    Cipher.decrypt(cursor.getString(2), "YOUR_CONTENT_KEY"), 0));
        }
        cursor.close();
        database.close();
        callback.onSuccess(senses);
    }
}
