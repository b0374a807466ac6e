/*
 * Lists stored recordings loaded through RecordDao and lets the user delete them one by one. The
 * screen also hosts a right-side drawer run by MenuMoreAppDrawnerFragment. onCreate binds the
 * views, applies the theme and creates the DAO. It then deletes records with status 0, sets up the
 * drawer, and finally loads the records asynchronously. The load callback shows either the list
 * with a delete action or a "No result" message. Back presses close an open drawer before leaving
 * the screen.
 */
package thesaurus.collocations.english.appfree.view.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.RecordAdapter;
import thesaurus.collocations.english.appfree.data.RecordDao;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Lexeme;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;
import thesaurus.collocations.english.appfree.view.menu.MenuMoreAppDrawnerFragment;

public class RecordActivity extends BaseAppCompatActivity implements View.OnClickListener {

    ImageView closeButton;
    ProgressBar progressBar;
    public RecyclerView recordList;
    RecordDao recordDao;
    TextView notificationText;
    ImageView moreButton;
    RecordAdapter recordAdapter;
    RelativeLayout topBar;
    /**
     * Bound in initViews; onClick and setupDrawer rely on it being set before they run.
     */
    DrawerLayout drawerLayout = null;
    Toolbar toolbar;

    /**
     * Paints the status bar (API 21 and above only) and the top bar with the stored theme colour.
     * topBar must already be bound.
     */
    private void applyTheme(){
        String scheme = AppPreferences.getThemeColor(this);
        if(Build.VERSION.SDK_INT>=21){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(scheme));
        }
        topBar.setBackgroundColor(Color.parseColor(scheme));
    }

    private void initViews(){
        closeButton = (ImageView)findViewById(R.id.ivClose);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        recordList = (RecyclerView)findViewById(R.id.recyclerList);
        notificationText = (TextView)findViewById(R.id.tvNotification);
        moreButton = (ImageView)findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        topBar = (RelativeLayout)findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the right-hand drawer if it is open; only when it is closed
        // does the activity handle back normally.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) { // Use Gravity.LEFT for left side
            drawerLayout.closeDrawer(Gravity.RIGHT); // Use Gravity.LEFT for left side
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose){
            finish();
        }else if (v.getId() == R.id.ivMore){
            // Opens from the right edge, which matches the side onBackPressed checks.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initViews();
        // Called after initViews because it uses topBar.
        applyTheme();

        recordDao = new RecordDao(this);
        // Runs before loadRecords, so the load sees the store after this deletion.
        recordDao.deleteRecordFilesByStatus(0);

        // The layout must declare a fragment with this id; findFragmentById returns null
        // otherwise, and the next call would fail.
        MenuMoreAppDrawnerFragment drawerFragment =(MenuMoreAppDrawnerFragment  ) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Passes the current toolbar field value, which is not assigned anywhere in this class.
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        recordDao.loadRecords(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                showRecords((ArrayList)data);
            }

            @Override
            public void onFailure(Object data) {
                handleError((ArrayList<Lexeme>)data);
            }

            public void handleError(ArrayList<Lexeme> data) {

            }

            public void showRecords(ArrayList<Lexeme> data) {
                // A non-empty list hides the notice and shows the RecyclerView; an empty list
                // shows "No result" instead.
                if (data.size()>0){
                    notificationText.setVisibility(View.GONE);
                    recordList.setVisibility(View.VISIBLE);
                    // The layout manager is attached only in this branch, so an empty result never
                    // configures the list.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RecordActivity.this);
                    recordList.setLayoutManager(layoutManager);
                    recordAdapter = new RecordAdapter(RecordActivity.this, data, new RecordAdapter.RecordActionListener() {
                        @Override
                        public void onRecordRemove(Lexeme data, int position) {
                            // Deletes from the DAO first, then removes the item from the adapter
                            // so the visible list matches the store.
                            recordDao.deleteRecord(data);
                            recordAdapter.removeRecord(data);
                            Toast.makeText(RecordActivity.this, "Remove file record success", Toast.LENGTH_SHORT).show();
                        }
                    });
                    recordList.setItemAnimator(new DefaultItemAnimator());
                    recordList.setAdapter(recordAdapter);
                }else {
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText("No result");
                    // The list stays hidden when there are no records.
                    recordList.setVisibility(View.GONE);
                }
            }
        });
    }
}
