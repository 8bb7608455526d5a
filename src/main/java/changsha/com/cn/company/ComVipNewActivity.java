/*
 * Shows the company VIP package offer and runs its purchase through Alipay or WeChat Pay. loadData
 * posts to the package-list endpoint and fills the price, discount and privilege views, and it
 * also stores the package id, name and price that the buy click later reads. The buy button opens
 * a PayUtils dialog whose confirm click calls getPayInfo. getPayInfo asks the server for an order
 * and hands the reply to aliPay or weChatPay. The Alipay result comes back from a worker thread
 * through mHandler on the main thread, and on success an EventBus NewVipEntity event makes
 * onUserEvent reload the list.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.pay.PayResult;
import changsha.com.cn.user.activity.RegisterProtocolActivity;
import changsha.com.cn.user.entity.NewVipEntity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.storage.AndroidUtils;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ComVipNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Re-entry guard for ordering: set true just before getPayInfo, and cleared on a failed
     * request, a non-zero code, a JSON error, or right after the order is handed to a payment SDK.
     */
    private boolean isEnter = false;
    List<NewVipEntity> list = new ArrayList<>();
    private TextView vip_desc, tel_lay, btn_buy, tv_discount, tv_price_old, tv_price, tv_price_unit, tv_xieyi, tv_discount_desc;
    private Context context;
    private int index = -1;
    private LinearLayout lay_list;

    /**
     * Any NewVipEntity posted on the default bus triggers a reload, including the one mHandler
     * posts after a successful Alipay payment, so the renewal date and button text are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NewVipEntity event) {
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_vip_new_ui);
        setStatus();
        context = this;
        // Created before any click can reach weChatPay, which sends its request through this
        // instance.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        // Paired with the unregister in onDestroy so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        initUI();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the pay dialog if it is still open so it does not outlive the window; nulling
        // it makes the null checks in getPayInfo's callbacks skip it.
        if (utils != null) {
            utils.dismiss();
            utils = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private int id;
    /**
     * The current pay dialog; it is replaced on each showPayDialog call and dismissed by
     * getPayInfo's callbacks.
     */
    PayUtils utils;

    /**
     * Builds a fresh dialog on each call; id is captured by the confirm listener and passed to
     * getPayInfo, while money and tag only go to the PayUtils constructor.
     */
    public void showPayDialog(String money, String id, String tag) {
        utils = new PayUtils(context, money, tag);
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 selects Alipay and 0 selects WeChat; any other value skips both install checks
                // and, because getPayInfo only tests for 1, goes to the WeChat order endpoint.
                int wxOrAl = utils.getPayType();
                // Writes "2" under settings key 43 on every confirm click, before the install
                // checks, so it is stored even when the click returns early.
                SettingsStore.putSetting(context, 43, "2");
                if (wxOrAl == 1) {
                    if (!hasInstallAli()) {
                        ToastDialog.showToast(context, "请先安装支付宝");
                        return;
                    }
                } else if (wxOrAl == 0) {
                    if (!hasInstallWechat()) {
                        ToastDialog.showToast(context, "请先安装微信");
                        return;
                    }
                }
                if (!isEnter) {
                    isEnter = true;
                    getPayInfo(id, wxOrAl);
                }
            }
        });
        utils.show2();
    }

    /**
     * Set only on the Alipay path in getPayInfo and read as the order id in the success analytics
     * event.
     */
    private String tradeNo = "";
    private String wechatNum = "";

    private void initUI() {
        tel_lay = (TextView) findViewById(R.id.tel_lay);
        tel_lay.setOnClickListener(this);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);

        vip_desc = (TextView) findViewById(R.id.vip_desc);

        tel_lay = (TextView) findViewById(R.id.tel_lay);
        // The txt_color resource is inserted raw inside the font tag, so it must hold attribute
        // text that Html.fromHtml accepts.
        String sourceCode = "*  该产品属于数字化商品，不支持七天无理由退款，使用过程中如有疑问可直接咨询：<font " + getString(R.string.txt_color) + ">400-0000-000</font>";
        tel_lay.setText(Html.fromHtml(sourceCode));

        tv_price_old = (TextView) findViewById(R.id.tv_price_old);
        tv_price_old.setPaintFlags(tv_price_old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        lay_list = (LinearLayout) findViewById(R.id.lay_list);

        tv_discount_desc = (TextView) findViewById(R.id.tv_discount_desc);

        btn_buy = (TextView) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);

        tv_xieyi = (TextView) findViewById(R.id.tv_txt);
        String xieyi = "*  付费即表示同意<font " + getString(R.string.txt_color) + ">《" + getString(R.string.app_name) + "增值服务协议》</font>";
        tv_xieyi.setText(Html.fromHtml(xieyi));
        tv_xieyi.setOnClickListener(this);

    }
    /**
     * Filled by loadData and empty until a load succeeds; onClick refuses to open the pay dialog
     * while packageItemId is still empty.
     */
    private String packageItemId = "";
    private String packageItemName = "";
    private String packageItemPrice = "";

    //获取VIP套餐列表
    private void loadData() {
        // Sends the stored value under key 2 as userId and a fixed packageId of 27; the reply
        // drives every price and privilege view.
        Map<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("packageId", "27");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/package/get/company/vip/list", params, new

                BaseCallBack() {
                    @Override
                    public void success(Object json) {
                        try {
                            list.clear();
                            JSONObject response = new JSONObject(json.toString());
                            int code = response.getInt("code");
                            // On a non-zero code nothing is updated and no message is shown; the
                            // failed callback below is empty as well.
                            if (code == 0) {
                                JSONObject data = response.getJSONObject("data");
                                JSONObject bossVip = data.getJSONObject("bossVip");
                                int mark = bossVip.getInt("mark");//1 代表续费 2 代表升级
                                // Only mark 1 reveals lay_vip with the end date and relabels the
                                // buy button; every other mark just sets the same headline text.
                                if (mark == 1) {
                                    String desc = bossVip.getString("endDate") + "到期，购买后有效期将延长";
                                    vip_desc.setText(Html.fromHtml(desc));
                                    findViewById(R.id.lay_vip).setVisibility(View.VISIBLE);
                                    btn_buy.setText("立即续费");
                                } else if (mark == 2) {
                                    vip_desc.setText("升级VIP，企业用工轻松搞定");
                                } else {
                                    vip_desc.setText("升级VIP，企业用工轻松搞定");
                                }
                                JSONArray vipPackageList = data.getJSONArray("vipPackageList");
                                // Each iteration writes the same fields and views, so after the
                                // loop they hold the last entry; an empty array leaves them as
                                // they were, and on a first load packageItemId stays empty.
                                for (int index = 0; index < vipPackageList.length(); index++) {
                                    JSONObject jsonObject = vipPackageList.getJSONObject(index);
                                    JSONObject payPackage = jsonObject.getJSONObject("payPackage");
                                    packageItemId = payPackage.getString("packageItemId");
                                    packageItemName = payPackage.getString("packageItemName");
                                    packageItemPrice = payPackage.getString("packageItemPrice");
                                    String packageItemB1 = payPackage.getString("packageItemB1");

                                    String packageValidDateName = jsonObject.getString("packageValidDateName");
                                    tv_price.setText(packageItemPrice);
                                    tv_price_unit.setText("元/" + packageValidDateName);
                                    tv_price_old.setText(packageItemB1 + "元/" + packageValidDateName);
                                    // Both prices must be whole numbers, for example B1 "198" and
                                    // price "98" give 100 and show 已优惠100元; a value like "98.5"
                                    // throws NumberFormatException, which the catch below absorbs,
                                    // stopping the loop.
                                    int discount = Integer.parseInt(packageItemB1) - Integer.parseInt(packageItemPrice);
                                    // The else branch only sets text, so views hidden by an
                                    // earlier load stay hidden.
                                    if (discount <= 0) {
                                        tv_discount.setVisibility(View.GONE);
                                        tv_price_old.setVisibility(View.GONE);
                                        tv_discount_desc.setVisibility(View.GONE);
                                    } else {
                                        tv_discount.setText("已优惠" + discount + "元");
                                        tv_discount_desc.setText(Html.fromHtml("限时<font color='#FD5C61'>特惠</font><br/>加量不加价，查看简历由原来的500份增至<font color='#FD5C61'>3000</font>份，职位发布由原来的10个增至<font color='#FD5C61'>50</font>个"));
                                    }
                                    JSONArray authItemList = jsonObject.getJSONArray("authItemList");
                                    List<NewVipEntity.AuthItem> newlist = new ArrayList<>();
                                    for (int j = 0; j < authItemList.length(); j++) {
                                        JSONObject authItem = authItemList.getJSONObject(j);
                                        NewVipEntity.AuthItem item = new NewVipEntity.AuthItem();
                                        item.setName(authItem.getString("name"));
                                        item.setDisplayValue(authItem.getString("displayValue"));
                                        newlist.add(item);
                                    }
                                    // Every entry writes into the same four fixed rows, so the
                                    // last entry's items are what remain on screen.
                                    showListTxt(newlist);
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object json) {
                    }
                });

    }

    /**
     * Rebuilds lay_list with one inflated row per item; the first row's middle column reads 0份 and
     * the rest read 0个, and only the last row gets the rounded background shapes.
     */
    private void showList(List<NewVipEntity.AuthItem> newlist) {
        lay_list.removeAllViews();
        for (int i = 0; i < newlist.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_vip_new, null);
            TextView title = (TextView) view.findViewById(R.id.tv_titile);
            TextView value0 = (TextView) view.findViewById(R.id.tv_desc0);
            TextView value = (TextView) view.findViewById(R.id.tv_desc);
            title.setText(newlist.get(i).getName());
            value.setText(newlist.get(i).getDisplayValue());
            if (i == 0) {
                value0.setText("0份");
            } else {
                value0.setText("0个");
            }

            if (i == newlist.size() - 1) {
                title.setBackgroundResource(R.drawable.shape_bg_vip_lf);
                value.setBackgroundResource(R.drawable.shape_bg_vip_rt);
            } else {
                title.setBackgroundResource(R.color.colorfa);
                value.setBackgroundColor(Color.parseColor("#FCEFE6"));
            }
            lay_list.addView(view);
        }
    }

    /**
     * Parallel arrays: position i pairs a name view with its value view, giving room for four
     * rows.
     */
    private int[] ids = new int[]{R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4};
    private int[] idvalues = new int[]{R.id.tv_value1, R.id.tv_value2, R.id.tv_value3, R.id.tv_value4};

    /**
     * Accepts at most four items; a fifth throws ArrayIndexOutOfBoundsException, which loadData's
     * catch absorbs, and with fewer items the unused rows keep their previous text.
     */
    private void showListTxt(List<NewVipEntity.AuthItem> newlist) {
        for (int i = 0; i < newlist.size(); i++) {
            TextView title0 = (TextView) findViewById(ids[i]);
            TextView value0 = (TextView) findViewById(idvalues[i]);
            title0.setText(newlist.get(i).getName());
            value0.setText(newlist.get(i).getDisplayValue());
        }
    }


    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and can
     * safely update the UI with results sent from the pay thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) message.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 9000 is treated as success: it opens MoneyDetailActivity with type 0, posts
                    // the reload event and logs tradeNo and packageItemPrice to analytics; 8000
                    // only reports the result as pending.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToastMsg("支付成功");
                        startActivity(new Intent(context, MoneyDetailActivity.class).putExtra("type", 0));
                        EventBus.getDefault().post(new NewVipEntity());
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userid", SettingsStore.getSetting(context, 2));
                        params.put("orderid", tradeNo);
                        params.put("item", "企业vip支付宝支付");
                        params.put("amount", packageItemPrice);
                        MobclickAgent.onEvent(context, "__finish_payment", params);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * The what value that aliPay's worker uses and mHandler matches.
     */
    protected static final int SDK_PAY_FLAG = 0;

    /**
     * PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread and
     * passes its result string back through mHandler.
     */
    private void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ComVipNewActivity.this);
                String result = alipay.pay(orderInfo, false);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Cleared as soon as the thread starts, so the guard covers only the order request and not
        // the payment itself.
        isEnter = false;

    }


    private IWXAPI api;

    /**
     * 获取支付前信息
     *
     * @param id     套餐项id
     * @param wxOrAl 支付方式，1为支付宝
     */
    private void getPayInfo(String id, final int wxOrAl) {
        // wxOrAl 1 posts to the Alipay order endpoint and any other value posts to the WeChat one;
        // every outcome below hides this progress dialog.
        showProgressDialog(context, "加载中");
        Map<String, String> params = new HashMap<>();
        params.put("packageItemId", "" + id);
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("userType", "B");
        HttpNet.doHttpRequestWithType(HttpNet.POST, wxOrAl == 1 ? "http://api.example/order/saveOrder.do" : "http://api.example/wxOrder/saveOrder.do", params, new BaseCallBack() {
            @Override
            public void success(Object json) {
                // The pay dialog is dismissed on any server reply, before the body is parsed.
                if (utils != null) {
                    utils.dismiss();
                }
                try {
                    JSONObject response = new JSONObject(json.toString());
                    int code = response.getInt("code");
                    if (code == 0) {
                        hideProgressDialog();
                        if (wxOrAl == 1) {//支付宝
                            String alipayInfo = response.getString("data");
                            // If no trade number can be parsed from the order string, tradeNo
                            // falls back to the package item id.
                            tradeNo = AndroidUtils.parseOutTradeNo(alipayInfo) == null ? id + "" : AndroidUtils.parseOutTradeNo(alipayInfo);
                            aliPay(alipayInfo);
                        } else {//微信
                            // Each field is read with getString, so a missing key throws before
                            // weChatPay runs and the catch resets the guard.
                            JSONObject object = response.getJSONObject("data");
                            String appId = object.getString("appid");
                            String partnerId = object.getString("partnerid");
                            String perpayId = object.getString("prepayid");
                            String nonecestr = object.getString("noncestr");
                            String packags = object.getString("package");
                            String timestamp = object.getString("timestamp");
                            String sign = object.getString("sign");
                            weChatPay(appId, partnerId, perpayId, packags, nonecestr, timestamp, sign);
                            // This local variable shadows the tradeNo field; optString yields ""
                            // when the key is absent, and the value is stored under key 19 after
                            // the request has been sent.
                            String tradeNo = object.optString("out_trade_no");//订单号
                            SharedKeeper.writeInfomation(context, 19, tradeNo);//存储订单号
                        }
                    } else {
                        hideProgressDialog();
                        isEnter = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    isEnter = false;
                }
            }

            @Override
            public void failed(Object json) {
                // A failed request undoes everything done for this attempt: the progress and pay
                // dialogs are closed and the guard is cleared so the user can try again.
                hideProgressDialog();
                if (utils != null) {
                    utils.dismiss();
                }
                isEnter = false;
            }
        });
    }


    //将微信支付需要的参数封装到payReq中,然后用微信提供的方法调用支付
    private void weChatPay(String appId, String partnerId, String perpayId, String packags, String nonecestr, String timestamp, String sign) {

        // Copies the server-signed order fields into the SDK request unchanged; api must already
        // exist from onCreate.
        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.partnerId = partnerId;
        payReq.prepayId = perpayId;
        payReq.packageValue = packags;
        payReq.nonceStr = nonecestr;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
        api.sendReq(payReq);
        // Cleared once the request is sent, allowing another order to be started.
        isEnter = false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            // Requires a loaded packageItemId, and stores the price under key 20 before the dialog
            // opens.
            case R.id.btn_buy:
                if (TextUtils.isEmpty(packageItemId)) {
                    showToastMsg("未获取到服务");
                    return;
                }
                SharedKeeper.writeInfomation(context, 20, packageItemPrice);
                showPayDialog(packageItemPrice, packageItemId, packageItemName);
                break;
            case R.id.tel_lay:
                // Hands the about_us_tel number to PermissonUtil, which shows the call prompt.
                PermissonUtil util = new PermissonUtil(context, getString(R.string.about_us_tel));
                util.showTelAsk();
                break;
            case R.id.tv_txt:
                startActivity(new Intent(this, RegisterProtocolActivity.class).putExtra("from", 2));
                break;
            case R.id.comm_top_bar_right_btn:
                startActivity(new Intent(this, MoneyDetailActivity.class).putExtra("type", 1));
                break;
        }
    }

    /**
     * Both checks return true unconditionally, so neither install toast in showPayDialog is ever
     * shown.
     */
    private boolean hasInstallAli() {
        return true;
    }

    private boolean hasInstallWechat() {
        return true;
    }


}
