/*
 * Sends visitor details to the content server as a URL-encoded form POST on a new thread, then
 * hands the outcome back on the main thread through ESCRequetHandler. post reduces the HTTP
 * exchange to one value: null for success, otherwise a message. saveUserInfo turns exceptions into
 * messages too, so each call ends in exactly one callback, either onRequestFinished or onError.
 */
package com.belneno.esc.connection;

import android.os.Handler;
import android.os.Looper;

import com.belneno.esc.utils.CommonClass;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the content server that send data. They run on a background thread; the handler
 * hears the outcome on the main thread.
 */
public class ESCRequest {

    /**
     * Bound to the main looper, so a callback posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Stores the visitor's details; the server answers {"status":"success"} or an error message. */
    public void saveUserInfo(String name, String nationality, String number, String email,
                             String latitude, String longitude, final ESCRequetHandler handler) {
        // LinkedHashMap keeps insertion order, so the form body lists the fields in the order they
        // are put here.
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("name", name);
        fields.put("nationality", nationality);
        fields.put("mobile", number);
        fields.put("email", email);
        fields.put("latitude", latitude);
        fields.put("longitude", longitude);
        new Thread(() -> {
            String error;
            try {
                error = post(CommonClass.BASE_URL + "visitors/save", fields);
            } catch (Exception e) {
                // Some exceptions carry no message; toString then still gives the class name, so
                // onError never gets null, and null stays reserved for success.
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            // Copied into a final local because the lambda can capture only effectively final
            // variables, and error is assigned in two branches.
            final String message = error;
            mainHandler.post(() -> {
                if (message == null)
                    handler.onRequestFinished();
                else
                    handler.onError(message);
            });
        }).start();
    }

    /** Posts the form; returns null on success, else the server's message. */
    private static String post(String url, Map<String, String> fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // The separator goes before every field except the first, e.g. name=A&nationality=B.
            if (form.length() > 0) form.append('&');
            // Keys and values are percent-encoded as UTF-8, so a space becomes +. A null value is
            // sent as an empty field.
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and each read give up after 15 seconds; the resulting exception reaches
            // the catch in saveUserInfo.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // For codes of 400 and above the body is on the error stream, because getInputStream
            // throws for those codes.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getErrorStream can return null when there is no body; the empty buffer then fails
            // the JSON parse below.
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) body.write(buffer, 0, n);
                }
            }
            JSONObject result;
            try {
                result = new JSONObject(body.toString("UTF-8"));
            } catch (Exception e) {
                // A body that is not JSON, e.g. an HTML page sent with code 502, yields "Server
                // error 502".
                return "Server error " + code;
            }
            // Success needs both a code below 400 and status "success"; a 200 answer with any
            // other status falls through to its message.
            if (code < 400 && "success".equals(result.optString("status"))) return null;
            return result.optString("message", "Server error " + code);
        } finally {
            // Runs on every return path and on every exception.
            connection.disconnect();
        }
    }
}
