/*
 * Requests a page of candidate resumes and turns each "myResumeDTO" entry of the JSON "data" array
 * into a PersonEntity. The list is delivered through callBack.success on HttpNet.handler. A
 * non-zero "code" hands the raw response to failed, a parse error hands the JSONException to
 * failed, and the network-error marker sends a timeout message to success. One try block wraps the
 * whole loop, so a missing or mistyped field in any entry aborts the entire list.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanySeeDao {
    public static void getDataInfo( final int type, String url, HashMap<String, String> params, final
    BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
            @Override
            public void success(final Object response) {
                // "0" marks a network error
                if(!"0".equals(response.toString())) {

                    // The list is posted only after every entry has parsed, so callers never see a
                    // partial list.
                    final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();
                    try {

                        final JSONObject jsonObject = new JSONObject(response.toString());
                        if(jsonObject.getInt("code")==0){
                            JSONArray array=jsonObject.getJSONArray("data");
                            for (int i=0;i<array.length();i++){
                                JSONObject object=array.getJSONObject(i);
                                // Entries whose "myResumeDTO" reads as the string "null" are
                                // skipped, so the list can be shorter than "data".
                                if(!"null".equals(object.getString("myResumeDTO"))) {
                                    JSONObject temObj = object.getJSONObject("myResumeDTO");
                                    PersonEntity persondata = new PersonEntity();
                                    persondata.setUserId(temObj.getString("userId"));
                                    persondata.setResId(temObj.getString("resId"));
                                    persondata.setCityName(temObj.getString("cityName"));
                                    persondata.setDegree(temObj.getString("degreeName"));
                                    // userSexId 1 gives male and 2 gives female. Any other number,
                                    // such as 0, gives undisclosed.
                                    if (temObj.getInt("userSexId")==1) {
                                        persondata.setSex("男");
                                    } else if(temObj.getInt("userSexId")==2) {
                                        persondata.setSex("女");
                                    }else{
                                        persondata.setSex("保密");
                                    }
                                    persondata.setSalary(temObj.getString("expectSalary"));
                                    persondata.setSelf_desc(temObj.getString("highLightDes"));
                                    // Working years come from CommonUtils.initWorkYearByUser
                                    // applied to the raw "userWorkYear" string.
                                    persondata.setWork_year(CommonUtils.initWorkYearByUser(temObj.getString
                                            ("userWorkYear")));
                                    // Photo and name are set only when "myUsers" is present. A
                                    // relative photo value is appended to the image host prefix.
                                    if (!temObj.getString("myUsers").equals("null")) {
                                        // A JSON null photo becomes "". An empty value, or one
                                        // that StringUtils.isHttp accepts, is stored unchanged.
                                        String userPhoto = temObj.getJSONObject("myUsers").isNull("userPhoto") ? "" : temObj.getJSONObject("myUsers").getString("userPhoto");
                                        persondata.setUserPhoto(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
                                                : "https://img.jobsite.example/" + userPhoto);
                                        persondata.setUserName(temObj.getJSONObject("myUsers").getString
                                                ("userName"));
                                    }
                                    // workType decides which fields describe the job wish. When it
                                    // reads "null", the wish stays unset and city and salary keep
                                    // the values set above.
                                    if (!temObj.getString("workType").equals("null")) {
                                        persondata.setWorkType(temObj.getInt("workType"));
                                        // Type 1 re-reads the same city and salary fields already
                                        // set, so the only new value is the job name from
                                        // "jobIntentionTypeName".
                                        if (temObj.getInt("workType") ==1) {
                                            persondata.setUserWantJob(temObj.getString("jobIntentionTypeName"));
                                            persondata.setCityName(temObj.getString("cityName"));
                                            persondata.setSalary(temObj.getString("expectSalary"));
                                        } else {
                                            // Other types take the job, the city and a daily
                                            // range. For example, salaryMin "150" with salaryMax
                                            // "200" gives "150-200元/天". If salaryMin reads "null",
                                            // salary keeps "expectSalary".
                                            persondata.setUserWantJob(temObj.getString("jobsortIdName"));
                                            persondata.setCityName(temObj.getString("cityIdPtName"));
                                            if (!temObj.getString("salaryMin").equals("null")) {
                                                persondata.setSalary(temObj.getString("salaryMin") + "-" +
                                                        temObj.getString("salaryMax") + "元/天");
                                            }
                                        }

                                    }
                                    temp.add(persondata);
                                }
                            }

                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-zero code passes the raw response object to failed,
                                    // not a parsed message.
                                    callBack.failed(response);
                                }
                            });
                        }

                    } catch (final JSONException e) {
                        e.printStackTrace();
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // e is declared final so the Runnable can capture it and pass it
                                // to failed.
                                callBack.failed(e);
                            }
                        });
                    }
                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The timeout text goes to success, not failed, so a success handler
                            // must check whether it received a list or a String.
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
                        // Transport failures are forwarded exactly as HttpNet reports them.
                        callBack.failed(response);
                    }
                });
            }
        });
    }
}
