/*
 * Adds a stored address, or edits or deletes an existing one, depending on the "type" extra (0
 * add, 1 edit) read in initData. The city is chosen through PickCityUtil from area lists cached on
 * WuerbaApplication, which are loaded first through UpdateDataUtil when the first list is empty.
 * tv_city shows the chosen name as its text and holds the city id as its tag. onClick validates
 * both fields, then saveCompanyData posts to the save or update endpoint; delete posts the entity
 * id after a confirm dialog. On a success code each request closes the screen, and the list screen
 * reloads in its onResume.
 */
package changsha.com.cn.company;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.entity.AddressEntity;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.entity.CityEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑公司地址
 */
public class CompanyAddressEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_city, tv_tit, tv_delete;
    private EditText et_desc;

    private int type = 0; // 0：添加 1：编辑
    private ResumeToastDialog dialog;

    private PickCityUtil util;
    /**
     * Only set in edit mode; update and delete read its id, and tv_delete is made visible only in
     * that mode.
     */
    private AddressEntity entity;
    private List<CityEntity> oneCity, twoCity, threeCity;

    private void initUI() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_tit = (TextView) findViewById(R.id.tv_tit);
        et_desc = (EditText) findViewById(R.id.et_desc);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        findViewById(R.id.lay_city).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    private void initData() {
        // A missing extra defaults to 0, which is how the list screen's add button opens this
        // screen.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            tv_tit.setText("添加地址");
        } else {
            tv_tit.setText("编辑地址");
            tv_delete.setVisibility(View.VISIBLE);
            entity = (AddressEntity) getIntent().getSerializableExtra("entity");
            tv_city.setText(entity.getCityName());
            // The tag carries the city id that saveCompanyData sends as cityId, while the text
            // carries the name sent as cityName.
            tv_city.setTag(entity.getCityId());
            et_desc.setText(entity.getCompanyAddress());
        }
    }

    private void getCity() {
        // An empty first-level list means the area data is not loaded yet; the listener calls
        // getCity again after loading, which then takes the else branch once the lists are filled.
        if (WuerbaApplication.getInstance().getList1().size() == 0) {
            new UpdateDataUtil(mBaseContext, listener).loadAreaData();
        } else {
            oneCity = WuerbaApplication.getInstance().getList1();
            twoCity = WuerbaApplication.getInstance().getList2();
            threeCity = WuerbaApplication.getInstance().getList3();
            // The third-level list is cast to ArrayList because that is the type this constructor
            // takes.
            util = new PickCityUtil(mBaseContext, tv_city, 2, oneCity, twoCity, (ArrayList<CityEntity>) threeCity,
                    "cityId", "cityName");
            util.show();
        }
    }

    // 地区数据加载完成后选择城市
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {
        @Override
        public void success() {
            getCity();
        }
    };

    /**
     * 保存公司地址
     */
    private void saveCompanyData() {
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        param.put("companyAddress", et_desc.getText().toString().trim());
        // The tag must be non-null here; initData sets it in edit mode, and onClick checks only
        // the city text before calling this method.
        param.put("cityId", tv_city.getTag().toString());
        param.put("cityName", tv_city.getText().toString());
        String url = "";
        // Edit mode adds the record id and targets update; add mode posts the same fields without
        // an id to save.
        if (type == 1) {
            param.put("id", entity.getId());
            url = "http://api.service.example/bossAddressStorageList/update";
        } else {
            url = "http://api.service.example/bossAddressStorageList/save";
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, param, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                String json = obj.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    // On success the server's msg is shown and the screen closes; otherwise the
                    // msg is shown and the form stays open for correction.
                    if (object.getString("code").equals("0")) {
                        showToastMsg(object.getString("msg"));
                        finish();
                    } else {
                        showToastMsg(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body only logs, leaving the screen open with the progress dialog
                    // already hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object error) {
                hideProgressDialog();
                showToastMsg("当前网络繁忙，请稍后再试");
            }
        });
    }

    // 删除确认对话框
    private void showDeleteDialog() {
        // Kept in a field so the button callbacks can dismiss this same dialog.
        dialog = new ResumeToastDialog(mBaseContext, "确定删除该地址", "删除后不能恢复，是否确认删除？", "确定", "取消");
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void doConfirm() {
                if (dialog != null) dialog.dismiss();
                // Deletion starts only from the confirm button; cancel just closes the dialog.
                delete();
            }
        });
        dialog.show();
    }

    /**
     * 删除地址
     */
    private void delete() {
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        // Relies on the entity set by initData, which exists only in edit mode.
        param.put("id", entity.getId());
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/bossAddressStorageList/delete", param, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                String json = obj.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("code").equals("0")) {
                        showToastMsg(object.getString("msg"));
                        finish();
                    } else {
                        showToastMsg(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object error) {
                hideProgressDialog();
                showToastMsg("当前网络繁忙，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_city:
                getCity();
                break;
            case R.id.tv_delete:
                showDeleteDialog();
                break;
            case R.id.tv_save:
                // City is checked before the detail text, so with both empty only the city message
                // appears.
                if ("".equals(tv_city.getText().toString().trim())) {
                    showToastMsg("公司地区不能为空");
                } else if ("".equals(et_desc.getText().toString().trim())) {
                    showToastMsg("详细地址不能为空");
                } else {
                    saveCompanyData();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // initUI must run first, because initData writes into the views it finds.
        initUI();
        initData();
    }
}
