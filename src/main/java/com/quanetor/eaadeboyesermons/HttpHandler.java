package com.quanetor.eaadeboyesermons;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes the HTTP GET requests to the YouTube Data API.
 */
public class HttpHandler {

    /**
     * Returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(reqUrl).openConnection();
            connection.setRequestMethod("GET");
            // An HTTP error status makes getInputStream throw an IOException, so a 4xx or 5xx
            // reply also returns null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
