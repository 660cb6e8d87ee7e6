/*
 * Sends the params as a form body instead of a query string. It reuses the GET class's connection,
 * status check and body reading through the send hook.
 */
package com.caldavel.gmsupersdk.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.caldavel.gmsupersdk.util.StringUtil;

/** A form-encoded POST request; run it with HttpManager. */
public class HttpPostStringAysn extends HttpGetStringAsyn {
    private final Map<String, Object> params;

    public HttpPostStringAysn(String url, Map<String, Object> params) {
        super(url);
        this.params = params;
    }

    @Override
    protected void send(HttpURLConnection connection) throws IOException {
        // parseUrl("", params) is "?k=v&..."; the form body is that without the "?"
        byte[] body = StringUtil.parseUrl("", params).substring(1).getBytes(StandardCharsets.UTF_8);
        // For example, {a=1, b="x y"} gives "?a=1&b=x+y" and so the body "a=1&b=x+y"; empty params
        // give an empty body. Output is enabled before getOutputStream is called.
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }
}
