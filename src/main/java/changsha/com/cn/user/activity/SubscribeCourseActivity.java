/*
 * Books a number of lesson hours with a teacher and pays for them through Alipay or WeChat.
 * onCreate reads the teacher, course, grade and unit price from the launching intent, and the
 * total price is recomputed as the hour count is edited. The teaching dictionary is fetched to
 * label the course and grade. Tapping pay validates the hours and opens a payment dialog. Choosing
 * a method checks that the matching app is installed and asks the server for an order with that
 * method. The returned data goes either to the Alipay SDK on a worker thread, whose result comes
 * back through mHandler, or to the WeChat API. isEnter is set when an order request starts and
 * cleared when it ends, whatever the result, so repeated taps do not place parallel orders.
 */
package changsha.com.cn.user.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.pay.PayResult;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.CircleImageView;

public class SubscribeCourseActivity extends BaseActivity implements
        View.OnClickListener {
    private String parentsId;
    private String packageId;
    private String teacherId;
    private String gradeId;
    private EditText etNumber;
    private String courseId;
    private TextView tvPrice;
    private TextView tv1;
    private TextView tv2;
    /**
     * Unit price per hour from the intent extra "price", or 0 when the extra is absent. Totals are
     * money times hours in whole units.
     */
    private int money;// 单价
    /**
     * Hour count copied from the input field when pay is tapped and sent with the order request.
     * It stays null until then.
     */
    private String buyHours;
    private String teachType;
    /**
     * Payment dialog from the latest showPayDialog call. It is dismissed once the server returns
     * an order.
     */
    PayUtils utils;
    /**
     * True while an order request is outstanding. The pay button listener ignores taps until it is
     * cleared.
     */
    private boolean isEnter = false;

    private void getIntentData() {
        money = getIntent().getIntExtra("price", 0);
        teachType = getIntent().getStringExtra("teachType");
        teacherId = getIntent().getStringExtra("teacherId");
        packageId = getIntent().getStringExtra("packageId");
        courseId = getIntent().getStringExtra("courseId");
        gradeId = getIntent().getStringExtra("gradeId");
        String userName = getIntent().getStringExtra("userName");
        String userPhoto = getIntent().getStringExtra("userPhoto");
        parentsId = SettingsStore.getSetting(mBaseContext, 2);

        // initView runs from here so the intent's name and photo can be passed straight to it.
        // onCreate calls this before loadData, which matches against gradeId and courseId.
        initView(userName, userPhoto);
    }

    private void initView(String userName, String userPhoto) {
        tvPrice = (TextView) findViewById(R.id.tv_price);
        etNumber = (EditText) findViewById(R.id.et_number);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        CircleImageView iv = (CircleImageView) findViewById(R.id.user_img);

        ImageLoader.loadCircleImage(mBaseContext, "https://img.jobs.example/" + userPhoto, R.mipmap.user_default, iv);
        tv2.setText(userName);
        findViewById(R.id.tv_go_pay).setOnClickListener(this);

        // The layout's initial text for et_number must be a whole number, because it is parsed
        // here to show the starting total.
        tvPrice.setText("￥" + money
                * Integer.parseInt(etNumber.getText().toString()));
        etNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Recomputes the total on each edit. For example, a price of 120 and "3" hours
                // shows 360; an empty field shows 0.
                if (s.length() > 0) {
                    int amount = Integer.parseInt(etNumber.getText().toString());
                    tvPrice.setText("￥" + money * amount);
                } else {
                    tvPrice.setText("￥0");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Fetches the grade and course dictionaries and picks the display names whose value equals
     * gradeId and courseId. An id with no match, or a null id, leaves its name empty in the label.
     */
    private void loadData() {
        showProgressDialog(mBaseContext, "加载中");
        Map<String, String> params = new HashMap<>();
        HttpNet.doHttpRequestWithType(HttpNet.POST,"https://boss.jobs.example/dic/list/teaching", params, new BaseCallBack() {
            @Override
            public void success(Object data1) {
                hideProgressDialog();
                try {
                    JSONObject data = new JSONObject(data1.toString());
                    if (data.getInt("code") == 0) {
                        JSONObject obj = data.getJSONObject("data");
                        JSONArray grades = obj.getJSONArray("gradeDicList");
                        String grade = "";
                        String course = "";
                        for (int i = 0; i < grades.length(); i++) {
                            JSONObject object = grades.getJSONObject(i);
                            if (gradeId != null && gradeId.equals(object.getString("value"))) {
                                grade = object.getString("displayName");
                            }
                        }
                        JSONArray courses = obj.getJSONArray("courseDicList");
                        for (int i = 0; i < courses.length(); i++) {
                            JSONObject object = courses.getJSONObject(i);
                            if (courseId != null && courseId.equals(object.getString("value"))) {
                                course = object.getString("displayName");
                            }
                        }
                        // A teachType of "1" labels the lesson as the teacher coming to the
                        // student. Any other value, including null, labels it as the student
                        // coming to the teacher.
                        if ("1".equals(teachType)) {// 教师上门
                            tv1.setText(course + "  " + grade + "   老师上门");
                        } else {
                            tv1.setText(course + "  " + grade + "   学生上门");
                        }
                    } else {
                        // A non-zero code shows the server's message, and the label stays unset.
                        showToastMsg(data.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object msg) {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        initTop("预约课程");
        getIntentData();
        loadData();
    }

    @Override
    public void onClick(View v) {
        // An empty field is rejected. A total of 0, from zero hours or a zero unit price, gets the
        // same toast. Otherwise the hours are saved for the order and the total is passed to the
        // dialog as text.
        String number = etNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastDialog.showToast(mBaseContext, "课时数不能为空");
            return;
        }
        int amount = Integer.parseInt(number);
        String price = money * amount + "";
        if ("0".equals(price)) {
            ToastDialog.showToast(mBaseContext, "课时数不能为空");
        } else {
            buyHours = etNumber.getText().toString();
            showPayDialog(price);
        }
    }


    /**
     * 判断手机是否安装微信
     */
    private boolean hasInstallWechat() {
        // Scans every installed package for the WeChat package name and returns true if it is
        // found.
        boolean isHas = false;
        List<PackageInfo> pinfo = mBaseContext.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            ApplicationInfo appInfo = pinfo.get(i).applicationInfo;
            // A copy preinstalled as a system app counts too.
            if (appInfo != null) {
                String name = appInfo.packageName;
                if (name.equals("com.tencent.mm")) {
                    isHas = true;
                }
            }
        }
        return isHas;
    }

    /**
     * 判断手机是否安装支付宝
     */
    private boolean hasInstallAli() {
        // Same scan as hasInstallWechat, looking for the Alipay package name.
        boolean isHas = false;
        List<PackageInfo> pinfo = mBaseContext.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            ApplicationInfo appInfo = pinfo.get(i).applicationInfo;
            if (appInfo != null) {
                String name = appInfo.packageName;
                if (name.equals("com.eg.android.AlipayGphone")) {
                    isHas = true;
                }
            }
        }
        return isHas;
    }

    /**
     * 调用微信支付
     */
    private void weChatPay(String appId, String partnerId, String prepayId,
                           String pack, String nonceStr, String timeStamp, String sign) {
        // Copies the server's order fields into a WeChat pay request and sends it through the
        // application-wide API instance. isEnter is cleared as soon as the request is handed off,
        // not when payment finishes, and this class does not handle the payment outcome.
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = pack;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        WuerbaApplication.getInstance();
        WuerbaApplication.api.sendReq(request);
        isEnter = false;
    }

    /**
     * Message code posted by aliPay's worker thread and matched in handleMessage.
     */
    protected static final int SDK_PAY_FLAG = 0;
    /**
     * Created with the activity, on the main thread, so the Alipay result posted from the worker
     * thread is handled where toasts and activity changes can run.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success this screen is closed and the tutor order list is opened.
                        showToastMsg("支付成功");
                        finish();
                        startActivity(new Intent(mBaseContext, TutorOrderListActivity.class));
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mBaseContext, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mBaseContext, "支付失败", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }
                    break;
                }
                default:
            }
        }
    };

    /**
     * 调用支付宝支付SDK
     */
    private void aliPay(final String orderInfo) {
        // PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on a new
        // thread and posts its result string as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mBaseContext);
                String result = alipay.pay(orderInfo, false);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // isEnter is cleared as soon as the thread starts, before the payment result arrives.
        isEnter = false;
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo(final int payType) {
        // Order parameters come from the intent, the stored parentsId and the buyHours captured in
        // onClick. appType is a fixed value.
        Map<String, String> map = new HashMap<>();
        map.put("packageId", packageId);
        map.put("teacherId", teacherId);
        map.put("parentsId", parentsId);
        map.put("teachType", teachType);
        map.put("courseId", courseId);
        map.put("buyHours", buyHours);
        map.put("appType", "TC");
        map.put("gradeId", gradeId);
        String url;
        // payType 1 selects the Alipay order endpoint. Any other value selects the WeChat one.
        if (payType == 1) {// 支付宝
            url = "https://boss.jobs.example/ali/teachOrder/pay";
        } else {
            url = "https://boss.jobs.example/wx/teachOrder/pay";
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST,url, map, new BaseCallBack() {

            @Override
            public void success(Object data) {
                Log.e("data", data.toString());
                try {
                    JSONObject obj = new JSONObject(data.toString());

                    // On code 0 the progress and payment dialogs are closed before the payment SDK
                    // is launched.
                    if (obj.getInt("code") == 0) {
                        hideProgressDialog();
                        if (utils != null) {
                            utils.dismiss();
                        }
                        if (payType == 1) {// 支付宝下单
                            // For Alipay, data is an order string passed through unchanged. For
                            // WeChat, it is an object whose fields fill the pay request.
                            String inof = obj.getString("data");
                            aliPay(inof);
                        } else {// 微信下单
                            JSONObject result = obj.getJSONObject("data");
                            String appId = result.getString("appid");
                            String partnerId = result.getString("partnerid");// 商户号
                            String prepayId = result.getString("prepayid");// 预支付交易会话ID
                            String nonceStr = result.getString("noncestr");// 随机字符串
                            String pack = result.getString("package");// 扩展字段
                            String timeStamp = result.getString("timestamp");// 时间戳
                            String sign = result.getString("sign");
                            SettingsStore.putSetting(mBaseContext,43, "11");

                            weChatPay(appId, partnerId, prepayId, pack,
                                    nonceStr, timeStamp, sign);
                        }
                    } else {
                        // Any other code clears isEnter so the user can retry, and shows the
                        // server's message.
                        isEnter = false;
                        showToastMsg(obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response also clears isEnter, so the pay button works again.
                    isEnter = false;
                    ToastDialog.showToast(mBaseContext, "支付失败");
                }
            }

            @Override
            public void failed(Object msg) {
                isEnter = false;
                ToastDialog.showToast(mBaseContext, "支付失败");
            }
        });
    }

    public void showPayDialog(String priceNum) {
        // A new dialog is built on each tap and replaces the earlier one in utils.
        utils = new PayUtils(mBaseContext, priceNum);
        utils.setIs_show(false);
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType 1 requires Alipay and 0 requires WeChat to be installed. Any other value
                // skips both checks and goes to getPayInfo, which then uses the WeChat endpoint.
                int payType = utils.getPayType();
                if (payType == 1) {
                    if (!hasInstallAli()) {
                        ToastDialog.showToast(mBaseContext, "请先安装支付宝");
                        return;
                    }
                }
                if (payType == 0) {
                    if (!hasInstallWechat()) {
                        ToastDialog.showToast(mBaseContext, "请先安装微信");
                        return;
                    }

                }
                // While an order request is outstanding, further taps are ignored.
                if (!isEnter) {
                    isEnter = true;
                    getPayInfo(payType);
                }

            }
        });

        utils.show();
    }
}
