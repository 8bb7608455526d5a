/*
 * Loads three kinds of package data and delivers them to the caller on HttpNet.handler's thread.
 * getMyPropListInfo and getPayListInfo read the data array field by field into BuyEntity objects.
 * getUserVipListInfo instead converts data with GsonUtils into UserVipEntity objects. All three
 * share one reply contract: a body of "0" gives a timeout string through success, and code 0 gives
 * the list through success. A non-zero code gives the raw body text through failed, and a
 * JSONException gives the exception through failed. Callers therefore receive mixed types in both
 * callbacks.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.user.entity.BuyEntity;
import changsha.com.cn.user.entity.UserVipEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买数据加载交互类
 * */

public class BuyDao {


	/**
	 * 购买套餐已购列表异步
	 * */
	public static void getMyPropListInfo(int requestType, String url, HashMap<String, String> params, final BaseCallBack callBack){
		// The inner callback runs on whatever thread HttpNet delivers on; each branch posts to
		// HttpNet.handler so the caller only sees results there.
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
			@Override
			public void success(Object result) {
				String jsonStr= result.toString();
				// Built outside the try so the Runnable can capture it; an empty data array yields
				// an empty list through success.
				final List<BuyEntity> buyList=new ArrayList<BuyEntity>();
				// A body of exactly "0" is the timeout signal and is answered with a message
				// string through success, not with a list.
				if (!"0".equals(jsonStr)) {
					try {
						JSONObject jsonObjects = new JSONObject(jsonStr);
						// If code is not 0, the raw body is delivered through failed.
						int code = jsonObjects.getInt("code");
						if (code == 0) {
							JSONArray jsonArray = jsonObjects.getJSONArray("data");
							int dataLength=jsonArray.length();
							if(dataLength>0){
								for (int i = 0; i < dataLength; i++) {
									BuyEntity entity=new BuyEntity();
									JSONObject jsonobject = jsonArray.getJSONObject(i);
									// getInt, getString and getDouble throw JSONException when a
									// field is missing or of the wrong type, which aborts the
									// whole list and goes to failed.
									entity.setId(jsonobject.getInt("id"));
									entity.setPackageId(jsonobject.getInt("packageId"));
									entity.setPackageItemB1(jsonobject.getString("packageItemB1"));
									entity.setPackageItemB2(jsonobject.getString("packageItemB2"));
									entity.setPackageItemB3(jsonobject.getString("packageItemB3"));
									entity.setPackageName(jsonobject.getString("packageName"));
									entity.setPackageItemName(jsonobject.getString("packageItemName"));
									entity.setPackageItemId(jsonobject.getInt("packageItemId"));
									entity.setPackageItemPrice(jsonobject.getDouble("packageItemPrice"));
									// This endpoint names the status field orderState; it is
									// stored in the same state property that getPayListInfo fills
									// from a field called state.
									entity.setState(jsonobject.getInt("orderState"));
									buyList.add(entity);
								}
							}
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.success(buyList);
								}
							});
						} else {
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									// The caller's failed gets the raw response text here, not an
									// Exception, so it must accept either type.
									callBack.failed(jsonStr);
								}
							});
						}
					} catch (final JSONException e) {
						// A parse error is logged and reported to the caller as a failure.
						// Exceptions other than JSONException are not caught here.
						e.printStackTrace();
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
			public void failed(final Object exception) {
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.failed(exception);
					}
				});
			}
		});
	}
	/**
	 * 个人套餐列表异步
	 * */
	public static void getPayListInfo(int requestType, String url, HashMap<String, String> params, final BaseCallBack callBack){
		// Same flow as getMyPropListInfo, but each item also carries packageTypeId and
		// packageItemDes, and the status is read from state instead of orderState.
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
			@Override
			public void success(Object result) {
				String jsonStr= result.toString();
				final List<BuyEntity> buyList=new ArrayList<BuyEntity>();
				if (!"0".equals(jsonStr)) {
					try {
						JSONObject jsonObjects = new JSONObject(jsonStr);
						int code = jsonObjects.getInt("code");
						if (code == 0) {
							JSONArray jsonArray = jsonObjects.getJSONArray("data");
							int dataLength=jsonArray.length();
							if(dataLength>0){
								for (int i = 0; i < dataLength; i++) {
									BuyEntity entity=new BuyEntity();
									JSONObject jsonobject = jsonArray.getJSONObject(i);
									entity.setId(jsonobject.getInt("id"));
									entity.setPackageId(jsonobject.getInt("packageId"));
									entity.setPackageTypeId(jsonobject.getInt("packageTypeId"));
									entity.setPackageItemB1(jsonobject.getString("packageItemB1"));
									entity.setPackageItemB2(jsonobject.getString("packageItemB2"));
									entity.setPackageItemB3(jsonobject.getString("packageItemB3"));
									entity.setPackageName(jsonobject.getString("packageName"));
									entity.setPackageItemName(jsonobject.getString("packageItemName"));
									entity.setPackageItemId(jsonobject.getInt("packageItemId"));
									entity.setPackageItemPrice(jsonobject.getDouble("packageItemPrice"));
									entity.setPackageItemDes(jsonobject.getString("packageItemDes"));
									entity.setState(jsonobject.getInt("state"));
									buyList.add(entity);
								}
							}
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.success(buyList);
								}
							});
						} else {
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.failed(jsonStr);
								}
							});
						}
					} catch (final JSONException e) {
						// As with the owned list, a parse error is logged and reported to the
						// caller as a failure.
						e.printStackTrace();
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
			public void failed(final Object exception) {
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.failed(exception);
					}
				});
			}
		});
	}
	/**
	 * VIP特权列表异步
	 * */
	public static void getUserVipListInfo(int requestType, String url, HashMap<String, String> params, final BaseCallBack callBack){
		// Unlike the two lists above, items here are converted by GsonUtils.stringToList into
		// UserVipEntity objects instead of being read field by field.
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
			@Override
			public void success(Object result) {
				String jsonStr= result.toString();
				if (!"0".equals(jsonStr)) {
					try {
						// 先校验返回内容是否为合法JSON
						new JSONObject(jsonStr);
						// code and data are read with GsonUtils from the original string, not from
						// the JSONObject built just above.
						int code = GsonUtils.getJsonForInt(jsonStr, "code");
						if (code == 0) {
							String jsonData = GsonUtils.getJsonForString(jsonStr, "data");
							final List<UserVipEntity> list = GsonUtils.stringToList(jsonData, UserVipEntity.class);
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
									// A non-zero code passes the raw body text to failed, as in
									// the other two methods.
									callBack.failed(jsonStr);
								}
							});
						}
					} catch (final JSONException e) {
						// A parse error is logged and reported to the caller as a failure.
						e.printStackTrace();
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
			public void failed(final Object exception) {
				// Transport failures are passed through unchanged.
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.failed(exception);
					}
				});
			}
		});
	}
}
