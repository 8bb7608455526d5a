/*
 * Sends one request through HttpNet and reduces the JSON reply to a single string for the caller.
 * Every result or failure is posted through HttpNet.handler, and postFailed is the shared helper
 * for the error paths.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpEdkChatDao {
	public static void getDataInfo(int httpMethod,String httpPath,HashMap<String, String>httpParams,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(httpMethod, httpPath, httpParams,new BaseCallBack() {
			@Override
			public void success(Object data) {
				String httpStr = data.toString();
				if(!"0".equals(httpStr)){
					try {
						final JSONObject object = new JSONObject(httpStr.toString());
						String code = object.getString("code");
						if("0".equals(code)){
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									try {
										// Reading "data" inside the Runnable means a missing or
										// non-integer value is caught here and reported as failed
										// with the object's text. A value of 100 gives
										// success("100"); any other integer gives success with
										// "msg".
										if(object.getInt("data") !=100){
											callBack.success(object.getString("msg"));
										}else{
											callBack.success("100");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.failed(object.toString());
									}
									
								}
							});
							
							
						}else{
							// optString returns an empty string when "msg" is absent, so a
							// non-zero code never throws here.
							postFailed(callBack, object.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						postFailed(callBack, httpStr);
					}
				}else{
					postFailed(callBack, httpStr);
				}
			}

			@Override
			public void failed(Object data) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(data);
					}
				});
				
			}
		});
	}

	private static void postFailed(final BaseCallBack callBack, final Object data){
		HttpNet.handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.failed(data);
			}
		});
	}
}
