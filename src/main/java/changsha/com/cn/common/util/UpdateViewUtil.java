/*
 * Sends favorite and applied-status requests for job lists and writes the server's answer back
 * into the list entities and the adapter that shows them. The constructor used fixes which adapter
 * gets updated, and type chooses among the position adapters. attention and attentionPart post a
 * favorite, mark the item as sent on code 0, and open profile-completion screens for codes 100 to
 * 104. loadPosStatu and loadPartPostStatu ask which postings the user has applied to and set each
 * new item's sent flag. The is_favire flag is shared by both favorite methods, so one pending
 * request blocks the other.
 */
package changsha.com.cn.common.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.dao.PostDetailActivityDao;
import changsha.com.cn.user.activity.EditInputActivity;
import changsha.com.cn.user.activity.EditOrCreateEduExpActivity;
import changsha.com.cn.user.activity.EditOrCreateWorkExpActivity;
import changsha.com.cn.user.activity.NewBasicDataActivity;
import changsha.com.cn.user.activity.SeeMyResumeActivity;
import changsha.com.cn.user.adapter.CommPosAdapter;
import changsha.com.cn.user.adapter.NearPosAdapter;
import changsha.com.cn.user.adapter.UserPartAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.PartEntity;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.SettingsStore;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 职位列表更新数据
 */

public class UpdateViewUtil {

    /**
     * Set before a favorite request and cleared in both of its callbacks; while it is true,
     * attention and attentionPart return at once, which drops repeated taps.
     */
    private boolean is_favire = false;
    private ListView listView;
    private Activity activity;
    private CommPosAdapter posAdapter;
    private NearPosAdapter nearPosAdapter;
    private UserPostAdapter userPostAdapter;
    private UserPartAdapter partAdapter;
    /**
     * Chooses the adapter refreshed in attention and loadPosStatu: 1 uses nearPosAdapter, 3 uses
     * userPostAdapter, and any other value uses posAdapter with listView. The first constructor
     * leaves it at 0, which matches the CommPosAdapter it stores.
     */
    private int type = 0;

    public UpdateViewUtil(Activity activity, ListView lv,
                          CommPosAdapter posAdapter) {
        this.activity = activity;
        this.listView = lv;
        this.posAdapter = posAdapter;
    }

    /**
     * Pass type 1 with this adapter, since only that value routes refreshes to nearPosAdapter.
     */
    public UpdateViewUtil(Activity activity, NearPosAdapter posAdapter, int type) {
        this.activity = activity;
        this.nearPosAdapter = posAdapter;
        this.type = type;
    }

    /**
     * Pass type 3 with this adapter, since only that value routes refreshes to userPostAdapter.
     */
    public UpdateViewUtil(Activity activity, UserPostAdapter posAdapter, int type) {
        this.activity = activity;
        this.userPostAdapter = posAdapter;
        this.type = type;
    }


    /**
     * Used by attentionPart and loadPartPostStatu, which refresh partAdapter whatever the value of
     * type.
     */
    public UpdateViewUtil(Activity activity, UserPartAdapter adapter) {
        this.activity = activity;
        this.partAdapter = adapter;
    }

    /**
     * 记录用户查看HR记录
     */
    private void IsFavoriteTask(int operateType, String bossId, String posId) {
        // Records a user-to-poster interaction; both callbacks are empty, so a failed record is
        // neither retried nor reported. Both callers in this class pass operateType 0.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("personId", SettingsStore.getSetting(activity, 2));
        map.put("bossId", bossId);
        map.put("posId", posId);
        map.put("operateType", operateType + "");
        PostDetailActivityDao.isFavorite(HttpNet.POST, "http://api.service.example/boss/saveBossHistory.do", map, new BaseCallBack() {

            @Override
            public void failed(Object result) {
            }

            @Override
            public void success(Object result) {
            }
        });
    }

