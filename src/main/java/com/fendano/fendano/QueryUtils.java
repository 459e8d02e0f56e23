/*
 * Sends blocking HTTP GET and POST requests to a URL and returns the response body as one string.
 * Both public methods go through makeHttpRequest, which opens the connection, writes a form body
 * only when params are given, reads the body through readFromStream, and disconnects in every
 * case. Errors are logged rather than thrown, so a caller can't tell a failed request from a 200
 * answer with an empty body.
 */
package com.fendano.fendano;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests to the app's server. Each returns the response body, or "" when the request
 * fails or the server answers with another code than 200.
 */
public final class QueryUtils {
    private static final String LOG_TAG = QueryUtils.class.getSimpleName();

    private QueryUtils() {
    }

    /**
     * GETs the URL.
     */
    public static String fetchData(String requestUrl) {
        return makeHttpRequest(requestUrl, "GET", null);
    }

    /**
     * POSTs the form-encoded params, e.g. "ids=3%2C7%2C", to the URL.
     */
    public static String postData(String requestUrl, String params) {
        return makeHttpRequest(requestUrl, "POST", params);
    }

    /**
     * Starts at "" so every path that misses the 200 branch returns an empty string: a malformed
     * URL, a connect taking over 15 s, a read stalling over 10 s, or a code such as 404.
     */
    private static String makeHttpRequest(String requestUrl, String method, String params) {
        String response = "";
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(requestUrl).openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod(method);
            // The body is written and its stream closed before getResponseCode, which is the call
            // that sends the request and waits for the answer.
            if (params != null) {
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(params.getBytes(StandardCharsets.UTF_8));
                outputStream.close();
            }
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = readFromStream(urlConnection.getInputStream());
            } else {
                Log.e(LOG_TAG, "Error response code: " + urlConnection.getResponseCode());
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Problem with the request to " + requestUrl, e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Lines are appended without their line breaks, so a body of "a\nb" comes back as "ab".
     */
    private static String readFromStream(InputStream inputStream) throws IOException {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line = reader.readLine();
        while (line != null) {
            output.append(line);
            line = reader.readLine();
        }
        reader.close();
        return output.toString();
    }
}
