/*
 * Shows one tab of a paged interview list for the status passed to newInstance, loading ten
 * entries per page from one of two endpoints chosen by setting 5. The pull-to-refresh layout
 * drives paging: onRefresh resets pageIndex to 1 and onLoadMore increments it, and both call
 * loadResumeData when setting 5 is "2" or loadPosData otherwise. Each loader captures the page it
 * asked for and maps the JSON rows into InterViewEnity objects. It then replaces the shared list
 * on page 1 or appends to it for later pages, and pushes the list to the adapter. Failures go
 * through pageFailed, which rolls pageIndex back and decides whether the empty state shows.
 */
package changsha.com.cn.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.user.activity.InterViewActivity;
import changsha.com.cn.user.activity.InterviewListActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.InterviewAdapter;
import changsha.com.cn.user.entity.InterViewEnity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import welvivo.com.cn.view.HintLayout;

public class InterviewFragment extends BaseFragment implements OnRefreshLoadMoreListener{
    private SmartRefreshLayout refresh_layout;
    /**
     * Cast in onAttach, so attaching this fragment to any other activity throws
     * ClassCastException; setUI is called on it after each parsed reply.
     */
    private InterviewListActivity activity;
    private HintLayout hint;
    private RecyclerView recycleview;
    private InterviewAdapter adapter;
    /**
     * Sent as interViewStatus; read from the arguments in onCreateView, defaulting to "0".
     */
    private String status = "0";
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    /**
     * 1-based page counter shared by both loaders; incremented before a load-more request and
     * stepped back by pageFailed.
     */
    private int pageIndex = 1;
    /**
     * Backing list for item clicks and the adapter; created once in the constructor and cleared
     * only when a page-1 request succeeds.
     */
    private List<InterViewEnity> list;
    /**
     * Alternative empty view used only on the status "2" tab, where the hint layout is hidden
     * while it shows.
     */
    private View lay_no_data;
    private TextView iv_hint_text;
    private TextView btn_go;
    private View view;

    public InterviewFragment() {
        list= new ArrayList<InterViewEnity>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=(InterviewListActivity) activity;
    }

