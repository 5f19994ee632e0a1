/*
 * Opens an HTTP connection to a URL, reads the whole reply body as UTF-8 and parses it as a single
 * JSON object. A separate check reports whether any network is currently connected. Both methods
 * are static and share no state.
 */
package torravia.techizer.com.gandgapp.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a server URL (the JSON body is already in it) and reads the reply as a JSON object.
 */
public class RestJsonClient {

    public static JSONObject connect(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getInputStream throws an IOException when the reply has an error status, so a failed
            // request reaches the caller before any parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks, which the JSON parser does not need
                // between tokens.
                body.append(line);
            }
            reader.close();
            return new JSONObject(body.toString());
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both checks are needed.
        return info != null && info.isConnected();
    }
}
