/*
 * Serializable record tying a label, note, content and weight to a Collocation2 entry, set only
 * through the constructor; label and content are the only values exposed outside the package.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class CollocationEntry implements Serializable {
    int id;
    Collocation2 entry;
    String word;
    String label;
    String note;
    String content;
    int weight;

    public CollocationEntry() {

    }

    public CollocationEntry(int id, Collocation2 entry, String word, String label, String note, String content, int weight) {
        this.id = id;
        this.entry = entry;
        this.word = word;
        this.label = label;
        this.note = note;
        this.content = content;
        this.weight = weight;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }
}
