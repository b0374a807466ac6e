/*
 * Receives a download's start, its progress, the finished file or the error text, each tagged with
 * a class id and a download id.
 */
package thesaurus.collocations.english.appfree.utils;

import java.io.File;

public interface DownloadCallback {
    void onDownloadStart(int classId,int id);
    void onProgress(int classId,int id, int progress);
    void onComplete(int classId,int id,File file);
    void onError(int classId,int id,String error);
}
