/*
 * Lets the user change their password: three text fields are checked locally, then sent as a POST
 * to the password-update endpoint, and on a server success code the locally stored password is
 * overwritten and the screen closes. initView looks up the views and points the back button, the
 * save button and the three eye icons at this activity's onClick, which sends save taps to
 * saveData and toggles masking for the other icons. A progress dialog shown before the request is
 * hidden in both network callbacks.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPwdActivity extends BaseActivity implements View.OnClickListener{
    private TextView comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private EditText original_pwd;//原始密码
    private EditText new_pwd;//新密码
    private EditText affirm_new_pwd;//确定密码
    private TextView sure;//保存
    private Context mContext;

    private ImageView original_pwd_img;//显示隐藏
    private ImageView new_pwd_img;
    private ImageView affirm_new_pwd_img;

    /**
     * One flag per password field, recording whether that field currently shows plain text; they
     * start false, so the first tap on an icon switches its field to plain text.
     */
    private boolean is_visible1 = false;
    private boolean is_visible2 = false;
    private boolean is_visible3 = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pwd);
        // Kept in a field so the anonymous network callback can reach the activity for toasts and
        // settings writes.
        mContext = this;
        initView();
    }

    /**
     * Must run after setContentView in onCreate, since every lookup here reads from that layout.
     */
    private void initView(){

        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText(R.string.edit_psw);
        sure = (TextView)findViewById(R.id.sure);
        original_pwd = (EditText)findViewById(R.id.original_pwd);
        new_pwd = (EditText)findViewById(R.id.new_pwd);
        affirm_new_pwd = (EditText)findViewById(R.id.affirm_new_pwd);

        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        sure.setOnClickListener(this);

        original_pwd_img = findViewById(R.id.original_pwd_img);
        original_pwd_img.setOnClickListener(this);
        new_pwd_img = findViewById(R.id.new_pwd_img);
        new_pwd_img.setOnClickListener(this);
        affirm_new_pwd_img = findViewById(R.id.affirm_new_pwd_img);
        affirm_new_pwd_img.setOnClickListener(this);
    }

    private void saveData(){
        // The checks run in order and return at the first failure, so at most one toast is shown;
        // the emptiness checks trim first, so a field holding only spaces counts as empty.
        if ("".equals(original_pwd.getText().toString().trim())){
            ToastDialog.showToast(mContext,"请填写原始密码");
            return;
        }
        if ("".equals(new_pwd.getText().toString().trim())){
            ToastDialog.showToast(mContext,"请填写新密码");
            return;
        }
        if ("".equals(affirm_new_pwd.getText().toString().trim())){
            ToastDialog.showToast(mContext,"请确认新密码");
            return;
        }
        // The two new-password entries are compared after trimming, so "abc" and "abc " are
        // accepted as a match here.
        if (!affirm_new_pwd.getText().toString().trim().equals(new_pwd.getText().toString().trim())){
            ToastDialog.showToast(mContext,"两次输入的新密码不同");
            return;
        }
        // This comparison uses the untrimmed text, so "abc" as the old password and "abc " as the
        // new one pass this check.
        if (new_pwd.getText().toString().equals(original_pwd.getText().toString())){
            ToastDialog.showToast(mContext,"新密码与原始密码相同");
            return;
        }

        // Shown before the request starts; both success and failed call hideProgressDialog, so
        // every path that reaches the server clears it.
        showProgressDialog(mContext, "正在修改密码");
        HashMap<String, String> params = new HashMap<>();
        // The user id is the value stored under setting 2; the password fields below are sent
        // untrimmed, as typed.
        params.put("userId",SettingsStore.getSetting(mContext, 2));
        params.put("password",original_pwd.getText().toString());
        params.put("newPassword",new_pwd.getText().toString());
        params.put("confirmPassword",affirm_new_pwd.getText().toString());
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "https://api.example/user/updatePassword.do",
                params, new BaseCallBack() {
                    @Override
                    public void success(Object result) {
                        hideProgressDialog();
                        // A reply whose text is exactly "0" is treated as a busy-network answer
                        // and is not parsed; any other reply is read as JSON with a string "code"
                        // field.
                        if (!"0".equals(result.toString())) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                // Code "0" means the change succeeded; any other code shows the
                                // server's "msg" text and keeps the screen open so the user can
                                // retry.
                                if ("0".equals(jsonObject.getString("code"))) {
                                    ToastDialog.showToast(mContext,"密码修改成功");
                                    //        覆盖本地密码
                                    SettingsStore.putSetting(mContext, 1, new_pwd.getText().toString());
                                    // Runs only after the new password has been written to setting
                                    // 1, so the stored value already matches what the server
                                    // accepted.
                                    finish();
                                }else{
                                    showToastMsg(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // Reached when the reply is not valid JSON or lacks the "code" or
                                // "msg" key; the user sees a generic data-error toast.
                                e.printStackTrace();
                                ToastDialog.showToast(mContext,"数据异常");
                            }
                        } else {
                            ToastDialog.showToast(mContext,"当前网络繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void failed(Object result) {
                        hideProgressDialog();
                        // Any transport failure ends with a generic connection-error toast, and
                        // the fields keep their contents.
                        ToastDialog.showToast(mContext,"网络连接错误");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, and the view id picks the action; unknown ids
        // fall through to default and do nothing.
        switch (view.getId()) {
            //返回
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            //           保存数据
            case R.id.sure:
                saveData();
                break;

            case R.id.original_pwd_img:
                // Flipping the flag first means the branch applies the new state: true shows the
                // text through HideReturnsTransformationMethod with the open-eye icon, false masks
                // it through PasswordTransformationMethod with the closed-eye icon.
                is_visible1 = !is_visible1;
                if(is_visible1){
                    original_pwd_img.setImageResource(R.drawable.ic_psw_visible);
                    original_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    original_pwd_img.setImageResource(R.drawable.ic_psw_invible);
                    original_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.new_pwd_img:
                // Same toggle as the original-password field, driven by its own flag, so each
                // field's visibility is independent.
                is_visible2 = !is_visible2;
                if(is_visible2){
                    new_pwd_img.setImageResource(R.drawable.ic_psw_visible);
                    new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    new_pwd_img.setImageResource(R.drawable.ic_psw_invible);
                    new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            case R.id.affirm_new_pwd_img:
                // Same toggle for the confirmation field, using the third flag.
                is_visible3 = !is_visible3;
                if(is_visible3){
                    affirm_new_pwd_img.setImageResource(R.drawable.ic_psw_visible);
                    affirm_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    affirm_new_pwd_img.setImageResource(R.drawable.ic_psw_invible);
                    affirm_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            default:
                break;
        }
    }

}
