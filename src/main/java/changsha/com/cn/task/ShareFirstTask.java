/*
 * Sends one fire-and-forget POST that records a first share, carrying only the value stored under
 * settings key 2 as userId.
 */
package changsha.com.cn.task;

import android.content.Context;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import app.storage.SettingsStore;

import java.util.HashMap;

/**
 * 第一次分享的统计接口
 *
 */
public class ShareFirstTask {

    public static void share(final Context context){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("userId",SettingsStore.getSetting(context, 2));

        // The reply is ignored in both callbacks. BaseUIListener calls this on every completed
        // share, not only the first one.
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.service.example/share/saveShareGetZBHistory.do",params,new BaseCallBack(){

            @Override
            public void success(Object result) {

            }

            @Override
            public void failed(Object result) {

            }
        });
    }

}
