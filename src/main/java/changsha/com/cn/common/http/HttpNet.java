/*
 * Sends form POST requests and hands the outcome to a BaseCallBack. Each request method first
 * checks connectivity; with no network it shows a toast, calls failed with the same message and
 * returns. Otherwise it adds fixed fields to the caller's own map and signs the map last with
 * getApiSign, then passes the raw response string to success. Failures pass either an empty string
 * or the exception to failed. Five request methods go through OkHttpUtils and
 * doHttpRequestWithFiles uses OkGo, while getUserAgent builds the deviceInfo value once and caches
 * it in a static field.
 */
package changsha.com.cn.common.http;

import android.os.Build;
import android.os.Handler;

import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import app.storage.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpNet {
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first loads
     * this class.
     */
    public static Handler handler = new Handler();
    /**
     * Every request method below sends POST whichever of these values is passed as method.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    /**
     * Cache for getUserAgent; once built, it stays for the life of the process.
     */
    private static String appUserAgent;
    /**
     * Sent as the string "1" and, being put before signing, covered by apiSign.
     */
    private static final int apiVersion = 1;

    public static void doHttpRequest(int method, final String url, Map<String, String> params, final BaseCallBack callback) {
        if (!Util.isOpenNetwork()) {
            ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
            callback.failed("当前无网络，请检查网络");
            return;
        }

        // deviceInfo and apiVersion must go in before apiSign is computed, because the signature
        // covers only what the map holds at that moment. The caller's map is changed in place, so
        // reusing it for a second call carries the old apiSign into the next signature before
        // being overwritten.
        params.put("deviceInfo", getUserAgent());
        params.put("apiVersion", "" + apiVersion);
        params.put("apiSign", getApiSign(params));
        LogUtil.log("=======params=====", params.toString());
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // A String argument resolves to the abstract success(Object), not the varargs
                    // overload, so subclasses get the unparsed body.
                    @Override
                    public void onResponse(String response, int id) {
                        callback.success(response);
                        LogUtil.log("==============" + url + "===", response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception is only logged; the caller receives an empty string and
                        // cannot tell the error type.
                        callback.failed("");
                        LogUtil.log("==============" + url + "===", e.toString());
                    }


                });
    }

    /**
     * Same flow as doHttpRequest plus appType "CS", which is signed too, and failed receives the
     * Exception object itself.
     */
    public static void doHttpRequestWithType(int method, final String url, Map<String, String> params, final BaseCallBack callback) {
        if (!Util.isOpenNetwork()) {
            ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
            callback.failed("当前无网络，请检查网络");
            return;
        }

        params.put("deviceInfo", getUserAgent());
        params.put("appType", "CS");
        params.put("apiVersion", "" + apiVersion);
        params.put("apiSign", getApiSign(params));
        LogUtil.log("=======params=====", params.toString());
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        callback.success(response);
                        LogUtil.log("==============" + url + "===", response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.failed(e);
                        LogUtil.log("==============" + url + "===", e.toString());
                    }


                });
    }

    /**
     * Uploads one file as the multipart part "file" under its own file name. No deviceInfo is
     * added, and the signature covers only the text params, not the file content.
     */
    public static void doHttpRequestWithFile(final String url, Map<String, String> params, File file, final BaseCallBack callBack) {
        if (!Util.isOpenNetwork()) {
            ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
            callBack.failed("当前无网络，请检查网络");
            return;
        }

        HashMap<String, String> header = new HashMap<>();

        header.put("Content-Disposition", "form-data");

        header.put("name", "file");
        header.put("filename", file.getName());
        params.put("apiVersion", "" + apiVersion);
        params.put("apiSign", getApiSign(params));


        OkHttpUtils
                .post()
                .addFile("file", file.getName(), file)
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        callBack.success(response);


                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.failed("");
                    }


                });

    }

    /**
     * Uploads a list of files through OkGo, all under the part name "file", and adds appType2
     * "JOB_36" before signing. The tag "file" lets OkGo cancel these requests by tag.
     */
    public static void doHttpRequestWithFiles(final String url, HashMap<String, String> params, List<File> files, final BaseCallBack callBack) {
        if (!Util.isOpenNetwork()) {
            ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
            callBack.failed("当前无网络，请检查网络");
            return;
        }

        HashMap<String, String> header = new HashMap<>();

        header.put("Content-Disposition", "form-data");
        header.put("name", "file");
        params.put("apiVersion", "" + apiVersion);
        params.put("appType2", "JOB_36");
        params.put("apiSign", getApiSign(params));
        LogUtil.logInfo("===========params===",params.toString());
        OkGo.<String>post(url)
                .params(params)
                .tag("file")
                .addFileParams("file", files)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callBack.success(response.body());
                        LogUtil.logInfo("==动态发表成功============",response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callBack.failed("");
                    }
                });

    }

    /**
     * Like doHttpRequestWithType, but tags the OkHttpUtils request so it can be cancelled by tag.
     * It also reports failures as an empty string.
     */
    public static void doHttpRequestWithTagAndType(int method, final String url, HashMap<String, String> params, String tag, final BaseCallBack callback) {
        if (!Util.isOpenNetwork()) {
            ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
            callback.failed("当前无网络，请检查网络");
            return;
        }

        params.put("deviceInfo", getUserAgent());
        params.put("appType", "CS");
        params.put("apiVersion", "" + apiVersion);
        params.put("apiSign", getApiSign(params));
        OkHttpUtils
                .post()
                .url(url)
                .tag(tag)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        callback.success(response);
                        LogUtil.log("==============" + url + "===", response);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.failed("");
                    }


                });
    }

    /**
     * Tagged variant without appType; only failures and successes reach the callback, nothing is
     * logged.
     */
    public static void doHttpRequestWithTag(int method, final String url, HashMap<String, String> params, String tag, final BaseCallBack callback) {
        if (!Util.isOpenNetwork()) {
            ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
            callback.failed("当前无网络，请检查网络");
            return;
        }

        params.put("deviceInfo", getUserAgent());
        params.put("apiVersion", "" + apiVersion);
        params.put("apiSign", getApiSign(params));
        OkHttpUtils
                .post()
                .url(url)
                .tag(tag)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        callback.success(response);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.failed("");
                    }


                });
    }


    /**
     * Builds "key=value" strings, sorts them, joins each with a trailing "&", appends the fixed
     * apiSign pair and returns the MD5 of the UTF-8 text. Example: {b=2, a=1} gives
     * "a=1&b=2&apiSign=<key>". A null value is concatenated as the text "null".
     */
    public static String getApiSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        List<String> paramsList = new ArrayList<String>();
        for (String key : params.keySet()) {
            paramsList.add(key + "=" + params.get(key));
        }
        // Sorting whole "key=value" strings makes the result independent of map iteration order.
        // Because '=' sorts before letters, "app=x" precedes "appType=y".
        Collections.sort(paramsList);
        for (String str : paramsList) {
            sb.append(str + "&");
        }
        // The secret pair always comes last, after every sorted entry.
        sb.append("apiSign" + "=" + "YOUR_API_SIGN_KEY");
        return MD5Util.MD5Encode(sb.toString(), "UTF-8");
    }

    /**
     * Builds "pkg/versionName_versionCode/Android/osRelease/model", for example
     * "pkg/1.2_12/Android/9/ModelX". Package info and build fields are read only on the first
     * call.
     */
    private static String getUserAgent() {
        if (appUserAgent == null || appUserAgent == "") {
            StringBuilder sb = new StringBuilder();
            sb.append(WuerbaApplication.getInstance().getString(R.string.app_pkg));
            sb.append("/" + WuerbaApplication.getInstance().getPackageInfo().versionName + "_" + WuerbaApplication.getInstance().getPackageInfo().versionCode);
            sb.append("/" + "Android");
            sb.append("/" + Build.VERSION.RELEASE);
            sb.append("/" + Build.MODEL); // 手机型号
            appUserAgent = sb.toString();
        }
        return appUserAgent;
    }


}
