// Stand-in for OkGo's GetRequest (com.lzy.net:okgo, not served here): a GET with the parameters
// in the query.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            target.addQueryParameter(e.getKey(), e.getValue());
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(target.build()).get();
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }
}
