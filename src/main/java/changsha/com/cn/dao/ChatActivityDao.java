/*
 * Wraps chat-related requests so that their callbacks run on HttpNet.handler's thread.
 * loadDataAsyncinfo and loadDataInfo forward the raw reply unparsed. upDateWechtInfo reduces the
 * reply to the string "0" or "-1". In every method, transport failures reach the caller's failed
 * unchanged.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊数据加载交互类
 * */
public class ChatActivityDao {
	/**
	 * 异步请求方法
	 * */
	public static void loadDataAsyncinfo(int requestType, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		// Passes the raw result straight through; nothing is parsed here, so the caller gets
		// whatever object HttpNet produced, moved onto the handler's thread.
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
	 * 异步请求方法
	 * */
	public static void loadDataInfo(int requestType, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		// Behaves the same as loadDataAsyncinfo; the two differ only in name.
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
	 * 异步更新微信信息，成功回调"0"，否则回调"-1"
	 * */
	public static void upDateWechtInfo(int requestType, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {
			@Override
			public void success(final Object result) {
				
				
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						// Unlike the other loaders, parsing happens inside the Runnable, so it
						// runs on the handler's thread. A body of "0", a non-zero code and
						// unparsable JSON all become "-1"; only code "0" gives "0".
						if (!"0".equals(result.toString())) {
							try {
								JSONObject jsonObjects = new JSONObject(result.toString());
								String code = jsonObjects.getString("code");
								if (code.equals("0")) {
									callBack.success("0");
								} else {
									callBack.success("-1");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.success("-1");
								
							}
						} else {
							callBack.success("-1");
							
						}
					}
				});
			}
			
			
			@Override
			public void failed(final Object exception) {
				
				HttpNet.handler.post(new Runnable() {
					@Override
					public void run() {
						// Transport failures still go to failed, so "-1" means a reply arrived but
						// was not a success.
						callBack.failed(exception);
					}
				});
			}
		});
		
	}
}
