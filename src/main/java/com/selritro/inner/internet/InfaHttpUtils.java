/*
 * Sends blocking GET and POST requests with HttpURLConnection, building the query or form body
 * from parameters that setRequestParams collects per thread. Callers chain setRequestParams on an
 * instance, then call doGet, doPost or doPostAsyn, each of which consumes and clears the calling
 * thread's parameters. A 200 response hands its input stream to HttpSuccessResponse; any other
 * status, or -1 after a caught exception, goes to HttpFaliureResponse. The connection is
 * disconnected in finally right after the callback returns, so the stream must be read inside
 * successCallBack.
 */
package com.selritro.inner.internet;

import android.content.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class InfaHttpUtils {

    /**
     * One parameter buffer per thread, so requests on other threads neither see nor clear it; the
     * next request this thread sends (or hands to doPostAsyn) consumes it and clears it in finally,
     * whatever the outcome.
     */
    private static final ThreadLocal<StringBuffer> postParams = new ThreadLocal<StringBuffer>() {
        @Override
        protected StringBuffer initialValue() {
            return new StringBuffer();
        }
    };

    /**
     * 发送Get请求
     */
    public static void doGet(Context context, String url, int timeOut, HttpSuccessResponse responseInfo, HttpFaliureResponse httpFaliureResponse) {
        HttpURLConnection httpURLConnection = null;

        URL realUrl = null;

        try {
            //获取URL
            String getURL = url + (postParams.get().toString().length() == 0 ? "" : "&" + postParams.get().toString());
            realUrl = new URL(getURL);
            httpURLConnection = (HttpURLConnection) realUrl.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setRequestProperty("contentType", "UTF-8");
            // timeOut is in seconds: 5 becomes 5000 ms, and 0 means no timeout for
            // HttpURLConnection.
            httpURLConnection.setConnectTimeout(timeOut * 1000);
            httpURLConnection.setReadTimeout(timeOut * 1000);
            httpURLConnection.setRequestProperty("user-agent", "Android-Sampleapp");
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseInfo.successCallBack(httpURLConnection.getInputStream());
            } else {
                //连接失败，回调连接的状态码
                httpFaliureResponse.getFalureConnectionCode(responseCode);
            }
        } catch (Exception e) {
            // Errors are printed and reported with -1, as getResponseCode does when no valid response exists.
            e.printStackTrace();
            httpFaliureResponse.getFalureConnectionCode(-1);
        } finally {
            try {
                //清空请求参数并断开连接
                postParams.remove();
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public static void doPost(String urlStr, int connectionTimeout, HttpSuccessResponse responseInfo, HttpFaliureResponse httpFaliureResponse) {
        URL url = null;
        HttpURLConnection httpURLConnection = null;
        PrintWriter printWriter = null;
        // Only the three exception types below are caught; an unchecked exception, such as one
        // thrown from a callback, leaves the method after finally has run.
        try {
            url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("charset", "utf-8");
            httpURLConnection.setRequestProperty("user-agent", "Android-Sampleapp");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setReadTimeout(connectionTimeout * 1000);
            httpURLConnection.setConnectTimeout(connectionTimeout * 1000);

            String params = postParams.get().toString();

            // A blank buffer sends no body; otherwise the buffer is written as the form-encoded
            // body, and getOutputStream opens the connection itself, so the later connect() has
            // nothing left to do.
            if (!params.trim().equals("")) {
                //写参数到请求中
                printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                printWriter.print(params);
                printWriter.flush();
            }
            httpURLConnection.connect();

            int responseCode = httpURLConnection.getResponseCode();
            //连接成功
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseInfo.successCallBack(httpURLConnection.getInputStream());
            } else {
                //连接失败，回调连接的状态码
                httpFaliureResponse.getFalureConnectionCode(responseCode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            httpFaliureResponse.getFalureConnectionCode(-1);
        } catch (ProtocolException e) {
            e.printStackTrace();
            httpFaliureResponse.getFalureConnectionCode(-1);
        } catch (IOException e) {
            e.printStackTrace();
            httpFaliureResponse.getFalureConnectionCode(-1);
        } finally {
            try {
                //清空请求参数并断开连接
                postParams.remove();
                if (printWriter != null) {
                    printWriter.close();
                }

                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


    }


    public static void doPostAsyn(final String urlStr, final int connectionTimeout, final HttpSuccessResponse responseInfo, final HttpFaliureResponse faliureResponse) {
        // 参数是调用线程设置的，交给发送请求的新线程
        final String params = postParams.get().toString();
        // Cleared here because the request runs on another thread, whose own buffer would
        // otherwise be empty while this thread's would carry over to its next request.
        postParams.remove();
        // Both callbacks run on this new thread, not on the caller's.
        new Thread() {

            @Override
            public void run() {
                try {
                    // The new thread's buffer starts empty, so appending restores exactly the
                    // caller's parameters for doPost to consume.
                    postParams.get().append(params);
                    doPost(urlStr, connectionTimeout, responseInfo, faliureResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * Keys and values are appended as given, with no URL encoding; the buffer is this thread's, so
     * this affects the next request this thread sends.
     */
    public InfaHttpUtils setRequestParams(String key, String value) {
        // The first pair gets no separator: setRequestParams("a","1") then ("b","2") leaves
        // "a=1&b=2".
        if (postParams.get().length() > 0) {
            postParams.get().append("&" + key + "=" + value);
        } else {
            postParams.get().append(key + "=" + value);
        }
        return this;
    }
}
