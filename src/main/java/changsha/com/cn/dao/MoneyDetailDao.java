/*
 * Requests purchase records through HttpNet.doHttpRequestWithType and converts each "data" element
 * into a BuyRecordsEnity with name, order time and price, delivering the list through
 * HttpNet.handler. A zero "code" gives success with a list, possibly empty. A non-zero code or a
 * JSONException gives failed with the raw response text, and a body of exactly "0" gives success
 * with a timeout message.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.entity.BuyRecordsEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetailDao {
	public static void getListInfo(int httpMethod,String httpPath,HashMap<String, String>httpParams,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(httpMethod, httpPath, httpParams,new BaseCallBack() {
			@Override
			public void success(Object data) {
				String httpStr = data.toString();
				final List<BuyRecordsEnity> buylist = new ArrayList<BuyRecordsEnity>();
				if(!"0".equals(httpStr)){
					try {
						JSONObject object = new JSONObject(httpStr.toString());
						int code = object.getInt("code");
						if(code == 0){
							JSONArray array = object.getJSONArray("data");
							if(array.length()>0){
								for(int i=0;i<array.length();i++){
									BuyRecordsEnity ent = new BuyRecordsEnity();
									JSONObject json = array.getJSONObject(i);
									ent.setRecordsName(json.getString("packageItemName"));
									ent.setRecordsTime(json.getString("orderTime"));
									// Price is read with getDouble, so a non-numeric
									// "packageItemPrice" throws and fails the whole request.
									ent.setPrice(json.getDouble("packageItemPrice"));
									buylist.add(ent);
								}
							}
							
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(buylist);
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
					} catch (JSONException e) {
						// Unlike the other loaders, the parse exception itself is not passed on;
						// failed receives the raw body, so on this path callers get a String
						// rather than an exception.
						e.printStackTrace();
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								callBack.failed(httpStr);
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
