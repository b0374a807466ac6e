/*
 * Fills in a collocation's context text from the collocations table: it finds the row by the
 * collocation's id, decrypts the stored value with Cipher and reports the result to the callback
 * synchronously.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.utils.Cipher;

public class CollocationLoader {
    private Context context;

    public CollocationLoader(Context context) {
        this.context = context;
    }

    /**
     * The same Collocation object is updated and passed to onSuccess. A missing row gives
     * onSuccess(null), so onFailure is never called.
     */
    public void loadCollocationContext(final Collocation collocation, final ResultCallback<Collocation> callback) {
        DatabaseHelper sqLiteOpenHelper = new DatabaseHelper(context, new DatabaseHelper.ProgressListener() {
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


        SQLiteDatabase database = sqLiteOpenHelper.getWritableDatabase();

        String sql = "SELECT context FROM collocations WHERE id = "+collocation.getId()+" LIMIT 1";
        Cursor cursor = database.rawQuery(sql, null);

        if(cursor.moveToFirst() && cursor.getCount() != 0) {
            String content = cursor.getString(0);
            try {
                content = Cipher.decrypt(content,"CIPHER_KEY_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
            }

            collocation.setContent(content);
            callback.onSuccess(collocation);
        } else {
            callback.onSuccess(null);
        }
        cursor.close();
        database.close();
    }

}
