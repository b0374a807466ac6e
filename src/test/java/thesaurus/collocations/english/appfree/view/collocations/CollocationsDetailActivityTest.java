/*
 * Checks the collocation detail screen through the shared DetailTestBase checks, each test opening
 * the screen on a fresh two-entry list under the COLLOCATIONS extra. Paging, favourites, copying,
 * zoom, audio streaming and downloads, voice records, vocabulary groups and the picture and store
 * links each get their own test. The page texts, file names and table names passed in are what
 * those checks expect for the entries make and make up.
 */
package thesaurus.collocations.english.appfree.view.collocations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.DetailTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data2.Collocation;

public class CollocationsDetailActivityTest extends DetailTestBase {
    /**
     * Two entries give the previous and next buttons a second page to move between, starting on
     * make.
     */
    private CollocationsDetailActivity start() throws Exception {
        ArrayList<Collocation> list = new ArrayList<>();
        list.add(new Collocation(1, "make", "make", "verb", "make.mp3", "make.mp3", "", 0));
        list.add(new Collocation(2, "make up", "make-up", "phrasal verb", "make-up.mp3", "make-up.mp3", "", 0));
        return open(CollocationsDetailActivity.class, "COLLOCATIONS", list);
    }

    @Test
    public void showsTheEntrysPageAndMovesThroughTheList() throws Exception {
        checkPrevNext(start(), "make a decision", "make up a story");
    }

    @Test
    public void likeAddsAndRemovesTheFavourite() throws Exception {
        checkLike(start(), "favourite_collocations");
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() throws Exception {
        checkCopy(start(), "make");
    }

    @Test
    public void textSizeSetsTheZoom() throws Exception {
        checkTextSize(start());
    }

    @Test
    public void pronunciationStreamsThenPlaysTheDownloadedFile() throws Exception {
        // The streamed address ends in the entry's own file name, and the downloaded copy is
        // stored under that name with a bre- prefix.
        checkPronunciation(start(), R.id.rlSpeaker,
                "http://v2.audio-files.example/resources/longman/english/collocations//bre/make.mp3", "bre-make.mp3");
    }

    @Test
    public void audioDownloadsAndDeletes() throws Exception {
        checkDownloadAndDelete(start(), "bre-make.mp3", "ame-make.mp3");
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
        ArrayList<Collocation> list = new ArrayList<>();
        // Only the audio names differ from those in start, so the expected failure comes from the
        // requested file alone.
        list.add(new Collocation(1, "make", "make", "verb", "nowhere.mp3", "nowhere.mp3", "", 0));
        checkDownloadFailure(open(CollocationsDetailActivity.class, "COLLOCATIONS", list));
    }

    @Test
    public void addsTheEntryToANewVocabularyGroup() throws Exception {
        checkAddToVocabulary(start(), "collocation", 2);
    }

    @Test
    public void pictureAndStoreLinks() throws Exception {
        CollocationsDetailActivity activity = start();
        checkPicture(activity, "make");
        WebView page = activity.findViewById(R.id.webview);
        // An info link is not loaded into the page; the page client hands it off, and the next
        // started activity must be a store page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///info/make");
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("https://play.google.com/store/apps/details"));
    }
}
