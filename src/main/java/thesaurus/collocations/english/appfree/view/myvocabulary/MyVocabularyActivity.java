/*
 * Lists the user's vocabulary groups and lets the user create, rename, re-icon and delete them.
 * onCreate binds the views, tints the status bar and top bar, then calls loadGroups, which asks
 * VocabularyDao for the groups and either builds a VocabularyGroupAdapter or shows the add circle
 * when there are none. Create and edit share one popup form. actionMode (1 or 2) and selectedIndex
 * are set by the click handlers before the form opens, and saveGroup reads them to decide what to
 * write. The icon picker returns through onActivityResult into iconName, which saveGroup stores,
 * and each successful add, update or delete calls loadGroups again.
 */
package thesaurus.collocations.english.appfree.view.myvocabulary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.VocabularyGroupAdapter;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.VocabularyDao;
import thesaurus.collocations.english.appfree.data2.WordSummary;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseAppCompatActivity;

public class MyVocabularyActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate. Every read and write of groups goes through it and reports back through
     * ResultCallback.
     */
    VocabularyDao groupService = null;
    RelativeLayout wrapper;
    RelativeLayout contentLayout;
    RelativeLayout topBar;
    RelativeLayout addCircle;
    ImageView closeButton;
    ImageView addGroupButton;
    RecyclerView groupList;

    VocabularyGroupAdapter groupAdapter = null;
    /**
     * Replaced as a whole by each successful loadGroups response. selectedIndex is a position in
     * this list as it was at the last load.
     */
    ArrayList<WordSummary> groups = new ArrayList<>();

    /**
     * The create/edit form. A new PopupWindow is built on every open; Cancel and a successful save
     * dismiss it.
     */
    PopupWindow addPopup = null;
    /**
     * The Edit/Remove menu for one row. It is rebuilt each time a row's menu icon is tapped and
     * dismissed by the delete dialog's buttons or by opening the edit form.
     */
    PopupWindow morePopup = null;

    RelativeLayout editButton;
    RelativeLayout removeButton;

    /**
     * These form views are rebound each time showAddGroupPopup inflates a new form. iconImage
     * stays null until the first form opens, which onActivityResult checks.
     */
    RelativeLayout iconLayout;
    ImageView iconImage;
    TextView titleText;
    EditText nameInput;
    TextView cancelText;
    TextView okText;

    /**
     * Icon drawable name saved as a group's icon. It is reset to "voca_29" whenever the create
     * form opens, set to the group's icon when editing, and replaced by the picker's result.
     */
    String iconName = "voca_29";
    // 1 = create a group, 2 = edit the selected group
    int actionMode;
    /**
     * Row position reported by the adapter's onMenuClick. The edit form, saveGroup in mode 2 and
     * confirmDeleteGroup all read groups at this index.
     */
    int selectedIndex;

    /**
     * bindViews must run before applyThemeColor, because the latter paints topBar. The layout
     * manager is set before loadGroups so the adapter has one when it is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);
        groupService = new VocabularyDao(this);
        bindViews();
        applyThemeColor();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        groupList.setLayoutManager(layoutManager);
        loadGroups();

        // Shows a banner ad using the ads_1 string, given the wrapper and content layouts.
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapper, contentLayout);
    }

    /**
     * The close icon, the empty-state circle and the add icon all send their clicks to onClick,
     * which tells them apart by view id.
     */
    private void bindViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        groupList = (RecyclerView) findViewById(R.id.recyclerList);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        addCircle = (RelativeLayout) findViewById(R.id.rlWrapAddCircle);
        addGroupButton = (ImageView) findViewById(R.id.ivAddGroupWord);

        closeButton.setOnClickListener(this);
        addCircle.setOnClickListener(this);
        addGroupButton.setOnClickListener(this);
    }

    /**
     * Results come only through the callback. On success the shared groups list is replaced and a
     * new adapter is built; onFailure does nothing, so the screen keeps whatever it showed before.
     */
    private void loadGroups() {
        groupService.loadGroups(new ResultCallback<ArrayList<WordSummary>>() {
            @Override
            public void onSuccess(ArrayList<WordSummary> response) {
                groups = response;
                // With zero groups the list is hidden and the add circle shown instead. The
                // adapter is not replaced in that case, so an older one stays attached but hidden.
                if(groups.size() > 0) {
                    groupList.setVisibility(View.VISIBLE);
                    addCircle.setVisibility(View.GONE);
                    // A row tap passes the whole WordSummary as the "VOCABULARY_GROUP" extra,
                    // which MyVocabularyDetailActivity reads back in its onCreate.
                    groupAdapter = new VocabularyGroupAdapter(MyVocabularyActivity.this, groups, new VocabularyGroupAdapter.ItemListener() {
                        @Override
                        public void onItemClick(WordSummary item, int selectedIndex) {
                            Intent intent = new Intent(MyVocabularyActivity.this, MyVocabularyDetailActivity.class);
                            intent.putExtra("VOCABULARY_GROUP", item);
                            startActivity(intent);
                        }

                        @Override
                        public void onMenuClick(WordSummary item, int selectedIndex, ImageView view) {
                            // Stored on the activity, not the inner class, so that edit and delete
                            // can read it later after the user picks from the menu.
                            MyVocabularyActivity.this.selectedIndex = selectedIndex;
                            showMoreMenu(view);
                        }
                    });
                    groupList.setItemAnimator(new DefaultItemAnimator());
                    groupList.setAdapter(groupAdapter);
                } else {
                    groupList.setVisibility(View.GONE);
                    addCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ArrayList<WordSummary> resultTask2) {

            }
        });
    }

    /**
     * The theme color string comes from preferences and goes through Color.parseColor, which
     * throws IllegalArgumentException if the string cannot be parsed. The status bar is tinted
     * only on API 21 and above; the top bar is tinted on every version.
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
     * Reads the name from the form currently open. An empty name shows a toast and leaves the form
     * open. Any non-empty text is accepted, including text made only of spaces.
     */
    private void saveGroup() {
        String name = nameInput.getText().toString();
        if(name.equals("") || name.length()<=0) {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        } else {
            // Mode 1 inserts a new group. Mode 2 overwrites the group at selectedIndex, keeping
            // its id and replacing name and icon. Any other mode saves nothing.
            if(actionMode == 1) {
                // A new group gets only a name and an icon. No id is set here.
                WordSummary group = new WordSummary();
                group.setName(name);
                group.setIcon(iconName);
                groupService.addGroup(group, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The form closes only on success, so a failed add leaves it open with its
                        // text.
                        addPopup.dismiss();
                        loadGroups();
                        Toast.makeText(MyVocabularyActivity.this, "Add vocabulary group success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Boolean resultTask2) {

                    }
                });
            } else if(actionMode == 2) {
                WordSummary group = new WordSummary();
                // Takes the id from the list as loaded. For example, editing row 2 copies
                // groups.get(2).getId(), so the update targets that stored group.
                group.setId(groups.get(selectedIndex).getId());
                group.setName(name);
                group.setIcon(iconName);
                groupService.updateGroup(group, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        addPopup.dismiss();
                        loadGroups();
                        Toast.makeText(MyVocabularyActivity.this, "Update vocabulary group success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Boolean resultTask2) {

                    }
                });
            }
        }
    }

    /**
     * Inflates a new form on each call and rebinds all form fields to it. In mode 1, iconName is
     * reset but iconImage keeps the layout's own image. In mode 2, the name and icon are filled in
     * from groups at selectedIndex, and the drawable is looked up by name through getIdentifier.
     */
    private void showAddGroupPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View popup = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);
        titleText = (TextView) popup.findViewById(R.id.tvTitle);
        iconLayout = (RelativeLayout) popup.findViewById(R.id.rlCreateIcon);
        iconImage= (ImageView) popup.findViewById(R.id.ivCreateIcon);
        cancelText = (TextView) popup.findViewById(R.id.tvCreateCancel);
        okText = (TextView) popup.findViewById(R.id.tvCreateOk);
        nameInput = (EditText) popup.findViewById(R.id.edAddGroupVocabulary);

        if(actionMode == 1) {
            iconName = "voca_29";
            okText.setText("Create");
            titleText.setText("Create group vocabulary");
        } else if (actionMode == 2) {
            titleText.setText("Update group vocabulary");
            okText.setText("Update");
            nameInput.setText(groups.get(selectedIndex).getName());
            iconName = groups.get(selectedIndex).getIcon();
            int drawableResourceId = this.getResources().getIdentifier(iconName, "drawable", this.getPackageName());
            iconImage.setImageResource(drawableResourceId);
        }

        // The form's OK, Cancel and icon area all go to onClick, which uses the view ids to decide
        // between saving, closing and opening the picker.
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        iconLayout.setOnClickListener(this);

        addPopup = new PopupWindow(this);
        addPopup.setContentView(popup);
        addPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        addPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside-touchable, focusable and a background drawable together let a tap outside close
        // the popup and let the EditText take keyboard input.
        addPopup.setOutsideTouchable(true);
        addPopup.setFocusable(true);
        addPopup.setBackgroundDrawable(new BitmapDrawable());
        addPopup.showAtLocation(popup, Gravity.CENTER, 0, 0);
    }

    /**
     * Called after onMenuClick has stored selectedIndex. The menu drops down below the tapped
     * row's icon, and its Edit and Remove entries are handled in onClick.
     */
    private void showMoreMenu(View anchorView) {
        LayoutInflater inflater = getLayoutInflater();
        View popup = inflater.inflate(R.layout.activity_my_vocabulary_more_item, null);
        editButton = (RelativeLayout) popup.findViewById(R.id.rlEdit);
        removeButton = (RelativeLayout) popup.findViewById(R.id.rlRemove);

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
     * Depends on onClick having set actionMode to 2 first, so that showAddGroupPopup fills the
     * form from the selected group. The menu is closed before the form opens.
     */
    private void showEditGroupPopup() {
        morePopup.dismiss();
        showAddGroupPopup();
    }

    /**
     * Nothing is deleted unless the user taps Yes. Both buttons close the row menu as well as the
     * dialog.
     */
    private void confirmDeleteGroup() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Delete");
        alertDialogBuilder.setMessage("Are you sure you want to delete \"" + groups.get(selectedIndex).getName() + "\" ?");

        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                // Passes the whole WordSummary at selectedIndex. On success the list is reloaded,
                // which may switch the screen to the empty state.
                groupService.deleteGroup(groups.get(selectedIndex), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        loadGroups();
                        Toast.makeText(MyVocabularyActivity.this, "Delete vocabulary group success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Boolean resultTask2) {

                    }
                });
                // Closes the menu and the dialog right after the request is made, without waiting
                // for its callback.
                morePopup.dismiss();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                morePopup.dismiss();
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // AlertDialog buttons exist only once the dialog is shown, so their colors are set after
        // show().
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Request code 100 matches the picker launch in onClick. Only result code 101 changes
     * iconName; any other result, such as the user backing out, leaves it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // icon picked in MyVocabularyIconActivity
        if(requestCode == 100 && resultCode == 101) {
            // The picked name stays in iconName until the next mode-1 open resets it or saveGroup
            // stores it.
            iconName =  (String) data.getSerializableExtra("ICON");
            int drawableResourceId = this.getResources().getIdentifier(iconName, "drawable", this.getPackageName());
            // A screen recreated while the picker was open has no form to show the icon in.
            if (iconImage != null) {
                iconImage.setImageResource(drawableResourceId);
            }
        }
    }

    /**
     * One listener serves the main screen, the form and the row menu, and tells them apart by view
     * id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlWrapAddCircle || id == R.id.ivAddGroupWord) {
            // Both create buttons set mode 1 before opening the form, so a later edit cannot leave
            // mode 2 in place for a new group.
            actionMode = 1;
            showAddGroupPopup();
        } else if (id == R.id.tvCreateOk) {
            saveGroup();
        } else if (id == R.id.tvCreateCancel) {
            // Nothing is saved. A name picked earlier in iconName remains until the form is opened
            // again.
            addPopup.dismiss();
        } else if (id == R.id.rlCreateIcon) {
            Intent iconIntent = new Intent(this, MyVocabularyIconActivity.class);
            // Sends the current iconName as the "ICON" extra so the picker receives the current
            // choice.
            iconIntent.putExtra("ICON", iconName);
            startActivityForResult(iconIntent, 100);
        } else if (id == R.id.rlEdit) {
            // Sets mode 2 before the form opens, so it is filled in from groups at selectedIndex.
            actionMode = 2;
            showEditGroupPopup();
        } else if (id == R.id.rlRemove) {
            confirmDeleteGroup();
        }
    }
}
