/*
 * Posts the user id from settings key 2 together with the latitude and longitude held by the
 * application singleton, and ignores the reply.
 */
package changsha.com.cn.task;

import android.content.Context;

import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import app.storage.SettingsStore;

import java.util.HashMap;

/**
 * 更新经纬度
 *
 */
public class UpdateLocationTask {

    public static void update(final Context context){
         HashMap<String,String> params = new HashMap<String, String>();
         params.put("userId",SettingsStore.getSetting(context, 2));
        // The coordinates are read at the moment update runs, so the server receives whatever the
        // application last stored, not a freshly requested fix.
        params.put("lat", WuerbaApplication.getInstance().getLat());
        params.put("lon", WuerbaApplication.getInstance().getLon());
         HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.service.example/user/updateLonLat.do",params,new BaseCallBack(){

            @Override
            public void success(Object result) {

            }

            @Override
            public void failed(Object result) {

            }
        });
    }

}
