/*
 * Builds the content of the left navigation drawer: it inflates the menu layout, routes every
 * row's clicks to this fragment, and hides several rows. A click either closes the drawer,
 * switches the main screen's content type through MainActivity.switchType and repaints the header
 * panels, or starts another activity or a view intent. The host must call setupDrawer after the
 * fragment is attached, which installs an ActionBarDrawerToggle that records the first drawer
 * opening in shared preferences. onCreate reads that flag back first, and onResume repaints the
 * panels from the stored theme color each time the fragment returns.
 */
package thesaurus.collocations.english.appfree.view.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.view.main.DictionaryUsActivity;
import thesaurus.collocations.english.appfree.view.main.MainActivity;
import thesaurus.collocations.english.appfree.view.main.RecordActivity;
import thesaurus.collocations.english.appfree.view.main.SettingActivity;
import thesaurus.collocations.english.appfree.view.main.UsAppActivity;
import thesaurus.collocations.english.appfree.view.myvocabulary.MyVocabularyActivity;
import thesaurus.collocations.english.appfree.view.tab.ListWordTab;

public class MenuLeftDrawerFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener {

    private boolean restored;
    private boolean drawerLearned;// whether the user has opened the drawer once already
    RelativeLayout favouriteItem;
    RelativeLayout wrapper;
    RelativeLayout historyItem;
    RelativeLayout homeItem;
    RelativeLayout settingItem;
    RelativeLayout recordItem;
    RelativeLayout topWordSItem;
    RelativeLayout topWordWItem;
    RelativeLayout usAppItem;
    RelativeLayout ratingItem;
    RelativeLayout aboutWebsiteItem;
    RelativeLayout translateItem;
    RelativeLayout topicItem;
    RelativeLayout pronunciationItem;
    ImageView helpIcon;
    RelativeLayout premiumItem;
    RelativeLayout testItem;
    RelativeLayout dictionaryUsItem;
    RelativeLayout longmanStoreItem;
    RelativeLayout myVocabularyItem;
    RelativeLayout rlThesaurus;
    RelativeLayout rlCollocations;
    RelativeLayout rlThesaurusBe;
    RelativeLayout colorPanel1;
    RelativeLayout colorPanel2;

    /**
     * Paints colorPanel1 with the stored theme color and gives colorPanel2 a paired shade, matched
     * by exact, case-sensitive string comparison against four known values; any other value leaves
     * colorPanel2 as it was. Example: stored "#03AE9E" gives panel1 that color and panel2
     * "#449e95". Color.parseColor throws IllegalArgumentException on an unparsable string, and
     * both panels must already be bound by bindViews.
     */
    private void updateColors() {
        String color = AppPreferences.getThemeColor(getContext());
        colorPanel1.setBackgroundColor(Color.parseColor(color));

        if (color.equals("#025197")) {
            colorPanel2
                    .setBackgroundColor(Color.parseColor("#1e6db1"));
        } else if (color.equals("#03AE9E")) {
            colorPanel2
                    .setBackgroundColor(Color.parseColor("#449e95"));
        } else if (color.equals("#B80E1D")) {
            colorPanel2
                    .setBackgroundColor(Color.parseColor("#ce313e"));
        } else if (color.equals("#df5327")) {
            colorPanel2
                    .setBackgroundColor(Color.parseColor("#a74d30"));
        }
    }


