/*
 * Backs a collocation search screen with one CollocationRepository. searchCollocations forwards
 * the keyword, type and pos values and the caller's callback. The list that comes back must be
 * passed to showCollocations before the view's onItemsLoaded sees it. addHistory writes an opened
 * id to the same repository.
 */
package thesaurus.collocations.english.appfree.presenter;

import android.content.Context;

import java.util.ArrayList;

import thesaurus.collocations.english.appfree.data.CollocationRepository;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.view.main.OnItemsLoadedListener;

public class MainPresenter {
    private CollocationRepository wordStore;
    private OnItemsLoadedListener view;
    private Context context;
    /**
     * The repository is created per presenter from the passed context.
     */
    public MainPresenter(OnItemsLoadedListener view, Context context) {
        this.view = view;
        this.context = context;
        this.wordStore = new CollocationRepository(context);
    }
    /**
     * Fire-and-forget: there is no callback, so the caller never learns whether the history entry
     * was written.
     */
    public  void  addHistory(int id){
        wordStore.addRecentCollocation(id);
    }
    public void searchCollocations(String keyword,String type,String pos,ResultCallback<ArrayList<Collocation>> callback) {
        wordStore.searchCollocations(keyword,type,pos,callback);
    }
    public void showCollocations(ArrayList<Collocation> data){
        view.onItemsLoaded(data);
    }
}
