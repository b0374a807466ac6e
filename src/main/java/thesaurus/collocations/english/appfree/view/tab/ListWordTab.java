/*
 * Hosts three tabbed lists (an American thesaurus, collocations and a British thesaurus) for a
 * list type passed in as the "TYPE" extra. onCreate binds the views, reads the type and sets the
 * title, then colours the status bar and top bar from the saved theme colour and sets up the side
 * drawer. Next it builds the pager, hands it to the tab strip and colours the tabs; this order is
 * needed because the tab views exist only once the strip has its pager. The static type is read by
 * the pager adapter whenever it creates a page, and a banner ad is placed last.
 */
package thesaurus.collocations.english.appfree.view.tab;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.utils.AdsHelper;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.BaseFragmentActivity;
import thesaurus.collocations.english.appfree.view.menu.MenuMoreAppDrawnerFragment;

public class ListWordTab extends BaseFragmentActivity implements View.OnClickListener {
    RelativeLayout contentLayout;
    RelativeLayout wrapperLayout;
    Toolbar toolbar;
    ProgressBar progressBar;
    public ThesaurusFragment thesaurusFragment;
    public CollocationsFragment collocationsFragment;
    public ThesaurusBritishFragment britishFragment;

    TextView notificationText;
    TextView titleView;

    public RecyclerView recyclerView;

    RelativeLayout topBarLayout;
    ImageView closeButton;
    ImageView moreButton;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    DrawerLayout drawerLayout = null;
    /**
     * Static and read by TabPagerAdapter.getItem, so it must be set from the intent before
     * setupViewPager runs.
     */
    public static String type;
    /**
     * Color.parseColor throws IllegalArgumentException for a string it can't parse, so the saved
     * theme colour must be in a form it accepts, such as "#RRGGBB".
     */
    private void applyStatusBarColor() {
        final String themeColor = AppPreferences.getThemeColor(this);
        // Setting the status bar colour needs API 21 or later; on older versions only the top bar
        // is tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    private void bindViews() {
        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        closeButton = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerList);
        titleView = findViewById(R.id.tvTitle);
        notificationText = findViewById(R.id.tvNotification);
        moreButton = findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        topBarLayout = findViewById(R.id.rlTopBar);
        viewPager = findViewById(R.id.viewpager);
        tabStrip = findViewById(R.id.tabs);

        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The entries added through addFragment decide how many pages there are and what their titles
     * say, while getItem builds the first three pages itself from the current type.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // The first three pages are always created fresh for the current list type.
        @Override
        public Fragment getItem(final int position) {
            if(position == 0){
                return ThesaurusFragment.newInstance(position, type);
            }
            if(position == 1){
                return CollocationsFragment.newInstance(position, type);
            }
            if(position == 2){
                return ThesaurusBritishFragment.newInstance(position, type);
            }
            // Reached only for positions past the third; the three entries added in setupViewPager
            // give a count of 3, so positions stop at 2.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(final Fragment fragment, final String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
    private void setupViewPager(final ViewPager viewPager) {
        final ListWordTab.TabPagerAdapter pagerAdapter = new ListWordTab.TabPagerAdapter(getSupportFragmentManager());
        thesaurusFragment = new ThesaurusFragment();
        collocationsFragment = new CollocationsFragment();
        britishFragment = new ThesaurusBritishFragment();
        pagerAdapter.addFragment(thesaurusFragment, "Thesaurus American");
        pagerAdapter.addFragment(collocationsFragment, "Collocations");
        pagerAdapter.addFragment(britishFragment, "Thesaurus");
        // With three pages, a limit of 2 keeps both neighbours of any page alive, so all three
        // pages stay attached while the user swipes between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
    }
    /**
     * Colours the selected tab's label with the theme colour and all others black, on every page
     * change and once at start for tab 0.
     */
    private void setupTabStrip() {
        final String themeColor = AppPreferences.getThemeColor(this);
        tabStrip.setIndicatorColor(Color.parseColor(themeColor));
        tabStrip.setIndicatorHeight(6);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The strip's first child holds one TextView per tab in page order, so child i
                // matches page i.
                LinearLayout tabsLayout = (LinearLayout) tabStrip.getChildAt(0);
                for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                    TextView textView = (TextView) tabsLayout.getChildAt(i);
                    textView.setTextColor(i == position ? Color.parseColor(themeColor) : getResources().getColor(R.color.colorBlack));
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        LinearLayout tabsLayout = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView textView = (TextView) tabsLayout.getChildAt(i);
            textView.setTextColor(i == 0 ? Color.parseColor(themeColor) : getResources().getColor(R.color.colorBlack));
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.ivClose){
            finish();
        }else if(id == R.id.ivMore){
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thesaurus_tab);

        bindViews();

        type = getIntent().getStringExtra("TYPE");

        // The "TYPE" extra must be present; "history" gives the History title, and any other value
        // gives Favourite.
        if (type.equals("history")){
            titleView.setText("History");
        }else{
            titleView.setText("Favourite");
        }
        applyStatusBarColor();
        // The drawer fragment comes from the layout by its id and is tied to drawerLayout, which
        // the more icon and back use.
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        tabStrip.setShouldExpand(true);
        setupViewPager(viewPager);
        // setViewPager creates the tab views from the adapter's titles, which setupTabStrip then
        // reads, so it must come after setupViewPager and before setupTabStrip.
        tabStrip.setViewPager(viewPager);
        setupTabStrip();
        // The banner uses the ad unit string from R.string.ads_1 and is given both the wrapper and
        // content layouts.
        AdsHelper adsHelper = new AdsHelper(this);
        String ads = getResources().getString(R.string.ads_1);
        adsHelper.showBannerAd(ads,wrapperLayout,contentLayout);
    }
}
