package changsha.com.cn.bbs.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Viewpager适配: one page per added fragment, in the order they are added.
 */
public class PagerFragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private final List<T> fragments = new ArrayList<T>();

    public PagerFragmentAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
    }

    /**
     * Pages inside a fragment use its child fragment manager.
     */
    public PagerFragmentAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
    }

    public void addFragment(T fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
