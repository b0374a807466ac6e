package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Book implements Serializable {
    int id;
    String title;
    String author;
    String summary;
    String publisher;
    String date;
    String language;
    String genre;
    String format;
    int pages;

    public Book() {
    }

    public Book(int id, String title, String author, String summary, String publisher, String date, String language, String genre, String format, int pages) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.summary = summary;
        this.publisher = publisher;
        this.date = date;
        this.language = language;
        this.genre = genre;
        this.format = format;
        this.pages = pages;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