    /**
     * Writes into the private "TEST_PREF" file; apply() persists asynchronously but updates the
     * in-memory copy at once, so an immediate loadPref already sees the new value.
     */
    public static void savePref(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("TEST_PREF",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Must run after rootView is inflated, because every lookup goes through it; an id absent from
     * the layout yields null and a NullPointerException at the setVisibility or setOnClickListener
     * calls below.
     */
    private void bindViews() {

        colorPanel1 = (RelativeLayout) rootView.findViewById(R.id.rlW1);
        colorPanel2 = (RelativeLayout) rootView.findViewById(R.id.rlW2);
        favouriteItem = (RelativeLayout) rootView.findViewById(R.id.rlFavourite);
        wrapper = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        historyItem = (RelativeLayout) rootView.findViewById(R.id.rlHistory);
        homeItem = (RelativeLayout) rootView.findViewById(R.id.rlHome);
        settingItem = (RelativeLayout) rootView.findViewById(R.id.rlSetting);
        recordItem = (RelativeLayout) rootView.findViewById(R.id.rlRecord);
        usAppItem = (RelativeLayout) rootView.findViewById(R.id.rlUsApp);
        ratingItem = (RelativeLayout) rootView.findViewById(R.id.rlRating);
        aboutWebsiteItem = (RelativeLayout) rootView.findViewById(R.id.rlAboutWebsite);
        translateItem = (RelativeLayout) rootView.findViewById(R.id.rlTranslate);
        topicItem = (RelativeLayout) rootView.findViewById(R.id.rlTopic);
        pronunciationItem = (RelativeLayout) rootView.findViewById(R.id.rlPronunciation);
        helpIcon = (ImageView) rootView.findViewById(R.id.ivHelp);
        premiumItem = (RelativeLayout) rootView.findViewById(R.id.rlPremium);
        testItem = (RelativeLayout) rootView.findViewById(R.id.rlTest);
        dictionaryUsItem = (RelativeLayout) rootView.findViewById(R.id.rlDictionaryUs);
        topWordSItem = (RelativeLayout) rootView.findViewById(R.id.rlTopwordS);
        topWordWItem = (RelativeLayout) rootView.findViewById(R.id.rlTopwordW);

        longmanStoreItem = (RelativeLayout) rootView.findViewById(R.id.rlLongmanStore);
        myVocabularyItem = (RelativeLayout) rootView.findViewById(R.id.rlMyVocabulary);
        rlThesaurus = (RelativeLayout) rootView.findViewById(R.id.rlThesaurus);
        rlCollocations = (RelativeLayout) rootView.findViewById(R.id.rlCollocations);
        rlThesaurusBe = (RelativeLayout) rootView.findViewById(R.id.rlThesaurus2);

        // These rows stay in the layout and still get listeners below, so showing one again only
        // needs its visibility changed here.
        longmanStoreItem.setVisibility(View.GONE);
        topicItem.setVisibility(View.GONE);
        testItem.setVisibility(View.GONE);
        homeItem.setVisibility(View.GONE);
        premiumItem.setVisibility(View.GONE);
        topWordSItem.setVisibility(View.GONE);
        topWordWItem.setVisibility(View.GONE);
        pronunciationItem.setVisibility(View.GONE);

        // Every row reports to onClick, which dispatches on view id; rows without a branch there,
        // such as home, translate or help, react to no click.
        favouriteItem.setOnClickListener(this);
        wrapper.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        homeItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        recordItem.setOnClickListener(this);
        usAppItem.setOnClickListener(this);
        ratingItem.setOnClickListener(this);
        aboutWebsiteItem.setOnClickListener(this);
        translateItem.setOnClickListener(this);
        topicItem.setOnClickListener(this);
        pronunciationItem.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        premiumItem.setOnClickListener(this);
        testItem.setOnClickListener(this);
        dictionaryUsItem.setOnClickListener(this);
        topWordSItem.setOnClickListener(this);
        topWordWItem.setOnClickListener(this);

        longmanStoreItem.setOnClickListener(this);
        myVocabularyItem.setOnClickListener(this);
        rlThesaurus.setOnClickListener(this);

        rlCollocations.setOnClickListener(this);
        rlThesaurusBe.setOnClickListener(this);

    }

    /**
     * Set in onCreateView; drawerLayout stays null until setupDrawer runs, which onClick checks
     * before closing the drawer.
     */
    private View rootView;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout = null;
    private View drawerAnchor;

    /**
     * Reads from the same "TEST_PREF" file savePref writes, returning def when the key is absent.
     */
    public static String loadPref(Context context, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences("TEST_PREF",
                Context.MODE_PRIVATE);
        return pref.getString(key, def);
    }

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment after
     * process death or configuration change.
     */
    public MenuLeftDrawerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_left_menu, container,
                false);
        bindViews();
        return rootView;
    }

