/*
 * Volley string request that POSTs a multipart/form-data body serialized from commons-httpclient
 * Part objects.
 */
package com.dradevo.manager;

import org.apache.commons.httpclient.methods.multipart.Part;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MultipartRequest extends StringRequest {
    private Part[] parts;

    public MultipartRequest(String url, Part[] p, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // 1 = POST
        super(1, url, listener, errorListener);
        this.parts = p;
    }

    @Override
    public String getBodyContentType()
    {
        // The header carries the same boundary that Part.sendParts writes between parts, which
        // lets the server split the body.
        String contentTypeHeader = "multipart/form-data; boundary=" + Part.getBoundary();
        return contentTypeHeader;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Part.sendParts(bos, parts);
        } catch (IOException e) {
            // On an IOException the error is logged, and whatever was written before the failure
            // is sent as the body.
            VolleyLog.e(e, "error when sending parts to output!");
        }
        return bos.toByteArray();
    }
}
