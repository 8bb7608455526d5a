/*
 * Home screen that lets a user type a keyword, pick a city and open a résumé search, or jump to
 * login and registration. The chosen city lives on city_txt: the display name is its text and the
 * city id is its tag. initView seeds both from WuerbaApplication, and onActivityResult overwrites
 * both after PickCityActivity returns. Every search path reads both back into the intent. A
 * background POST fills cityList from the city dictionary.
 */
package changsha.com.cn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.company.SearchTaoResumeListActivity;
import changsha.com.cn.user.activity.LoginActivity;
import changsha.com.cn.user.activity.PickCityActivity;
import changsha.com.cn.user.activity.RegisterActivity;
import changsha.com.cn.user.entity.CityEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewActivity extends BaseActivity implements View.OnClickListener {

    private static int CODE_FOR_WRITE_PERMISSION = 32;
    private EditText edit_search;
    private TextView search_btn;
    private TextView city_txt;
    String cityId = "";
    String name = "";
    /**
     * Refreshes the city label on the main thread. Message 0 shows this activity's name and cityId
     * fields, and message 1 restores the city held by WuerbaApplication.getInstance(). Any other
     * what value is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    city_txt.setText(name);
                    city_txt.setTag(cityId);
                    break;
                case 1:
                    city_txt.setText(WuerbaApplication.getInstance().getCityName());
                    city_txt.setTag(WuerbaApplication.getInstance().getCityId());
                    break;
                default:
                    break;

            }

        }

    };

    private void initView() {
        edit_search = findViewById(R.id.edit_search);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event, which an IME action usually sends, or a key-down passes the first
                // test; then either the Send action or an Enter key code is needed. A hardware
                // Enter sends down then up, and the up is rejected, so one press starts one
                // search. Returning false leaves the event unconsumed.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    Intent intent = new Intent(HomeNewActivity.this, SearchTaoResumeListActivity.class);
                    intent.putExtra("keyword", edit_search.getText().toString());
                    // The city id comes from the tag, not the displayed name, and is sent as
                    // expectCityId; the name travels separately as city_name.
                    intent.putExtra("expectCityId", city_txt.getTag().toString());
                    intent.putExtra("city_name", city_txt.getText().toString());
                    startActivity(intent);
                    return false;
                }
                return false;
            }
        });
        city_txt = (TextView)findViewById(R.id.city_txt);
        city_txt.setOnClickListener(this);
        // Text and tag are set together from the application's current city, so the label and the
        // id it stands for stay in step.
        city_txt.setText(WuerbaApplication.getApplication().getCityName());
        city_txt.setTag(WuerbaApplication.getApplication().getCityId());
        loadCityData();

    }

    /**
     * loadCityData only appends to this list, so each successful load adds to whatever is already
     * held.
     */
    private ArrayList<CityEntity> cityList = new ArrayList<CityEntity>();

    private void loadCityData() {
        HashMap<String,String> params = new HashMap<String,String>();
        HttpNet.doHttpRequestWithTagAndType(HttpNet.POST,"http://api.recruit.example/dic/getDicCityList.do",params,"cancel",new BaseCallBack() {
            @Override
            public void success(Object response) {
                hideProgressDialog();
                // 开始解析json
                try {
                    //创建json对象
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getInt throws JSONException if code is missing or not numeric; that lands in
                    // the catch and leaves cityList unchanged.
                    int code = jsonObject.getInt("code");
                    // code==0 表示返回数据成功
                    if (code == 0) {
                        //拿到data
                        JSONArray array = jsonObject.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            CityEntity city = new CityEntity();
                            // Each getString throws on a missing key, which ends the whole loop
                            // while keeping the entries already added. For example, if the third
                            // item lacks supId, only the first two cities remain.
                            city.setCityId(object.getString("cityId"));
                            city.setCityName(object.getString("cityName"));
                            city.setSupId(object.getString("supId"));
                            // iGrade must be present; its value is not used
                            object.getInt("iGrade");
                            // Skips any entry whose cityId is exactly the string "3600"; the
                            // comparison is on the string value.
                            if(!"3600".equals(object.getString("cityId"))){
                                cityList.add(city);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object response) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Only request 101 with result code 0x00000100 updates the label. Any other
                // result, including a cancelled pick, keeps the current city.
                if (resultCode == 0x00000100) {
                    city_txt.setText(data.getStringExtra("name"));
                    city_txt.setTag(data.getStringExtra("id"));
                }
                break;
            default:
                break;
        }

    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_btn:
                Intent searchIntent = new Intent(HomeNewActivity.this, SearchTaoResumeListActivity.class);
                searchIntent.putExtra("keyword", edit_search.getText().toString());
                searchIntent.putExtra("expectCityId", city_txt.getTag().toString());
                searchIntent.putExtra("city_name", city_txt.getText().toString());
                startActivity(searchIntent);

                break;
            case R.id.city_txt:
                // Request code 101 must match the case checked in onActivityResult.
                startActivityForResult(new Intent(HomeNewActivity.this, PickCityActivity.class), 101);
                break;
            case R.id.login_btn:
                startActivity(new Intent(HomeNewActivity.this, LoginActivity.class));
                break;
            case R.id.register_btn:
                startActivity(new Intent(HomeNewActivity.this, RegisterActivity.class));
                break;

        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_new_ui);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    @Override
    public void onStop() {
        super.onStop();
    }


}
