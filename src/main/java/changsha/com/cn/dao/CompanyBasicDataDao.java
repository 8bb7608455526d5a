/*
 * Wraps HttpNet requests so every result reaches the caller's BaseCallBack through a Runnable
 * posted to HttpNet.handler, not directly from the HTTP callback. BasicTask and DataTask forward
 * the raw response unchanged to success or failed. uploadAndSaveCuttedPic sends a file and turns
 * the server's JSON reply into a message string. All methods are static and keep no state, and
 * each call builds its own anonymous callback.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyBasicDataDao {
    /**
     * Passes type, url and params straight to doHttpRequestWithType and relays the response object
     * untouched, so any parsing is left to the caller.
     */
    public static void BasicTask( int type, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
            @Override
            public void success(final Object response) {
                // Posting the call makes the caller's code run on the thread served by
                // HttpNet.handler rather than calling callBack in place.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(response);
                    }
                });
            }
            @Override
            public void failed(final Object response) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(response);
                    }
                });
            }
        });
    }

    /**
     * Behaves exactly like BasicTask, step for step, so callers get the same raw response from
     * either method.
     */
    public static void DataTask(int type, String url, HashMap<String, String> params, final BaseCallBack
            callBack){
        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
            @Override
            public void success(final Object response) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(response);
                    }
                });
            }
            @Override
            public void failed(final Object response) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(response);
                    }
                });
            }
        });
    }

    /**
     * Uploads file together with params. Every reply the server gives, including error codes and
     * unparsable bodies, reaches callBack.success as a display string. Only a transport failure
     * reaches callBack.failed.
     */
    public static void uploadAndSaveCuttedPic(String url, HashMap<String, String> params,
                                              File file, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithFile(url, params, file, new BaseCallBack() {
            @Override
            public void success(Object response) {
                final String s = response.toString();
                // "0" marks a network error
                if(!s.equals("0")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(s);
                        // "code" is read as a string and compared with "0". A match gives the
                        // caller a fixed upload-succeeded text, and any other code forwards the
                        // server's "msg" instead.
                        if ("0".equals(jsonObject.getString("code"))) {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success("上传成功");
                                }
                            });
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // "msg" is read inside the Runnable, so a missing key is
                                        // caught there and replaced by the data-parse-error text.
                                        callBack.success(jsonObject.getString("msg"));
                                    } catch (JSONException e) {
                                        callBack.success("数据解析异常");
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or that has no "code", ends here and still
                        // passes the parse-error text to success.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success("数据解析异常");
                            }
                        });
                        e.printStackTrace();
                    }
                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("当前网络繁忙，请稍后再试");
                        }
                    });
                }
            }
            @Override
            public void failed(Object response) {
                // The final copy lets the anonymous Runnable capture the response.
                final Object res = response;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(res);
                    }
                });
            }
        });
    }
}
