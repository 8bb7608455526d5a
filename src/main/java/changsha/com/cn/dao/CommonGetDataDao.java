/*
 * Collects general request helpers that move HttpNet's replies onto HttpNet.handler's thread
 * before calling the caller back. Most methods forward the raw reply unparsed: for plain requests,
 * for tagged requests and for file uploads. saveUserData checks the JSON code and turns everything
 * but success into a busy message. uploadAndSaveCuttedPic reduces an upload reply to a message
 * string. Transport failures always reach the caller's failed unchanged.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取数据加载交互类
 * */

public class CommonGetDataDao {


	/**
	 * 异步请求数据，删除操作
	 * */
	public static void DeleteTask(int requestType, String url, Map<String, String> params, final BaseCallBack callBack){
		// Passes the raw result through unchanged; this is the one method here that takes a Map
		// instead of a HashMap.
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
			@Override
			public void success(final Object result) {
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.success(result);
					}
				});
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
	 * 异步请求数据
	 * */
	public static void saveDataInfo(int requestType, String url, HashMap<String, String> params, final BaseCallBack callBack){
		// Same pass-through as DeleteTask; the caller must parse the result itself.
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
			@Override
			public void success(final Object result) {
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.success(result);
					}
				});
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
	 * 异步请求数据
	 * */
	public static void saveTagDataInfo(int requestType, String url, HashMap<String, String> params,String tag, final BaseCallBack callBack){
		// Same pass-through as saveDataInfo, except that the tag is forwarded to
		// HttpNet.doHttpRequestWithTagAndType.
		HttpNet.doHttpRequestWithTagAndType(requestType, url, params,tag,
				new BaseCallBack() {
			@Override
			public void success(final Object result) {
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.success(result);
					}
				});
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
	 * 异步上传数据
	 * */
	public static void upLoadAndSaveCuttedPicInfo(String url,HashMap<String, String> params, File file,final BaseCallBack callBack){
		// Sends the file with the parameters and forwards the raw reply without parsing, unlike
		// uploadAndSaveCuttedPic below, which reduces the reply to a message.
		HttpNet.doHttpRequestWithFile(url, params,file, new BaseCallBack() {
			@Override
			public void success(final Object result) {
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.success(result);
					}
				});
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
	 * 异步保存用户数据
	 * */
	public static void saveUserData(int requestType, String url, HashMap<String, String> params,final BaseCallBack callBack) {
		// Saves user data and delivers the original result object on code 0; every other reply
		// reaches the caller as the busy-message string through success.
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
			@Override
			public void success(final Object result) {
				String resultstr = result.toString();
				try {
					// Here the sentinel checked is an empty body, not "0"; a body of "0" goes on
					// to JSON parsing, which throws JSONException and also ends in the busy
					// message.
					if (!"".equals(resultstr)) {
						
						JSONObject jsonObject = new JSONObject(resultstr);
						int resultCode = jsonObject.getInt("code");
						if (resultCode == 0) {
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									// On code 0 the caller receives the unparsed result object, so
									// it must parse the data itself.
									callBack.success(result);
								}
							});
																	
						} else {
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.success("当前网络繁忙，请稍后再试");	
								}
							});				
							
						}
					} else {
						HttpNet.handler.post(new Runnable() {
									@Override
									public void run() {
										callBack.success("当前网络繁忙，请稍后再试");
									}
								});
						
					}
				} catch (JSONException e) {
							e.printStackTrace();
							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
										callBack.success("当前网络繁忙，请稍后再试");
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
	 * 异步上传图片
	 * */
	public static void upLoadMyImageInfo(String url,HashMap<String, String> params, File file,final BaseCallBack callBack){
		// Behaves the same as upLoadAndSaveCuttedPicInfo: raw reply forwarded, no parsing.
		HttpNet.doHttpRequestWithFile(url, params,file,
				new BaseCallBack() {
			@Override
			public void success(final Object result) {
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.success(result);
					}
				});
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
	 * 异步上传和保存截取之后的图片
	 * */
	public static void uploadAndSaveCuttedPic(String url,HashMap<String, String> params, File file,final BaseCallBack callBack){
		
		// Same flow as CertificationDao.uploadAndSaveCuttedPic: code "0" yields a fixed success
		// text and other codes yield the server's msg. Parse errors and a "0" body yield fixed
		// texts, all through success.
		HttpNet.doHttpRequestWithFile(url, params,file, new BaseCallBack() {
			@Override
			public void success(Object result) {

				String jsonstr = result.toString();

				if (!jsonstr.equals("0")) {
					try {
						final JSONObject jsonObjects = new JSONObject(jsonstr);
						String code = jsonObjects.getString("code");
						//判断是否正确返回
						if ("0".equals(code)) {

							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.success("上传成功");
								}
							});

						}else{

							HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										// If msg is missing, the error is logged and the parse
										// error message is delivered instead.
										callBack.success(jsonObjects.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.success("数据解析异常");
									}
								}
							});
						}
					} catch (JSONException e) {
						HttpNet.handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.success("数据解析异常");
							}
						});
						e.printStackTrace();
					}
				} else {
					HttpNet.handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.success("当前网络繁忙，请稍后再试");
						}
					});
				}

			}

			@Override
			public void failed(final Object exception) {

				// Only transport failures reach the caller's failed.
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
