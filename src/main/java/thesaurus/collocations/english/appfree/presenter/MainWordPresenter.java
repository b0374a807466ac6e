/*
 * Drives a thesaurus search screen that lists Book entries, all through one ThesaurusLikeStore.
 * searchWords forwards keyword, type and pos with the callback. The caller then passes the
 * returned list to showWords, which hands it to the view's onSensesLoaded. addHistory stores an
 * opened id as recent.
 */
package thesaurus.collocations.english.appfree.presenter;

import android.content.Context;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.ThesaurusLikeStore;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.view.main.OnSensesLoadedListener;

public class MainWordPresenter {
    private ThesaurusLikeStore thesaurusStore;
    private OnSensesLoadedListener view;
    private Context context;

    public MainWordPresenter(OnSensesLoadedListener view, Context context) {
        this.view = view;
        this.context = context;
        this.thesaurusStore = new ThesaurusLikeStore(context);
    }

    /**
     * There is no callback, so the caller cannot tell whether the history entry was written.
     */
    public  void  addHistory(int id){
        thesaurusStore.addRecentThesaurus(id);
    }
    /**
     * The store's result reaches the view only if the caller forwards it to showWords.
     */
    public void searchWords(String keyword, String type, String pos, ResultCallback<ArrayList<Book>> callback) {
        thesaurusStore.searchThesaurus(keyword,type,pos,callback);
    }
    public void showWords(ArrayList<Book> data){
        view.onSensesLoaded(data);
    }
}
