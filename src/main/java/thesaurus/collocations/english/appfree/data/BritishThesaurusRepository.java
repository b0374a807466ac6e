/*
 * Reads and updates the British word set (thesaurus_b plus its recent and favourite tables)
 * through DatabaseHelper, and hands each result to a ResultCallback before the method returns.
 * Every method gets its helper from getInstance with a listener whose three hooks do nothing. The
 * add and favourite-toggle methods delegate to helper insert and delete calls, while the read
 * methods run their own SQL on a database handle they close themselves. Rows read from thesaurus_b
 * have code, bre, spelling and ame passed through Cipher.decrypt before being copied into
 * Collocation2 objects; id and word are used as stored.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.utils.Cipher;

public class BritishThesaurusRepository {
    /**
     * Kept only to build a DatabaseHelper on each call; no cursor or database handle is held
     * between calls.
     */
    private Context context;

    public BritishThesaurusRepository(Context context) {
        this.context = context;
    }

    /**
     * Records a view of the word by delegating to insertRecentThesaurusB; nothing tells the caller
     * whether the insert worked.
     */
    public void addRecentThesaurus(int id) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {

            }
        });
        databaseHelper.insertRecentThesaurusB(id);
    }

    /**
     * The type selector picks the action: 1 removes the favourite, 0 adds it, and any other value
     * returns without ever calling the callback.
     */
    public void checkFavouriteState(int id, int type, ResultCallback<Boolean> resultCallback) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {

            }
        });
        if(type== 1){
            long result = databaseHelper.deleteFavouriteThesaurusB(id);
            // The callback gets true only when the delete result is zero or negative; for example,
            // a result of 1 reports false.
            resultCallback.onSuccess(result<= 0);
            return;
        }if(type == 0){
            long result = databaseHelper.insertFavouriteThesaurusB(id);
            // An insert result above zero reports true; for example, 5 gives true and -1 gives
            // false.
            resultCallback.onSuccess(result > 0);
        }
    }

    public void isFavourite(int id, final ResultCallback<Boolean> resultCallback){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {

            }
        });
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // LIMIT 1 is enough because only whether a matching favourite row exists matters, not how
        // many there are.
        Cursor cursor =  sqLiteDatabase.rawQuery("SELECT id,thesaurus_id FROM favourite_thesaurus_b WHERE thesaurus_id = " + id + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            resultCallback.onSuccess(true);
        }else {
            resultCallback.onSuccess(false);
        }
        // The callback has already run by this point, so the cursor and database are closed after
        // the caller has its answer.
        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * Builds a query from two string selectors, maps each row to a Collocation2 with decrypted
     * fields, and delivers the list through the callback.
     */
    public void searchThesaurus(String query, String queryType, String queryMode, ResultCallback<ArrayList<Collocation2>> resultCallback){
        final ArrayList<Collocation2> entries = new ArrayList<>();

        final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {

            }
        });

        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        String selectQuery;
        String[] selectionArgs = null;

        if (queryType.equals("search")){
            // In "start" mode the pattern is query plus %, so "go" matches "good" but not "ago";
            // any other mode wraps it in % on both sides, so "go" matches both. Both cap results
            // at 20.
            if(queryMode.equals("start")){
                selectQuery = "SELECT id,word,code,bre,spelling,ame FROM thesaurus_b WHERE word LIKE ?  LIMIT 20";
                selectionArgs = new String[]{query + "%"};
            }else{
                selectQuery = "SELECT id,word,code,bre,spelling,ame FROM thesaurus_b WHERE word LIKE ?  LIMIT 20";
                selectionArgs = new String[]{"%" + query + "%"};
            }
        }else if (queryType.equals("top")){
            // A "top" request ignores the query text and returns up to 100 rows in random order,
            // so two calls can return different lists.
            selectQuery = "SELECT id,word,code,bre,spelling,ame FROM thesaurus_b ORDER BY RANDOM() LIMIT 100";
        }else{
            selectQuery = "";
        }

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, selectionArgs);
        // On an empty result isAfterLast is already true here, so the loop never runs and an empty
        // list is delivered.
        cursor.moveToFirst();
        // The try wraps the whole loop, so an exception on any row (an id that does not parse, a
        // failed decrypt) ends the loop. Rows added before it are kept and still delivered.
        try {
            while (!cursor.isAfterLast()){
                // The id column is read as text and parsed, so a non-numeric value throws and
                // stops the loop.
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String bre = cursor.getString(3);
                String spelling = cursor.getString(4);
                String ame = cursor.getString(5);

                // spelling holds the phonetic text.
                String plainCode = Cipher.decrypt(code,"YOUR_CONTENT_KEY");
                String breAudio = Cipher.decrypt(bre,"YOUR_CONTENT_KEY");
                String phonetic = Cipher.decrypt(spelling,"YOUR_CONTENT_KEY");
                String ameAudio = Cipher.decrypt(ame,"YOUR_CONTENT_KEY");

                Collocation2 entry = new Collocation2();
                entry.setId(id);
                entry.setWord(word);
                entry.setCode(plainCode);
                entry.setBreAudio(breAudio);
                entry.setAmeAudio(ameAudio);
                entry.setPhonetic(phonetic);
                // Rows found here carry no ranking, so every entry's rank is set to 0.
                entry.setRank(0);
                entries.add(entry);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        sqLiteDatabase.close();
        // Runs after the cursor and database are closed, with whatever entries were collected,
        // even if the loop stopped early.
        resultCallback.onSuccess(entries);
    }

    public void loadThesaurusList(String thesaurusList, ResultCallback<ArrayList<Collocation2>> resultCallback){
        final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {

            }
        });

        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ArrayList<Collocation2> entries = new ArrayList<>();
        String dbTable ="";
        // "history" joins against the recent table and "favourite" against the favourite table.
        if(thesaurusList.equals("history")){
            dbTable = "recent_thesaurus_b";
        }else if(thesaurusList.equals("favourite")){
            dbTable = "favourite_thesaurus_b";
        }
        // The join keeps one output row per list row, so a word listed twice appears twice. ORDER
        // BY f.id DESC puts the list row with the highest id first.
        String selectQuery = "SELECT w.id, w.word, w.code, w.bre, w.spelling, w.ame" + " FROM thesaurus_b w" + " JOIN " + dbTable + " f" + " ON w.id = f.thesaurus_id" + " ORDER BY f.id DESC";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String bre = cursor.getString(3);
                String spelling = cursor.getString(4);
                String ame = cursor.getString(5);

                String plainCode = Cipher.decrypt(code,"YOUR_CONTENT_KEY");
                String breAudio = Cipher.decrypt(bre,"YOUR_CONTENT_KEY");
                String phonetic = Cipher.decrypt(spelling,"YOUR_CONTENT_KEY");
                String ameAudio = Cipher.decrypt(ame,"YOUR_CONTENT_KEY");

                Collocation2 entry = new Collocation2();
                entry.setId(id);
                entry.setWord(word);
                entry.setCode(plainCode);
                entry.setBreAudio(breAudio);
                entry.setAmeAudio(ameAudio);
                entry.setPhonetic(phonetic);
                entry.setRank(0);
                entries.add(entry);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        sqLiteDatabase.close();
        resultCallback.onSuccess(entries);
    }
}
