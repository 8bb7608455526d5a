/*
 * Shows a paged, filterable list of job positions found by keyword or post type, with drop-down
 * filters for area, salary, work experience and degree. initData reads the starting search from
 * the launching Intent and fires the first request; after that, every filter change or search tap
 * calls autoRefresh, which lands in onRefresh, resets to page one and calls loadNewNetData again.
 * loadNewNetData builds its request from the filter fields shared across the class and appends
 * parsed results to posList, which backs the adapter. The popup methods share one popUtil and one
 * tagAdapter field, so only one filter window is tracked at a time.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.UpdateViewUtil;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.TagItemEnity;
import changsha.com.cn.user.entity.UserConfig;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import changsha.com.cn.common.util.ClickInterceptor;

public class SearchPosListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private Activity activity;
    private String keyword;

    /**
     * The filter fields start at their "no limit" values, which are the same values the reset
     * buttons in showPopWindow write back.
     */
    private String userWorkYear="-2",userDegreeId="5";//注意workyear为-2时经验不限，degree为5时不限
    private String expectSalary="0";//注意未0时，期望薪资不限
	private String postTypeId ="";

    /**
     * pos_pageIndex is the 1-based page of the next request. pos_position holds the row last
     * opened for detail and is -1 until a row is tapped, so onResume can refresh just that row.
     */
    private int pos_pageIndex = 1,pos_position=-1;

    private GridView city_wel,degree_wel;
    private TextView exp_txt,salary_txt,degree_txt,tvCity,comm_top_bar_mid_text;
    private RecyclerView mlv_contact;
	private SmartRefreshLayout msrl_contact;
    private UserPostAdapter posAdapter;
	private EditText et_keyword;
	private ImageView iv_city,iv_degree,iv_salary,iv_work;

    private View topView;

    private int curLvDataState;
    private PopupWindowUtil popUtil;

    private boolean loading = false;
    private List<PostEntity> posList = new ArrayList<PostEntity>();

    private UserConfig user;
    /**
     * The four tag lists feed TagSelectAdapter grids, and each entry's tag is set to 1 when
     * selected and 0 otherwise. The salary, experience and degree lists are filled once in
     * initData. cityArearList is rebuilt on demand by showCityWindow and cleared whenever the base
     * city changes.
     */
    private ArrayList<TagItemEnity> salaryArray = new ArrayList<TagItemEnity>();
    private ArrayList<TagItemEnity> expArray = new ArrayList<TagItemEnity>();
    private ArrayList<TagItemEnity> degreeArray = new ArrayList<TagItemEnity>();
    private ArrayList<TagItemEnity> cityArearList = new ArrayList<TagItemEnity>();


    TagSelectAdapter tagAdapter;

    /**
     * selectCityOldid and selectCityOldName keep the city passed in by the Intent, so "no limit"
     * can restore it. selectCityid is the current city and areaId is the confirmed sub-area, while
     * new_areaId only holds the area tapped but not yet confirmed.
     */
    private String selectCityOldid = "",selectCityOldName = "",selectCityid = "",areaId = "",new_areaId = "";
    private ArrayList<CityEntity> list1 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list2 = new ArrayList<CityEntity>();
    private ArrayList<CityEntity> list3 = new ArrayList<CityEntity>();
    /**
     * city_tag is the tapped position in cityArearList, and -1 means no area has been picked. city
     * holds the tapped area's name until the user confirms.
     */
    private int city_tag = -1;
    private String city = "地区";

	class DegreeItem {
		String degreeName, degreeId;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_pos);
        // activity must be set before initView, because the adapter and its click handlers built
        // there use it as their Context.
        activity = this;
        initView();
		// initData runs after initView because it writes into et_keyword and tvCity, which
		// initView looks up.
		initData();
	}

    /**
     * Resets all four filter headers to the idle grey text and down arrow before a new filter
     * popup highlights its own header.
     */
    private void clear(){
        salary_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
        exp_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
        degree_txt.setTextColor(getResources().getColor(R.color.text_gray_new));
        tvCity.setTextColor(getResources().getColor(R.color.text_gray_new));

        iv_city.setImageResource(R.drawable.ic_user_dow);
        iv_degree.setImageResource(R.drawable.ic_user_dow);
        iv_salary.setImageResource(R.drawable.ic_user_dow);
        iv_work.setImageResource(R.drawable.ic_user_dow);
    }



	private void initData() {
		user = UserConfig.getInstance();
		// Both extras may be absent: postTypeId is normalised to "" so the equals check in
		// loadNewNetData cannot hit null, while keyword is left null and checked there.
		postTypeId = getIntent().getStringExtra("postTypeId");

        keyword  = getIntent().getStringExtra("keyword");

        if(postTypeId==null)
            postTypeId="";
        et_keyword.setText(keyword);

        selectCityOldid = selectCityid = getIntent().getStringExtra("selectCityid");
        tvCity.setText(getIntent().getStringExtra("selectCityName"));
        selectCityOldName = getIntent().getStringExtra("selectCityName");

		// The first request goes out before the tag lists below are filled, but those lists are
		// only read when a filter popup opens, so the order does not matter for the request.
		loadNewNetData();


        // Each BottomView name array is paired by index with its value array. Entry i becomes a
        // tag whose name is the label and whose id is the value sent to the server, so each pair
        // of arrays must have equal length.
        for (int i = 0; i < BottomView.wish_salary.length; i++) {
            TagItemEnity item = new TagItemEnity();
            item.id = BottomView.wish_salary_value[i];
            item.name = BottomView.wish_salary[i];
            salaryArray.add(item);
        }
        for (int i = 0; i < BottomView.work_exp_new.length; i++) {
            TagItemEnity item = new TagItemEnity();
            item.id = BottomView.work_exp_new_value[i];
            item.name = BottomView.work_exp_new[i];
            expArray.add(item);
        }
        for (int i = 0; i < BottomView.pos_degree.length; i++) {
            TagItemEnity item = new TagItemEnity();
            item.id = BottomView.pos_degree_value[i];
            item.name = BottomView.pos_degree[i];
            degreeArray.add(item);
        }
	}


	private void initView() {
        this.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		msrl_contact = (SmartRefreshLayout) findViewById(R.id.srl_contact);
		mlv_contact = (RecyclerView) findViewById(R.id.lv_contact);

        iv_city = (ImageView) findViewById(R.id.iv_city);
        iv_degree = (ImageView) findViewById(R.id.iv_degree);
        iv_salary = (ImageView) findViewById(R.id.iv_salary);
        iv_work = (ImageView) findViewById(R.id.iv_work);

        topView =  findViewById(R.id.select_view);




		// Auto load-more is turned off, so the next page is fetched only when the user pulls up,
		// which calls onLoadMore.
		msrl_contact.setOnRefreshListener(this);
        msrl_contact.setOnLoadMoreListener(this);
		msrl_contact.setEnableAutoLoadMore(false);

        posAdapter = new UserPostAdapter(activity);
        posAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The guard skips clicks on positions past posList, for example a footer or a row
                // whose data was just cleared by a page-one refresh.
                if (posList.size() != 0 && position < posList.size()) {
                    pos_position = position;
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("posId", posList.get(position).getPosId());
                    intent.putExtra("userId", posList.get(position).getUserId());
                    intent.putExtra("posName", posList.get(position).getPosName());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });

        posAdapter.setOnChildClickListener(R.id.btn_send, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                if (posList.size() != 0 && position < posList.size()) {
                    // The send button hands the tapped position and the whole posList to
                    // UpdateViewUtil, which works on that entry and the adapter directly.
                    new UpdateViewUtil(activity, posAdapter, 3).attention(position, posList);
                }
            }
        });

        mlv_contact.setAdapter(posAdapter);
		tvCity = (TextView) findViewById(R.id.city_txt);
        this.findViewById(R.id.city_lay).setOnClickListener(this);

		degree_txt = (TextView) findViewById(R.id.degree_txt);
		this.findViewById(R.id.degree_lay).setOnClickListener(this);

		salary_txt = (TextView) findViewById(R.id.salary_txt);
        this.findViewById(R.id.salary_lay).setOnClickListener(this);

		exp_txt = (TextView) findViewById(R.id.exp_txt);
        this.findViewById(R.id.work_lay).setOnClickListener(this);

        this.findViewById(R.id.tv_search).setOnClickListener(this);
	}


	/**
	 * Builds the search parameters from the current filter fields and posts them for page
	 * pos_pageIndex, 10 rows per page. On success the rows are parsed into posList; on failure or
	 * a parse error the page index is rolled back. Either way the list then shows an empty or
	 * complete state.
	 */
	private void loadNewNetData() {
		loading = true;
		HashMap<String, String> params = new HashMap<String, String>();
        // cityId is written up to three times, and the last non-empty value wins. For example,
        // with selectCityid "A" and areaId "" the request sends "A"; once an area "B" is confirmed
        // it sends "B".
        params.put("cityId", WuerbaApplication.getInstance().getCityId());

        // A non-empty keyword replaces the post type filter, so postTypeId is sent only when there
        // is no keyword.
        if(keyword != null&&!"".equals(keyword)) {
            params.put("keyword", keyword);
        }else{
            if(!postTypeId.equals(""))
                params.put("postTypeId", postTypeId);
        }

        if (!TextUtils.isEmpty(selectCityid))
            params.put("cityId", selectCityid);
        if (!TextUtils.isEmpty(areaId))
            params.put("cityId", areaId);
        if (!TextUtils.isEmpty(expectSalary))
            params.put("latestSalary", expectSalary);
        // workYear is always sent as "-2". The experience filter chosen in the popup travels in
        // workYearRan instead.
        params.put("workYear", "-2");
        if (!TextUtils.isEmpty(userWorkYear))
            params.put("workYearRan", userWorkYear);
        if (!TextUtils.isEmpty(userDegreeId))
            params.put("degreeId", userDegreeId);
        // userId comes from stored setting slot 2 of SettingsStore.
        params.put("userId", SettingsStore.getSetting(activity, 2));
		params.put("pageNo", "" + pos_pageIndex);
		params.put("pageSize", "" + 10);

        params.put("selectType", "carjob");

        HttpNet.doHttpRequest(HttpNet.POST,
                "https://boss.recruit.example/search/searchPosition.do", params, new BaseCallBack() {

			@Override
			public void failed(Object arg) {
				hideProgressDialog();
				// Rolling the page back keeps paging consistent. For example, if a load-more for
				// page 3 fails, pos_pageIndex returns to 2, so the next pull asks for page 3 again
				// instead of skipping it.
				if (pos_pageIndex > 1)
					pos_pageIndex--;
				if (posList.size() == 0)
					showEmpty();
				else
					showComplete();
			}
			
			@Override
			public void success(Object result) {
				hideProgressDialog();
				try {
					ArrayList<PostEntity> tempList = new ArrayList<PostEntity>();

					JSONObject object = new JSONObject(result.toString());
					// Only code 0 is parsed. Any other code shows the server's msg text and leaves
					// posList unchanged.
					if (object.getInt("code") == 0) {
						JSONArray array = object.getJSONArray("data");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								PostEntity post = new PostEntity();
								post.setPosId(obj.getString("posId"));
								post.setPosName(obj.getString("postName"));
								post.setHighestSalary(obj.getString("highestSalary"));
								post.setLatestSalary(obj.getString("latestSalary"));
								post.setCityName(obj.getString("cityName"));
								// workYearRan is converted to display text by
								// CommonUtils.initWorkYearByPos before it is stored.
								post.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYearRan")));
								post.setDegreeName((obj.getString("degreeName")));
								post.setPublisherName(obj.getString("userName"));

								// The photo is set only when userPhoto is neither "" nor the
								// literal "null". A relative value such as "a.jpg" is prefixed
								// with the image host base URL, and a value that starts with
								// "http" is used as is.
								if(!"".equals(obj.getString("userPhoto")) && !"null".equals(obj.getString("userPhoto"))){
									if (!obj.getString("userPhoto").startsWith("http")){
										post.setPublisherPhoto("https://img.recruit.example/"+obj.getString("userPhoto"));
									}else {
										post.setPublisherPhoto(obj.getString("userPhoto"));
									}
								}

								post.setPublisherPost(obj.getString("companyUserPosition"));
								post.setUserId(obj.getString("userId"));
								post.setCompanyName(obj.getString("companyShortName"));
								post.setBossStatus(obj.getInt("bossStatus"));
								post.setDateDiffVal(obj.getString("lastLoginDateEN"));
								post.setHotFlag(obj.getInt("hotFlag"));
								post.setLastLoginDate(obj.getString("lastLoginDate"));
								tempList.add(post);
							}
						}
						// Page one replaces the list, while later pages append. Clearing before
						// addAll keeps posList and the adapter in step after a refresh.
						if (pos_pageIndex == 1) {
							posList.clear();
							posAdapter.clearData();
						}

						posList.addAll(tempList);
						posAdapter.setData(posList);
						if (tempList.size() > 0) {
							// Row status is looked up only for the rows just received, with the
							// full list passed along so UpdateViewUtil can update entries in
							// place.
							new UpdateViewUtil(activity, posAdapter, 3).loadPosStatu(tempList, posList);
						}
					} else {
						showToastMsg(object.getString("msg"));
					}
				} catch (Exception e) {
					if (pos_pageIndex > 1)
						pos_pageIndex--;
				}
				if (posList.size() == 0)
					showEmpty();
				else
					showComplete();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// flag tells showPopWindow and its click handlers which list is in use. It is set before
		// the window opens, and the city case sets it to 3.
		switch (v.getId()) {
            case R.id.city_lay:
                flag = 3;
                // Without a starting city there is nothing to list areas under, so the city picker
                // opens first. With one, the area list is built once and then reused until the
                // city changes.
                if (TextUtils.isEmpty(selectCityOldid)) {
                    startActivityForResult(new Intent(activity, PickCityActivity.class), 101);
                } else {
                    if (cityArearList.size() == 0) {
                        showCityWindow();
                    } else {
                        showCity();
                    }
                }
                break;
            case R.id.degree_lay:
                clear();

                flag = 2;

                showPopWindow(degree_txt, iv_degree);
                break;
            case R.id.salary_lay:
                clear();
                flag = 0;
                showPopWindow(salary_txt, iv_salary);
                break;
            case R.id.work_lay:
                clear();
                flag = 1;
                showPopWindow(exp_txt, iv_work);
                break;
            case R.id.tv_search:
                // autoRefresh triggers onRefresh, which resets to page one and reloads with the
                // new keyword.
                keyword = et_keyword.getText().toString().trim();
                msrl_contact.autoRefresh();
                //隐藏键盘
                hideSoftKeyboard(activity);
                break;
		}
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
		// The spinner is closed at once rather than when the request finishes; the empty or
		// complete state set in the callbacks takes over.
		msrl_contact.finishLoadMore();
		pos_pageIndex++;
		loadNewNetData();
	}

	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		// Resetting to page one makes the success handler clear the old rows before adding new
		// ones.
		msrl_contact.finishRefresh();
		pos_pageIndex = 1;
		loadNewNetData();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Stored slot 8 acts as a one-shot "changed" flag. When it reads "true" and a row was
        // opened, that row is pushed back into the adapter and the flag is written "false", so the
        // refresh happens once per change.
        if (SharedKeeper.readInfomation(activity, 8).equals("true")) {
            if (pos_position >= 0 && pos_position < posList.size()) {
                posAdapter.setItem(pos_position, posList.get(pos_position));
                SharedKeeper.writeInfomation(activity, 8, "false");
            }
        }
    }


    /**
     * Nulling popUtil after dismissing makes repeat calls harmless, which matters because several
     * handlers and onDestroy all call this.
     */
    private void dismiss(){
        if(popUtil != null) {
            popUtil.dismiss();
            popUtil = null;
        }
    }


    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data){
        // Only result code 256 is handled; other results, such as backing out of the picker, leave
        // the filters unchanged.
        if (resultCode == 256)
        switch (requestCode) {
            case 101:
                // A new city makes any confirmed area and the cached area list stale, so both are
                // cleared. The next city tap then rebuilds the list through showCityWindow. The
                // reload is called directly rather than through autoRefresh, so the page index is
                // reset by hand.
                selectCityid = data.getStringExtra("id");
                tvCity.setText(data.getStringExtra("name"));
                areaId = "";
                city_tag = -1;

                pos_pageIndex=1;
                cityArearList.clear();
                loadNewNetData();


                break;

            default:
                break;
        }
    }
    /**
     * Called after UpdateDataUtil finishes loading area data, so showCityWindow runs again with
     * the application's lists now filled.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
        @Override
        public void success() {
            showCityWindow();
        }
    };
    /**
     * Opens the area grid under the filter bar and highlights the city header. Tapping an area
     * only marks it, "sure" applies it as areaId and refreshes, "no limit" restores the Intent's
     * city, and the change button goes back to the city picker.
     */
    private void showCity() {
        // If ClickInterceptor reports the click should be intercepted, nothing is shown.
        if (ClickInterceptor.shouldIntercept(activity,"beijing.com.cn.user.activity"
                ,"SearchPosListActivity"))
            return;
        iv_city.setImageResource(R.drawable.ic_user_dow_theme);
        tvCity.setTextColor(getResources().getColor(R.color.top_bg));

        popUtil = new PopupWindowUtil(activity, R.layout.layout_choose_city);
        city_wel = (GridView) popUtil.getView()
                .findViewById(R.id.city_wel);
        TextView unLimitText = (TextView) popUtil.getView().findViewById(R.id.tv_reseting);
        TextView sureText = (TextView) popUtil.getView().findViewById(R.id.tv_sure);
        View cityChangeLay = popUtil.getView().findViewById(R.id.tv_change);

        // This replaces the shared tagAdapter, so the grid handlers below and those in
        // showPopWindow always work with the most recently opened grid.
        tagAdapter = new TagSelectAdapter(cityArearList,activity);
        city_wel.setAdapter(tagAdapter);
        city_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                city_tag = position;
                city =  cityArearList.get(position).name;
                new_areaId = cityArearList.get(position).id;

                // Exactly one entry ends with tag 1, so the grid highlights only the latest tap.
                for(int i = 0;i < cityArearList.size();i++){
                    if (position == i) {
                        cityArearList.get(i).tag = 1;
                    }else{
                        cityArearList.get(i).tag = 0;
                    }
                }
                tagAdapter.notifyDataSetChanged();
            }
        });


        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(topView, R.id.ll_city);

        //切换城市
        cityChangeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startActivityForResult(new Intent(activity, PickCityActivity.class), 101);
            }
        });
        //不限
        unLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area list is cleared here as well, because it was built for the city being
                // abandoned.
                selectCityid = selectCityOldid;
                tvCity.setText(selectCityOldName);

                areaId = "";
                city_tag = -1;
                cityArearList.clear();

                msrl_contact.autoRefresh();
                dismiss();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing tapped just closes the window and keeps the current
                // filter.
                if (city_tag == -1) {
                    dismiss();

                } else {
                    dismiss();
                    tvCity.setText(city);
                    areaId = new_areaId;
                    msrl_contact.autoRefresh();
                }
            }
        });

        popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvCity.setTextColor(getResources().getColor(R.color.new_text_gray_deep));
                iv_city.setImageResource(R.drawable.ic_user_dow);
            }
        });
    }

    /**
     * Builds cityArearList from the three city levels cached in the application, keyed by the
     * confirmed area or else the current city. If the cache is empty it first loads area data, and
     * the listener calls back into this method. When the cache is present it always ends by
     * calling showCity.
     */
    private void showCityWindow() {

        if (WuerbaApplication.getInstance().getList1().size() != 0){
                list1.clear();
                list2.clear();
                list3.clear();
            list1.addAll(WuerbaApplication.getInstance().getList1());
            list2.addAll(WuerbaApplication.getInstance().getList2());
            list3.addAll(WuerbaApplication.getInstance().getList3());

            // areaId wins over selectCityid, so after an area is confirmed the list is built
            // around that area.
            String id = "";
            if (!TextUtils.isEmpty(selectCityid))
                id = selectCityid;
            if (!(TextUtils.isEmpty(areaId))){
                id = areaId;
            }
            for (int i = 0; i < list1.size(); i++) {
                // For the four ids listed, the parent key for the third level is the id's first
                // three characters plus "1". For example, "0500" gives "0501", and every list3
                // entry with that supId follows an "所有区" entry that carries the id itself.
                if (id.equals("0500") || id.equals("0100") || id.equals("0200") || id.equals("0600")){
                    String supId = id.substring(0,3) + "1";
                    TagItemEnity city = new TagItemEnity();
                    city.id = id;
                    city.name = "所有区";
                    cityArearList.add(city);
                    for (int j = 0;j < list3.size();j++){
                        if(list3.get(j).getSupId().equals(supId)){
                            TagItemEnity area = new TagItemEnity();
                            area.id = list3.get(j).getCityId();
                            area.name = list3.get(j).getCityName();
                            cityArearList.add(area);
                        }
                    }
                    break;
                }
                // A first-level match lists that entry's second-level children from list2.
                if (list1.get(i).getCityId().equals(id)) { //一级
                    for (int j = 0; j < list2.size(); j++) { //二级
                        if (list2.get(j).getSupId().equals(id)) {
                            TagItemEnity city = new TagItemEnity();
                            city.id = list2.get(j).getCityId();
                            city.name = list2.get(j).getCityName();
                            cityArearList.add(city);
                        }
                    }
                    break;
                }
            }
            // A second-level match lists its third-level children after an "所有区" entry for the id.
            // If cityArearList is still empty at that point, its second-level siblings, which
            // share its supId, are listed instead and no "所有区" entry is added.
            for (int j = 0; j < list2.size(); j++) { //二级
                if   (list2.get(j).getCityId().equals(id)) { //二级
                    TagItemEnity city = new TagItemEnity();
                    city.id = id;
                    city.name = "所有区";
                    for (int k = 0; k < list3.size(); k++) {
                        if (list3.get(k).getSupId().equals(id)) { //三级
                            TagItemEnity area = new TagItemEnity();
                            area.id = list3.get(k).getCityId();
                            area.name = list3.get(k).getCityName();
                            cityArearList.add(area);
                        }
                    }
                    if (cityArearList.size() == 0) {
                        for(int k = 0; k < list2.size(); k++) {
                            if (list2.get(j).getSupId().equals(list2.get(k).getSupId())){
                                TagItemEnity area = new TagItemEnity();
                                area.id = list2.get(k).getCityId();
                                area.name = list2.get(k).getCityName();
                                cityArearList.add(area);
                            }
                        }
                    } else cityArearList.add(0, city);
                    break;
                }
            }
            // A third-level match inserts an "所有区" entry keyed by its parent's id at the front,
            // then every list3 entry under the same parent, the match itself included.
            for (int j = 0; j < list3.size(); j++) {
                if (!id.equals("0500") && !id.equals("0100") && !id.equals("0200") && !id.equals("0600")) {
                    if (list3.get(j).getCityId().equals(id)) { //三级
                        TagItemEnity city = new TagItemEnity();
                        city.id = list3.get(j).getSupId();
                        city.name = "所有区";
                        cityArearList.add(0, city);
                        for (int k = 0; k < list3.size(); k++) {
                            if (list3.get(j).getSupId().equals(list3.get(k).getSupId())) {
                                TagItemEnity area = new TagItemEnity();
                                area.id = list3.get(k).getCityId();
                                area.name = list3.get(k).getCityName();
                                cityArearList.add(area);
                            }
                        }
                        break;
                    }
                }
            }
            showCity();
        }else{
            new UpdateDataUtil(activity, listener).loadAreaData();
        }

    }


    /**
     * For each filter, the tag is the tapped position in its list (-1 means none), and the string
     * is the label shown on "sure". The label starts as the header's default caption.
     */
    private int degree_tag = -1;
    private String degree = "学历";

    private int salary_tag = -1;
    private String salary = "薪资";

    private int exp_tag = -1;
    private String exp = "经验";

