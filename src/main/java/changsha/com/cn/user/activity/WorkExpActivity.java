/*
 * Lists the user's work experiences from the shared UserConfig instance, ordered by start year
 * with the newest first, with one row per entry. Tapping a row opens the editor in mode "0" with
 * that row's index, and the add row opens it in mode "1". The rows are rebuilt in onResume, so
 * changes made in the editor show up on return. Because the sort reorders the shared list in
 * place, the index passed to the editor refers to the sorted order.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.user.entity.UserConfig;
import changsha.com.cn.user.entity.WorkExpEntity;

/**
 * Describe:工作经历
 */
public class WorkExpActivity extends BaseActivity implements View.OnClickListener {

    // 布局控件
    private TextView textview;
    private Button comm_top_bar_left_btn;
    private LinearLayout work_exp, add_work_view;
    private final int REQUEST_ADD = 99;
    /**
     * Shared singleton whose workExp list is read and reordered here.
     */
    private UserConfig user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_work_exp);
        user = UserConfig.getInstance();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on every resume, including the first one after onCreate, so edits from the
        // editor screen appear.
        setData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        work_exp = (LinearLayout) findViewById(R.id.work_exp);
        add_work_view = (LinearLayout) findViewById(R.id.add_work_view);
        textview = (TextView) findViewById(R.id.textview);
        TextView comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("工作经历");
        textview.setText("添加工作经历");
        setData();
        add_work_view.setOnClickListener(this);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
    }

    /**
     * 设置值
     */
    private void setData() {
        // Cleared first because setData runs on every resume and would otherwise add duplicate
        // rows.
        work_exp.removeAllViews();
        // 按开始年份从近到远排序
        for (int i = 0; i < user.workExp.size() - 1; i++) {
            // Exchange sort on the year taken from the first four characters of the start time,
            // largest first. Entries whose start time is "" or "null" are never swapped. Example:
            // "2015..." at i and "2019..." at j swap, putting 2019 first. The parse assumes those
            // four characters are digits.
            for (int j = i + 1; j < user.workExp.size(); j++) {
                if (!"".equals(user.workExp.get(j).getStart_time()) && !"null".equals(user.workExp.get(j).getStart_time())) {
                    if (!"".equals(user.workExp.get(i).getStart_time()) && !"null".equals(user.workExp.get(i).getStart_time())) {
                        if (Integer.parseInt(user.workExp.get(i).getStart_time().substring(0, 4)) < Integer.parseInt(user.workExp.get(j)
                                .getStart_time().substring(0, 4))) {
                            WorkExpEntity finalWork = user.workExp.get(i);
                            user.workExp.set(i, user.workExp.get(j));
                            user.workExp.set(j, finalWork);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < user.workExp.size(); i++) {
            WorkExpEntity workExp_node = user.workExp.get(i);
            View view = View.inflate(mBaseContext, R.layout.exp_item, null);
            final TextView name = (TextView) view.findViewById(R.id.name);
            TextView time = (TextView) view.findViewById(R.id.time);
            name.setText(workExp_node.getCompanyName());
            String start = workExp_node.getStart_time(), end = workExp_node.getEnd_time();
            // Only the year is shown; strings of four characters or fewer are shown unchanged.
            if (start.length() > 4)
                start = start.substring(0, 4);
            if (end.length() > 4)
                end = end.substring(0, 4);
            time.setText(start + "-" + end);
            // Copied into a final local so the listener can capture the row's position in the
            // sorted list.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mBaseContext, EditOrCreateWorkExpActivity.class);
                    // Mode "0" edits the entry at index. No result handler exists in this class;
                    // the list is refreshed through onResume.
                    intent.putExtra("type", "0");
                    intent.putExtra("index", index);
                    startActivityForResult(intent, 0);
                }
            });
            work_exp.addView(view);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_work_view:
                Intent intent = new Intent(mBaseContext, EditOrCreateWorkExpActivity.class);
                // Mode "1" creates a new entry, and onResume picks it up on return.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

}
