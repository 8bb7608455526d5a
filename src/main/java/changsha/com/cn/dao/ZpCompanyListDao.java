/*
 * Loads a page of hiring companies and maps each JSON record into a ZpCompanyEntity with absolute
 * image addresses and a readable company scale. The request goes through
 * HttpNet.doHttpRequestWithType, the inner callback parses the reply, and every result is posted
 * through HttpNet.handler before callBack runs. Its outcomes differ from the other loaders: a
 * nonzero code arrives at success as the server's msg text, and a "0" body arrives at success as a
 * network-timeout string. Callers must therefore check whether they received a list.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZpCompanyListDao {

	public static void loadNetData(int requestType,String url,
			HashMap<String, String> params,final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(requestType, url, params, new BaseCallBack() {
			@Override
			public void success(Object object) {
				final String data = object.toString();
				final ArrayList<ZpCompanyEntity> models = new ArrayList<ZpCompanyEntity>();
		        
				if (!data.equals("0")){
		        try {
		        	 // Declared final because the nonzero-code branch later reads msg from it
		        	 // inside the posted Runnable.
		        	 final JSONObject jsonObject = new JSONObject(data);
			        int code =jsonObject.getInt("code");
		        	if (code == 0) {
			        	JSONArray jsonArray = jsonObject.getJSONArray("data");
			        	JSONObject jsonObject2;
			        	
			        	if (jsonArray.length()>0) {
			        		for (int i = 0; i < jsonArray.length(); i++) {
			        			jsonObject2 =jsonArray.getJSONObject(i);
			        			ZpCompanyEntity model = new ZpCompanyEntity();
			        			model.setUserId(jsonObject2.getString("userId"));
			        			// Each of the three image fields is prefixed with the image host
			        			// only when it is neither empty nor JSON null; otherwise that
			        			// field of the entity is left unset.
			        			if (!"".equals(jsonObject2.getString("headPhoto"))&&
			        					!"null".equals(jsonObject2.getString("headPhoto"))) {
			        				model.setHeadPhoto("https://img.jobsite.example/"+jsonObject2.getString("headPhoto"));
									
								}
			        			if (!"".equals(jsonObject2.getString("comLogo"))&&
			        					!"null".equals(jsonObject2.getString("comLogo"))) {
			        				model.setLogo("https://img.jobsite.example/"+jsonObject2.getString("comLogo"));
									
								}
			        			if (!"".equals(jsonObject2.getString("userPhoto"))&&
			        					!"null".equals(jsonObject2.getString("userPhoto"))) {
			        				model.setUserPhoto("https://img.jobsite.example/"+jsonObject2.getString("userPhoto"));
									
								}
			        			model.setCompanyShortName(jsonObject2.getString("companyShortName"));
			        			model.setCompanyLongName(jsonObject2.getString("companyLongName"));
			        			model.setCallingName(jsonObject2.getString("callingName"));
			        			model.setCity(jsonObject2.getString("cityName"));
			        			model.setHotPosName(jsonObject2.getString("hotPosName"));
			        			model.setUserName(jsonObject2.getString("userName"));
			        			model.setHotPosCount(jsonObject2.getInt("hotPosCount"));
			        			String companyScale = jsonObject2.getString("companyScale");
								// Empty, JSON-null and "0" scales are skipped. Any other value is
								// looked up in BottomView.com_scale_value, and the label at the
								// same index of BottomView.com_scale is stored. The first match
								// wins, and no match leaves the scale unset, so the two arrays
								// must stay index-aligned.
								if (!"".equals(companyScale)&&
			        					!"null".equals(companyScale)&&!"0".equals(companyScale)) {
			        				for (int j = 0; j < BottomView.com_scale_value.length; j++) {
										if (companyScale.equals(BottomView.com_scale_value[j])) {
											model.setCompanyScale((BottomView.com_scale[j]));
											break;
										}
									}
									
								}
			        			model.setHotFlag(jsonObject2.getInt("topFlag"));
			        			models.add(model);
			        			
			        			
			        			
			        		}
			        		HttpNet.handler.post(new Runnable() {
								@Override
								public void run() {
									 
									callBack.success(models);
								}
							});
			        		
						}else {
							// An empty data array still yields success, with an empty list.
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									callBack.success(models);
									
								}
							});
							
						}
			        	
					}else {
						HttpNet.handler.post(new Runnable() {
							
							@Override
							public void run() {
								 // msg is read here on the handler, so a reply without "msg" fails
								 // at delivery time through failed rather than in the outer catch.
								 try {
								callBack.success(jsonObject.getString("msg"));
								 } catch (JSONException e) {
										e.printStackTrace();
										callBack.failed(e);
									}
								
							}
						});
					}
		        	
				} catch (final Exception e) {
					// Any exception while mapping, including a missing field in a single record,
					// discards the whole page.
					e.printStackTrace();
					HttpNet.handler.post(new Runnable() {
						
						@Override
						public void run() {
							callBack.failed(e);
							
						}
					});
				}
			}else {
				// A "0" body is reported as a network error with a request timeout, delivered
				// through success as a String.
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.success("网络异常，请求超时");
						
					}
				});
			}
			}
			
			@Override
			public void failed(final Object object) {
				HttpNet.handler.post(new Runnable() {
					
					@Override
					public void run() {
						callBack.failed(object);
						
					}
				});
				
			}
		});
	}
}
