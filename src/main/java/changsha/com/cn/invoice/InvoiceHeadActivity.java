/*
 * Pages through the user's saved invoice headers and works as a picker. Tapping a row returns that
 * InvoiceEntity under "entity" with RESULT_OK and closes the screen. The edit icon opens
 * AddInvoiceHeadActivity with from=1 and the row's entity, and tv_dd opens it with no extras. Both
 * use request code 100, and a RESULT_OK return reloads through autoRefresh and onRefresh. loadData
 * replaces the rows on page 1 and appends later pages, while handleLoadFailure rolls a failed page
 * back.
 */
package changsha.com.cn.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.entity.InvoiceEntity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class InvoiceHeadActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleview;
    private InvoiceHeadAdapter adapter;
    private int page_index = 1;
    /**
     * Shared with the adapter through setData; the row and icon listeners index into it by
     * position.
     */
    private List<InvoiceEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_head);
        initUI();
        // autoRefresh reaches onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }

    private void initUI() {
        initTop("我的发票抬头");
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recycleview = findViewById(R.id.recycleview);
        adapter = new InvoiceHeadAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("entity",list.get(position));
                // Hands the chosen header back to the caller and ends this screen.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        adapter.setOnChildClickListener(R.id.iv_edit, new BaseRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent(mBaseContext, AddInvoiceHeadActivity.class);
                // from=1 is sent together with the entity only on the edit path; the add path
                // sends neither.
                intent.putExtra("from",1);
                intent.putExtra("entity",list.get(position));
                startActivityForResult(intent,100);
            }
        });
        recycleview.setAdapter(adapter);
        findViewById(R.id.tv_dd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mBaseContext,AddInvoiceHeadActivity.class),100);
            }
        });
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("pageNo", "" + page_index);
        // Page captured at send time, so the callback compares against the page it asked for.
        final int requestPage = page_index;
        map.put("pageSize", "10");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/invoiceStorageList/list", map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject jsonObj = new JSONObject(data.toString());
                    if (jsonObj.getInt("code") == 0) {
                        List<InvoiceEntity> temp = JsonUitl.stringToList(jsonObj.getString("data"), InvoiceEntity.class);
                        // Page 1 replaces the rows, and later pages append.
                        if (requestPage == 1) {
                            list.clear();
                            adapter.clearData();
                        }
                        if (temp != null) {
                            list.addAll(temp);
                        }
                        adapter.setData(list);
                        if (list.size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                    } else {
                        handleLoadFailure(requestPage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleLoadFailure(requestPage);
                }
            }

            @Override
            public void failed(Object errorMsg) {
                handleLoadFailure(requestPage);
            }
        });
    }

    /**
     * Lowers page_index only when it still equals the failed page, so page 3 failing with
     * page_index 3 sets it back to 2. Unlike the order list, the empty state appears only when no
     * rows are loaded, so a failed refresh keeps the rows already shown.
     */
    private void handleLoadFailure(int requestPage) {
        if (requestPage > 1 && page_index == requestPage) {
            page_index--;
        }
        if (list.isEmpty()) {
            showEmpty();
        } else {
            showComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Any RESULT_OK, whether from adding or editing, reloads from page 1.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page_index = 1;
        // The spinner ends after 1000 ms, independent of the request.
        refreshLayout.finishRefresh(1000);
        loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is raised before the request and is rolled back if that page fails.
        page_index++;
        loadData();
        // Ends the load-more indicator after 1000 ms regardless of the response.
        refreshLayout.finishLoadMore(1000);
    }
}
