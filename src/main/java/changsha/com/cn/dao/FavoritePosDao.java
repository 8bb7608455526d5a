/*
 * Loads the user's favourite positions. Each element of the JSON "data" array that carries a
 * "positionDTO" becomes a PostEntity with salary range, city, work years, degree, status, company
 * and publisher details. The caller's BaseCallBack receives, through HttpNet.handler, the list,
 * the raw response on a non-zero "code", the JSONException, or a timeout text on the network-error
 * marker. One try block covers the loop, so one malformed element drops the whole list.
 */
package changsha.com.cn.dao;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePosDao {
    public static void getDataInfo( final int type, String url, HashMap<String, String> params, final
    BaseCallBack callBack) {

        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
            @Override
            public void success(final Object response) {
                // "0" marks a network error
                if (!"0".equals(response.toString())) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response.toString());
                        // The list is posted only after the loop finishes, so callers never get a
                        // partial list.
                        final ArrayList<PostEntity> temp = new ArrayList
                                <PostEntity>();
                        // Only code 0 is parsed. The check uses getInt, so a non-numeric code
                        // throws into the catch.
                        if(jsonObject.getInt("code")==0){
                            JSONArray array=jsonObject.getJSONArray("data");
                            for (int i=0;i<array.length();i++){
                                JSONObject object=array.getJSONObject(i);
                                PostEntity postentity = new PostEntity();
                                // Favourites whose "positionDTO" reads as the string "null" are
                                // skipped.
                                if(!object.getString("positionDTO").equals("null")) {
                                    JSONObject obj = object.getJSONObject("positionDTO");
                                    postentity.setPosId(obj.getString("posId"));
                                    postentity.setPosName(obj.getString("postName"));
                                    postentity.setHighestSalary(obj.getString("highestSalary"));
                                    postentity.setLatestSalary(obj.getString("latestSalary"));
                                    postentity.setCityName(obj.getString("cityName"));
                                    // Work years come from CommonUtils.initWorkYearByPos on
                                    // "workYearRan". This is the position variant, not the user
                                    // one used in the candidate DAOs.
                                    postentity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYearRan")));
                                    postentity.setDegreeName(obj.getString("degreeName"));
                                    postentity.setPosStatus(obj.getString("posStatus"));
                                    // "myCompanyDTO" is required. If it is absent or JSON null,
                                    // getJSONObject throws and the catch sends the exception to
                                    // failed.
                                    JSONObject company = obj.getJSONObject("myCompanyDTO");
                                    postentity.setPublisherPost(company.getString("companyUserPosition"));
                                    postentity.setCompanyName(company.getString("companyShortName"));
                                    // "dateDiffEN" is read from the outer favourite element, not
                                    // from "positionDTO".
                                    postentity.setDateDiffVal(object.getString("dateDiffEN"));
                                    // Publisher name, photo and user id are set only when
                                    // "myUsers" is present. A relative photo is appended to the
                                    // image host prefix.
                                    if (!company.getString("myUsers").equals("null")) {
                                        JSONObject myUser = company.getJSONObject("myUsers");
                                        postentity.setPublisherName(myUser.getString("userName"));
                                        // A JSON null photo becomes "". An empty value, or one
                                        // that StringUtils.isHttp accepts, is kept as it is.
                                        String userPhoto = myUser.isNull("userPhoto") ? "" : myUser.getString("userPhoto");
                                        postentity.setPublisherPhoto(userPhoto.length() == 0 || StringUtils.isHttp(userPhoto) ? userPhoto
                                                : "https://img.jobsite.example/" + userPhoto);
                                        // When "myUsers" is absent, no user id is set on the
                                        // entity either.
                                        postentity.setUserId(myUser.getString("userId"));
                                    }
                                    temp.add(postentity);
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
                                    // A non-zero code passes the raw response object to failed.
                                    callBack.failed(response);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The exception goes to failed without a printed stack trace.
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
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
