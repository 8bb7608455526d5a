/*
 * Relays server responses from HttpNet to the caller, and posts each outcome to HttpNet.handler
 * before invoking callBack. getDataInfo, attentionInfo and addFriend pass the response and error
 * objects through untouched. isFavorite is the only method that inspects the body, turning it into
 * a small integer status delivered through success. getDataInfo also passes a tag to HttpNet; the
 * other methods use the typed request without one.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONObject;

public class PostDetailActivityDao {
	/**
	 * The tag is forwarded to HttpNet.doHttpRequestWithTagAndType, which decides how it is used.
	 */
	public static void getDataInfo(int httpType, String url, 
			HashMap<String, String> param, String tag,
			final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithTagAndType(httpType, url, param, tag, new BaseCallBack() {
			
			@Override
			public void failed(Object data) {
				final Object params = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(params);
					}
				});
			}
			
			@Override
			public void success(Object data) {
				final Object params = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.success(params);
					}
				});
			}
		});
	}
	
	/**
	 * attentionInfo and addFriend have identical bodies, so the caller gets the raw response and
	 * must parse it itself.
	 */
	public static void attentionInfo(int type,String url,HashMap<String, String> param,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(type, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				final Object params = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.success(params);
					}
				});
			}
			
			@Override
			public void failed(Object data) {
				final Object params = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(params);
					}
				});
			}
		});
	}
	
	public static void addFriend(int type,String url,HashMap<String, String> param,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(type, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object data) {
				final Object params = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.success(params);
					}
				});
			}
			
			@Override
			public void failed(Object data) {
				final Object params = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(params);
					}
				});
			}
		});
	}
	
	// Result codes: 0 ok, -1 empty response, -2 parse error, -3 server returned a non-zero code
	public static void isFavorite(int type,String url,HashMap<String, String> param,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(type, url, param, new BaseCallBack() {
			
			@Override
			public void success(Object result) {
				final Object results = result;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Parsing runs inside the Runnable, on the handler's thread, so each
						// outcome, exceptions included, becomes a success call with an int, and
						// only transport errors reach failed.
						try {
							String jsonString = results.toString();
							if(!"0".equals(jsonString)){
								JSONObject json = new JSONObject(jsonString);
								if(json.getInt("code") == 0){
									callBack.success(0);
								}else{
									// For example a body of {"code":5} reaches this line and
									// yields -3, while a body that is not JSON or lacks "code" is
									// caught below.
									callBack.success(-3);
								}
							}else{
								callBack.success(-1);
							}
						} catch (Exception e) {
							callBack.success(-2);
						}
					}
				});
			}
			
			@Override
			public void failed(Object data) {
				final Object params = data;
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(params);
					}
				});
			}
		});
	}
}
