/*
 * Callback that hands a loaded list of Collocation results to its receiver.
 */
package thesaurus.collocations.english.appfree.view.main;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data2.Collocation;

public interface OnItemsLoadedListener {
    void onItemsLoaded(ArrayList<Collocation> result);
}
