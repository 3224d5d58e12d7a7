/*
 * Performs one blocking HTTP exchange with the server and wraps the outcome in a Result holding
 * either the parsed JSON object or an error text. Network and parse failures are reported through
 * that Result rather than thrown. ApiRequest calls perform from its background thread with a URL,
 * headers and an optional form body.
 */
package com.lorlazo.app.api;

import android.content.Context;

import com.rustybrick.util.StreamUtils;
import com.rustybrick.web.request.WebResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP request to the congregation's server, whose answer is JSON.
 */
public class DataRequest {

    /** The server's JSON, or the error that kept it from coming. */
    public static class Result implements WebResult {
        private final JSONObject json;
        private final String error;

        /**
         * Exactly one of the two is meant to be set. A null error marks success, even when json is
         * also null.
         */
        Result(JSONObject json, String error) {
            this.json = json;
            this.error = error;
        }

        public boolean hasError() {
            return error != null;
        }

        public JSONObject getJson() {
            return json;
        }

        @Override
        public String getErrorMessage(Context context) {
            // The context is not used; the text is the one built in perform.
            return error;
        }
    }

    /** Sends the request, a POST when there is a body, and reads the answer; blocks. */
    static Result perform(String url, Map<String, String> headers, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            // Enabling output makes HttpURLConnection send a POST, so a non-null body decides the
            // method.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Reading the status is what sends the request and waits for the answer, bounded by
            // the 15-second timeouts set above.
            final int status = connection.getResponseCode();
            // Only 200 counts as success. A 204 or a redirect the connection does not follow also
            // ends up as an error Result.
            if (status != HttpURLConnection.HTTP_OK)
                return new Result(null, "The server answered " + status + " " + connection.getResponseMessage());
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                StreamUtils.copy(in, bytes, null);
            }
            final String text = bytes.toString("UTF-8").trim();
            // A blank answer is a success with null json, so callers must check getJson even when
            // hasError is false.
            return new Result(text.isEmpty() ? null : new JSONObject(text), null);
        } catch (IOException | JSONException e) {
            // Timeouts, refused connections and malformed JSON all end here, for example "Could
            // not reach the server: " followed by the exception's message.
            return new Result(null, "Could not reach the server: " + e.getMessage());
        } finally {
            // Runs on every path, the early return for a bad status included.
            if (connection != null)
                connection.disconnect();
        }
    }
}
