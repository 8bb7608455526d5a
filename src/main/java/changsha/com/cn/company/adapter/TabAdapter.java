/*
 * Supplies a fixed list of fragments to a ViewPager through FragmentPagerAdapter, with each page
 * title taken from a TitleEntity at the same index in a parallel list.
 */
package changsha.com.cn.company.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import changsha.com.cn.company.entity.TitleEntity;

import java.util.List;

/**
 * Viewpage适配
 */
public class TabAdapter extends FragmentPagerAdapter {

    /**
     * Page order and count come from this list; getCount returns its size.
     */
    private List<Fragment> fragments;

    /**
     * Read by getPageTitle at the same index as the fragment, so it needs an entry for each page
     * whose title is asked for.
     */
    private List<TitleEntity> titles;

    public TabAdapter(FragmentManager fragmentManager, List<Fragment> fragments){
        super(fragmentManager);
        this.fragments = fragments;
        this.titles    = titles;
    }

    public TabAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<TitleEntity> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles    = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed whenever notifyDataSetChanged
        // runs.
        return POSITION_NONE;
    }

    /**
     * Because super is not called, the base class does not detach the fragment when the pager
     * drops this page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getTitles();
    }

}
