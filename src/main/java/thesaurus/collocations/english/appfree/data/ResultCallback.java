/*
 * Success and failure both carry a value of type T.
 */
package thesaurus.collocations.english.appfree.data;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(T data);
}
