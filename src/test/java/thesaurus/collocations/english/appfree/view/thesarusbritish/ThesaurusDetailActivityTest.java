/*
 * Runs the shared detail-screen checks from DetailTestBase against the British thesaurus detail
 * screen, fed a two-entry list of Collocation2 through the THESAURUS extra. Per screen only the
 * arguments change: the favourite table, the vocabulary type, the audio names and the speaker
 * view. The senses-menu test is specific to this screen and reads the menu's loaded HTML. It then
 * follows an item link, the way a tap on that link would.
 */
package thesaurus.collocations.english.appfree.view.thesarusbritish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.DetailTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data2.Collocation2;

public class ThesaurusDetailActivityTest extends DetailTestBase {
    /**
     * Audio names and phonetic come from the word, so colour yields colour_bre.mp3 and
     * colour_ame.mp3, the names the pronunciation and download checks pass.
     */
    private static Collocation2 entry(int id, String word) {
        Collocation2 entry = new Collocation2();
        entry.setId(id);
        entry.setWord(word);
        entry.setCode("noun");
        entry.setBreAudio(word + "_bre.mp3");
        entry.setPhonetic("/" + word + "/");
        entry.setAmeAudio(word + "_ame.mp3");
        return entry;
    }

    /**
     * The screen opens on colour, the first entry, so next moves to colourful and previous moves
     * back.
     */
    private ThesaurusDetailActivity start() throws Exception {
        ArrayList<Collocation2> list = new ArrayList<>();
        list.add(entry(1, "colour"));
        list.add(entry(2, "colourful"));
        return open(ThesaurusDetailActivity.class, "THESAURUS", list);
    }

    @Test
    public void showsTheEntrysPageAndMovesThroughTheList() throws Exception {
        checkPrevNext(start(), "The usual meaning of colour.", "The usual meaning of colourful.");
    }

    @Test
    public void likeAddsAndRemovesTheFavourite() throws Exception {
        checkLike(start(), "favourite_thesaurus_b");
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() throws Exception {
        checkCopy(start(), "colour");
    }

    @Test
    public void textSizeSetsTheZoom() throws Exception {
        checkTextSize(start());
    }

    @Test
    public void pronunciationStreamsThenPlaysTheDownloadedFile() throws Exception {
        // Clicking rlSpeaker first streams the remote British file, then plays the downloaded
        // colour_bre.mp3.
        checkPronunciation(start(), R.id.rlSpeaker, "http://media.example/resources/longman/english/mp3/colour_bre.mp3", "colour_bre.mp3");
    }

    @Test
    public void audioDownloadsAndDeletes() throws Exception {
        checkDownloadAndDelete(start(), "colour_bre.mp3", "colour_ame.mp3");
    }

    @Test
    public void voiceRecordIsSavedWithAName() throws Exception {
        checkVoiceRecord(start());
    }

    @Test
    public void aRefusedMicrophoneRecordsNothing() throws Exception {
        checkRefusedMicrophone(start());
    }

    @Test
    public void replayTurnsOffAfterTheScreenStopped() throws Exception {
        checkReplayOffAfterTheScreenStopped(start());
    }

    @Test
    public void aRefusedDownloadSaysSo() throws Exception {
        ArrayList<Collocation2> list = new ArrayList<>();
        // A separate one-entry list, so the failing download belongs to the only entry shown.
        list.add(entry(3, "nowhere"));
        checkDownloadFailure(open(ThesaurusDetailActivity.class, "THESAURUS", list));
    }

    @Test
    public void addsTheEntryToANewVocabularyGroupOnce() throws Exception {
        // The entry is expected under type thesaurus_b, with 1 as the count the shared check
        // asserts.
        checkAddToVocabulary(start(), "thesaurus_b", 1);
    }

    @Test
    public void sensesMenuShowsTheChosenSense() throws Exception {
        ThesaurusDetailActivity activity = start();
        activity.findViewById(R.id.rlMenuLeft).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWrapLeft).getVisibility());
        WebView menu = activity.findViewById(R.id.webviewMenu);
        // The senses menu is loaded as HTML through loadDataWithBaseURL. Its text must list both
        // the main sense and the phrases sense of colour.
        String senses = shadowOf(menu).getLastLoadDataWithBaseURL().data;
        assertTrue(senses.contains("colour (noun): main sense"));
        assertTrue(senses.contains("colour: in phrases"));
        // Handing an item link to the WebViewClient acts like a tap on that link. The detail page
        // loads asynchronously, so the test waits for the phrases text.
        shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "file:///item/1");
        waitFor(() -> page(activity).contains("Common phrases with colour."));
    }
}
