/*
 * Shows a paged, filterable list of tutors from a server, with four header tabs that open popups
 * for sort order, grade, subject and further filters. Choices are kept in fields as an id plus a
 * highlighted index per option group. Confirming or resetting a popup clears the gathered list,
 * returns to page 1 and calls loadTeacherList, which builds the request from whichever ids are
 * non-empty. Pull-to-refresh and load-more use the same method, and a generation counter drops
 * responses from a first-page request that has been superseded. Popup options come from a
 * dictionary request made on each view creation, and a notice dialog appears the first time the
 * fragment becomes visible.
 */
package changsha.com.cn.user.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.TutorPopupWindowUtil;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.user.activity.TutorDetailActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.TutorListAdapter;
import changsha.com.cn.user.entity.TearcherListEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * 家教列表页面
 */
public class TutorListFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Sent as pageNo. A value of 1 means a fresh list and starts a new generation; onLoadMore
     * increments it.
     */
    private int pageIndex = 1;// 页码
    /**
     * Incremented each time a page-1 request starts. Each response callback captures the value
     * current when it was sent and ignores its response once the value has moved on.
     */
    private int listGeneration = 0;// 列表请求批次
    /**
     * Set in onAttach and used as the context for the adapter, popups, inflation and the dialog.
     */
    private Activity activity;
    private SmartRefreshLayout srl_tutor;// 刷新控件
    private RecyclerView lv_tutor;// 列表
    private TutorListAdapter adapter;// 适配器
    private TextView sort_code;// 排序码
    private TextView teach_year;// 授课年级
    private TextView teach_code;// 授课科目
    private TextView select_sort;// 筛选
    private TutorPopupWindowUtil popupWindowUtil;// 筛选界面
    /**
     * The option lists are filled by loadData: sort, grade, subject and teaching age come from the
     * server, while school style and sex are fixed in code.
     */
    private List<Item> listSort = new ArrayList<>();// 排序分类集合
    private List<Item> listGrade = new ArrayList<>();// 年级分类集合
    private List<Item> listSubject = new ArrayList<>();// 科目集合
    private List<Item> listTearch = new ArrayList<>();// 授课年龄集合
    private List<Item> listSchoolStyle = new ArrayList<>();// 上门类型集合
    private List<Item> listSex = new ArrayList<>();// 性别集合
    /**
     * Holds every teacher loaded so far across pages and is handed whole to the adapter after each
     * page. It is cleared whenever pageIndex goes back to 1.
     */
    private List<TearcherListEntity> listTearcherList = new ArrayList<>();// 老师列表集合
    /**
     * The row of listSort that SortAdapter highlights. loadData also copies that row's id into
     * sortId once the dictionary arrives.
     */
    private int sortIndex = 0;// 排序选中位置
    /**
     * Sent as sortIndexDic when non-empty. The value "2" also adds the latitude and longitude.
     */
    private String sortId = "";// 排序选中id
    /**
     * These filter ids are omitted from the request while empty, so setting one back to "" removes
     * that filter.
     */
    private String tearchId = "";// 授课年龄
    private String schoolStyleId = "";// 上门类型
    private String sexId = "";// 性别
    private String gradeId = "";// 年级
    private String subjectId = "";// 科目
    private String gradeName = "";// 年级名称
    private String subjectName = "";// 科目名称
    private String address = "";// 我的地址
    /**
     * Anchor below which every popup drops down.
     */
    private LinearLayout topView;// 顶部筛选栏

    /**
     * Built on the first opening of the sort popup and reused afterwards. It keeps a reference to
     * the listSort object itself, so later refills of that list show up in it.
     */
    private SortAdapter sortAdapter;
    private ResumeToastDialog toastDialog;
    /**
     * Keeps showDialog to one call per fragment instance. Both onCreateView and setUserVisibleHint
     * check it, and whichever sees the fragment visible first shows the dialog.
     */
    private boolean isfirst = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutor_list_ui, null);
        initView(view);
        // The fields outlive the view, while loadData and the list callback only append. Clearing
        // here keeps a recreated view from showing duplicated options or teachers.
        listSort.clear();
        listGrade.clear();
        listSubject.clear();
        listTearch.clear();
        listSchoolStyle.clear();
        listSex.clear();
        listTearcherList.clear();
        // Resetting to 1 before loadTeacherList makes this request open a new generation.
        pageIndex = 1;
        loadData();
        loadTeacherList();
        initData();
        // The dialog is shown here only if the fragment is already visible. Otherwise
        // setUserVisibleHint shows it later.
        if (isfirst && getUserVisibleHint()) {
            isfirst = false;
            showDialog();
        }
        return view;
    }

    private void initData() {
    }

    /** 初始化控件 */
    private void initView(View view) {
        srl_tutor = view.findViewById(R.id.srl_tutor);
        lv_tutor = view.findViewById(R.id.list_view);
        // With auto load-more disabled, a new page is fetched only when the user pulls up, which
        // triggers onLoadMore.
        srl_tutor.setEnableAutoLoadMore(false);
        srl_tutor.setOnLoadMoreListener(this);
        srl_tutor.setOnRefreshListener(this);
        adapter = new TutorListAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The list is emptied before each reload, so a click arriving in that gap is
                // ignored.
                if (listTearcherList.size() == 0)
                    return;
                Intent intent = new Intent(activity, TutorDetailActivity.class);
                // The detail screen receives the teacher id under the key "userid".
                intent.putExtra("userid", listTearcherList.get(position).getId());
                startActivity(intent);
            }
        });
        lv_tutor.setAdapter(adapter);

        sort_code = view.findViewById(R.id.sort_code);
        sort_code.setOnClickListener(this);
        teach_year = view.findViewById(R.id.teach_year);
        teach_year.setOnClickListener(this);
        teach_code = view.findViewById(R.id.teach_code);
        teach_code.setOnClickListener(this);
        select_sort = view.findViewById(R.id.select_sort);
        select_sort.setOnClickListener(this);
        topView = view.findViewById(R.id.top_view);
        view.findViewById(R.id.comm_top_bar_left_btn).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.comm_top_bar_mid_text)).setText("家教");

    }

    /**
     * 获取服务端字典接口
     */
    private void loadData() {
        // Asynchronous POST with no parameters. On code 0 the callback fills the four server-side
        // option lists from "data"; any other code shows the server's msg as a toast.
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://service.example/dic/list/teaching", new HashMap<>(), new BaseCallBack() {

            @Override
            public void success(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if (jsonObject.getInt("code") == 0) {

                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // 课程排序 Id
                        JSONArray sortIds = dataObject.getJSONArray("sortDicList");
                        for (int i = 0; i < sortIds.length(); i++) {
                            JSONObject sortobj = sortIds.getJSONObject(i);
                            Item item = new Item();
                            item.itemName = sortobj.getString("displayName");
                            item.itemId = sortobj.getString("value");
                            listSort.add(item);
                        }
                        // sortIndex starts at 0, so after the first load sortId holds the first
                        // sort entry's value unless the user has already chosen another row.
                        sortId = listSort.get(sortIndex).itemId;
                        // 年级 Id
                        JSONArray gradeIds = dataObject.getJSONArray("gradeDicList");
                        for (int i = 0; i < gradeIds.length(); i++) {
                            JSONObject grade = gradeIds.getJSONObject(i);
                            Item item = new Item();
                            item.itemName = grade.getString("displayName");
                            item.itemId = grade.getString("value");
                            listGrade.add(item);
                        }
                        // 课程科目 Id
                        JSONArray courseIds = dataObject.getJSONArray("courseDicList");
                        for (int i = 0; i < courseIds.length(); i++) {
                            JSONObject course = courseIds.getJSONObject(i);
                            Item item = new Item();
                            item.itemName = course.getString("displayName");
                            item.itemId = course.getString("value");
                            listSubject.add(item);
                        }
                        // 授课年龄 Id
                        JSONArray teachIds = dataObject.getJSONArray("teachAageRangDicList");
                        for (int i = 0; i < teachIds.length(); i++) {
                            JSONObject teach = teachIds.getJSONObject(i);
                            Item item = new Item();
                            item.itemName = teach.getString("displayName");
                            item.itemId = teach.getString("value");
                            listTearch.add(item);
                        }
                    } else {
                        showToastMsg(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object e) {

            }
        });
        // These fixed options are appended right after the request is sent, without waiting for
        // its response. The 不限 entries carry a single-space id, which TextUtils.isEmpty counts as
        // non-empty, so picking one sends a space for that parameter instead of leaving it out.
        listSchoolStyle.add(new Item("1", "老师上门"));
        listSchoolStyle.add(new Item("2", "学生上门"));
        listSchoolStyle.add(new Item(" ", "不限"));
        listSex.add(new Item("1", "男"));
        listSex.add(new Item("2", "女"));
        listSex.add(new Item(" ", "不限"));
    }

    /** 获取老师列表 */
    private void loadTeacherList() {
        // Only page 1 opens a new generation, so load-more pages share the generation of their
        // first page and append. For example, if generation 3 is loading page 2 and the user
        // confirms a filter, the count becomes 4 and the late page-2 response is discarded.
        if (pageIndex == 1)
            listGeneration++;
        final int generation = listGeneration;
        HashMap map = new HashMap<>();
        // The page size is fixed at 10, and the page number is sent as a string.
        map.put("pageSize", "10");
        map.put("pageNo", pageIndex + "");
        if (!TextUtils.isEmpty(gradeId)) {
            map.put("gradeId", gradeId);
        }
        if (!TextUtils.isEmpty(subjectId)) {
            map.put("courseId", subjectId);
        }
        if (!TextUtils.isEmpty(schoolStyleId)) {
            map.put("teachType", schoolStyleId);
        }
        if (!TextUtils.isEmpty(sexId)) {
            map.put("userSexId", sexId);
        }
        if (!TextUtils.isEmpty(tearchId)) {
            map.put("teachAgeDic", tearchId);
        }

        if (!TextUtils.isEmpty(sortId)) {
            map.put("sortIndexDic", sortId);
        }
        // The sort value "2" is the one case that also sends the location, read from the
        // application singleton.
        if ("2".equals(sortId)) {
            map.put("lat", WuerbaApplication.getInstance().getLat());
            map.put("lon", WuerbaApplication.getInstance().getLon());
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://service.example/search/teacher/list", map, new BaseCallBack() {

            @Override
            public void success(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // The JSON is parsed before the generation check, and a stale response returns
                    // without touching the list or the adapter.
                    if (generation != listGeneration)
                        return;
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Every field is read with getString or getInt, which throw JSONException
                        // when a key is missing. That stops the rest of the page, but entities
                        // already added stay in the list.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            TearcherListEntity entity = new TearcherListEntity();
                            entity.setId(obj.getString("teacherId"));
                            entity.setUserName(obj.getString("teacherDispalyName"));
                            entity.setUserPhoto(obj.getString("userPhoto"));
                            entity.setTeachAge(obj.getString("teachAge"));
                            entity.setMinPrice(obj.getString("minPrice"));
                            entity.setMoney2(obj.getString("money2"));
                            entity.setTeachType1(obj.getString("teachType1"));
                            entity.setUserSexId(obj.getString("userSexId"));
                            entity.setTeachType2(obj.getString("teachType2"));
                            entity.setDistance(obj.getString("distance"));
                            entity.setTags(obj.getString("tags"));
                            entity.setLastLoginDateEN(obj.getString("lastLoginDateEN"));
                            entity.setCityName(obj.getString("cityIdsName"));
                            entity.setHighLightDes(obj.getString("highLightDes"));
                            entity.setAuthSatus(obj.getInt("authSatus"));
                            listTearcherList.add(entity);
                        }
                        // The whole accumulated list is passed each time, not just this page.
                        adapter.setData(listTearcherList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object e) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each tab first makes itself the active one (passed first to setTextColorAndDrowable),
        // then opens its popup. Flag 1 means grade and flag 2 means subject.
        switch (v.getId()) {
            case R.id.sort_code:// 排序
                setTextColorAndDrowable(sort_code, teach_year, teach_code, select_sort);
                showSortPop();
                break;
            case R.id.teach_year:// 授课年级
                setTextColorAndDrowable(teach_year, sort_code, teach_code, select_sort);
                showTearchYear(1);
                break;
            case R.id.teach_code:// 授课科目
                setTextColorAndDrowable(teach_code, sort_code, teach_year, select_sort);
                showTearchYear(2);
                break;
            case R.id.select_sort:// 筛选
                setTextColorAndDrowable(select_sort, sort_code, teach_year, teach_code);
                showSelect();
                break;

        }
    }

    /**
     * These chip containers belong to the popup built most recently. Chip click handlers rebuild
     * into these fields, so they always target the popup currently shown.
     */
    private AutomaticWrapLayout welSex, welSchoolStyle;
    private AutomaticWrapLayout welTearch;
    private AutomaticWrapLayout welGrade;
    /**
     * Highlighted index per chip group, where -1 means none. The values persist between openings,
     * so a reopened popup shows the earlier choice.
     */
    int grade_tag = -1;
    int subject_tag = -1;
    int tearch_tag = -1;
    int school_tag = -1;
    int sex_tag = -1;

    /**
     * 筛选
     */
    private void showSelect() {
        // A new popup and view are built on every opening, so the chips are always rebuilt from
        // the current lists and tags.
        popupWindowUtil = new TutorPopupWindowUtil(activity, R.layout.pop_sort_select);
        popupWindowUtil.setAnimation(R.style.popupAnimation);
        welTearch = popupWindowUtil.getView().findViewById(R.id.wel_tearch);
        TextView my_address = popupWindowUtil.getView().findViewById(R.id.my_address);
        my_address.setText("我的地址：" + address);
        welSchoolStyle = popupWindowUtil.getView().findViewById(R.id.wel_school_style);
        welSex = popupWindowUtil.getView().findViewById(R.id.wel_sex);
        // The type codes 3, 1 and 2 select the matching branch of the switch in initTearchList's
        // click handler.
        initTearchList(welTearch, listTearch, 3, tearch_tag);
        initTearchList(welSchoolStyle, listSchoolStyle, 1, school_tag);
        initTearchList(welSex, listSex, 2, sex_tag);

        popupWindowUtil.getView().findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chip clicks have already stored the ids, so confirming only reloads from page 1.
                popupWindowUtil.dismiss();
                listTearcherList.clear();
                pageIndex = 1;
                loadTeacherList();
            }
        });
        popupWindowUtil.getView().findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowUtil.dismiss();
                // Reset clears only teaching age, school style and sex. Grade, subject and sort
                // stay as they were.
                school_tag = sex_tag = tearch_tag = -1;
                schoolStyleId = sexId = tearchId = "";
                pageIndex = 1;
                listTearcherList.clear();
                loadTeacherList();
            }
        });
        popupWindowUtil.showAsDropDown(topView, R.id.view_select);
    }

    /**
     * 排序
     */
    private void showSortPop() {
        popupWindowUtil = new TutorPopupWindowUtil(activity, R.layout.pop_sort_layout);
        popupWindowUtil.setAnimation(R.style.popupAnimation);
        ListView listView = popupWindowUtil.getView().findViewById(R.id.list_view);
        // Created once and bound to listSort. onCreateView clears and refills that same list
        // object, so the adapter keeps seeing the current options.
        if (sortAdapter == null) {
            sortAdapter = new SortAdapter(listSort);
        }
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a row only records the choice and redraws the highlight. The request
                // waits for the confirm button.
                sortId = listSort.get(i).itemId;
                sortIndex = i;
                sortAdapter.notifyDataSetChanged();
            }
        });
        popupWindowUtil.getView().findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowUtil.dismiss();
                // The tab label is taken from sortIndex, which is the row picked last.
                sort_code.setText(listSort.get(sortIndex).itemName);
                listTearcherList.clear();
                pageIndex = 1;
                loadTeacherList();
            }
        });
        popupWindowUtil.getView().findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowUtil.dismiss();
                // Reset empties sortId so sortIndexDic is left out of the request. sortIndex, the
                // tab label and the highlighted row are left unchanged.
                sortId = "";
                listTearcherList.clear();
                pageIndex = 1;
                loadTeacherList();

            }
        });
        popupWindowUtil.showAsDropDown(topView, R.id.view_sort);
    }

    /**
     * Single-choice list for the sort popup. It highlights the row whose position equals the
     * fragment's sortIndex.
     */
    private class SortAdapter extends BaseAdapter {
        private List<Item> list;

        public SortAdapter(List<Item> list) {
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used.
            View view = View.inflate(activity, R.layout.item_tutorlist, null);
            TextView textView = view.findViewById(R.id.tv_item);
            textView.setText(list.get(position).itemName);
            if (sortIndex == position) {
                textView.setTextColor(getResources().getColor(R.color.top_bg));
                setDrowableRight(textView, R.mipmap.img_pay_selected);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray_new));
                setDrowableRight(textView, R.mipmap.img_pay_unselect);
            }
            return view;
        }
    }

    /**
     * 授课年级 科目
     * 
     * @param flag 1 年级 2 科目
     */
    private void showTearchYear(final int flag) {
        // Grade and subject share one popup layout. The flag chooses which list and which stored
        // highlight index fill welGrade.
        popupWindowUtil = new TutorPopupWindowUtil(activity, R.layout.pop_tearchyear);
        popupWindowUtil.setAnimation(R.style.popupAnimation);
        welGrade = popupWindowUtil.getView().findViewById(R.id.wel_grade);
        if (flag == 1) {
            initGrades(listGrade, flag, grade_tag);
        } else if (flag == 2) {
            initGrades(listSubject, flag, subject_tag);
        }
        popupWindowUtil.getView().findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowUtil.dismiss();
                // Both labels are updated whichever flag opened the popup, and only from non-empty
                // names, so confirming without a choice leaves a label as it was.
                if (!TextUtils.isEmpty(gradeName))
                    teach_year.setText(gradeName);
                if (!TextUtils.isEmpty(subjectName))
                    teach_code.setText(subjectName);
                listTearcherList.clear();
                pageIndex = 1;
                loadTeacherList();
            }
        });
        popupWindowUtil.getView().findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowUtil.dismiss();
                // Reset clears only the group that opened this popup and restores its default
                // label.
                if (flag == 1) {
                    grade_tag = -1;
                    gradeId = "";
                    gradeName = "";
                    teach_year.setText("年级");
                } else {
                    subject_tag = -1;
                    subjectId = "";
                    subjectName = "";
                    teach_code.setText("科目");
                }
                listTearcherList.clear();
                pageIndex = 1;
                loadTeacherList();

            }
        });
        popupWindowUtil.showAsDropDown(topView, R.id.view_grade);
    }

    /**
     * 授课年级 科目
     * 
     * @param list
     * @param flag 1 年级 2 科目
     */
    private void initGrades(final List<Item> list, final int flag, final int selectedIndex) {
        // Removes the old chips and adds one per item, highlighting the chip whose index equals
        // selectedIndex.
        welGrade.removeAllViews();
        for (int j = 0; j < list.size(); j++) {
            final int num = j;
            View view = LayoutInflater.from(activity).inflate(R.layout.course_manage_item, null);
            final TextView text_title = view.findViewById(R.id.text_title);
            text_title.setText(list.get(j).itemName);
            // The tag is set to false here.
            text_title.setTag(false);
            if (j == selectedIndex) {
                text_title.setBackgroundResource(R.drawable.tutor_item_tag_bg);
                text_title.setTextColor(getResources().getColor(R.color.text_new));
            } else {
                text_title.setBackgroundResource(R.drawable.tutor_item_tag);
                text_title.setTextColor(getResources().getColor(R.color.text_gray_new));
            }
            text_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (flag == 1) {
                        // The click reads from listGrade or listSubject according to flag, not
                        // from the list parameter. It stores the id and the shown name, rebuilds
                        // all chips with this index highlighted so the old highlight clears, and
                        // records the index. For example, clicking the third grade sets gradeId to
                        // listGrade.get(2).itemId and grade_tag to 2.
                        gradeId = listGrade.get(num).itemId;
                        gradeName = text_title.getText().toString();
                        initGrades(listGrade, 1, num);
                        grade_tag = num;
                    } else {
                        subjectId = listSubject.get(num).itemId;
                        subjectName = text_title.getText().toString();
                        initGrades(listSubject, 2, num);
                        subject_tag = num;
                    }
                }
            });
            // Chips are added in list order, so chip j matches list index j, and num maps a click
            // back to its item.
            welGrade.addView(view);
        }
    }

    /**
     * 筛选
     * 
     * @param layout
     * @param list
     * @param type
     */
    private void initTearchList(final AutomaticWrapLayout layout, final List<Item> list, final int type, final int selectedIndex) {
        // Same rebuild-on-click pattern as initGrades; selectedIndex is the index to highlight.
        layout.removeAllViews();
        for (int j = 0; j < list.size(); j++) {
            final int num = j;
            View view = View.inflate(activity, R.layout.item_wel_pop_select, null);
            final TextView textView = view.findViewById(R.id.tv_item_wel);
            textView.setText(list.get(j).itemName);
            // The item id is kept on the view and read back by the click handler.
            textView.setTag(list.get(j).itemId);
            if (j == selectedIndex) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_pop_select_selected);
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_gray_new));
                textView.setBackgroundResource(R.drawable.shape_pop_select);
            }
            layout.addView(view);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The type chooses which id field and which highlight index to set. The
                    // rebuild uses the fixed container field for that type rather than the layout
                    // parameter.
                    switch (type) {
                        case 1:// 上门类型
                            schoolStyleId = textView.getTag().toString();
                            initTearchList(welSchoolStyle, listSchoolStyle, 1, num);
                            school_tag = num;
                            break;
                        case 2:// 性别
                            sexId = textView.getTag().toString();
                            initTearchList(welSex, listSex, 2, num);
                            sex_tag = num;
                            break;
                        case 3:// 授课年龄
                            tearchId = textView.getTag().toString();
                            initTearchList(welTearch, listTearch, 3, num);
                            tearch_tag = num;
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Id and display-name pair behind every chip and sort row. loadData uses the no-arg
     * constructor and sets the fields directly.
     */
    class Item {
        public Item() {
        }

        public Item(String itemId, String itemName) {
            this.itemId = itemId;
            this.itemName = itemName;
        }

        String itemName;
        String itemId;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageIndex stays above 1, so the generation is unchanged and the results append.
        // finishLoadMore(1000) ends the indicator after one second, whether or not the response
        // has arrived.
        pageIndex++;
        srl_tutor.finishLoadMore(1000);
        loadTeacherList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets the page and clears the list, so the next request opens a new generation and
        // replaces the old results.
        pageIndex = 1;
        srl_tutor.finishRefresh(1000);
        listTearcherList.clear();
        loadTeacherList();
    }

    /**
     * The first argument is drawn as active, with the top_bg color and an up arrow. The other
     * three are drawn gray with down arrows.
     */
    private void setTextColorAndDrowable(TextView activeView, TextView textView1, TextView textView2, TextView textView3) {
        activeView.setTextColor(getResources().getColor(R.color.top_bg));
        textView1.setTextColor(getResources().getColor(R.color.text_gray_new));
        textView2.setTextColor(getResources().getColor(R.color.text_gray_new));
        textView3.setTextColor(getResources().getColor(R.color.text_gray_new));
        setDrowableRight(activeView, R.mipmap.tab_top_img_up);
        setDrowableRight(textView1, R.mipmap.tab_top_img_down);
        setDrowableRight(textView2, R.mipmap.tab_top_img_down);
        setDrowableRight(textView3, R.mipmap.tab_top_img_down);
    }

    private void setDrowableRight(TextView textView, int Drawid) {
        // setCompoundDrawables draws the drawable with the bounds it already has, so the bounds
        // are set to its minimum size first so that it is drawn at that size.
        Drawable drawable = getResources().getDrawable(Drawid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /** 显示家教模块独立运营提示 */
    private void showDialog() {
        // Both buttons only dismiss the dialog.
        toastDialog = new ResumeToastDialog(activity, "温馨提示", "尊敬的用户，因公司业务需要，家教模块已独立运营，现已上线“示例辅导”小程序，详情可进入小程序查看", //
                "进入小程序", "取消");
        toastDialog.show();
        toastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                if (toastDialog != null) {
                    toastDialog.dismiss();
                }
            }

            @Override
            public void doCancel() {
                if (toastDialog != null) {
                    toastDialog.dismiss();
                }
            }

        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity null check skips calls made before onAttach. In that case onCreateView
        // shows the dialog if the fragment is already visible.
        if (isVisibleToUser && activity != null) {
            if (isfirst) {
                isfirst = false;
                showDialog();
            }
        }
    }

}
