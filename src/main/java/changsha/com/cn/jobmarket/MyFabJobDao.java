/*
 * Sends one HTTP request through HttpNet and turns the JSON response into a list of
 * JobMarketEntity. Every result reaches the caller's callback through a Runnable posted to
 * HttpNet.handler. A body whose "code" is 0 gives success with the list, and another code gives
 * failed with the raw response text. A parse error gives failed with the exception, and a
 * transport failure is passed on unchanged. A raw response equal to "0" gives success with the
 * timeout string instead of a list, so callers must check for that string before casting.
 */
package changsha.com.cn.jobmarket;

import android.text.TextUtils;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFabJobDao {
    /**
     * method, url and map are handed unchanged to HttpNet.doHttpRequestWithType.
     */
    public static void getJobMarketList(int method, String url, HashMap<String, String> map,
                                        final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                final String msg = data.toString();
                final List<JobMarketEntity> list = new ArrayList<>();
                // A response of "0" is treated as a timeout, and the else branch reports it
                // through success, not failed.
                if (!"0".equals(data)) {
                    try {
                        JSONObject objs = new JSONObject(msg);
                        // getInt throws when "code" is missing, which lands in the catch block and
                        // reports failed with the exception.
                        int code = objs.getInt("code");
                        if (code == 0) {
                            JSONArray mData = objs.getJSONArray("data");
                            // An empty "data" array still reports success, with an empty list.
                            if (mData.length() > 0) {
                                for (int i = 0; i < mData.length(); i++) {
                                    JobMarketEntity entitys = new JobMarketEntity();
                                    JSONObject obj = mData.getJSONObject(i);
                                    entitys.setArticleId(obj.getInt("articleId"));
                                    JSONObject article = obj.getJSONObject("article");
                                    entitys.setCommentNumber(article.getInt("commentNumber"));
                                    // getString returns the text "null" for a JSON null, and in
                                    // that case the entity keeps its default publish time.
                                    if (!"null".equals(article.getString("publishTime"))) {
                                        entitys.setPublishTime(article.getLong("publishTime"));
                                    }

                                    // An empty title or photo string leaves the entity's field
                                    // unset.
                                    String artTitle = article.getString("articleTitle");
                                    if (!TextUtils.isEmpty(artTitle)) {
                                        entitys.setArticleTitle(artTitle);
                                    }

                                    String indexPhoto = article.getString("indexPhoto");
                                    if (!TextUtils.isEmpty(indexPhoto)) {
                                        entitys.setIndexPhoto(indexPhoto);
                                    }

                                    // Missing keys make the getInt or getString calls throw, so
                                    // the whole page fails and no partial list is delivered.
                                    entitys.setArticleTemplate(article.getInt("articleTemplate"));
                                    entitys.setPublishFromNowTime(article.getString("publishFromNowTime"));
                                    list.add(entitys);
                                }
                            }
                            // The list is built fully on the callback's thread and only then
                            // handed over on the handler's thread.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(list);
                                }
                            });
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(msg);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });

                    }
                } else {
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object e) {
                // Transport failures are re-posted to HttpNet.handler so the caller always gets
                // results on the same thread.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(e);
                    }
                });
            }
        });
    }
}
