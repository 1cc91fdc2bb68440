// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    private HttpRequest() {
    }

    /**
     * Fewer values than xUtils 2, which also has OPTIONS, TRACE and others.
     */
    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }
}
