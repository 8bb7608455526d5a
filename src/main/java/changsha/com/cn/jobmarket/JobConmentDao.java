/*
 * Fetches a list of comments over HTTP through HttpNet, turns the JSON response into
 * JobConmentEntity objects and reports the outcome to the caller's callback. The callback's
 * methods are always run through HttpNet.handler.post, not directly inside the HttpNet response
 * callback. On success the caller gets a List of entities. On failure it gets the raw body, the
 * JSONException or whatever HttpNet passed to failed.
 */
package changsha.com.cn.jobmarket;

import android.text.TextUtils;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobConmentDao {

	/**
	 * type, url and params go to HttpNet.doHttpRequestWithType unchanged. Only the inner
	 * BaseCallBack reads the response, then hands its result to callBack.
	 */
	public static void getConmentList(int type, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {
				String res = result.toString();
				// Final so the posted Runnable can capture it. An empty "data" array still posts
				// success with this empty list.
				final List<JobConmentEntity> list = new ArrayList<JobConmentEntity>();
				// A body of exactly "0" is not parsed; success is posted with a fixed text message
				// instead of a list, so success handlers must check the argument's type.
				if (!"0".equals(res)) {
					try {
						JSONObject object = new JSONObject(res);
						int code = object.getInt("code");
						// With a non-zero code, failed is posted with the raw response body.
						if (code == 0) {
							JSONArray array = object.getJSONArray("data");
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									// Each getString/getInt/getBoolean throws JSONException when
									// its key is missing. That drops the partly built list and
									// posts failed(e) instead.
									JSONObject item = array.getJSONObject(i);
									JobConmentEntity entity = new JobConmentEntity();
									String path = item.getString("userPhoto");
									// An empty value leaves the entity's field at null rather than
									// "".
									if (!TextUtils.isEmpty(path)) {
										entity.setPhotoPath(path);
									}
									String name = item.getString("userName");
									if (!TextUtils.isEmpty(name)) {
										entity.setUserName(name);
									}
									String time = item
											.getString("commentTimeFormat");
									if (!TextUtils.isEmpty(time)) {
										entity.setTime(time);
									}
									String conment = item
											.getString("commentContent");
									if (!TextUtils.isEmpty(conment)) {
										entity.setConment(conment);
									}
									// The counts, id and praise flag are copied without checks,
									// including zero.
									int praise = item
											.getInt("commentPraiseNumber");
									entity.setCommentPraiseNumber(praise);

									int reply = item
											.getInt("commentReplyNumber");
									entity.setCommentReplyNumber(reply);
									
									int commentId = item.getInt("commentId");
									entity.setCommentId(commentId);
									
									boolean praisebol = item.getBoolean("praise");
									entity.setPraise(praisebol);
									
									list.add(entity);
								}
							}
							HttpNet.handler.post(new Runnable() {

								@Override
								public void run() {
									callBack.success(list);
								}
							});
						} else {
							final String body = res;
							HttpNet.handler.post(new Runnable() {

								@Override
								public void run() {
									callBack.failed(body);
								}
							});
						}
					} catch (final JSONException e) {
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
			public void failed(final Object data) {
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed(data);
					}
				});
			}
		});
	}

}
