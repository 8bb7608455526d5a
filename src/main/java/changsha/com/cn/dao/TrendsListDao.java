/*
 * Loads the job seeker's activity feed and converts each JSON record into a TrendEntity with a
 * display time and a description of what the employer did. The request goes through
 * HttpNet.doHttpRequestWithType; the inner callback parses the reply, and every result is posted
 * through HttpNet.handler before the caller's call is invoked. Records with no user name are built
 * but left out of the delivered list.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.entity.TrendEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsListDao {
	
	public static void getDataInfo(int type,String url,HashMap<String,String> map,final BaseCallBack call){
		HttpNet.doHttpRequestWithType(type, url, map, new BaseCallBack() {
			
			@Override
			public void success(Object object) {
				final ArrayList<TrendEntity> list = new ArrayList<TrendEntity>();
				final String data = object.toString();
				if (!"0".equals(data)) {
					 
					try {
						JSONObject jsonObject = new JSONObject(data);
						int code = jsonObject.getInt("code");
						if (code==0) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							TrendEntity trendEntity;
							JSONObject jsonObject2 ;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject2 = jsonArray.getJSONObject(i);
								trendEntity = new TrendEntity();
								trendEntity.setBossId(jsonObject2.getString("bossId"));
								trendEntity.setCom_name(jsonObject2.getString("companyShortName"));
								// A JSON null userPhoto becomes "", which keeps the image empty. A
								// relative path gets the image host prefix, and an address that
								// StringUtils.isHttp accepts is kept as is.
								String userPhoto = jsonObject2.isNull("userPhoto") ? "" : jsonObject2.getString("userPhoto");
								trendEntity.setHead_img(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
										: "https://img.jobsite.example/" + userPhoto);
								trendEntity.setName(jsonObject2.getString("userName"));
								trendEntity.setPersonId(jsonObject2.getString("personId"));
								trendEntity.setPosId(jsonObject2.getString("posId"));
								// minutes since the event
								int time = jsonObject2.getInt("intervalTime");
								// 10080 minutes is seven days; older events show only the first
								// ten characters of updateDate, which cuts a date-time string down
								// to its date part.
								if (time>10080) {
									trendEntity.setTime(jsonObject2.getString("updateDate").substring(0,10));
								}else {
									// Integer division floors the count: 3000 minutes gives
									// 3000/1440 = 2 days, and 90 minutes gives 1 hour. Exactly
									// 1440 falls to the hour branch and shows 24 hours.
									if (time>1440) {
										trendEntity.setTime(time/1440+"天前");
									}else {
										if (time>60) {
											trendEntity.setTime(time/60+"小时前");
										}else {
											if (time>0) {
												trendEntity.setTime(time+"分钟前");
											}else {
												// Zero and negative intervals both show "just now".
												trendEntity.setTime("刚刚");
											}
											
										}
									}
								}
							// 0 老板对你感兴趣  1 被查看  其他 发布职位
								if (jsonObject2.getInt("operateType")==0) {
									trendEntity.setDesc("对您的简历感兴趣");
									trendEntity.setStatue(0);
								}else if (jsonObject2.getInt("operateType")==1) {
									trendEntity.setDesc("查看了您的简历");
									trendEntity.setStatue(1);
								}else {
									// For a posted job, an interval of ten minutes or less reads
									// as "just posted a new job" instead of "posted a job".
									if (time>10) {
										trendEntity.setDesc("发布了职位");
									}else {
										trendEntity.setDesc("刚刚发布了新职位");
									}
									
									trendEntity.setStatue(2);
								}
								trendEntity.setWorkType(jsonObject2.getInt("workType"));
								// getString returns the text "null" for a JSON null, so this drops
								// records whose userName is null. A missing userName throws
								// instead and fails the whole request.
								if (jsonObject2.getString("userName")!=null&&!"null".equals(jsonObject2.getString("userName"))) {
									list.add(trendEntity);
								}
								
							}
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									call.success(list);
								}
							});
						} else {
							// A nonzero code hands the raw response text to failed, not a parsed
							// message.
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									call.failed(data);
								}
							});
						}
					} catch (final JSONException e) {
						HttpNet.handler.post(new Runnable() {
							@Override
							public void run() {
								call.failed(e);
							}
						});
					}
				}else {
					// A body of "0" means a timeout, delivered through success as a String, so
					// callers must check the type.
					HttpNet.handler.post(new Runnable() {
						@Override
						public void run() {
							call.success("网络请求超时");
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
