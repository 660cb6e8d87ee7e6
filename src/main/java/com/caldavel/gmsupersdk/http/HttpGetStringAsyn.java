package com.caldavel.gmsupersdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A GET request whose body is handed to its LoadListenString; run it with HttpManager. */
public class HttpGetStringAsyn {
    /**
     * Applies to the connect and, separately, to each read.
     */
    private static final int TIMEOUT_MS = 15000;

    protected final String url;
    LoadListenString listen;

    public HttpGetStringAsyn(String url) {
        this.url = url;
    }

    public void setLoadListenString(LoadListenString listen) {
        this.listen = listen;
    }

    /** Sends the request and returns the body; runs off the main thread. */
    String request() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // The body has to be written before getResponseCode sends the request and waits for
            // the answer.
            send(connection);
            int code = connection.getResponseCode();
            // Any code but 200, 204 included, becomes an IOException, so the caller gets
            // load_deafalt_string("java.io.IOException: HTTP 500").
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the answer declares.
                return out.toString("UTF-8");
            }
        } finally {
            // Disconnects on failure too.
            connection.disconnect();
        }
    }

    /** Writes what the request sends beside its URL; a GET sends nothing. */
    protected void send(HttpURLConnection connection) throws IOException {
    }
}
