/*
 * Lists the user's stored company addresses page by page from a POST endpoint and opens
 * CompanyAddressEditActivity to add or edit one. onResume and pull-to-refresh reset page_index to
 * 1 and call loadData, which replaces the rows, while load-more increments the page and appends.
 * The list field holds the rows, and item and child click positions index into it. When started
 * with the "from" extra set to 1, tapping an item sends it both to the company-profile update and
 * to the default-address request. On a success code the shared CompanyConfig is updated and the
 * screen closes.
 */
package changsha.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.company.adapter.CompanyAddressAdapter;
import changsha.com.cn.company.entity.AddressEntity;
import changsha.com.cn.user.entity.CompanyConfig;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class CompanyAddressActivity extends BaseActivity implements View.OnClickListener, OnRefreshLoadMoreListener {

    private TextView com_name, tv_count;
    private SmartRefreshLayout refresh_layout;
    private RecyclerView recycleview;

    /**
     * Built in initUI with the from value, so onCreate must read the extra before initUI runs.
     */
    private CompanyAddressAdapter adapter;
    private CompanyConfig config;
    /**
     * Sent as pageNo; 1 means the rows are rebuilt from scratch, and higher values append to them.
     */
    private int page_index = 1;
    /**
     * Rows gathered across pages; click positions index into it, so it must stay in step with what
     * the adapter shows.
     */
    private List<AddressEntity> list = new ArrayList<>();
    private int from = 0;// 1：点击条目设为公司地址

    private void initUI() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        com_name = (TextView) findViewById(R.id.com_name);
        com_name.setText(config.getCom_simple_name());
        tv_count = (TextView) findViewById(R.id.tv_count);
        refresh_layout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recycleview = (RecyclerView) findViewById(R.id.recycleview);

        adapter = new CompanyAddressAdapter(this, from);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Outside picking mode item taps do nothing; editing goes through the child edit
                // icon instead.
                if (from == 1) {
                    // 更新公司地址并设为默认地址
                    AddressEntity it = list.get(position);
                    // Both requests start at once and run independently; only the company update's
                    // success closes the screen.
                    saveCompanyData(it);
                    saveData(it);
                }
            }
        });
        adapter.setOnChildClickListener(R.id.iv_edit, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                // Type 1 opens the editor in edit mode, with the tapped AddressEntity passed as a
                // Serializable extra.
                Intent it = new Intent(mBaseContext, CompanyAddressEditActivity.class);
                it.putExtra("type", 1);
                it.putExtra("entity", list.get(position));
                startActivity(it);
            }
        });
        recycleview.setAdapter(adapter);

        refresh_layout.setOnRefreshLoadMoreListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    // 获取地址列表
    private void loadData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        // With pageSize fixed at 10, pageNo 3 asks for the third block of ten rows, i.e. rows 21
        // to 30.
        param.put("pageNo", page_index + "");
        param.put("pageSize", "10");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/bossAddressStorageList/list", param, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // Here code is read as an int; a non-zero code shows the empty state.
                    if (jsonObject.getInt("code") == 0) {
                        // The figure comes from the response's count field rather than from
                        // list.size(), so it is the server's total, not the number loaded so far.
                        tv_count.setText("全部地址(" + jsonObject.getString("count") + ")");
                        List<AddressEntity> entityList = JsonUitl.stringToList(jsonObject.getString("data"), AddressEntity.class);
                        // Clearing only on page 1 makes refresh and onResume replace the rows,
                        // while later pages append to them.
                        if (page_index == 1) {
                            list.clear();
                            adapter.clearData();
                        }
                        // A null result from stringToList adds nothing, so rows from earlier pages
                        // stay in place.
                        if (entityList != null) {
                            list.addAll(entityList);
                        }
                        adapter.setData(list);
                        // The empty state is chosen from the whole gathered list, not from this
                        // page alone.
                        if (list.size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                    } else {
                        showEmpty();
                    }
                } catch (Exception e) {
                    // A missing field or a malformed body also falls back to the empty state.
                    e.printStackTrace();
                    showEmpty();
                }
            }

            @Override
            public void failed(Object error) {
                showEmpty();
            }
        });
    }

    /**
     * 保存公司地址
     */
    private void saveCompanyData(final AddressEntity entity) {
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        param.put("companyAddress", entity.getCompanyAddress());
        param.put("cityId", entity.getCityId());
        param.put("cityName", entity.getCityName());

        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/company/updateMyCompany.do", param, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                String json = obj.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    // Here code is compared as a string; the three setters copy the new address,
                    // city name and city id into the CompanyConfig instance.
                    if (object.getString("code").equals("0")) {
                        config.setCom_address(entity.getCompanyAddress());
                        config.setCom_area(entity.getCityName());
                        config.setCom_area_id(entity.getCityId());
                        showToastMsg("修改成功");
                        // Closing here ends the picking flow, whether or not the saveData request
                        // has answered yet.
                        finish();
                    } else {
                        showToastMsg(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A parse error only logs; the progress dialog is already hidden, so the
                    // screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object error) {
                hideProgressDialog();
                ToastDialog.showToast(mBaseContext, "当前网络繁忙，请稍后再试");
            }
        });
    }

    /**
     * 设置地址为默认地址
     */
    private void saveData(AddressEntity entity) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        param.put("id", entity.getId());
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/bossAddressStorageList/upDefaultAddress", param, new BaseCallBack() {

            // Both callbacks are empty, so the outcome of marking the default address is not shown
            // to the user.
            @Override
            public void success(Object obj) {
            }

            @Override
            public void failed(Object error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // Opens the editor without a type extra, which it reads as 0, add mode.
                startActivity(new Intent(mBaseContext, CompanyAddressEditActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setStatus();
        config = CompanyConfig.getInstance();
        // Must be read before initUI, which passes it to the adapter and uses it in the item-click
        // check.
        from = getIntent().getIntExtra("from", 0);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 on every resume reloads the rows after returning from the editor, so
        // adds, edits and deletes appear.
        page_index = 1;
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The index advances even if the next page comes back empty, so a later pull asks for the
        // page after it.
        page_index++;
        loadData();
        // The loading indicator stops after a fixed 1000 ms, independent of when the request
        // completes.
        refreshLayout.finishLoadMore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page_index = 1;
        loadData();
        refreshLayout.finishRefresh(1000);
    }
}
