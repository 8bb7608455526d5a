/*
 * Shows a paged list of part-time job postings under three tabs chosen by `type`: 0 recommended, 1
 * newest and 2 nearby. Tab headers, the city, category and filter popups, pull-to-refresh and
 * load-more all end in `loadData`. `loadData` builds a request from the current tab's filter
 * fields, then replaces or appends to the shared `listPart` and hands it to the adapter. Tabs 0
 * and 1 keep separate filter fields (`cityId`, `jobsortId`, `reqSex`, `settleStyle` and their
 * `New` counterparts), so each tab keeps its own choices. The area popup needs the application's
 * three area lists; when they are empty it loads them first and re-enters through a listener.
 */
package changsha.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.common.util.PopupWindowUtil;
import changsha.com.cn.common.util.UpdateViewUtil;
import changsha.com.cn.dao.PartDao;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PartPostdetailActivity;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.activity.SearchPartActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.TagSelectAdapter;
import changsha.com.cn.user.adapter.UserPartAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PartEntity;
import changsha.com.cn.user.entity.PartJobCateEntity;
import changsha.com.cn.user.entity.TagItemEnity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The fragment is its own listener for the header clicks, the refresh layout, and the adapter's
 * row clicks and send-button clicks.
 */
public class ParttimeJobFragment extends BaseFragment implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener,BaseRecyclerViewAdapter.OnItemClickListener, BaseRecyclerViewAdapter.OnChildClickListener{
    private RecyclerView recyclerView;
    private UserPartAdapter adapter;
    private View rootView;
    private NewUserMainAcivity mActivity;
    /**
     * Every response callback in loadData compares against this field, so a reply that arrives
     * after the user has switched tabs is dropped.
     */
    private int type=0;//0推荐 1最新 2附近职位
    /**
     * All three tabs share this one list. A fresh load clears it when the reply arrives, and a
     * load-more appends the new page to it.
     */
    List<PartEntity> listPart=new ArrayList<>();//默认职位列表
    private String jobsortId="";//职位类别id
    private String cityName;
    private String cityId;
    /**
     * The recommended tab's filters start at "0", and reset returns them to "0", while the newest
     * tab's filters start empty.
     */
    private String settleStyle="0";
    private String reqSex="0";
    TagSelectAdapter tagAdapter;
    private GridView city_wel;// 城市标签
    private LinearLayout partPostWel;//职位标签
    private List<PartJobCateEntity> partCateList=new ArrayList<> ();
    private ArrayList<TagItemEnity> cityArearList  = new ArrayList<TagItemEnity>();
    private ArrayList<TagItemEnity> new_cityArearList  = new ArrayList<TagItemEnity>();
    private View topView;
    private PopupWindowUtil popUtil;
    /**
     * One-based page number. loadType 2 resets it to 1 and onLoadMore increments it before
     * requesting.
     */
    private int pageIndex=1;
    private TextView tvTui,tvNew,tvNear,tvCity,tvPost;
	private View vTui,vNew,vNear;
    private UserConfig userConfig;
    private View viewSaixuan;
	/**
	 * Receives the filter popup's save and reset. Values go to the recommended or newest tab's
	 * fields depending on type, and both actions reload page 1. On save with type 2 nothing is
	 * stored. On reset, any type other than 0 clears the newest tab's fields.
	 */
	private PopupWindowUtil.ClickListener clickListener = new PopupWindowUtil.ClickListener() {

		@Override
		public void onSaveClick(String sex, String style) {
			if(type==0){
				reqSex=sex;
				settleStyle=style;
			}else if(type==1){
				reqSexNew=sex;
				settleStyleNew=style;
			}
			loadData(2);
		}

		@Override
		public void onResertClick() {
			if(type==0){
			settleStyle="0";
			reqSex="0";
			}else{
			settleStyleNew="0";
			reqSexNew="0";	
			}
			loadData(2);
		}
	};

	//===========newPartTime================
	private String jobsortIdNew="";//职位类别id
	/**
	 * The newest tab's filter state. These values are sent unchanged, and empty values are
	 * included in the request, except jobsortIdNew, which is left out when empty.
	 */
	private String cityIdNew="";
	private String settleStyleNew="";
	private String reqSexNew="";
	private String postNameNew;
	private String cityNameNew;
    /**
     * Position picked in the current area popup, or -1 when nothing is picked. Save uses -1 to
     * close without reloading.
     */
    private int city_tag=-1;
	private int city_tag_new=-1;
	private String postName;

