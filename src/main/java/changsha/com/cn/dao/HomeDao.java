/*
 * Two request methods for home-screen lists, each sending through HttpNet.doHttpRequest and
 * converting the "data" array: getHomeInfo builds PersonEntity objects. Both methods follow the
 * same contract. Only a response whose "code" is 0 produces success with a list, possibly empty. A
 * non-zero code produces failed with the raw body, and any exception while parsing produces failed
 * with that exception. A body of exactly "0" produces success with a timeout message string. All
 * callbacks go through HttpNet.handler.post.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PersonEntity;
import changsha.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDao {
	public static void getHomeInfo(int httpMethod, String httpPath, HashMap<String, String> httpParams,
			final BaseCallBack callBack) {
		HttpNet.doHttpRequest(httpMethod, httpPath, httpParams, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String httpJson = data.toString();
				// The list is created before parsing and declared final so the posted Runnable can
				// capture it. When "data" is empty the loop is skipped and an empty list is still
				// delivered.
				final ArrayList<PersonEntity> listPerson = new ArrayList<PersonEntity>();
				if(!httpJson.equals("0")){
					try {
						JSONObject object = new JSONObject(httpJson);
						int code = object.getInt("code");
						if(code == 0){
							JSONArray array = object.getJSONArray("data");
							if(array.length()>0){
								for(int i=0;i<array.length();i++){
									JSONObject json = array.getJSONObject(i);
									PersonEntity entity = new PersonEntity();
									entity.setUserId(json.getString("userId"));
									// userSexId "1" maps to 男 (male), "2" to 女 (female), and any
									// other value to 保密 (undisclosed); a missing key throws
									// instead.
									if(json.getString("userSexId").equals("1")){
										entity.setSex("男");
									}else if(json.getString("userSexId").equals("2")){
										entity.setSex("女");
									}else{
										entity.setSex("保密");
									}
									entity.setUserName(json.getString("userName"));
									entity.setDegree(json.getString("degreeName"));
									// The photo is set only when it is neither empty nor the
									// literal text "null", and otherwise stays unset. Values
									// already starting with "http" are kept as they are; others
									// get the fixed image host prefix, so "a/b.jpg" becomes that
									// prefix followed by "a/b.jpg".
									if(!"null".equals(json.getString("userPhoto")) && !"".equals(json.getString("userPhoto"))){
										if(json.getString("userPhoto").startsWith("http")){
											entity.setUserPhoto(json.getString("userPhoto"));
										}else{
											entity.setUserPhoto("https://img.example/" +json.getString("userPhoto"));
										}
									}
									entity.setUserWantJob(json.getString("jobIntentionName"));
									entity.setCityName(json.getString("cityName"));
									entity.setSalary(json.getString("expectSalary"));
									entity.setWork_year(CommonUtils.initWorkYearByUser(json.getString("userWorkYear")));
									entity.setSelf_desc(json.getString("highLightDes"));
									entity.setHotFlag(json.getInt("hotFlag"));
									entity.setLastLoginDateEn(json.getString("lastLoginDateEN"));
									entity.setBackgroundFlag(json.getInt("backgroundFlag"));
									entity.setLastLoginDate(json.getString("lastLoginDate"));
									entity.setVip(json.getBoolean("isVip"));
									listPerson.add(entity);
								}
							}
							HttpNet.handler.post(new Runnable() {
								public void run() {
									callBack.success(listPerson);
								}
							});
						}else{
							HttpNet.handler.post(new Runnable() {
								public void run() {
									callBack.failed(httpJson);
								}
							});
						}
					} catch (final Exception e) {
						// Catching Exception rather than only JSONException means any runtime
						// error while building entities, including one from CommonUtils, is also
						// turned into failed(e) instead of propagating into HttpNet's callback.
						HttpNet.handler.post(new Runnable() {

							@Override
							public void run() {
								callBack.failed(e);
							}
						});
					}
				}else{
					// The literal body "0" is reported through success, not failed, with a timeout
					// message, so receivers of success must tell a String apart from the list.
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.success("网络请求超时");
						}
					});
				}
			}

			@Override
			public void failed(Object data) {
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed(data);
					}
				});

			}
		});
	}
	
	/**
	 * Same flow as getHomeInfo, but builds PostEntity objects.
	 */
	public static void getHomePosInfo(int httpMethod, String httpPath, Map<String, String> httpParams,
			final BaseCallBack callBack) {
		// Accepts any Map for parameters, unlike getHomeInfo's HashMap, and passes it straight to
		// HttpNet.doHttpRequest.
		HttpNet.doHttpRequest(httpMethod, httpPath, httpParams, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String httpJson = data.toString();
				final ArrayList<PostEntity> listPos = new ArrayList<PostEntity>();
				if(!httpJson.equals("0")){
					try {
						JSONObject object = new JSONObject(httpJson);
						int code = object.getInt("code");
						if(code == 0){
							JSONArray array = object.getJSONArray("data");
							if(array.length()>0){
								for(int i=0;i<array.length();i++){
									JSONObject json = array.getJSONObject(i);
									PostEntity entity = new PostEntity();
									entity.setPosId(json.getString("posId"));
									entity.setPosName(json.getString("postName"));
									entity.setHighestSalary(json.getString("highestSalary"));
									entity.setLatestSalary(json.getString("latestSalary"));
									entity.setCityName(json.getString("cityName"));
									entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYearRan")));
									entity.setDegreeName(json.getString("degreeName"));
									entity.setPublisherName(json.getString("userName"));
									// Same empty and "null" guard as for person photos, with the
									// branches reversed: values not starting with "http" get the
									// image host prefix, and others are stored unchanged.
									if(!"".equals(json.getString("userPhoto")) && !"null".equals(json.getString("userPhoto"))){
										if(!json.getString("userPhoto").startsWith("http")){
											entity.setPublisherPhoto("https://img.example/"+json.getString("userPhoto"));
										}else{
											entity.setPublisherPhoto(json.getString("userPhoto"));
										}
									}
									entity.setPublisherPost(json.getString("companyUserPosition"));
									entity.setUserId(json.getString("userId"));
									entity.setCompanyName(json.getString("companyShortName"));
									entity.setBossStatus(json.getInt("bossStatus"));
									// "lastLoginDateEN" fills dateDiffVal here, while getHomeInfo
									// stores the same key as lastLoginDateEn.
									entity.setDateDiffVal(json.getString("lastLoginDateEN"));
									entity.setHotFlag(json.getInt("hotFlag"));
									entity.setLastLoginDate(json.getString("lastLoginDate"));
									listPos.add(entity);
								}
							}
							HttpNet.handler.post(new Runnable() {
								public void run() {
									callBack.success(listPos);
								}
							});
						}else{
							HttpNet.handler.post(new Runnable() {
								public void run() {
									callBack.failed(httpJson);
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
				}else{
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.success("网络请求超时");
						}
					});
				}
				
			}

			@Override
			public void failed(Object data) {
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
