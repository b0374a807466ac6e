/*
 * Groups one WordSummary, Book, Collocation and Collocation2 with a type string and an int show
 * value, all fixed at construction and exposed only through getters.
 */
package thesaurus.collocations.english.appfree.data2;

/**
 * Unlike the other holders in this package it does not implement Serializable, so it cannot be
 * written with Java object serialization.
 */
public class EntryBundle {
    int id;
    WordSummary group;
    Book thesaurus;
    Collocation collocation;
    Collocation2 thesaurusB;
    String type;
    int show;

    public EntryBundle() {
    }

    public EntryBundle(int id, WordSummary group, Book thesaurus, Collocation collocation, Collocation2 thesaurusB, String type, int show) {
        this.id = id;
        this.group = group;
        this.thesaurus = thesaurus;
        this.collocation = collocation;
        this.thesaurusB = thesaurusB;
        this.type = type;
        this.show = show;
    }

    public int getId() {
        return id;
    }

    public WordSummary getGroup() {
        return group;
    }

    public Book getThesaurus() {
        return thesaurus;
    }

    public Collocation getCollocation() {
        return collocation;
    }

    public Collocation2 getThesaurusB() {
        return thesaurusB;
    }

    public String getType() {
        return type;
    }

    public int getShow() {
        return show;
    }
}
