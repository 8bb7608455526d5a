/*
 * Fetches a greeting list over HttpNet and turns each element of the response's "data" array into
 * a GreetEntity. The result goes to the caller's BaseCallBack by posting it through
 * HttpNet.handler. Every outcome is delivered through that handler: the parsed list or a timeout
 * message via success, and the raw body, a JSONException or the transport's failure data via
 * failed.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.entity.GreetEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDicGreetDao {
	public static void getDicGreet(int httpMethod,String httpPath,HashMap<String, String>httpParams,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(httpMethod, httpPath, httpParams,new BaseCallBack() {
			@Override
			public void success(Object data) {
				String httpStr = data.toString();
				final List<GreetEntity> list = new ArrayList<GreetEntity>();
				// A body of exactly "0" skips parsing and is reported through success with a
				// timeout message string, so receivers of success must check whether they got a
				// List or a String.
				if(!"0".equals(httpStr)){
					try {
						JSONObject object = new JSONObject(httpStr.toString());
						int code = object.getInt("code");
						if(code == 0){
							JSONArray array = object.getJSONArray("data");
							// A missing or mistyped key in any one element throws and abandons the
							// whole list; the catch below posts the exception instead.
							for(int i =0;i<array.length();i++){
								JSONObject json = array.getJSONObject(i);
								GreetEntity ent = new GreetEntity();
								ent.setGreetType(json.getInt("greetType"));
								ent.setGreetValue(json.getString("greetValue"));
								ent.setId(json.getInt("id"));
								list.add(ent);
							}
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(list);
								}
							});
						}else{
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.failed(httpStr);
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
				}else{
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.success("网络请求超时");
						}
					});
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
}
