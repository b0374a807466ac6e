/*
 * Serves a search screen over Collocation2 phrases through one BritishThesaurusRepository.
 * searchWords forwards keyword, type and pos together with the callback. The caller must then hand
 * the returned list to showWords for it to reach the view. addHistory records an opened id in the
 * same repository.
 */
package thesaurus.collocations.english.appfree.presenter;

import android.content.Context;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data.BritishThesaurusRepository;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Collocation2;
import thesaurus.collocations.english.appfree.view.main.OnPhrasesLoadedListener;

public class MainCollocationPresenter {
    private BritishThesaurusRepository searchHistoryStore;
    private OnPhrasesLoadedListener view;
    private Context context;

    public MainCollocationPresenter(OnPhrasesLoadedListener view, Context context) {
        this.view = view;
        this.context = context;
        this.searchHistoryStore = new BritishThesaurusRepository(context);
    }

    /**
     * There is no callback, so the caller gets no result from the history write.
     */
    public  void  addHistory(int id){
        searchHistoryStore.addRecentThesaurus(id);
    }
    /**
     * The result list arrives only through the callback; nothing is pushed to the view here.
     */
    public void searchWords(String keyword, String type, String pos, ResultCallback<ArrayList<Collocation2>> callback) {
        searchHistoryStore.searchThesaurus(keyword,type,pos,callback);
    }
    public void showWords(ArrayList<Collocation2> data){
        view.onPhrasesLoaded(data);
    }
}
