/*
 * Robolectric tests for ThesaurusDetailActivity: each builds a list of Book entries, opens the
 * screen through DetailTestBase.open with the key "WORD", and hands the activity to a shared check
 * method of that base class along with the values expected for this screen. Most tests share
 * start(), a two-entry list, while the failure and no-type tests build their own lists. The last
 * test drives the page directly, through the WebView's client and its JavaScript bridge, then
 * checks the info popup and the dictionary button.
 */
package thesaurus.collocations.english.appfree.view.thesaurus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.DetailTestBase;
import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.view.main.DictionaryUsActivity;

public class ThesaurusDetailActivityTest extends DetailTestBase {
    /**
     * Fills every field from the word: code equals word, phonetic is the word between slashes and
     * audio is the word plus .mp3, so book(1, "happy", ...) gives the audio name happy.mp3 that
     * the pronunciation and download tests expect.
     */
    private static Book book(int id, String word, String type) {
        Book book = new Book();
        book.setId(id);
        book.setWord(word);
        book.setCode(word);
        book.setPhonetic("/" + word + "/");
        book.setAudio(word + ".mp3");
        book.setType(type);
        return book;
    }

    /**
     * Two entries, happy then unhappy, so there is a second entry to move to; the copy, picture
     * and audio checks all expect the first one, happy.
     */
    private ThesaurusDetailActivity start() throws Exception {
        ArrayList<Book> list = new ArrayList<>();
        list.add(book(1, "happy", "adjective"));
        list.add(book(2, "unhappy", "adjective"));
        return open(ThesaurusDetailActivity.class, "WORD", list);
    }

    @Test
    public void showsTheEntrysPageAndMovesThroughTheList() throws Exception {
        checkPrevNext(start(), "Synonyms: glad, joyful", "Synonyms: sad, miserable");
    }

    @Test
    public void likeAddsAndRemovesTheFavourite() throws Exception {
        checkLike(start(), "favourite_thesaurus");
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() throws Exception {
        checkCopy(start(), "happy");
    }

    @Test
    public void textSizeSetsTheZoom() throws Exception {
        checkTextSize(start());
    }

    @Test
    public void pronunciationStreamsThenPlaysTheDownloadedFile() throws Exception {
        // Both the expected stream URL and the played file name end in happy.mp3, taken from the
        // audio name book() set.
        checkPronunciation(start(), R.id.rlSpeaker2,
                "http://media.example/resources/longman/thesaurus-of-american-english/mp3/happy.mp3", "happy.mp3");
    }

    @Test
    public void audioDownloadsAndDeletes() throws Exception {
        checkDownloadAndDelete(start(), "happy.mp3");
    }

    @Test
    public void voiceRecordIsSavedWithAName() throws Exception {
        checkVoiceRecord(start());
    }

    @Test
    public void replayTurnsOffAfterTheScreenStopped() throws Exception {
        checkReplayOffAfterTheScreenStopped(start());
    }

    @Test
    public void aRefusedDownloadSaysSo() throws Exception {
        // Builds its own one-entry list, so the audio name here is nowhere.mp3 rather than
        // happy.mp3.
        ArrayList<Book> list = new ArrayList<>();
        list.add(book(3, "nowhere", "adjective"));
        checkDownloadFailure(open(ThesaurusDetailActivity.class, "WORD", list));
    }

    @Test
    public void anEntryWithNoTypeOrAudioShowsWithoutEither() throws Exception {
        // book() always sets audio, so it is cleared after the call; type is null from the start.
        Book book = book(1, "happy", null);
        book.setAudio(null);
        ArrayList<Book> list = new ArrayList<>();
        list.add(book);
        ThesaurusDetailActivity activity = open(ThesaurusDetailActivity.class, "WORD", list);
        // The title must still render from the word alone, while both rlSpeaker2 and rlSa are
        // hidden with GONE, not merely INVISIBLE.
        assertTrue(page(activity).contains("<h1 class=\"pagetitle\">happy</h1>"));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rlSpeaker2).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.rlSa).getVisibility());
    }

    @Test
    public void addsTheEntryToANewVocabularyGroupOnce() throws Exception {
        checkAddToVocabulary(start(), "thesaurus", 1);
    }

    @Test
    public void pictureOpensThePictureScreen() throws Exception {
        checkPicture(start(), "happy");
    }

    @Test
    public void crossReferenceSymbolAndDictionaries() throws Exception {
        ThesaurusDetailActivity activity = start();
        WebView page = activity.findViewById(R.id.webview);
        // Calling the shadow's WebViewClient stands for a tapped link without any user input; the
        // new entry's text is awaited through waitFor rather than asserted at once.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///definition/english/sad");
        waitFor(() -> page(activity).contains("Synonyms: unhappy, gloomy"));

        // The bridge is held only as Object, so GoTo and ShowInfoKyHieu are found by reflection on
        // name and parameter types; renaming either method or changing its parameters fails here
        // at run time, not at compile time.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        bridge.getClass().getMethod("GoTo", String.class).invoke(bridge, "quick");
        waitFor(() -> page(activity).contains("Synonyms: fast, speedy"));
        bridge.getClass().getMethod("ShowInfoKyHieu", String.class, String.class).invoke(bridge, "BrE", "British English");
        // The popup is read as the application's latest PopupWindow, so ShowInfoKyHieu must have
        // opened one; its tvTit shows the first argument and des the second.
        android.view.View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("BrE", ((TextView) popup.findViewById(R.id.tvTit)).getText().toString());
        assertEquals("British English", ((TextView) popup.findViewById(R.id.des)).getText().toString());

        activity.findViewById(R.id.ivDictionaryUs).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call would see a later
        // start, not this one.
        assertEquals(DictionaryUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
