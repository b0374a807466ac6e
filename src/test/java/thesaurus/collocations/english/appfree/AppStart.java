/*
 * Runs the app's main screen under Robolectric against BackendServer and prints what a user would
 * see. The output lists the visible texts from top to bottom, the rows of the top-words list, the
 * word-of-the-day text and then a PNG screenshot. Nothing is printed until the list has rows, the
 * home WebView has loaded a page and the server has received a non-empty Bearer token, so the
 * token request must complete first.
 */
package thesaurus.collocations.english.appfree;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import thesaurus.collocations.english.appfree.view.main.MainActivity;

/**
 * The start (README): launches the app as its manifest does, with the backend replacement, and
 * prints what the main screen shows, on a 1080x1920 phone screen. Not a test: it asserts nothing and runs only when named.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        WebView home = activity.findViewById(R.id.webviewHome);
        // All the conditions are needed because the list and the page fill from separate loads,
        // and lastBearer shows that an authorised request reached the server.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && shadowOf(home).getLastLoadDataWithBaseURL() != null && server.lastBearer != null && !server.lastBearer.isEmpty());
        View screen = layOutScreen(activity);
        List<TextView> texts = new ArrayList<>();
        collect(screen, texts);
        texts.sort((a, b) -> Integer.compare(top(a), top(b)));
        System.out.println("== Main screen");
        for (TextView text : texts) System.out.println(text.getText());
        System.out.println("== Top words");
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound directly through the adapter, so rows outside the
            // laid-out screen are printed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView word = holder.itemView.findViewById(R.id.tvWord);
            TextView type = holder.itemView.findViewById(R.id.tvType);
            System.out.println(word.getText() + "  (" + type.getText() + ")");
        }
        System.out.println("== Word of the day");
        // The first regex keeps only the inner HTML of the first wrap div (its tag has two spaces
        // before class); the second regex turns every remaining tag into a space.
        System.out.println(shadowOf(home).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*<div  class=\"wrap\">(.*?)</div>.*", "$1").replaceAll("<[^>]+>", " ").trim());
        // Native drawing may fail; any Throwable is only printed, so the text output above still
        // stands.
        try {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Screenshot: target/main-screen.png");
        } catch (Throwable e) {
            System.out.println("== No screenshot: " + e);
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Orders by y first and x second: a view at (30, 200) gets 2000030 and sorts after any
        // view with a smaller y. The factor of 10000 keeps x from overtaking y while x stays below
        // 10000.
        return at[1] * 10000 + at[0];
    }

    private static void collect(View view, List<TextView> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add((TextView) view);
        // RecyclerView children are skipped because the list rows are printed separately below.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
