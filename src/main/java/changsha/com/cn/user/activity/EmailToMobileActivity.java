/*
 * Moves an email-registered account onto a mobile number: the user enters a phone number, requests
 * an SMS code, then submits the code along with the account data that came in the launching
 * Intent. getExtra must run before init, because init prefills the phone field from the passed
 * mobile. A successful code request disables the code button and starts recordTime. recordTime's
 * Timer thread posts seconds to countdownHandler, which updates the button on the main thread. A
 * successful bind opens ExchangeSuccessActivity with the mobile and password, returns RESULT_OK to
 * the caller and closes this screen.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.MD5Util;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;

import app.storage.NameChecker;

import changsha.com.cn.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailToMobileActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_get_code, sure_btn, comm_top_bar_mid_text, comm_top_bar_left_btn;
    private EditText mobile_view, code_txt;
    /**
     * Created lazily by recordTime and kept for the activity's lifetime; each countdown schedules
     * a new task on it, and onDestroy cancels it.
     */
    protected Timer timer;
    /**
     * Values from the launching Intent; any of them may be null. They are sent unchanged to the
     * bind endpoint, except mobile, which only prefills the input.
     */
    private String email, mobile, uid, password, mid, pcId;
    private Context context;

    /**
     * Must run before init, which reads mobile to prefill the phone field.
     */
    private void getExtra() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        mid = intent.getStringExtra("mid");
        email = intent.getStringExtra("email");
        mobile = intent.getStringExtra("mobile");
        password = intent.getStringExtra("password");
        pcId = intent.getStringExtra("pcId");

    }

    private void init() {
        context = this;
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        comm_top_bar_mid_text.setText("手机认证");
        mobile_view = (EditText) findViewById(R.id.mobile_view);
        code_txt = (EditText) findViewById(R.id.code_txt);
        btn_get_code = (TextView) findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        sure_btn = (TextView) findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(this);
        // A missing mobile can arrive as an empty string or as the literal text "null"; either
        // case leaves the field empty for the user to fill.
        if (!"".equals(mobile) && !"null".equals(mobile)) {
            mobile_view.setText(mobile);
        }
    }

    // Shows the remaining seconds on the code button and re-enables it at zero
    Handler countDownHandler = new Handler() {

        // arg1 carries the seconds left. The Handler is created on the thread that builds the
        // activity, so this runs there even though recordTime's timer thread posts the messages.
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                btn_get_code.setText("获取验证码");
                btn_get_code.setEnabled(true);
                btn_get_code.setTextColor(getResources().getColor(R.color.text_blue1));
            } else {
                btn_get_code.setText(msg.arg1 + "s后重试");
            }

        }
    };

    /**
     * Takes the phone number and code exactly as typed, with no local checks. It sends them with
     * the email, password, uid and mid to the exchange endpoint, and on code 0 continues to
     * ExchangeSuccessActivity.
     */
    private void toBind() {
        String mobile = mobile_view.getText().toString();
        String code = code_txt.getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("email", email);
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("securityCode", code);
        map.put("uid", uid);
        // pcId is optional: it is left out of the request when it is null, empty or the literal
        // "null", unlike mid, which is always put.
        if (pcId != null && !"".equals(pcId) && !"null".equals(pcId)) {
            map.put("pcId", pcId);
        }
        map.put("mid", mid);
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://jobsite.example/exchange/exchangeResume.do", map, new BaseCallBack() {

            @Override
            public void success(Object result) {
                // A result of exactly "0" is handled as a failed request. Any other result is
                // parsed as JSON, and its code field decides between success and showing the
                // server's msg.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            ToastDialog.showToast(context, "数据迁移成功");
                            Intent intent = new Intent(context, ExchangeSuccessActivity.class);
                            // Passes the number as typed plus the password from the launching
                            // Intent, which ExchangeSuccessActivity uses to log in.
                            intent.putExtra("mobile", mobile_view.getText().toString());
                            intent.putExtra("password", password);
                            startActivity(intent);
                            // Set before finish so the activity that started this one receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastDialog.showToast(context, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(context, getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object error) {
                ToastDialog.showToast(context, "网络连接错误");
            }
        });
    }

    /**
     * Checks run in order: empty after trimming, then phone format, then connectivity. Only when
     * all pass is the code request sent.
     */
    private void toGetCode() {
        if (mobile_view.getText().toString().trim().equals("")) {
            showToastMsg("请填入手机号");
            return;
        }
        // The format check sees the untrimmed text, while getCodeTask sends the trimmed number.
        if (!NameChecker.isValid(mobile_view.getText().toString())) {
            showToastMsg("手机格式不正确");
            return;
        }
        if (CommonUtils.isNetWorkConnected(context)) {
            getCodeTask();
        } else {
            showToastMsg(getString(R.string.network_not_connected));
        }
    }

    /**
     * Sends the trimmed mobile and a signed token to the SMS endpoint. Only a response with code 0
     * locks the button and starts the countdown; other codes show the server's msg.
     */
    public void getCodeTask() {
        String mobile = mobile_view.getText().toString().trim();
        // The request token is the MD5 of a fixed prefix plus the mobile number
        String token = "TOKEN_SALT_PLACEHOLDER" + mobile;
        String sign = MD5Util.MD5Encode(token, "UTF-8");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("token", sign);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://jobsite.example/message/sendMessageForNew.do", map, new BaseCallBack() {

            @Override
            public void success(Object result) {
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            showToastMsg("验证码已发送到您的手机");
                            // The button stays disabled until the countdown posts 0, so another
                            // code cannot be requested in the meantime.
                            btn_get_code.setEnabled(false);
                            btn_get_code.setTextColor(getResources().getColor(R.color.text_gray));
                            recordTime();
                        } else {
                            ToastDialog.showToast(context, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(context, getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(context, getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object error) {
                ToastDialog.showToast(context, "网络连接错误");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_btn:
                toBind();
                break;
            case R.id.btn_get_code:
                toGetCode();
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_to_mobile_ui);
        getExtra();
        init();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no new countdown messages are posted. The queued ones
        // are then removed so none reaches the views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Example: the first run fires at once, decrements 60 to 59 and shows "59s后重试". After 59 more
     * one-second ticks it posts 0, which restores and re-enables the button. The next tick reaches
     * -1 and cancels only this task, leaving the Timer usable for the next countdown.
     */
    public void recordTime() {
        if (timer == null) {
            timer = new Timer();
        }
        // Counts down from 60 once per second
        TimerTask recordTask = new TimerTask() {
            private int time = 60;

            @Override
            public void run() {
                time--;
                if (time < 0) {
                    cancel();
                    return;
                }
                // The seconds go in arg1 (what is 0); handleMessage reads only arg1.
                countDownHandler.obtainMessage(0, time, 0).sendToTarget();
            }
        };
        timer.schedule(recordTask, 0, 1000);
    }
}
