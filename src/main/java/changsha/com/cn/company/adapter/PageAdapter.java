/*
 * Feeds a ViewPager with CertificationFragment pages held in the given list, returning the list's
 * size as the page count and the fragment at each position as that page.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import changsha.com.cn.company.fragment.CertificationFragment;

import java.util.ArrayList;

/**
 * Fragment分页适配器
 */
public class PageAdapter extends FragmentPagerAdapter {

    private ArrayList<CertificationFragment> subjectsInfos;
    private Context context;
    private int width;

    public PageAdapter(FragmentManager fragmentManager, Context context,
                       ArrayList<CertificationFragment> infos) {
        super(fragmentManager);
        this.context = context;
        // The list is stored by reference, so getCount follows later changes to it.
        this.subjectsInfos = infos;
        // Screen width in pixels, read once at construction.
        width = context.getResources().getDisplayMetrics().widthPixels;
    }
    @Override
    public int getCount() {
        return subjectsInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return subjectsInfos.get(position);
    }
}
