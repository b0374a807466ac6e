package thesaurus.collocations.english.appfree.data2;

public class EntryBundle {
    int id;
    WordSummary summary;
    Book detail;
    Collocation usage;
    Collocation2 collocation;
    String title;
    int count;

    public EntryBundle() {
    }

    public EntryBundle(int id, WordSummary summary, Book detail, Collocation usage, Collocation2 collocation, String title, int count) {
        this.id = id;
        this.summary = summary;
        this.detail = detail;
        this.usage = usage;
        this.collocation = collocation;
        this.title = title;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public WordSummary getSummary() {
        return summary;
    }

    public Book getDetail() {
        return detail;
    }

    public Collocation getUsage() {
        return usage;
    }

    public Collocation2 getCollocation() {
        return collocation;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
