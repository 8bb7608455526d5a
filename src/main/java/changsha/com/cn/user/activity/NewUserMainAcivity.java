package changsha.com.cn.user.activity;

import androidx.fragment.app.Fragment;

import changsha.com.cn.MainTabsActivity;
import changsha.com.cn.im.ui.ConversationListFragmentNew;
import changsha.com.cn.user.fragment.ParttimeJobFragment;
import changsha.com.cn.user.fragment.UserPostFragment;
import changsha.com.cn.user.fragment.UserTabThreeFragment;

/**
 * 求职者主界面: positions, part-time jobs, messages and "me".
 */
public class NewUserMainAcivity extends MainTabsActivity {

    @Override
    protected Fragment[] createFragments() {
        return new Fragment[]{new UserPostFragment(), new ParttimeJobFragment(),
                new ConversationListFragmentNew(), new UserTabThreeFragment()};
    }

    @Override
    protected String[] tabTitles() {
        return new String[]{"职位", "兼职", "消息", "我的"};
    }

    @Override
    protected int messagesTab() {
        return 2;
    }
}
