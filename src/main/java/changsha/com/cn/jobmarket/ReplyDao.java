/*
 * Requests a list of replies over HTTP through HttpNet.doHttpRequestWithType and turns the JSON
 * body into ConmentReplyEntity objects. The one static method wraps the caller's BaseCallBack in
 * its own adapter. That adapter parses the response and hands every outcome back by posting a
 * Runnable to HttpNet.handler. The caller's callback is never invoked directly from the request
 * callback.
 */
package changsha.com.cn.jobmarket;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据查询类
 */
public class ReplyDao {

    /**
     * Runs the reply-list request and always answers through HttpNet.handler: a List of
     * ConmentReplyEntity on success, the raw body through failed for a non-zero code, or the
     * JSONException if parsing fails.
     */
    public static void getReplyListInfo(final int requestType, String url, HashMap<String, String> map, final BaseCallBack callBack) {
        // callBack is final so the posted Runnables can capture it; the adapter turns the raw
        // transport result into the outcomes listed above.
        HttpNet.doHttpRequestWithType(requestType, url, map, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // A body equal to the text "0" skips parsing entirely and falls through to the
                // last else branch.
                String response = data.toString();
                // Final so the Runnable can capture it; it stays empty when "data" is an empty
                // array, and the caller then gets an empty List through success rather than
                // failed.
                final List<ConmentReplyEntity> temp = new ArrayList<>();
                if (!"0".equals(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Code 0 posts the list to callBack.success; any other code posts the raw
                        // body to callBack.failed.
                        if (jsonObject.getInt("code") == 0) {
                            // getJSONArray throws JSONException when "data" is missing or not an
                            // array, which lands in the catch and reaches callBack.failed.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element must carry all seven keys with matching types,
                                    // because getBoolean, getString and getInt throw on a missing
                                    // or mistyped key. One entry without "replyId" sends the
                                    // caller failed(e) and discards the entries already parsed.
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    ConmentReplyEntity replyEntity = new ConmentReplyEntity();
                                    replyEntity.setPraise(obj.getBoolean("praise"));
                                    replyEntity.setUserName(obj.getString("userName"));
                                    replyEntity.setUserPhoto(obj.getString("userPhoto"));
                                    replyEntity.setReplyTimeFormat(obj.getString("replyTimeFormat"));
                                    replyEntity.setReplyContent(obj.getString("replyContent"));
                                    replyEntity.setPraiseNumber(obj.getInt("praiseNumber"));
                                    replyEntity.setReplyId(obj.getInt("replyId"));
                                    temp.add(replyEntity);
                                }
                            }
                            // Posted only after the loop, so the callback always sees the complete
                            // list.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Passes the original response object, not the parsed JSON.
                                    callBack.failed(data);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);

                            }
                        });
                    }
                }else {
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A "0" body is reported through success with a fixed message String,
                            // so success can receive either a List or a String.
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The transport failure object is forwarded to callBack.success, not
                        // failed, so success may also receive whatever HttpNet passes here.
                        callBack.success(data);
                    }
                });
            }
        });
    }
}
