/*
 * Builds the query strings of requests and, through HttpPostStringAysn, the POST form bodies.
 */
package com.caldavel.gmsupersdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtil {
    /** Returns url + "?" + the params as key=value pairs joined by "&", values URL-encoded. */
    public static String parseUrl(String url, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder(url).append('?');
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // The builder ends in '?' only before the first pair, because encoded values never
            // hold '?'. So "&" goes between pairs: {a=1, b=2} gives "url?a=1&b=2". Keys are not
            // encoded, and empty params give url + "?".
            if (builder.charAt(builder.length() - 1) != '?') {
                builder.append('&');
            }
            try {
                builder.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }
}
