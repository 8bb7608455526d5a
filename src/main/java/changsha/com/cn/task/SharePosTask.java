/*
 * Posts the value under settings key 2 and a caller-given task type to the position-share
 * endpoint, and ignores the reply.
 */
package changsha.com.cn.task;

import android.content.Context;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import app.storage.SettingsStore;

import java.util.HashMap;

public class SharePosTask {
    public static void share(final Context context, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        // The type is sent unchanged; BaseUIListener passes "1" when settings key 5 is "1" and "2"
        // otherwise.
        params.put("taskType", type);

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/task/signSharePos.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {

            }

            @Override
            public void failed(Object result) {

            }
        });
    }
}
