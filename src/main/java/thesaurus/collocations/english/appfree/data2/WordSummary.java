/*
 * Serializable summary of one named item with an icon, a level and several integer counts, filled
 * by the full constructor. Afterwards id, name and icon can still be changed, and three of the
 * counts have getters.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class WordSummary implements Serializable {
    int id;
    String name;
    String icon;
    int count;
    int collocationCount;
    int level;
    int thesaurusCount;
    int thesaurusBCount;

    public WordSummary() {
    }

    /**
     * Five int arguments follow the name and icon, so swapped counts still compile; keep the order
     * count, collocationCount, level, thesaurusCount, thesaurusBCount.
     */
    public WordSummary(int id, String name, String icon, int count, int collocationCount, int level, int thesaurusCount, int thesaurusBCount) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.count = count;
        this.collocationCount = collocationCount;
        this.level = level;
        this.thesaurusCount = thesaurusCount;
        this.thesaurusBCount = thesaurusBCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public int getCollocationCount() {
        return collocationCount;
    }

    public int getThesaurusCount() {
        return thesaurusCount;
    }

    public int getThesaurusBCount() {

        return thesaurusBCount;
    }
}
