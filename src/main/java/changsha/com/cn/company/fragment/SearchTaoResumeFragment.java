/*
 * Shows a resume-search screen where the user picks a city, types a keyword, or taps a recent or
 * hot keyword, then opens SearchTaoResumeListActivity with the city id, city name and keyword as
 * extras. Recent keywords are stored as one comma-joined string in SharedKeeper slot 1. Each
 * search puts the new keyword at the front and drops its earlier copy, and onResume re-reads the
 * string to rebuild up to three chips. Hot keywords come from a POST request and are drawn by the
 * same chip builder, initWelData. The city TextView carries the chosen city id in its tag.
 */
package changsha.com.cn.company.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.company.SearchTaoResumeListActivity;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.entity.CityEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class SearchTaoResumeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Its tag holds the city id sent as expectCityId, and its text is sent as city_name. Both
     * start from the application's current city and are replaced when the city picker returns.
     */
    private TextView city_txt;//当前选择的城市
    private LayoutInflater mInflater;//渲染器
    private Activity activity;
    private EditText keyword_txt;
    /**
     * 最近搜索
     */
    private AutomaticWrapLayout last_view;
    /**
     * Cleared and refilled from the stored history string on every onResume before the chips are
     * redrawn.
     */
    private ArrayList<String> lastList = new ArrayList<String>();
    /**
     * 热门搜索
     */
    private AutomaticWrapLayout hot_list;
    private ItemAdapter hot_adapter;
    private ArrayList<Item> hotList = new ArrayList<Item>();
    private ArrayList<CityEntity> cityList = new ArrayList<CityEntity>();
    /**
     * Hot keyword strings that initWelData draws into hot_list; cleared and refilled on each
     * successful response.
     */
    private ArrayList<String> hots = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        activity = getActivity();
        View v = mInflater.inflate(R.layout.company_tab_tao_ui, null);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment comes back, so a keyword saved by gotoList or toList before
        // leaving shows up on return. Example: a stored "java,sales,driver,cook" splits into four
        // parts, and only java, sales and driver become chips.
        String historys= SharedKeeper.readInfomation(activity,1);
        lastList.clear();
        // Splitting an empty string on commas gives one empty element, so this check keeps a blank
        // chip from appearing when nothing is stored yet.
        if(!historys.equals("")) {//历史记录不为空的时候
            for (int i = 0; i < ((historys.split(",").length <= 3) ? historys.split(",").length : 3); i++) {//最多显示3个
                lastList.add(historys.split(",")[i]);
            }
        }

        initWelData(last_view, lastList);
    }


    private void initViews(View v) {
        city_txt =(TextView)v.findViewById(R.id.city_txt);
        city_txt.setOnClickListener(this);//跳转到选择城市的页面
        city_txt.setText(WuerbaApplication.getApplication().getCityName());
        city_txt.setTag(WuerbaApplication.getApplication().getCityId());
        v.findViewById(R.id.search_btn).setOnClickListener(this);//跳转到搜索结果页
        keyword_txt =(EditText)v.findViewById(R.id.keyword_txt);
        // Fires on the keyboard's send action or on a hardware Enter key-down; returning false
        // leaves the editor's default handling in place.
        keyword_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    gotoList();
                }
                return false;
            }
        });

        last_view = (AutomaticWrapLayout)v.findViewById(R.id.last_view);
        hot_list = (AutomaticWrapLayout)v.findViewById(R.id.hot_list);
        // The hot keyword request starts once per view creation, not on each resume.
        loadHotResume();//加载热门搜索
    }

    /**
     * 把关键字列表填充到布局中
     */
    private void initWelData(AutomaticWrapLayout last_view,  ArrayList<String> lastList) {
        // Clearing first makes repeated calls (each onResume, each hot response) replace the chips
        // instead of appending to them.
        last_view.removeAllViews();
        for (int i = 0; i < lastList.size(); i++) {
            View item_keyword = View.inflate(activity, R.layout.item_keyword, null);

            TextView tv = (TextView) item_keyword.findViewById(R.id.text_left_title);//点击之后跳转到搜索结果页

            // The index is captured for the listener; tapping a chip calls toList with that
            // keyword, which also moves it to the front of the stored history.
            final int position = i;

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toList(lastList.get(position));
                }
            });
            tv.setText(lastList.get(i));//设置内容
            last_view.addView(item_keyword);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from request 101 with result code 0x100 is applied; any other result
        // leaves the city unchanged.
        if (resultCode == 0x100&&requestCode==101) {//如果是101的请求码说明是选择城市之后返回来的
            city_txt.setText(data.getStringExtra("name"));//选择城市返回的时候
            city_txt.setTag(data.getStringExtra("id"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_txt:
                startActivityForResult(new Intent(activity, PickCityActivity.class), 101);//需要返回城市的请求
                break;
            case R.id.search_btn:
                gotoList();
                break;
        }
    }

    /**
     * Saves the trimmed keyword at the front of the history, then opens the list. Example: with
     * "a,b,c,d" stored and keyword "b", entries a, b and c are read, b is skipped, and "b,a,c" is
     * written. An empty keyword is not saved, but the list still opens.
     */
    private void gotoList(){
        String keyword=keyword_txt.getText().toString().trim();
        if(!keyword.equals("")){//如果不为空使用","拼接后再保存
            String res = SharedKeeper.readInfomation(activity,1);
            String[] savedKeywords=res.split(",");
            StringBuilder sb=new StringBuilder(keyword);
            // At most three older entries are carried over, so the stored string holds at most
            // four keywords after this call.
            int count=(savedKeywords.length <=3) ? savedKeywords.length : 3;
            for (int i = 0; i < count; i++) {
                if(!keyword.equals(savedKeywords[i])) {
                    sb.append(",").append(savedKeywords[i]);
                }
            }
            SharedKeeper.writeInfomation(activity,1,sb.toString());
        }
        Intent intent = new Intent(activity, SearchTaoResumeListActivity.class);
        // The tag is always set before this runs, by initViews or by onActivityResult.
        intent.putExtra("expectCityId", city_txt.getTag().toString());
        intent.putExtra("city_name",city_txt.getText().toString());
        intent.putExtra("keyword", keyword_txt.getText().toString());
        startActivity(intent);
    }

    private void loadHotResume() {//加载热门简历搜索
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("searchType", "1") ;
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://jobs.example/common/get/hot/keyword", params, new BaseCallBack() {

                    @Override
                    public void success(Object respones) {

                        try {
                            JSONObject obj = new JSONObject(respones.toString());
                            // Only code 0 counts as success. Any other code, a JSONException, or
                            // the empty failed callback leaves the previous hot chips on screen.
                            if (obj.getInt("code") == 0) {
                                JSONArray hotWords = obj.getJSONArray("data");
                                hotList.clear();
                                hots.clear();
                                for (int i = 0; i < hotWords.length(); i++) {
                                    Item item = new Item();
                                    item.name = hotWords.getString(i);
                                    hotList.add(item);
                                    hots.add(hotWords.getString(i));
                                }
                                initWelData(hot_list,hots);//最近搜索和热门搜索可以使用同一个布局文件
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object error) {
                    }

                });
    }


    /**
     * Holder-pattern adapter that shows each Item's name in an item_tao_search row; its count and
     * items come straight from the list it is given.
     */
    class ItemAdapter extends BaseAdapter {
        private ArrayList<Item> list;

        public ItemAdapter(ArrayList<Item> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_tao_search, null);
                vh.item = (TextView) convertView.findViewById(R.id.text_left_title);
                // Keeping the holder in the row's tag lets recycled rows skip findViewById.
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.item.setText(this.list.get(position).name);
            return convertView;
        }

    }




    /**
     * Works like gotoList but for a tapped chip: the keyword is saved as given, and up to five
     * older entries are kept. The stored string can therefore hold six keywords, while onResume
     * still shows only the first three.
     */
    private void toList(String keyword) {
        if(!keyword.equals("")){//如果不为空使用","拼接后再保存
            String res = SharedKeeper.readInfomation(activity,1);
            String[] savedKeywords=res.split(",");
            StringBuilder sb=new StringBuilder(keyword);
            int count=(savedKeywords.length <=5) ? savedKeywords.length : 5;
            for (int i = 0; i < count; i++) {
                if(!keyword.equals(savedKeywords[i])) {
                    sb.append(",").append(savedKeywords[i]);
                }
            }
            SharedKeeper.writeInfomation(activity,1,sb.toString());
        }
        Intent intent = new Intent(activity, SearchTaoResumeListActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("expectCityId", city_txt.getTag().toString());
        intent.putExtra("city_name",city_txt.getText().toString());

        startActivity(intent);
    }

    /**
     * Holds one hot keyword; loadHotResume sets only name.
     */
    class Item {
        public String id;
        public String name;
    }
}
