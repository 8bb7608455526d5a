/*
 * Lets the user add or edit an invoice header and post it to the server. The "from" intent extra
 * picks the mode: 0 starts with an empty form and delete hidden; any other value fills the form
 * from the serialized "entity" extra and shows delete. Save checks that company name and tax
 * number are filled, then posts the form to the save or update endpoint. Delete asks for
 * confirmation first. When the reply's code is "0", the screen sets RESULT_OK and finishes so the
 * caller can reload.
 */
package changsha.com.cn.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.user.entity.InvoiceEntity;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddInvoiceHeadActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_company;
    private EditText et_com_code;
    private EditText et_com_tel;
    private EditText et_com_address;
    private EditText com_bank;
    private EditText com_bank_code;
    private ImageView iv_default;
    private TextView tv_delete;
    /**
     * Kept as a field so the confirmation callbacks can dismiss the dialog they belong to.
     */
    private ResumeToastDialog dialog;
    /**
     * Set only when from is not 0; delete and the from == 1 branch of save read its id, so both
     * rely on edit mode.
     */
    private InvoiceEntity entity;

    /**
     * Sent as "1" or "0". Prefilled from the entity in edit mode, then changed by taps on iv_default.
     */
    private int defaultValue = 0;

    /**
     * Add mode is 0, but save treats only 1 as edit and sends the entity id. Any other nonzero
     * value fills the form yet still posts to the save endpoint.
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_head);
        initUI();
        // Must run after initUI, because it writes into the views that initUI looks up.
        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        if (from == 0) {
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
            // Edit mode expects the entity extra to be present; the lines below dereference it
            // without a check.
            entity = (InvoiceEntity) getIntent().getSerializableExtra("entity");
            et_company.setText(entity.getTitle());
            et_com_code.setText(entity.getIdenNum());
            et_com_tel.setText(entity.getCompanyPhone());
            et_com_address.setText(entity.getCompanyAddress());
            com_bank.setText(entity.getBank());
            com_bank_code.setText(entity.getBankAccount());
            // Any stored value other than 1 becomes 0, so the flag sent later is only "1" or "0";
            // for example a stored 2 gives 0 and an unchecked box.
            defaultValue = entity.getDefaultValue() == 1 ? 1 : 0;
            iv_default.setSelected(defaultValue == 1);
        }
    }

    private void initUI() {
        initTop("添加发票抬头");
        et_company = findViewById(R.id.et_company);
        et_com_code = findViewById(R.id.et_com_code);
        et_com_tel = findViewById(R.id.et_com_tel);
        et_com_address = findViewById(R.id.et_com_address);
        com_bank = findViewById(R.id.com_bank);
        com_bank_code = findViewById(R.id.com_bank_code);
        iv_default = findViewById(R.id.iv_default);
        iv_default.setOnClickListener(this);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    /**
     * 添加/保存
     */
    private void save() {
        // Shown before the request. Both callbacks hide it first thing, so it closes even when
        // parsing fails.
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        params.put("title", et_company.getText().toString().trim());
        params.put("idenNum", et_com_code.getText().toString().trim());
        params.put("companyPhone", et_com_tel.getText().toString().trim());
        params.put("companyAddress", et_com_address.getText().toString().trim());
        params.put("bank", com_bank.getText().toString().trim());
        params.put("bankAccount", com_bank_code.getText().toString().trim());
        // Turns the int into the string "1" or "0" for the form map.
        params.put("defaultValue", defaultValue + "");

        String url = "";
        // The update request needs the existing record's id; a new header is posted without one.
        if (from == 1) {
            params.put("id", entity.getId());
            url = "https://api.example/invoiceStorageList/update";
        } else {
            url = "https://api.example/invoiceStorageList/save";
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, url,
                params, new BaseCallBack() {

                    @Override
                    public void failed(Object error) {
                        hideProgressDialog();
                        showToastMsg("当前网络繁忙，请稍后再试");
                    }

                    @Override
                    public void success(Object results) {
                        hideProgressDialog();
                        String string = results.toString();
                        try {
                            JSONObject json = new JSONObject(string);
                            // Android's JSONObject.getString converts a numeric value to text, so
                            // code 0 and "0" both match below. A missing code or msg key throws
                            // and ends up in the catch.
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            if (code.equals("0")) {
                                showToastMsg(msg);
                                // The result code tells the opening screen that the list changed.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToastMsg(msg);
                            }
                        } catch (JSONException e) {
                            // Malformed or incomplete replies are only logged: no toast is shown
                            // and the activity stays open.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 删除
     */
    private void delete() {
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(mBaseContext, 2));
        // Reachable only through tv_delete, which is visible only when from is not 0, so entity
        // has been set.
        params.put("id", entity.getId());
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/invoiceStorageList/delete",
                params, new BaseCallBack() {

                    @Override
                    public void failed(Object error) {
                        hideProgressDialog();
                        showToastMsg("当前网络繁忙，请稍后再试");
                    }

                    @Override
                    public void success(Object results) {
                        hideProgressDialog();
                        String string = results.toString();
                        try {
                            JSONObject json = new JSONObject(string);
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            if (code.equals("0")) {
                                showToastMsg(msg);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToastMsg(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showDeleteDialog() {
        dialog = new ResumeToastDialog(mBaseContext, "确定删除该抬头",
                "删除后不能恢复，是否确认删除？", "确定", "取消");
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void doConfirm() {
                // Dismissed before delete runs, because delete opens its own progress dialog.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The delete request is sent only from this confirm callback, never straight from
                // the button.
                delete();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_default:
                // Flips the checkbox, then sets defaultValue from its new state so the two stay in
                // step; for example unchecked becomes checked and defaultValue becomes 1.
                iv_default.setSelected(!iv_default.isSelected());
                if (iv_default.isSelected()) {
                    defaultValue = 1;
                } else {
                    defaultValue = 0;
                }
                break;
            case R.id.tv_save:
                // Only company name and tax number are required. The other fields may be blank and
                // are then sent as empty strings. Each failed check shows a toast and breaks out
                // before save.
                if (TextUtils.isEmpty(et_company.getText().toString().trim())) {
                    showToastMsg("公司名称不能为空");
                    break;
                }
                if (TextUtils.isEmpty(et_com_code.getText().toString().trim())) {
                    showToastMsg("纳税人识别号不能为空");
                    break;
                }
                save();
                break;
            case R.id.tv_delete:
                showDeleteDialog();
                break;
        }
    }
}
