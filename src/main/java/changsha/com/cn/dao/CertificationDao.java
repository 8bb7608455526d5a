/*
 * Uploads a cropped image file with form parameters and reduces the server's JSON reply to a
 * single message string. uploadAndSaveCuttedPic sends the file through
 * HttpNet.doHttpRequestWithFile and posts each outcome to HttpNet.handler. Only a transport
 * failure reaches the caller's failed. Success, server errors and parse errors all arrive through
 * success as text.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老板身份认证获取数据加载交互类
 * */

public class CertificationDao {
	
	
	/**
	 * 异步上传和保存截取之后的图片
	 *  */
	
	public static void uploadAndSaveCuttedPic(String url,HashMap<String, String> params, File file,final BaseCallBack callBack){
		
        HttpNet.doHttpRequestWithFile(url, params,file, new BaseCallBack() {
    		@Override
    		public void success(Object result) {
   
    			String jsonstr = result.toString();
    			
    			if (!jsonstr.equals("0")) {
					try {
						// final so the Runnable posted in the error branch can read msg from it
						// later.
						final JSONObject jsonObjects = new JSONObject(jsonstr);
                        // Because success carries the success text as well as the server and parse
                        // error texts, callers can only tell the outcomes apart by comparing the
                        // string.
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
												// msg is read on the handler thread. If it is
												// missing, the error is logged and the parse error
												// message is delivered instead.
												callBack.success(jsonObjects.getString("msg"));
											} catch (JSONException e) {
												callBack.success("数据解析异常");
												e.printStackTrace();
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
					// A body of exactly "0" gets the busy message here, not the timeout text used
					// by the list loaders.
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
	
}
