/*
 * Lists the user's education entries from the eduExp list of the UserConfig singleton, reordered
 * so later start years come first, with each row showing the school name and a start-end year
 * range. Tapping a row opens EditOrCreateEduExpActivity with type "0" and the row's index, while
 * the add button opens it with type "1". setData runs in initView and again in onResume, so the
 * list is rebuilt whenever the screen returns to the foreground.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.user.entity.EduExpEntity;
import changsha.com.cn.user.entity.UserConfig;

public class EduExpActivity extends BaseActivity implements View.OnClickListener{
    private TextView comm_top_bar_left_btn;
    private TextView textview;//添加教育经历
    private LinearLayout add_work_view;//添加教育经历按钮
    private LinearLayout work_exp;//教育经历内容

    private UserConfig user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_work_exp);
        user = UserConfig.getInstance();
        initView();
    }

    private void initView(){
        work_exp = findViewById(R.id.work_exp);
        add_work_view = findViewById(R.id.add_work_view);
        textview = findViewById(R.id.textview);
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("教育经历");
        textview.setText("添加教育经历");
        setData();

        add_work_view.setOnClickListener(this);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
    }

    private void setData(){
        // Cleared first so that repeated calls from initView and onResume do not stack duplicate
        // rows.
        work_exp.removeAllViews();
        //排序
        for (int i = 0; i < user.eduExp.size() - 1; i++) {
            for (int j = i + 1; j < user.eduExp.size(); j++) {
                if (!"".equals(user.eduExp.get(j).getStart_time()) && !"null".equals(user.eduExp.get(j).getStart_time())) {
                    if (!"".equals(user.eduExp.get(i).getStart_time()) && !"null".equals(user.eduExp.get(i).getStart_time())) {
                        if (Integer.parseInt(user.eduExp.get(i).getStart_time().substring(0, 4)) < Integer.parseInt(user.eduExp.get(j).getStart_time().substring(0, 4))) {
                            EduExpEntity entity = user.eduExp.get(i);
                            user.eduExp.set(i, user.eduExp.get(j));
                            user.eduExp.set(j, entity);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < user.eduExp.size(); i++) {
            EduExpEntity entity = user.eduExp.get(i);
            View view = View.inflate(mBaseContext, R.layout.exp_item, null);
            TextView name = view.findViewById(R.id.name);
            TextView time = view.findViewById(R.id.time);
            name.setText(entity.getSchoolName());
            entity.getStart_time();
            // Keeps only the first four characters as the year, for example "2019-09" becomes
            // "2019"; strings of four characters or fewer are shown whole.
            String startYear = entity.getStart_time().length() > 4 ? entity.getStart_time().substring(0, 4) : entity.getStart_time();
            entity.getEnd_time();
            String endYear = entity.getEnd_time().length() > 4 ? entity.getEnd_time().substring(0, 4) : entity.getEnd_time();
            time.setText(startYear + "-" + endYear);
            // An effectively final copy of the loop index, so each row's listener keeps its own
            // position.
            int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mBaseContext, EditOrCreateEduExpActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("index", finalI);
                    // The editor receives the position in the reordered shared list; the row list
                    // is rebuilt by onResume when this screen returns.
                    startActivityForResult(intent, 2);
                }
            });
            work_exp.addView(view);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;

            case R.id.add_work_view:

                Intent intent = new Intent(mBaseContext, EditOrCreateEduExpActivity.class);
                intent.putExtra("type", "1");
                // Started without a request code; the new entry appears because onResume calls
                // setData again on return.
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setData();
    }
}