	/**
	 * Called after UpdateDataUtil has loaded the area data. It retries the area build, which now
	 * finds list1 filled and goes on to show the popup. listener2 does the same for the newest
	 * tab.
	 */
	private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

        @Override
        public void success() {
            getCityIdByName();
        }
    };
    private UpdateDataUtil.BackResquesListener listener2 = new UpdateDataUtil.BackResquesListener() {

		@Override
		public void success() {
			getCityIdByName2();
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a NewUserMainAcivity, or this cast throws ClassCastException. mActivity
		// is later passed to UpdateViewUtil and to the tag adapters.
		mActivity=(NewUserMainAcivity) activity;
	}

   

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_parttime, container, false);
		// userConfig supplies the configured part-time city and job category. They are read on
		// reset and whenever the fragment becomes visible.
		userConfig=UserConfig.getInstance();
        
         initView(rootView);
		return rootView;
	}
	private void initView(View rootView) {
		// The newest tab starts on the application's current city. The recommended tab's city is
		// only set in setUserVisibleHint.
		cityIdNew=WuerbaApplication.getInstance().getCityId();
		cityNameNew=WuerbaApplication.getInstance().getCityName();
		SmartRefreshLayout refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		recyclerView = (RecyclerView)rootView. findViewById(R.id.recycleview_new);
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(manager);
		adapter = new UserPartAdapter(getActivity());
        // Child clicks are wired only for the btn_send view inside each row.
        adapter.setOnChildClickListener(R.id.btn_send, this);
        adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
		
		tvTui=(TextView) rootView.findViewById(R.id.tv_tuijian);
		tvNew=(TextView) rootView.findViewById(R.id.tv_new);
		tvNear=(TextView) rootView.findViewById(R.id.tv_near);
		vTui=rootView.findViewById(R.id.v_tui);
		vNew=rootView.findViewById(R.id.v_new);
		vNear=rootView.findViewById(R.id.v_near);
		topView= rootView.findViewById(R.id.pos_name_view);

		viewSaixuan = rootView.findViewById(R.id.layout_saixuan);
		// Starts the recommended header in bold to match the initial type of 0.
		tvTui.getPaint().setFakeBoldText(true);
		tvCity=(TextView) rootView.findViewById(R.id.tv_city);
		tvPost=(TextView) rootView.findViewById(R.id.tv_post);

		rootView.findViewById(R.id.rl_tui).setOnClickListener(this);
		rootView.findViewById(R.id.rl_new).setOnClickListener(this);
		rootView.findViewById(R.id.rl_near).setOnClickListener(this);
		rootView.findViewById(R.id.layout_city).setOnClickListener(this);
		rootView.findViewById(R.id.layout_part).setOnClickListener(this);
		rootView.findViewById(R.id.layout_select).setOnClickListener(this);
		rootView.findViewById(R.id.search_txt).setOnClickListener(this);
	}
	private void loadData(final int loadType){
        // loadType 2 means a fresh load: the page resets here and the list is cleared when the
        // reply arrives. Any other value, such as the 5 from onLoadMore, appends.
        if(loadType==2) pageIndex=1;
        if(type==0){
        	HashMap<String, String> map=new HashMap<>();
			map.put("userId", SettingsStore.getSetting(getActivity(),2));
			map.put("jobsortId",jobsortId);
			map.put("cityId",cityId);
            map.put("pageNo", pageIndex + "");
			PartDao.getPartList("http://jobs.example/search/partime/position/recommon.do", map, new BaseCallBack() {
				
				@Override
				public void success(Object t) {
				    // Drops replies that belong to a tab the user has left since the request went
				    // out.
				    if(type!=0) return;
				    if(loadType==2){
                        // Clearing here rather than before the request keeps the old rows on
                        // screen until the new ones arrive.
                        listPart.clear();
                    }
					// When the reply's text equals this sentinel it is not cast to a list.
					// Example: a refresh answered by the sentinel clears listPart, hands the empty
					// list to the adapter, and then shows the empty state.
					if (!"暂无数据".equals(t.toString())) {
						List<PartEntity> data = (List<PartEntity>) t;
						if (data.size()!=0)
							listPart.addAll(data);
						adapter.setData(listPart);
						if (data.size() > 0) {
							// Receives both the page just loaded and the whole list, and only runs
							// when the page has rows.
							new UpdateViewUtil(mActivity, adapter).loadPartPostStatu(data, listPart);
						}
					} else {
						adapter.setData(listPart);
					}
					// The empty state depends on the accumulated list, not on this page. A
					// load-more that returns nothing therefore still shows the rows already
					// loaded.
					if(listPart.size()==0){
                        showEmpty(rootView);
                    }else{
                        showComplete();
                    }
				}
				
				@Override
				public void failed(Object t) {
				}
			});
        }else if(type==1){
        	HashMap<String, String> map=new HashMap<>();
			// The category is sent only when one is chosen, unlike the recommended tab, which
			// always sends jobsortId.
			if(!TextUtils.isEmpty(jobsortIdNew))	map.put("jobsortId",jobsortIdNew);
            map.put("pageNo", pageIndex + "");
			map.put("cityId",cityIdNew);
			map.put("userId",SettingsStore.getSetting(getActivity(),2));
			map.put("settleStyle",settleStyleNew);
			map.put("reqSex",reqSexNew);
			PartDao.getPartList("http://jobs.example/search/partime/position", map, new BaseCallBack() {
				
				@Override
				public void success(Object t) {
                    if(type!=1) return;
                    if(loadType==2){
                        listPart.clear();
                    }
					if (!"暂无数据".equals(t.toString())) {
						List<PartEntity> data = (List<PartEntity>) t;
						if (data.size()!=0)
							listPart.addAll(data);
						adapter.setData(listPart);
						if (data.size() > 0) {
							new UpdateViewUtil(mActivity, adapter).loadPartPostStatu(data, listPart);
						}
					} else {
						adapter.setData(listPart);
					}
                     if(listPart.size()==0){
                         showEmpty(rootView);
                     }else{
                         showComplete();
                     }
				}
				
				@Override
				public void failed(Object t) {
				}
			});
        }else if(type==2){
        	HashMap<String, String> map=new HashMap<>();
			map.put("userId",SettingsStore.getSetting(getActivity(),2));
                // The nearby request needs both a latitude and a longitude from the application.
                // Without them no request is made, the empty state is shown, and listPart and the
                // adapter keep their previous contents.
                if (!TextUtils.isEmpty(WuerbaApplication.getInstance().getLat()) && !TextUtils.isEmpty(WuerbaApplication.getInstance().getLon())) {
                    map.put("lat", WuerbaApplication.getInstance().getLat());
                    map.put("lon", WuerbaApplication.getInstance().getLon());
					map.put("pageNo", pageIndex + "");
                    PartDao.getPartList("http://jobs.example/search/partime/position/near.do", map, new BaseCallBack() {

                        @Override
                        public void success(Object t) {
                            if(type!=2) return;
                            if(loadType==2){
                                listPart.clear();
                            }
							if (!"暂无数据".equals(t.toString())) {
								List<PartEntity> data = (List<PartEntity>) t;
								if (data.size()!=0)
									listPart.addAll(data);
                                adapter.setData(listPart);
								if (data.size() > 0) {
									new UpdateViewUtil(mActivity, adapter).loadPartPostStatu(data, listPart);
								}
							} else {
								adapter.setData(listPart);
							}
                            if(listPart.size()==0){
                                showEmpty(rootView);
                            }else{
                                showComplete();
                            }
                        }

                        @Override
                        public void failed(Object t) {
                        }
                    });
                } else{
                    showEmpty(rootView);
                }
        }
		
}
	//城市数据过滤
	private void getCityIdByName(){
		// With no area data loaded, this starts the load and returns. The listener calls this
		// method again on success.
		if(!(WuerbaApplication.getInstance().getList1().size()!=0)){
			new UpdateDataUtil(mActivity, listener).loadAreaData();
		}else {
			ArrayList<CityEntity> list1 = WuerbaApplication.getInstance()
					.getList1();
			ArrayList<CityEntity> list2 = WuerbaApplication.getInstance()
					.getList2();
			ArrayList<CityEntity> list3 = WuerbaApplication.getInstance()
					.getList3();
			for (int i = 0; i < list1.size(); i++) {
				// For the four listed ids the else branch runs on the first iteration and breaks,
				// so list1 is never searched for them. Other ids get the list2 entries whose supId
				// equals cityId.
				if (!("0500".equals(cityId)) && !("0100".equals(cityId)) && !("0200".equals(cityId))&& !("0600".equals(cityId))) {
					if (list1.get(i).getCityId().equals(cityId)) {
						for (int j = 0; j < list2.size(); j++) {
							if (list2.get(j).getSupId().equals(cityId)) {
								TagItemEnity bean = new TagItemEnity();
								bean.id = list2.get(j).getCityId();
								bean.name = list2.get(j).getCityName();
								cityArearList.add(bean);
							}

						}
						break;
					}
				}else{
					// cityId is one of the four listed four-character ids here, so the
					// three-character prefix exists. For example, "0100" becomes "0101", and list3
					// entries under that id follow an "所有区" tag that carries cityId itself.
					String id = cityId.substring(0, 3) + "1";
					TagItemEnity bean = new TagItemEnity();
					bean.id = cityId;
					bean.name = "所有区";
					cityArearList.add(bean);
					for (int k = 0; k < list3.size(); k++) {
						if (list3.get(k).getSupId().equals(id)) {
						TagItemEnity bean1 = new TagItemEnity();
						bean1.id = list3.get(k).getCityId();
						bean1.name = list3.get(k).getCityName();
						cityArearList.add(bean1);
						}
					}
					break;
				}
			}

			// Pass two covers a cityId that is a list2 entry: its list3 children are added, with
			// an "所有区" tag for cityId in front.
			for (int m = 0; m < list2.size(); m++) {
				if (list2.get(m).getCityId().equals(cityId)) {
					TagItemEnity bean = new TagItemEnity();
					bean.id = cityId;
					bean.name = "所有区";
					for (int n = 0; n < list3.size(); n++) {
						if (list3.get(n).getSupId().equals(cityId)) {
							TagItemEnity bean1 = new TagItemEnity();
							bean1.id = list3.get(n).getCityId();
							bean1.name = list3.get(n).getCityName();
							cityArearList.add(bean1);
						}
					}
					// This checks the whole list, not just this pass. When nothing has been added
					// so far, the list2 siblings sharing the entry's supId are used instead, with
					// no "所有区" tag.
					if (cityArearList.size() == 0) {
						for (int n = 0; n < list2.size(); n++) {
							if (list2.get(m).getSupId().equals(list2.get(n).getSupId())) {
								TagItemEnity bean1 = new TagItemEnity();
								bean1.id = list2.get(n).getCityId();
								bean1.name = list2.get(n).getCityName();
								cityArearList.add(bean1);
							}
						}
					} else {
						cityArearList.add(0, bean);
					}
					break;
				}
			}
			// Pass three covers a cityId that is a list3 entry. It puts an "所有区" tag for the
			// parent id first, then every list3 sibling under the same parent, including the entry
			// itself. The four listed ids skip this pass.
			for (int i1 = 0; i1 < list3.size(); i1++) {
				if ("0500".equals(cityId) || "0100".equals(cityId)|| "0200".equals(cityId)|| "0600".equals(cityId)) {
					break;
				}
				if (list3.get(i1).getCityId().equals(cityId)) {
 					TagItemEnity bean = new TagItemEnity();
					bean.id = list3.get(i1).getSupId();
					bean.name = "所有区";
					cityArearList.add(0, bean);
					for (int i2 = 0; i2 < list3.size(); i2++) {
						if (list3.get(i1).getSupId().equals(list3.get(i2).getSupId())) {
							TagItemEnity bean1 = new TagItemEnity();
							bean1.id = list3.get(i2).getCityId();
							bean1.name = list3.get(i2).getCityName();
							cityArearList.add(bean1);
						}
					}
					break;
				}
			}
			showCity();
		}
	}
    //城市数据过滤
    private void getCityIdByName2(){
		if(!(WuerbaApplication.getInstance().getList1().size()!=0)){
			new UpdateDataUtil(mActivity, listener2).loadAreaData();
		}else {
			ArrayList<CityEntity> list1 = WuerbaApplication.getInstance()
					.getList1();
			ArrayList<CityEntity> list2 = WuerbaApplication.getInstance()
					.getList2();
			ArrayList<CityEntity> list3 = WuerbaApplication.getInstance()
					.getList3();
			for (int i = 0; i < list1.size(); i++) {
				if (!("0500".equals(cityIdNew)) && !("0100".equals(cityIdNew)) && !("0200".equals(cityIdNew))&& !("0600".equals(cityIdNew))) {
					if (list1.get(i).getCityId().equals(cityIdNew)) {
						for (int j = 0; j < list2.size(); j++) {
							if (list2.get(j).getSupId().equals(cityIdNew)) {
								TagItemEnity bean = new TagItemEnity();
								bean.id = list2.get(j).getCityId();
								bean.name = list2.get(j).getCityName();
								new_cityArearList.add(bean);
							}

						}
						break;
					}
				} else {
					String id = cityIdNew.substring(0, 3) + "1";

					TagItemEnity bean = new TagItemEnity();
					bean.id = cityIdNew;
					bean.name = "所有区";
					new_cityArearList.add(bean);
					for (int k = 0; k < list3.size(); k++) {
						if (list3.get(k).getSupId().equals(id)) {
							TagItemEnity bean1 = new TagItemEnity();
							bean1.id = list3.get(k).getCityId();
							bean1.name = list3.get(k).getCityName();
							new_cityArearList.add(bean1);
						}
					}
					break;
				}
			}

			for (int m = 0; m < list2.size(); m++) {
				if (list2.get(m).getCityId().equals(cityIdNew)) {
					TagItemEnity bean = new TagItemEnity();
					bean.id = cityIdNew;
					bean.name = "所有区";
					for (int n = 0; n < list3.size(); n++) {
						if (list3.get(n).getSupId().equals(cityIdNew)) {
							TagItemEnity bean1 = new TagItemEnity();
							bean1.id = list3.get(n).getCityId();
							bean1.name = list3.get(n).getCityName();
							new_cityArearList.add(bean1);
						}
					}
					if (new_cityArearList.size() == 0) {
						for (int n = 0; n < list2.size(); n++) {
							if (list2.get(m).getSupId().equals(list2.get(n).getSupId())) {
								TagItemEnity bean1 = new TagItemEnity();
								bean1.id = list2.get(n).getCityId();
								bean1.name = list2.get(n).getCityName();
								new_cityArearList.add(bean1);
							}
						}
					} else {
						new_cityArearList.add(0, bean);
					}
					break;
				}
			}
			for (int i1 = 0; i1 < list3.size(); i1++) {
				if (list3.get(i1).getCityId().equals(cityIdNew)) {
					TagItemEnity bean = new TagItemEnity();
					bean.id = list3.get(i1).getSupId();
					bean.name = "所有区";
					new_cityArearList.add(0, bean);
					for (int i2 = 0; i2 < list3.size(); i2++) {
						if (list3.get(i1).getSupId().equals(list3.get(i2).getSupId())) {
							TagItemEnity bean1 = new TagItemEnity();
							bean1.id = list3.get(i2).getCityId();
							bean1.name = list3.get(i2).getCityName();
							new_cityArearList.add(bean1);
						}
					}
					break;
				}
			}
			showCity();
		}
    }
    /**
     * 获取兼职职位类别
     */
    private void getPartJobCatey(){
    	HashMap<String, String> map=new HashMap<> ();
    	// Requests the job category tree with sortType "2". The reply must carry code 0 and a data
    	// array.
    	map.put("sortType", "2");
    	HttpNet.doHttpRequestWithType(HttpNet.POST, "http://jobs.example/dic/getDicJobSortNewListByCustomII.do", map,  new BaseCallBack() {

			@Override
			public void success(Object t) {
				if(GsonUtils.getJsonForInt(t.toString(), "code")==0){
                    List<PartJobCateEntity> list = GsonUtils.stringToList(GsonUtils.getJsonForString(t.toString(), "data"), PartJobCateEntity.class);
					if (list != null && list.size() > 0) {
						// Only the first element of data is used. Its superList becomes the
						// top-level categories, and each of those holds its own superList of
						// subcategories, which initW shows.
						List<PartJobCateEntity> superList = list.get(0).getSuperList();
						// addAll appends to partCateList. Because layout_part only fetches while
						// the list is empty, the categories are loaded once and reused afterwards.
						partCateList.addAll(superList);
						showPartPost();
					}
                }
			}

			@Override
			public void failed(Object t) {
			}
		});
    }
    
    private void showSelect() {
    	// Each open builds a new popup with the current type and clickListener, and seeds it with
    	// that tab's sex and settle values.
    	popUtil = new PopupWindowUtil(R.layout.layout_pop_select, getActivity(), type, clickListener);
		if(type==0){
			popUtil.showSelectPop(reqSex, settleStyle, 0);
		}else{
			popUtil.showSelectPop(reqSexNew, settleStyleNew, 0);
		}
		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(topView, R.id.ll_select);
		
	}
    
	/**
	 * Opens the area popup for the current tab. Tapping an area only records and highlights it.
	 * Save applies it, reset reverts the city, and the change link opens PickCityActivity.
	 */
	private void showCity() {
		popUtil = new PopupWindowUtil(getActivity(), R.layout.layout_choose_city);
		city_wel = (GridView) popUtil.getView().findViewById(R.id.city_wel);
		if(type==0){
			tagAdapter = new TagSelectAdapter(cityArearList, mActivity);
			city_wel.setAdapter(tagAdapter);
		}else{
			tagAdapter = new TagSelectAdapter(new_cityArearList, mActivity);
			city_wel.setAdapter(tagAdapter);
		}

		// A tap updates cityId or cityIdNew right away. Save only decides whether to relabel and
		// reload.
		city_wel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(type==0){
				city_tag=position;
				cityName = cityArearList.get(position).name;
				cityId = cityArearList.get(position).id;
				// Leaves exactly one tag at 1, the tapped one, which TagSelectAdapter uses for its
				// highlight.
				for (int i = 0; i < cityArearList.size(); i++) {
					if (position == i) {
						cityArearList.get(i).tag = 1;
					} else {
						cityArearList.get(i).tag = 0;
					}
				}
				tagAdapter.notifyDataSetChanged();
				}else{
				city_tag_new=position;
				cityIdNew= new_cityArearList.get(position).id;
				cityNameNew = new_cityArearList.get(position).name;
				for (int i = 0; i < new_cityArearList.size(); i++) {
					if (position == i) {
						new_cityArearList.get(i).tag = 1;
					} else {
						new_cityArearList.get(i).tag = 0;
					}
				}
				tagAdapter.notifyDataSetChanged();
			}
			}
		});
		TextView reset = (TextView) popUtil.getView().findViewById(R.id.tv_reseting);
		TextView save = (TextView) popUtil.getView().findViewById(R.id.tv_sure);
		View tvChoose= popUtil.getView().findViewById(R.id.tv_change);
		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(topView, R.id.ll_city);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Reset sends the recommended tab back to the configured part-time city, or to the
                // application city when none is configured. It sends the newest tab back to the
                // application city. Clearing the area list forces a rebuild on the next open. For
                // type 2 nothing is changed, but the list still reloads.
                if(type==0){
                	if(userConfig.cityIdPt.equals("")){
                		cityId=WuerbaApplication.getInstance().getCityId();
						cityName=WuerbaApplication.getInstance().getCityName();
					}else{
						cityId=userConfig.cityIdPt;
						cityName = userConfig.cityPt;
					}
					city_tag=-1;
					cityArearList.clear();
					tvCity.setText(cityName);
                }else if(type==1){
					cityIdNew=WuerbaApplication.getInstance().getCityId();
					city_tag_new=-1;
					new_cityArearList.clear();
					cityNameNew=WuerbaApplication.getInstance().getCityName();
					tvCity.setText(cityNameNew);
				}
				dismiss();
				loadData(2);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==0){
					// Closes without reloading when no area was picked in this popup.
					if (city_tag==-1) {
						dismiss();
						return;
					}
					tvCity.setText(cityName);
					dismiss();
					loadData(2);
				}else{
					if (city_tag_new==-1) {
						dismiss();
						return;
					}
					tvCity.setText(cityNameNew);
					dismiss();
					loadData(2);
				}

			}
		});
		tvChoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(getActivity(), PickCityActivity.class);
				// Request code 101 is the one onActivityResult handles. The picked city arrives as
				// the "id" and "name" extras.
				startActivityForResult(intent, 101);
            }
        });
        

    }
    /**
     * Builds the category popup and marks the current tab's selected category. Save applies the
     * choice. Reset returns the recommended tab to the configured category and the newest tab to
     * none.
     */
    private void showPartPost() {
    	popUtil = new PopupWindowUtil(getActivity(), R.layout.layout_choose_part_cate);
		partPostWel = (LinearLayout)popUtil.getView().findViewById(R.id.lin_wel);
    	if(type==0){
			initW(jobsortId);
		}else{
			initW(jobsortIdNew);
		}

		
		
		popUtil.setAnimation(R.style.popupAnimation);
		popUtil.showAsDropDown(topView, R.id.ll_part);
        View save = popUtil.getView().findViewById(R.id.tv_sure);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
				if(type==0){
					   // With no category name chosen, the popup just closes without relabeling or
					   // reloading.
					   if (TextUtils.isEmpty(postName)) return;
					   tvPost.setText(postName);
						loadData(2);
				}else{
					   if (TextUtils.isEmpty(postNameNew)) return;
					   tvPost.setText(postNameNew);
						loadData(2);
				}
            }
        });

        View tvReset = popUtil.getView().findViewById(R.id.tv_reseting);
        tvReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==0){
					jobsortId = userConfig.jobsortId;
					postName="";
				}else{
					jobsortIdNew="";
					postNameNew="";
				}

				dismiss();
				tvPost.setText("职位");
				loadData(2);
			}
		});
    	
    	
	}
	/**
	 * 职位类型标签
	 */
	private void initW(String id) {
		partPostWel.removeAllViews();
		for (int i = 0; i < partCateList.size(); i++) {
			// 每个类目标签
			View v = View.inflate(getActivity(), R.layout.item_select_part_cate, null);
			final PartJobCateEntity partJobCateEntity = partCateList.get(i);
			TextView mTextView = (TextView) v.findViewById(R.id.tv);
			GridView mGridView = (GridView) v.findViewById(R.id.wel);
			mTextView.setText(partJobCateEntity.getSortName());
			final List<PartJobCateEntity> list = partJobCateEntity.getSuperList();
			for (PartJobCateEntity job:list){
				if(job.getSortId().equals(id)){
					job.setTag(1);
				}else {
					job.setTag(0);
				}
			}
			GridAdapter adapter = new GridAdapter(list);
			mGridView.setAdapter(adapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(type==0){
			        	jobsortId=list.get(position).getSortId();
						postName=list.get(position).getSortName();
						initW(jobsortId);
					}else{
						jobsortIdNew=list.get(position).getSortId();
						postNameNew=list.get(position).getSortName();
						initW(jobsortIdNew);
					}


		        }
		    });
			partPostWel.addView(v);
		}
	}
	 /**
	  * Nulls popUtil after closing, so repeated calls, including the one in onDestroy, do nothing.
	  */
	 private void dismiss() {
	        if (popUtil != null) {
	            popUtil.dismiss();
	            popUtil = null;
	        }
	    }
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {
		loadData(2);
		// Ends the refresh animation after a fixed 1000 ms, whether or not the reply has arrived.
		refreshlayout.finishRefresh(1000);
	}

	@Override
	public void onLoadMore(RefreshLayout refreshlayout) {
        // Incremented before the request, so loadData sends the next page number.
        pageIndex++;
        loadData(5);
		refreshlayout.finishLoadMore(1000);
	}


	@Override
	public void onItemClick(RecyclerView parent, View view, int position) {
		// Guards against a tap on an empty list before reading the item.
		if(adapter.getData().size()==0) return;
		PartEntity item = adapter.getItem(position);
		int userId = item.getUserId();
		int posId = item.getPosId();
        Intent intent = new Intent(mActivity, PartPostdetailActivity.class);
        // The ids go to the detail screen as strings, together with an int type of 1.
        intent.putExtra("userId", userId+"");
        intent.putExtra("posId",  posId+"");
        intent.putExtra("type",  1);
        startActivity(intent);
	}

	@Override
	public void onChildClick(RecyclerView parent, View view, int position) {
		PartEntity partEntity = listPart.get(position);
		// The position is used as an index into listPart.
		new UpdateViewUtil(mActivity,adapter).attentionPart(listPart, position);
	}

	@Override
	public void onClick(View v) {
		// A tab header acts only when it is not already the current tab. It restyles the three
		// headers, shows the filter row for tabs 0 and 1 and hides it for tab 2, restores that
		// tab's city label and reloads page 1.
		switch (v.getId()) {
			case R.id.rl_tui://推荐
					if(type!=0){
						viewSaixuan.setVisibility(View.VISIBLE);
						type=0;
						tvTui.setTextSize(18);
						tvNew.setTextSize(16);
						tvNear.setTextSize(16);
						vTui.setVisibility(View.VISIBLE);
						vNew.setVisibility(View.INVISIBLE);
						vNear.setVisibility(View.INVISIBLE);
						tvTui.getPaint().setFakeBoldText(true);
						tvNew.getPaint().setFakeBoldText(false);
						tvNear.getPaint().setFakeBoldText(false);
						tvCity.setText(cityName);
						loadData(2);
					}
				break;
			case R.id.rl_new://最新
				if(type!=1){
					viewSaixuan.setVisibility(View.VISIBLE);
					type=1;
					tvTui.setTextSize(16);
					tvNear.setTextSize(16);
					tvNew.setTextSize(18);
					vTui.setVisibility(View.INVISIBLE);
					vNew.setVisibility(View.VISIBLE);
					vNear.setVisibility(View.INVISIBLE);
					tvTui.getPaint().setFakeBoldText(false);
					tvNew.getPaint().setFakeBoldText(true);
					tvNear.getPaint().setFakeBoldText(false);
					tvCity.setText(cityNameNew);
					loadData(2);

				}
				break;
			case R.id.rl_near://附近
					if(type!=2){
						viewSaixuan.setVisibility(View.GONE);
						type=2;
						tvTui.setTextSize(16);
						tvNew.setTextSize(16);
						tvNear.setTextSize(18);
						vTui.setVisibility(View.INVISIBLE);
						vNew.setVisibility(View.INVISIBLE);
						vNear.setVisibility(View.VISIBLE);
						tvTui.getPaint().setFakeBoldText(false);
						tvNew.getPaint().setFakeBoldText(false);
						tvNear.getPaint().setFakeBoldText(true);
						loadData(2);
					}
				break;
			case R.id.layout_city:
				if(type==0){
					// The area list is built lazily: on first open, and again after reset or a
					// city pick has cleared it.
					if (cityArearList.size() == 0) {
						getCityIdByName();
					} else {
						showCity();
					}
				}else{
					if (new_cityArearList.size() == 0) {
						getCityIdByName2();
					} else {
						showCity();
					}
				}

				break;
			case R.id.layout_part:
				if (partCateList.size() == 0) {
					getPartJobCatey();
				} else {
					showPartPost();
				}
				break;
			case R.id.layout_select:
				showSelect();
				break;
			case R.id.search_txt:
				startActivity(new Intent(mActivity, SearchPartActivity.class));
				break;
		}
	}
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Only result code 256 is processed. Any other result leaves the filters unchanged.
	        if (resultCode != 256) {
	            return;
	        }
	        String cityNm;
	        if (requestCode == 101) {
				cityNm = data.getStringExtra("name");
				// A city picked from the full list replaces the current tab's city. It also clears
				// that tab's area tags so they are rebuilt for the new city.
				if(type==0){
					cityId = data.getStringExtra("id");
					cityName = cityNm;
					tvCity.setText(cityName);
					cityArearList.clear();
					city_tag=-1;
				}else{
					cityIdNew = data.getStringExtra("id");
					cityNameNew = cityNm;
					tvCity.setText(cityNameNew);
					new_cityArearList.clear();
					city_tag_new=-1;
				}

				loadData(2);
	        }
	        
	    }
	/**
	 * Each time the fragment becomes visible, it reloads the recommended tab's category and city
	 * from userConfig. This overwrites any earlier popup choice for that tab. If no category is
	 * configured, it switches to the newest tab. It uses the views set up in initView, then
	 * reloads page 1.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			jobsortId=userConfig.jobsortId;
			// type is not set back to 0 when a category exists, so the fragment stays on whichever
			// tab was current.
			if(TextUtils.isEmpty(jobsortId)){
				viewSaixuan.setVisibility(View.VISIBLE);
				type=1;
				tvTui.setTextSize(16);
				tvNew.setTextSize(18);
				tvNear.setTextSize(16);
				vTui.setVisibility(View.INVISIBLE);
				vNew.setVisibility(View.VISIBLE);
				vNear.setVisibility(View.INVISIBLE);
				tvTui.getPaint().setFakeBoldText(false);
				tvNew.getPaint().setFakeBoldText(true);
				tvNear.getPaint().setFakeBoldText(false);
			}
			if(userConfig.cityIdPt.equals("")){
				cityId=WuerbaApplication.getInstance().getCityId();
				cityName=WuerbaApplication.getInstance().getCityName();
			}else{
				cityId=userConfig.cityIdPt;
				cityName = userConfig.cityPt;
			}

			if(type==0){
				tvCity.setText(cityName);
			}else{
				tvCity.setText(cityNameNew);
			}
			loadData(2);
		}
	}
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
			// Closes any popup that is still open when the fragment is destroyed.
			dismiss();
	    }
	 /**
	  * Grid adapter for the subcategories of one category row. A tag of 0 draws the normal style
	  * and any other tag draws the selected style.
	  */
	 class GridAdapter extends BaseAdapter {
			private List<PartJobCateEntity> list;

			public GridAdapter(List<PartJobCateEntity> list) {
				this.list = list;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				View view = null;
				// Inflates a cell and stores its ViewHolder only when no recycled view is given. A
				// recycled view reuses the holder from its tag.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					view = LayoutInflater.from(mActivity).inflate(R.layout.tag_item_ui, null);
					viewHolder.mTv = (TextView) view.findViewById(R.id.text_left_title);
					view.setTag(viewHolder);
				} else {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag();
				}
				PartJobCateEntity partJobCateEntity = this.list.get(position);
				viewHolder.mTv.setText(partJobCateEntity.getSortName());
				if (partJobCateEntity.getTag() == 0) {
					viewHolder.mTv.setTextColor(mActivity.getResources().getColor(R.color.text_gray_new));
					viewHolder.mTv.setBackgroundResource(R.drawable.part_shape_normal);
				} else {
					viewHolder.mTv.setTextColor(mActivity.getResources().getColor(R.color.top_bg));
					viewHolder.mTv.setBackgroundResource(R.drawable.part_shape_select);
				}
				
				return view;
			}

			class ViewHolder {
				private TextView mTv;
			}

		}
}
