/*
 * Shows one invoice record, fetched by the "id" extra the screen is opened with. initData posts
 * that id with the user id. On code 0 it fills the title, tax, company and recipient fields, hides
 * each company row whose value is empty, and for unitType 0 also hides lay0 and lay_more. It then
 * rebuilds order_lay with one inflated row per paid order. Any other code shows the server's msg.
 * onActivityResult overwrites the company fields from an InvoiceEntity returned under "entity".
 */
package changsha.com.cn.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.JsonUitl;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.InvoiceEntity;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONObject;

public class InvoiceDetailActivity extends BaseActivity{
    private TextView et_company;//发票抬头
    private TextView et_com_code;//纳税人识别码
    private TextView et_com_tel;//公司电话
    private TextView et_com_address;//注册地址
    private TextView com_bank;//开户行
    private TextView com_bank_code;//开户账号
    private TextView tv_price;
    private TextView tv_count;
    private CompanyConfig config;
    private LinearLayout order_lay;
    private TextView et_email;
    private TextView tv_type_txt;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_statue;
    private View lay_more;

    private String content="";
    private String orderArr="";
    private double price = 0;
    private int unitType = 1;//单位类型 0:个人, 1=公司
    /**
     * Filled from the "id" extra in initData and sent as the request key.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        config = CompanyConfig.getInstance();
        initTop("开票信息详情");
        // initUI must run before initData, so the callback finds every field bound.
        initUI();
        initData();
    }

    private void initData() {
        // If the extra is absent, getStringExtra returns null and that null goes into the request
        // map.
        id = getIntent().getStringExtra("id");
        // The dialog opened here is closed in both the success and the failed callback.
        showProgressDialog(mBaseContext,"");
        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("userId",SettingsStore.getSetting(mBaseContext, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/invoice/getInvoiceDetailed", map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Closed before parsing, so the dialog goes away even when parsing throws.
                hideProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(data.toString());
                    if(jsonObj.getInt("code") == 0){
                        // The returned object is cast to InvoiceEntity before its fields are read.
                        InvoiceEntity  invoice = (InvoiceEntity) JsonUitl.StringToObject(jsonObj.getString("data"), InvoiceEntity.class);
                        et_company.setText(invoice.getTitle());
                        et_com_code.setText(invoice.getIdenNum());
                        et_com_tel.setText(invoice.getCompanyPhone());
                        et_com_address.setText(invoice.getCompanyAddress());
                        com_bank.setText(invoice.getBank());
                        com_bank_code.setText(invoice.getBankAccount());
                        tv_price.setText("￥"+invoice.getAmount()+"");
                        et_email.setText(invoice.getRecipEmail());
                        tv_name.setText(invoice.getRecipName());
                        tv_phone.setText(invoice.getRecipMobile());
                        // Each optional company row is hidden when its value is empty; nothing
                        // makes a row visible again, so the hiding lasts for the life of the
                        // screen.
                        if(TextUtils.isEmpty(invoice.getCompanyPhone())){
                            findViewById(R.id.lay_com_phone).setVisibility(View.GONE);
                        }
                        if(TextUtils.isEmpty(invoice.getCompanyAddress())){
                            findViewById(R.id.lay_com_address).setVisibility(View.GONE);
                        }
                        if(TextUtils.isEmpty(invoice.getBank())){
                            findViewById(R.id.lay_com_bank).setVisibility(View.GONE);
                        }
                        if(TextUtils.isEmpty(invoice.getBankAccount())){
                            findViewById(R.id.lay_com_bank_code).setVisibility(View.GONE);
                        }
                        // Status 1 picks the first label; any other status picks the second.
                        tv_statue.setText(invoice.getStatus() == 1?"待开票":"已寄出");
                        // unitType 0 gets the personal label and every other value the company
                        // label; the same 0 test below hides lay0 and lay_more.
                        tv_type_txt.setText(invoice.getUnitType() == 0?"个人发票":"企业发票");
                        tv_address.setText(invoice.getRecipAddress());
                        if(invoice.getUnitType() == 0){
                            findViewById(R.id.lay0).setVisibility(View.GONE);
                            findViewById(R.id.lay_more).setVisibility(View.GONE);
                        }

                        // Cleared first, so a repeated load does not duplicate order rows.
                        order_lay.removeAllViews();
                        for (InvoiceEntity.orderItem orderItem : invoice.getPayOrderList()) {
                            // Inflated with a null parent, so layout_* attributes on the row's
                            // root are not applied.
                            View view = LayoutInflater.from(mBaseContext).inflate(R.layout.item_order, null);
                            // These locals hide the fields of the same name and refer to the views
                            // inside this row.
                            TextView tv_name = view.findViewById(R.id.tv_name);
                            TextView tv_date = view.findViewById(R.id.tv_date);
                            TextView tv_price = view.findViewById(R.id.tv_price);
                            tv_name.setText(orderItem.getPackageItemName());
                            tv_price.setText(orderItem.getPackageItemPrice()+"元");
                            tv_date.setText(orderItem.getOrderTime());
                            order_lay.addView(view);
                        }
                    }else{
                        // A non-zero code shows the server's msg, while an exception is only
                        // printed, leaving the fields blank.
                        showToastMsg(jsonObj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object errorMsg) {
                // A failed request only closes the dialog; the screen stays empty.
                hideProgressDialog();
            }
        });
    }

    private void initUI() {
        lay_more = findViewById(R.id.lay_more);
        et_company = (TextView)findViewById(R.id.et_company);
        et_com_code=(TextView)findViewById(R.id.et_com_code);
        et_com_tel=(TextView)findViewById(R.id.et_com_tel);
        et_com_address=(TextView)findViewById(R.id.et_com_address);
        com_bank=(TextView)findViewById(R.id.com_bank);
        com_bank_code=(TextView)findViewById(R.id.com_bank_code);
        tv_count = (TextView)findViewById(R.id.tv_count);
        tv_price = (TextView)findViewById(R.id.tv_price);
        et_email = (TextView) findViewById(R.id.et_email);

        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);

        order_lay = findViewById(R.id.order_lay);
        tv_type_txt = findViewById(R.id.tv_type_txt);
        tv_statue = findViewById(R.id.tv_statue);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Requires a returned Intent; only the six company fields change, and recipient,
            // amount and order rows keep their values.
            if(data!=null){
                InvoiceEntity entity = (InvoiceEntity) data.getSerializableExtra("entity");
                et_company.setText(entity.getTitle());
                et_com_code.setText(entity.getIdenNum());
                et_com_tel.setText(entity.getCompanyPhone());
                et_com_address.setText(entity.getCompanyAddress());
                com_bank.setText(entity.getBank());
                com_bank_code.setText(entity.getBankAccount());
            }
        }
    }
}
