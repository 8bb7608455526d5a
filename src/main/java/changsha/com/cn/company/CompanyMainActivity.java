package changsha.com.cn.company;

import androidx.fragment.app.Fragment;

import changsha.com.cn.MainTabsActivity;
import changsha.com.cn.bbs.fragment.BBSMainFragment;
import changsha.com.cn.company.fragment.CompanyTabOneFragment;
import changsha.com.cn.company.fragment.CompanyTabThreeFragment;
import changsha.com.cn.im.ui.CompanyConversationListFragment;

/**
 * 企业主界面: talents, messages, "me" and the community. The extra "index" chooses the tab shown
 * first.
 */
public class CompanyMainActivity extends MainTabsActivity {

    /** Set by the tabs once the company's data has been read from the server. */
    public boolean is_show = false;

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new CompanyTabOneFragment(), new CompanyConversationListFragment(),
                new CompanyTabThreeFragment(), new BBSMainFragment()};
    }

    @Override
    protected String[] tabTitles() {
        return new String[]{"牛人", "消息", "我的", "社区"};
    }

    @Override
    protected int messagesTab() {
        return 1;
    }
}