// 0: 薪资 1： 经验 2：学历
    private int flag = 0;

    /**
     * Opens the shared choice grid for the list chosen by flag (0 salary, 1 experience, 2 degree).
     * A tap writes the filter value immediately and marks the item. "sure" shows the label and
     * refreshes, while "no limit" restores the default value and refreshes. The textView and image
     * passed in are the header to restyle.
     */
    private void showPopWindow(final TextView textView, final ImageView image) {
        image.setImageResource(R.drawable.ic_user_dow_theme);
        textView.setTextColor(getResources().getColor(R.color.top_bg));

        popUtil = new PopupWindowUtil(activity, R.layout.layout_choose);
        degree_wel = (GridView) popUtil.getView()
                .findViewById(R.id.degree_wel);
        TextView unLimitText = (TextView) popUtil.getView().findViewById(R.id.tv_reseting);
        TextView sureText = (TextView) popUtil.getView().findViewById(R.id.tv_sure);

        popUtil.setAnimation(R.style.popupAnimation);
        popUtil.showAsDropDown(topView, R.id.ll_ask);

        // flag 3 from the city header matches no case here, so tagAdapter keeps whatever grid
        // adapter was last built.
        switch (flag){
            case 0:
                tagAdapter = new TagSelectAdapter(salaryArray,activity);
                break;
            case 1:
                tagAdapter = new TagSelectAdapter(expArray,activity);
                break;
            case 2:
                tagAdapter = new TagSelectAdapter(degreeArray,activity);
                break;
        }
        degree_wel.setAdapter(tagAdapter);
        degree_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request field (expectSalary, userWorkYear or userDegreeId) is updated on
                // tap, not on "sure". Any later load, including one started by closing the window
                // and pulling to refresh, uses the tapped value.
                if (flag == 0){
                    salary_tag = position;
                    expectSalary = salaryArray.get(position).id;
                    salary = salaryArray.get(position).name;
                    for (TagItemEnity item : salaryArray){
                        item.tag = 0;
                    }
                    salaryArray.get(position).tag = 1;
                }else if (flag == 1){
                    exp_tag = position;
                    userWorkYear = expArray.get(position).id;
                    exp = expArray.get(position).name;
                    for (TagItemEnity item : expArray){
                        item.tag = 0;
                    }
                    expArray.get(position).tag = 1;
                }else if (flag == 2){
                    degree_tag = position;
                    userDegreeId = degreeArray.get(position).id;
                    degree = degreeArray.get(position).name;
                    for (TagItemEnity item : degreeArray){
                        item.tag = 0;
                    }
                    degreeArray.get(position).tag = 1;
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
        unLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each case writes back the default the field started with, clears the tapped
                // position and all marks, and sets a "no limit" caption.
                switch (flag){
                    case 0:
                        expectSalary = "0";
                        salary_tag = -1;
                        textView.setText("薪资不限");
                        for (TagItemEnity item : salaryArray){
                            item.tag = 0;
                        }
                        break;
                    case 1:
                        userWorkYear = "-2";

                        exp_tag = -1;
                        textView.setText("经验不限");
                        for (TagItemEnity item : expArray){
                            item.tag = 0;
                        }
                        break;
                    case 2:
                        userDegreeId = "5";
                        degree_tag = -1;
                        for (TagItemEnity item : degreeArray){
                            item.tag = 0;
                        }
                        textView.setText("学历不限");
                        break;
                }

                dismiss();
                msrl_contact.autoRefresh();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (flag){
                    case 0:
                        // With nothing tapped, popUtil.dismiss() is called directly, without
                        // clearing the field, and no reload happens.
                        if (salary_tag == -1) {
                            popUtil.dismiss();

                        } else {
                            textView.setText(salary);
                            dismiss();
                            msrl_contact.autoRefresh();
                        }
                        break;
                    case 1:
                        if (exp_tag == -1) {
                            popUtil.dismiss();

                        } else {
                            textView.setText(exp);
                            dismiss();
                            msrl_contact.autoRefresh();
                        }
                        break;
                    case 2:
                        if (degree_tag == -1) {
                            popUtil.dismiss();

                        } else {
                            textView.setText(degree);
                            dismiss();
                            msrl_contact.autoRefresh();
                        }
                        break;
                    default:
                        dismiss();
                        msrl_contact.autoRefresh();
                        break;
                }
            }
        });

        // On any close, the header returns to grey text and a down arrow, whichever button closed
        // it.
        popUtil.setDissMissClick(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                textView.setTextColor(getResources().getColor(R.color.text_gray_new));
                image.setImageResource(R.drawable.ic_user_dow);
            }
        });
    }

}
