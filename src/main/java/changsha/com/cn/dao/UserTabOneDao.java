/*
 * Wraps two HttpNet requests for the user's first tab. One passes the raw reply straight through,
 * and the other parses it into PostEntity job postings. Both hand every result to HttpNet.handler
 * before calling the caller's callback. The posting loader maps each JSON record field by field
 * and reports a timeout, a nonzero code or any exception as separate outcomes.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTabOneDao {
	
	/**
	 * No parsing happens here: whatever object HttpNet delivers on success or failure reaches
	 * callBack unchanged, so the caller must interpret it.
	 */
	public static void getUserTabOneDataInfo(int requestType,
			String url, HashMap<String, String> params,
			final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(requestType, url, params, new BaseCallBack() {
			@Override
			public void success(final Object object) {
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.success(object);
					}
				});
			}
			
			@Override
			public void failed(final Object object) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(object);
					}
				});
				
			}
		});
		
	}
	
	public static void getUserTabOnePosInfo(int requestType,
			String url, HashMap<String,String> params,final BaseCallBack call) {

		// Unlike the other loaders, this goes through HttpNet.doHttpRequest rather than
		// doHttpRequestWithType.
		HttpNet.doHttpRequest(requestType, url, params, new BaseCallBack() {

			@Override
			public void success(Object object) {

				final String data = object.toString();
				final ArrayList<PostEntity> models = new ArrayList<PostEntity>();
				try {
					// The "0" check sits inside the try, so a timeout reaches success as a String
					// through the else branch below.
					if (!data.equals("0")) {
						
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("code") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						JSONObject jsonObject2;
						// An empty array skips the loop, and the caller still gets success with an
						// empty list.
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject2 = jsonArray.getJSONObject(i);
								PostEntity model = new PostEntity();
								model.setPosId(jsonObject2.getString("posId"));
								model.setPosName(jsonObject2
										.getString("postName"));
								model.setHighestSalary(jsonObject2
										.getString("highestSalary"));
								model.setLatestSalary(jsonObject2
										.getString("latestSalary"));
								model.setCityName(jsonObject2
										.getString("cityName"));
								// The raw workYearRan string is converted by
								// CommonUtils.initWorkYearByPos before it is stored; any exception
								// it throws is caught below like a JSON error.
								model.setWorkYear(CommonUtils.initWorkYearByPos(jsonObject2
										.getString("workYearRan")));
								model.setDegreeName(jsonObject2
										.getString("degreeName"));
								model.setPublisherName(jsonObject2
										.getString("userName"));
								// publisherPhoto stays unset for an empty or JSON-null userPhoto.
								// A relative path gets the image host prefix, and a value starting
								// with "http" is kept as is.
								if (!"".equals(jsonObject2.getString("userPhoto"))&&
										!"null".equals(jsonObject2.getString("userPhoto"))) {
									if (!jsonObject2.getString("userPhoto").startsWith("http")) {
										model.setPublisherPhoto("https://img.jobsite.example/"+jsonObject2.getString("userPhoto"));
									}else {
									model.setPublisherPhoto(jsonObject2
											.getString("userPhoto"));}
								}
								model.setPublisherPost(jsonObject2
										.getString("companyUserPosition"));
								model.setAllPosts(jsonObject2.getInt("userId"));
								model.setUserId(jsonObject2.getString("userId"));
								model.setCompanyName(jsonObject2
										.getString("companyShortName"));
								model.setBossStatus(jsonObject2
										.getInt("bossStatus"));
								model.setDateDiffVal(jsonObject2
										.getString("lastLoginDateEN"));
								models.add(model);

							}
						}
						HttpNet.handler.post(new Runnable() {

							@Override
							public void run() {
								call.success(models);

							}
						});

					}else {
						// A nonzero code passes the raw response text to failed.
						HttpNet.handler.post(new Runnable() {

							@Override
							public void run() {
								call.failed(data);
							}
						});
					}
				}else {
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							call.success("网络请求超时");
							
						}
					});
				}
				} catch (final Exception e) {
					// The catch takes Exception rather than JSONException, so any runtime error
					// during mapping also ends as failed with the exception object.
					HttpNet.handler.post(new Runnable() {

						@Override
						public void run() {
							call.failed(e);
						}
					});
				}

			}

			@Override
			public void failed(final Object object) {

				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						call.failed(object);
					}
				});
			}
		});
	}

}
