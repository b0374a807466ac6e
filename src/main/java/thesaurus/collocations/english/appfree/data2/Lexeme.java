/*
 * Serializable record with a name, path, duration text, integer status and creation text; duration
 * and created are set only by the full constructor, while id, name, path and status also have
 * setters.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Lexeme implements Serializable {
    int id;
    String name;
    String path;
    String duration;
    int status;
    String created;

    public Lexeme() {

    }

    /**
     * Arguments map to fields in declaration order; the no-argument constructor leaves the strings
     * null and the ints at 0.
     */
    public Lexeme(int id, String name, String path, String duration, int status, String created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.status = status;
        this.created = created;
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

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated() {
        return created;
    }
}
