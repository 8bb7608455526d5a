package changsha.com.cn;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hyphenate.chat.EMClient;

/**
 * The two main screens (seeker and company): one fragment per bottom tab, shown and hidden as the
 * tabs are chosen, and the unread-message count on the messages tab.
 */
public abstract class MainTabsActivity extends BaseActivity implements View.OnClickListener {

    private static final int[] TAB_IDS = {R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3,
            R.id.main_tab_4};

    private Fragment[] fragments;
    private TextView[] tabs;
    private int current = -1;

    /** The tab fragments, in the order of the tab titles. */
    protected abstract Fragment[] createFragments();

    protected abstract String[] tabTitles();

    /** Index of the messages tab, which shows the unread count. */
    protected abstract int messagesTab();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabs_ui);
        fragments = createFragments();
        String[] titles = tabTitles();
        tabs = new TextView[TAB_IDS.length];
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            if (i < titles.length) {
                tabs[i].setText(titles[i]);
                tabs[i].setOnClickListener(this);
            } else {
                ((View) tabs[i].getParent()).setVisibility(View.GONE);
            }
        }
        // the unread badge sits on the messages tab
        View unread = findViewById(R.id.main_unread);
        ((ViewGroup) unread.getParent()).removeView(unread);
        ((ViewGroup) tabs[messagesTab()].getParent()).addView(unread);
        selectTab(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadLabel();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < fragments.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    public void selectTab(int index) {
        if (index < 0 || index >= fragments.length || index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_content, fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.top_bg : R.color.text_gray_new));
        }
        current = index;
    }

    /**
     * 刷新未读消息数
     */
    public void updateUnreadLabel() {
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        TextView unread = (TextView) findViewById(R.id.main_unread);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
