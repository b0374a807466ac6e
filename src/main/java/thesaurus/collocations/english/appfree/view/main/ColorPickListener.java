package thesaurus.collocations.english.appfree.view.main;

/**
 * Callback that receives the version check's answer as a JSON string.
 */
public interface ColorPickListener {
    void onVersionLoaded(String response);
}
