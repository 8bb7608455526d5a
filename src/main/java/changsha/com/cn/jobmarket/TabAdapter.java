package changsha.com.cn.jobmarket;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The pager adapter of company.adapter.TabAdapter with plain string page titles (the photo
 * captions of an article).
 */
public class TabAdapter extends changsha.com.cn.company.adapter.TabAdapter {

    private List<String> titles;

    public TabAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
