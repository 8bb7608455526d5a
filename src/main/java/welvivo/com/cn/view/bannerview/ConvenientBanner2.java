/*
 * setPages installs an adapter that asks the HolderCreator for a new BannerHolder for each page
 * the pager builds, sets the page's click handler and rebuilds the dot row. setPageIndicator
 * rebuilds the row as well, so the two may be called in either order. onPageSelected keeps the
 * highlighted dot on the current page. Auto-turning is one Runnable reposted on this view's
 * handler: startTurning and stopTurning add and remove it, the turning flag lets an already-queued
 * run end itself, and dispatchTouchEvent pulls it on finger down and reposts it for a full
 * interval on release.
 */
package welvivo.com.cn.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import welvivo.com.cn.view.bannerview.creator.HolderCreator;
import welvivo.com.cn.view.bannerview.holder.BannerHolder;
import welvivo.com.cn.view.bannerview.listener.BannerItemClickListener;

/**
 * Banner: a pager of pages made by BannerHolders, one per item, with an optional row of page dots
 * at the bottom. Once startTurning is called it turns to the next page (after the last, back to
 * the first) at the given interval until stopTurning; a finger on the banner holds it meanwhile.
 * A tap on a page is reported with the page's position.
 */
public class ConvenientBanner2 extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private List<?> datas;
    private int[] indicatorIds;
    private BannerItemClickListener onItemClickListener;
    /**
     * Read by turnTask and dispatchTouchEvent, so a touch never starts turning that startTurning
     * did not start.
     */
    private boolean turning;
    /**
     * Milliseconds between turns, set by the last startTurning.
     */
    private long turningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            // Read on every run, so pages set after startTurning are turned too; with zero or one
            // page the task only reposts itself.
            int count = datas == null ? 0 : datas.size();
            if (count > 1) {
                // The modulo wraps back to the start: with 3 pages, page 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            // Reposting keeps one startTurning going indefinitely; only stopTurning or the turning
            // check ends it.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner2(Context context) {
        this(context, null);
    }

    public ConvenientBanner2(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is child 0 and the dot row is added after it, so the dots draw over the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(10);
        addView(indicatorLayout, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Covers turns by hand and by turnTask alike.
                updateIndicators();
            }
        });
    }

    private int dp(int value) {
        // Truncates: 10 at density 2.75 gives 27 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setPages(final HolderCreator holderCreator, final List<?> datas) {
        this.datas = datas;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Counts the list passed to this call, which the adapter captured.
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // Each page gets its own holder, because a holder keeps the one ImageView it made.
                // The cast needs createHolder to return a BannerHolder.
                BannerHolder holder = (BannerHolder) holderCreator.createHolder();
                View page = holder.createView(getContext());
                holder.updateUI(getContext(), position, datas.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Reports the position this page was made for, which is its index in
                            // the list.
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The pager drops pages beyond its offscreen limit; a page that comes back is
                // built again with a new holder.
                container.removeView((View) object);
            }
        });
        buildIndicators();
    }

    /**
     * ids[0] is the drawable of a dot, ids[1] that of the current page's dot.
     */
    public void setPageIndicator(int[] ids) {
        this.indicatorIds = ids;
        buildIndicators();
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        // Dots need both the drawable ids and the data, so the second of setPages and
        // setPageIndicator to run builds them. Clearing the row first keeps repeated calls from
        // stacking extra dots.
        if (indicatorIds == null || datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = dp(4);
            // Dots get their drawable in updateIndicators, not here.
            indicatorLayout.addView(dot, params);
        }
        updateIndicators();
    }

    private void updateIndicators() {
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
                    i == viewPager.getCurrentItem() ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    public void setOnItemClickListener(BannerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void startTurning(long autoTurningTime) {
        // Removing first leaves only one pending run, so a second startTurning does not make the
        // pages turn twice as fast.
        removeCallbacks(turnTask);
        turning = true;
        turningTime = autoTurningTime;
        postDelayed(turnTask, autoTurningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (turning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Removing the task while a finger is down holds the page still; the event still
                // goes on to super, so the pager can be swiped.
                removeCallbacks(turnTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turnTask);
                // After release a full interval passes before the next turn.
                postDelayed(turnTask, turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
