/*
 * Serializable holder of three integers, id, video and post, each with a getter and setter; the
 * no-argument constructor leaves all three at 0.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class Progress implements Serializable {
    int id;
    int video;
    int post;

    public Progress() {
    }

    public Progress(int id, int video, int post) {
        this.id = id;
        this.video = video;
        this.post = post;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }
}
