package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class WordInfo implements Serializable {
    int id;
    String word;
    String definition;
    String example;
    int level;

    public WordInfo() {
    }

    public WordInfo(int id, String word, String definition, String example, int level) {
        this.id = id;
        this.word = word;
        this.definition = definition;
        this.example = example;
        this.level = level;
    }


    public String getWord() {
        return word;
    }

    public String getDefinition() {
        return definition;
    }

    public String getExample() {
        return example;
    }

}
