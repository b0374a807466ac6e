/*
 * Mediates between a collocations screen and two data classes: a CollocationLoader that fills in a
 * collocation's context, and a CollocationRepository that reads and writes its favourite flag.
 * Each load or flag call passes its arguments and callback on unchanged, so the caller gets the
 * result first. For the view to change, the caller must pass a loaded collocation to
 * showCollocation and a loading state to updateFlag.
 */
package thesaurus.collocations.english.appfree.presenter;

import android.content.Context;

import thesaurus.collocations.english.appfree.data.CollocationLoader;
import thesaurus.collocations.english.appfree.data.CollocationRepository;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data2.Collocation;
import thesaurus.collocations.english.appfree.view.collocations.CollocationsView;

public class CollocationsPresenter {
    private CollocationsView view;
    private Context context;
    private CollocationRepository wordStore;
    private CollocationLoader collocationStore;
    public CollocationsPresenter(CollocationsView view, Context context) {
        this.view = view;
        this.context = context;
        this.collocationStore = new CollocationLoader(context);
        this.wordStore = new CollocationRepository(context);
    }
    public  void saveFlag(int Id, int flag, ResultCallback<Boolean> callback){
        wordStore.checkCollocationStatus(Id, flag, callback);
    }
    public void loadFlag(int Id, ResultCallback<Boolean> callback) {
        wordStore.isFavourite(Id, callback);
    }
    public void updateFlag(Boolean flag){
        view.showLoading(flag);
    }
    public void showCollocation(Collocation collocation){
        view.showCollocation(collocation);
    }
    /**
     * The view is not touched here; only the callback receives the loaded Collocation.
     */
    public void loadCollocation(Collocation collocation, ResultCallback<Collocation> callback) {
        collocationStore.loadCollocationContext(collocation,callback);
    }
}
