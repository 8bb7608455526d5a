/*
 * Loads job posts for the filter page and turns the JSON reply into a list of PostEntity objects.
 * getDataInfo sends the request through HttpNet, parses data field by field in the inner callback,
 * and posts each outcome to HttpNet.handler so the caller's callback runs on that thread. The
 * caller's success receives either the list or a timeout string. failed receives a JSONException,
 * the raw body text, or the transport error.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选页面职位获取数据加载交互类
 * */

public class ChoicePublicDao {
	
	/*******
	 * 异步请求数据
	 * 
	 * ******/
	public static void getDataInfo(int requestType, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
					@Override
					public void success(Object result) {
						String resultstr = result.toString();
						// A body of exactly "0" is the timeout signal and produces a message
						// string through success.
						if (!"0".equals(resultstr)) {
							try {
								String jsonstr = result.toString();
								JSONObject jsonObjects = new JSONObject(jsonstr);
								final ArrayList<PostEntity> postEntities = new ArrayList<PostEntity>();
								int jsoncode = jsonObjects.getInt("code");
								// A non-zero code reports the raw body through failed.
								if (jsoncode == 0) {
									// data must be an array; a null or non-array value throws
									// JSONException here and the request is reported through
									// failed.
									JSONArray jsonArray = jsonObjects.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										PostEntity postEntity = new PostEntity();
										String strPosId = jsonObject.getString("posId");
										String strPostName = jsonObject.getString("postName");
										postEntity.setPosId(strPosId);
										postEntity.setPosName(strPostName);
										postEntity.setPostTypeId(jsonObject.getString("postTypeId"));
										postEntity.setLatestSalary(jsonObject.getString("latestSalary"));
										postEntity.setHighestSalary(jsonObject.getString("highestSalary"));
										postEntity.setWorkYear(CommonUtils.initWorkYearByPos(jsonObject.getString("workYearRan")));
										postEntity.setDegreeName(jsonObject.getString("degreeName"));
										postEntity.setCityName(jsonObject.getString("cityName"));
										postEntity.setPosStatus(jsonObject.getString("posStatus"));
										// workType is stored for every post; when it is 2, five
										// more fields are read, and a post missing any of them
										// throws and fails the whole request.
										postEntity.setWorkType(jsonObject.getInt("workType"));
										if(jsonObject.getInt("workType")==2){
											postEntity.setSalaryPt(jsonObject.getString("salaryPt"));
											postEntity.setSalaryPtUnitName(jsonObject.getString("salaryPtUnitName"));
											postEntity.setSettleStyleName(jsonObject.getString("settleStyleName"));
											postEntity.setReqSexName(jsonObject.getString("reqSexName"));
											postEntity.setPeopleNum(jsonObject.getInt("peopleNum"));
										}
										postEntities.add(postEntity);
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
											callBack.failed(jsonstr);
										}
									});
								}
							} catch (final JSONException e) {
								// Only JSONException is caught, and any parse error discards the
								// posts already built, so no partial list is delivered.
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
					public void failed(final Object exception) {
							// Transport failures are forwarded unchanged.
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
