/*
 * Shows two fragment tabs, MyPropFragment at index 0 and PropStoreFragment at index 1, in a
 * MainViewPager and opens on the second. The inner adapter adds each fragment to the
 * FragmentManager without a container and then attaches the fragment's view to the pager itself.
 * onCreate registers the screen in ActivityStack and calls initView before initData, because
 * initData uses the pager found in initView. Tab clicks set the current page, and onPageSelected
 * restyles the two tab headers to match.
 */
package changsha.com.cn.company.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.R;
import changsha.com.cn.company.MoneyDetailActivity;
import changsha.com.cn.company.fragment.MyPropFragment;
import changsha.com.cn.company.fragment.PropStoreFragment;

import java.util.ArrayList;
import java.util.List;

import welvivo.com.cn.view.MainViewPager;

import changsha.com.cn.common.util.ActivityStack;

public class StoreActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView		tvTitle;
	private TextView		btRight;
	private TextView		tvOne;
	private TextView		tvTwo;
	private View			view1;
	private View			view2;
	private FragmentManager	fragmentManager;
	private List<Fragment>	fragmets;
	private MainViewPager	viewPager;

	private void initData() {
		// Both fragments are created once and reused; the list index is the page position.
		fragmets = new ArrayList<>();
		fragmets.add(new MyPropFragment());
		fragmets.add(new PropStoreFragment());
		fragmentManager = getSupportFragmentManager();
		// With only two pages, a limit of 2 keeps both fragments' views attached.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new MyPagerAdapter());
		// Called after the listener and adapter are set; the right button stays invisible until
		// onPageSelected runs, which shows it for either page.
		viewPager.setCurrentItem(1);
	}

	private void initView() {
		tvTitle = ((TextView) findViewById(R.id.comm_top_bar_mid_text));
		tvTitle.setText("增值服务");

		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		btRight = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		btRight.setVisibility(View.INVISIBLE);
		btRight.setText("购买记录");
		btRight.setOnClickListener(this);

		findViewById(R.id.layout_one).setOnClickListener(this);
		findViewById(R.id.layout_two).setOnClickListener(this);
		tvOne = (TextView) findViewById(R.id.text_one);
		tvTwo = (TextView) findViewById(R.id.text_two);
		view1 = findViewById(R.id.view_1);
		view2 = findViewById(R.id.view_2);

		viewPager = (MainViewPager) findViewById(R.id.viewpager_store);

		tvOne.setTextSize(16f);
		tvTwo.setTextSize(14f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:// 返回
			finish();
			break;
		case R.id.comm_top_bar_right_btn:// 购买记录
			// The right button opens MoneyDetailActivity with type 1, whichever page is shown.
			startActivity(new Intent(StoreActivity.this, MoneyDetailActivity.class).putExtra("type", 1));
			break;
		case R.id.layout_one:
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_two:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		// Registered here and removed in onDestroy, so ActivityStack can close this screen.
		ActivityStack.getInstance().addActivity(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			btRight.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.INVISIBLE);
			tvOne.setTextColor(getResources().getColor(R.color.top_bg));
			tvTwo.setTextColor(getResources().getColor(R.color.darkgray));
			tvOne.setTextSize(16f);
			tvTwo.setTextSize(14f);
		} else if (position == 1) {
			btRight.setVisibility(View.VISIBLE);
			view1.setVisibility(View.INVISIBLE);
			view2.setVisibility(View.VISIBLE);
			tvOne.setTextColor(getResources().getColor(R.color.darkgray));
			tvTwo.setTextColor(getResources().getColor(R.color.top_bg));
			tvOne.setTextSize(14f);
			tvTwo.setTextSize(16f);
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Only the view is detached; the fragment stays added, so instantiateItem later reuses the
		 * same view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(fragmets.get(position).getView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = fragmets.get(position);
			// Added with no container id and tagged with its class name, so the transaction places
			// no view; the view is attached by hand below.
			if (!fragment.isAdded()) {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(fragment, fragment.getClass().getSimpleName());
				transaction.commit();
				// 立即执行已提交的事务，以便下面能取到 Fragment 的视图
				fragmentManager.executePendingTransactions();
			}

			// addView throws IllegalStateException if the view already has a parent, so a view
			// still attached from earlier is not added again.
			if (fragment.getView().getParent() == null) {
				container.addView(fragment.getView());// 为viewpager增加布局
			}

			// The fragment's view itself serves as the page key, which isViewFromObject compares
			// by identity.
			return fragment.getView();
		}

		@Override
		public int getCount() {
			return fragmets.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
