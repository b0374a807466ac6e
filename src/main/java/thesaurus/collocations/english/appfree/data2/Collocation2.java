package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Collocation2 implements Serializable {
    int id;
    String headword;
    String partOfSpeech;
    String definition;
    String example;
    String translation;
    int rank;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHeadword(String headword) {
        this.headword = headword;
    }

    public String getHeadword() {
        return headword;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
