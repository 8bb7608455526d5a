/*
 * Fetches nearby people with HttpNet.doHttpRequest and maps each item of the data array to a
 * PersonEntity. Parsing runs in the inner callback, and each outcome is posted through
 * HttpNet.handler. Code 0 delivers the list to success, any other code sends the raw body string
 * to failed, and a JSONException goes to failed. A body of exactly "0" sends a timeout message
 * string to success, and transport failures are forwarded to failed.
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
 * 附近人DAO
 */
public class NearResumeListDao {

	public static void getDataInfo(int requestType, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequest(requestType, url, params, new BaseCallBack() {

			@Override
			public void success(Object result) {

				// temp is final so the posted Runnable can capture it; an empty data array yields
				// an empty list on success.
				final List<PersonEntity> temp = new ArrayList<PersonEntity>();

				if (!"0".equals(result.toString())) {

					try {
						JSONObject json = new JSONObject(result.toString());

						if (json.getInt("code") == 0) {
							JSONArray array = json.getJSONArray("data");

							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);

								PersonEntity entity = new PersonEntity();
								entity.setUserId(jsonObject.getString("userId"));
								// Here userSexId is compared as text: "1" gives 男, "2" gives 女,
								// and anything else gives 保密.
								if (jsonObject.getString("userSexId")
										.equals("1")) {
									entity.setSex("男");
								} else if (jsonObject.getString("userSexId")
										.equals("2")) {
									entity.setSex("女");
								} else {
									entity.setSex("保密");
								}
								entity.setSalary(jsonObject
										.getString("expectSalary"));
								entity.setDistance(jsonObject
										.getString("distance"));
								entity.setUserName(jsonObject
										.getString("userName"));
								entity.setDegree(jsonObject.getString("degreeName"));
								// A JSON null photo becomes an empty string. An empty photo, or
								// one that StringUtils.isHttp accepts, is kept as is; any other
								// value is prefixed with the image host.
								String userPhoto = jsonObject.isNull("userPhoto") ? "" : jsonObject.getString("userPhoto");
								entity.setUserPhoto(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
										: "https://img.jobs.example/" + userPhoto);
								entity.setUserWantJob(jsonObject.getString("jobIntentionName"));
								entity.setCityName(jsonObject.getString("cityName"));
								entity.setWork_year(CommonUtils.initWorkYearByUser(jsonObject.getString("userWorkYear")));
								entity.setSelf_desc(jsonObject.getString("highLightDes"));
								entity.setLastLoginDateEn(jsonObject.getString("lastLoginDateEN"));
								// backgroundFlag must be an int and isVip a boolean; a missing key
								// or a wrong type throws and sends the whole response to failed.
								entity.setBackgroundFlag(jsonObject.getInt("backgroundFlag"));
								
								entity.setVip(jsonObject.getBoolean("isVip"));
								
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
