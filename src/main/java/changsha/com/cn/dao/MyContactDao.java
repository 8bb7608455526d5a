/*
 * Fetches lists of people over HttpNet and turns each JSON response into a list of PersonEntity
 * objects for the caller. Each of the three methods sends its request through
 * HttpNet.doHttpRequestWithType and wraps the caller's BaseCallBack in an inner one that parses
 * the body. Every outcome is then posted through HttpNet.handler, so the caller's callback runs on
 * that handler's thread rather than on the thread that delivered the response. A body of exactly
 * "0" reaches success as a timeout message string instead of a list, a JSONException goes to
 * failed, and transport failures are forwarded to failed unchanged. The methods differ only in
 * where each field sits in the response items.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的联系人 DAO
 */
public class MyContactDao {

	/**
	 * Reads items that carry a nested myResumeDTO; items whose myResumeDTO reads as "null" are
	 * skipped, so the list can be shorter than the data array. Only code 0 posts the list to
	 * success; any other code hands the raw response to failed.
	 */
	public static void getDataInfo(int type, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {

		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {

				// The literal body "0" skips parsing and posts a timeout message string to
				// success, so callers must check the type of what success receives.
				if (!"0".equals(data.toString())) {
					try {
						JSONObject json = new JSONObject(data.toString());
						final List<PersonEntity> list = new ArrayList<PersonEntity>();

						if (json.getInt("code") == 0) {
							JSONArray array = json.getJSONArray("data");

							for (int i = 0; i < array.length(); i++) {
								JSONObject jsObject = array.getJSONObject(i);

								if (!"null".equals(jsObject.getString("myResumeDTO"))) {

									JSONObject jsonObject = jsObject.getJSONObject("myResumeDTO");
									PersonEntity entity = new PersonEntity();
									entity.setUserId(jsonObject.getString("userId"));
									// posId, postName and resId are read from the outer item,
									// while every other field comes from myResumeDTO.
									entity.setPostId(jsObject.getString("posId"));
									entity.setPostName(jsObject.getString("postName"));
									entity.setResId(jsObject.getString("resId"));
									entity.setCityName(jsonObject
											.getString("cityName"));

									entity.setDegree(jsonObject.getString("degreeName"));
									// userSexId 1 maps to 男, 2 to 女, and any other number to 保密; a
									// missing or non-numeric value throws and fails the whole
									// response.
									if (jsonObject.getInt("userSexId") == 1) {
										entity.setSex("男");
									} else if (jsonObject.getInt("userSexId") == 2) {
										entity.setSex("女");
									} else {
										entity.setSex("保密");
									}
									entity.setSalary(jsonObject.getString("expectSalary"));
									entity.setSelf_desc(jsonObject.getString("highLightDes"));
									entity.setWork_year(CommonUtils.initWorkYearByUser(jsonObject.getString("userWorkYear")));

									// Photo and name stay unset when myUsers is null. A relative photo
									// is stored as the image host prefix plus the relative path.
									if (!jsonObject.getString("myUsers").equals(
											"null")) {

										String userPhoto = jsonObject.getJSONObject("myUsers").isNull("userPhoto") ? "" : jsonObject.getJSONObject("myUsers").getString("userPhoto");
										entity.setUserPhoto(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
												: "https://img.jobs.example/" + userPhoto);
										entity.setUserName(jsonObject.getJSONObject("myUsers").getString("userName"));
									}

									// workType decides where the want-job, city and salary come
									// from. The cityName set above is always overwritten here, and
									// the salary is overwritten too except when salaryMin reads
									// "null".
									entity.setWorkType(jsonObject.getInt("workType"));

									if (jsonObject.getInt("workType") == 1)
									{
										entity.setUserWantJob(jsonObject
												.getString("jobIntentionTypeName"));

										entity.setCityName(jsonObject
												.getString("cityName"));

										entity.setSalary(jsonObject.getString("expectSalary") );
									} else
									{
										entity.setUserWantJob(jsonObject.getString("jobsortIdName"));
										entity.setCityName(jsonObject .getString("cityIdPtName"));

										// When salaryMin reads "null", the expectSalary set
										// earlier is kept. Otherwise a daily range is built; for
										// example, salaryMin 100 and salaryMax 150 give
										// 100-150元/天.
										if (!jsonObject.getString("salaryMin").equals("null")) {
											entity.setSalary(jsonObject .getString("salaryMin")
													+ "-"
													+ jsonObject.getString("salaryMax") + "元/天");
										}
									}
									list.add(entity);
								}
							}

							// list is final so this Runnable can capture it; the finished list
							// reaches the caller only through HttpNet.handler.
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
									callBack.failed(data);
								}
							});
						}
					} catch (final JSONException e) {
						// A malformed body, or a missing or mistyped key in any item, stops
						// parsing; the exception goes to failed and no partial list is delivered.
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
				// Transport failures are passed on unchanged and only moved onto HttpNet.handler.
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
	 * Reads favourite items where the person fields sit directly on the item and the resume
	 * details sit in a nested myResume. Unlike getDataInfo, a non-zero code still posts an empty
	 * list to success, not failed.
	 */
	public static void getFavoriteData(int type, String url, HashMap<String, String> params, final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				if(!"0".equals(data.toString())){
					try {
						JSONObject json = new JSONObject(data.toString());
						final List<PersonEntity> list = new ArrayList<PersonEntity>();
						if(json.getInt("code")==0){
							JSONArray jsArray = json.getJSONArray("data");
							for(int i=0; i<jsArray.length(); i++){
								JSONObject jsObject = jsArray.getJSONObject(i);
								PersonEntity entity = new PersonEntity();
								entity.setUserId(jsObject.getString("userId"));
								entity.setPostId(jsObject.getString("posId"));
								entity.setUserWantJob(jsObject.getString("jobIntentionTypeName"));
								// A JSON null photo becomes an empty string. An empty photo, or
								// one that StringUtils.isHttp accepts, is kept as is; anything
								// else is prefixed with the image host.
								String userPhoto = jsObject.isNull("userPhoto") ? "" : jsObject.getString("userPhoto");
								entity.setUserPhoto(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
										: "https://img.jobs.example/" + userPhoto);
								entity.setUserName(jsObject.getString("userName"));
								// Every item is added even when myResume reads "null"; such
								// entities carry only the user id, post id, want-job, photo and
								// name.
								if(!"null".equals(jsObject.getString("myResume"))){
									JSONObject jsonObject = jsObject.getJSONObject("myResume");
									entity.setResId(jsonObject.getString("resId"));
									entity.setCityName(jsonObject.getString("cityName"));
									entity.setDegree(jsonObject.getString("degreeName"));
									if(jsonObject.getInt("userSexId") == 1){
										entity.setSex("男");
									}else if(jsonObject.getInt("userSexId") == 2){
										entity.setSex("女");
									}else{
										entity.setSex("保密");
									}
									entity.setSalary(jsonObject.getString("expectSalary"));
									entity.setSelf_desc(jsonObject.getString("highLightDes"));
									entity.setWork_year(CommonUtils.initWorkYearByUser(jsonObject.getString("userWorkYear")));
								}
								list.add(entity);
							}
						}
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								callBack.success(list);
							}
						});
					} catch (final JSONException e) {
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
			public void failed(final Object result) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(result);
					}
				});
			}
		});
	}

	/**
	 * Reads flat items where every field, including photo and name, sits on the item itself. As in
	 * getFavoriteData, a non-zero code posts an empty list to success.
	 */
	public static void getViewData(int type, String url, HashMap<String, String> params, final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {
				if(!"0".equals(data.toString())){
					try {
						JSONObject json = new JSONObject(data.toString());
						final List<PersonEntity> list = new ArrayList<PersonEntity>();
						if(json.getInt("code")==0){
							JSONArray jsonArray = json.getJSONArray("data");
							for(int j=0; j<jsonArray.length(); j++){
								JSONObject jsObject = jsonArray.getJSONObject(j);
								PersonEntity entity = new PersonEntity();
								entity.setUserId(jsObject.getString("userId"));
								entity.setPostId(jsObject.getString("posId"));
								entity.setResId(jsObject.getString("resId"));
								entity.setCityName(jsObject.getString("cityName"));
								entity.setUserWantJob(jsObject.getString("jobIntentionName"));
								entity.setDegree(jsObject.getString("degreeName"));
								if(jsObject.getInt("userSexId") == 1){
									entity.setSex("男");
								}else if(jsObject.getInt("userSexId") == 2){
									entity.setSex("女");
								}else{
									entity.setSex("保密");
								}
								entity.setSalary(jsObject.getString("expectSalary"));
								entity.setSelf_desc(jsObject.getString("highLightDes"));
								entity.setWork_year(CommonUtils.initWorkYearByUser(jsObject.getString("userWorkYear")));
								String userPhoto = jsObject.isNull("userPhoto") ? "" : jsObject.getString("userPhoto");
								entity.setUserPhoto(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
										: "https://img.jobs.example/" + userPhoto);
								entity.setUserName(jsObject.getString("userName"));
								list.add(entity);
							}
						}
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								callBack.success(list);
							}
						});
					} catch (final JSONException e) {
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
			public void failed(final Object result) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(result);
					}
				});
			}
		});
	}
}
