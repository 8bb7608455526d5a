/*
 * Fetches a list of system messages over HttpNet and turns the JSON reply into TrendEntity items
 * for the caller. The request goes out through HttpNet.doHttpRequestWithType, and an inner
 * BaseCallBack parses the reply on whatever thread HttpNet calls it on. Every outcome (a list, a
 * timeout message or an error) is posted through HttpNet.handler before the caller's callBack
 * runs, so the caller never runs inside the parsing code.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.entity.TrendEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgFragmentDao {
	public static void getDataInfo(int requestType, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {

		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {

					@Override
					public void success(Object object) {
						final ArrayList<TrendEntity> list = new ArrayList<TrendEntity>();
						final String data = object.toString();
						// A body of exactly "0" is treated as a timed-out request; the caller then
						// gets success with a String, not a list, so success handlers must check
						// the type.
						if (!"0".equals(data)) {

							try {
								JSONObject jsonObject = new JSONObject(data);
								// msg is read before code is checked, so a reply without a "msg"
								// key fails with a JSONException even when code is 0.
								final String msg = jsonObject.getString("msg");
								int code = jsonObject.getInt("code");
								if (code == 0) {
									// A JSON null "data" reads back as the text "null"; the list
									// then stays empty and the caller still gets success with an
									// empty list.
									if (!jsonObject.getString("data").equals(
											"null")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObject2 = jsonArray
													.getJSONObject(i);
											TrendEntity trendEntity = new TrendEntity();
											trendEntity.setName(jsonObject2
													.getString("title"));
											trendEntity.setTime(jsonObject2
													.getString("updateDate"));
											trendEntity.setDesc(jsonObject2
													.getString("subTitle"));
											// An empty picUrl clears the image; any other value is
											// appended to the fixed image host prefix, so a
											// relative path like "a/b.png" becomes the prefix plus
											// "a/b.png".
											if (!"".equals(jsonObject2
													.getString("picUrl"))) {
												trendEntity
														.setHead_img("https://img.jobsite.example/"
																+ jsonObject2
																		.getString("picUrl"));
											} else {
												trendEntity.setHead_img("");
											}
											// link_url is left unset when forwardUrl is JSON null.
											if (!"null".equals(jsonObject2
													.getString("forwardUrl"))) {
												trendEntity
														.setLink_url(jsonObject2
																.getString("forwardUrl"));
											}

											list.add(trendEntity);
										}
									}
									HttpNet.handler.post(new Runnable() {
										@Override
										public void run() {
											callBack.success(list);
										}
									});
								} else {
									// A nonzero code carrying the "no data yet" message is
									// reported as success with the empty list, so the caller shows
									// an empty result instead of an error.
									if (msg.equals("暂无数据")) {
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
								}

							} catch (final JSONException e) {
								// Any missing or mistyped field aborts the whole list; no partial
								// list is delivered, only the exception.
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
					public void failed(final Object object) {
						// Transport failures pass their object through to the caller unchanged.
						HttpNet.handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.failed(object);
							}
						});
					}
				});

	}

}
