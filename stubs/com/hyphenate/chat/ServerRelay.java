// Stand-in support for the IM SDK replacement (no SDK class): the client's calls to the
// replacement server's /im/* paths (server.ImRoutes), over OkHttp 3, among them one page of a
// conversation's history (/im/history). The server's base URL is the
// system property app.server (e.g. http://127.0.0.1:18080); without it there is no relay and the
// chat manager keeps messages on this device only. Answers are the server's envelope
// {code, msg, data}; a code other than 0 becomes a HyphenateException with that code.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final class ServerRelay {

    /** Error code of a call that did not reach the server (the SDK's network error). */
    static final int NETWORK_ERROR = 2;

    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /** The base URL, or null when messages stay on this device. */
    static String baseUrl() {
        String server = System.getProperty("app.server");
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    static boolean enabled() {
        return baseUrl() != null;
    }

    private static String url(String path) throws HyphenateException {
        if (!enabled()) {
            throw new HyphenateException(NETWORK_ERROR, "no IM server: the system property app.server is not set");
        }
        return baseUrl() + path;
    }

    /** Posts the form fields to the path and returns the envelope's data (may be JSONObject.NULL). */
    Object post(String path, Map<String, String> fields) throws HyphenateException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                form.add(field.getKey(), field.getValue());
            }
        }
        return call(new Request.Builder().url(url(path)).post(form.build()).build());
    }

    /**
     * Up to pageSize of the messages between the user and the peer that the user has not deleted,
     * newest first: the latest ones, or those before the message beforeMsgId when it is given.
     */
    JSONArray history(String user, String peer, String beforeMsgId, int pageSize) throws HyphenateException {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("user", user);
        fields.put("peer", peer);
        fields.put("before", beforeMsgId);
        fields.put("pageSize", String.valueOf(pageSize));
        return (JSONArray) post("/im/history", fields);
    }

    /** Uploads a file the server keeps and returns the URL it is served at. */
    String upload(String fileName, byte[] bytes) throws HyphenateException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), bytes))
                .build();
        Object data = call(new Request.Builder().url(url("/im/upload")).post(body).build());
        return ((JSONObject) data).optString("url");
    }

    /** Downloads the URL into the file (a file the server does not have: EMError.FILE_NOT_FOUND). */
    void download(String url, File target) throws HyphenateException {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.code() == 404) {
                throw new HyphenateException(EMError.FILE_NOT_FOUND, "not on the server: " + url);
            }
            if (!response.isSuccessful() || response.body() == null) {
                throw new HyphenateException(NETWORK_ERROR, "download failed: HTTP " + response.code());
            }
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            throw new HyphenateException(NETWORK_ERROR, e.toString());
        }
    }

    private Object call(Request request) throws HyphenateException {
        try (Response response = http.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JSONObject envelope = new JSONObject(text);
            int code = envelope.optInt("code", -1);
            if (code != 0) {
                throw new HyphenateException(code, envelope.optString("msg"));
            }
            return envelope.opt("data");
        } catch (IOException | JSONException e) {
            throw new HyphenateException(NETWORK_ERROR, e.toString());
        }
    }
}
