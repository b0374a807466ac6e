package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

/**
 * One collocations entry: the columns of the collocations table. bre and ame hold the British and
 * American audio file names; context holds the entry's page.
 */
public class Collocation implements Serializable {
    int id;
    String word;
    String code;
    String type;
    String bre;
    String ame;
    String context;
    int status;

    public Collocation(int id, String word, String code, String type, String bre, String ame, String context, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.bre = bre;
        this.ame = ame;
        this.context = context;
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
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
