/*
 * Fetches a list of other apps from the backend's moreapp endpoint with Volley and turns each JSON
 * item into a WordInfo. The request goes on App's shared request queue with a bearer token from
 * AppPreferences. The result is reported through a ResultCallback once Volley responds.
 */
package thesaurus.collocations.english.appfree.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thesaurus.collocations.english.appfree.data2.WordInfo;
import thesaurus.collocations.english.appfree.utils.App;
import thesaurus.collocations.english.appfree.utils.AppPreferences;

public class MoreAppsApi {
    /**
     * Items are added only when "success" parses as true; Boolean.parseBoolean accepts "true" in
     * any case and treats every other value as false. id and rate arrive as strings and are parsed
     * to int. A JSONException stops the loop but onSuccess still gets the items gathered so far,
     * possibly none.
     */
    public static void fetchMoreApps(final Context context, String type, final ResultCallback<ArrayList<WordInfo>> callback) {
        final ArrayList<WordInfo> wordInfos = new ArrayList<WordInfo>();
        String url = "https://v2.backend.example/api/moreapp/list?type=" + type;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = Boolean.parseBoolean(jsonObject.getString("success"));

                    if (status) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            int id = Integer.parseInt(obj.getString("id"));
                            String name = obj.getString("name");
                            String pack = obj.getString("pack");
                            String img = obj.getString("img");
                            int rate = Integer.parseInt(obj.getString("rate"));
                            WordInfo info = new WordInfo(id, name, pack, img, rate);
                            wordInfos.add(info);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onSuccess(wordInfos);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or an error status hands on the empty list.
                callback.onFailure(wordInfos);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + AppPreferences.getAccessTokenFromJson(context));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
