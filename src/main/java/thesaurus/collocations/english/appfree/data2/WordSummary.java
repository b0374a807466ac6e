package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class WordSummary implements Serializable {
    int id;
    String word;
    String note;
    int count;
    int frequency;
    int level;
    int score;
    int rank;

    public WordSummary() {
    }

    public WordSummary(int id, String word, String note, int count, int frequency, int level, int score, int rank) {
        this.id = id;
        this.word = word;
        this.note = note;
        this.count = count;
        this.frequency = frequency;
        this.level = level;
        this.score = score;
        this.rank = rank;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {

        return rank;
    }
}
