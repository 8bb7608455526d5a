/*
 * Reads the mobile number, posts it with a hashed token to the SMS endpoint through HttpNet, and
 * on a response whose code is 200 opens RegisterCodeActivity with the LOGIN type and the mobile as
 * extras. A progress dialog is shown before the request and hidden first in both callbacks, so
 * every way out of getCode closes it. Any other response code shows the server's msg as a toast. A
 * body that is not JSON, or that lacks the fields, shows a generic failure toast. The password
 * link opens LoginActivity instead.
 */
package changsha.com.cn.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.user.activity.LoginActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录/注册: sends an SMS code to the mobile entered, then RegisterCodeActivity takes the
 * code and logs in (an unknown mobile is registered by the server).
 */
public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        initTop("手机号登录/注册");
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.tv_password_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            // The text is trimmed, so a number made only of spaces counts as empty and is not
            // sent.
            String mobile = et_mobile.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                showToastMsg("请输入手机号");
                return;
            }
            getCode(mobile);
        } else if (v.getId() == R.id.tv_password_login) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * mobile is final because the callback reads it after the request returns, to pass it on to
     * the code screen.
     */
    private void getCode(final String mobile) {
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The token is the MD5 of a fixed prefix followed by the mobile, in UTF-8, so it differs
        // for every number.
        map.put("token", MD5Util.MD5Encode("TOKEN_SALT_PLACEHOLDER" + mobile, "UTF-8"));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/message/sendMessageMobileLogin", map, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // getInt throws JSONException when code is missing or not numeric, which lands
                    // in the catch below.
                    if (json.getInt("code") == 200) {
                        Intent intent = new Intent(mBaseContext, RegisterCodeActivity.class);
                        intent.putExtra("type", RegisterCodeActivity.LOGIN);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                    } else {
                        // The server's own message is shown as it stands, for example for a
                        // rejected number.
                        showToastMsg(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastMsg("获取验证码失败，请稍后重试");
                }
            }

            @Override
            public void failed(Object obj) {
                hideProgressDialog();
                showToastMsg(String.valueOf(obj));
            }
        });
    }
}
