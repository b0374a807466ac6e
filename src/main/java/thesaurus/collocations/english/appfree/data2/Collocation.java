/*
 * Holds one collocations entry as a Serializable value, so it can be put into a Bundle or Intent.
 * The constructor sets every field once, and only content can be replaced later. code and status
 * have no getter here, and the two audio getters return bre and ame.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

/**
 * One collocations entry: the columns of the collocations table. bre and ame hold the British and
 * American audio file names; content holds the entry's page (the context column).
 */
public class Collocation implements Serializable {
    int id;
    String word;
    String code;
    String type;
    String bre;
    String ame;
    String content;
    int status;

    public Collocation(int id, String word, String code, String type, String bre, String ame, String content, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.bre = bre;
        this.ame = ame;
        this.content = content;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getType() {
        return type;
    }

    public String getBreAudio() {
        return bre;
    }

    public String getAmeAudio() {
        return ame;
    }

    public String getContent() {
        return content;
    }

    /**
     * Lets content be set after construction; VocabularyDao builds these entries with content
     * empty.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
