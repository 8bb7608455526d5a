/*
 * Loads account data from the server and copies it into local storage. getDataTask stores
 * completion percentages and a visitor mode. loadSettingTask applies the remind-sound preference
 * to settings and to the Umeng push agent. loadAreaData splits the city list into three grade
 * lists for the application singleton. Each request is asynchronous, and failures, parse errors
 * and non-zero codes are dropped silently; only loadAreaData reports back, through the optional
 * listener.
 */
package changsha.com.cn.update;

import android.content.Context;

import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.user.entity.CityEntity;

import com.umeng.message.PushAgent;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDataUtil {
    private Context mContext;
    /**
     * Optional; it stays null with the one-argument constructor, and loadAreaData then skips the
     * notification.
     */
    private BackResquesListener listener;
    /**
     * The three grade lists belong to this instance and are never cleared, so a second
     * loadAreaData on the same instance appends to what the first one collected.
     */
    private ArrayList<CityEntity> list1 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list2 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list3 = new ArrayList<CityEntity>();

    /**
     * Called only after loadAreaData has published all three lists. It is not called on a failure,
     * a non-zero code or a JSON error.
     */
    public interface BackResquesListener {
        abstract void success();
    }

    public UpdateDataUtil(Context context) {
        this.mContext = context;
    }

    public UpdateDataUtil(Context context, BackResquesListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    public void getDataTask() {
        HashMap<String, String> params = new HashMap<String, String>(5);
        params.put("userId", SettingsStore.getSetting(mContext, 2));

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/user/getStatFulfillPer.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {
                // A body of exactly "0" is treated as no data and skipped before any parsing.
                if (!"0".equals(result.toString())) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // Returns before writing anything if no context was supplied, because
                            // every write needs one.
                            if (mContext == null) {
                                return;
                            }
                            // Integers are stored as strings; for example, resumePer 80 is written
                            // as "80" under settings key 22, and companyPer goes to key 23.
                            SettingsStore.putSetting(mContext, 22, dataObject.getInt("resumePer") + "");
                            SettingsStore.putSetting(mContext, 23, dataObject.getInt("companyPer") + "");
                            SharedKeeper.writeInfomation(mContext, 9, dataObject.getString("visitorModel"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object result) {

            }
        });
    }

    public static void loadSettingTask(final Context context) {
        HashMap<String, String> params = new HashMap<String, String>(5);
        params.put("userId", SettingsStore.getSetting(context, 2));

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/remindSet/getRemindSetByUserId.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {
                    JSONObject detailObject = null;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result.toString());
                        // The code is compared as a string, which also matches a numeric 0. Data
                        // is skipped when the server sends JSON null, whose string form is "null".
                        if ("0".equals(jsonObject.getString("code")) && !"null".equals(jsonObject.getString("data"))) {
                            detailObject = jsonObject.getJSONObject("data");
                            if(context==null){
                                return;
                            }
                            PushAgent mPushAgent = PushAgent.getInstance(context);
                            // A soundSet of 1 stores "1" under key 29 and passes 1 to both
                            // push-agent setters. Any other value, such as 0, stores "2" and
                            // passes 2.
                            if (detailObject.getInt("soundSet") == 1) {
                                SettingsStore.putSetting(context, 29, "1");
                                mPushAgent.setNotificationPlayVibrate(1);
                                mPushAgent.setNotificationPlaySound(1);
                            } else {
                                SettingsStore.putSetting(context, 29, "2");
                                mPushAgent.setNotificationPlayVibrate(2);
                                mPushAgent.setNotificationPlaySound(2);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object result) {

            }
        });
    }

    // 加载城市列表
    public void loadAreaData() {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/dic/getDicCityList.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {
                JSONObject jsonObject = null;
                JSONArray jsonArray = null;
                JSONObject detailObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    // There is no "0" pre-check here; such a body fails to parse as an object, the
                    // JSONException is caught, and nothing is published.
                    if (jsonObject.getInt("code") == 0) {
                        jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            detailObject = jsonArray.getJSONObject(i);
                            CityEntity cityEntity = new CityEntity();
                            cityEntity.setCityId(detailObject.getString("cityId"));
                            cityEntity.setCityName(detailObject.getString("cityName"));
                            cityEntity.setSupId(detailObject.getString("supId"));
                            cityEntity.setGrade(detailObject.getInt("iGrade"));
                            // Grade 1 goes to list1 except city id "3600", which falls through to
                            // list3. Grade 2 goes to list2, and anything else to list3. Example:
                            // iGrade 1 with cityId "4300" goes to list1, iGrade 1 with "3600" goes
                            // to list3, and iGrade 3 goes to list3.
                            if (detailObject.getInt("iGrade") == 1 && !"3600".equals(detailObject.getString("cityId"))) {
                                list1.add(cityEntity);
                            } else if (detailObject.getInt("iGrade") == 2) {
                                list2.add(cityEntity);
                            } else {
                                list3.add(cityEntity);
                            }
                        }
                        // Lists are published only after every entry has parsed; an exception
                        // partway through skips both publishing and the listener.
                        WuerbaApplication.getInstance().setList1(list1);
                        WuerbaApplication.getInstance().setList2(list2);
                        WuerbaApplication.getInstance().setList3(list3);

                        if (listener != null) {
                            listener.success();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Object result) {

            }
        });
    }
}
