package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class CollocationEntry implements Serializable {
    int id;
    Collocation2 collocation;
    String word;
    String text;
    String note;
    String translation;
    int weight;

    public CollocationEntry() {

    }

    public CollocationEntry(int id, Collocation2 collocation, String word, String text, String note, String translation, int weight) {
        this.id = id;
        this.collocation = collocation;
        this.word = word;
        this.text = text;
        this.note = note;
        this.translation = translation;
        this.weight = weight;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }
}