    /**
     * Puts status in the fragment arguments so onCreateView can read it, also when the system
     * recreates the fragment.
     */
    public static InterviewFragment newInstance(String status) {
        InterviewFragment interviewFragment = new InterviewFragment();
        Bundle args = new Bundle();
        args.putString(TABLAYOUT_FRAGMENT, status);
        interviewFragment.setArguments(args);
        return interviewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_interview, container,false);
        // Needs arguments set through newInstance, because getArguments() returns null for a
        // fragment built without them.
        status = getArguments().getString(TABLAYOUT_FRAGMENT,"0");
        initView(view);
        // Starts the first load through onRefresh, which relies on the listener that initView
        // sets.
        refresh_layout.autoRefresh();
        return view;
    }

    private void initView(View view){
        refresh_layout=(SmartRefreshLayout)view.findViewById(R.id.refresh_layout);
        hint=(HintLayout)view.findViewById(R.id.hint);
        recycleview=(RecyclerView)view.findViewById(R.id.recycleview);
        lay_no_data=view.findViewById(R.id.lay_no_data);
        adapter=new InterviewAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Ignores positions the list does not hold, such as a tap arriving while the list
                // is empty or shorter than the adapter.
                if(list.size()==0 ||position>=list.size() ){
                    return ;
                }
                Intent intent=new Intent(activity,InterViewActivity.class);
                intent.putExtra("interview_id",list.get(position).getInterview_id());
                startActivity(intent);
            }
        });
        recycleview.setAdapter(adapter);
        refresh_layout.setOnRefreshLoadMoreListener(this);
        iv_hint_text=(TextView)view.findViewById(R.id.iv_hint_text);
        btn_go=(TextView)view.findViewById(R.id.btn_go);
        // When setting 5 is "2", the no-data button and hint text get the other wording; the click
        // handler below reads the setting again at tap time.
        if(SettingsStore.getSetting(activity,5).equals("2")){
            btn_go.setText("寻找牛人");
            iv_hint_text.setText(getString(R.string.no_interview));
        }
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SettingsStore.getSetting(activity,5).equals("2")){
                    Intent intent=new Intent(activity, CompanyMainActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(activity, NewUserMainAcivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh restarts from page 1, but the loader clears the list only after page 1 succeeds,
        // so old rows stay visible until then.
        pageIndex=1;
        if(SettingsStore.getSetting(activity,5).equals("2")){
            loadResumeData();
        }else{
            loadPosData();
        }
        // Ends the refresh animation after 1000 ms, whether or not the response has arrived.
        refreshlayout.finishRefresh(1000);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Advances before the request, so a failed load must undo it, which pageFailed does.
        pageIndex++;
        // The load-more spinner is closed at once, before the request is even sent.
        refreshlayout.finishLoadMore();
        if(SettingsStore.getSetting(activity,5).equals("2")){
            loadResumeData();
        }else{
            loadPosData();
        }
    }

    /**
     * Steps pageIndex back when the failed page is the last one asked for, and tells whether the
     * empty state should be shown.
     */
    private boolean pageFailed(int page){
        // Example: with pages 1 to 3 loaded, a load-more for page 4 fails, so pageIndex drops from
        // 4 to 3 and the next load-more asks for 4 again. If a refresh had reset pageIndex to 1 in
        // the meantime, 4 no longer equals pageIndex and nothing changes. Page 1 is never stepped
        // back.
        if(page>1 && pageIndex==page){
            pageIndex--;
        }
        // True for a failed first page or when nothing is loaded yet; a failed later page leaves
        // the rows already shown in place.
        return page==1 || list.size()==0;
    }

    /**
     * The page is taken from pageIndex when the request is sent.
     */
    private void loadResumeData(){
        // Captured so the callbacks act on the page this request asked for, even if pageIndex
        // changes before the reply.
        final int page=pageIndex;
        final HashMap<String,String>map=new HashMap<String,String>();
        map.put("pageNo",pageIndex+"");
        map.put("pageSize","10");
        map.put("interViewStatus",status);
        // Setting 2 is sent as bossId here and as personId in loadPosData.
        map.put("bossId",SettingsStore.getSetting(activity,2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.jobs.example/interview/getBossInterviewListByBossIdAndInterViewStatus", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    JSONObject object=new JSONObject(obj.toString());
                    List<InterViewEnity> listMe=new ArrayList<InterViewEnity>();
                    // count is read and passed to the host before code is checked; if the key is
                    // missing, getInt throws and the catch path runs.
                    int count= object.getInt("count");
                    activity.setUI(count);
                    if(object.getInt("code")==0){
                        JSONArray array=object.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject interviewJson=array.getJSONObject(i);
                            InterViewEnity enity=new InterViewEnity();
                            // An optional field is skipped when it reads as the text "null",
                            // leaving the entity field unset.
                            if(!interviewJson.getString("userName").equals("null")){
                                enity.setUser_name(interviewJson.getString("userName"));

                            }
                            if(!interviewJson.getString("myResume").equals("null")){
                                JSONObject resumeJson=interviewJson.getJSONObject("myResume");
                                // For the salary label, "-1" appends ·面议, "0" adds nothing, and
                                // any other value v appends ·vK; e.g. expectSalary "8" with type
                                // name Java gives Java·8K.
                                if(resumeJson.getString("expectSalary").equals("-1")){
                                    enity.setPos_name(resumeJson.getString("jobIntentionTypeName")+"·面议");
                                }else if("0".equals(resumeJson.getString("expectSalary"))){
                                    enity.setPos_name(resumeJson.getString("jobIntentionTypeName"));
                                }else{
                                    enity.setPos_name(resumeJson.getString("jobIntentionTypeName")+"·"+resumeJson.getString("expectSalary")+"K");
                                }
                            }
                            enity.setPersonId(interviewJson.getInt("personId"));
                            enity.setBossId(interviewJson.getInt("posId"));
                            enity.setInterViewAddress(interviewJson.getString("interViewAddress"));
                            enity.setUser_photo("https://img.jobs.example/"+interviewJson.getString("userPhoto"));
                            enity.setInterViewStatus(interviewJson.getInt("interViewStatus"));
                            enity.setInterview_id(interviewJson.getString("id"));
                            enity.setInterViewDay(interviewJson.getString("interViewDay"));
                            enity.setInterViewHour(interviewJson.getString("interViewHour"));
                            enity.setInterViewYear(interviewJson.getString("interViewYear"));
                            enity.setInterViewMonth(interviewJson.getString("interViewMonth"));
                            listMe.add(enity);
                        }
                        // Only a successful page 1 replaces the list; later pages append, keeping
                        // rows from earlier pages.
                        if(page==1){
                            list.clear();
                            adapter.clearData();
                        }

                        if(listMe.size()>0){
                            list.addAll(listMe);
                        }
                        // The adapter receives the whole accumulated list each time, not just the
                        // new page.
                        adapter.setData(list);
                        // The status "2" tab uses lay_no_data for its empty state; other tabs keep
                        // the hint visible and use showEmpty with an image and text.
                        if(status.equals("2")){
                            if(list.size()==0){
                                hint.setVisibility(View.GONE);
                                lay_no_data.setVisibility(View.VISIBLE);
                            }else{
                                hint.setVisibility(View.VISIBLE);
                                lay_no_data.setVisibility(View.GONE);
                                showComplete();
                            }
                        }else{
                            hint.setVisibility(View.VISIBLE);
                            lay_no_data.setVisibility(View.GONE);
                            if(list.size()==0){
                                showEmpty(view,R.mipmap.empty_pos_list,R.string.no_interview_resume);

                            }else{
                                showComplete();
                            }

                        }
                    }else{
                        // 返回失败
                        if(pageFailed(page)){ showEmpty(view,R.mipmap.empty_pos_list,R.string.no_interview_resume); }
                    }
                } catch (JSONException e) {
                    // A parse error, including a missing key in any single row, discards the whole
                    // page and goes through the same rollback as a non-zero code.
                    e.printStackTrace();
                    if(pageFailed(page)){ showEmpty(view,R.mipmap.empty_pos_list,R.string.no_interview_resume); }
                }
            }

            @Override
            public void failed(Object obj) {
                // Network failure takes the same rollback, and the empty state shows only for page
                // 1 or an empty list.
                if(pageFailed(page)){ showEmpty(view,R.mipmap.empty_pos_list, R.string.no_interview_resume); }
            }
        });
    }

    private void loadPosData(){
        // Uses the same paging, page capture and rollback as loadResumeData; only the endpoint,
        // the id key and the row mapping differ.
        final int page=pageIndex;
        final HashMap<String,String>map=new HashMap<String,String>();
        map.put("pageNo",pageIndex+"");
        map.put("pageSize","10");
        map.put("interViewStatus",status);
        map.put("personId",SettingsStore.getSetting(activity,2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.jobs.example/interview/getBossInterviewListByUserIdAndInterViewStatus", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    JSONObject object=new JSONObject(obj.toString());
                    List<InterViewEnity> listMe=new ArrayList<InterViewEnity>();
                    int count= object.getInt("count");
                    activity.setUI(count);
                    if(object.getInt("code")==0){
                        JSONArray array=object.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject interviewJson=array.getJSONObject(i);
                            InterViewEnity enity=new InterViewEnity();
                            // Position and company are nested objects that may read as "null";
                            // when positionDTO does, the row gets no title, name or photo.
                            if(!interviewJson.getString("positionDTO").equals("null")){
                                JSONObject positionJson=interviewJson.getJSONObject("positionDTO");
                                String  latestSalary=positionJson.getString("latestSalary");
                                String  highestSalary=positionJson.getString("highestSalary");
                                StringBuilder sb=new StringBuilder();
                                sb.append(positionJson.getString("postName"));
                                // Either bound "0" gives postName · 面议; otherwise, e.g.,
                                // latestSalary "6" and highestSalary "10" give postName · 6k-10k.
                                if(latestSalary.equals("0") || highestSalary.equals("0")){
                                    sb.append(" · ");
                                    sb.append("面议");
                                }else{
                                    sb.append(" · ");
                                    sb.append(latestSalary+"k"+"-"+highestSalary+"k");
                                }
                                enity.setPos_name(sb.toString());
                                // The company name and logo fill the same user name and photo
                                // fields that the boss-side loader fills with the candidate's.
                                if(!positionJson.getString("myCompanyDTO").equals("null")){
                                    JSONObject companyJson=positionJson.getJSONObject("myCompanyDTO");
                                    enity.setUser_name(companyJson.getString("companyShortName"));
                                    enity.setUser_photo("https://img.jobs.example/"+companyJson.getString("comLogo"));
                                }
                            }
                            enity.setPersonId(interviewJson.getInt("personId"));
                            enity.setBossId(interviewJson.getInt("posId"));
                            enity.setInterViewAddress(interviewJson.getString("interViewAddress"));
                            enity.setInterViewStatus(interviewJson.getInt("interViewStatus"));
                            enity.setInterview_id(interviewJson.getString("id"));
                            enity.setInterViewDay(interviewJson.getString("interViewDay"));
                            enity.setInterViewHour(interviewJson.getString("interViewHour"));
                            enity.setInterViewYear(interviewJson.getString("interViewYear"));
                            enity.setInterViewMonth(interviewJson.getString("interViewMonth"));
                            listMe.add(enity);
                        }
                        if(page==1){
                            list.clear();
                            adapter.clearData();
                        }
                        if(listMe.size()>0){
                            list.addAll(listMe);
                        }
                        adapter.setData(list);
                        if(status.equals("2")){
                            if(list.size()==0){
                                hint.setVisibility(View.GONE);
                                lay_no_data.setVisibility(View.VISIBLE);
                            }else{
                                hint.setVisibility(View.VISIBLE);
                                lay_no_data.setVisibility(View.GONE);
                                showComplete();
                            }
                        }else{
                            hint.setVisibility(View.VISIBLE);
                            lay_no_data.setVisibility(View.GONE);
                            if(list.size()==0){
                                // Uses the default empty state, unlike loadResumeData, which
                                // passes its own image and text.
                                showEmpty(view);
                            }else{
                                showComplete();
                            }
                        }
                    }else{
                        // 返回失败
                        if(pageFailed(page)){ showEmpty(view); }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(pageFailed(page)){ showEmpty(view); }
                }
            }

            @Override
            public void failed(Object obj) {
                if(pageFailed(page)){ showEmpty(view); }
            }
        });
    }
}
