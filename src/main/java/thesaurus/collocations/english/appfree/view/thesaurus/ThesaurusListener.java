/*
 * Callbacks that receive a single loaded Book and switch the loading state on or off.
 */
package thesaurus.collocations.english.appfree.view.thesaurus;

import thesaurus.collocations.english.appfree.data2.Book;

public interface ThesaurusListener {
    void onEntryLoaded(Book book);
    void setLoading(boolean isLoading);

}
