/*
 * Home screen with a keyword box, a city picker, and login and registration shortcuts, all leading
 * to other activities. The chosen city lives on city_txt: the name is its text and the id is its
 * tag. initView seeds both from WuerbaApplication, and onActivityResult replaces them after
 * PickCityActivity returns. A search from the Send key or the button reads both into the
 * SearchTaoResumeListActivity intent. initView also starts a POST that fills cityList from the
 * city dictionary.
 */
package changsha.com.cn;

import android.content.Intent;
import android.os.Bundle;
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

public class NewHomeActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_search;
    private TextView search_btn;
    private TextView city_txt;
    String cityId = "";
    String name = "";

    private void initView() {

        edit_search = findViewById(R.id.edit_search);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME Send action whatever the event, or a hardware Enter only on
                // key-down, so the matching key-up does not start a second search. Every branch
                // returns false, leaving the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Intent intent = new Intent(NewHomeActivity.this, SearchTaoResumeListActivity.class);
                    intent.putExtra("keyword", edit_search.getText().toString());
                    // expectCityId comes from the tag, which initView or onActivityResult must
                    // have set.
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
        // Label text and tag come from the same application city, so the name and the id agree.
        city_txt.setText(WuerbaApplication.getApplication().getCityName());
        city_txt.setTag(WuerbaApplication.getApplication().getCityId());
        loadCityData();

    }

    /**
     * loadCityData only appends to this list.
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
                    // A missing or non-integer code throws into the catch and leaves cityList
                    // untouched; any code other than 0 skips parsing without error.
                    int code = jsonObject.getInt("code");
                    // code==0 表示返回数据成功
                    if (code == 0) {
                        //拿到data
                        JSONArray array = jsonObject.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            CityEntity city = new CityEntity();
                            // Each getString throws if its key is absent, abandoning the remaining
                            // items but keeping those already added. For example, a bad fourth
                            // item leaves three cities.
                            city.setCityId(object.getString("cityId"));
                            city.setCityName(object.getString("cityName"));
                            city.setSupId(object.getString("supId"));
                            // iGrade must be present; its value is not used
                            object.getInt("iGrade");
                            // Any entry whose cityId equals the string "3600" is left out of
                            // cityList.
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
                // On failure only the progress dialog is dismissed.
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // Only result code 0x00000100 for request 101 applies the pick; a cancelled picker
                // keeps the previous city.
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
                // Builds the same three extras as the editor listener, so both entry points send
                // identical searches.
                Intent searchIntent = new Intent(NewHomeActivity.this, SearchTaoResumeListActivity.class);
                searchIntent.putExtra("keyword", edit_search.getText().toString());
                searchIntent.putExtra("expectCityId", city_txt.getTag().toString());
                searchIntent.putExtra("city_name", city_txt.getText().toString());
                startActivity(searchIntent);

                break;
            case R.id.city_txt:
                // Request code 101 ties this launch to the case in onActivityResult.
                startActivityForResult(new Intent(NewHomeActivity.this, PickCityActivity.class), 101);
                break;
            case R.id.login_btn:
                startActivity(new Intent(NewHomeActivity.this, LoginActivity.class));
                break;
            case R.id.register_btn:
                startActivity(new Intent(NewHomeActivity.this, RegisterActivity.class));
                break;

        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the widgets by id.
        this.setContentView(R.layout.new_home_ui);
        initView();
    }


}
