/*
 * Hosts three fragments as tabs, each in its own FrameLayout container, and switches between them
 * by resizing the containers instead of replacing fragments. Each toXView method creates and adds
 * its fragment the first time it is shown. It then calls setLayout, which gives the chosen
 * container full size, collapses the other two to zero width and highlights the matching tab
 * label. The starting tab comes from the intent's "type" extra. The activity registers itself with
 * ActivityStack in onCreate and removes itself in onDestroy.
 */
package changsha.com.cn.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import changsha.com.cn.BaseFragmentActivity;
import changsha.com.cn.R;
import changsha.com.cn.user.fragment.AdviceFragment;
import changsha.com.cn.user.fragment.NomalQuesFragment;
import changsha.com.cn.user.fragment.SystemMsgFragment;

import changsha.com.cn.common.util.ActivityStack;

/**
 * 系统助手
 */
public class SystemHelperActivity extends BaseFragmentActivity implements
		View.OnClickListener {


	protected final int TAB_ONE_INDEX = 0;
	protected final int TAB_TWO_INDEX = 1;
	protected final int TAB_THREE_INDEX = 2;
	private TextView[] textViews;
	/**
	 * Tab label view ids. Their order must match the TAB_*_INDEX values, because setLayout colours
	 * textViews[i] by comparing i with the tab index.
	 */
	private int[] ids = { R.id.one_btn, R.id.two_btn, R.id.three_btn };
	private Button comm_top_bar_left_btn;
	protected int currentIndex = TAB_ONE_INDEX;

	/**
	 * Layout for hidden tabs: zero width keeps the fragment attached while its container takes no
	 * horizontal space.
	 */
	protected final LinearLayout.LayoutParams LINEARLAYOUT_ZERO_WIDTH_PARAMS = new LinearLayout.LayoutParams(0,
            LinearLayout.LayoutParams.MATCH_PARENT);
	protected final LinearLayout.LayoutParams LINEARLAYOUT_MATCH_PARENT_PARAMS = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	private TextView comm_top_bar_mid_text;

	/**
	 * V4 fragment ManageR
	 */
	private FragmentManager mFragmentManager;
	private SystemMsgFragment msgFragment;
	private AdviceFragment adviceFragment;
	private NomalQuesFragment quesFragment;
	private FrameLayout one_fragment_container;
	private FrameLayout two_fragment_container;
	private FrameLayout three_fragment_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_helper_ui);
		ActivityStack.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		textViews = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			textViews[i] = (TextView) findViewById(ids[i]);
			textViews[i].setOnClickListener(this);
		}
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.sys_helper);

		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		mFragmentManager = getSupportFragmentManager();
		one_fragment_container = (FrameLayout) findViewById(R.id.one_fragment_container);
		two_fragment_container = (FrameLayout) findViewById(R.id.two_fragment_container);
		three_fragment_container = (FrameLayout) findViewById(R.id.three_fragment_container);

		try {
			// A missing extra falls back to the first tab. Values outside 0 to 2 reach the default
			// branch below and open the third tab.
			currentIndex = getIntent().getIntExtra("type",TAB_ONE_INDEX);
		} catch (Exception e) {
			currentIndex = TAB_ONE_INDEX;
		}

		switch (currentIndex) {
			case TAB_ONE_INDEX:
				toOneView();
				break;

			case TAB_TWO_INDEX:
				toTwoView();
				break;
			case TAB_THREE_INDEX:
				toThreeView();
				break;

			default:
				toThreeView();
				break;
		}
	}

	private void setLayout(int indexType) {
		// Records the shown tab in currentIndex. An index outside 0 to 2 resizes no container and
		// leaves every label black.
		currentIndex = indexType;
		switch (indexType) {
			case TAB_ONE_INDEX:
				one_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
				two_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				three_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				break;

			case TAB_TWO_INDEX:
				one_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				two_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
				three_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				break;
			case TAB_THREE_INDEX:
				one_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				two_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				three_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
				break;
			default:
				break;
		}

		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(this.getResources().getColor(
					i == indexType ? R.color.tab_focus : R.color.text_black));
		}
	}

	/**
	 * 显示首页
	 */
	private void toOneView() {
		// Each fragment is added only once, so returning to a tab reuses the same instance and
		// keeps its state. executePendingTransactions runs the add right away, before setLayout
		// resizes the containers.
		if(null == msgFragment){
			msgFragment = new SystemMsgFragment();
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.add(R.id.one_fragment_container, msgFragment);
			transaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		setLayout(TAB_ONE_INDEX);
	}

	/**
	 * Uses the same create-once-then-resize pattern as toOneView, for the third container.
	 */
	private void toThreeView() {
		if(null == quesFragment){
			quesFragment = new NomalQuesFragment();
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.add(R.id.three_fragment_container, quesFragment);
			transaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		setLayout(TAB_THREE_INDEX);
	}
	
	private void toTwoView() {
		if(null == adviceFragment){
			adviceFragment = new AdviceFragment();
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			transaction.add(R.id.two_fragment_container, adviceFragment);
			transaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		setLayout(TAB_TWO_INDEX);
	}

	@Override
	public void onClick(View v) {
		// The tab labels and the top-bar back button share this listener. Clicking the tab already
		// shown just reapplies the same layout.
		switch (v.getId()) {
			case R.id.one_btn:
				toOneView();
				break;

			case R.id.two_btn:
				toTwoView();
				break;
			case R.id.three_btn:
				toThreeView();
				break;
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate and removes this activity from ActivityStack once it
		// is destroyed.
		ActivityStack.getInstance().removeActivity(this);
	}
}
