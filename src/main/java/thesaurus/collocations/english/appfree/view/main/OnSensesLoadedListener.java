/*
 * Callback through which a loaded list of Book results is delivered.
 */
package thesaurus.collocations.english.appfree.view.main;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data2.Book;

public interface OnSensesLoadedListener {
    void onSensesLoaded(ArrayList<Book> result);
}
