/*
 * Keeps the single-row ads and hits tables in the app database. Each public method builds its own
 * DatabaseHelper with an empty progress listener and reads the first row with LIMIT 1. It then
 * updates that row, or inserts a default row with id 1 when none exists. initAds and loadAds
 * insert different defaults for a missing ads row, so whichever runs first on an empty table
 * decides the stored open_video and open_banner_footer values. recordHit hands the written
 * counters to its callback before it returns.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.data2.Progress;
import thesaurus.collocations.english.appfree.data2.Rect;

public class AdsStore {
    private Context context;

    public AdsStore(Context context) {
        this.context = context;
    }

    /**
     * With a row present, open_app goes up by one and open_video and open_banner_footer are
     * written as 1; a stored open_app of 4 becomes 5. With no row, id 1 is inserted with every
     * counter at 1.
     */
    private void ensureAdsRow(){

        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int value) {

            }

            @Override
            public void onFinish() {

            }
        });

        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String selectQuery = "SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null );

        if(cursor.moveToFirst() && cursor.getCount() != 0){
            int newclick = 0;
            // Columns are read as strings and parsed, so a NULL or non-numeric value makes
            // parseInt throw, and no catch here stops it.
            int ads_id = Integer.parseInt(cursor.getString(0));
            int open_times = Integer.parseInt(cursor.getString(1));
            newclick = open_times + 1;
            // Arguments go in the order id, open_app, open_video, open_banner_footer, the same
            // order loadAds uses.
            Rect rect = new Rect(ads_id,newclick,1,1);
            db.updateAds(rect);
        }else{
            Rect rect = new Rect();
            rect.setId(1);
            rect.setOpenApp(1);
            rect.setOpenVideo(1);
            rect.setOpenBannerFooter(1);
            db.insertAds(rect);
        }
        // The write in either branch has closed the database already.
        cursor.close();
    }

    /**
     * Each call adds one to open_app, so repeated calls count repeated opens.
     */
    public  void initAds(){
        ensureAdsRow();
    }

    /**
     * adsType "video" adds one to video and "post" adds one to post; any other string writes the
     * row back unchanged. With video 2 and post 7, "post" stores 2 and 8. An empty table gets id 1
     * with both counters at 1, whatever adsType is. Only onSuccess is called, with the Progress
     * that was written.
     */
    public void recordHit(final String adsType, final ResultCallback<Progress> callback){
        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int value) {

            }

            @Override
            public void onFinish() {

            }
        });
        Progress progress = null;
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        String selectQuery = "SELECT id,video,post FROM hits LIMIT 1";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null );
        if(cursor.moveToFirst() && cursor.getCount() != 0){

            int video = 0;
            int post = 0;

            int id = Integer.parseInt(cursor.getString(0));
            int old_video = Integer.parseInt(cursor.getString(1));
            int old_post = Integer.parseInt(cursor.getString(2));

            if(adsType.equals("video")){
                video = old_video + 1;
                post = old_post;
            }else if(adsType.equals("post")){
                video = old_video;
                post = old_post + 1;
            }else{
                video = old_video;
                post = old_post;
            }

            progress = new Progress(id,video,post);
            db.updateHits(progress);
        }else{
            progress = new Progress();
            progress.setId(1);
            progress.setVideo(1);
            progress.setPost(1);
            db.insertHits(progress);
        }
        // The write in either branch has closed the database already.
        cursor.close();

        callback.onSuccess(progress);
    }

    public void saveAds(Rect adsRect){
        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int value) {

            }

            @Override
            public void onFinish() {

            }
        });
        db.updateAdsVideo(adsRect);

    }

    /**
     * Returns the stored ads row, or for an empty table inserts and returns id 1 with open_app 1
     * and the other two flags 0. The Rect is a new object, so changing it alters nothing until
     * saveAds is called.
     */
    public Rect loadAds(){
        DatabaseHelper db = new DatabaseHelper(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int value) {

            }

            @Override
            public void onFinish() {

            }
        });
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();

        Rect adsRect;

        String selectQuery = "SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1";

        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null );

        if(cursor.moveToFirst() && cursor.getCount() != 0){


            int ads_id = Integer.parseInt(cursor.getString(0));
            int open_app = Integer.parseInt(cursor.getString(1));
            int open_video = Integer.parseInt(cursor.getString(2));
            int open_banner_footer = Integer.parseInt(cursor.getString(3));

            adsRect = new Rect(ads_id,open_app,open_video,open_banner_footer);
            // Only this branch closes the database inside the method.
            sqLiteDatabase.close();
        }else{
            adsRect = new Rect();
            adsRect.setId(1);
            adsRect.setOpenApp(1);
            adsRect.setOpenVideo(0);
            adsRect.setOpenBannerFooter(0);
            db.insertAds(adsRect);
        }
        cursor.close();

        return adsRect;


    }
}
