/*
 * Callback through which a loaded list of Collocation2 results is delivered to the caller.
 */
package thesaurus.collocations.english.appfree.view.main;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data2.Collocation2;

public interface OnPhrasesLoadedListener {
    void onPhrasesLoaded(ArrayList<Collocation2> result);
}
