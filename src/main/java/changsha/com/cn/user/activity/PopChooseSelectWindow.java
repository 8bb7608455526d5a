/*
 * Shows a filter screen with three tag grids (salary, work experience, degree) and returns the
 * chosen ids to the calling activity. onCreate wires the grids to adapters over three shared
 * lists, then loadData fills the lists from BottomView arrays and preselects the items whose ids
 * match the incoming intent extras. Each grid click updates the chosen id, the item tags and a 0/1
 * per-category counter, and sum() adds the counters into the title. Confirm and reset both hand
 * back expectSalary, userWorkYear, userDegreeId and the counter through setResult before
 * finishing.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.entity.TagItemEnity;

import app.storage.SettingsStore;

import java.util.ArrayList;

public class PopChooseSelectWindow extends BaseActivity implements View.OnClickListener{
	
	private GridView degree_wel;
	private GridView work_wel;
	private GridView salary_wel;
	private TextView tv_title;
	
	//参数
	private String expectSalary = "0";//期望薪资
	private String userWorkYear = "-2";//工作经验
	private String userDegreeId = "5";//学历
	
	/**
	 * These lists are passed by reference to the adapters in initView, so loadData can fill them
	 * later and a notifyDataSetChanged call is enough to show the items.
	 */
	private ArrayList<TagItemEnity> salaryArray = new ArrayList<TagItemEnity>();
	private ArrayList<TagItemEnity> expArray = new ArrayList<TagItemEnity>();
	private ArrayList<TagItemEnity> degreeArray = new ArrayList<TagItemEnity>();
	
	
	// 选中筛选个数
	private int index = 0;
	/**
	 * Position of the selected item in each list; it stays -1 when no item id matches the incoming
	 * extra.
	 */
	private int degree_tag = -1;
	private int salary_tag = -1;
	private int exp_tag = -1;
	
	/**
	 * Each is 1 when its category has an item other than position 0 selected and 0 otherwise;
	 * sum() adds the three.
	 */
	private int degree_index = 0;
	private int salary_index = 0;
	private int exp_index = 0;
	private TagSelectAdapter salaryAdapetr;
	private TagSelectAdapter expAdapetr;
	private TagSelectAdapter degreeAdapetr;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_sx_ask);
		// initView must run before loadData, because loadData notifies the adapters and sum()
		// writes to tv_title, both of which are created in initView.
		initView();
		loadData();
	}

	private void initView() {
		// 关闭
		findViewById(R.id.btn_close).setOnClickListener(this);
		// 重置
		findViewById(R.id.tv_reseting).setOnClickListener(this);
		// 确定
		findViewById(R.id.tv_sure).setOnClickListener(this);

		degree_wel = (GridView) findViewById(R.id.degree_wel);
		work_wel = (GridView) findViewById(R.id.work_wel);
		salary_wel = (GridView) findViewById(R.id.salary_wel);
		tv_title = (TextView) findViewById(R.id.tv_title);
		salaryAdapetr = new TagSelectAdapter(salaryArray,PopChooseSelectWindow.this);
		expAdapetr = new TagSelectAdapter(expArray,PopChooseSelectWindow.this);
		degreeAdapetr = new TagSelectAdapter(degreeArray,PopChooseSelectWindow.this);
		salary_wel.setAdapter(salaryAdapetr);
		work_wel.setAdapter(expAdapetr);
		degree_wel.setAdapter(degreeAdapetr);

		salary_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				salary_tag = postion;
				expectSalary = salaryArray.get(postion).id;
				
				// Position 0 is the default entry: clicking it selects it and clears every other
				// tag in this grid.
				if (postion == 0) {
					salary_index = 0;
					salaryArray.get(0).tag = 1;
					setSalaryData3();
				} else {
					// Clicking an item that is already selected toggles it off and falls back to
					// position 0. For example, clicking position 2 twice stores item 2's id, then
					// item 0's id, and salary_index goes from 1 back to 0.
					if (salaryArray.get(postion).tag == 1) {
						expectSalary = salaryArray.get(0).id;
						salary_index = 0;
						salaryArray.get(0).tag = 1;
						setSalaryData3();
					} else {
						// Any other item becomes the single selection, and item 0 is unmarked so
						// that only one tag is set.
						salary_index = 1;
						salaryArray.get(0).tag = 0;
						setSalaryData2(postion);
					}
				}

			}
		});
		work_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				exp_tag = postion;
				userWorkYear = expArray.get(postion).id;
				if (exp_tag == 0) {
					exp_index = 0;
					expArray.get(0).tag = 1;
					setExpData3();
				} else {
					if (expArray.get(postion).tag == 1) {
						userWorkYear = expArray.get(0).id;
						exp_index = 0;
						expArray.get(0).tag = 1;
						setExpData3();
					} else {
						exp_index = 1;
						expArray.get(0).tag = 0;
						setExpData2(postion);
					}

				}

			}
		});
		degree_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				degree_tag = postion;
				userDegreeId = degreeArray.get(postion).id;
				if (degree_tag == 0) {
					degree_index = 0;
					degreeArray.get(0).tag = 1;
					setDegreeData3();
				} else {
					if (degreeArray.get(postion).tag == 1) {
						userDegreeId = degreeArray.get(0).id;
						degree_index = 0;
						degreeArray.get(0).tag = 1;
						setDegreeData3();
					} else {
						degree_index = 1;
						degreeArray.get(0).tag = 0;
						setDegreeData2(postion);
					}

				}


			}
		});
	}

	private void loadData() {

		// The name and value arrays are read with the same index, so each value array must be at
		// least as long as its name array.
		for (int i = 0; i < BottomView.wish_salary.length; i++) {
			TagItemEnity item = new TagItemEnity();
			item.id = BottomView.wish_salary_value[i];
			item.name = BottomView.wish_salary[i];
			salaryArray.add(item);
		}
		// The stored setting decides which of the two work-experience array pairs fills expArray.
		if (SettingsStore.getSetting(PopChooseSelectWindow.this, 5).equals("1")) {
			for (int i = 0; i < BottomView.work_exp_new.length; i++) {
				TagItemEnity item = new TagItemEnity();
				item.id = BottomView.work_exp_new_value[i];
				item.name = BottomView.work_exp_new[i];
				expArray.add(item);
			}
		} else {
			for (int i = 0; i < BottomView.workYear.length; i++) {
				TagItemEnity item = new TagItemEnity();
				item.id = BottomView.workYear_value[i];
				item.name = BottomView.workYear[i];
				expArray.add(item);
			}
		}
		for (int i = 0; i < BottomView.pos_degree.length; i++) {
			TagItemEnity item = new TagItemEnity();
			item.id = BottomView.pos_degree_value[i];
			item.name = BottomView.pos_degree[i];
			degreeArray.add(item);
		}
		
		 // These extras overwrite the field defaults; the set*Data calls below mark whichever item
		 // has a matching id.
		 expectSalary = getIntent().getStringExtra("expectSalary");
		 userDegreeId = getIntent().getStringExtra("userDegreeId");
		 userWorkYear = getIntent().getStringExtra("userWorkYear");
		 
		 
	
		//设置有效数据
		 setDegreeData();
		 setExpData();
		 setSalaryData();
		 
		 
		 // Brings the title count in line with the preselected items before any click.
		 sum();

	}
	
	
	
	
	/**
	 * Marks every item whose id equals userDegreeId and clears the others; any selected position
	 * except 0, including -1 when nothing matched, makes degree_index 1.
	 */
	private void setDegreeData() {
		for (int i = 0; i < degreeArray.size(); i++) {
			if (degreeArray.get(i).id.equals(userDegreeId)) {
				degree_tag = i;
				degreeArray.get(i).tag = 1;
			} else {
				degreeArray.get(i).tag = 0;
			}

		}
		if (degree_tag == 0) {
			degree_index = 0;
		} else {
			degree_index = 1;
		}
		degreeAdapetr.notifyDataSetChanged();
	}
	/**
	 * Starts at 1 because the click handler has already cleared item 0's tag; this marks only
	 * postion among the remaining items.
	 */
	private void setDegreeData2(int postion) {
		for (int i = 1; i < degreeArray.size(); i++) {
			if (i == postion) {
				degreeArray.get(i).tag = 1;
			} else {
				degreeArray.get(i).tag = 0;
			}
		}
		degreeAdapetr.notifyDataSetChanged();
		sum();
	}
	/**
	 * Clears items 1 and up and leaves item 0, which the caller has just marked, as the only
	 * selection.
	 */
	private void setDegreeData3() {
		for (int i = 1; i < degreeArray.size(); i++) {
			degreeArray.get(i).tag = 0;
		}
		degreeAdapetr.notifyDataSetChanged();
		sum();
	}
	
	
	private void setExpData() {
		for (int i = 0; i < expArray.size(); i++) {
			if (expArray.get(i).id.equals(userWorkYear)) {
				exp_tag = i;
				expArray.get(i).tag = 1;
			} else {
				expArray.get(i).tag = 0;
			}
		}
		if (exp_tag == 0) {
			exp_index = 0;
		} else {
			exp_index = 1;
		}

		expAdapetr.notifyDataSetChanged();
		
	}
	/**
	 * Works like setDegreeData2 on the experience list, then refreshes the title count.
	 */
	private void setExpData2(int postion) {
		for (int i = 1; i < expArray.size(); i++) {
			if (i == postion) {
				expArray.get(i).tag = 1;
			} else {
				expArray.get(i).tag = 0;
			}
		}

		expAdapetr.notifyDataSetChanged();
		sum();
	}
	private void setExpData3() {
		for (int i = 1; i < expArray.size(); i++) {
			expArray.get(i).tag = 0;
		}
		expAdapetr.notifyDataSetChanged();
		sum();
	}
	
	
	/**
	 * Works like setDegreeData, but uses expectSalary and the salary list; unlike the click
	 * helpers, it does not call sum().
	 */
	private void setSalaryData() {
		for (int i = 0; i < salaryArray.size(); i++) {
			if (salaryArray.get(i).id.equals(expectSalary)) {
				salary_tag = i;
				salaryArray.get(i).tag = 1;
			} else {
				salaryArray.get(i).tag = 0;
			}
		}
		
		if (salary_tag == 0) {
			salary_index = 0;
		} else {
			salary_index = 1;
		}
		salaryAdapetr.notifyDataSetChanged();
	}
	
	private void setSalaryData2(int postion) {
		for (int i = 1; i < salaryArray.size(); i++) {
			if (i == postion) {
				salaryArray.get(i).tag = 1;
			} else {
				salaryArray.get(i).tag = 0;
			}
		}
		salaryAdapetr.notifyDataSetChanged();

		sum();
	}
	private void setSalaryData3() {
		for (int i = 1; i < salaryArray.size(); i++) {
			salaryArray.get(i).tag = 0;
		}
		salaryAdapetr.notifyDataSetChanged();
		sum();
	}

	/**
	 * Adds the three 0/1 counters. For example, salary at position 3, experience at 0 and degree
	 * at 2 give 1 + 0 + 1 = 2, so the title reads "筛选条件·2".
	 */
	private void sum() {
		index = salary_index + exp_index + degree_index;
		if (index == 0) {
			tv_title.setText("筛选条件");
		} else {
			tv_title.setText("筛选条件·" + index);
		}
	};

	@Override
	public void onClick(View sender) {
		int viewId = sender.getId();
		switch (viewId) {
		case R.id.btn_close:
			this.finish();
			break;
		// Reset returns the field defaults with a count of 0 and closes at once, so the grid tags
		// are not redrawn.
		case R.id.tv_reseting:
			expectSalary = "0";//期望薪资
			salary_tag = 0;
			userWorkYear = "-2";//工作经验
			exp_tag = 0;
			userDegreeId = "5";//学历
			degree_tag = 0;
			degree_index = 0;
			exp_index = 0;
			salary_index = 0;
			index = 0;
			Intent intent = new Intent();
			intent.putExtra("expectSalary", expectSalary);
			intent.putExtra("userWorkYear", userWorkYear);
			intent.putExtra("userDegreeId", userDegreeId);
			intent.putExtra("index", index);
			// Reset and confirm both use result code 256, so the caller tells them apart only by
			// the values in the extras.
			setResult(256, intent);
			this.finish();
			break;
		case R.id.tv_sure:
			Intent intent2 = new Intent();
			intent2.putExtra("expectSalary", expectSalary);
			intent2.putExtra("userWorkYear", userWorkYear);
			intent2.putExtra("userDegreeId", userDegreeId);
			intent2.putExtra("index", index);
			setResult(256,intent2);
			this.finish();
			
			break;
		default:
			break;
		}

	}

}
