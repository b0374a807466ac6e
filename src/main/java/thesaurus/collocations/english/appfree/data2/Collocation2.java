/*
 * Serializable record of a word with phonetic text, two audio values and a rank; it has only the
 * implicit no-argument constructor, so every field is filled through setters.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Collocation2 implements Serializable {
    int id;
    String word;
    String code;
    String phonetic;
    String bre;
    String ame;
    int rank;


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

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    /**
     * Accessor names differ from the field names: the BreAudio pair reads and writes bre, and the
     * AmeAudio pair reads and writes ame.
     */
    public String getBreAudio() {
        return bre;
    }

    public void setBreAudio(String bre) {
        this.bre = bre;
    }

    public String getAmeAudio() {
        return ame;
    }

    public void setAmeAudio(String ame) {
        this.ame = ame;
    }
}
