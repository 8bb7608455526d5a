/*
 * Shows the first order returned for the current user and lets them pay for it, cancel it or open
 * its report. Each onResume posts to the order-list endpoint and fills the views from the first
 * element of data. It keeps orderId, packageId, name, identityCard, paymentAmount and orderStaus
 * in fields that onClick and the payment dialog read later. Paying runs through showPayDialog,
 * which checks that the chosen app is installed, and then getPayInfo, which asks the server to
 * create the order and hands the reply to PayUtil. Cancelling goes through a confirm dialog to
 * deleteOrder, which closes the screen once a reply is received.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadyLightActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTime,tvName,tvDesc,tvPrice;
    private ImageView ivUser;
    private TextView tvGoSee,tvCancel;
    private ResumeToastDialog dialog;
    private Context mCntext;
    /**
     * Stays "" until loadData succeeds; onClick treats an empty id as not loaded and ignores the
     * main button.
     */
    private String orderId = "";
    private PayUtil payUtil;
    private PayUtils utils;

    private int packageId;//套餐
    private String name;//name of people
    private String identityCard; //identityCard
    /**
     * Server status code. The button labels show 0 as go to pay, 1 as go to authorize, 2 or 3 as
     * view the full report, 4 as cancelled and 5 as cancellation requested; onClick branches on
     * the same values.
     */
    private int orderStaus;
    /**
     * Kept as the server's string and passed unchanged to PayUtils.
     */
    private String paymentAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readylight);
        mCntext  = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume redraws the order status after the user returns from another
        // screen.
        loadData();

    }

    private void initView() {

        initTop("已点亮职场信用");

        // PayUtil needs this activity for its WeChat API and toasts, and it is built here on the
        // main thread so its handler delivers Alipay results to that thread.
        payUtil = new PayUtil(this);
        
        tvTime  = (TextView) findViewById(R.id.order_time);
        tvName = (TextView) findViewById(R.id.user_name);
        tvDesc = (TextView) findViewById(R.id.order_desc);
        tvPrice = (TextView) findViewById(R.id.order_price);
        ivUser = (ImageView) findViewById(R.id.user_img);

        tvGoSee = (TextView) findViewById(R.id.order_go_see);
        tvCancel = (TextView) findViewById(R.id.order_cancel);
        tvCancel.setOnClickListener(this);
        tvGoSee.setOnClickListener(this);
        // The whole order row opens the detail screen, even before loadData has set orderId.
        findViewById(R.id.rl_job_light).setOnClickListener(this);
    }

    private void loadData() {

        HashMap<String,String> params = new HashMap<>();
        // The request sends isBoss "0" and stored setting 2 as userId; getPayInfo sends the same
        // pair again.
        params.put("isBoss","0");
        params.put("userId", SettingsStore.getSetting(mCntext,2));
        // The failed callback does nothing, so a failed request leaves the views as they were last
        // drawn.
        HttpNet.doHttpRequest(HttpNet.POST, "https://api.example/bOrder/list", params, new BaseCallBack() {
            @Override
            public void failed(Object json) {

            }

            @Override
            public void success(Object json) {
                try {
                    JSONObject object0 = new JSONObject(json.toString());
                    JSONArray jsonArray  = object0.getJSONArray("data");
                    // Only the first order is shown. An empty array makes getJSONObject throw
                    // JSONException, which is caught below, so the fields keep their earlier
                    // values. A key missing further down also throws, leaving the fields set
                    // before it updated.
                    JSONObject object = jsonArray.getJSONObject(0);
                    orderId = object.getString("myOrderId");
                    String photo = object.getString("userPhoto");
                    // The photo value is appended to the image host, and the default mipmap serves
                    // as the placeholder image.
                    ImageLoader.display(mCntext,"https://img.example/"+photo,R.mipmap.user_default,ivUser);
                    name  = object.getString("userName");
                    identityCard = object.getString("identityCard");
                    paymentAmount =object.getString("paymentAmount");
                    if(!TextUtils.isEmpty(name)){
                        tvName.setText(name);
                    }

                    String orderTime = object.getString("orderTime");
                    if(!TextUtils.isEmpty(orderTime)){
                        tvTime.setText("下单时间"+orderTime);
                    }
                   
                     packageId = object.getInt("packageId");
                    // Package id 10 is labelled the simple version; every other id is labelled the
                    // detailed version.
                    if(packageId == 10){
                        tvDesc.setText("简版");
                    }else {
                        tvDesc.setText("详版");
                    }

                    String amount = object.getString("paymentAmount");
                    if(!TextUtils.isEmpty(amount)){
                        tvPrice.setText("￥"+amount);
                    }


                    orderStaus = object.getInt("orderStatus");
                    // Only status 0 makes the cancel button visible, and no branch hides it again.
                    if(orderStaus == 0){
                        tvCancel.setVisibility(View.VISIBLE);
                        tvGoSee.setText("去支付");
                    }else  if(orderStaus == 1){
                        tvGoSee.setText("去授权");

                    }else  if(orderStaus == 2 || orderStaus == 3){
                        tvGoSee.setText("查看完整报告");
                    }else  if(orderStaus == 4){
                        tvGoSee.setText("已取消");
                        // Disabling the button stops onClick for cancelled orders; no branch
                        // re-enables it.
                        tvGoSee.setEnabled(false);
                    }else  if(orderStaus == 5){
                        tvGoSee.setText("已申请取消");
                        tvGoSee.setEnabled(false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

             }
        });

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_cancel:
                showCancelOrderDialog();
                break;
            case R.id.order_go_see:

                // An empty orderId means the list has not loaded, so the button does nothing.
                // Status 1 also takes no action here.
                if(!TextUtils.isEmpty(orderId)){
                    if(orderStaus == 0){
                        showPayDialog(paymentAmount,packageId,name,identityCard);
                    }else if(orderStaus == 1){

                    }else if(orderStaus == 2 || orderStaus == 3){
                        // The report screen gets the order id under the key "orderid".
                        startActivity(new Intent(this,BackGwebActivity.class).putExtra("orderid",orderId));
                    }
                }

                break;
            case R.id.rl_job_light:
                // The detail screen gets the id under the key "id", which is "" if loadData has
                // not succeeded.
                startActivity(new Intent(this,BackdetileActivity.class).putExtra("id",orderId));
                break;

        }
    }

    /**
     * Posts orderId to the delete endpoint. When the reply parses and carries a msg field, it
     * shows that message and finishes the activity; otherwise the JSONException is printed and the
     * screen stays open.
     */
    private void deleteOrder() {
        HashMap <String,String> params = new HashMap<>();
        params.put("myOrderId",orderId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/bOrder/delete", params, new BaseCallBack() {
            @Override
            public void failed(Object json) {

            }

            @Override
            public void success(Object json) {
                try {
                    JSONObject object = new JSONObject(json.toString());
                    ReadyLightActivity.this.showToastMsg(object.getString("msg"));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCancelOrderDialog(){
        dialog = new ResumeToastDialog(this,"","我们将为您取消订单，已取消订单无法恢复","确认","我再考虑考虑");
        // show is skipped while the activity is finishing, but the listener below is still
        // attached.
        if(!isFinishing()){

            dialog.show();
        }
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // The dialog closes right away; deleteOrder's reply arrives later and finishes the
                // activity.
                deleteOrder();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }


    /**
     * Each call creates a new PayUtils and replaces utils, which getPayInfo dismisses later. Pay
     * type 1 is checked against Alipay and 0 against WeChat, matching the endpoint choice in
     * getPayInfo.
     */
    public void  showPayDialog(String payPrice,int packageId,String name,String identity){
        utils = new PayUtils(this, payPrice);
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int payType = utils.getPayType();
                if(payType == 1&&!payUtil.hasInstallAli()){
                    ToastDialog.showToast(mCntext,"请先安装支付宝");
                    return ;
                }

                if(payType == 0&&!payUtil.hasInstallWechat()){
                    ToastDialog.showToast(mCntext,"请先安装微信");
                    return ;
                }

                // isEnter keeps repeated taps from starting a second order request while one is
                // pending; both getPayInfo callbacks clear it.
                if (!ReadyLightActivity.this.isEnter) {
                    ReadyLightActivity.this.isEnter = true;
                    getPayInfo(packageId, payType,name,identity);
                }
            }
        });

        utils.show();
    }

    boolean isEnter = false;
    /**
     * Asks the server to create the order and return payment data for the chosen channel. Type 1
     * uses the Alipay endpoint and any other value uses the WeChat one. userName and identity are
     * the values loadData read from the order.
     */
    private void getPayInfo(final int packageId, final int type, String userName , String identity) {
         showProgressDialog(this,"加载中");
        HashMap<String,String > params = new HashMap<>();
        params.put("packageId",packageId+"");
        params.put("isBoss","0");
        params.put("identityCard",identity);
        params.put("userName",userName);
        params.put("userId", SettingsStore.getSetting(this,2));
        String key = null;
        //支付宝,微信
        if(type == 1){
            key = "https://api.example/bg/ali/pay/save/order";
        }else {
            key = "https://api.example/bg/wx/pay/save/order";
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, key, params, new BaseCallBack() {
            @Override
            public void failed(Object json) {
                hideProgressDialog();
                utils.dismiss();
                isEnter = false;
            }

            @Override
            public void success(Object json) {
                // The dialog is closed and isEnter is cleared before parsing, so a reply with a
                // non-zero code still lets the user start payment again.
                if(utils != null){
                    utils.dismiss();
                }
                hideProgressDialog();
                isEnter = false;
                try {
                    JSONObject object = new JSONObject(json.toString());
                    int code = object.getInt("code");
                    // Only code 0 starts a payment; any other code ends here with no message.
                    if(code == 0){
                        hideProgressDialog();
                        if(type ==  1){
                            // For Alipay, data is an order string handed unchanged to PayTask.
                            String info = object.getString("data");
                            payUtil.aliPay(info);
                        }else {
                            // Setting 43 is written as "4" only on the WeChat path, and before the
                            // request is sent.
                            SettingsStore.putSetting(mCntext, 43, "4");
                            JSONObject data = object.getJSONObject("data");
                            String appid = data.getString("appid");
                            String partnerid = data.getString("partnerid");
                            String prepayid = data.getString("prepayid");
                            String noncestr = data.getString("noncestr");
                            String aPackage = data.getString("package");
                            String timestamp = data.getString("timestamp");
                            // Each of these keys is required. A missing one throws JSONException,
                            // so no WeChat request is sent.
                            String sign = data.getString("sign");

                            payUtil.weChatPay(appid,partnerid,prepayid,aPackage,noncestr,timestamp,sign);

                        }
                      isEnter = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
