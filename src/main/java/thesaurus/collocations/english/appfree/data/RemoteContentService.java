/*
 * Groups the app's calls to the dictionary backend with a few local database tasks. The network
 * methods build Volley StringRequests with a bearer token from AppPreferences and queue them on
 * App's shared queue. They answer through a ResultCallback once Volley responds, while the
 * database methods run on the calling thread. findCollocationByCode looks a word up by its
 * encrypted code and decrypts the fields it returns.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import thesaurus.collocations.english.appfree.R;
import thesaurus.collocations.english.appfree.database.DatabaseHelper;
import thesaurus.collocations.english.appfree.data2.Book;
import thesaurus.collocations.english.appfree.utils.App;
import thesaurus.collocations.english.appfree.utils.AppPreferences;
import thesaurus.collocations.english.appfree.utils.Cipher;
import thesaurus.collocations.english.appfree.utils.NetworkUtils;

public class RemoteContentService {
    private Context context;

    public RemoteContentService(Context context) {
        this.context = context;
    }

    /**
     * Calls clearRecentThesaurus, clearRecentCollocations and clearRecentThesaurusB in that order.
     * No favourite table is touched.
     */
    public void initDictionaryTables() {
        DatabaseHelper db = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }
        });

        db.clearRecentThesaurus();
        db.clearRecentCollocations();
        db.clearRecentThesaurusB();
    }

    /**
     * GETs the version endpoint with the app version as a query parameter and passes the raw
     * response body to onSuccess without parsing it. The error listener is empty, so a failed
     * request calls neither callback method.
     */
    public void fetchVersion(String packageVersion, final ResultCallback<String> callback) {
        String url = "https://v2.backend.example/api/dictionaries/thesaurus-collocations/version?os_version=android&app_version=" + packageVersion;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromJson(context));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Counterpart of initDictionaryTables for favourites: it calls clearFavouriteThesaurus,
     * clearFavouriteCollocation and clearFavouriteThesaurusB.
     */
    public void refreshDictionaryTables() {
        DatabaseHelper db = DatabaseHelper.getInstance(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }
        });

        db.clearFavouriteThesaurus();
        db.clearFavouriteCollocation();
        db.clearFavouriteThesaurusB();
    }

    /**
     * With a network available, this POSTs the form field "created". On success the callback gets
     * data.content. A "success" other than "true", or malformed JSON, yields "". Offline, no
     * request is made, and onFailure gets an HTML notice; a failed request gets one too.
     */
    public void fetchHomeContent(String createdAt, final ResultCallback<String> callback) {
        String url = "https://v2.backend.example/api/dictionaries/thesaurus-collocations/home";
        if (NetworkUtils.isNetworkAvailable(context)) {
            // getParams reads this copy when Volley builds the form body.
            final String requestCreatedAt = createdAt;

            StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    String content = "";
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        boolean success = Boolean.parseBoolean(jsonObj.getString("success"));
                        if (success) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            content = data.getString("content");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callback.onSuccess(content);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailure("<p class=\"network\">Word of the day not load content</p>");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    // This Content-Type matches the form encoding Volley uses for the map returned
                    // by getParams.
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromJson(context));
                    return params;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("created", requestCreatedAt);
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            // The offline notice wraps the localized no_network string in the same HTML paragraph
            // style as the request-error notice.
            String relativeDate = "<p class=\"network\">Word of the day not load content because  </br>" + context.getResources().getString(R.string.no_network) + "</p>";
            callback.onFailure(relativeDate);
        }
    }

    /**
     * The thesaurus table holds codes in encrypted form, as the decryption below shows, so the
     * lookup compares against Cipher.encrypt of the input, trimmed. If encryption throws, the
     * plain code is queried instead.
     */
    public void findCollocationByCode(String code, ResultCallback<Book> callback) {

        try {
            code = Cipher.encrypt(code, "CIPHER_KEY_PLACEHOLDER");
            code = code.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds its own DatabaseHelper rather than using getInstance, and closes the database at
        // the end.
        DatabaseHelper sqLiteOpenHelper = new DatabaseHelper(context, new DatabaseHelper.ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFinish() {

            }
        });
        SQLiteDatabase database = sqLiteOpenHelper.getWritableDatabase();

        String query = "SELECT id,word,code,spelling,ame,type FROM thesaurus WHERE code = ? LIMIT 1";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(code)});

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String word, wordCode, phonetic;
            int id = Integer.parseInt(cursor.getString(0));
            word = cursor.getString(1);
            wordCode = cursor.getString(2);
            // The spelling column becomes the Book's phonetic, and the ame column becomes its
            // audio.
            phonetic = cursor.getString(3);
            String audio = cursor.getString(4);
            String type = cursor.getString(5);

            // Fields are decrypted in order. If one throws, it and the later fields keep their
            // stored values, while earlier ones stay decrypted.
            try {
                wordCode = Cipher.decrypt(wordCode, "CIPHER_KEY_PLACEHOLDER");
                phonetic = Cipher.decrypt(phonetic, "CIPHER_KEY_PLACEHOLDER");
                audio = Cipher.decrypt(audio, "CIPHER_KEY_PLACEHOLDER");
                type = Cipher.decrypt(type, "CIPHER_KEY_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Book book = new Book();
            book.setId(id);
            book.setWord(word);
            book.setCode(wordCode);
            book.setPhonetic(phonetic);
            book.setAudio(audio);
            book.setType(type);

            callback.onSuccess(book);
        } else {
            // A code with no match reports onSuccess(null), not onFailure.
            callback.onSuccess(null);
        }
        cursor.close();
        database.close();
    }
}