    /**
     * Needs getActivity() to be non-null, so the host calls this after attaching the fragment; it
     * stores drawerLayout so onClick can close the drawer later.
     */
    public void setupDrawer(int idDrawer, DrawerLayout drawerLayout,
                            Toolbar toolbar) {
        this.drawerAnchor = getActivity().findViewById(idDrawer);
        this.drawerLayout = drawerLayout;
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                getActivity(), // Host activity
                this.drawerLayout, // DrawerLayout object

               toolbar, // nav drawer image to replace 'Up' caret
                R.string.drawer_open, // "open drawer" description for
                // accessibility
                R.string.drawer_close // "close drawer" description for
        // accessibility
        ) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Only the first opening writes the flag; "" + true stores the string "true",
                // which onCreate turns back into a boolean with Boolean.valueOf.
                if (!drawerLearned) {
                    drawerLearned = true;
                    savePref(MenuLeftDrawerFragment.this.getActivity(),
                            "KEY_USER_LEARNED_DRAWER",
                            "" + drawerLearned);
                }
                MenuLeftDrawerFragment.this.getActivity().invalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MenuLeftDrawerFragment.this.getActivity().invalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }
        };

        if (!drawerLearned && !restored) {
        }
        // Registering the toggle as the drawer's listener is what routes open and close events
        // into the overrides above.
        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the layout pass, once the drawer's restored open or
        // closed state is known.
        this.drawerLayout.post(new Runnable() {
            public void run() {
                drawerToggle.syncState();
            }
        });
        // With the indicator disabled the toggle draws no drawer icon on the toolbar, leaving the
        // navigation icon to the host.
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Boolean.valueOf returns true only for "true", ignoring case, so a missing key falls back to
     * "false" and the flag starts false; restored marks recreation from saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLearned = Boolean.valueOf(loadPref(getActivity(),
                "KEY_USER_LEARNED_DRAWER", "false"));

        if (savedInstanceState != null) {
            restored = true;
        }
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * The three content-type rows return silently if setupDrawer has not run, close the left
     * drawer, switch the type, then repaint the panels from the theme color as stored after the
     * switch. The other rows start activities without closing the drawer.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.rlThesaurus) {
            if (drawerLayout == null) {
                return;
            }
            drawerLayout.closeDrawer(Gravity.LEFT);
            // Each row passes its own type string: rlThesaurus "thesaurus", rlCollocations
            // "collocations", rlThesaurus2 "thesaurus_b".
            MainActivity.switchType(getActivity(), "thesaurus");
            updateColors();
        } else if (v.getId() == R.id.rlCollocations) {
            if (drawerLayout == null) {
                return;
            }
            drawerLayout.closeDrawer(Gravity.LEFT);
            MainActivity.switchType(getActivity(), "collocations");
            updateColors();

        } else if (v.getId() == R.id.rlThesaurus2) {
            if (drawerLayout == null) {
                return;
            }
            drawerLayout.closeDrawer(Gravity.LEFT);
            MainActivity.switchType(getActivity(), "thesaurus_b");

            updateColors();
        } else if (v.getId() == R.id.rlMyVocabulary) {
            Intent intent = new Intent(getActivity(), MyVocabularyActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlHistory) {
            // History and favourites open the same ListWordTab screen, told apart only by the
            // "TYPE" extra.
            Intent intent = new Intent(getActivity(), ListWordTab.class);
            intent.putExtra("TYPE", "history");
            startActivity(intent);
        } else if (v.getId() == R.id.rlFavourite) {
            Intent intent = new Intent(getActivity(), ListWordTab.class);
            intent.putExtra("TYPE", "favourite");
            startActivity(intent);
        } else if (v.getId() == R.id.rlRecord) {
            Intent intent = new Intent(getActivity(), RecordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlDictionaryUs) {
            Intent intent = new Intent(getActivity(), DictionaryUsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlSetting) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlUsApp) {
            Intent intent = new Intent(getActivity(), UsAppActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rlAboutWebsite) {
            Uri uri = Uri.parse("http://www.vocabulary-site.example");
            // Implicit ACTION_VIEW intent; startActivity throws ActivityNotFoundException when no
            // installed app can handle the address.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (v.getId() == R.id.rlRating) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=thesaurus.collocations.english.appfree");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    public abstract static class MenuListener {
    }

    MenuListener listener = null;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returning false leaves the touch unconsumed, so normal click handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        rootView.getId();
        return false;
    }

    /**
     * Repaints every time the fragment comes back to the foreground, so a theme picked on another
     * screen shows on return.
     */
    public void onResume() {
        super.onResume();
        updateColors();
    }

}
