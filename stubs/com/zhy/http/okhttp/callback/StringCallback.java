// Stand-in for OkHttpUtils' StringCallback (com.zhy:okhttputils, not served here): the answer
// body as text, or the error; both arrive on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
