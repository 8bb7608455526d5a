/*
 * Shows the same two-pane job-category picker: a left list of top-level categories and a wrap
 * layout of the selected category's subcategory tags, filled by one POST request at start. The
 * callback fills partCateList, refreshes the adapter and draws the tags for index. List clicks
 * change index and redraw both panes. Tapping a tag only finishes the activity, setting no result
 * and starting no other screen.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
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
import changsha.com.cn.user.entity.PartJobCateEntity;
import changsha.com.cn.user.entity.UserConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * 选择兼职职位分类
 * */

public class PartPoscateNewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private UserConfig user;
    private AutomaticWrapLayout wel;
    /**
     * Top-level categories shared by the adapter, the click handler and the tag builder; a row
     * position in the list is an index into this list.
     */
    private List<PartJobCateEntity> partCateList = new ArrayList<>();
    private PartCateAdapter adapter;
    /**
     * Selected category position; the adapter reads it to highlight its row, and the callers of
     * initWel read it to choose which tags to show.
     */
    private int index = 0;
    private int from = 0;
    private Context activity ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_poscate);
        activity = this;
        // initView runs before the request so the adapter and wel exist when the callback uses
        // them.
        initView();
        user = UserConfig.getInstance();
        from = getIntent().getIntExtra("from", 0);
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sortType","2");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.jobs.example/dic/getDicJobSortNewListByCustomII.do", map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                int code = GsonUtils.getJsonForInt(result.toString(), "code");
                if (code == 0) {
                    String s = GsonUtils.getJsonForString(result.toString(), "data");
                    List<PartJobCateEntity> list = GsonUtils.stringToList(s, PartJobCateEntity.class);
                    // A null or empty data list returns before the categories or adapter are
                    // touched.
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Only the first element is used; its superList holds the top-level
                    // categories, and each of those holds its own superList of tags.
                    PartJobCateEntity entity = list.get(0);
                    List<PartJobCateEntity> tList = entity.getSuperList();
                    // A null category list is skipped, which leaves partCateList as it was while
                    // the adapter is still refreshed.
                    if (tList != null) {
                        partCateList.addAll(tList);
                    }
                    adapter.notifyDataSetChanged();
                    // Tags are drawn only when at least one category exists, so get(index) with
                    // index 0 is in range.
                    if (!partCateList.isEmpty()) {
                        initWel(partCateList.get(index).getSuperList());
                    }
                }
            }

            @Override
            public void failed(Object result) {

            }
        });
    }

    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("选择岗位");
        wel = (AutomaticWrapLayout) findViewById(R.id.wel_part);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new PartCateAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds the tag grid from scratch; each tag keeps its name as text and its sortId as tag.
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
                    // A tag tap closes the screen without calling setResult, so a caller waiting
                    // for a result gets RESULT_CANCELED.
                    finish();
                }
            });
            wel.addView(itemView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the selection, redraws the list highlight, then rebuilds the tags for the tapped
        // category.
        index = position;
        adapter.notifyDataSetChanged();

        initWel(partCateList.get(index).getSuperList());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Left-list adapter with holder reuse; it paints the selected row white and the other rows
     * with the page background color.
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
