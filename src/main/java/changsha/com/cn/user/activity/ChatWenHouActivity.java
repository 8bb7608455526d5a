/*
 * Lets the user turn the automatic greeting on or off and pick one greeting from a list fetched
 * from the server. Every change is saved to the server, and the saved state is mirrored in
 * SettingsStore. onCreate draws the toggle from stored key 37, then initData fetches the list,
 * whose URL depends on key 5. The toggle and row taps both build a parameter map and go through
 * saveGreet, and only a response with code 0 copies greetValue, isOpen and greetId into keys 39,
 * 37 and 38. WenHouAdapter reads key 38 each time it draws a row, so the stored id, not a tap
 * alone, decides which row shows the check mark.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.dao.GetDicGreetDao;
import changsha.com.cn.user.entity.GreetEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.commonListView;

/**
 * 打招呼语设置
 */

public class ChatWenHouActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener {

    private WenHouAdapter adapter;
    private ToggleButton tb;
    private Context context;
    private View llWenhou;
    /**
     * Starts empty, so the adapter reports zero rows until the fetch succeeds; a successful fetch
     * replaces the whole list instead of adding to it.
     */
    private List<GreetEntity> greetEntities = new ArrayList<GreetEntity>();
    private String greettype,value,greetid;
    private TextView tvTiShi;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_wenhou);
        context = this;
        // initView must run first because it creates adapter, which the fetch callback calls
        // notifyDataSetChanged on.
        initView();
        initData();
    }
    private void initData() {
        HashMap<String,String> map = new HashMap<String, String>();
        // Key 5 picks the list: "1" selects getDicGreetList, and any other value, including a
        // missing setting, selects getBossDicGreetList. The same key is later sent as greetType.
        String greetListUrl = "1".equals(SettingsStore.getSetting(context,5))?"http://server.example/dic/getDicGreetList.do":"http://server.example/dic/getBossDicGreetList.do";
        GetDicGreetDao.getDicGreet(HttpNet.POST, greetListUrl, map, new BaseCallBack() {
            @Override
            public void success(Object o) {
                // A timeout arrives through success as a message string, so it is filtered out
                // before the cast to a list; failed leaves the list as it was.
                if (!o.toString().equals("网络请求超时")) {
                    greetEntities = (List<GreetEntity>) o;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }
    private void initView() {
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        RelativeLayout rl_wenhouyu = (RelativeLayout) findViewById(R.id.rl_wenhouyu);
        rl_wenhouyu.setFocusable(true);
        rl_wenhouyu.setFocusableInTouchMode(true);
        rl_wenhouyu.requestFocus();
        commonListView listView = (commonListView) findViewById(R.id.listview);
        tb = (ToggleButton) findViewById(R.id.tb_toggle);

        llWenhou = findViewById(R.id.ll_wenhou);
        tvTiShi = (TextView) findViewById(R.id.text_tishi);
        // Key 37 holds "2" for on and "1" for off; any other value is treated as off, which hides
        // the greeting list and shows the hint text.
        if ("2".equals(SettingsStore.getSetting(context,37))) {
            tb.setChecked(true);
            llWenhou.setVisibility(View.VISIBLE);
            tvTiShi.setVisibility(View.GONE);

        }else {
            tb.setChecked(false);
            llWenhou.setVisibility(View.GONE);
            tvTiShi.setVisibility(View.VISIBLE);
        }
        TextView headTitle = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        headTitle.setText("打招呼语");
        tb.setOnClickListener(this);
        listView.setAdapter(adapter = new WenHouAdapter());
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the back button and the toggle are registered with this listener, so every other
        // click is the toggle, whose checked state has already flipped when this runs.
        if (v.getId() == R.id.comm_top_bar_left_btn) {
            finish();
        } else {
            showProgressDialog(context, "");
            String isOpen;
            // The views follow the new state at once; if the request fails, saveGreet's failed
            // path restores them from key 37.
            if (tb.isChecked()) {
                llWenhou.setVisibility(View.VISIBLE);
                tvTiShi.setVisibility(View.GONE);
               isOpen = "2";

            } else {
                llWenhou.setVisibility(View.GONE);
                tvTiShi.setVisibility(View.VISIBLE);
              isOpen = "1";
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("isOpen",isOpen);
            params.put("userId", SettingsStore.getSetting(context, 2));
            params.put("greetType",SettingsStore.getSetting(context,5));
            // The toggle changes only isOpen, so the greeting already stored in keys 38 and 39 is
            // sent again to keep the current selection.
            params.put("greetId",SettingsStore.getSetting(context,38));
            params.put("greetValue",SettingsStore.getSetting(context,39));
            saveGreet("http://server.example/greet/saveOrUpdateUserGreet.do",params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against taps before the list has loaded; position indexes greetEntities directly
        // because the adapter's rows map one to one onto it.
        if(greetEntities.size()!=0) {
            GreetEntity greetEntity = greetEntities.get(position);
            for (GreetEntity en : greetEntities) {
                en.setIsCheck(false);
            }
            showProgressDialog(context, "");
            // Choosing a greeting always sends isOpen "2", so a successful save also writes "2" to
            // key 37. getView recomputes isCheck from key 38, so the mark set here holds only once
            // the save succeeds and rewrites that key.
            greetEntity.setIsCheck(true);
            value = greetEntity.getGreetValue();
            greettype = "" + greetEntity.getGreetType();
            greetid = "" + greetEntity.getId();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", SettingsStore.getSetting(context, 2));
            params.put("greetType", SettingsStore.getSetting(context, 5));
            params.put("greetId", "" + greetEntity.getId());
            params.put("greetValue", greetEntity.getGreetValue());
            params.put("isOpen", "2");
            saveGreet("http://server.example/greet/saveOrUpdateUserGreet.do", params);
        }
    }

    /**
     * Shared by the toggle and the row taps. On code 0 the three sent values are written to keys
     * 39, 37 and 38, then the list is redrawn so getView picks up the new greetId. Any other code
     * changes nothing, and a body that is not JSON is only logged.
     */
    private void saveGreet(String url, final HashMap<String, String> parmas) {
        CommonGetDataDao.saveDataInfo(HttpNet.POST,url, parmas, new BaseCallBack() {
            @Override
            public void success(Object o) {
                hideProgressDialog();
                try {
                    JSONObject object = new JSONObject(o.toString());
                    if(object.getInt("code")==0){
                        SettingsStore.putSetting(context,39, parmas.get("greetValue"));
                        SettingsStore.putSetting(context,37, parmas.get("isOpen"));
                        SettingsStore.putSetting(context,38,parmas.get("greetId"));
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object o) {
                hideProgressDialog();
                // Resets the toggle and both views from key 37, which undoes the change onClick
                // made before the request.
                boolean open = "2".equals(SettingsStore.getSetting(context,37));
                tb.setChecked(open);
                llWenhou.setVisibility(open ? View.VISIBLE : View.GONE);
                tvTiShi.setVisibility(open ? View.GONE : View.VISIBLE);
            }
        });
    }

    private class WenHouAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return greetEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return greetEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler holder;
            GreetEntity greetEntity = greetEntities.get(position);
            // Reuses a recycled row and its holder when one is given; otherwise it inflates
            // item_greeet and caches the two child views in the row's tag.
            if (convertView == null ){
                holder = new ViewHodler();
                convertView = View.inflate(context, R.layout.item_greeet, null);
                holder.itemTv = (TextView)convertView.findViewById(R.id.item_tv);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }else{
                holder = (ViewHodler)convertView.getTag();
            }
            holder.itemTv.setText(greetEntity.getGreetValue());
            // Compares the row's id as text with key 38, so id 7 matches a stored "7". This
            // overrides any isCheck set elsewhere, so only rows whose id equals the stored one get
            // the focused icon.
            if(String.valueOf(greetEntity.getId()).equals(SettingsStore.getSetting(context, 38))){
                greetEntity.setIsCheck(true);
                value = greetEntity.getGreetValue();
                greetid = ""+greetEntity.getId();
                greettype = ""+greetEntity.getGreetType();
            }else{
                greetEntity.setIsCheck(false);
            }
            if (greetEntity.isCheck()){
                holder.image.setImageResource(R.mipmap.greet_focused);
            }else{
                holder.image.setImageResource(R.mipmap.greet_unfocused);
            }
            return convertView;
        }
    }
    /**
     * Holds a row's two child views, so recycled rows skip findViewById.
     */
    class ViewHodler{
        private TextView itemTv;
        private ImageView image;
    }
}
