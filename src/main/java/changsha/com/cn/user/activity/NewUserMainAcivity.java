package changsha.com.cn.user.activity;

import androidx.fragment.app.Fragment;

import changsha.com.cn.MainTabsActivity;
import changsha.com.cn.bbs.fragment.BBSMainFragment;
import changsha.com.cn.im.ui.ConversationListFragmentNew;
import changsha.com.cn.user.fragment.ParttimeJobFragment;
import changsha.com.cn.user.fragment.UserPostFragment;
import changsha.com.cn.user.fragment.UserTabThreeFragment;

/**
 * 求职者主界面: positions, part-time jobs, messages, "me" and the community. The extra "index"
 * chooses the tab shown first.
 */
public class NewUserMainAcivity extends MainTabsActivity {

    private Fragment[] tabs;

    @Override
    protected Fragment[] createFragments() {
        tabs = new Fragment[]{new UserPostFragment(), new ParttimeJobFragment(),
                new ConversationListFragmentNew(), new UserTabThreeFragment(), new BBSMainFragment()};
        return tabs;
    }

    @Override
    protected String[] tabTitles() {
        return new String[]{"职位", "兼职", "消息", "我的", "社区"};
    }

    @Override
    protected int messagesTab() {
        return 2;
    }

    /**
     * A tab that becomes shown is told so, as a pager tells its pages: the part-time tab loads its
     * list then (ParttimeJobFragment.setUserVisibleHint).
     */
    @Override
    public void selectTab(int index) {
        boolean shown = index >= 0 && index < tabs.length && tabs[index].isAdded() && !tabs[index].isHidden();
        super.selectTab(index);
        if (!shown && index >= 0 && index < tabs.length) {
            getSupportFragmentManager().executePendingTransactions();
            if (tabs[index].getView() != null) {
                tabs[index].setUserVisibleHint(true);
            }
        }
    }
}
