// Stand-in for OkGo's AbsCallback (com.lzy.net:okgo, not served here): turns the raw answer into
// T off the main thread; onSuccess/onError run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
