/*
 * Fetches a company's activity feed and turns each element of the JSON "data" array into a
 * TrendEntity. Each entity holds a status code, head image, display name, ids, a relative time
 * label and an action text. The caller's BaseCallBack receives, through HttpNet.handler, the
 * finished list, the raw response when "code" is non-zero, or the parse exception. Elements whose
 * "userName" reads "null" are parsed but left out of the list.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.entity.TrendEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTrendsListDao {
    public static void getDataInfo( final int type, String url, Map<String, String> params, final
    BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
            @Override
            public void success(final Object response) {
                // The list is delivered only after all elements parse, so a single bad element
                // loses the whole list.
                final ArrayList<TrendEntity> temp = new ArrayList<TrendEntity>();
                // "0" marks a network error
                if(!"0".equals(response.toString())) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response.toString());
                        if(jsonObject.getInt("code")==0){

                            JSONArray array=jsonObject.getJSONArray("data");
                            for (int i=0;i<array.length();i++){
                                JSONObject object=array.getJSONObject(i);
                                TrendEntity trendEntity = new TrendEntity();
                                // "operateType" selects the action text below. Values 0 and 1 name
                                // the position from "bossPosName", and any other value is treated
                                // as a join.
                                int statue = object.getInt("operateType");
                                trendEntity.setStatue(statue);
                                // A relative "userPhoto" is prefixed with the image host; an empty,
                                // null or absolute one is kept as it is ("" for null).
                                String userPhoto = object.isNull("userPhoto") ? "" : object.getString("userPhoto");
                                trendEntity.setHead_img(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
                                        : "https://img.jobsite.example/" + userPhoto);
                                trendEntity.setName(object.getString("userName"));
                                trendEntity.setPersonId(object.getString("personId"));
                                trendEntity.setPosId(object.getString("posId"));
                                // interval is in minutes
                                int intervalTime = object.getInt("intervalTime");
                                int intervalTime1 = intervalTime;
                                // The thresholds are 10080 minutes (seven days) and 1440 (one
                                // day), and integer division drops the remainder. For example,
                                // 3000 gives "2天前", exactly 1440 falls to the hour branch and
                                // gives "24小时前", 61 gives "1小时前", and 0 or less gives "刚刚".
                                if(intervalTime>10080){
                                    // Anything older than seven days shows the first ten
                                    // characters of "updateDate" instead of a relative label.
                                    trendEntity.setTime(object.getString("updateDate").substring(0,10));
                                }else if(intervalTime>1440) {
                                    trendEntity.setTime((intervalTime1/1440)+"天前");
                                }else if(intervalTime>60){
                                    trendEntity.setTime((intervalTime1/60)+"小时前");
                                }else if(intervalTime>0){
                                    trendEntity.setTime(intervalTime1+"分钟前");
                                }else {
                                    trendEntity.setTime("刚刚");
                                }
                                if(statue==0){
                                    trendEntity.setDesc("感兴趣内容"+object.getString("bossPosName"));
                                }else if(statue==1){
                                    trendEntity.setDesc("查看了"+object.getString("bossPosName"));
                                }else {
                                    // A join within the last ten minutes reads "刚刚加入", and later
                                    // ones read "加入".
                                    if(intervalTime1>10){
                                        trendEntity.setDesc("加入");
                                    }else {
                                        trendEntity.setDesc("刚刚加入");
                                    }
                                }
                                // The filter runs after every field has been read, so a missing
                                // field still throws even for an element that would be skipped.
                                if (object.getString("userName") != null&&!"null".equals(object.getString
                                        ("userName"))){
                                    temp.add(trendEntity);
                                }

                            }

                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        }else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-zero code passes the raw response object to failed.
                                    callBack.failed(response);
                                }
                            });
                        }


                    } catch (JSONException e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // No stack trace is printed here; the exception only goes to
                                // failed.
                                callBack.failed(e);
                            }
                        });
                    }
                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The timeout text goes to success, so success receives either a list
                            // or a String.
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object response) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures are forwarded unchanged.
                        callBack.failed(response);
                    }
                });
            }
        });
    }
}
