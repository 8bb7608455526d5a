/*
 * Fetches one page of job-market articles through HttpNet and turns the JSON reply into
 * JobMarketEntity objects. The inner callback parses the reply on whatever thread HttpNet calls it
 * on, then posts each outcome to HttpNet.handler, so the caller's callback runs on that handler's
 * thread. A bare "0" result is reported as success carrying the string 网络请求超时, which
 * JobNewsFragment checks for before casting the result to a list. A reply with code 0 yields
 * success with a list, possibly empty; any other code, a parse error or a transport failure
 * reaches failed.
 */
package changsha.com.cn.jobmarket;

import android.text.TextUtils;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobMarketDao {
    public static void getJobMarketList(int httpRequestType, String httpUrl, Map<String, String> hashMap, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(httpRequestType, httpUrl, hashMap, new BaseCallBack() {
            public void success(Object result) {
                String res = result.toString();
                // Built before the try and declared final so the posted Runnable can read it after
                // the loop finishes.
                final List<JobMarketEntity> data = new ArrayList();
                // Compares against the raw result object, so this matches only when HttpNet hands
                // back the String "0"; it is checked before parsing because "0" is not a JSON
                // object.
                if ("0".equals(result)) {
                    HttpNet.handler.post(new Runnable() {
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Code 0 posts success. Any other code posts failed with the raw reply.
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray dataObj = jsonObject.getJSONArray("data");
                        JSONObject object = null;
                        if (dataObj.length() > 0) {
                            for (int i = 0; i < dataObj.length(); i++) {
                                JobMarketEntity jobMarketEntity = new JobMarketEntity();
                                // These keys are required: getInt and getString throw
                                // JSONException when a key is missing, which sends the whole page
                                // to the catch and then to failed(e).
                                object = dataObj.getJSONObject(i);
                                jobMarketEntity.setArticleId(object.getInt("articleId"));
                                jobMarketEntity.setCommentNumber(object.getInt("commentNumber"));
                                // org.json returns the text "null" for a JSON null, so such rows
                                // keep publishTime at 0.
                                if (!"null".equals(object.getString("publishTime"))) {
                                    jobMarketEntity.setPublishTime(object.getLong("publishTime"));
                                }
                                String articleTitle = object.getString("articleTitle");
                                // An empty title or photo leaves the field null; the adapter
                                // treats null and empty alike through TextUtils.isEmpty.
                                if (!TextUtils.isEmpty(articleTitle)) {
                                    jobMarketEntity.setArticleTitle(articleTitle);
                                }
                                String indexPhoto = object.getString("indexPhoto");
                                if (!TextUtils.isEmpty(indexPhoto)) {
                                    jobMarketEntity.setIndexPhoto(indexPhoto);
                                }
                                jobMarketEntity.setArticleTemplate(object.getInt("articleTemplate"));
                                jobMarketEntity.setPublishFromNowTime(object.getString("publishFromNowTime"));
                                data.add(jobMarketEntity);
                            }
                        }
                        HttpNet.handler.post(new Runnable() {
                            public void run() {
                                callBack.success(data);
                            }
                        });
                    } else {
                        final String reply = res;
                        HttpNet.handler.post(new Runnable() {
                            public void run() {
                                callBack.failed(reply);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Parse errors reach the caller as the exception object rather than the reply
                    // text, so failed receives both kinds of value.
                    HttpNet.handler.post(new Runnable() {
                        public void run() {
                            callBack.failed(e);
                        }
                    });
                }
            }

            public void failed(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    public void run() {
                        callBack.failed(result);
                    }
                });
            }
        });
    }
}
