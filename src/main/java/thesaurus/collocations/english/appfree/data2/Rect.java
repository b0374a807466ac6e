/*
 * Serializable holder of an id and three integer values named openApp, openVideo and
 * openBannerFooter, each with a getter and setter.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Rect implements Serializable {
    int id;
    int openApp;
    int openVideo;
    int openBannerFooter;

    public Rect() {
    }

    /**
     * Four int arguments in a row, so swapped values still compile; keep the order id, openApp,
     * openVideo, openBannerFooter. A no-argument instance starts with every value at 0.
     */
    public Rect(int id, int openApp, int openVideo, int openBannerFooter) {
        this.id = id;
        this.openApp = openApp;
        this.openVideo = openVideo;
        this.openBannerFooter = openBannerFooter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOpenApp() {
        return openApp;
    }

    public void setOpenApp(int openApp) {
        this.openApp = openApp;
    }

    public int getOpenVideo() {
        return openVideo;
    }

    public void setOpenVideo(int openVideo) {
        this.openVideo = openVideo;
    }

    public int getOpenBannerFooter() {
        return openBannerFooter;
    }

    public void setOpenBannerFooter(int openBannerFooter) {
        this.openBannerFooter = openBannerFooter;
    }
}
