/*
 * Both methods ignore the key and return the text argument itself, so a null argument stays null.
 */
package thesaurus.collocations.english.appfree.utils;

/**
 * Stand-in for the app's own cipher: it returns the text unchanged and decodes nothing. The
 * bundled sample data is stored plain.
 */
public class Cipher {
    public static String encrypt(String text, String key) {
        return text;
    }

    public static String decrypt(String text, String key) {
        return text;
    }
}
