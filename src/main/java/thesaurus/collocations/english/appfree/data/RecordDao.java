/*
 * Reads and writes rows of the record table through the DatabaseHelper singleton and keeps each
 * row's audio file in step with its row. Deletions remove the file named by the row's path before
 * they remove the row. Every lookup goes through one query helper, which filters by a single where
 * clause and returns Lexeme objects with the newest id first.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data2.Lexeme;
import thesaurus.collocations.english.appfree.database.DatabaseHelper;

/**
 * Voice records (the record table): a row's status is 0 for a take not saved yet and 1 for a
 * saved record.
 */
public class RecordDao {
    private Context context;

    public RecordDao(Context context) {
        this.context = context;
    }

    /** Inserts the record and returns it with its new row id. */
    public Lexeme saveRecord(Lexeme record) {
        // The long id returned by insertRecord is narrowed to int before it is set on the record.
        record.setId((int) DatabaseHelper.getInstance(context).insertRecord(record));
        return record;
    }

    public long updateRecord(Lexeme record) {
        return DatabaseHelper.getInstance(context).updateRecord(record);
    }

    /** Deletes the files of the rows with this status, then the rows. */
    public long deleteRecordFilesByStatus(int status) {
        // Files are deleted first because their paths are only known from the rows; once the rows
        // are gone, the files could no longer be found. A file that is already missing does not
        // stop the loop, because File.delete just returns false.
        for (Lexeme record : query("status = ?", String.valueOf(status))) {
            new File(record.getPath()).delete();
        }
        return DatabaseHelper.getInstance(context).deleteRecordByStatus(status);
    }

    public long deleteRecord(Lexeme record) {
        new File(record.getPath()).delete();
        return DatabaseHelper.getInstance(context).deleteRecordById(record.getId());
    }

    /** The saved records, newest first. */
    public void loadRecords(ResultCallback<ArrayList<Lexeme>> callback) {
        callback.onSuccess(query("status = ?", "1"));
    }

    private ArrayList<Lexeme> query(String where, String arg) {
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id, name, path, duration, status, created FROM record WHERE "
                + where + " ORDER BY id DESC", new String[]{arg});
        ArrayList<Lexeme> records = new ArrayList<>();
        while (cursor.moveToNext()) {
            records.add(new Lexeme(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
        }
        cursor.close();
        database.close();
        return records;
    }
}
