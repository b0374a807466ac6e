/*
 * Holds one public, non-final static string that any code can reassign.
 */
package thesaurus.collocations.english.appfree.utils;

public class ApiKeys {
    public static String key = "YOUR_API_KEY";
}
