/*
 * Loads a list of postings and forwards update and delete requests, all through
 * HttpNet.doHttpRequestWithType. getDataInfo parses the reply into PostEntity objects with a field
 * set that includes postTypeId and posStatus. updatePosTask and deleteTask hand the raw response
 * or error straight to the caller. Every outcome reaches callBack through a Runnable posted to
 * HttpNet.handler.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishPosDao {

	public static void getDataInfo(int type, String url, HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				final String json = data.toString();
				// A body of exactly "0" is reported through success with a fixed string and not a
				// list, so callers must check the type they receive.
				if(!"0".equals(json)){
					try {						
						JSONObject jsonObject = new JSONObject(json);
						// The list is built before the code check but delivered only when the code
						// is 0. An empty data array still yields success with an empty list.
						final ArrayList<PostEntity> list = new ArrayList<PostEntity>();
						if(jsonObject.getInt("code") == 0){
							final JSONArray jsonArray = jsonObject.getJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject arrays = jsonArray.getJSONObject(i);
								final PostEntity entity = new PostEntity();
								// A missing key makes getString throw and aborts the loop, so the
								// caught JSONException goes to failed and no partial list is
								// delivered.
								String posId = arrays.getString("posId");
								String postName = arrays.getString("postName");
								entity.setPosId(posId);
								entity.setPosName(postName);
								entity.setPostTypeId(arrays.getString("postTypeId"));
								entity.setLatestSalary(arrays.getString("latestSalary"));
								entity.setHighestSalary(arrays.getString("highestSalary"));
								// workYearRan is converted by CommonUtils.initWorkYearByPos, the
								// same conversion the posting-list parser uses.
								entity.setWorkYear(CommonUtils.initWorkYearByPos(arrays.getString("workYearRan")));
								entity.setDegreeName(arrays.getString("degreeName"));
								entity.setCityName(arrays.getString("cityName"));
								entity.setPosStatus(arrays.getString("posStatus"));
								
								list.add(entity);
							}
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(list);
								}
							});
						}else{
							// A non-zero code sends the raw body string, not a parsed message, to
							// failed.
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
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

	/**
	 * Takes a Map rather than a HashMap and does not inspect the response, so success carries the
	 * raw body and the caller must read any server code from it.
	 */
	public static void updatePosTask(int type, String url, Map<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				final Object msg = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.success(msg);
					}
				});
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

	/**
	 * Has the same pass-through shape as updatePosTask and differs only in name.
	 */
	public static void deleteTask(int type, String url, Map<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				final Object msg = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.success(msg);
					}
				});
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
