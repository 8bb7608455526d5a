/*
 * Fetches a boss's published job posts and turns the JSON reply into a list of PostEntity objects
 * for the caller. getDataInfo hands the request to HttpNet, and its inner callback parses the
 * body. It fills each entry with the publisher details the caller passed in, then posts every
 * outcome to HttpNet.handler so the caller's BaseCallBack runs on that handler's thread. The
 * caller's success may receive either the list or a timeout string, so it must check the type
 * before casting.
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

/**
 * 老板我的发布数据加载交互类
 * */

public class BossPublishedActivityDao {
	
	
	
	/**
	 * 异步请求方法
	 * */
	
	public static void getDataInfo(int requestType, String url,
			HashMap<String, String> params, final String bossName, final String headpath, 
			final String companyName, final String companyUserPosition, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
					@Override
					public void success(Object result) {
						//处理后结果集；
						final ArrayList<PostEntity> postEntities = new ArrayList<>();
						try {
							String jsonstr = result.toString();
							// A body of exactly "0" is treated as a timeout and reported through
							// success with a text message rather than a list.
							if (!"0".equals(jsonstr)) {
								JSONObject jsonObjects = new JSONObject(jsonstr);
								int jsoncode = jsonObjects.getInt("code");
								// When code is not 0 the raw body is reported through failed.
								if (jsoncode == 0) {
									String jsons = jsonObjects.getString("data");
									// A data field whose text is "null" delivers an empty list,
									// as does an empty array.
									if (!jsons.equals("null")) {
										// Re-reading data as an array throws JSONException when it
										// holds an object or a scalar, which lands in the catch
										// below and is reported through failed.
										JSONArray jsonArray = jsonObjects.getJSONArray("data");
										if(jsonArray.length()>0){
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject jsonObject = jsonArray.getJSONObject(i);
												PostEntity postEntity = new PostEntity();
												String posId = jsonObject.getString("posId");
												String postName = jsonObject.getString("postName");
												postEntity.setPosId(posId);
												postEntity.setPosName(postName);
												postEntity.setPostTypeId(jsonObject.getString("postTypeId"));
												postEntity.setLatestSalary(jsonObject.getString("latestSalary"));
												postEntity.setHighestSalary(jsonObject.getString("highestSalary"));
												postEntity.setWorkYear(CommonUtils.initWorkYearByPos(jsonObject.getString("workYearRan")));
												postEntity.setDegreeName(jsonObject.getString("degreeName"));
												postEntity.setCityName(jsonObject.getString("cityName"));
												postEntity.setPosStatus(jsonObject.getString("posStatus"));
												// The four publisher fields come from the caller's
												// arguments, not the JSON, so every post in the list
												// carries the same publisher.
												postEntity.setPublisherName(bossName);
												postEntity.setPublisherPhoto(headpath);
												postEntity.setCompanyName(companyName);
												postEntity.setPublisherPost(companyUserPosition);
												postEntity.setDateDiffVal(jsonObject.getString("dateDiffEN"));
												postEntities.add(postEntity);
											}
										}
										
										HttpNet.handler.post(new Runnable() {
											@Override
											public void run() {
												callBack.success(postEntities);
											}
										});
									} else {
										HttpNet.handler.post(new Runnable() {
											@Override
											public void run() {
												callBack.success(postEntities);
											}
										});
									}
								} else {
									final Exception error = new Exception(jsonstr);
									HttpNet.handler.post(new Runnable() {
										@Override
										public void run() {
											callBack.failed(error);
										}
									});
								}
							}
							else {
								HttpNet.handler.post(new Runnable() {
									@Override
									public void run() {
										callBack.success("网络请求超时");
									}
								});
							}
						} catch (final Exception e) {

							// Catches any exception from parsing, including a missing key in a
							// single item, so one bad entry fails the whole request and no partial
							// list is delivered.
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.failed(e);
								}
							});

						}
					}

					@Override
					public void failed(final Object exception) {
						// Transport failures are forwarded to the caller as they are, without
						// wrapping.
						HttpNet.handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.failed(exception);
							}
						});
					}
				});
	}
}
