/*
 * Shows the words saved in one vocabulary group and lets the user open an entry, remove one, or
 * clear them all. The group arrives as the serializable "VOCABULARY_GROUP" extra, and onCreate
 * reads it before loadWords asks VocabularyDao for that group's entries. The result either builds
 * a VocabularyAdapter or shows a notification text when there are none. Each entry's type string
 * picks both the field holding its data and the detail screen it opens. The row menu stores
 * selectedIndex for confirmDeleteWord, and both delete paths call loadWords again on success.
 */
package thesaurus.collocations.english.appfree.view.myvocabulary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.VocabularyAdapter;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.VocabularyDao;
import thesaurus.collocations.english.appfree.data2.EntryBundle;
import thesaurus.collocations.english.appfree.data2.WordSummary;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.view.collocations.CollocationsDetailActivity;
import thesaurus.collocations.english.appfree.view.thesaurus.ThesaurusDetailActivity;

public class MyVocabularyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    VocabularyDao groupService = null;
    RelativeLayout wrapper;
    RelativeLayout contentLayout;
    RelativeLayout topBar;

    ImageView closeButton;
    ImageView deleteButton;
    TextView titleText;
    TextView notificationText;
    RecyclerView wordList;
    VocabularyAdapter wordAdapter = null;
    /**
     * Replaced as a whole by each successful load. selectedIndex is a position in this list.
     */
    ArrayList<EntryBundle> words = new ArrayList<>();
    /**
     * Read from the intent in onCreate. Without the "VOCABULARY_GROUP" extra it stays null, and
     * setting the title throws a NullPointerException.
     */
    WordSummary group = null;

    /**
     * The row menu. It is rebuilt for each row tap and dismissed by onClick before the delete
     * dialog opens.
     */
    PopupWindow morePopup = null;

    RelativeLayout editButton;
    RelativeLayout removeButton;

    /**
     * Position from the adapter's onMoreClick. confirmDeleteWord reads the entry at this index,
     * both for the prompt and for the id to remove.
     */
    int selectedIndex;

    /**
     * bindViews runs first so applyThemeColor can paint topBar. group must be read before the
     * title is set and before loadWords, which passes it to the DAO.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_detail);
        groupService = new VocabularyDao(this);
        bindViews();
        applyThemeColor();
        group = (WordSummary) getIntent().getSerializableExtra("VOCABULARY_GROUP");

        titleText.setText(group.getName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        wordList.setLayoutManager(layoutManager);
        loadWords();

        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapper, contentLayout);
    }

    private void bindViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        titleText = (TextView) findViewById(R.id.tvTitle);
        wordList = (RecyclerView) findViewById(R.id.recyclerList);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        deleteButton  = (ImageView) findViewById(R.id.ivDelete);

        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Same theming as the groups screen: the status bar is tinted only on API 21 and above, the
     * top bar on all versions. An unparseable color string makes Color.parseColor throw.
     */
    private void applyThemeColor() {
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * On success a new adapter is built over the fresh list. onFailure does nothing, so the
     * previous contents stay on screen.
     */
    private void loadWords() {
        groupService.loadWords(group, new ResultCallback<ArrayList<EntryBundle>>() {
            @Override
            public void onSuccess(ArrayList<EntryBundle> response) {
                words = response;
                // With zero entries the list is hidden and the notification text shown. The old
                // adapter is not replaced in that case.
                if(words.size() > 0) {
                    notificationText.setVisibility(View.GONE);
                    wordList.setVisibility(View.VISIBLE);
                    wordAdapter = new VocabularyAdapter(MyVocabularyDetailActivity.this, words, new VocabularyAdapter.VocabularyAdapterListener() {
                        @Override
                        public void onItemClick(EntryBundle item, int selectedIndex) {
                            Bundle bundle;
                            // The entry's type decides both the screen and the field that holds
                            // its data: "thesaurus" uses getThesaurus, "collocation" uses
                            // getCollocation, "thesaurus_b" uses getThesaurusB. Each screen
                            // receives a one-element list at index 0 under its own extra key.
                            if(item.getType().equals("thesaurus")) {
                                ArrayList<Object> data = new ArrayList<>();
                                data.add(item.getThesaurus());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this, ThesaurusDetailActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("objects", data);
                                bundle.putInt("index", 0);
                                bundle.putString("type", "");
                                intent.putExtra("WORD", bundle);
                                startActivity(intent);
                            } else if(item.getType().equals("collocation")) {
                                ArrayList<Object> data = new ArrayList<>();
                                data.add(item.getCollocation());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this, CollocationsDetailActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("objects", data);
                                bundle.putInt("index", 0);
                                intent.putExtra("COLLOCATIONS", bundle);
                                startActivity(intent);
                                // Returning here skips the slide transition below, so a
                                // collocation screen opens with the default window animation.
                                return;
                            } else if (item.getType().equals("thesaurus_b")) {
                                ArrayList<Object> data = new ArrayList<>();
                                data.add(item.getThesaurusB());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this,
                                        thesaurus.collocations.english.appfree.view.thesarusbritish.ThesaurusDetailActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("objects", data);
                                bundle.putInt("index", 0);
                                intent.putExtra("THESAURUS", bundle);
                                startActivity(intent);
                            } else {
                                // An unknown type opens no screen and plays no animation.
                                return;
                            }
                            // Reached only after a thesaurus or thesaurus_b screen has been
                            // started.
                            overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                        }

                        @Override
                        public void onMoreClick(EntryBundle item, int selectedIndex, View view) {
                            // Stored on the activity so that the Remove handler can find the entry
                            // once the menu is tapped.
                            MyVocabularyDetailActivity.this.selectedIndex = selectedIndex;
                            showMoreMenu(view);
                        }
                    });
                    wordList.setItemAnimator(new DefaultItemAnimator());
                    wordList.setAdapter(wordAdapter);
                } else {
                    wordList.setVisibility(View.GONE);
                    notificationText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ArrayList<EntryBundle> resultTask2) {

            }
        });
    }

    /**
     * Uses the same menu layout as the groups screen but hides Edit, so Remove is the only entry
     * shown. onClick handles its rlRemove id.
     */
    private void showMoreMenu(View anchorView) {
        LayoutInflater inflater = getLayoutInflater();
        View popup = inflater.inflate(R.layout.activity_my_vocabulary_more_item, null);
        editButton = (RelativeLayout) popup.findViewById(R.id.rlEdit);
        removeButton = (RelativeLayout) popup.findViewById(R.id.rlRemove);

        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);

        morePopup = new PopupWindow(this);
        morePopup.setContentView(popup);
        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.showAsDropDown(anchorView);
    }

    /**
     * Clears every entry of this group, and only when the user taps Yes. After success, loadWords
     * finds no entries and shows the notification text.
     */
    private void confirmDeleteAll() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder.setMessage("Are you sure you want to delete all ?");

        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                groupService.clearGroupWords(group, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        loadWords();
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Boolean resultTask2) {

                    }
                });
                // The dialog closes right after the request is made, without waiting for the
                // callback.
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The buttons exist only after show(), so they are recolored afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void confirmDeleteWord() {
        String tempWord;
        // The word in the prompt comes from the same type-selected field that onItemClick opens.
        // An unknown type shows empty quotes.
        if (words.get(selectedIndex).getType().equals("collocation")) {
            tempWord = words.get(selectedIndex).getCollocation().getWord();
        } else if (words.get(selectedIndex).getType().equals("thesaurus")) {
            tempWord = words.get(selectedIndex).getThesaurus().getWord();
        } else if (words.get(selectedIndex).getType().equals("thesaurus_b")) {
            tempWord = words.get(selectedIndex).getThesaurusB().getWord();
        } else {
            tempWord = "";
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder.setMessage("Are you sure you want to delete \"" + tempWord + "\" ?");

        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                // Removes by the entry's stored id, looked up when Yes is tapped, from the list as
                // it was at the last load.
                groupService.removeWordById(words.get(selectedIndex).getId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        loadWords();
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Boolean resultTask2) {

                    }
                });
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * One listener serves the close icon, the clear-all icon and the row menu's Remove entry.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.ivDelete) {
            confirmDeleteAll();
        } else if (id == R.id.rlRemove) {
            // The menu is closed before the confirm dialog opens, so the dialog's buttons only
            // need to dismiss themselves.
            morePopup.dismiss();
            confirmDeleteWord();
        }
    }
}
