// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Query string, headers and body of a request. The body (POST/PUT only) is
 * application/x-www-form-urlencoded (UTF-8), or multipart/form-data when a file is added.
 */
public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    /** url with the query parameters appended. */
    public String buildUrl(String url) throws IOException {
        if (queryParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        encode(queryParams, sb);
        return sb.toString();
    }

    /** Sets the headers and, when withBody and there are body parameters, writes the body. */
    public void writeTo(HttpURLConnection conn, boolean withBody) throws IOException {
        for (String[] h : headers) {
            conn.addRequestProperty(h[0], h[1]);
        }
        if (!withBody || bodyParams.isEmpty()) {
            return;
        }
        boolean multipart = false;
        for (Object[] p : bodyParams) {
            multipart |= p[1] instanceof File;
        }
        conn.setDoOutput(true);
        if (!multipart) {
            List<String[]> fields = new ArrayList<String[]>();
            for (Object[] p : bodyParams) {
                fields.add(new String[]{(String) p[0], (String) p[1]});
            }
            StringBuilder sb = new StringBuilder();
            encode(fields, sb);
            byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            return;
        }
        String boundary = "----xutils" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(0);
        try (OutputStream out = conn.getOutputStream()) {
            for (Object[] p : bodyParams) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(p[0]).append('"');
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    if (p[1] != null) {
                        out.write(((String) p[1]).getBytes(StandardCharsets.UTF_8));
                    }
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void encode(List<String[]> params, StringBuilder sb) throws IOException {
        for (int i = 0; i < params.size(); i++) {
            String[] p = params.get(i);
            sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                    .append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
        }
    }
}
