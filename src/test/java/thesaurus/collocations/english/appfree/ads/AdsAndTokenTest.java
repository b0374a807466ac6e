/*
 * Drives the app's screens under Robolectric to check its ads and its access token. It covers the
 * bottom banner on the main and detail screens and its removal once the stored banner flag is 0.
 * It also covers the interstitial on the second detail hit and its fallback, the app-open ad
 * renewed after a return to the foreground, and the stored token sent as the bearer of a later
 * request. Interstitial tests replace each manager's static instance with a subclass that records
 * into the list shown and then delegates to the real method, so the list holds the ads shown, in
 * order.
 */
package thesaurus.collocations.english.appfree.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import thesaurus.collocations.english.appfree.AppTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data.AdsStore;
import thesaurus.collocations.english.appfree.data.RemoteContentService;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Rect;
import thesaurus.collocations.english.appfree.utils.App;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.view.main.MainActivity;
import thesaurus.collocations.english.appfree.view.thesaurus.ThesaurusDetailActivity;

public class AdsAndTokenTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Names recorded by the overriding showAd methods, in call order; JUnit 4 builds a new test
     * instance per test method, so every test starts with it empty.
     */
    private final List<String> shown = new ArrayList<>();

    @Test
    public void theBannerShowsWhileAdsAreOnOnly() throws Exception {
        MainActivity on = Robolectric.buildActivity(MainActivity.class).setup().get();
        checkStrip(on);
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) on.findViewById(R.id.rlContent).getLayoutParams();
        // The content region is laid out above the banner through RelativeLayout's ABOVE rule, so
        // the banner takes height from the content instead of covering it.
        assertEquals(R.id.adView, content.getRules()[RelativeLayout.ABOVE]);
        checkStrip(openDetail()); // there the banner and the record bar share the bottom layer over the page

        // The cleared banner flag is read only by activities built afterwards, which is why the
        // banner-on checks above must run first.
        Rect ads = new AdsStore(context).loadAds();
        ads.setOpenBannerFooter(0);
        new AdsStore(context).saveAds(ads);
        MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(off.findViewById(R.id.adView));
    }

    /** Laid out as a 1080x1920 screen, the content keeps most of the height over a banner strip at the bottom. */
    private void checkStrip(android.app.Activity activity) throws Exception {
        View banner = activity.findViewById(R.id.adView);
        // The banner turns visible only some time after setup, so the sizes are measured once it
        // does.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        layOutScreen(activity);
        // A strip under 200 tall at the bottom of 1920 still leaves well over 1600 for the content
        // above it.
        assertTrue(activity.findViewById(R.id.rlContent).getHeight() > 1600);
        assertEquals(1080, banner.getWidth());
        assertTrue(banner.getHeight() > 0 && banner.getHeight() < 200);
        assertEquals(1920, banner.getBottom());
    }

    private ThesaurusDetailActivity openDetail() throws Exception {
        // Two entries give the next button at index 0 an entry to move to; the list goes under
        // objects, the start position under index, and the bundle under the WORD extra.
        ArrayList<thesaurus.collocations.english.appfree.data2.Book> words = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            thesaurus.collocations.english.appfree.data2.Book book = new thesaurus.collocations.english.appfree.data2.Book();
            book.setId(id);
            book.setWord("word" + id);
            book.setCode("word" + id);
            book.setAudio("");
            book.setPhonetic("");
            book.setType("noun");
            words.add(book);
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("objects", words);
        bundle.putInt("index", 0);
        bundle.putString("type", "");
        return Robolectric.buildActivity(ThesaurusDetailActivity.class,
                new android.content.Intent(context, ThesaurusDetailActivity.class).putExtra("WORD", bundle)).setup().get();
    }

    /**
     * Opening the screen is the first hit and the next button the second, the one expected to show
     * an interstitial.
     */
    private void openDetailTwice() throws Exception {
        ThesaurusDetailActivity activity = openDetail();
        assertTrue(shown.isEmpty()); // the first hit shows nothing
        activity.findViewById(R.id.rlNext).performClick();
    }

    @Test
    public void theSecondEntryShowsAnInterstitial() throws Exception {
        InterstitialManager.instance = new InterstitialManager() {
            @Override
            public void showAd(Context c, InterstitialCallback callback) {
                shown.add("mobile ads");
                super.showAd(c, callback);
            }
        };
        openDetailTwice();
        assertEquals(List.of("mobile ads"), shown);
    }

    @Test
    public void theAudienceNetworkOneShowsWhenMobileAdsHasNone() throws Exception {
        // With init doing nothing, this manager never has an ad loaded, so the second hit has to
        // fall through to FacebookInterstitialManager.
        InterstitialManager.instance = new InterstitialManager() {
            @Override
            public void init(Context c) {
                // nothing loaded
            }
        };
        FacebookInterstitialManager.instance = new FacebookInterstitialManager() {
            @Override
            public void showAd(Context c, FacebookInterstitialCallback callback) {
                shown.add("audience network");
                super.showAd(c, callback);
            }
        };
        openDetailTwice();
        assertEquals(List.of("audience network"), shown);
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so the field must be declared
     * there and not in a superclass, or NoSuchFieldException is thrown.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void theAppOpenAdShowsWhenTheAppComesBack() throws Exception {
        // the process lifecycle moves as ProcessLifecycleOwner would move it (it keeps its counts between tests here)
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Setting CREATED first makes each later move to STARTED a real state change, since
        // LifecycleRegistry does nothing when asked for the state it already has.
        process.setCurrentState(Lifecycle.State.CREATED);
        AppOpenManager manager = new AppOpenManager((App) RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        process.setCurrentState(Lifecycle.State.STARTED);
        waitFor(manager::isAdAvailable);
        // The loaded ad object is kept so its identity can be compared after the trip to the
        // background and back.
        Object first = field(manager, "appOpenAd");
        main.pause().stop();
        process.setCurrentState(Lifecycle.State.CREATED);
        // A move to the background on its own leaves the same ad in place.
        assertSame(first, field(manager, "appOpenAd"));
        main.start().resume();
        process.setCurrentState(Lifecycle.State.STARTED);
        waitFor(manager::isAdAvailable);
        assertNotSame(first, field(manager, "appOpenAd")); // the first one was shown and dismissed
    }

    @Test
    public void aScreenStartStoresTheTokenAndRequestsCarryIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The token is written some time after the screen starts, so the test waits until the
        // stored value is no longer empty.
        waitFor(() -> !AppPreferences.getAccessTokenFromJson(context).isEmpty());
        String token = AppPreferences.getAccessTokenFromJson(context);
        List<String> answers = new ArrayList<>();
        // The version check stands in for any request made after the token is stored; once its
        // answer arrives, the bearer the server last saw must equal that token.
        new RemoteContentService(context).fetchVersion("1.0", new ResultCallback<String>() {
            public void onSuccess(String data) { answers.add(data); }
            public void onFailure(String data) { }
        });
        waitFor(() -> !answers.isEmpty());
        assertEquals(token, server.lastBearer);
    }
}
