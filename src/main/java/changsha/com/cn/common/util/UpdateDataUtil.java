/*
 * Sends two one-off POSTs tied to the stored user id, read from setting slot 2: one reports a
 * fixed send-app type and one records member rights. Both callbacks are empty, so success and
 * failure are ignored and callers get no result.
 */
package changsha.com.cn.common.util;

import android.content.Context;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.dao.CommonGetDataDao;

import app.storage.SettingsStore;

import java.util.HashMap;

public class UpdateDataUtil {

    public static void sendAppType(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("sendAppType", "CS");

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/user/updateSendAppType.do", map, new BaseCallBack() {
            @Override
            public void failed(Object object) {

            }

            @Override
            public void success(Object object) {

            }
        });
    }

    /**
     * 个人会员会员权益管理表记录
     */
    public static void updateRights(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        // Goes through CommonGetDataDao rather than HttpNet directly, but the map shape and the
        // ignored outcome match sendAppType.
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.service.example/rights/saveMemberRights.do", map, new BaseCallBack() {
            @Override
            public void failed(Object object) {

            }

            @Override
            public void success(Object object) {

            }
        });
    }
}
