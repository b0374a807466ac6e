/*
 * Contract for a screen that can toggle a loading state and display one Collocation.
 */
package thesaurus.collocations.english.appfree.view.collocations;

import thesaurus.collocations.english.appfree.data2.Collocation;

public interface CollocationsView {
    void showLoading(boolean status);
    void showCollocation(Collocation data);
}
