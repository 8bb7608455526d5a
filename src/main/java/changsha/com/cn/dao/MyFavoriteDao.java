/*
 * Loads a favourites list through HttpNet.doHttpRequestWithType and turns each item that has a
 * nested myResumeDTO into a PersonEntity. Parsing runs on the thread that delivers the response.
 * Every result is then posted through HttpNet.handler to the caller's callback, whether it is a
 * list, the raw body, an exception or a timeout message. A body of exactly "0" reaches success as
 * a timeout message string rather than a list.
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
 * 我的收藏 DAO
 */
public class MyFavoriteDao {
	/**
	 * Items whose myResumeDTO reads "null" are dropped. Each kept item must have myUsers as a JSON
	 * object: if it does not, getJSONObject throws and the whole response goes to failed as a
	 * JSONException.
	 */
	public static void getDataInfo(int type, String url,
			HashMap<String, String> valuePairs,final BaseCallBack cb) {
		HttpNet.doHttpRequestWithType(type, url, valuePairs,new BaseCallBack() {

			@Override
			public void success(Object data) {
				if(!"0".equals(data.toString())){
					try {
						JSONObject json = new JSONObject(data.toString());
						final List<PersonEntity> list = new ArrayList<PersonEntity>();
						// Only code 0 posts a list, which may be empty; other codes go to failed.
						if (json.getInt("code") == 0) {
							JSONArray jsArray = json.getJSONArray("data");
							for (int i = 0; i < jsArray.length(); i++) {
								JSONObject jsObject = jsArray.getJSONObject(i);
								if(!"null".equals(jsObject.getString("myResumeDTO"))){
									JSONObject jsonObject = jsObject.getJSONObject("myResumeDTO");
									
									// userId and the resume fields come from myResumeDTO, while
									// posId and resId come from the outer item.
									PersonEntity entity = new PersonEntity();
									/*UserId*/entity.setUserId(jsonObject.getString("userId"));
									/*PostId*/entity.setPostId(jsObject.getString("posId"));
									/*ResId*/entity.setResId(jsObject.getString("resId"));
									/*CityName*/entity.setCityName(jsonObject.getString("cityName"));
									/*UserWantJob*/entity.setUserWantJob(jsonObject.getString("jobIntentionTypeName"));
									/*Degree*/entity.setDegree(jsonObject.getString("degreeName"));
									/*Sex*/
									if(jsonObject.getInt("userSexId") == 1){
										// userSexId 1 gives 男, 2 gives 女, and every other number
										// gives 保密.
										entity.setSex("男");
									}else if(jsonObject.getInt("userSexId") == 2){
										entity.setSex("女");
									}else{
										entity.setSex("保密");
									}
									/*Salary*/entity.setSalary(jsonObject.getString("expectSalary"));
									/*SelfDesc*/entity.setSelf_desc(jsonObject.getString("highLightDes"));
									/*WorkYear*/entity.setWork_year(CommonUtils.initWorkYearByUser(jsonObject.getString("userWorkYear")));
									/*UserPhoto*/String userPhoto = jsonObject.getJSONObject("myUsers").isNull("userPhoto") ? "" : jsonObject.getJSONObject("myUsers").getString("userPhoto");
									// An empty photo, or one that StringUtils.isHttp accepts, is
									// kept as is; any other value is treated as relative and
									// prefixed with the image host.
									entity.setUserPhoto(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
											: "https://img.jobs.example/" + userPhoto);
									/*UserName*/entity.setUserName(jsonObject.getJSONObject("myUsers").getString("userName"));
									
									list.add(entity);
								}
							}
							
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									cb.success(list);
								}
							});
						} else {
							// The data parameter of success is not final, so it is copied into a
							// final local that the anonymous Runnable can capture.
							final Object body = data;
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									cb.failed(body);
								}
							});
						}
					} catch (final JSONException e) {
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								cb.failed(e);
							}
						});
					}
				}else{
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							cb.success("网络请求超时");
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
						cb.failed(data);
					}
				});
			}
		});
	}
}
