/*
 * Keeps the app's SQLite file and the reads and writes on its user tables. Constructing the helper
 * opens the database, and that open runs onCreate on a fresh install or onUpgrade on a version
 * change. Those callbacks set the needsCopy and upgraded flags, which the constructor then reads
 * to decide whether to stream the bundled asset over the file while reporting to a
 * ProgressListener. getInstance keeps one shared helper built on the application context. After
 * that, each data method opens a writable database, runs one insert, update or delete on a single
 * table, and closes it again.
 */
package thesaurus.collocations.english.appfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.data2.Lexeme;
import thesaurus.collocations.english.appfree.data2.Progress;
import thesaurus.collocations.english.appfree.data2.Rect;
import thesaurus.collocations.english.appfree.data2.WordSummary;
import thesaurus.collocations.english.appfree.utils.AppPreferences;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Directory that holds the database file, always ending in a slash. The constructor overwrites
     * it, and copyDatabase appends DATABASE_NAME to it to get the target file. It is static, so
     * every instance sees the value written by the most recent constructor.
     */
    public static String databasePath = "/data/data/thesaurus.collocations.english.appfree/databases/";
    /**
     * Set to true by onCreate, and so also by onUpgrade, which calls onCreate. The constructor
     * reads it only after the open that may run those callbacks.
     */
    public boolean needsCopy = false;
    private ProgressListener listener;
    private Context context;
    /**
     * Set only by onUpgrade. When the constructor finds it true, it calls migrateData.
     */
    private boolean upgraded = false;
    /**
     * Incremented by onOpen and decremented by close. The helper itself is closed only when the
     * count returns to 0. For example, two opens followed by one close leave the helper open.
     */
    private int openCount = 0;

    /**
     * Raising this number makes the next open of an existing file run onUpgrade. That drops and
     * recreates the tables and sets up the asset copy.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Used both as the helper's file name and as the asset name in copyDatabase, so the bundled
     * asset is written over the same file this helper opens.
     */
    private static final String DATABASE_NAME = "db.sqlite";

    /**
     * Each CREATE statement below is run once by onCreate, in the order listed there. Every table
     * gets an AUTOINCREMENT integer id.
     */
    public static String oauth2TokenTableSql = "CREATE TABLE oauth2_access_token("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "expires TEXT,"
            + "code TEXT,"
            + "created TEXT" + ");";

    /**
     * The favourite, recent and history tables store only a row id and one referenced id. There is
     * no UNIQUE constraint, so inserting the same referenced id twice adds two rows.
     */
    public static String favouriteEsTableSql = "CREATE TABLE favourite_es("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "word_id INTEGER" + ");";

    public static String favouriteSeTableSql = "CREATE TABLE favourite_se("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "word_id INTEGER" + ");";

    public static String historyTableSql = "CREATE TABLE history("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "word_id INTEGER" + ");";

    public static String recentEsTableSql = "CREATE TABLE recent_es("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "word_id INTEGER" + ");";

    public static String recentSeTableSql = "CREATE TABLE recent_se("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "word_id INTEGER" + ");";

    /**
     * Rows here are written by insertRecord and updateRecord, and removed by deleteRecordByStatus
     * or deleteRecordById. The duration and created columns are set only on insert.
     */
    public static String recordTableSql = "CREATE TABLE record("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "name TEXT,"
            + "path TEXT,"
            + "duration TEXT, "
            + "status INTEGER, "
            + "created TEXT " + ");";

    /**
     * insertAds fills open_app, open_video and open_banner_footer. updateAds changes open_app, and
     * updateAdsVideo changes the other two. The methods below never write app_open_ads.
     */
    public static String adsTableSql = "CREATE TABLE ads("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "open_app INTEGER,"
            + "open_video INTEGER,"
            + "open_banner_footer INTEGER, "
            + "app_open_ads INTEGER" + ");";

    /**
     * Rows are keyed by an id the caller supplies, through insertHits and updateHits.
     */
    public static String hitsTableSql = "CREATE TABLE hits("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "video INTEGER,"
            + "post INTEGER " + ");";

    /**
     * The favourite and recent tables for culture, thesaurus, thesaurus B and collocations follow
     * the same two-column pattern, each keyed by its own reference column.
     */
    public static String favouriteCultureTableSql = "CREATE TABLE favourite_culture("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "culture_id INTEGER" + ");";

    public static String favouriteThesaurusBTableSql = "CREATE TABLE favourite_thesaurus_b("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "thesaurus_id INTEGER" + ");";

    public static String recentThesaurusBTableSql = "CREATE TABLE recent_thesaurus_b("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "thesaurus_id INTEGER" + ");";

    public static String favouriteThesaurusTableSql = "CREATE TABLE favourite_thesaurus("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "thesaurus_id INTEGER" + ");";

    public static String recentThesaurusTableSql = "CREATE TABLE recent_thesaurus("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "thesaurus_id INTEGER" + ");";

    public static String favouriteCollocationsTableSql = "CREATE TABLE favourite_collocations("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "collocations_id INTEGER" + ");";

    public static String recentCollocationsTableSql = "CREATE TABLE recent_collocations("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "collocations_id INTEGER" + ");";

    /**
     * A group's id becomes group_id in vocabulary_word. deleteVocabularyGroup removes the group
     * row together with every word row that points to it.
     */
    public static String vocabularyGroupTableSql = "CREATE TABLE vocabulary_group("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "name TEXT, "
            + "icon TEXT " + ");";

    /**
     * Each row belongs to one group and points at one item through one of five reference columns.
     * The insert methods write 0 into the other four columns.
     */
    public static String vocabularyWordTableSql = "CREATE TABLE vocabulary_word("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "group_id INTEGER, "
            + "word_id INTEGER, "
            + "thesaurus_id INTEGER, "
            + "collocation_id INTEGER, "
            + "culture_id INTEGER, "
            + "thesaurus_b_id INTEGER, "
            + "type TEXT, "
            + "show INTEGER " + ");";


    /**
     * The copy reports onStart first, then onProgress with values from 0 to 100, then onFinish.
     * When no copy is needed, the constructor calls only onFinish.
     */
    public static abstract class ProgressListener {

        public abstract void onProgress(int percentsCopied);

        public abstract void onStart();

        public abstract void onFinish();

    }

    /**
     * The order matters. The open runs onCreate or onUpgrade, which set the flags. The database is
     * closed before the asset is written over its file, and only then are the flags acted on.
     */
    public DatabaseHelper(Context context, ProgressListener listener) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
        this.listener = listener;
        // From API 17 on, the directory comes from ApplicationInfo.dataDir. Older versions build
        // it as /data/data/<package>/databases/.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databasePath = this.context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }

        SQLiteDatabase db = null;
        try {
            // This call is what triggers onCreate or onUpgrade. needsCopy and upgraded have no
            // meaning until it returns.
            db = getReadableDatabase();
            if (db != null) {
                db.close();
            }
            // On a fresh or upgraded file the listener gets the full copy sequence. Otherwise it
            // gets onFinish alone, with no onStart.
            if (needsCopy) {
                copyDatabase(context);
            } else {
                this.listener.onFinish();
            }

            // True only when onUpgrade ran during the open above.
            if (upgraded) {
                migrateData(context, db);
            }
        } catch (SQLiteException e) {
            // opening failed; the helper stays usable without the bundled copy
        } finally {
            // The database was already closed on the normal path. The isOpen check covers the case
            // where an exception was thrown before that close.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    private static DatabaseHelper instance;

    /**
     * Synchronized, so concurrent first calls still build only one helper. The listener is used
     * only by the call that creates the instance; later calls return the existing helper and
     * ignore their listener. The application context is passed, so the helper does not hold the
     * caller's context.
     */
    public static synchronized DatabaseHelper getInstance(Context context, ProgressListener listener) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext(), listener);
        }
        return instance;
    }

    /**
     * The shared instance, for callers that do not follow the asset copy.
     */
    public static DatabaseHelper getInstance(Context context) {
        // The constructor calls listener methods without a null check, so this overload supplies a
        // listener whose methods do nothing.
        return getInstance(context, new ProgressListener() {
            @Override
            public void onProgress(int percentsCopied) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }


    private void migrateData(Context context, SQLiteDatabase db) {
    }


    /**
     * Sets the preference returned by AppPreferences.setDbStatus to false, then streams the asset
     * into databasePath plus DATABASE_NAME in 1 KB chunks, reporting progress as it goes. It
     * returns true after onFinish. On any exception it prints the stack trace and returns false
     * without calling onFinish.
     */
    public boolean copyDatabase(Context context) {

        AppPreferences.setDbStatus(context, false);
        listener.onStart();
        int percentsCopied = 0;
        try {
            InputStream in = this.context.getAssets().open(DATABASE_NAME);

            // The stream's available() count is taken as the asset's size for the percentage. If
            // it is 0, no progress is reported, but the copy still runs.
            long total = in.available();

            // Path to the just created empty db
            String outFileName = databasePath + DATABASE_NAME;

            //Open the empty db as the output stream
            OutputStream out = new FileOutputStream(outFileName);

            long bytesCopied = 0;

            byte[] buffer = new byte[1024];
            int read;

            // read returns -1 at the end of the asset, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                bytesCopied += read;
                if (total > 0) {
                    // bytesCopied * 100 is computed in long, so a large asset does not overflow.
                    // For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                    percentsCopied = (int) ((bytesCopied * 100) / total);
                    listener.onProgress(Math.abs(percentsCopied));
                }
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
            listener.onFinish();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The flag is set before any table is created, so even an onCreate that fails partway
        // leaves needsCopy true.
        needsCopy = true;
        sqLiteDatabase.execSQL(oauth2TokenTableSql);
        sqLiteDatabase.execSQL(favouriteEsTableSql);
        sqLiteDatabase.execSQL(favouriteSeTableSql);
        sqLiteDatabase.execSQL(historyTableSql);
        sqLiteDatabase.execSQL(recentEsTableSql);
        sqLiteDatabase.execSQL(recentSeTableSql);
        sqLiteDatabase.execSQL(adsTableSql);
        sqLiteDatabase.execSQL(recordTableSql);
        sqLiteDatabase.execSQL(hitsTableSql);
        sqLiteDatabase.execSQL(favouriteCultureTableSql);
        sqLiteDatabase.execSQL(favouriteThesaurusTableSql);
        sqLiteDatabase.execSQL(recentThesaurusTableSql);
        sqLiteDatabase.execSQL(favouriteCollocationsTableSql);
        sqLiteDatabase.execSQL(recentCollocationsTableSql);
        sqLiteDatabase.execSQL(vocabularyGroupTableSql);
        sqLiteDatabase.execSQL(vocabularyWordTableSql);
        sqLiteDatabase.execSQL(favouriteThesaurusBTableSql);
        sqLiteDatabase.execSQL(recentThesaurusBTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both flags are set here, so the constructor copies the asset and then calls migrateData.
        needsCopy = true;
        upgraded = true;
        // DROP TABLE IF EXISTS makes a missing table harmless. The list also drops a table named
        // word, which onCreate does not recreate. All rows in these tables are lost before
        // onCreate rebuilds them empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS oauth2_access_token");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favourite_es");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favourite_se");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS history");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS recent_es");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS recent_se");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ads");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS record");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS hits");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favourite_culture");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favourite_thesaurus");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS recent_thesaurus");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favourite_collocations");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS recent_collocations");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS word");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS vocabulary_group");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS vocabulary_word");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS recent_thesaurus_b");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favourite_thesaurus_b");
        onCreate(sqLiteDatabase);
    }

    @Override
    public synchronized void close() {
        openCount--;

        if (openCount == 0) {
            super.close();
        }
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        openCount++;

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Because id is supplied explicitly, an existing id makes insert return -1.
     */
    public long insertHits(Progress hits) {
        // Every data method follows this pattern: it gets a writable database, runs one statement,
        // closes the database, and returns the SQLite result. For insert that is the new row id or
        // -1. For update and delete it is the number of rows affected.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", hits.getId());
        values.put("video", hits.getVideo());
        values.put("post", hits.getPost());
        long id = db.insert("hits", null, values);
        db.close();
        return id;
    }

    /**
     * Matches the row by id and rewrites all three columns.
     */
    public void updateHits(Progress hits) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", hits.getId());
        values.put("video", hits.getVideo());
        values.put("post", hits.getPost());
        // The id is concatenated into the where clause as an int. If no row has that id, nothing
        // changes and the method reports nothing.
        db.update("hits", values, "id = " + hits.getId(), null);
        db.close();
    }


    /**
     * Returns the new row id. Calling it twice with the same collocation id stores two rows.
     */
    public long insertFavouriteCollocation(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("collocations_id", id);
        long i = db.insert("favourite_collocations", null, values);
        db.close();
        return i;
    }

    // Delete favourite collocation by collocation id
    public long deleteFavouriteCollocation(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this collocation id, including duplicates, and returns how many
        // went.
        long i = db.delete("favourite_collocations", "collocations_id" + "=" + id, null);
        db.close();
        return i;
    }

    // Clear all favourite collocations
    public long clearFavouriteCollocation() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows. The returned count is the number removed.
        long i = db.delete("favourite_collocations", null, null);
        db.close();
        return i;
    }


    /**
     * Same behaviour as insertFavouriteCollocation, on favourite_thesaurus.
     */
    public long insertFavouriteThesaurus(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("thesaurus_id", id);
        long i = db.insert("favourite_thesaurus", null, values);
        db.close();
        return i;
    }

    // Delete favourite thesaurus entry by thesaurus id
    public long deleteFavouriteThesaurus(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every favourite_thesaurus row with this thesaurus id and returns the number
        // deleted, which is 0 when the id is absent.
        long i = db.delete("favourite_thesaurus", "thesaurus_id" + "=" + id, null);
        db.close();
        return i;
    }

    // Clear all favourite thesaurus entries
    public long clearFavouriteThesaurus() {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = db.delete("favourite_thesaurus", null, null);
        db.close();
        return i;
    }


    /**
     * Appends one row per call, with no limit and no duplicate check. clearRecentThesaurus is the
     * only method here that removes rows from recent_thesaurus.
     */
    public long insertRecentThesaurus(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("thesaurus_id", id);
        long i = db.insert("recent_thesaurus", null, values);
        db.close();
        return i;
    }

    // Clear all recent thesaurus entries
    public long clearRecentThesaurus() {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = db.delete("recent_thesaurus", null, null);
        db.close();
        return i;
    }


    /**
     * Stores into favourite_thesaurus_b, through the same thesaurus_id column name as
     * favourite_thesaurus.
     */
    public long insertFavouriteThesaurusB(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("thesaurus_id", id);
        long i = db.insert("favourite_thesaurus_b", null, values);
        db.close();
        return i;
    }

    // Delete favourite thesaurus B entry by thesaurus id
    public long deleteFavouriteThesaurusB(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on thesaurus_id, so all duplicate rows for that id are removed together.
        long i = db.delete("favourite_thesaurus_b", "thesaurus_id" + "=" + id, null);
        db.close();
        return i;
    }

    // Clear all favourite thesaurus B entries
    public long clearFavouriteThesaurusB() {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = db.delete("favourite_thesaurus_b", null, null);
        db.close();
        return i;
    }


    /**
     * Appends one row per call. Only clearRecentCollocations removes rows from
     * recent_collocations.
     */
    public long insertRecentCollocation(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("collocations_id", id);
        long i = db.insert("recent_collocations", null, values);
        db.close();
        return i;
    }

    // Clear all recent collocations
    public long clearRecentCollocations() {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = db.delete("recent_collocations", null, null);
        db.close();
        return i;
    }


    /**
     * Appends one row per call, with no duplicate check.
     */
    public long insertRecentThesaurusB(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("thesaurus_id", id);
        long i = db.insert("recent_thesaurus_b", null, values);
        db.close();
        return i;
    }

    // Clear all recent thesaurus B entries
    public long clearRecentThesaurusB() {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = db.delete("recent_thesaurus_b", null, null);
        db.close();
        return i;
    }

    /**
     * Works on any table whose name is passed in. It writes the context and status columns, status
     * as text, on the row with the given id.
     */
    public void updateRow(String table, int id, String context, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("context", context);
        values.put("status", status);
        db.update(table, values, "id=" + id, null);
        db.close();
    }

    /**
     * app_open_ads is left null.
     */
    public long insertAds(Rect rect) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The id is supplied explicitly, as in insertHits, so an id that is already taken makes
        // the insert return -1.
        values.put("id", rect.getId());
        values.put("open_app", rect.getOpenApp());
        values.put("open_video", rect.getOpenVideo());
        values.put("open_banner_footer", rect.getOpenBannerFooter());
        long id = db.insert("ads", null, values);
        db.close();
        return id;
    }

    /**
     * Changes only open_app on the row whose id is rect.getId().
     */
    public void updateAds(Rect rect) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Putting id back into the values rewrites it with the same number, so only open_app
        // actually changes.
        values.put("id", rect.getId());
        values.put("open_app", rect.getOpenApp());
        db.update("ads", values, "id = " + rect.getId(), null);
        db.close();
    }

    /**
     * Changes only open_video and open_banner_footer on the row whose id is rect.getId().
     */
    public void updateAdsVideo(Rect rect) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // id is not among the values, so the matched row keeps its key.
        values.put("open_video", rect.getOpenVideo());
        values.put("open_banner_footer", rect.getOpenBannerFooter());
        db.update("ads", values, "id = " + rect.getId(), null);
        db.close();
    }

    /**
     * Returns the new row id. status and created are stored as given, and updateRecord never
     * changes created or duration later.
     */
    public long insertRecord(Lexeme lexeme) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", lexeme.getName());
        values.put("path", lexeme.getPath());
        values.put("duration", lexeme.getDuration());
        values.put("status", lexeme.getStatus());
        values.put("created", lexeme.getCreated());
        long id = db.insert("record", null, values);
        db.close();
        return id;
    }

    public long updateRecord(Lexeme lexeme) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", lexeme.getName());
        values.put("path", lexeme.getPath());
        values.put("status", lexeme.getStatus());
        // The returned value is the count of rows changed: 1 when the id exists and 0 when it does
        // not.
        long id = db.update("record", values, "id = " + lexeme.getId(), null);
        db.close();
        return id;
    }


    public long deleteRecordByStatus(int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every record row with this status, not just one, and returns how many were
        // deleted.
        long i = db.delete("record", "status = " + status, null);
        db.close();
        return i;
    }

    public long deleteRecordById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes at most one row, because id is the primary key.
        long i = db.delete("record", "id = " + id, null);
        db.close();
        return i;
    }

    // insert vocabulary group
    public long insertVocabularyGroup(WordSummary group) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        values.put("icon", group.getIcon());

        // The returned row id is the value that later word inserts store as group_id.
        long groupId = db.insert("vocabulary_group", null, values);
        db.close();
        return groupId;
    }

    // Update vocabulary group
    public long updateVocabularyGroup(WordSummary summary) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", summary.getName());
        values.put("icon", summary.getIcon());

        // Rows are matched by summary.getId(). The result is the number of groups updated.
        long id = db.update("vocabulary_group", values, "id = " + summary.getId(), null);
        db.close();
        return id;
    }

    // Delete vocabulary group
    public long deleteVocabularyGroup(WordSummary group) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The group row is deleted first and its word rows second. The returned count covers only
        // the word rows; the result of deleting the group is discarded.
        db.delete("vocabulary_group", "id = " + group.getId(), null);
        long status = db.delete("vocabulary_word", "group_id = " + group.getId(), null);
        db.close();
        return status;
    }

    // Insert vocabulary word
    public long insertVocabularyWord(EntryBundle wordSave) {
        // Exactly one reference column carries a real id: collocation_id, taken from the collocation.
        // The other reference columns are 0. group_id comes from the group, type and show from
        // the entry's own.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word_id", 0);
        values.put("thesaurus_id", 0);
        // getCollocation() and getGroup() must return non-null objects, or this line and the group
        // line throw before the insert runs.
        values.put("collocation_id", wordSave.getCollocation().getId());
        values.put("culture_id", 0);
        values.put("thesaurus_b_id", 0);
        values.put("group_id", wordSave.getGroup().getId());
        values.put("type", wordSave.getType());
        values.put("show", wordSave.getShow());
        long id = db.insert("vocabulary_word", null, values);
        db.close();
        return id;
    }

    /**
     * Same layout as insertVocabularyWord, but only thesaurus_b_id is set, taken from
     * getThesaurusB().getId().
     */
    public long insertVocabularyWordWithThesaurusB(EntryBundle wordSave) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("word_id", 0);
        values.put("collocation_id", 0);
        values.put("culture_id", 0);
        values.put("thesaurus_b_id", wordSave.getThesaurusB().getId());
        values.put("thesaurus_id", 0);
        // getThesaurusB() and getGroup() must both be non-null for the insert to be reached.
        values.put("group_id", wordSave.getGroup().getId());
        values.put("type", wordSave.getType());
        values.put("show", wordSave.getShow());
        long id = db.insert("vocabulary_word", null, values);
        db.close();
        return id;
    }

    /**
     * Same layout as insertVocabularyWord, but only thesaurus_id is set, taken from
     * getThesaurus().getId().
     */
    public long insertVocabularyWordWithThesaurus(EntryBundle wordSave) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("word_id", 0);
        values.put("collocation_id", 0);
        values.put("culture_id", 0);
        values.put("thesaurus_b_id", 0);
        // Requires non-null getThesaurus() and getGroup(). The new row points at the thesaurus id,
        // and every other reference column is 0.
        values.put("thesaurus_id", wordSave.getThesaurus().getId());
        values.put("group_id", wordSave.getGroup().getId());
        values.put("type", wordSave.getType());
        values.put("show", wordSave.getShow());
        long id = db.insert("vocabulary_word", null, values);
        db.close();
        return id;
    }

    // delete vocabulary word
    public long deleteVocabularyWord(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by the word row's own id, not by a referenced item id. The result is 1 or 0.
        long status = db.delete("vocabulary_word", "id = " + id, null);
        db.close();
        return status;
    }


    // Delete vocabulary words by group
    public long deleteVocabularyWordsByGroup(WordSummary group) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Does the same delete as the second step of deleteVocabularyGroup, but leaves the group
        // row in place.
        long status = db.delete("vocabulary_word", "group_id = " + group.getId(), null);
        db.close();
        return status;
    }

}
