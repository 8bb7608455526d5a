// Stand-in for OkGo's PostRequest (com.lzy.net:okgo, not served here): a POST with a form body,
// or a multipart body when files are added.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        for (File file : files) {
            fileKeys.add(key);
            this.files.add(file);
        }
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        RequestBody body;
        // Without files the body is always a url-encoded form; OkGo can also force a multipart
        // body with isMultipart(true), which this stub lacks.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(body);
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }
}
