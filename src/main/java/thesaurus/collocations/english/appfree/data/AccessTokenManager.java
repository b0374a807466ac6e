/*
 * Posts one request for an access token through the app-wide Volley queue. On success it saves the
 * raw response body in AppPreferences and then passes the same body to the caller. A failure
 * passes only the error message and saves nothing.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import thesaurus.collocations.english.appfree.utils.App;
import thesaurus.collocations.english.appfree.utils.AppPreferences;

/**
 * Asks the backend for an access token and stores its JSON answer, whose "access_token" goes out
 * as the Bearer header of later backend requests.
 */
public class AccessTokenManager {
    private Context context;

    public AccessTokenManager(Context context) {
        this.context = context;
    }

    public void fetchAccessToken(final ResultCallback callback) {
        String url = "https://v2.backend.example/api/access-token";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is stored before the callback runs, so a caller that reads
                // AppPreferences inside onSuccess already sees the new value.
                AppPreferences.setAccessToken(context, response);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can return null, and String.valueOf turns that into the text "null",
                // so onFailure always receives a string.
                callback.onFailure(String.valueOf(error.getMessage()));
            }
        });
        App.getInstance().addToRequestQueue(request);
    }
}
