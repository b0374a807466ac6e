/*
 * Fills in a Book's content from the context column of the thesaurus row with the same id, then
 * passes that book to the callback, or null when no row matches. Unlike the other data classes, it
 * builds its own DatabaseHelper with a do-nothing progress listener rather than using getInstance.
 * The cursor and database are closed only after the callback has run.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.utils.Cipher;

public class ThesaurusDetailStore {
    private Context context;

    public ThesaurusDetailStore(Context context) {
        this.context = context;
    }

    public void loadDetail(Book book, ResultCallback<Book> resultCallback){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, new DatabaseHelper.ProgressListener() {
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
        // Only the book's id is used for the lookup, and LIMIT 1 keeps just the first matching
        // row.
        Cursor cursor =  sqLiteDatabase.rawQuery("SELECT context FROM thesaurus WHERE id = " + book.getId() + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String content = cursor.getString(0);
            // If decrypting fails, the stored text is kept as it is and set as the content.
            try{
                content = Cipher.decrypt(content,"YOUR_CONTENT_KEY");
            }catch (Exception e){
                e.printStackTrace();
            }
            // The Book passed in is changed in place, and that same object is handed back through
            // the callback.
            book.setContent(content);
            resultCallback.onSuccess(book);
        }else {
            // Callers must handle a null result, which is what they get when the id has no row.
            resultCallback.onSuccess(null);
        }
        cursor.close();
        sqLiteDatabase.close();
    }
}
