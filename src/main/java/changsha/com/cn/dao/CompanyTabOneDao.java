/*
 * Loads candidates for a company tab. PositionTask only forwards the raw response through
 * HttpNet.handler, while loadPosNetData uses HttpNet.doHttpRequest and maps each element of the
 * JSON "data" array straight to a PersonEntity. Every outcome reaches the caller from a Runnable
 * posted to HttpNet.handler: a list, possibly empty, on code 0; the server's "msg" string on any
 * other code; a timeout text on the network-error marker; and the exception when parsing fails.
 * The methods are static and share no state.
 */
package changsha.com.cn.dao;

import android.text.TextUtils;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTabOneDao {
    /**
     * Accepts any Map, whereas loadPosNetData takes a HashMap. Type, url and params go unchanged
     * to doHttpRequestWithType, and the response is passed on without parsing.
     */
    public static void PositionTask(int type, String url, Map<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(type, url, params, new BaseCallBack() {
            @Override
            public void success(final Object response) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(response);
                    }
                });
            }
            @Override
            public void failed(final Object response) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(response);
                    }
                });
            }
        });
    }

    public static void loadPosNetData( int type,String url, HashMap<String, String> values, final BaseCallBack callBack){
        // Goes through doHttpRequest, not the doHttpRequestWithType that PositionTask uses.
        HttpNet.doHttpRequest(type, url, values, new BaseCallBack() {
            @Override
            public void success(Object response) {
                String s = response.toString();
                final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();
                // "0" marks a network error
                if(!s.equals("0")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("code")==0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty "data" array still reaches success with the empty list, so
                            // both branches post the same kind of result.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    PersonEntity person = new PersonEntity();
                                    person.setUserId(object.getString("userId"));
                                    // userSexId is compared as text here: "1" is male, "2" is
                                    // female, and anything else, such as "0", is undisclosed.
                                    if (object.getString("userSexId").equals("1")) {
                                        person.setSex("男");
                                    } else if (object.getString("userSexId").equals("2")) {
                                        person.setSex("女");
                                    } else {
                                        person.setSex("保密");
                                    }
                                    person.setSalary(object.getString("expectSalary"));
                                    person.setUserName(object.getString("userName"));
                                    person.setDegree(object.getString("degreeName"));
                                    // The photo setter is called only when the value is neither
                                    // empty nor the string "null".
                                    if(!TextUtils.isEmpty(object.getString("userPhoto"))&&!"null".equals(object.getString
                                            ("userPhoto"))) {
                                        // Values starting with "http" are stored as given, and
                                        // others are appended to the image host prefix. This check
                                        // uses startsWith, not the StringUtils.isHttp used by the
                                        // other DAOs.
                                        if(object.getString("userPhoto").startsWith("http")){
                                            person.setUserPhoto(object.getString("userPhoto"));
                                        }else {
                                            person.setUserPhoto("https://img.jobsite.example/" +
                                                    object.getString("userPhoto"));
                                        }
                                    }
                                    // Builds the job wish from up to three intention names joined
                                    // by "、". For example, first "A", second "null" and third "C"
                                    // gives "A、C". The first name is appended without any check.
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(object.getString("jobIntentionName"));
                                    if (!"null".equals(object.getString("secondJobIntentionName"))&&!"".equals
                                            (object.getString("secondJobIntentionName"))) {
                                        stringBuilder.append("、");
                                        stringBuilder.append(object.getString("secondJobIntentionName"));
                                    }
                                    if (!"null".equals(object.getString("thirdJobIntentionName"))&&!"".equals
                                            (object.getString("thirdJobIntentionName"))) {
                                        stringBuilder.append("、");
                                        stringBuilder.append(object.getString("thirdJobIntentionName"));
                                    }
                                    person.setUserWantJob(stringBuilder.toString());
                                    person.setCityName(object.getString("cityName"));
                                    // Work years come from CommonUtils.initWorkYearByUser applied
                                    // to "userWorkYear".
                                    person.setWork_year(CommonUtils.initWorkYearByUser(object.getString("userWorkYear")));
                                    person.setSelf_desc(object.getString("highLightDes"));
                                    person.setLastLoginDateEn(object.getString("lastLoginDateEN"));
                                    // "backgroundFlag" must be an integer and "isVip" a boolean.
                                    // Otherwise getInt or getBoolean throws, and the whole list is
                                    // dropped in the catch below.
                                    person.setBackgroundFlag(object.getInt("backgroundFlag"));
                                    person.setVip(object.getBoolean("isVip"));
                                    temp.add(person);
                                }
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(temp);
                                    }
                                });
                                // These returns end the callback once a Runnable is posted, and
                                // each branch posts exactly one.
                                return;
                            }else{
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(temp);
                                    }
                                });
                                return;
                            }

                        }else{
                            // A non-zero code reports the server's "msg" through success, not
                            // failed.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // "msg" is read inside the Runnable on the handler's
                                        // thread. If the key is missing, the JSONException goes to
                                        // failed instead.
                                        callBack.success(jsonObject.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callBack.failed(e);
                                    }
                                }
                            });
                            return;
                        }

                    } catch (final Exception e) {
                        // The catch takes any Exception, not just JSONException, so a runtime
                        // error thrown while mapping also reaches failed with that exception.
                        e.printStackTrace();
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                        return;
                    }
                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The timeout text goes to success, so callers must tell it apart from
                            // a list by its type.
                            callBack.success("网络异常，请求超时");
                        }
                    });
                    return;
                }
            }
            @Override
            public void failed(final Object response) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures from HttpNet are forwarded unchanged.
                        callBack.failed(response);
                    }
                });
            }
        });
    }
}
