/*
 * Shows VIP packages for a company account, lets the user pick one, optionally collects invoice
 * details, and starts payment for the picked package. Packages load asynchronously into a list
 * shared with the adapter. The selected position drives the check mark and, as a side effect of
 * drawing that row, the shown total and the id and price later passed to PayActivity. Invoice
 * details go to InvoiceActivity as an InvoiceEntity and come back under request code 1000.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.pay.PayActivity;
import changsha.com.cn.dao.BuyDao;
import changsha.com.cn.user.entity.BuyEntity;
import changsha.com.cn.user.entity.InvoiceEntity;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: VIP套餐选择（公司VIP服务购买）
 */
public class CompanyVIPActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private VipAdapter vipAdapter;
    private Context mContext;
    private TextView tv_re_money;
    /**
     * Selected row; it starts at 0, so the first package is preselected once the list arrives.
     */
    private int index = 0;
    private List<BuyEntity> list = new ArrayList<>();
    private TextView invioce_txt;
    /**
     * Passed to both InvoiceActivity and PayActivity; initView sets its type to -1, which
     * onActivityResult labels as no invoice.
     */
    private InvoiceEntity entity = new InvoiceEntity();
    /**
     * id and price are written only in getView, when the selected row is drawn; until then id is 0
     * and price null.
     */
    private int id;
    private String price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commvip);
        mContext = this;
        initView();
        initData();
    }

    private void initData() {
        BuyDao.getPayListInfo(HttpNet.POST, "http://api.recruit.example/package/getPayPackageVIPForBoss",
                new HashMap<String, String>(), new BaseCallBack() {

            @Override
            public void failed(Object object) {
                ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
            }

            @Override
            public void success(Object result) {
                try {
                    // The result is cast to a list of packages and appended to the list the
                    // adapter shares. notifyDataSetChanged then redraws the rows, which fills id
                    // and price. A wrong result type is caught and only printed.
                    List<BuyEntity> mList = (List<BuyEntity>) result;
                    list.addAll(mList);
                    vipAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("VIP服务");
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_go_pay).setOnClickListener(this);
        tv_re_money = (TextView) findViewById(R.id.tv_re_money);
        listView = (ListView) findViewById(R.id.list_view);

        vipAdapter = new VipAdapter(list);
        listView.setAdapter(vipAdapter);
        listView.setOnItemClickListener(this);
        invioce_txt = (TextView) findViewById(R.id.invioce_txt);
        invioce_txt.setOnClickListener(this);
        entity.setInvoiceType(-1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redrawing lets the newly selected row update the total, id and price.
        index = position;
        vipAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the row's views on the recycled convertView, so findViewById runs once per row view.
     */
    class VipHolder {
        ImageView imgSelect;
        TextView item_name, item_tvMoney, item_descrion;
    }

    private class VipAdapter extends BaseAdapter {
        private List<BuyEntity> list;

        public VipAdapter(List<BuyEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VipHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new VipHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_vip, null);
                viewHolder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);
                viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.item_tvMoney = (TextView) convertView.findViewById(R.id.item_money);
                viewHolder.item_descrion = (TextView) convertView.findViewById(R.id.item_descrion);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VipHolder) convertView.getTag();
            }
            BuyEntity buyEntity = list.get(position);
            viewHolder.item_name.setText(buyEntity.getPackageItemName());
            viewHolder.item_tvMoney.setText("￥" + StringUtils.formatDouble(buyEntity.getPackageItemPrice()));
            if (!TextUtils.isEmpty(buyEntity.getPackageItemDes())) {
                String s = buyEntity.getPackageItemDes();
                // Full-width commas become line breaks for Html.fromHtml, e.g. "A，B" becomes
                // "A<br>B", shown on two lines at size 12.
                if (s.contains("，")) {
                    s = s.replaceAll("，", "<br>");
                }
                viewHolder.item_descrion.setText(Html.fromHtml(s));
                viewHolder.item_descrion.setTextSize(12);
            } else {
                viewHolder.item_descrion.setTextSize(15);
                // Without a description the B1 value is shown as a job-posting count, with "99999"
                // shown as unlimited postings.
                if ("99999".equals(buyEntity.getPackageItemB1())) {
                    viewHolder.item_descrion.setText("无限发布职位");
                } else {
                    viewHolder.item_descrion.setText("发布职位" + buyEntity.getPackageItemB1() + "个");
                }

            }
            // The selected row also updates the total and the fields read by the pay button.
            if (index == position) {
                viewHolder.imgSelect.setImageResource(R.mipmap.img_tc_selected);
                tv_re_money.setText("￥" + StringUtils.formatDouble(buyEntity.getPackageItemPrice()));
                id = buyEntity.getPackageItemId();
                price = StringUtils.formatDouble(buyEntity.getPackageItemPrice());
            } else {
                viewHolder.imgSelect.setImageResource(R.mipmap.img_tc_unselect);
            }

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.invioce_txt:
                Intent intent = new Intent(mContext, InvoiceActivity.class);
                intent.putExtra("entity", entity);
                startActivityForResult(intent, 1000);
                break;
            case R.id.tv_go_pay:
                // Setting 43 is set to "3" before PayActivity starts.
                SettingsStore.putSetting(mContext, 43, "3");
                Intent payIntent = new Intent(mContext, PayActivity.class);
                payIntent.putExtra("id", id);
                payIntent.putExtra("entity", entity);
                payIntent.putExtra("money", price);
                startActivity(payIntent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                entity = (InvoiceEntity) data.getSerializableExtra("entity");
                // Type -1 shows "no invoice", 0 an ordinary invoice, and any other value a VAT
                // special invoice.
                if (entity.getInvoiceType() == -1) {
                    invioce_txt.setText("不开发票");
                } else {
                    if (entity.getInvoiceType() == 0) {
                        invioce_txt.setText("普通发票");
                    } else {
                        invioce_txt.setText("增值税专用发票");
                    }
                }
            }
        }
    }
}
