/*
 * Lists the orders that can still be invoiced, ten per page, for a chosen time range, and lets the
 * user pick some of them before going on to the invoice-writing screen. Pull-to-refresh resets to
 * page 1, clears the selection and calls loadData. Load-more raises page_index first, and
 * showLoadFailed rolls it back when that page fails. The item click listener and the select-all
 * button keep three things in step: the row flags in list, the entries in select_list and the
 * running total in price. The next button sends the joined ids, the joined names and that total. A
 * RESULT_OK return from any started screen reloads from page 1.
 */
package changsha.com.cn.invoice;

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
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.SettingsStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class InvoiceCenterActivity extends BaseActivity implements
        View.OnClickListener, OnRefreshLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleview;
    private InvoiceAdapter adapter;
    private TextView tv_date1;
    private TextView tv_date2;
    private TextView tv_select_all;
    private TextView tv_select_count;
    private TextView tv_price;
    private TextView tv_next;

    /**
     * 1-based page sent as pageNo; onRefresh resets it to 1, onLoadMore raises it, and
     * showLoadFailed lowers it again when that page fails.
     */
    private int page_index = 1;
    /**
     * Every row loaded so far, in page order; the same list object is handed to the adapter, and
     * click positions index into it.
     */
    private List<OrderEnitity> list = new ArrayList<>();
    /**
     * Holds the same objects as list, in the order they were picked; its size drives the count
     * label and must be non-zero before moving on.
     */
    private List<OrderEnitity> select_list = new ArrayList<>();//选中的
    private String queryDate = "LASTTHREEMONTHS";//查询时间范围 LASTTHREEMONTHS 近三个月查询 LASTSIXMONTHS 近六个月查询

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_center);
        initUI();
        // autoRefresh reaches onRefresh through the listener set in initUI, so the first page
        // loads without a separate call.
        refreshLayout.autoRefresh();
    }

    /**
     * Running sum of payAmount over the selected rows; each add or subtract goes through
     * BigDecimal, so 0.1 + 0.2 becomes 0.3 rather than 0.30000000000000004, and it returns to 0 on
     * refresh or when selection is cleared.
     */
    private double price = 0;

    /**
     * Binds the views, wires the clicks and the refresh listener, and styles the three-month tab
     * as active to match the default queryDate.
     */
    private void initUI() {
        initTop("发票中心");
        findViewById(R.id.tv_record).setOnClickListener(this);
        tv_date1 = findViewById(R.id.tv_date1);
        tv_date1.setOnClickListener(this);
        tv_date2 = findViewById(R.id.tv_date2);
        tv_date2.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recycleview = findViewById(R.id.recycleview);
        tv_select_all = findViewById(R.id.tv_select_all);
        tv_select_all.setOnClickListener(this);
        tv_select_count = findViewById(R.id.tv_select_count);
        tv_price = findViewById(R.id.tv_price);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        adapter = new InvoiceAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The flag is flipped first, so the test below sees the new state: false means the
                // row was just deselected and must leave select_list.
                list.get(position).setSelected(!list.get(position).isSelected());
                adapter.notifyDataSetChanged();
                if (!list.get(position).isSelected()) {
                    // Finds the deselected row in select_list by orderId so that entry's amount is
                    // subtracted and the entry removed.
                    int selectedIndex = 0;
                    for (int i = 0; i < select_list.size(); i++) {
                        if (select_list.get(i).getOrderId().equals(list.get(position).getOrderId())) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    //移除
                    price = BigDecimal.valueOf(price).subtract(BigDecimal.valueOf(Double.parseDouble(select_list.get(selectedIndex).getPayAmount()))).doubleValue();
                    select_list.remove(selectedIndex);
                } else {
                    // Adds the very object held in list, so its selected flag is shared by both
                    // lists.
                    select_list.add(list.get(position));
                    price = BigDecimal.valueOf(price).add(BigDecimal.valueOf(Double.parseDouble(list.get(position).getPayAmount()))).doubleValue();
                }
                // Count and total are redrawn after every tap.
                tv_select_count.setText(select_list.size() + "笔购买记录");
                tv_price.setText("￥" + price);
            }
        });
        recycleview.setAdapter(adapter);
        tv_date1.setTextColor(getResources().getColor(R.color.white));
        tv_date1.getPaint().setFakeBoldText(true);
        tv_date1.setBackgroundResource(R.drawable.sx_bg_selected);
    }


    private void loadData() {
        // Captures the page at send time, so the callback judges the response by the page it asked
        // for even if page_index has changed meanwhile.
        final int requestPage = page_index;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        map.put("pageNo", "" + page_index);
        map.put("pageSize", "10");
        map.put("queryDate", queryDate);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/orderList/getCanInvoiceOrder", map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject jsonObj = new JSONObject(data.toString());
                    // Code 0 is success; any other code, or a parse exception, goes to
                    // showLoadFailed.
                    if (jsonObj.getInt("code") == 0) {
                        List<OrderEnitity> temp = JsonUitl.stringToList(jsonObj.getString("data"), OrderEnitity.class);
                        // Page 1 replaces everything shown; later pages append to list.
                        if (requestPage == 1) {
                            list.clear();
                            adapter.clearData();
                        }
                        // A null page adds nothing and keeps the rows already loaded.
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
                        showLoadFailed(requestPage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadFailed(requestPage);
                }
            }

            @Override
            public void failed(Object errorMsg) {
                showLoadFailed(requestPage);
            }
        });
    }

    /**
     * Rolls the page back only when it is still the one that failed. For example, load-more raises
     * page_index from 2 to 3, page 3 fails, and page_index drops back to 2, so the next load-more
     * asks for 3 again. A refresh that has meanwhile reset it to 1 is left alone. A failed first
     * page always shows the empty state.
     */
    private void showLoadFailed(int requestPage) {
        if (requestPage > 1 && page_index == requestPage) {
            page_index--;
        }
        if (requestPage > 1 && list.size() > 0) {
            showComplete();
        } else {
            showEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_record:
                startActivity(new Intent(mBaseContext, InvoiceRecordActivity.class));
                break;
            case R.id.tv_date1:
                // Changing the range goes through autoRefresh, so paging and the selection are
                // reset along with the data.
                queryDate = "LASTTHREEMONTHS";
                refreshLayout.autoRefresh();
                tv_date1.setTextColor(getResources().getColor(R.color.white));
                tv_date1.getPaint().setFakeBoldText(true);
                tv_date1.setBackgroundResource(R.drawable.sx_bg_selected);

                tv_date2.setTextColor(getResources().getColor(R.color.color66));
                tv_date2.getPaint().setFakeBoldText(false);
                tv_date2.setBackgroundResource(R.drawable.item_pos_tag_bg);
                break;
            case R.id.tv_date2:
                tv_date2.setTextColor(getResources().getColor(R.color.white));
                tv_date2.getPaint().setFakeBoldText(true);
                tv_date2.setBackgroundResource(R.drawable.sx_bg_selected);
                tv_date1.setTextColor(getResources().getColor(R.color.color66));
                tv_date1.getPaint().setFakeBoldText(false);
                tv_date1.setBackgroundResource(R.drawable.item_pos_tag_bg);
                queryDate = "LASTSIXMONTHS";
                refreshLayout.autoRefresh();
                break;
            case R.id.tv_select_all:
                // Acts as a toggle: with nothing picked it selects every loaded row, otherwise it
                // clears all. For example, rows of 10.5 and 20 give a total of 30.5.
                if (select_list.size() == 0) {
                    //全选
                    tv_select_all.setSelected(true);
                    select_list.addAll(list);
                    for (OrderEnitity orderEnitity : list) {
                        orderEnitity.setSelected(true);
                        price = BigDecimal.valueOf(price).add(BigDecimal.valueOf(Double.parseDouble(orderEnitity.getPayAmount()))).doubleValue();
                    }
                    tv_price.setText("￥" + price);
                } else {
                    tv_select_all.setSelected(false);
                    select_list.clear();
                    for (OrderEnitity orderEnitity : list) {
                        orderEnitity.setSelected(false);
                    }
                    // Clearing sets the total straight to 0 instead of subtracting each amount.
                    price = 0;
                    tv_price.setText("￥" + price);
                }
                tv_select_count.setText(select_list.size() + "笔购买记录");
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_next:
                if (select_list.size() == 0) {
                    showToastMsg("请至少选择一项");
                    return;
                }
                //拼接选中订单的id和名称
                StringBuilder batchList = new StringBuilder();
                StringBuilder OrderName = new StringBuilder();
                for (OrderEnitity orderEnitity : select_list) {
                    batchList.append(",");
                    batchList.append(orderEnitity.getOrderId());
                    OrderName.append("+");
                    OrderName.append(orderEnitity.getOrderName());
                }
                intent = new Intent(mBaseContext, WriteInvoiceActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("orderArr", batchList.toString().substring(1));
                intent.putExtra("content", OrderName.toString().substring(1));
                // onActivityResult looks only at resultCode, not at this request code 100.
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful return reloads page 1, which also clears the selection.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page must be reset before loadData, which reads it when it builds the request.
        page_index = 1;
        // The spinner closes after 1000 ms whether or not the response has arrived.
        refreshLayout.finishRefresh(1000);
        loadData();

        tv_select_all.setSelected(false);
        select_list.clear();
        // The old rows are unflagged at once, without waiting for the reload, so no stale
        // selection stays visible.
        for (OrderEnitity orderEnitity : list) {
            orderEnitity.setSelected(false);
        }
        adapter.notifyDataSetChanged();
        price = 0;
        tv_price.setText("￥0");
        tv_select_count.setText("0笔购买记录");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is raised before the request and is rolled back if that page fails.
        page_index++;
        loadData();
        // The load-more indicator likewise ends after 1000 ms, independent of the request.
        refreshLayout.finishLoadMore(1000);
    }
}
