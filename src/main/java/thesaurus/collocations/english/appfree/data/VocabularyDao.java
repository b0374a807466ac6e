/*
 * Backs the vocabulary screens: groups are counted and listed from vocabulary_group, and words are
 * listed from vocabulary_word and then looked up in whichever dictionary table their type names.
 * Every call finishes synchronously through a ResultCallback. Write calls go through
 * DatabaseHelper, and report turns the count it returns into onSuccess(true) or onFailure(false).
 * Read calls open the helper's database and close both their cursors and the database themselves.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.data2.WordSummary;
import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.utils.Cipher;

/**
 * Vocabulary groups and their words (vocabulary_group, vocabulary_word), on top of DatabaseHelper.
 */
public class VocabularyDao {
    private Context context;

    public VocabularyDao(Context context) {
        this.context = context;
    }

    /**
     * Each group with its counts of collocation, British (thesaurus_b) and American (thesaurus)
     * words.
     */
    public void loadGroups(ResultCallback<ArrayList<WordSummary>> callback) {
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
        // The three correlated subqueries take their types from the argument array in order:
        // column 3 counts collocation words, column 4 counts thesaurus_b words and column 5 counts
        // thesaurus words.
        Cursor cursor = database.rawQuery("SELECT g.id, g.name, g.icon,"
                + " (SELECT COUNT(*) FROM vocabulary_word w WHERE w.group_id = g.id AND w.type = ?),"
                + " (SELECT COUNT(*) FROM vocabulary_word w WHERE w.group_id = g.id AND w.type = ?),"
                + " (SELECT COUNT(*) FROM vocabulary_word w WHERE w.group_id = g.id AND w.type = ?)"
                + " FROM vocabulary_group g ORDER BY g.id", new String[]{"collocation", "thesaurus_b", "thesaurus"});
        ArrayList<WordSummary> groups = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The counts are passed out of query order: the collocation count (column 3) goes in
            // the fifth argument, the thesaurus count (column 5) in the seventh and the
            // thesaurus_b count (column 4) last, with 0 in the fourth and sixth slots. For
            // example, counts 2, 1, 4 in columns 3, 4, 5 are built as (…, 0, 2, 0, 4, 1).
            groups.add(new WordSummary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), 0,
                    cursor.getInt(3), 0, cursor.getInt(5), cursor.getInt(4)));
        }
        cursor.close();
        database.close();
        callback.onSuccess(groups);
    }

    public void addGroup(WordSummary group, ResultCallback<Boolean> callback) {
        // Success means the helper returned a positive value; 0 or a negative value is reported as
        // onFailure(false).
        report(DatabaseHelper.getInstance(context).insertVocabularyGroup(group) > 0, callback);
    }

    public void updateGroup(WordSummary group, ResultCallback<Boolean> callback) {
        report(DatabaseHelper.getInstance(context).updateVocabularyGroup(group) > 0, callback);
    }

    /** DatabaseHelper's return counts only the words, so an empty group deletes with 0. */
    public void deleteGroup(WordSummary group, ResultCallback<Boolean> callback) {
        // The test is >= 0 rather than > 0, so only a negative return reports failure.
        report(DatabaseHelper.getInstance(context).deleteVocabularyGroup(group) >= 0, callback);
    }

    public void clearGroupWords(WordSummary group, ResultCallback<Boolean> callback) {
        // Clearing a group that has no words still succeeds, for the same reason.
        report(DatabaseHelper.getInstance(context).deleteVocabularyWordsByGroup(group) >= 0, callback);
    }

    /** Takes a vocabulary_word id. */
    public void removeWordById(int wordId, ResultCallback<Boolean> callback) {
        report(DatabaseHelper.getInstance(context).deleteVocabularyWord(wordId) > 0, callback);
    }

    public void addVocabulary(EntryBundle entry, ResultCallback<Boolean> callback) {
        report(DatabaseHelper.getInstance(context).insertVocabularyWord(entry) > 0, callback);
    }

    public void addThesaurusWordIfMissing(EntryBundle entry, ResultCallback<Boolean> callback) {
        // The insert is skipped only when this thesaurus entry is already in the same group; the
        // same entry in another group is still inserted. A skip reports success, so callers cannot
        // tell an insert from a duplicate.
        if (!holds(entry, "thesaurus_id", entry.getThesaurus().getId())) {
            report(DatabaseHelper.getInstance(context).insertVocabularyWordWithThesaurus(entry) > 0, callback);
        } else {
            callback.onSuccess(true);
        }
    }

    public void addThesaurusBWordIfMissing(EntryBundle entry, ResultCallback<Boolean> callback) {
        // Same duplicate rule as above, keyed on thesaurus_b_id.
        if (!holds(entry, "thesaurus_b_id", entry.getThesaurusB().getId())) {
            report(DatabaseHelper.getInstance(context).insertVocabularyWordWithThesaurusB(entry) > 0, callback);
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Checks for any vocabulary_word row in the entry's group whose given column equals id. The
     * column name is joined into the SQL text, so it must be one of the fixed names the two
     * callers pass; only the values go in as bound arguments.
     */
    private boolean holds(EntryBundle entry, String column, int id) {
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id FROM vocabulary_word WHERE group_id = ? AND " + column + " = ?",
                new String[]{String.valueOf(entry.getGroup().getId()), String.valueOf(id)});
        boolean found = cursor.moveToFirst();
        cursor.close();
        database.close();
        return found;
    }

    /**
     * Maps a boolean onto the callback: success always carries true and failure always carries
     * false.
     */
    private void report(boolean ok, ResultCallback<Boolean> callback) {
        if (ok) {
            callback.onSuccess(true);
        } else {
            callback.onFailure(false);
        }
    }

    /** The group's words, each read from its dictionary table. */
    public void loadWords(WordSummary group, ResultCallback<ArrayList<EntryBundle>> callback) {
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();
        // Rows come newest id first. For each row, a second query on the same open database reads
        // the dictionary row named by type, keyed on thesaurus_id, collocation_id or
        // thesaurus_b_id.
        Cursor cursor = database.rawQuery("SELECT id, thesaurus_id, collocation_id, thesaurus_b_id, type, show"
                + " FROM vocabulary_word WHERE group_id = ? ORDER BY id DESC", new String[]{String.valueOf(group.getId())});
        ArrayList<EntryBundle> words = new ArrayList<>();
        while (cursor.moveToNext()) {
            String type = cursor.getString(4);
            Book book = null;
            Collocation collocation = null;
            Collocation2 british = null;
            Cursor row;
            // Any type other than "thesaurus" or "collocation", including null, falls into the
            // thesaurus_b branch.
            if ("thesaurus".equals(type)) {
                row = database.rawQuery("SELECT id, word, code, spelling, ame, type FROM thesaurus WHERE id = ?", new String[]{cursor.getString(1)});
                // If the dictionary row is gone, the object stays null and the EntryBundle is
                // still added, with only its id, group, type and show value.
                if (row.moveToFirst()) {
                    book = new Book();
                    book.setId(row.getInt(0));
                    book.setWord(row.getString(1));
                    book.setCode(Cipher.decrypt(row.getString(2), "YOUR_CONTENT_KEY"));
                    book.setPhonetic(Cipher.decrypt(row.getString(3), "YOUR_CONTENT_KEY"));
                    book.setAudio(Cipher.decrypt(row.getString(4), "YOUR_CONTENT_KEY"));
                    book.setType(Cipher.decrypt(row.getString(5), "YOUR_CONTENT_KEY"));
                }
            } else if ("collocation".equals(type)) {
                row = database.rawQuery("SELECT id, word, code, type, bre, ame FROM collocations WHERE id = ?", new String[]{cursor.getString(2)});
                if (row.moveToFirst()) {
                    // Values from this table are decrypted with a different key name than the two
                    // thesaurus tables use; content is left empty and status is set to 0.
                    collocation = new Collocation(row.getInt(0), row.getString(1),
                            Cipher.decrypt(row.getString(2), "CIPHER_KEY_PLACEHOLDER"),
                            Cipher.decrypt(row.getString(3), "CIPHER_KEY_PLACEHOLDER"),
                            Cipher.decrypt(row.getString(4), "CIPHER_KEY_PLACEHOLDER"),
                            Cipher.decrypt(row.getString(5), "CIPHER_KEY_PLACEHOLDER"), "", 0);
                }
            } else {
                row = database.rawQuery("SELECT id, word, code, bre, spelling, ame FROM thesaurus_b WHERE id = ?", new String[]{cursor.getString(3)});
                if (row.moveToFirst()) {
                    british = new Collocation2();
                    british.setId(row.getInt(0));
                    british.setWord(row.getString(1));
                    british.setCode(Cipher.decrypt(row.getString(2), "YOUR_CONTENT_KEY"));
                    british.setBreAudio(Cipher.decrypt(row.getString(3), "YOUR_CONTENT_KEY"));
                    british.setPhonetic(Cipher.decrypt(row.getString(4), "YOUR_CONTENT_KEY"));
                    british.setAmeAudio(Cipher.decrypt(row.getString(5), "YOUR_CONTENT_KEY"));
                }
            }
            // Every branch assigns row, so it is closed exactly once per word before the next
            // outer step.
            row.close();
            words.add(new EntryBundle(cursor.getInt(0), group, book, collocation, british, type, cursor.getInt(5)));
        }
        cursor.close();
        database.close();
        callback.onSuccess(words);
    }
}
