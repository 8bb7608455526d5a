/*
 * Fetches a list of job postings over HTTP and turns the JSON reply into PostEntity objects. Both
 * methods send the request through HttpNet and then parse the same reply shape in their inner
 * success callback: a top-level "code" that must be 0 and a "data" array of posting objects. The
 * result goes to the caller's callBack by posting a Runnable to HttpNet.handler, so the caller
 * runs on that handler's thread and not on the one that delivered the response. This holds whether
 * the result is a list, an error body, a parse exception or a transport error. The two methods
 * differ only in which HttpNet request method they call.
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
 * Has no fields, so each call builds its own list and callback objects.
 */
public class PosListDao {
	/**
	 * Results reach callBack as an ArrayList<PostEntity>, through success with a fixed string when
	 * the body is exactly "0", or through failed with the JSONException, the reply body when its
	 * code is non-zero, or the transport error.
	 */
	public static void getDataInfo(int method,String url,HashMap<String, String> params, 
			final BaseCallBack callBack) {
		HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				// A new list is made for each response and handed over only once the whole data
				// array has parsed, so a caller never sees a partial list.
				final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();				
				final String json = data.toString();
				// Because of this branch, a success handler can receive either a list or a String
				// and must check the type before casting.
				if(!"0".equals(json)){
					try {						
						JSONObject jsonObject = new JSONObject(json);
						// getInt throws JSONException when "code" is missing or not numeric, so
						// that case lands in the catch below and not in the else branch.
						if(jsonObject.getInt("code") == 0){
							final JSONArray jsonArray = jsonObject.getJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject arrays = jsonArray.getJSONObject(i);
								final PostEntity entity = new PostEntity();
								// Each getString or getInt throws on a missing key, so one posting
								// that lacks any field aborts the whole list and reports the
								// exception.
								entity.setPosId(arrays.getString("posId"));
								entity.setPosName(arrays.getString("postName"));
								entity.setHighestSalary(arrays.getString("highestSalary"));
								entity.setLatestSalary(arrays.getString("latestSalary"));
								entity.setCityName(arrays.getString("cityName"));
								// The raw workYearRan value is converted by
								// CommonUtils.initWorkYearByPos before it is stored, so the entity
								// never holds the raw value.
								entity.setWorkYear(CommonUtils.initWorkYearByPos(arrays.getString("workYearRan")));
								entity.setDegreeName(arrays.getString("degreeName"));
								entity.setPublisherName(arrays.getString("userName"));
								// An empty or literal "null" photo value leaves publisherPhoto
								// unset, and the entity keeps whatever default PostEntity gives
								// it.
								if(!"".equals(arrays.getString("userPhoto")) && !"null".equals(arrays.getString("userPhoto"))){
									// relative photo paths are resolved against the image host
									if(!arrays.getString("userPhoto").startsWith("http")){
										// For example "a/b.jpg" is stored as the host prefix
										// followed by "a/b.jpg", while any value starting with
										// "http" is stored unchanged.
										entity.setPublisherPhoto("https://img.recruit.example/"+arrays.getString("userPhoto"));
									}else{
										entity.setPublisherPhoto(arrays.getString("userPhoto"));
									}
								}
								entity.setPublisherPost(arrays.getString("companyUserPosition"));
								// userId is read twice, as an int for allPosts and as a string for
								// userId, so a non-numeric userId makes getInt throw and fails the
								// whole response.
								entity.setAllPosts(arrays.getInt("userId"));
								entity.setUserId(arrays.getString("userId"));
								entity.setBossStatus(arrays.getInt("bossStatus"));
								entity.setCompanyName(arrays.getString("companyShortName"));
								entity.setDateDiffVal(arrays.getString("lastLoginDateEN"));
								entity.setHotFlag(arrays.getInt("hotFlag"));
								temp.add(entity);
							}
							// Delivery is posted only after the loop finishes, so callBack gets
							// the finished list on the handler's thread.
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
			public void failed(final Object error) {
				// Transport failures skip parsing and pass the error object through unchanged.
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(error);
					}
				});
			}
		});
	}

	/**
	 * Uses the same parsing and delivery as getDataInfo, but sends the request through
	 * HttpNet.doHttpRequestWithType with the given type.
	 */
	public static void getDataInfoWithType(int type, String picUrl,
			HashMap<String, String> picParam, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(type, picUrl, picParam, new BaseCallBack() {

			@Override
			public void success(Object data) {
				final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();				
				final String json = data.toString();
				if(!"0".equals(json)){
					try {						
						JSONObject jsonObject = new JSONObject(json);
						if(jsonObject.getInt("code") == 0){
							final JSONArray jsonArray = jsonObject.getJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject arrays = jsonArray.getJSONObject(i);
								final PostEntity entity = new PostEntity();
								entity.setPosId(arrays.getString("posId"));
								entity.setPosName(arrays.getString("postName"));
								entity.setHighestSalary(arrays.getString("highestSalary"));
								entity.setLatestSalary(arrays.getString("latestSalary"));
								entity.setCityName(arrays.getString("cityName"));
								entity.setWorkYear(CommonUtils.initWorkYearByPos(arrays.getString("workYearRan")));
								entity.setDegreeName(arrays.getString("degreeName"));
								entity.setPublisherName(arrays.getString("userName"));
								if(!"".equals(arrays.getString("userPhoto")) && !"null".equals(arrays.getString("userPhoto"))){
									// relative photo paths are resolved against the image host
									if(!arrays.getString("userPhoto").startsWith("http")){
										entity.setPublisherPhoto("https://img.recruit.example/"+arrays.getString("userPhoto"));
									}else{
										entity.setPublisherPhoto(arrays.getString("userPhoto"));
									}
								}
								entity.setPublisherPost(arrays.getString("companyUserPosition"));
								entity.setAllPosts(arrays.getInt("userId"));
								entity.setUserId(arrays.getString("userId"));
								entity.setBossStatus(arrays.getInt("bossStatus"));
								entity.setCompanyName(arrays.getString("companyShortName"));
								entity.setDateDiffVal(arrays.getString("lastLoginDateEN"));
								entity.setHotFlag(arrays.getInt("hotFlag"));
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
				// Copied into a final local so that the anonymous Runnable can capture it.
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
