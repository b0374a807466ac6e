/*
 * Connects a British-thesaurus screen to two data classes: a word loader that fetches a
 * collocation's entries, and a repository that reads and writes favourite flags. The loading and
 * flag methods only forward their arguments to the data layer, and the results go to the caller's
 * ResultCallback. Nothing reaches the view until the caller passes those results back through
 * showEntries, or a loading state through updateFlag.
 */
package thesaurus.collocations.english.appfree.presenter;

import android.content.Context;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data.BritishThesaurusRepository;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.ThesaurusWordLoader;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.data2.CollocationEntry;
import thesaurus.collocations.english.appfree.view.thesarusbritish.BritishThesaurusListener;

public class BritishPresenter {
    private ThesaurusWordLoader britishStore;
    private BritishThesaurusRepository searchHistoryStore;
    private BritishThesaurusListener view;
    private Context context;
    /**
     * Both data objects are built here from the given context, so each presenter instance has its
     * own pair.
     */
    public BritishPresenter(BritishThesaurusListener view, Context context) {
        this.view = view;
        this.context = context;
        this.britishStore = new ThesaurusWordLoader(context);
        this.searchHistoryStore = new BritishThesaurusRepository(context);
    }
    public  void saveFlag(int Id, int flag, ResultCallback<Boolean> callback){
        searchHistoryStore.checkFavouriteState(Id, flag, callback);
    }
    public void loadFlag(int Id, ResultCallback<Boolean> callback) {
        searchHistoryStore.isFavourite(Id, callback);
    }
    public void updateFlag(Boolean flag){
        view.setLoading(flag);
    }
    public void showEntries(ArrayList<CollocationEntry> entries) {
        view.onWordsLoaded(entries);
    }
    /**
     * The results go to the callback, not to the view; pass them to showEntries to display them.
     */
    public void loadEntries(Collocation2 collocation,ResultCallback<ArrayList<CollocationEntry>> callback) {
        britishStore.loadThesaurusWords(collocation,callback);
    }
}
