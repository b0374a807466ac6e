/*
 * Runs a single thesaurus entry screen: ThesaurusDetailStore fills in a Book's details, and
 * ThesaurusLikeStore reads and sets its favourite flag. Each store answers through the caller's
 * callback. The caller then pushes a loaded Book to the view with showWord, and a loading state
 * with updateFlag.
 */
package thesaurus.collocations.english.appfree.presenter;

import android.content.Context;

import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.data.ThesaurusDetailStore;
import thesaurus.collocations.english.appfree.data.ThesaurusLikeStore;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.view.thesaurus.ThesaurusListener;

public class ThesaurusPresenter {
    private ThesaurusDetailStore detailStore;
    private ThesaurusLikeStore thesaurusStore;
    private ThesaurusListener view;
    private Context context;

    public ThesaurusPresenter(ThesaurusListener view, Context context) {
        this.view = view;
        this.context = context;
        this.detailStore = new ThesaurusDetailStore(context);
        this.thesaurusStore = new ThesaurusLikeStore(context);
    }

    /**
     * The id and flag go to checkFavouriteState unchanged, and the Boolean result comes back
     * through the callback.
     */
    public  void saveFlag(int Id, int flag, ResultCallback<Boolean> callback){
        thesaurusStore.checkFavouriteState(Id, flag, callback);
    }
    public void loadFlag(int Id, ResultCallback<Boolean> callback) {
        thesaurusStore.isFavourite(Id, callback);
    }
    public void updateFlag(Boolean flag){
        view.setLoading(flag);
    }
    public void showWord(Book book){
        view.onEntryLoaded(book);
    }
    public void loadWord(Book book,ResultCallback<Book> callback) {
        detailStore.loadDetail(book,callback);
    }
}
