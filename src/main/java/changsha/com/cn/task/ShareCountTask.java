/*
 * Sends one fire-and-forget POST that records a share. It carries the values stored under settings
 * keys 2 and 28 as shareId and shareType.
 */
package changsha.com.cn.task;

import android.content.Context;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import app.storage.SettingsStore;

import java.util.HashMap;

/**
 * 分享统计接口
 *
 */
public class ShareCountTask {
    public static void share(final Context context){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("shareId",SettingsStore.getSetting(context, 2));
        params.put("shareType",SettingsStore.getSetting(context, 28));

        // Both callbacks are empty, so success and failure look the same to the caller and nothing
        // is retried.
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.service.example/share/saveShareHistory.do",params,new BaseCallBack(){

            @Override
            public void success(Object result) {

            }

            @Override
            public void failed(Object result) {

            }
        });
    }
}
