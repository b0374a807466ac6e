package thesaurus.collocations.english.appfree.view.main;

/**
 * Callback that receives the picked color as a string.
 */
public interface ColorPickListener {
    void onColorPicked(String color);
}
