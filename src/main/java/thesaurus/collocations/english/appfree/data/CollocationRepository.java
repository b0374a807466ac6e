/*
 * Reads and writes the collocation lists in the app database: recent entries, favourites, keyword
 * search and a random top list. Each method gets its helper through DatabaseHelper.getInstance
 * with an empty progress listener and runs on the calling thread. Results go through a
 * ResultCallback before the method returns, and no method here calls onFailure. The code, type,
 * bre and ame columns are decrypted with Cipher row by row; word is used as stored.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.utils.Cipher;

public class CollocationRepository {

    private Context context;

    public CollocationRepository(Context context) {
        this.context = context;
    }

    /**
     * listCollocations("history") orders recent_collocations by that table's id, newest first, so
     * an id inserted here leads that list.
     */
    public void addRecentCollocation(int collocationsId) {
        DatabaseHelper db = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }
        });
        db.insertRecentCollocation(collocationsId);
    }

    /**
     * checkType 1 removes the favourite and reports true only when the delete result is zero or
     * less; a result of 1 reports false. checkType 0 adds it and reports true when the insert
     * result is positive. Any other checkType returns without calling the callback.
     */
    public void checkCollocationStatus(final int id, final int checkType, final ResultCallback<Boolean> callback) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }
        });

        boolean status = false;
        if (checkType == 1) {
            long rec = databaseHelper.deleteFavouriteCollocation(id);
            if (rec <= 0) {
                status = true;
            } else {
                status = false;
            }
        } else if (checkType == 0) {
            long rec = databaseHelper.insertFavouriteCollocation(id);

            if (rec > 0) {
                status = true;
            } else {
                status = false;
            }
        } else {
            return;
        }

        callback.onSuccess(status);
    }

    /**
     * Reports true when favourite_collocations has any row whose collocations_id matches. The
     * database is closed after the callback has run.
     */
    public void isFavourite(int collocationId, final ResultCallback<Boolean> callback) {
        DatabaseHelper db = DatabaseHelper.getInstance(context,new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }
        });

        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String selectQuery = "SELECT id,collocations_id FROM favourite_collocations WHERE collocations_id = "+collocationId+" LIMIT 1";
        Cursor c = sqLiteDatabase.rawQuery(selectQuery, null );

        if (c.moveToFirst() && c.getCount() != 0) {
            callback.onSuccess(true);
        } else {
            callback.onSuccess(false);
        }
        c.close();
        sqLiteDatabase.close();
    }

    /**
     * searchType "search" matches word with LIKE, up to 20 rows: keyword "take" becomes "take%"
     * when searchPosition is "start" and "%take%" otherwise. searchType "top" returns up to 100
     * random rows whose bre differs from one fixed stored value.
     */
    public void searchCollocations(String keyword, String searchType, String searchPosition, final ResultCallback<ArrayList<Collocation>> callback) {
        String query = "";
        String[] queryArgs = null;
        ArrayList<Collocation> collocationArrayList = new ArrayList<>();
        DatabaseHelper db = DatabaseHelper.getInstance(context,new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }
        });

        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();

        if (searchType.equals("search")) {

            // The keyword is bound as an argument instead of being pasted into the SQL
            if (searchPosition.equals("start")) {
                query = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE word LIKE ?  LIMIT 20";
                queryArgs = new String[]{keyword + "%"};
            } else {
                query = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE word LIKE ?  LIMIT 20";
                queryArgs = new String[]{"%" + keyword + "%"};
            }

        } else if (searchType.equals("top")) {
            query = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 100";
        }
        Cursor cursor = sqLiteDatabase.rawQuery(query, queryArgs);

        // On an empty result, isAfterLast is already true, so the loop does not run and the list
        // stays empty.
        cursor.moveToFirst();

        // An exception, such as a failed decryption or a non-numeric id, ends the loop; rows
        // already added are kept and still passed to the callback.
        try {
            while (!cursor.isAfterLast()) {

                int collocationId = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String type = cursor.getString(3);
                String bre = cursor.getString(4);
                String ame = cursor.getString(5);

                code = Cipher.decrypt(code, "CIPHER_KEY_PLACEHOLDER");
                type = Cipher.decrypt(type, "CIPHER_KEY_PLACEHOLDER");
                bre = Cipher.decrypt(bre, "CIPHER_KEY_PLACEHOLDER");
                ame = Cipher.decrypt(ame, "CIPHER_KEY_PLACEHOLDER");

                // The status column is selected but not read here; the last two arguments are
                // always "" and 0.
                Collocation collocation = new Collocation(collocationId, word,
                        code, type, bre, ame, "", 0);
                collocationArrayList.add(collocation);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();
        sqLiteDatabase.close();

        callback.onSuccess(collocationArrayList);
    }

    /**
     * type "history" joins recent_collocations and "favourite" joins favourite_collocations. Rows
     * with list-table ids 3, 7 and 9 come back as 9, 7, 3.
     */
    public void listCollocations(String type, final ResultCallback<ArrayList<Collocation>> callback) {
        DatabaseHelper thesaurusDatabase = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }
        });
        SQLiteDatabase sqLiteDatabase = thesaurusDatabase.getWritableDatabase();
        ArrayList<Collocation> collocationArrayList = new ArrayList<Collocation>();

        String cat = "";

        if (type.equals("history")) {
            cat = "recent_collocations";
        } else if (type.equals("favourite")) {
            cat = "favourite_collocations";
        }

        // The table name is concatenated because SQL parameters cannot bind identifiers; cat stays
        // empty for any other type.
        String query = "SELECT w.id, w.word, w.code, w.type, w.bre, w.ame, w.status  FROM collocations w JOIN " + cat + " f ON w.id = f.collocations_id ORDER BY f.id DESC";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {

                int collocationId = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String typeStr = cursor.getString(3);
                String bre = cursor.getString(4);
                String ame = cursor.getString(5);

                code = Cipher.decrypt(code, "CIPHER_KEY_PLACEHOLDER");
                typeStr = Cipher.decrypt(typeStr, "CIPHER_KEY_PLACEHOLDER");
                bre = Cipher.decrypt(bre, "CIPHER_KEY_PLACEHOLDER");
                ame = Cipher.decrypt(ame, "CIPHER_KEY_PLACEHOLDER");

                Collocation collocation = new Collocation(collocationId, word, code, typeStr, bre, ame,"",0);

                collocationArrayList.add(collocation);
                cursor.moveToNext();

            }
        } catch (Exception e) {
            // As in searchCollocations, an exception stops reading, and the partial list is
            // returned.
            e.printStackTrace();
        }

        cursor.close();
        sqLiteDatabase.close();

        callback.onSuccess(collocationArrayList);
    }
}
