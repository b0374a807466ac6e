package thesaurus.collocations.english.appfree.presenter;

import android.content.Context;

import thesaurus.collocations.english.appfree.data.RemoteContentService;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.view.main.ColorPickListener;

/**
 * Fetched content is shown through the view's onColorPicked method.
 */
public class MainDefinitionPresenter {
    private RemoteContentService definitionStore;
    private ColorPickListener view;
    private Context context;

    public MainDefinitionPresenter(ColorPickListener view, Context context) {
        this.view = view;
        this.context = context;
        this.definitionStore = new RemoteContentService(context);
    }
    public void showDefinition(String content){
        view.onColorPicked(content);
    }
    /**
     * Goes through fetchVersion; the result arrives only through the callback.
     */
    public void loadDefinition(String url,ResultCallback<String> callback) {
        definitionStore.fetchVersion(url,callback);
    }
}
