package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Progress implements Serializable {
    int chapter;
    int page;
    int offset;

    public Progress() {
    }

    public Progress(int chapter, int page, int offset) {
        this.chapter = chapter;
        this.page = page;
        this.offset = offset;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
