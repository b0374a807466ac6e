/*
 * Saves and reads app settings in Android SharedPreferences. Each setting gets its own private
 * preferences file holding one key, so a getter must use the same file name and key as its setter.
 * For example, "TYPE"/"status" and "TYPE_SEARCH"/"type" are separate settings. Every setter writes
 * with commit(), which saves synchronously on the calling thread. Getters return a fixed default
 * when the key has never been written. getAccessTokenFromJson builds on getAccessToken: it treats
 * the stored string as a JSON object and pulls one field out of it.
 */
package thesaurus.collocations.english.appfree.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    /**
     * Returns the raw stored string, or "" if setAccessToken was never called;
     * getAccessTokenFromJson parses this value rather than using it directly.
     */
    public static String getAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
        String data = prefs.getString("data", "");
        return data;
    }

    public static void setContentSize(Context context, int value) {
        SharedPreferences prefs = context.getSharedPreferences("CONTENT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("size", value);
        // commit() blocks until the write is persisted and returns a success flag that is ignored
        // here; apply() would write asynchronously instead.
        editor.commit();
    }

    public static int getContentSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CONTENT", Context.MODE_PRIVATE);
        // Falls back to 100 when no size has been saved.
        int data = prefs.getInt("size", 100);
        return data;
    }

    /**
     * The value is expected to be a JSON object text with an "access_token" field, because
     * getAccessTokenFromJson parses it that way.
     */
    public static void setAccessToken(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("ACCESS_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("data", value);
        editor.commit();
    }

    public static void setDbStatus(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("status", status);
        editor.commit();
    }

    /**
     * Parses the stored text and returns its "access_token" field. If nothing is stored, new
     * JSONObject("") throws JSONException and the result is "". A missing field also throws and
     * gives "". For example, a stored {"access_token":"abc"} returns "abc".
     */
    public static String getAccessTokenFromJson(Context context) {
        String access_token;
        try {
            String jsonString = getAccessToken(context);
            JSONObject obj = new JSONObject(jsonString);
            access_token = obj.getString("access_token");
        } catch (JSONException e) {
            access_token = "";
            e.printStackTrace();
        }
        return access_token;
    }

    public static boolean getDbStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        // Unset status reads as false.
        return prefs.getBoolean("status", false);
    }

    public static void setTypeStatus(Context context, String status) {
        SharedPreferences prefs = context.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("status", status);
        editor.commit();
    }

    public static String getTypeStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
        // Returns "start" until setTypeStatus stores something else; stored in "TYPE", which is
        // separate from the search type in "TYPE_SEARCH".
        return prefs.getString("status", "start");
    }

    public static void setHomeType(Context context, String type) {
        SharedPreferences prefs = context.getSharedPreferences("HOME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("type", type);
        editor.commit();
    }

    public static String getHomeType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("HOME", Context.MODE_PRIVATE);
        // Defaults to "topword" when no home type has been saved.
        return prefs.getString("type", "topword");
    }

    public static void setThemeColor(Context context, String type) {
        SharedPreferences prefs = context.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("color", type);
        editor.commit();
    }

    public static String getThemeColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("THEME", Context.MODE_PRIVATE);
        // Callers pass this value to Color.parseColor, so any stored value must be a colour string
        // it accepts, such as "#RRGGBB". The default is a fixed dark-blue hex.
        return prefs.getString("color", "#025197");
    }

    public static void setTabType(Context context, boolean type) {
        SharedPreferences prefs = context.getSharedPreferences("TAB", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("type", type);
        editor.commit();
    }

    public static boolean getTabType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TAB", Context.MODE_PRIVATE);
        // Unset tab type reads as true.
        return prefs.getBoolean("type", true);
    }

    public static void setSearchType(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("TYPE_SEARCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("type", value);
        editor.commit();
    }

    public static String getSearchType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TYPE_SEARCH", Context.MODE_PRIVATE);
        // Defaults to "collocations" when no search type has been saved.
        return prefs.getString("type", "collocations");
    }

    public static void setNotificationsSwitch(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("switch", status);
        editor.commit();
    }

    public static boolean getNotificationsSwitch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
        // Notifications count as on (true) until explicitly switched off.
        return prefs.getBoolean("switch", true);
    }

    public static void setFirstLoadPackageName(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("FIRST_LOAD", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("package_name", packageName);
        editor.commit();
    }

    public static String getFirstLoadPackageName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("FIRST_LOAD", Context.MODE_PRIVATE);
        // Returns "" when unset; RedirectStoreActivity appends this value to a store page address.
        return prefs.getString("package_name", "");
    }

}
