// Stand-in for OkGo's base Request (com.lzy.net:okgo, not served here): url, tag and parameters;
// execute enqueues the call and hands the converted answer to the callback on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request<T, R>> {

    protected final String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        this.params.putAll(params);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    protected abstract okhttp3.Request generateRequest();

    public Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    public void execute(final AbsCallback<T> callback) {
        getRawCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures go straight to onError; OkGo first retries a timed-out call up to its
                // retry count.
                deliver(Response.<T>error(e), callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // Every non-2xx code goes to onError here, whereas OkGo 3 reports only 404 and
                    // codes from 500 up as errors and converts the rest.
                    if (!response.isSuccessful()) {
                        deliver(Response.<T>error(new IOException("HTTP " + response.code())), callback);
                    } else {
                        deliver(Response.success(callback.convertResponse(response)), callback);
                    }
                } catch (Throwable e) {
                    deliver(Response.<T>error(e), callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Response<T> response, final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
