/*
 * Makes the two HTTP calls of text to speech: it posts a JSON request and reads the whole reply as
 * text, and it opens a GET whose body stream goes to the caller. Both use the same 15-second
 * connect and read timeouts, log failures under one tag, and return null instead of throwing.
 */
package com.netease.unisdk.ngvoice2;

import com.netease.unisdk.ngvoice2.log.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NgVoiceHttpHelper {
    private static final String TAG = "http";
    /**
     * This value is in milliseconds and applies separately to connecting and to each read, so one
     * call can take longer than 15 seconds overall.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts the JSON body and returns the response body, or null on failure.
     */
    public String sendText2Speech(String url, String jsonBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // The body is sent as UTF-8, which matches the charset declared in the header.
            out.write(jsonBody.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, yields null; the status is
            // read a second time only for the log.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.e(TAG, "sendText2Speech http code %d", conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // This reads until read returns -1 at the end of the stream; read returns 0 only for
            // an empty buffer, which never occurs with this fixed buffer.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            L.e(TAG, "sendText2Speech", e);
            return null;
        } finally {
            // The finally block disconnects on every path, including after the body has been fully
            // read.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns the body of a GET, or null on failure; the caller closes it.
     */
    public InputStream downloadSpeechFile(String url) {
        // On success the connection is left open so the returned stream stays readable; closing
        // that stream is the caller's job.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                L.e(TAG, "downloadSpeechFile http code %d", conn.getResponseCode());
                // Only the non-200 path disconnects here; if an exception is thrown after opening,
                // the connection is left to the platform.
                conn.disconnect();
                return null;
            }
            return conn.getInputStream();
        } catch (Exception e) {
            L.e(TAG, "downloadSpeechFile", e);
            return null;
        }
    }
}
