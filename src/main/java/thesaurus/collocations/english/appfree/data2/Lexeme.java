package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Lexeme implements Serializable {
    int id;
    String name;
    String type;
    String code;
    int count;
    String note;

    public Lexeme() {

    }

    public Lexeme(int id, String name, String type, String code, int count, String note) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.code = code;
        this.count = count;
        this.note = note;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }
}
