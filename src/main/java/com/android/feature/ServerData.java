/*
 * Fetches remote data in the background and serves it back from local storage. syncData runs one
 * POST and three GETs in turn on a new thread, then stores non-empty results: the POST body in the
 * file "a", the others in preferences "form", "profile" and "profileNew". getData and
 * getListCountry parse file "a", and getCountry parses the saved "current_country" preference;
 * each returns null when nothing usable is stored.
 */
package com.android.feature;

import android.content.Context;
import android.util.Log;

import com.android.model.Category;
import com.android.model.Country;
import com.android.model.ListCategoriesResponse;
import com.android.utils.FileUtils;
import com.google.gson.Gson;
import com.valtavo.vpnlib.Saver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public class ServerData {


    /**
     * Synchronization covers only the throttle check and the thread start; the requests run after
     * this method has returned.
     */
    public static synchronized void syncData(Context context, String device, String get_sv, String getip, String verify, String raw) {
        long timeSync = Saver.readLong(context, "timeSync", 0L);
        // skip if the last sync was less than 30 seconds ago
        if (System.currentTimeMillis() - timeSync < 30000 && timeSync > 0) {
            return;
        }
        // The timestamp is written before any request, so a failed sync still blocks retries for
        // 30 seconds.
        Saver.write(context, "timeSync", System.currentTimeMillis());
        Log.d("ICT", "sync data");
        new Thread(() -> {
            try {
                // All four requests finish before anything is stored, so an IOException from any
                // of them leaves every stored value as it was.
                String get_sv_response = post(device, raw);
                String getip_response = get(get_sv);

                String verify_response = get(getip);
                String check_version_response = get(verify);
                // Null (non-2xx) or empty responses keep the previously stored value.
                if (get_sv_response != null && !get_sv_response.isEmpty()) {
                    FileUtils.save(context, "a", get_sv_response);
                }
                if (getip_response != null && !getip_response.isEmpty()) {
                    Saver.write(context, "form", getip_response);
                }
                if (verify_response != null && !verify_response.isEmpty()) {
                    Saver.write(context, "profile", verify_response);
                }
                if (check_version_response != null && !check_version_response.isEmpty()) {
                    Saver.write(context, "profileNew", check_version_response);
                    Log.d("ICT", "profile New: " + check_version_response);
                }
                Log.d("ICT", "syncData: complete");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();


    }

    /**
     * Fire-and-forget POST on a new thread; only the response body or null is logged, and
     * IOExceptions are printed rather than reported.
     */
    public static synchronized void sendTracking(String urlTracking, String jsonBody) {
        new Thread(() -> {
            try {
                Log.d("ICT", "sendTracking: " + post(urlTracking, jsonBody));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private static String post(String url, String json) throws IOException {
        MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

        // A new client with default timeouts is built per call, unlike get, which sets 30-second
        // connect, write and read timeouts.
        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null; // an error page is no data
        }

    }

    private static String get(String url) throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null; // an error page is no data
        }
    }

    /**
     * Reads file "a" as one ListCategoriesResponse object; a parse failure is printed and yields
     * null.
     */
    public static ListCategoriesResponse getData(Context context) {
        String data = FileUtils.read(context, "a");
        if (data != null && !data.isEmpty()) {
            try {

                Gson gson = new Gson();
                return gson.fromJson(data, ListCategoriesResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static List<Country> getListCountry(Context context) {
        String data = FileUtils.read(context, "a");
        if (data != null && !data.isEmpty()) {
            try {
                // Reads the same file "a" as a JSON array and converts each element's JSON text
                // with Gson; if the file does not hold an array, this throws and the method
                // returns null.
                JSONArray jsonArray = new JSONArray(data);
                List<Country> dataCountry = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    dataCountry.add(new Gson().fromJson(jsonArray.getString(i), Country.class));
                }
                Log.d("ICT", "getListCountry: sync data success");
                return dataCountry;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static Country getCountry(Context context) {
        try {

            // An empty stored string means no country has been saved; malformed JSON is caught and
            // also gives null.
            String countryStr = Saver.readString(context, "current_country", "");
            if (countryStr.isEmpty()) {
                return null;
            }
            return new Gson().fromJson(countryStr, Country.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared static holder for categories; nothing in this class assigns or reads it.
     */
    public static List<Category> listCategories;
}
