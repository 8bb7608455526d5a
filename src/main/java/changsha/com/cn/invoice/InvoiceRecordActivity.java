/*
 * Shows the user's invoice requests as a paged list with pull-to-refresh and load-more, and opens
 * a detail screen for a tapped row. onCreate builds the views and starts an automatic refresh,
 * which resets to page 1 and posts a list request; each load-more raises the page and posts
 * another request. Each response adds up to ten records to one shared list, which the adapter
 * displays and the click handler indexes by position, so both must stay in the same order. A
 * refresh counter lets late responses be dropped, and failed loads roll the page number back.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InvoiceRecordActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycleview;

    private InvoiceRecordAdapter adapter;
    /**
     * The 1-based page number of the last requested page. Load-more raises it before requesting,
     * and loadFailed lowers it again.
     */
    private int page_index = 1;
    /**
     * Raised by each refresh. Responses that carry an older value are ignored.
     */
    private int refresh_seq = 0;
    /**
     * Holds the records from every page loaded so far. The same list is handed to the adapter and
     * read by position on click.
     */
    private List<RecordEnitity> list = new ArrayList<>();

    private void initUI() {
        initTop("开票记录");
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recycleview = findViewById(R.id.recycleview);
        adapter = new InvoiceRecordAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent(mBaseContext, InvoiceDetailActivity.class);
                // The click position indexes this list, so adapter rows must match the list order.
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }
        });
        recycleview.setAdapter(adapter);
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        params.put("pageNo", "" + page_index);
        // Both values are captured so the callback knows which page and which refresh it answers,
        // even if the fields change while the request is in flight.
        final int requestPage = page_index;
        final int requestSeq = refresh_seq;
        params.put("pageSize", "10");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/invoice/getInvoiceList", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                // A refresh started after this request makes its result stale. For example, page 3
                // is in flight with seq 0 and the user pulls to refresh, which makes seq 1. The
                // late page 3 response is then dropped instead of being appended to the fresh page
                // 1.
                if (requestSeq != refresh_seq) return;
                String resultStr = obj.toString();
                try {
                    JSONObject object = new JSONObject(resultStr);
                    int code = object.getInt("code");
                    if (code == 0) {
                        List<RecordEnitity> records = JsonUitl.stringToList(object.getString("data"), RecordEnitity.class);
                        // Page 1 replaces what was shown, and later pages append to it.
                        if (requestPage == 1) {
                            list.clear();
                            adapter.clearData();
                        }
                        if (records != null)
                            list.addAll(records);
                        adapter.setData(list);
                        if (list.size() == 0) {
                            showEmpty();
                        } else showComplete();
                    } else {
                        // A non-zero code or any parsing error is handled the same way as a
                        // network failure.
                        loadFailed(requestPage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFailed(requestPage);
                }
            }

            @Override
            public void failed(Object obj) {
                loadFailed(requestPage);
            }
        });
    }

    /**
     * Lowers the page counter only when the failed page is still the current one and is above page
     * 1, so the next load-more asks for it again. For example, if page_index is 3 and that load
     * fails, it goes back to 2 and the next load-more requests page 3 again. The method then shows
     * the empty or complete state depending on what is already loaded.
     */
    private void loadFailed(int requestPage) {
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
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_invoice_record);
        initUI();
        // Triggers onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page_index++;
        loadData();
        refreshLayout.finishLoadMore(1000);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reset before loadData so the request captures page 1 and the new seq.
        page_index = 1;
        refresh_seq++;
        refreshLayout.finishRefresh(1000);
        loadData();
    }

}
