// Stand-in for OkHttpUtils' RequestCall (com.zhy:okhttputils, not served here): builds the OkHttp
// POST (form body, or multipart when files are added), enqueues it on the shared client and hands
// the answer to the callback on the main thread; a non-2xx status or a cancelled call is an error.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {

    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final List<PostFormBuilder.FileInput> files;
    /**
     * This stub always passes 0 as the id to onResponse and onError. The library passes the id
     * that was set on the request builder.
     */
    private final int id = 0;

    public RequestCall(String url, Object tag, Map<String, String> params, List<PostFormBuilder.FileInput> files) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.files = files;
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        for (PostFormBuilder.FileInput f : files) {
            String type = URLConnection.getFileNameMap().getContentTypeFor(f.filename);
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            multipart.addFormDataPart(f.key, f.filename, RequestBody.create(mediaType, f.file));
        }
        return multipart.build();
    }

    /**
     * Unlike the library's execute, this stub makes no onBefore or onAfter calls around the
     * request; the callback hears only onResponse or onError.
     */
    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        Request.Builder builder = new Request.Builder().url(url).post(body());
        if (tag != null) {
            builder.tag(tag);
        }
        utils.getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(utils, call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(utils, call, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(utils, call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    final String text = response.body().string();
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text, id);
                        }
                    });
                } catch (IOException e) {
                    deliverError(utils, call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(OkHttpUtils utils, final Call call, final Exception e, final StringCallback callback) {
        utils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
