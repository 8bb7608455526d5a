/*
 * Fetches nearby job posts with HttpNet.doHttpRequest and maps each item of the data array to a
 * PostEntity. Parsing runs in the inner callback, and every outcome is posted through
 * HttpNet.handler to the caller. Code 0 delivers the list, any other code delivers the raw body
 * string to failed, and malformed input delivers the JSONException. A body of exactly "0" delivers
 * a timeout message string to success, and transport failures from HttpNet are forwarded to
 * failed.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近职位DAO
 */
public class NearPosListDao {

	public static void getDataInfo(int requestType, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequest(requestType, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {
				// temp is created before the timeout check and is final so the posted Runnable can
				// capture it; code 0 with an empty data array sends success an empty list.
				final List<PostEntity> temp = new ArrayList<PostEntity>();

				if (!"0".equals(result.toString())) {

					try {
						JSONObject json = new JSONObject(result.toString());

						if (json.getInt("code") == 0) {
							JSONArray array = json.getJSONArray("data");

							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								PostEntity entity = new PostEntity();
								entity.setPosId(jsonObject.getString("posId"));
								entity.setPosName(jsonObject
										.getString("postName"));
								/*取得最高薪资*/
								entity.setHighestSalary(jsonObject.getString("highestSalary"));
								/*取得最低薪资*/
								entity.setLatestSalary(jsonObject.getString("latestSalary"));
								entity.setCityName(jsonObject
										.getString("cityName"));
								// The raw workYearRan value is converted by
								// CommonUtils.initWorkYearByPos before it is stored.
								entity.setWorkYear(CommonUtils
										.initWorkYearByPos(jsonObject
												.getString("workYearRan")));
								entity.setDegreeName(jsonObject.getString("degreeName"));
								entity.setPublisherName(jsonObject.getString("userName"));
								// The publisher photo stays unset when the value is empty or reads
								// "null". A value that does not start with http is treated as
								// relative and gets the image host prefix.
								if (!"".equals(jsonObject.getString("userPhoto")) && !"null".equals(jsonObject.getString("userPhoto"))) {
									if(!jsonObject.getString("userPhoto").startsWith("http")){
										entity.setPublisherPhoto("https://img.jobs.example/" + jsonObject.getString("userPhoto"));
									}else{
										entity.setPublisherPhoto(jsonObject.getString("userPhoto"));
									}
								}
								entity.setPublisherPost(jsonObject.getString("companyUserPosition"));
								// userId is read twice, as an int for setAllPosts and as a string
								// for setUserId; a non-numeric userId throws here and fails the
								// whole response.
								entity.setAllPosts(jsonObject.getInt("userId"));
								entity.setUserId(jsonObject.getString("userId"));
								entity.setCompanyName(jsonObject.getString("companyShortName"));
								entity.setDateDiffVal(jsonObject.getString("lastLoginDateEN"));
								entity.setBossStatus(jsonObject.getInt("bossStatus"));
								entity.setDistance(jsonObject.getString("distance"));
								temp.add(entity);
							}
							
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(temp);
								}
							});
						} else {
							// Copied into a final local so the Runnable can hand the raw body to
							// failed.
							final String body = result.toString();
							HttpNet.handler.post(new Runnable() {

								@Override
								public void run() {
									callBack.failed(body);
								}
							});
						}
					} catch (final JSONException e) {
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
