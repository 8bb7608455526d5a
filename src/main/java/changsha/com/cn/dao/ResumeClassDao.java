/*
 * Fetches lists of résumé records through HttpNet.doHttpRequest and maps each entry into a
 * PersonEntity. getHomeInfo reads entries that wrap a "myResumeDTO" object along with a result and
 * resultName. getResumeList reads entries that wrap "myResume" along with posId and
 * deliverPostName. Both methods go one level deeper into "myUsers" for the name and photo. When
 * workType is 1 the mapping uses jobIntentionTypeName, cityName and expectSalary; any other value
 * uses jobsortIdName, cityIdPtName and a range built from salaryMin and salaryMax. Lists, error
 * bodies, exceptions and a fixed string for a "0" body are posted to HttpNet.handler before
 * reaching callBack.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResumeClassDao {
	public static void getHomeInfo(int method,String url,HashMap<String, String> params, 
			final BaseCallBack callBack) {
		HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				final String json = data.toString();
				final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();				
				// A body of exactly "0" bypasses parsing and is reported as success with a fixed
				// string, so success can carry either a list or a String.
				if(!json.equals("0")){
					try {
						JSONObject jsonObject = new JSONObject(json);
						if(jsonObject.getInt("code") == 0){
							final JSONArray jsonArray = jsonObject.getJSONArray("data");
							// An empty data array skips the loop and still reaches success with an
							// empty list.
							if(jsonArray.length() > 0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject arrays = jsonArray.getJSONObject(i);
									PersonEntity entity = new PersonEntity();
									entity.setResult(arrays.getInt("result"));
									entity.setResultName(arrays.getString("resultName"));
									
									JSONObject dtoObj = arrays.getJSONObject("myResumeDTO");
									entity.setUserId(dtoObj.getString("userId"));
									// A userSexId of "1" or "2" maps to one of two fixed labels,
									// and any other text gets a third.
									if(dtoObj.getString("userSexId").equals("1")){
										entity.setSex("男");
									}else if(dtoObj.getString("userSexId").equals("2")){
										entity.setSex("女");
									}else{
										entity.setSex("保密");
									}
									JSONObject oosObj = dtoObj.getJSONObject("myUsers");
									entity.setUserName(oosObj.getString("userName"));
									entity.setDegree(dtoObj.getString("degreeName"));
									// The literal text "null" and empty photos leave userPhoto
									// unset, and every other value gets the image host prefix,
									// including one that already starts with http.
									if(!"null".equals(oosObj.getString("userPhoto")) 
											&&!"".equals(oosObj.getString("userPhoto"))){
										entity.setUserPhoto("https://img.recruit.example/" + oosObj.getString("userPhoto"));
									}
									// userWorkYear goes through CommonUtils.initWorkYearByUser and
									// not the ByPos variant used for postings.
									entity.setWork_year(CommonUtils.initWorkYearByUser(dtoObj.getString("userWorkYear")));
									entity.setSelf_desc(dtoObj.getString("highLightDes"));
									entity.setWorkType(dtoObj.getInt("workType"));
									// workType is read twice, once to store it and once to choose
									// the field set, and a missing or non-numeric value throws and
									// fails the whole response.
									if(dtoObj.getInt("workType") == 1){
										entity.setUserWantJob(dtoObj.getString("jobIntentionTypeName"));
										entity.setCityName(dtoObj.getString("cityName"));
										entity.setSalary(dtoObj.getString("expectSalary"));
									}else{
										entity.setUserWantJob(dtoObj.getString("jobsortIdName"));
										entity.setCityName(dtoObj.getString("cityIdPtName"));
										// For example a salaryMin of "100" and salaryMax of "200"
										// give "100-200" followed by a fixed suffix. When
										// salaryMin is the text "null", salary stays unset.
										if(!dtoObj.getString("salaryMin").equals("null")){
											entity.setSalary(dtoObj.getString("salaryMin") +"-" + dtoObj.getString("salaryMax") +"元/天");
										}
									}
									temp.add(entity);
								}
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
									callBack.failed(json);
								}
							});
						}
					} catch (Exception e) {
						// The catch takes any Exception, not just JSONException, so a runtime
						// failure during mapping also goes to failed.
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
			public void failed(final Object error) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(error);
					}
				});
			}
		});
	}
	
	public static void getResumeList(int method,String url,HashMap<String, String> params, 
			final BaseCallBack callBack) {
		HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				final String json = data.toString();
				final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();				
				if(!json.equals("0")){
					try {
						JSONObject jsonObject = new JSONObject(json);

						if(jsonObject.getInt("code") == 0){									
							final JSONArray jsonArray = jsonObject.getJSONArray("data");
							if(jsonArray.length() > 0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject array = jsonArray.getJSONObject(i);
									PersonEntity entity = new PersonEntity();
									// posId and deliverPostName sit on the outer entry, while the
									// résumé details come from the nested "myResume" object.
									entity.setPostId(array.getString("posId"));
									entity.setDeliverPostName(array.getString("deliverPostName"));
									
									JSONObject Obj = array.getJSONObject("myResume");
									entity.setUserId(Obj.getString("userId"));
									if(Obj.getString("userSexId").equals("1")){
										entity.setSex("男");
									}else if(Obj.getString("userSexId").equals("2")){
										entity.setSex("女");
									}else{
										entity.setSex("保密");
									}
									JSONObject oosObj = Obj.getJSONObject("myUsers");
									entity.setUserName(oosObj.getString("userName"));
									entity.setDegree(Obj.getString("degreeName"));
									if(!"null".equals(oosObj.getString("userPhoto")) 
											&&!"".equals(oosObj.getString("userPhoto"))){
										entity.setUserPhoto("https://img.recruit.example/" + oosObj.getString("userPhoto"));
									}
									// cityName and salary are set here and then reassigned in the
									// workType branch. When workType is not 1 and salaryMin is
									// "null", the expectSalary value set here is the one that
									// remains.
									entity.setCityName(Obj.getString("cityName"));
									entity.setSalary(Obj.getString("expectSalary"));
									entity.setWork_year(CommonUtils.initWorkYearByUser(Obj.getString("userWorkYear")));
									entity.setSelf_desc(Obj.getString("highLightDes"));
									entity.setWorkType(Obj.getInt("workType"));
									if(Obj.getInt("workType") == 1){
										entity.setUserWantJob(Obj.getString("jobIntentionTypeName"));
										entity.setCityName(Obj.getString("cityName"));
										entity.setSalary(Obj.getString("expectSalary"));
									}else{
										entity.setUserWantJob(Obj.getString("jobsortIdName"));
										entity.setCityName(Obj.getString("cityIdPtName"));
										if(!Obj.getString("salaryMin").equals("null")){
											entity.setSalary(Obj.getString("salaryMin") +"-" + Obj.getString("salaryMax") +"元/天");
										}
									}
									temp.add(entity);
								}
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
									callBack.failed(json);
								}
							});
						}
					} catch (Exception e) {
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
			
			// Transport errors skip parsing and are passed through unchanged.
			@Override
			public void failed(final Object error) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(error);
					}
				});
			}
		});
	}
}
