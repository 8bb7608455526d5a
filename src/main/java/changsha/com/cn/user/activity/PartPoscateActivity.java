/*
 * Shows a two-pane picker of part-time job categories: a list of top-level categories on the left
 * and a wrap layout of the selected category's subcategory tags. onCreate reads the intent extras
 * and wires the views, then posts a request whose callback fills partCateList and draws the tags
 * for the selected entry. List clicks change index, which both the adapter highlight and the tag
 * grid read. Tapping a tag either returns the chosen name and id to the caller (from == 1) or
 * records it in a search history and opens a search screen with the city passed in; in both cases
 * the activity then finishes.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.company.SearchPartResumeActivity;
import changsha.com.cn.user.entity.PartJobCateEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * 选择兼职职位分类
 * */

public class PartPoscateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Rebuilt by initWel with one tag view per subcategory of the selected category.
     */
    private AutomaticWrapLayout wel;
    /**
     * Top-level categories from the response, shared by the adapter and onItemClick, so a row
     * position in the list is an index into this list.
     */
    private List<PartJobCateEntity> partCateList = new ArrayList<>();
    private PartCateAdapter adapter;
    /**
     * Position of the selected category; it starts at 0 so the first category's tags appear once
     * data arrives, and the adapter compares each row position with it to pick the highlight
     * color.
     */
    private int index = 0;
    /**
     * Caller mode from the "from" extra: 1 means return the tapped tag as a result, and any other
     * value (default 0) means start a search.
     */
    private int from = 0;
    private String cityName, cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_poscate);
        // initView must run before initData so that adapter and wel exist when the asynchronous
        // callback uses them.
        initView();
        from = getIntent().getIntExtra("from", 0);
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sortType","2");
        // Posts sortType=2; the failure callback does nothing, so a failed request leaves the list
        // empty with no message.
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobs.example/dic/getDicJobSortNewListByCustomII.do", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                int code = GsonUtils.getJsonForInt(result.toString(), "code");
                if (code == 0) {
                    String s = GsonUtils.getJsonForString(result.toString(), "data");
                    List<PartJobCateEntity> list = GsonUtils.stringToList(s, PartJobCateEntity.class);
                    if(list != null && list.size() > 0) {
                        // Only the first element of data is used; its superList holds the
                        // top-level categories, and each of those holds its own superList of
                        // subcategory tags.
                        PartJobCateEntity entity = list.get(0);
                        List<PartJobCateEntity> tList = entity.getSuperList();
                        partCateList.addAll(tList);
                        // Guards the first draw: with index 0 and an empty list, no tags are
                        // drawn.
                        if (partCateList.size() > index) {
                            initWel(partCateList.get(index).getSuperList());
                        }
                    }
                    // Refreshes the left list whenever code is 0, even when data held no
                    // categories.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Object result) {

            }
        });
    }

    /**
     * Keeps the city name and id from the intent so they can be forwarded to the search screen.
     */
    private void initView() {
        cityName = getIntent().getStringExtra("cityName");
        cityId = getIntent().getStringExtra("cityId");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("选择岗位");
        wel = (AutomaticWrapLayout) findViewById(R.id.wel_part);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new PartCateAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Clears and refills the tag grid; each tag keeps its display name as text and its sortId as
     * tag, and the click handler reads both back as the name/id pair.
     */
    private void initWel(List<PartJobCateEntity> list) {
        wel.removeAllViews();
        View itemView;
        for (int i = 0; i < list.size(); i++) {
            itemView = View.inflate(mBaseContext, R.layout.item_wels_item, null);
            final TextView tetView = (TextView) itemView.findViewById(R.id.text_left_title);
            PartJobCateEntity entity = list.get(i);
            tetView.setText(entity.getSortName());
            tetView.setTag(entity.getSortId());
            tetView.setBackgroundResource(R.drawable.item_tag_white_gray);
            tetView.setTextColor(Color.BLACK);
            tetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picker mode: the name and id go back with RESULT_OK, and the finish call
                    // below closes the screen.
                    if (from == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("name", tetView.getText().toString());
                        intent.putExtra("id", tetView.getTag().toString());
                        setResult(RESULT_OK, intent);
                    } else {
                        // The history update is skipped for an empty label, but the search screen
                        // below still opens.
                        if(!tetView.getText().toString().equals("")){
                        String[]  history;
                        // When setting 5 equals "1", storage slot 10 and the job-result search are
                        // used; otherwise slot 11 and the resume search are used, so each mode
                        // keeps its own history.
                        if(SettingsStore.getSetting(mBaseContext, 5).equals("1")){
                       	 history =       		 SharedKeeper.readInfomation(mBaseContext, 10).split(",");
                        }else{
                       	 history =       		 SharedKeeper.readInfomation(mBaseContext, 11).split(",");
                        }

                        //新记录加上最多5条旧的历史搜索记录
                        StringBuilder builder = new StringBuilder();
                        builder.append(tetView.getText().toString());
                        // The new label comes first, then at most the first 5 old entries,
                        // dropping any copy of the new label. Example: stored "A,B,C,D,E,F" and a
                        // tap on "C" gives "C,A,B,D,E", since only A to E are read and C is
                        // skipped.
                        int len = history.length > 5 ? 5 : history.length;
                        for (int i = 0;i < len;i ++) {
                        	if(!tetView.getText().toString().equals(history[i])){
                        		 builder.append(",").append(history[i]);
                        	}

                        }
                        if(SettingsStore.getSetting(mBaseContext, 5).equals("1")){
                        	 SharedKeeper.writeInfomation(mBaseContext, 10, builder.toString());
                        }else{
                        	 SharedKeeper.writeInfomation(mBaseContext, 11, builder.toString());
                        }

                        }
                        if(SettingsStore.getSetting(mBaseContext, 5).equals("1")){
                        	  Intent intent = new Intent(mBaseContext, SearchPartResultActivity.class);
                              intent.putExtra("jobsortId", tetView.getTag().toString());
                              intent.putExtra("jobsortName", tetView.getText().toString());
                              intent.putExtra("cityName", cityName);
                              intent.putExtra("cityId", cityId);
                              startActivity(intent);
                        }else{
                        	  Intent intent = new Intent(mBaseContext, SearchPartResumeActivity.class);
                              intent.putExtra("jobsortId", tetView.getTag().toString());
                              intent.putExtra("jobsortName", tetView.getText().toString());
                              intent.putExtra("cityName", cityName);
                              intent.putExtra("cityId", cityId);
                              startActivity(intent);
                        }

                    }
                    // Runs in both modes, so the screen always closes after a tag tap.
                    finish();
                }
            });
            wel.addView(itemView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Updates the selection, redraws the list so the highlight moves, then shows the tapped
        // category's tags.
        index = position;
        adapter.notifyDataSetChanged();

        initWel(partCateList.get(index).getSuperList());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Left-list adapter over partCateList; it reuses rows through PartHolder, paints the selected
     * row white and paints the others with the page background color.
     */
    private class PartCateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return partCateList.size();
        }

        @Override
        public Object getItem(int position) {
            return partCateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PartHolder holder;
            View itemView;
            // A new row is inflated and its TextView cached in a holder; a recycled row gets its
            // holder back from the view tag.
            if (convertView == null) {
                holder = new PartHolder();
                itemView = View.inflate(mBaseContext, R.layout.item_part_cate_left, null);
                holder.tvLeft = (TextView) itemView.findViewById(R.id.item_text);
                itemView.setTag(holder);
            } else {
                holder = (PartHolder) convertView.getTag();
                itemView = convertView;
            }
            holder.tvLeft.setText(partCateList.get(position).getSortName());
            if (index == position) {
                holder.tvLeft.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                holder.tvLeft.setBackgroundColor(getResources().getColor(R.color.common_activity_bg));
            }
            return itemView;
        }
    }

    class PartHolder {
        private TextView tvLeft;
    }
}
