/*
 * Loads a list of companies through HttpNet.doHttpRequestWithType and converts each element of
 * "data" into a ZpCompanyEntity. Along the way it translates the scale code to display text
 * through the parallel arrays in BottomView. Results are posted through HttpNet.handler. Unlike
 * the other list loaders, a non-zero "code" is passed to success as the server's "msg" string, so
 * success may receive either a list or a String.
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

public class HotCompanyListDao {
	public static void loadNetData(int httpMethod,String httpPath,HashMap<String, String>httpParams,final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(httpMethod, httpPath, httpParams,new BaseCallBack() {
			@Override
			public void success(Object data) {
				String httpStr = data.toString();
				final ArrayList<ZpCompanyEntity> mlist = new ArrayList<ZpCompanyEntity>();
				if(!httpStr.equals("0")){
					try {
						final JSONObject object = new JSONObject(httpStr.toString());
						int code = object.getInt("code");
						if(code == 0){
							JSONArray jsonArray = object.getJSONArray("data");
							// The empty and non-empty branches both post success(mlist), so an
							// empty "data" array yields an empty list rather than an error.
							if(jsonArray.length()>0){
								for(int i =0;i<jsonArray.length();i++){
									JSONObject json = jsonArray.getJSONObject(i);
									ZpCompanyEntity item = new ZpCompanyEntity();
									item.setUserId(json.getString("userId"));
									// headPhoto and comLogo get the image host prefix only when
									// they are neither empty nor the literal "null". Unlike the
									// home lists, no "http" check is made before prefixing.
									if(!"".equals(json.getString("headPhoto")) && !"null".equals(json.getString("headPhoto"))){
										item.setHeadPhoto("https://img.example/"+json.getString("headPhoto"));
									}
									if(!"".equals(json.getString("comLogo")) && !"null".equals(json.getString("comLogo"))){
										item.setLogo("https://img.example/"+json.getString("comLogo"));
									}
									item.setCompanyShortName(json.getString("companyShortName"));
									item.setCompanyLongName(json.getString("companyLongName"));
									item.setCallingName(json.getString("callingName"));
									item.setHotPosName(json.getString("hotPosName"));
									item.setHotPosCount(json.getInt("hotPosCount"));
									String scale = json.getString("companyScale");
									// map the scale code to its display text
									if(!"".equals(scale) && !"null".equals(scale) && !"0".equals(scale)){
										// com_scale_value and com_scale are read as parallel
										// arrays: the first index j whose value equals the scale
										// code selects com_scale[j], so a code matching
										// com_scale_value[2] yields com_scale[2]. An unmatched
										// code, or "", "null" or "0", leaves companyScale unset.
										for (int j = 0; j < BottomView.com_scale_value.length; j++) {
											if(scale.equals(BottomView.com_scale_value[j])){
												item.setCompanyScale(BottomView.com_scale[j]);
												break;
											}
										}
									}
									item.setHotFlag(json.getInt("hotFlag"));
									mlist.add(item);
								}
								HttpNet.handler.post(new Runnable() {
									
									@Override
									public void run() {
										callBack.success(mlist);
									}
								});
							}else{
								HttpNet.handler.post(new Runnable() {
									
									@Override
									public void run() {
										callBack.success(mlist);
									}
								});
							}
						}else{
							
							HttpNet.handler.post(new Runnable() {
								
								@Override
								public void run() {
									try {
										// "msg" is read inside the Runnable, so a missing "msg"
										// becomes failed(e) on the handler's thread.
										callBack.success(object.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
										callBack.failed(e);
									}
								}
							});
							
						}
					} catch (final Exception e) {
						e.printStackTrace();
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
							callBack.success("网络异常，请求超时");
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
