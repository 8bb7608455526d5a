/*
 * Fetches a flat list of résumé summaries through HttpNet.doHttpRequest and maps each JSON entry
 * into a PersonEntity. Unlike the nested résumé responses, every field sits directly on the entry,
 * including hotFlag, lastLoginDateEN and backgroundFlag. Lists, error bodies, parse exceptions and
 * transport errors are each posted to HttpNet.handler before reaching callBack. A body of exactly
 * "0" yields success with a fixed string instead of a list.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeListDao {

	public static void getDataInfo(int type, String url, HashMap<String, String> params,
			final BaseCallBack callBack) {
		HttpNet.doHttpRequest(type, url, params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				
				// The list is filled in place and delivered only after every entry parses, so a
				// JSONException from any entry discards it and goes to failed.
				final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();				
				final String json = data.toString();
				if(!"0".equals(json)){
					try {						
						JSONObject jsonObject = new JSONObject(json);
						if(jsonObject.getInt("code") == 0){
							final JSONArray jsonArray = jsonObject.getJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject arrays = jsonArray.getJSONObject(i);
								final PersonEntity entity = new PersonEntity();
								entity.setUserId(arrays.getString("userId"));
								// A userSexId of "1" or "2" selects one of two fixed labels, and
								// any other text gets a third.
								if(arrays.getString("userSexId").equals("1")){
									entity.setSex("男");
								}else if(arrays.getString("userSexId").equals("2")){
									entity.setSex("女");
								}else{
									entity.setSex("保密");
								}
								entity.setSalary(arrays.getString("expectSalary"));
								entity.setUserName(arrays.getString("userName"));
								entity.setDegree(arrays.getString("degreeName"));
								// The text "null" is skipped. An empty or absolute photo is kept,
								// and any other value gets the image host prefix.
								if(!"null".equals(arrays.getString("userPhoto"))){
									String userPhoto = arrays.getString("userPhoto");
									// StringUtils.isHttp decides what counts as absolute here,
									// whereas the other parsers in this package test
									// startsWith("http").
									entity.setUserPhoto(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
											: "https://img.recruit.example/" + userPhoto);
								}
								entity.setUserWantJob(arrays.getString("jobIntentionName"));
								entity.setCityName(arrays.getString("cityName"));
								// initWorkYearByUser converts userWorkYear before it is stored, as
								// in the other résumé parsers.
								entity.setWork_year(CommonUtils.initWorkYearByUser(arrays.getString("userWorkYear")));
								entity.setSelf_desc(arrays.getString("highLightDes"));
								// hotFlag and backgroundFlag are read with getInt, so a missing or
								// non-numeric value throws and fails the whole response.
								entity.setHotFlag(arrays.getInt("hotFlag"));
								entity.setLastLoginDateEn(arrays.getString("lastLoginDateEN"));
								entity.setBackgroundFlag(arrays.getInt("backgroundFlag"));
								
								
								temp.add(entity);
							}	
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(temp);
								}
							});	
						}else{
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									// A non-zero code sends the raw body string to failed, and the
									// caller must parse it for any message.
									callBack.failed(json);
								}
							});
						}
					} catch (JSONException e) {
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
						callBack.success("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6");
					}
				});
				}
			}
			
			@Override
			public void failed(Object error) {
				final Object msg = error;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(msg);
					}
				});				
			}
		});

	}

}
