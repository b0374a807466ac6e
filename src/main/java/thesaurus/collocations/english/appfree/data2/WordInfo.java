/*
 * Serializable record of a name, package name, image string and rate, fixed at construction; only
 * the three strings can be read outside this package.
 */
package thesaurus.collocations.english.appfree.data2;

import java.io.Serializable;

public class WordInfo implements Serializable {
    int id;
    String name;
    String packageName;
    String image;
    int rate;

    public WordInfo() {
    }

    public WordInfo(int id, String name, String packageName, String image, int rate) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.image = image;
        this.rate = rate;
    }


    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImage() {
        return image;
    }

}
