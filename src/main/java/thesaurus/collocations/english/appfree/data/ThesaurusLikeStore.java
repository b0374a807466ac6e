/*
 * Reads and updates the main word set (thesaurus plus recent_thesaurus and favourite_thesaurus)
 * through DatabaseHelper and reports results to a ResultCallback before returning. Each method
 * gets the helper from getInstance with an empty listener. Recent and favourite writes go through
 * helper insert and delete calls, while lookups run raw SQL and close their database handle
 * afterwards. Search and list rows become Book objects whose code, spelling, ame and type columns
 * are decrypted with Cipher.decrypt.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.utils.Cipher;

public class ThesaurusLikeStore {
    /**
     * Used only to obtain the DatabaseHelper inside each method; no database state is kept on the
     * instance.
     */
    private Context context;

    public ThesaurusLikeStore(Context context) {
        this.context = context;
    }

    /**
     * Delegates to insertRecentThesaurus and gives the caller no result back.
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
        databaseHelper.insertRecentThesaurus(id);
    }

    /**
     * A type of 1 deletes the favourite and 0 inserts it; any other value returns without calling
     * the callback, so the caller never hears back.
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
            long result = databaseHelper.deleteFavouriteThesaurus(id);
            // The callback gets true only when the delete returns zero or less; a return of 1
            // gives false.
            resultCallback.onSuccess(result<= 0);
            return;
        }if(type == 0){
            long result = databaseHelper.insertFavouriteThesaurus(id);
            // True only when the insert returns a positive value; -1 gives false.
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
        // The id is placed straight into the SQL text, and LIMIT 1 stops at the first favourite
        // row, since only its presence is reported.
        Cursor cursor =  sqLiteDatabase.rawQuery("SELECT id,thesaurus_id FROM favourite_thesaurus WHERE thesaurus_id = " + id + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            resultCallback.onSuccess(true);
        }else {
            resultCallback.onSuccess(false);
        }
        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * Same selector scheme as the British search: "search" with "start" or any other mode runs a
     * LIKE query of up to 20 rows, and "top" takes random rows.
     */
    public void searchThesaurus(String query, String queryType, String queryMode, ResultCallback<ArrayList<Book>> resultCallback){
        final ArrayList<Book> thesaurus = new ArrayList<>();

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
            if(queryMode.equals("start")){
                selectQuery = "SELECT id,word,code,spelling,ame,type FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                // "start" gives a prefix match, so "ca" finds "cat"; other modes match anywhere,
                // so "ca" also finds "scar".
                selectionArgs = new String[]{query + "%"};
            }else{
                selectQuery = "SELECT id,word,code,spelling,ame,type FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                selectionArgs = new String[]{"%" + query + "%"};
            }
        }else if (queryType.equals("top")){
            // Rows whose imgs column equals this fixed stored value are left out, and up to 100 of
            // the rest come back in random order.
            selectQuery = "SELECT id,word,code,spelling,ame,type FROM thesaurus WHERE imgs != 'LG9XaIOBL32zG9QraPBjIw==' ORDER BY RANDOM() LIMIT 100";
        }else{
            selectQuery = "";
        }

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, selectionArgs);
        // If the result is empty, isAfterLast is true at once and the callback gets an empty list.
        cursor.moveToFirst();
        // One try around the loop means the first row that throws ends the scan; books added
        // before it still reach the callback.
        try {
            while (!cursor.isAfterLast()){
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String spelling = cursor.getString(3);
                String ame = cursor.getString(4);
                String stringType = cursor.getString(5);

                // The word column is used without decrypting.
                String plainCode = Cipher.decrypt(code,"YOUR_CONTENT_KEY");
                String phonetic = Cipher.decrypt(spelling,"YOUR_CONTENT_KEY");
                String audio = Cipher.decrypt(ame,"YOUR_CONTENT_KEY");
                // The type column is stored encrypted here too and is decrypted like the other
                // text columns before it is set on the Book.
                String plainType = Cipher.decrypt(stringType,"YOUR_CONTENT_KEY");

                Book book = new Book();
                book.setId(id);
                book.setWord(word);
                book.setCode(plainCode);
                book.setPhonetic(phonetic);
                book.setAudio(audio);
                book.setType(plainType);
                thesaurus.add(book);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        sqLiteDatabase.close();
        // Called after both cursor and database are closed, with the possibly partial list.
        resultCallback.onSuccess(thesaurus);
    }

    public void loadThesaurusList(String thesaurusList, ResultCallback<ArrayList<Book>> resultCallback){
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
        ArrayList<Book> books = new ArrayList<>();
        String dbTable ="";
        // The selector picks which list table to join: "history" reads recent_thesaurus and
        // "favourite" reads favourite_thesaurus.
        if(thesaurusList.equals("history")){
            dbTable = "recent_thesaurus";
        }else if(thesaurusList.equals("favourite")){
            dbTable = "favourite_thesaurus";
        }
        // Each list row joins to its word by thesaurus_id, and the list row with the highest id
        // comes first.
        String selectQuery = "SELECT w.id, w.word, w.code, w.spelling, w.ame, w.type" + " FROM thesaurus w" + " JOIN " + dbTable + " f" + " ON w.id = f.thesaurus_id" + " ORDER BY f.id DESC";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // The id is parsed from its text form; a failure here ends the loop with the books
                // read so far.
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String spelling = cursor.getString(3);
                String ame = cursor.getString(4);
                String type = cursor.getString(5);

                String plainCode = Cipher.decrypt(code,"YOUR_CONTENT_KEY");
                String phonetic = Cipher.decrypt(spelling,"YOUR_CONTENT_KEY");
                String audio = Cipher.decrypt(ame,"YOUR_CONTENT_KEY");
                String plainType = Cipher.decrypt(type,"YOUR_CONTENT_KEY");

                Book book = new Book();
                book.setId(id);
                book.setWord(word);
                book.setCode(plainCode);
                book.setPhonetic(phonetic);
                book.setAudio(audio);
                book.setType(plainType);
                books.add(book);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        sqLiteDatabase.close();
        // Delivers the books after closing the cursor and database.
        resultCallback.onSuccess(books);
    }
}
