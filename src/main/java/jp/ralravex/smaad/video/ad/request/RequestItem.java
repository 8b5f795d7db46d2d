/*
 * Performs one blocking HTTP GET and keeps its outcome for later reading. The constructor only
 * stores the base URL and the argument. execute() builds the full URL, opens the connection with
 * fixed timeouts and reads whichever body the status points to. Until execute() runs, the status
 * reads as RESPONSE_CODE_FAILED.
 */
package jp.ralravex.smaad.video.ad.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import jp.ralravex.smaad.video.ad.util.SmaAdVideoLog;

import org.json.JSONObject;

/**
 * One HTTP GET: the argument's entries go as URL-encoded query parameters, and the start time,
 * status code and body are kept for Request.deliver().
 */
public class RequestItem {

    /**
     * @brief response code when the request failed before any status arrived
     */
    public static final int RESPONSE_CODE_FAILED = -1;

    /**
     * Used for both the connect timeout and the read timeout, so each limit is ten seconds on its
     * own.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private String url = null;
    private JSONObject argument = null;
    private long startTime = 0;
    private int responseCode = RESPONSE_CODE_FAILED;
    private String responseData = null;

    public RequestItem(String url, JSONObject argument) {
        this.url = url;
        this.argument = argument;
    }

    /**
     * @brief run the request on the calling thread; an I/O failure leaves RESPONSE_CODE_FAILED and no data
     */
    public void execute() {
        // Taken before connecting, so a request that fails still reports when it started.
        startTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            responseCode = connection.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream, and getInputStream()
            // throws for them. Reading the error stream keeps a 404 as 404 with its body, rather
            // than turning it into RESPONSE_CODE_FAILED.
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream() can be null when no body came, which leaves a real status with null
            // data.
            responseData = in == null ? null : read(in);
        } catch (IOException e) {
            SmaAdVideoLog.e("RequestItem", "[execute] " + url + " : " + e);
            responseCode = RESPONSE_CODE_FAILED;
            responseData = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String buildUrl() throws IOException {
        if (argument == null || argument.length() == 0) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Starts with '&' when the base URL already has a query. For example, a base ending in
        // ?media_id=1001 plus {id:1} gives ?media_id=1001&id=1.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        Iterator<String> keys = argument.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.append(separator)
                    .append(URLEncoder.encode(key, "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(argument.opt(key)), "UTF-8"));
            separator = '&';
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseData() {
        return responseData;
    }
}
