/*
 * Serializable value holder for one word record: ten fields, set either through the full
 * constructor or one at a time, and package-private so other classes in this package can read them
 * directly.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Book implements Serializable {
    int id;
    String word;
    String code;
    String summary;
    String type;
    String phonetic;
    String audio;
    String genre;
    String content;
    int pages;

    /**
     * Leaves every string null and both ints at 0 until setters fill them.
     */
    public Book() {
    }

    /**
     * Arguments map to fields in declaration order; code, summary, genre and pages can be read
     * outside the constructor only through the fields, from inside this package.
     */
    public Book(int id, String word, String code, String summary, String type, String phonetic, String audio, String genre, String content, int pages) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.summary = summary;
        this.type = type;
        this.phonetic = phonetic;
        this.audio = audio;
        this.genre = genre;
        this.content = content;
        this.pages = pages;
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

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
