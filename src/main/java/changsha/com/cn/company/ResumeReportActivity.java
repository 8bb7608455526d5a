/*
 * Shows three ResumeReportFragment pages in a ViewPager, with a label and underline per tab. The
 * fragments, labels and underlines come from one loop over parallel id arrays, so index i of each
 * is the same tab. Tab taps and swipes both go through setTextColor, which moves the pager and
 * restyles the tabs.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.company.adapter.TabAdapter;
import changsha.com.cn.company.fragment.ResumeReportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 简历举报
 * 
 */
public class ResumeReportActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager mViewPager;
	protected TextView[] textViews;
	/**
	 * Both id arrays must stay the same length and order, since the loop indexes them together.
	 */
	private final int[] textView_ids = { R.id.txt_yes, R.id.txt_no,
			R.id.txt_wait };
	private final int[] lineView_ids = { R.id.line_yes, R.id.line_no,
			R.id.line_wait };
	protected View[] lineViews;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_report_ui);
		initViews();
	}

	private void initViews() {
		context = this;
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		List<Fragment> mFragmentLists = new ArrayList<Fragment>();
		textViews = new TextView[textView_ids.length];
		lineViews = new View[lineView_ids.length];
		for (int i = 0; i < textView_ids.length; i++) {
			// Each fragment receives its tab index, 0 to 2.
			mFragmentLists.add(ResumeReportFragment.newInstance(i));
			textViews[i] = (TextView) findViewById(textView_ids[i]);
			lineViews[i] = findViewById(lineView_ids[i]);
		}
		findViewById(R.id.yes_lay).setOnClickListener(this);
		findViewById(R.id.no_lay).setOnClickListener(this);
		findViewById(R.id.wait_lay).setOnClickListener(this);
		TabAdapter  adapter = new TabAdapter(getSupportFragmentManager(), mFragmentLists);
		mViewPager.setAdapter(adapter);
		// Selecting a page by swipe calls setTextColor, whose setCurrentItem on the page already
		// shown fires no second onPageSelected.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setTextColor(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * For example, position 1 gives label 1 new_text_gray_deep at 16 sp with its line visible, and
	 * labels 0 and 2 text_gray at 15 sp with lines hidden.
	 */
	private void setTextColor(int position) {
		mViewPager.setCurrentItem(position);
		for (int i = 0, len = textView_ids.length; i < len; i++) {
			if (position == i) {
				textViews[i].setTextColor(getResources().getColor(
						R.color.new_text_gray_deep));
				textViews[i].setTextSize(16);
				lineViews[i].setVisibility(View.VISIBLE);
			} else {
				textViews[i].setTextColor(getResources().getColor(
						R.color.text_gray));
				textViews[i].setTextSize(15);
				lineViews[i].setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three tab containers map to pages 0, 1 and 2 in the same order as the id arrays.
		case R.id.yes_lay://举报成功
			setTextColor(0);
			break;
		case R.id.no_lay:
			setTextColor(1);
			break;
		case R.id.wait_lay:
			setTextColor(2);
			break;
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		}
	}

}
