/*
 * Shows an employer's posted positions as two tabbed pagers, one per job type, built from a single
 * shared list of eight status titles; the top-bar mid texts switch which pager is visible through
 * the from field. Startup builds both pagers, then either preselects a tab when started with flag
 * 1 or asks the server whether to show a publishing tip dialog. The right button opens an editor
 * for the current type, and a matching result reselects a tab and posts an UpdatePosEent.
 * deleteTask sends a deletion request and on success posts the same event and marks stored
 * settings 17 and 42.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.adapter.TabAdapter;
import changsha.com.cn.company.entity.TitleEntity;
import changsha.com.cn.company.entity.UpdatePosEent;
import changsha.com.cn.company.fragment.ManagerFragment;
import changsha.com.cn.dao.PublishPosDao;

import com.google.android.material.tabs.TabLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * 职位管理界面
 */

public class ManagerPostActivity extends BaseActivity implements View.OnClickListener {
    public TabLayout mTabLayout;
    private ViewPager mViewPager;
    public TabLayout part_time_tablayout;
    private ViewPager part_time_viewpager;
    /**
     * Read by both initTab and initPartTab, so both pagers get the same eight tabs in the same
     * order; it must be filled before either builder runs.
     */
    private List<TitleEntity> titles = new ArrayList<>();
    private Context mContext;
    private TextView comm_top_bar_mid_text2;
    private TextView comm_top_bar_mid_text;
    private ResumeToastDialog dialog2;
    /**
     * 0 shows the all_time_pos container and any other value the part_time_pos one; read from the
     * intent, changed by the mid-text taps, and checked when choosing which editor to open and
     * which tab to reselect.
     */
    private int from = 0;//全职兼职标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_post);
        mContext = this;
        // Setting 17 is written as "true" on every open; deleteTask writes the same value after a
        // successful delete.
        SettingsStore.putSetting(this, 17, "true");
        initView();
    }

    private void initView() {
        // flag is kept only in this local variable; it decides between preselecting a tab and
        // fetching the tip.
        int flag = getIntent().getIntExtra("flag", 0);
        // Each entry pairs a tab label with the status string handed to its ManagerFragment; this
        // order is the tab order, so tab 0 is "全部" and tab 2 is "待开放", which the preselection code
        // relies on.
        titles.add(new TitleEntity("全部", ""));
        titles.add(new TitleEntity("开放中", "2"));
        titles.add(new TitleEntity("待开放", "6"));
        titles.add(new TitleEntity("待审核", "0"));
        titles.add(new TitleEntity("已关闭", "1"));
        titles.add(new TitleEntity("未通过", "3"));
        titles.add(new TitleEntity("被举报", "5"));
        titles.add(new TitleEntity("已冻结", "4"));

        findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        comm_top_bar_mid_text2 = (TextView) findViewById(R.id.comm_top_bar_mid_text2);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text2.setOnClickListener(this);
        comm_top_bar_mid_text.setOnClickListener(this);

        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        part_time_tablayout = (TabLayout) findViewById(R.id.part_time_tablayout);
        part_time_viewpager = (ViewPager) findViewById(R.id.part_time_viewpager);
        // from must be set before changeView, and both pagers are built regardless of it, so
        // switching types later needs no rebuild.
        from = getIntent().getIntExtra("from", 0);
        changeView(from);
        initTab();
        initPartTab();

        if (flag == 1) {
            if (from == 0) {
                // Selection is posted to the tab layout's queue so it runs after onCreate finishes
                // rather than during it.
                mTabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mTabLayout.getTabAt(0).select();
                    }
                });
            } else {
                part_time_tablayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Index 2 is the third title, "待开放"; the full-time branch picks index 0
                        // instead.
                        part_time_tablayout.getTabAt(2).select();
                    }
                });
            }

        } else {
            // Only a start without flag 1 makes the tip request, so a flagged start never shows
            // the tip dialog.
            getFreeRight();
        }
    }

    /**
     * Enlarges the selected mid text (16sp, fake bold, black), shrinks the other (14sp, normal,
     * color33), then shows only the container for that type; any value other than 0 is treated as
     * part-time.
     */
    private void changeView(int form) {
        if (form == 0) {
            comm_top_bar_mid_text.setTextSize(16);
            comm_top_bar_mid_text.getPaint().setFakeBoldText(true);
            comm_top_bar_mid_text.setTextColor(getResources().getColor(R.color.black));
            comm_top_bar_mid_text2.setTextSize(14);
            comm_top_bar_mid_text2.getPaint().setFakeBoldText(false);
            comm_top_bar_mid_text2.setTextColor(getResources().getColor(R.color.color33));
            findViewById(R.id.all_time_pos).setVisibility(View.VISIBLE);
            findViewById(R.id.part_time_pos).setVisibility(View.GONE);

        } else {
            comm_top_bar_mid_text2.setTextSize(16);
            comm_top_bar_mid_text2.getPaint().setFakeBoldText(true);
            comm_top_bar_mid_text2.setTextColor(getResources().getColor(R.color.black));
            comm_top_bar_mid_text.setTextSize(14);
            comm_top_bar_mid_text.getPaint().setFakeBoldText(false);
            comm_top_bar_mid_text.setTextColor(getResources().getColor(R.color.color33));
            findViewById(R.id.all_time_pos).setVisibility(View.GONE);
            findViewById(R.id.part_time_pos).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the user id from setting 2; on code 0 it reads isShowPositionTip, publishPosNum and
     * positionTip from data and opens the dialog only when the flag is true, while any other code
     * shows the server's msg as a toast.
     */
    private void getFreeRight() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(mContext, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.jobs.example/free/get/right", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject object = new JSONObject(o.toString());
                    int code = object.getInt("code");
                    if (code == 0) {
                        JSONObject data = object.getJSONObject("data");
                        boolean isShowTip = data.getBoolean("isShowPositionTip");
                        int size = data.getInt("publishPosNum");
                        String tips = data.getString("positionTip");
                        if (isShowTip) {
                            initDialog(tips, size);
                        }
                    } else {
                        showToastMsg(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure is ignored and the screen simply shows no tip.
            @Override
            public void failed(Object o) {

            }
        });
    }

    /**
     * The isFinishing check keeps show() from running when the reply arrives after the activity
     * has started closing.
     */
    private void initDialog(String msg, int size) {
        dialog2 = new ResumeToastDialog(mContext, "温馨提示", msg, "我知道了", true, 1);
        if (!this.isFinishing()) {
            dialog2.show();
        }
        // The listener is attached after show(); cancel dismisses the dialog and confirm does
        // nothing.
        dialog2.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
            }

            @Override
            public void doConfirm() {
            }
        });
        dialog2.setCancelable(false);
    }

    /**
     * Builds one ManagerFragment per title with second argument 2, while initTab passes 1;
     * otherwise the two builders are identical.
     */
    private void initPartTab() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(ManagerFragment.newInstance(titles.get(i).getStatu(), 2));
        }
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), fragments, titles);
        part_time_viewpager.setAdapter(adapter);
        part_time_tablayout.setupWithViewPager(part_time_viewpager);
        // Scrollable mode lets the eight tabs keep their natural width instead of being squeezed
        // to fit.
        part_time_tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void initTab() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(ManagerFragment.newInstance(titles.get(i).getStatu(), 1));
        }
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            // The editor opened follows from; both receive extra from=2, and request code 101 is
            // what onActivityResult matches.
            case R.id.comm_top_bar_right_btn:
                if (from == 0) {
                    Intent intent = new Intent(mContext, UpdatePosActivity.class);
                    intent.putExtra("from", 2);
                    startActivityForResult(intent, 101);
                } else {
                    Intent intent = new Intent(mContext, UpdatePartTimePosActivity.class);
                    intent.putExtra("from", 2);
                    startActivityForResult(intent, 101);
                }
                break;
            case R.id.comm_top_bar_mid_text2:
                // Switching type only changes which pager is visible; no data is reloaded.
                from = 1;
                changeView(from);
                break;
            case R.id.comm_top_bar_mid_text:
                from = 0;
                changeView(from);
                break;
        }
    }

    /**
     * ids goes into posIds exactly as given. hideProgressDialog runs on both success and failure,
     * though this method shows no progress dialog itself.
     */
    public void deleteTask(String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(mContext, 2));
        params.put("posIds", ids);
        PublishPosDao.deleteTask(HttpNet.POST, "https://api.jobs.example/position/deletePosition.do", params, new BaseCallBack() {
            @Override
            public void success(Object o) {
                String s = o.toString();
                hideProgressDialog();
                // A raw result of "0" is skipped without any toast; anything else is parsed and
                // its code compared as a string.
                if (!"0".equals(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.getString("code").equals("0")) {
                            showToastMsg("删除职位成功");
                            // Notifies any subscriber on the default EventBus, the same event
                            // onActivityResult posts.
                            EventBus.getDefault().post(new UpdatePosEent(1));
                            SettingsStore.putSetting(mContext, 17, "true");
                            SettingsStore.putSetting(mContext, 42, "true");
                        } else {
                            showToastMsg(object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object o) {
                hideProgressDialog();
                showToastMsg("删除职位失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 100 from request 101 acts; any other result leaves the tabs unchanged.
        if (requestCode == 101 && resultCode == 100) {
            intent.getStringExtra("posId");
            if (from == 0) {
                // As at startup, full-time returns to tab 0 and part-time to tab 2, here after a
                // 100 ms delay.
                mTabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTabLayout.getTabAt(0).select();
                    }
                }, 100);
            } else {
                part_time_tablayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        part_time_tablayout.getTabAt(2).select();
                    }
                }, 100);
            }
            // Posted whether or not the selected tab actually moves, so subscribers hear of the
            // change either way.
            EventBus.getDefault().post(new UpdatePosEent(1));
        }
    }
}
