/*
 * Shows a near-full-screen popup that lists second-level job categories on the left and, for the
 * selected one, its third-level entries as tappable tags in a wrap layout. The category tree is
 * fetched once per instance (only when posList is empty and the network is up) and flattened into
 * one SearchPosEntity per second-level category holding its third-level PostEntity list. Tapping a
 * tag dismisses the popup and, depending on type, either writes the choice straight into the
 * target TextView or posts it to the resume update endpoint, then on success stores it in
 * UserConfig and the TextView. showPop must run before initWel or the fetch callback, since it
 * creates the adapter and wel they use.
 */
package changsha.com.cn.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.SearchPosEntity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class PostCatePopupWindow {
    /**
     * Created anew on every showPop and set to null by dismiss.
     */
    private PopupWindow popupWindow;
    private TextView textView;
    private TextView textView2;
    /**
     * One entry per second-level category; it survives dismiss, so a later showPop reuses fetched
     * data instead of requesting again.
     */
    private List<SearchPosEntity> posList=new ArrayList<SearchPosEntity>();
    private Activity activity;
    private MyAdapter adapter;
    private UserConfig user;
    private AutomaticWrapLayout wel;
    private boolean flag=true;
    private String tag="GetVersionTask";
    /**
     * Besides the listed values, initWel also handles 0 (only fill textView) and 5 (save as
     * jobsortId, stored in user.cityPt).
     */
    private int type;//1求职意向po，2：求职意向二级行业，3：求职意向三级行业，4：期望职业po
    /**
     * Single-target form; keeps the UserConfig singleton that the save callbacks update.
     */
    public PostCatePopupWindow(TextView textView,Activity activity,int type){
        this.textView = textView;
        this.user=UserConfig.getInstance();
        this.activity = activity;
        this.type=type;
    }
    /**
     * Two-target form used with type 4, where textView2 also receives the chosen name if it is
     * still empty.
     */
    public PostCatePopupWindow(TextView textView,TextView textView2,Activity activity,int type){
        this.textView = textView;
        this.textView2=textView2;
        this.activity = activity;
        this.type=type;
    }
    /**
     * Renders posList names as plain TextViews and highlights the row at index.
     */
    class MyAdapter extends BaseAdapter{
        /**
         * Starts at 0 to match initWel(0), which shows the first category's tags.
         */
        private int index=0;
        @Override
        public int getCount() {
            return posList.size();
        }

        @Override
        public Object getItem(int position) {
            return posList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a bare TextView whose tag is itself, so a recycled convertView yields
            // its TextView without lookups.
            View view = null;
            TextView textView = null;
            if (convertView == null) {
                textView = new TextView(activity);
                textView.setPadding(15, 30, 15, 30);
                textView.setTextColor(activity.getResources().getColor(R.color.text_gray_new));
                textView.setTextSize(15f);
                textView.setBackgroundResource(R.color.common_activity_bg);
                view = textView;
                view.setTag(textView);
            } else {
                view = convertView;
                textView = (TextView) view.getTag();
            }
            SearchPosEntity taskEntity=posList.get(position);
            textView.setText(taskEntity.getName());
            //设置选中条目的颜色
            if (index==position) {
                textView.setBackgroundResource(R.color.item_bg);
            }else{
                textView.setBackgroundResource(R.color.common_activity_bg);
            }
            return view;
        }
        public void setIndex(int index){
            this.index=index;
        }
        public int getIndex(){
            return index;
        }
    }
    /**
     * Rebuilds the tag area for posList[index]; index must lie within posList, and a category
     * whose list is null simply shows no tags.
     */
    private void initWel(int index){
        // Clearing first keeps tags from piling up when the user switches categories.
        wel.removeAllViews();
        SearchPosEntity taskEntity=posList.get(index);
        final List<PostEntity>list =taskEntity.getList();
        if (list==null) {
            return;
        }
        
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(activity, R.layout.item_wels_item, null);
            TextView textView1 =(TextView) view.findViewById(R.id.text_left_title);
            final PostEntity entity=list.get(i);
            textView1.setText(entity.getSortName());
            textView1.setTag(entity.getSortId());
            textView1.setBackgroundResource(R.drawable.item_tag_white_gray);
            textView1.setTextColor(Color.BLACK);
            
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the save; save callbacks later update textView even
                    // though the popup is gone.
                    if(isShowing()){
                        dismiss();
                    }
                    switch (type) {
                    case 0:
                        textView.setText(entity.getSortName());
                        textView.setTag(entity.getSortId());
                        break;
                    case 1:
                        saveTaskNew("jobIntentionId", entity.getSortName(),entity.getSortId());
                        break;
                    case 2://提交二级行业职位
                        savePosition2TaskNew("secondJobIntentionId", "secondJobIntentionName",entity.getSortName(),entity.getSortId());
                        break;
                    case 3://提交三级行业职位
                        savePosition2TaskNew("thirdJobIntentionId", "thirdJobIntentionName",entity.getSortName(),entity.getSortId());                 
                        break;
                    case 4://期望职业po
                        textView.setText(entity.getSortName());
                        textView.setTag(entity.getSortId());
                        // textView2 is only filled when blank or holding the literal text "null",
                        // so a value the user already has is kept.
                        if ("".equals(textView2.getText().toString())||"null".equals(textView2.getText().toString())) {
                            textView2.setText(entity.getSortName());
                        }
                        break;
                    case 5://期望行业po
                        saveTaskNew("jobsortId", entity.getSortName(),entity.getSortId());

                        break;
                    }
                }
            });
            wel.addView(view);

        }
    }
    /**
     * Sends the user id plus the code under the CODEID key and the name under the NAMEID key; note
     * the arguments are name first, code second, while the map puts the code under CODEID.
     */
    private void savePosition2TaskNew(final String CODEID,final String NAMEID, final String nameString, final String codeString) {
        HashMap<String, String> param_get_longin = new HashMap<String, String>();
        param_get_longin.put("userId", SettingsStore.getSetting(activity, 2));
        param_get_longin.put(CODEID, codeString);
        param_get_longin.put(NAMEID, nameString);

        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://boss.example/resume/updateMyResume.do", param_get_longin, new BaseCallBack() {

            @Override
            public void success(Object result) {
                // A bare "0" result is treated as a failed request and nothing is parsed.
                if("0".equals(result.toString())){
                    ToastDialog.showToast(activity, activity.getString(R.string.app_get_fail));
                    return;
                }
                try {
                    JSONObject jobj = new JSONObject(result.toString());
                    int code = jobj.getInt("code");
                    // Only code 0 commits; for type 2 or 3 the name and id go into the matching
                    // wish_position fields, other types just update textView.
                    if (code == 0) {
                        switch (type) {
                        case 2:
                            user.wish_position2 = nameString;
                            user.wish_position2_id = codeString;
                            break;
                        case 3:
                            user.wish_position3 = nameString;
                            user.wish_position3_id = codeString;
                            break;

                        default:
                            break;
                        }
                        textView.setText(nameString);
                        textView.setTag(codeString);
                        SettingsStore.putSetting(activity, 17, "true");
                        ToastDialog.showToast(activity, "保存成功");
                    }else{
                        ToastDialog.showToast(activity, "上传失败");
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastDialog.showToast(activity, activity.getString(R.string.xml_parser_failed));
                }
            }

            @Override
            public void failed(Object result) {
            }

        });
    }
    /**
     * Unlike savePosition2TaskNew, only the code is posted; the name is kept locally on success.
     */
    private void saveTaskNew(final String CODEID,final String nameString, final String codeString) {
        HashMap<String, String> param_get_longin = new HashMap<String, String>();
        param_get_longin.put("userId", SettingsStore.getSetting(activity, 2));
        param_get_longin.put(CODEID, codeString);

        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://boss.example/resume/updateMyResume.do", param_get_longin, new BaseCallBack() {

            @Override
            public void success(Object result) {
                if("0".equals(result.toString())){
                    ToastDialog.showToast(activity, activity.getString(R.string.app_get_fail));
                    return;
                }
                try {
                    JSONObject jobj = new JSONObject(result.toString());
                    int code = jobj.getInt("code");
                    if (code == 0) {
                        // Type 1 stores into wish_position fields, type 5 into cityPt fields; any
                        // other type only shows the success toast.
                        if(type==1){
                            user.wish_position = nameString;
                            user.wish_position_id = codeString;
                            SettingsStore.putSetting(activity, 17, "true");
                            textView.setText(nameString);
                            textView.setTag(codeString);
                        }else if (type==5) {
                            user.cityPt = nameString;
                            user.cityIdPt = codeString;
                            textView.setText(nameString);
                            textView.setTag(codeString);
                            SettingsStore.putSetting(activity, 17, "true");
                        }
                        ToastDialog.showToast(activity, "保存成功");
                    }else{
                        // On a nonzero code the server's own msg text is shown.
                        ToastDialog.showToast(activity, jobj.getString("msg"));
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastDialog.showToast(activity, activity.getString(R.string.xml_parser_failed));
                }
            }

            @Override
            public void failed(Object result) {
            }

        });
    }
    /**
     * Reads popupWindow directly, so it needs showPop to have run and dismiss not to have cleared
     * it since.
     */
    public boolean isShowing(){
        return popupWindow.isShowing();
    }
    /**
     * The null check makes repeated dismiss calls harmless.
     */
    public void dismiss(){
        if (popupWindow!=null) {
            popupWindow.dismiss();
            popupWindow=null;
        }
    }
    public void showPop() {
        // Popup height is display height minus the status-bar top; e.g. 1920 − 72 gives 1848, so
        // anchored at the bottom it leaves the status bar visible.
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        View view = View.inflate(activity, R.layout.pop_post_listview, null);
        // The last argument makes the popup focusable, so it takes key and touch input ahead of
        // the activity.
        popupWindow=new PopupWindow(view, LayoutParams.MATCH_PARENT, h-statusBarHeight, true);
        popupWindow.showAtLocation(textView, Gravity.BOTTOM, 0, 0);
        ListView listView=(ListView) view.findViewById(R.id.listview);
        wel=(AutomaticWrapLayout) view.findViewById(R.id.wel);
        adapter=new MyAdapter();
        listView.setAdapter(adapter);
        // With empty data and no network nothing is requested, and the popup stays empty until
        // reopened.
        if (posList.size()==0) {
            //去请求数据
            if (CommonUtils.isNetWorkConnected(activity)) {
                upDatePosDataTask();
            }
        }else {
            initWel(0);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the index and notifying redraws the highlight before the tags for that
                // row are rebuilt.
                adapter.setIndex(position);
                adapter.notifyDataSetChanged();
                initWel(position);
            }

        });
        view.findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Requests the category dictionary with sortType "2" and parses its three levels into posList,
     * then selects row 0.
     */
    public void upDatePosDataTask() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sortType", "2");
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://boss.example/dic/getDicJobSortNewListByCustomII.do", map, new BaseCallBack() {

            @Override
            public void success(Object result) {
                try {
                    // The string "0" marks a failed request; posList is left untouched then.
                    if (!result.equals("0")) {
                        // Cleared before parsing so a repeated fetch replaces rather than appends.
                        posList.clear();
                        JSONObject data = new JSONObject(result.toString());
                        // Both a code other than "0" and a data value of "null" end parsing with
                        // posList already cleared.
                        if (!data.getString("code").equals("0")||data.getString("data").equals("null")) {
                            return;
                        }
                        List<PostEntity> temp=new ArrayList<PostEntity>();
                        JSONArray ja_temp_tag = data.getJSONArray("data");
                        for (int i = 0; i < ja_temp_tag.length(); i++) {
                            JSONObject obj = ja_temp_tag.getJSONObject(i);
                            PostEntity entity=new PostEntity();
                            entity.setSortId(obj.getString("id"));
                            entity.setSortName(obj.getString("sortName"));
                            entity.setSuperCode("");
                            entity.setiGrade(0);
                            temp.add(entity);
                            // Second-level items sit under the top-level item's "superList"; each
                            // becomes its own posList row, so rows from all top-level categories
                            // are merged, e.g. two top-level groups with 3 and 4 children give 7
                            // rows.
                            JSONArray second_ja = obj.getJSONArray("superList");
                            //二级
                            for (int j = 0; j < second_ja.length(); j++) {
                                //二级行业
                                SearchPosEntity secondEntity=new SearchPosEntity();

                                JSONObject sorobj = second_ja.getJSONObject(j);
                                PostEntity entity22=new PostEntity();
                                entity22.setSortId(sorobj.getString("sortId"));
                                entity22.setSuperCode(obj.getString("id"));
                                entity22.setSortName(sorobj.getString("sortName"));
                                entity22.setiGrade(sorobj.getInt("iGrade"));
                                secondEntity.setName(sorobj.getString("sortName"));
                                temp.add(entity22);

                                // Third-level items also sit under "superList"; their superCode is
                                // the parent's sortId.
                                JSONArray third_ja = sorobj.getJSONArray("superList");
                                List<PostEntity> temp_pos=new ArrayList<PostEntity>();

                                //三级
                                for (int k = 0; k < third_ja.length(); k++) {
                                    JSONObject obj_t = third_ja.getJSONObject(k);
                                    PostEntity entity_t=new PostEntity();
                                    entity_t.setSortId(obj_t.getString("sortId"));
                                    entity_t.setSuperCode(sorobj.getString("sortId"));
                                    entity_t.setSortName(obj_t.getString("sortName"));
                                    entity_t.setiGrade(obj_t.getInt("iGrade"));
                                    temp.add(entity_t);
                                    temp_pos.add(entity_t);
                                }
                                // Each second-level row owns exactly its third-level entries,
                                // which initWel turns into tags.
                                secondEntity.setList(temp_pos);
                                posList.add(secondEntity);
                            }

                        }
                        // Resets selection to the first row so highlight and tags match after new
                        // data arrives.
                        adapter.setIndex(0);
                        adapter.notifyDataSetChanged();
                        initWel(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object result) {
            }
        });

    }
}
