/*
 * Requests part-time job data with a POST through HttpNet.doHttpRequestWithType. getPartList
 * extracts the data field with GsonUtils and converts it into PartEntity objects, while
 * getPartDetail passes the raw response on. Both methods post success through HttpNet.handler.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.user.entity.PartEntity;

import java.util.HashMap;
import java.util.List;

/** 
 * 兼职类 DAO
 */
public class PartDao {

	public static void getPartList(String url, HashMap<String, String> params,
			final BaseCallBack callBack) {

		HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {

			@Override
			public void success(Object data) {

				String result = GsonUtils
						.getJsonForString(data.toString(), "data");
				final List<PartEntity> list = GsonUtils.stringToList(result,
						PartEntity.class);

				HttpNet.handler.post(new Runnable() {

					@Override
					public void run() {

						// A null list from GsonUtils reaches success as the 暂无数据 message string
						// instead of a list.
						if (list != null) {
							callBack.success(list);
						} else {
							callBack.success("暂无数据");
						}
					}

				});

			}

			@Override
			public void failed(Object data) {
				// Unlike success, this call is not posted through HttpNet.handler, so
				// callBack.failed runs on whichever thread HttpNet invokes it from.
				callBack.failed(data);
			}
		});

	}

	public static void getPartDetail(String url,
			HashMap<String, String> params, final BaseCallBack callBack) {
		HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {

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
			public void failed(Object data) {
				// As in getPartList, failures skip HttpNet.handler and reach the caller directly.
				callBack.failed(data);
			}
		});
	}
}
