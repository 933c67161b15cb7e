/*
 * Sends GET and POST requests whose JSON replies are parsed by the shared Gson into a
 * CarmenResponse inside a Response, and streams downloads into a file. Each public method gets its
 * connection from openConnection, which applies the optional host override, sets 15-second
 * timeouts and connects. get and post turn every Throwable, including a non-200 status, into an
 * error Response instead of throwing; download reports the same cases through the callback.
 */
package com.youzan.apub.updatelib.http;

import android.support.annotation.NonNull;

import com.youzan.apub.updatelib.DownloadCallback;
import com.youzan.apub.updatelib.storage.GsonHolder;
import com.youzan.mobile.remote.HostOverride;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {

    /**
     * Buffers the whole body in 4096-byte chunks, decodes it as UTF-8 and trims it before Gson
     * parses it with the caller's type. If the trimmed body is empty, Gson returns null, which
     * leaves a Response with neither a value nor an error.
     */
    @NonNull
    public static <T> Response<T> get(@NonNull String url, Type type) {
        Response<T> response;
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            con = openConnection(url, "GET");
            int resCode = con.getResponseCode();
            // Only 200 counts as success; 204 or any other code goes to the catch and becomes an
            // error Response.
            if (resCode != 200) {
                throw new Throwable("请求错误" + resCode);
            }
            is = con.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            String responseStr = new String(baos.toByteArray(), "UTF-8").trim();
            baos.close();

            CarmenResponse carmenResponse = GsonHolder.gson.fromJson(responseStr, type);
            response = new Response<T>(carmenResponse);
        } catch (Throwable e) {
            response = new Response<>(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Writes params as key=value pairs joined by &, with no percent-encoding, so {a=1, b=x} gives
     * a=1&b=x in the map's iteration order; a null params map sends no body. The reply is then
     * read exactly as in get.
     */
    @NonNull
    public static <T> Response<T> post(@NonNull String url, Map<String, Object> params, Type type) {
        Response<T> response;
        HttpURLConnection con = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            con = openConnection(url, "POST");
            if (params != null) {
                os = con.getOutputStream();
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    sb.append(entry.getKey())
                            .append("=")
                            .append(entry.getValue())
                            .append("&");
                }
                // Drops the trailing &; an empty map appends nothing, so an empty body is written.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                os.write(sb.toString().getBytes("UTF-8"));
                os.flush();
            }

            int resCode = con.getResponseCode();
            if (resCode != 200) {
                throw new Throwable("请求错误" + resCode);
            }

            is = con.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            String responseStr = new String(baos.toByteArray(), "UTF-8").trim();
            baos.close();

            CarmenResponse carmenResponse = GsonHolder.gson.fromJson(responseStr, type);
            response = new Response<T>(carmenResponse);
        } catch (Throwable e) {
            response = new Response<T>(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is!=null){
                try{
                    is.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }
    /**
     * Calls onProgress after every chunk with the bytes written so far and the Content-Length,
     * which is -1 when the server sends none. onSuccess follows once the file is closed.
     * Exceptions thrown by the callback itself also end up in onError.
     */
    public static void download(@NonNull String url, File target, DownloadCallback callback) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = openConnection(url, "GET");
            int resCode = conn.getResponseCode();
            if (resCode != 200) {
                throw new Throwable("请求错误" + resCode);
            }
            is = conn.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(target);
            long total = conn.getContentLength();
            long progress = 0;
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                progress += len;
                callback.onProgress(progress,total);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            callback.onSuccess(target);
        } catch (Throwable e) {
            callback.onError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * POST output is enabled before connect, which lets post still open the output stream on the
     * returned, already connected connection.
     */
    private static HttpURLConnection openConnection(String url, String method) throws IOException{
        URL httpUrl = new URL(url);
        // The host setting (HostOverride) sends the call to the server it names, with the intended
        // host in a header.
        String server = System.getProperty(HostOverride.PROPERTY);
        // Read before httpUrl is replaced, so the header carries the host the caller asked for.
        String host = httpUrl.getHost();
        if (server != null) {
            URL target = new URL(server);
            httpUrl = new URL(target.getProtocol(), target.getHost(), target.getPort(), httpUrl.getFile());
        }
        HttpURLConnection con = (HttpURLConnection) httpUrl.openConnection();
        if (server != null) {
            con.setRequestProperty(HostOverride.HEADER, host);
        }
        con.setConnectTimeout(15 * 1000);
        con.setReadTimeout(15 * 1000);
        con.setRequestMethod(method);
        if (method.equals("POST")) {
            con.setDoOutput(true);
        }
        con.connect();
        return con;
    }
}
