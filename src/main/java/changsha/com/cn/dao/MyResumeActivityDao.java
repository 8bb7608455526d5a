/*
 * Sends résumé-related requests through HttpNet.doHttpRequestWithType and relays the results to
 * the caller's BaseCallBack via HttpNet.handler. getUserTagInfo forwards the raw response
 * untouched. The two save methods instead reduce the response to an integer status that they pass
 * to success. In the save methods the JSON check itself runs inside the posted Runnable, on the
 * handler's thread.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeActivityDao {

	/**
	 * Leaves all parsing to the caller: success receives the body exactly as HttpNet delivered it.
	 */
	public static void getUserTagInfo(int requestType, String url,
			HashMap<String, String> params, final BaseCallBack callBack) {

		HttpNet.doHttpRequestWithType(requestType, url, params,
				new BaseCallBack() {

					@Override
					public void success(final Object data) {

						HttpNet.handler.post(new Runnable() {

							@Override
							public void run() {
								callBack.success(data);
							}
						});
					}

					@Override
					public void failed(final Object data) {

						HttpNet.handler.post(new Runnable() {

							@Override
							public void run() {
								callBack.failed(data);
							}
						});
					}
				});
	}

	/**
	 * A malformed body is reported as success(2), not failed, so failed carries only transport
	 * errors from HttpNet. For example, a body of {"code":5} gives success(3).
	 */
	public static void saveDataInfo(int requestType, String url, HashMap<String, String> params,
			final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(requestType, url, params, new BaseCallBack() {

			@Override
			public void success(final Object result) {

				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						// 0: success, 1: timeout, 2: parse error, 3: server error code
						if(!"0".equals(result.toString())){
							try {
								JSONObject json = new JSONObject(result.toString());
								if(json.getInt("code") == 0){
									callBack.success(0);
								}else{
									callBack.success(3);
								}
							} catch (JSONException e) {
								// The stack trace is only printed; the caller still learns of the
								// error through status 2.
								e.printStackTrace();
								callBack.success(2);
							}
						}else{
							callBack.success(1);
						}

					}
				});
			}

			@Override
			public void failed(final Object data) {
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.failed(data);
					}
				});
			}
		});
	}

	/**
	 * Applies the same status mapping as saveDataInfo to whatever request url names.
	 */
	public static void savePosition2Info(int requestType, String url, HashMap<String, String> params,
			final BaseCallBack callBack){
		HttpNet.doHttpRequestWithType(requestType, url, params, new BaseCallBack() {

			@Override
			public void success(final Object result) {
				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {
						if(!"0".equals(result.toString())){
							try {
								JSONObject json = new JSONObject(result.toString());
								if(json.getInt("code") == 0){
									callBack.success(0);
								}else{
									callBack.success(3);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.success(2);
							}
						}else{
							callBack.success(1);
						}

					}
				});
			}

			@Override
			public void failed(final Object data) {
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
