/*
 * Collects invoice details for an amount passed in by the launching screen and posts them as an
 * invoice request. The launching intent supplies price, content and orderArr, which are sent
 * unchanged along with the form. The form starts in company mode, and a title picker can fill the
 * company fields. Tapping the personal or company tab switches unitType and which fields are
 * shown, and unitType decides whether the company tax and bank fields are sent. On a zero response
 * code the screen returns RESULT_OK and closes; otherwise it stays open and shows the server
 * message.
 */
package changsha.com.cn.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.InvoiceEntity;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteInvoiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_type_company;
    private TextView tv_type_user;
    /**
     * Source of the prefilled email and recipient name.
     */
    private CompanyConfig config;
    private View lay_more;
    private EditText et_company;
    private EditText et_com_code;
    private EditText et_com_tel;
    private EditText et_com_address;
    private EditText com_bank;
    private EditText com_bank_code;
    private TextView tv_show;
    private TextView tv_price;
    private EditText et_email;
    private EditText tv_name;
    private EditText tv_phone;
    private EditText tv_address;
    private TextView tv_head_select;//企业发票，抬头选择

    /**
     * content and orderArr come from intent extras and are passed through to the request without
     * being read here.
     */
    private String content = "";
    private String orderArr = "";
    private double price = 0.00;
    /**
     * Starts at 1 to match the company tab that initData preselects, and the tab clicks switch it.
     */
    private int unitType = 1;//标识公司类型： 0 个人 1公司

    private void initData() {
        // Defaults to 0.00 when the extra is missing. It is shown as "￥" followed by Java's double
        // text, so 12.5 gives "￥12.5".
        price = getIntent().getDoubleExtra("price", 0.00);
        content = getIntent().getStringExtra("content");
        orderArr = getIntent().getStringExtra("orderArr");
        tv_type_company.setSelected(true);
        tv_price.setText("￥" + price);
        et_email.setText(config.getEmail());
        tv_name.setText(config.getUser_name());
        // The phone field is prefilled from a stored setting, while the email and name come from
        // config.
        tv_phone.setText(SettingsStore.getSetting(mBaseContext, 18));
    }

    private void initUI() {
        tv_type_company = findViewById(R.id.tv_type_company);
        tv_type_user = findViewById(R.id.tv_type_user);
        tv_type_company.setOnClickListener(this);
        tv_type_user.setOnClickListener(this);
        lay_more = findViewById(R.id.lay_more);
        et_company = findViewById(R.id.et_company);
        et_com_code = findViewById(R.id.et_com_code);
        et_com_tel = findViewById(R.id.et_com_tel);
        et_com_address = findViewById(R.id.et_com_address);
        com_bank = findViewById(R.id.com_bank);
        com_bank_code = findViewById(R.id.com_bank_code);
        tv_show = findViewById(R.id.tv_show);
        tv_show.setOnClickListener(this);
        tv_head_select = findViewById(R.id.tv_head_select);
        tv_head_select.setOnClickListener(this);
        tv_price = findViewById(R.id.tv_price);
        et_email = findViewById(R.id.et_email);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    private void saveData() {
        // The dialog is hidden in both the success and the failure callback.
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        params.put("title", et_company.getText().toString().trim());//发票抬头
        params.put("unitType", "" + unitType);
        // Tax number, company phone, address and bank details are sent only for company invoices.
        // Personal requests leave out these keys even if the hidden fields still hold text.
        if (unitType == 1) {
            params.put("idenNum", et_com_code.getText().toString().trim());//identifierNumber识别号
            params.put("companyPhone", et_com_tel.getText().toString().trim());
            params.put("companyAddress", et_com_address.getText().toString().trim());
            params.put("bank", com_bank.getText().toString().trim());
            params.put("bankAccount", com_bank_code.getText().toString().trim());
        }
        params.put("recipAddress", tv_address.getText().toString().trim());//接收地址
        // Mobile and name are sent untrimmed, unlike the other text fields.
        params.put("recipMobile", tv_phone.getText().toString());
        params.put("recipName", tv_name.getText().toString());
        params.put("recipEmail", et_email.getText().toString().trim());
        params.put("orderArr", orderArr);
        params.put("content", content);
        // The double is sent in its Java string form, so a missing price extra sends "0.0".
        params.put("amount", "" + price);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/invoice/generateInvoice", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                String resultStr = obj.toString();
                try {
                    JSONObject object = new JSONObject(resultStr);
                    // The code is compared as the text "0", and the server's msg is shown as a
                    // toast in both outcomes.
                    if (object.getString("code").equals("0")) {
                        showToastMsg(object.getString("msg"));
                        // Tells the launching screen the request was accepted before this screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToastMsg(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The response arrived but could not be parsed, so the outcome is unknown. The
                    // screen stays open and the user is told to check the invoice records later.
                    showToastMsg("提交结果未知，请稍后查看发票记录");
                }
            }

            @Override
            public void failed(Object obj) {
                // Only the dialog is hidden. No message is shown, and the form stays filled for
                // another try.
                hideProgressDialog();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fills the six company fields from the InvoiceEntity that the title picker, started with
        // request code 100, returns under "entity".
        if (resultCode == RESULT_OK && data != null) {
            InvoiceEntity entity = (InvoiceEntity) data.getSerializableExtra("entity");
            et_company.setText(entity.getTitle());
            et_com_code.setText(entity.getIdenNum());
            et_com_tel.setText(entity.getCompanyPhone());
            et_com_address.setText(entity.getCompanyAddress());
            com_bank.setText(entity.getBank());
            com_bank_code.setText(entity.getBankAccount());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_head_select:
                Intent intent = new Intent(mBaseContext, InvoiceHeadActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_show:
                // Shows or hides the extra company fields and swaps the button text and arrow icon
                // to match.
                if (lay_more.getVisibility() == View.GONE) {
                    lay_more.setVisibility(View.VISIBLE);
                    tv_show.setText("收起更多选项");
                    Util.setDrowableRight(mBaseContext, tv_show, R.drawable.ic_up_rt);
                } else {
                    lay_more.setVisibility(View.GONE);
                    tv_show.setText("展开更多选项");
                    Util.setDrowableRight(mBaseContext, tv_show, R.drawable.ic_down_rt);
                }
                break;
            case R.id.tv_save:
                saveData();
                break;
            // Company mode shows the title picker, the lay0 group and the more-options toggle. The
            // extra fields stay as they were last left.
            case R.id.tv_type_company:
                tv_head_select.setVisibility(View.VISIBLE);
                tv_type_company.setSelected(true);
                tv_type_user.setSelected(false);
                findViewById(R.id.lay0).setVisibility(View.VISIBLE);
                tv_show.setVisibility(View.VISIBLE);
                et_company.setHint("填写公司全称");
                unitType = 1;
                break;
            // Personal mode hides every company-only part, including the expanded extra fields,
            // and asks for the person's name in the title field.
            case R.id.tv_type_user:
                tv_head_select.setVisibility(View.GONE);
                tv_type_company.setSelected(false);
                tv_type_user.setSelected(true);
                findViewById(R.id.lay_more).setVisibility(View.GONE);
                findViewById(R.id.lay0).setVisibility(View.GONE);
                tv_show.setVisibility(View.GONE);
                et_company.setHint("填写个人真实姓名");
                unitType = 0;
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_write_invoice);
        // Must be set before initData, which reads the email and user name from it.
        config = CompanyConfig.getInstance();

        initTop("开发票");
        // The views are looked up first because initData writes into them.
        initUI();
        initData();

    }
}
