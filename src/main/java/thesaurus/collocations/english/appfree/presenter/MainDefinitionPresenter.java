/*
 * Fetches a version string for the given package version through RemoteContentService and leaves
 * the answer in the caller's callback. The caller then passes that answer to showVersion.
 */
package thesaurus.collocations.english.appfree.presenter;

import android.content.Context;

import thesaurus.collocations.english.appfree.data.RemoteContentService;
import thesaurus.collocations.english.appfree.data.ResultCallback;
import thesaurus.collocations.english.appfree.view.main.ColorPickListener;

/**
 * The version check's answer is shown through the view's onVersionLoaded method.
 */
public class MainDefinitionPresenter {
    private RemoteContentService versionStore;
    private ColorPickListener view;
    private Context context;

    public MainDefinitionPresenter(ColorPickListener view, Context context) {
        this.view = view;
        this.context = context;
        this.versionStore = new RemoteContentService(context);
    }
    public void showVersion(String response){
        view.onVersionLoaded(response);
    }
    /**
     * The version string is passed on as given; nothing here compares or parses it.
     */
    public void loadVersion(String packageVersion,ResultCallback<String> callback) {
        versionStore.fetchVersion(packageVersion,callback);
    }
}