    public void attention(final int position, final List<PostEntity> posList) {
        //防止快速点击
        if (is_favire) {
            return;
        }

        // The entity and its ids are captured as finals for the callback, which writes the entity
        // back at the same position.
        final PostEntity entity = posList.get(position);

        final String posId = entity.getPosId();
        final String userId = entity.getUserId();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        map.put("posId", posId);
        // Raised only after the entity is read, so an out-of-range position throws before the
        // guard is set and cannot leave it stuck.
        is_favire = true;
        PostDetailActivityDao.attentionInfo(HttpNet.POST, "http://api.service.example/favorite/savePositionFavorite.do",
                map, new BaseCallBack() {
                    @Override
                    public void failed(Object result) {
                        // Clears the guard and shows the generic network-error toast.
                        is_favire = false;
                        ToastDialog.showToast(activity,activity.getString(R.string.http_exception_error));
                    }

                    @Override
                    public void success(Object result) {
                        is_favire = false;
                        // A body of exactly "0" is skipped with no toast; any other body must be a
                        // JSON object with code and msg.
                        if (!"0".equals(result.toString())) {
                            JSONObject json;
                            try {
                                json = new JSONObject(result.toString());
                                if (json.getInt("code") == 0) {

                                    // 更改个人和HR主动互动记录
                                    if (!userId.equals(SettingsStore.getSetting(activity, 2))) {
                                        // Logs the interaction only when the posting belongs to
                                        // someone other than the current user, comparing the
                                        // poster id with setting slot 2.
                                        IsFavoriteTask(0, userId, posId);
                                    }

                                    // Sets isSended to 1 on the captured entity and stores it back
                                    // in posList before the row is refreshed.
                                    entity.setIsSended(1);
                                    posList.set(position, entity);

                                    ///需要按照type更改不同的adapter
                                    if (type == 1) {
                                        nearPosAdapter.setItem(position, entity);
                                    } else if (type == 3) {
                                        userPostAdapter.setItem(position, entity);
                                    } else {
                                        // posAdapter is told only the row index and redraws it
                                        // through listView, rather than receiving the entity.
                                        posAdapter.updataView(position, listView);
                                    }
                                } else if (json.getInt("code") == 100) {
                                    // 填写基础信息
                                    activity.startActivity(new Intent(activity,
                                            NewBasicDataActivity.class).putExtra("from", 1));
                                } else if (json.getInt("code") == 101) {
                                    // 填写简历
                                    activity.startActivity(new Intent(activity,
                                            SeeMyResumeActivity.class));
                                } else if (json.getInt("code") == 102) {
                                    // 创建教育经历
                                    Intent intent = new Intent(activity, EditOrCreateEduExpActivity.class);
                                    // Codes 100 to 104 each open a screen for a missing profile
                                    // part; 102 and 103 pass type as the string "1" with from set
                                    // to 1.
                                    intent.putExtra("type", "1");
                                    intent.putExtra("from", 1);
                                    activity.startActivity(intent);

                                } else if (json.getInt("code") == 103) {
                                    // 填写工作经验
                                    Intent intent = new Intent(activity, EditOrCreateWorkExpActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("from", 1);
                                    activity.startActivity(intent);
                                } else if (json.getInt("code") == 104) {
                                    // 填写个人优势
                                    Intent intent = new Intent(activity, EditInputActivity.class);
                                    // Code 104 opens the input editor for the highLightDes key
                                    // with an empty value and a max of 140.
                                    intent.putExtra("mid_txt",
                                            activity.getString(R.string.my_superiority));
                                    intent.putExtra("value", "");
                                    intent.putExtra("max", 140);
                                    intent.putExtra("key", "highLightDes");
                                    intent.putExtra("flag", 2);
                                    intent.putExtra("type", 3);
                                    intent.putExtra("from", 1);
                                    activity.startActivity(intent);

                                }
                              
                                // Runs for every code, including after a screen is opened; a
                                // missing msg throws JSONException, which is caught below, so no
                                // toast appears.
                                ToastDialog.showToast(activity, json.getString("msg"));
                            } catch (JSONException e) {
                                // Parse errors are only printed; the guard was already cleared at
                                // the start of success.
                                e.printStackTrace();
                            }
                            
                        }
                    }
                });
    }

    /**
     * 收藏
     *
     * @param posEntities
     * @param position
     */
    public void attentionPart(final List<PartEntity> posEntities, final int position) {
        //防止快速点击
        if (is_favire) {
            return;
        }
        // Follows the same flow as attention for PartEntity lists, but posId is an int and is
        // turned into text for the map and the interaction record.
        final PartEntity entity = posEntities.get(position);

        final int posId = entity.getPosId();
        final String userId = entity.getUserId() + "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        map.put("posId", posId + "");
        is_favire = true;
        PostDetailActivityDao.attentionInfo(HttpNet.POST, "http://api.service.example/favorite/savePositionFavorite.do",
                map, new BaseCallBack() {
                    @Override
                    public void success(Object result) {
                        is_favire = false;
                        // Shows the server msg before the code is checked, so the toast comes
                        // before any navigation; there is no check for a "0" body here.
                        ToastDialog.showToast(activity,
                                GsonUtils.getJsonForString(result.toString(), "msg"));

                        int code = GsonUtils.getJsonForInt(result.toString(), "code");

                        if (code == 0) {
                            // 更改个人和HR主动互动记录
                            if (!userId.equals(SettingsStore.getSetting(activity, 2))) {
                                IsFavoriteTask(0, userId, posId + "");
                            }
                            entity.setIsSended(1);
                            posEntities.set(position, entity);

                            // Always refreshes partAdapter; type plays no part here.
                            partAdapter.setItem(position, entity);

                        } else if (code == 100) {
                            // 填写基础信息
                            activity.startActivity(new Intent(activity,
                                    NewBasicDataActivity.class).putExtra("from", 1));
                        } else if (code == 101) {
                            // 填写简历
                            activity.startActivity(new Intent(activity,
                                    SeeMyResumeActivity.class));
                        } else if (code == 102) {
                            // 创建教育经历
                            Intent intent = new Intent(activity, EditOrCreateEduExpActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("from", 1);
                            activity.startActivity(intent);
                        } else if (code == 103) {
                            // 填写工作经验
                            Intent intent = new Intent(activity, EditOrCreateWorkExpActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("from", 1);
                            activity.startActivity(intent);
                        } else if (code == 104) {
                            // 填写个人优势
                            Intent intent = new Intent(activity, EditInputActivity.class);
                            intent.putExtra("mid_txt",
                                    activity.getString(R.string.my_superiority));
                            intent.putExtra("value", "");
                            intent.putExtra("max", 140);
                            intent.putExtra("key", "highLightDes");
                            intent.putExtra("flag", 2);
                            intent.putExtra("type", 3);
                            intent.putExtra("from", 1);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void failed(Object result) {
                        // Only clears the guard, with no error toast, unlike attention.
                        is_favire = false;

                    }
                });
    }



    ///加载投递的状态
    public void loadPartPostStatu(final List<PartEntity> partEntities, final List<PartEntity> newList) {

        // Builds a comma-joined id list: each id gets a leading comma and replaceFirst removes the
        // first one. Ids 5, 8 and 13 give ",5,8,13" and then "5,8,13"; an empty list gives an
        // empty string.
        StringBuilder builder = new StringBuilder();
        for (PartEntity info : partEntities) {
            builder.append(",");
            builder.append(info.getPosId());
        }
        String posIds = builder.toString().replaceFirst(",", "");

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        // The queried ids come from partEntities, but the results are matched by posId against
        // newList, so a newList item whose id was not queried ends up with isSended 0.
        map.put("posIds", posIds);

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/favorite/query/apply/result", map, new BaseCallBack() {
            @Override
            public void success(Object object) {

                try {
                    JSONObject jb = new JSONObject(object.toString());
                    // A JSON null data reads as the text "null" through getString and is excluded
                    // before getJSONArray; a nonzero code leaves every flag unchanged.
                    if (jb.getInt("code") == 0 && !jb.getString("data").equals("null")) {
                        JSONArray jsonArray = jb.getJSONArray("data");

                        // Collects applied ids as "5,13," and then adds a leading comma so that
                        // each id sits between commas; the check for ",8," therefore cannot match
                        // inside ",18,". With 5 and 13 applied, item 8 gets 0 and items 5 and 13
                        // get 1.
                        StringBuilder appliedIdsBuilder = new StringBuilder();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            appliedIdsBuilder.append(jsonArray.getJSONObject(i).getString("posId"));
                            appliedIdsBuilder.append(",");
                        }

                        for (int i = 0; i < newList.size(); i++) {
                            String appliedIds = "," + appliedIdsBuilder.toString();
                            PartEntity item = newList.get(i);
                            if (appliedIds.contains("," + newList.get(i).getPosId() + ",")) {
                                item.setIsSended(1);
                                // Only items marked 1 are pushed to partAdapter, at newList's
                                // index i; items reset to 0 change in the list but are not passed
                                // to the adapter.
                                partAdapter.setItem(i ,item);
                            } else {
                                item.setIsSended(0);
                            }
                            newList.set(i, item);
                        }
                    }
                } catch (JSONException e) {
                    // Every JSON read happens before the marking loop, so a malformed body or a
                    // data element without posId aborts before any flag changes.
                    e.printStackTrace();
                }


            }

            // Failures are ignored, so all flags stay as they were.
            @Override
            public void failed(Object object) {

            }
        });

    }

    /**
     * Runs the same query and id matching as loadPartPostStatu for PostEntity lists, but sends
     * marked items to the adapter chosen by type.
     */
    public void loadPosStatu(final List<PostEntity> posEntities, final List<PostEntity> newList) {

        StringBuilder builder = new StringBuilder();
        for (PostEntity info : posEntities) {
            builder.append(",");
            builder.append(info.getPosId());
        }
        String posIds = builder.toString().replaceFirst(",", "");

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        map.put("posIds", posIds);

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/favorite/query/apply/result", map, new BaseCallBack() {
            @Override
            public void success(Object object) {

                try {
                    JSONObject jb = new JSONObject(object.toString());
                    if (jb.getInt("code") == 0 && !jb.getString("data").equals("null")) {
                        JSONArray jsonArray = jb.getJSONArray("data");

                        StringBuilder appliedIdsBuilder = new StringBuilder();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            appliedIdsBuilder.append(jsonArray.getJSONObject(i).getString("posId"));
                            appliedIdsBuilder.append(",");
                        }

                        for (int i = 0; i < newList.size(); i++) {
                            String appliedIds = "," + appliedIdsBuilder.toString();
                            PostEntity item = newList.get(i);
                            if (appliedIds.contains("," + newList.get(i).getPosId() + ",")) {
                                item.setIsSended(1);
                                ///需要按照type更改不同的adapter
                                if (type == 1) {
                                    nearPosAdapter.setItem(i, item);
                                } else if (type == 3) {
                                    userPostAdapter.setItem(i, item);
                                } else {
                                    // The default branch relies on posAdapter and listView, which
                                    // only the CommPosAdapter constructor sets.
                                    posAdapter.updataView(i, listView);
                                }
                            } else {
                                item.setIsSended(0);
                            }
                            newList.set(i, item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Ignored, as in loadPartPostStatu.
            @Override
            public void failed(Object object) {

            }
        });

    }
}
