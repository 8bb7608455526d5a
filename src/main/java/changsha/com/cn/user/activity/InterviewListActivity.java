/*
 * Lists interviews in five scrollable tabs, each an InterviewFragment made with a status code from
 * "0" to "4", under a header summary line. initView fills titles first and then calls initTab,
 * which builds one fragment per title so that the fragments and labels keep the same length and
 * order. setUI is public, picks its wording from stored setting 5 and puts the count in a coloured
 * font tag. It writes to tv_txt, so it needs initView to have run.
 */
package changsha.com.cn.user.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.company.adapter.TabAdapter;
import changsha.com.cn.company.entity.TitleEntity;
import changsha.com.cn.user.fragment.InterviewFragment;

import com.google.android.material.tabs.TabLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class InterviewListActivity extends BaseActivity {


    private ViewPager mViewPager;
    /**
     * The order of this list is the tab order, and TabAdapter receives the same list for the tab
     * labels.
     */
    private List<TitleEntity> titles = new ArrayList<TitleEntity>();
    private TextView tv_tit;
    private TextView tv_txt;
    public TabLayout mTabLayout;


    private void initTab() {
        List<Fragment> mFragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < titles.size(); i++) {
            // Fragment i gets the status code of title i, so tab "0" holds all interviews and "1"
            // to "4" each hold one status.
            mFragmentList.add(InterviewFragment.newInstance(titles.get(i).getStatu()));
        }
        TabAdapter mAdapter = new TabAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        // Scrollable mode lets the five labels run past the screen width instead of being
        // squeezed.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    private void initView() {
        titles.add(new TitleEntity("全部", "0"));
        titles.add(new TitleEntity("待回复", "1"));
        titles.add(new TitleEntity("待面试", "2"));
        titles.add(new TitleEntity("已拒绝", "3"));
        titles.add(new TitleEntity("已取消", "4"));

        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        initTab();
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_tit = (TextView) findViewById(R.id.tv_tit);
        // The title is replaced only when setting 5 reads "2"; otherwise the layout's own text
        // stays.
        if (SettingsStore.getSetting(mBaseContext, 5).equals("2")) {
            tv_tit.setText("面试邀请");

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interview_list_ui);
        initView();

    }

    public void setUI(int count) {
        // Any value other than "1", including "2", picks the boss wording; a count of 3 puts "3"
        // in the colour taken from the txt_color string.
        if (SettingsStore.getSetting(mBaseContext, 5).equals("1")) {
            String des = "敬爱的求职者，您好，近期您有<font " + getString(R.string.txt_color) + ">" + count + "</font>个面试安排";
            tv_txt.setText(Html.fromHtml(des));
        } else {
            String des = "尊敬的Boss，您好，近期您有<font " + getString(R.string.txt_color) + ">" + count + "</font>个面试安排";
            tv_txt.setText(Html.fromHtml(des));
        }
    }
}
