package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTabTwoDao {
    /**
     * Passes the raw response through unchanged, re-posted on HttpNet.handler.
     */
    public static void GetSysInfo( int type, String url, HashMap<String, String> params, final BaseCallBack callBack){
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
     * Delivers a summary string built from the unread counts. A "0" body is ignored and no
     * callback is posted for it.
     */
    public static void LoadDataTask( int type, String url, HashMap<String, String> params, final BaseCallBack
            callBack){
            HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
                @Override
                public void success(Object response) {
                    final String s = response.toString();
                    if(!"0".equals(s)) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            if ((jsonObject.getString("code")).equals("0")) {
                                // A "data" value of "0" means there are no counts, and a fixed
                                // message is sent instead.
                                if("0".equals(jsonObject.getString("data"))){
                                    HttpNet.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.success("暂无新消息");
                                        }
                                    });
                                }else {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    final int one = object.getInt("one");
                                    final int two = object.getInt("two");
                                    final int zero = object.getInt("zero");
                                    // Appends a part only for each non-zero count, in the order
                                    // one, zero, two, each starting with "，". For example, one=3,
                                    // zero=0, two=1 gives "，3人看过您，1个新人加入". When all three are
                                    // zero, the result is an empty string.
                                    StringBuilder title = new StringBuilder();
                                    if (one != 0) {
                                        title.append("，" + one + "人看过您");
                                    }
                                    if (zero != 0) {
                                        title.append("，" + zero + "人感兴趣");
                                    }
                                    if (two != 0) {
                                        title.append("，" + two + "个新人加入");
                                    }
                                    final String summary = new String(title);

                                    HttpNet.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.success(summary);
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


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
}
