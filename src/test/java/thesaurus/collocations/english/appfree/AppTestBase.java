/*
 * Shared Robolectric setup for the app tests. Before each test it clears static singletons that
 * the sandbox keeps, starts a fresh BackendServer, runs the androidx.startup provider and records
 * every media source given to a MediaPlayer; after each test it stops the server. The helpers lay
 * views out at a width of 1080 pixels and wait for asynchronous work by idling the main looper.
 */
package thesaurus.collocations.english.appfree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** Starts the backend replacement and androidx.startup as the app's process would have them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    /** What the app's MediaPlayers were given to play, in order. */
    protected final java.util.List<DataSource> played = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // the sandbox keeps static fields between tests: forget the last test's database and purchase flow
        setStatic(thesaurus.collocations.english.appfree.database.DatabaseHelper.class, "instance", null);
        setStatic(thesaurus.collocations.english.appfree.billing.BillingManager.class, "purchasing", false);
        com.android.billingclient.api.BillingClient.clearPurchasesForTest();
        thesaurus.collocations.english.appfree.ads.InterstitialManager.instance = null;
        thesaurus.collocations.english.appfree.ads.FacebookInterstitialManager.instance = null;
        // The server starts before the startup provider runs, so anything initialised there can
        // already reach it.
        server = new BackendServer();
        server.start();
        // The authority must match the provider's manifest entry, which is the package name plus
        // ".androidx-startup".
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                "thesaurus.collocations.english.appfree.androidx-startup");
        // Every source is reported as 1000 ms long with no preparation delay and is appended to
        // played, so tests can check which stream or file was played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app's database, as its stores open it. */
    protected static thesaurus.collocations.english.appfree.database.DatabaseHelper db() {
        // Uses the application context, so it returns the same singleton the app's stores use,
        // which is created fresh because startServer cleared it.
        return thesaurus.collocations.english.appfree.database.DatabaseHelper.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Works only for static fields, since the target object is null; setAccessible lets it reach
     * private fields.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lays the list out and returns the view of its row at that position. */
    protected static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // The height of 4000 pixels gives room for many rows at once.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, which
        // would throw here.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the activity's whole content view out as a 1080x1920 screen and returns it. */
    protected static android.view.View layOutScreen(android.app.Activity activity) {
        android.view.View screen = activity.findViewById(android.R.id.content);
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        return screen;
    }

    /** Idles the main looper (where Volley delivers) until the condition holds, at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the looper's clock by 100 ms, checks the condition, then sleeps 20 ms
        // of real time so other threads such as the server can answer. The 10 s limit is measured
        // in wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // A condition that never holds fails the test with AssertionError rather than returning
        // quietly.
        throw new AssertionError("timed out");
    }
}
