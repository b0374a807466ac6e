/*
 * Shows a drawer listing other apps: onCreateView inflates a list layout and asks MoreAppsApi for
 * entries in category "study", filling a RecyclerView with a MoreAppsAdapter only when the
 * callback reports success, so on failure the list stays empty. Drawer handling follows the same
 * pattern as the left menu fragment: the host calls setupDrawer, the first opening is saved as a
 * flag, and syncState is posted. Both fragments store the flag under the same key in "TEST_PREF",
 * so a flag saved by either is read by both on their next onCreate.
 */
package thesaurus.collocations.english.appfree.view.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.adapter.MoreAppsAdapter;
import thesaurus.collocations.english.appfree.data.MoreAppsApi;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.WordInfo;

public class MenuMoreAppDrawnerFragment extends Fragment {

    private boolean restored;
    private boolean drawerLearned;// whether the user has opened the drawer once already

    /**
     * Writes into the same "TEST_PREF" file loadPref reads; apply() updates memory at once and
     * disk later.
     */
    public static void savePref(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("TEST_PREF",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private View rootView;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout = null;
    private View anchorView;

    public static String loadPref(Context context, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences("TEST_PREF",
                Context.MODE_PRIVATE);
        return pref.getString(key, def);
    }

    public MenuMoreAppDrawnerFragment() {
    }

    /**
     * Assigned only in the success callback, so it stays null until a fetch succeeds.
     */
    MoreAppsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_moreapp, container,
                false);
        // Declared final so the anonymous callback can reach it; the layout manager is set now so
        // the list can lay out as soon as an adapter arrives.
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Results come back through ResultCallback; both paths cast the payload to
        // ArrayList<WordInfo>, so a payload of any other type throws ClassCastException there.
        MoreAppsApi.fetchMoreApps(getActivity(), "study", new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                ArrayList<WordInfo> list = (ArrayList<WordInfo>) object;
                showApps(list);
            }

            @Override
            public void onFailure(Object object) {
                // ignoreApps has an empty body, so a failed fetch leaves the RecyclerView without
                // an adapter.
                ArrayList<WordInfo> list = (ArrayList<WordInfo>) object;
                ignoreApps(list);
            }

            public void ignoreApps(ArrayList<WordInfo> list) {

            }

            public void showApps(ArrayList<WordInfo> list) {

                adapter = new MoreAppsAdapter(getActivity(), list);

                // Animator and adapter are set together here, so an entry list and its item
                // animations appear only after a successful fetch.
                recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        });

        return rootView;
    }

    /**
     * Needs getActivity() to be non-null, so the host calls this after attaching the fragment; the
     * toggle's callbacks save the first-open flag and refresh the options menu.
     */
    public void setupDrawer(int idDrawer, DrawerLayout drawerLayout,
                            Toolbar toolbar) {
        this.anchorView = getActivity().findViewById(idDrawer);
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
                if (!drawerLearned) {
                    drawerLearned = true;
                    savePref(MenuMoreAppDrawnerFragment.this.getActivity(),
                            "KEY_USER_LEARNED_DRAWER",
                            "" + drawerLearned);
                }
                MenuMoreAppDrawnerFragment.this.getActivity().invalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MenuMoreAppDrawnerFragment.this.getActivity().invalidateOptionsMenu(); // calls
                // onPrepareOptionsMenu()
            }
        };

        if (!drawerLearned && !restored) {
        }
        this.drawerLayout.setDrawerListener(drawerToggle);
        // Posted so syncState runs after layout, when the drawer's real open or closed state is
        // known.
        this.drawerLayout.post(new Runnable() {
            public void run() {
                drawerToggle.syncState();
            }
        });
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    /**
     * Loads the flag before any drawer callback can read it; a missing key gives "false" and so
     * false.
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

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onResume() {
        super.onResume();
    }
}
