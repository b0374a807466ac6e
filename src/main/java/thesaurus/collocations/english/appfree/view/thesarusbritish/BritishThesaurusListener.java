/*
 * Callbacks that receive a loaded list of CollocationEntry items and switch the loading state on
 * or off.
 */
package thesaurus.collocations.english.appfree.view.thesarusbritish;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data2.CollocationEntry;

public interface BritishThesaurusListener {
    void onWordsLoaded(ArrayList<CollocationEntry> words);
    void setLoading(boolean isLoading);
}
