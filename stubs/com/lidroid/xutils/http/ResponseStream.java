// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.nio.charset.Charset;

/** The answer of HttpUtils.sendSync: status code and the whole body, read before return. */
public class ResponseStream {
    private final int statusCode;
    private final byte[] body;
    private final Charset charset;

    public ResponseStream(int statusCode, byte[] body, Charset charset) {
        this.statusCode = statusCode;
        this.body = body;
        this.charset = charset;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() throws IOException {
        return new String(body, charset);
    }
}
