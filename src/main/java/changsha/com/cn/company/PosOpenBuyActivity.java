/*
 * Sells two products on one screen: a POS package and a VIP package, chosen by the tag field (1
 * for POS, 2 for VIP). onCreate reads an optional posId from the intent, builds the views and
 * loads the POS package list; the VIP list is fetched when the VIP tab is tapped. Both loaders
 * store the chosen package in fields that setPosUI, setVipUI and the buy button read, and the
 * price views are shared by both tabs. Buying opens a PayUtils dialog; its pay button creates an
 * order through getPayInfo, which hands the reply to either the Alipay SDK on a worker thread or
 * the WeChat SDK. An Alipay success posts NewVipEntity on EventBus, which this activity also
 * subscribes to, so the screen then closes.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.entity.OpenPosEntity;
import changsha.com.cn.company.entity.UpdatePosEent;
import changsha.com.cn.company.pay.PayResult;
import changsha.com.cn.user.activity.RegisterProtocolActivity;
import changsha.com.cn.user.entity.NewVipEntity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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

/**
 * describe 开通POS机和VIP 的界面 tag 1 为 pos，2 为 vip
 */
public class PosOpenBuyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tel_lay;//客服电话
    private Context context;
    private boolean isEnter = false;
    private String price = "";

    private TextView tv_price_old;               //岗位的原价
    private TextView tv_price;               //岗位的当前优惠价格
    private TextView tv_price_unit;               //岗位的当前优惠价格单位
    private TextView tv_discount;   //优惠文字
    private LinearLayout lay_list;
    private TextView tv_discount_desc;
    private TextView btn_buy;
    List<NewVipEntity> list = new ArrayList<>();
    PayUtils utils;
    private View tag_vip;//vip
    private View tag_pos_open; //pos 开通
    private TextView pos_tit;
    private TextView pos_desc;
    private TextView vip_desc;
    private TextView vip_tit;
    private View lay_pos;
    private View lay_vip;
    /**
     * Active tab: 1 is POS, 2 is VIP. It decides which package fields the buy button charges,
     * which of setPosUI or setVipUI the loaders repaint with, and whether an Alipay success also
     * posts UpdatePosEent. It starts at 1, matching the POS-first render in loadData.
     */
    private int tag = 1;
    /**
     * Taken from the launching intent's "posId" extra, so it may be null; getPayInfo adds it to
     * the order only when it is non-empty.
     */
    private String posId = "";
    /**
     * VIP package fields are filled by loadVipData. After its loop they hold the last entry of
     * vipPackageList.
     */
    private String packageItemId = "";
    private String packageItemName = "";
    private String packageItemPrice = "";
    private String packageItemB1 = "";//原价
    private String packageValidDateName = "";//包月vip还是包年的vip

    /**
     * POS package fields start as the first entry of the POS list. They are replaced when the user
     * taps another row in showPosList.
     */
    private String pos_packageItemId = "";
    private String pos_packageItemName = "";
    private String pos_packageItemPrice = "";
    private String pos_packageItemB1 = "";//原价

    /**
     * Position of the highlighted POS row. It is kept across rebuilds of the list so the selection
     * survives re-rendering.
     */
    private int index = 0;
    private String wechatNum = "";
    private boolean isFirst = true;
    private LinearLayout lay_pos_list;
    private String packageItemB2;
    private TextView tv_discount_lf;
    private TextView tv_xieyi;
    private int id;

    /**
     * app 存在
     */
    private boolean hasInstallWechat() {
        // Walks every installed package and returns true if a non-system one has WeChat's package
        // name; entries with the FLAG_SYSTEM bit set are skipped. The loop does not stop at a
        // match, so it always makes one full pass.
        boolean hasInstalled = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        //获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            ApplicationInfo ai = pinfo.get(i).applicationInfo;
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                //非系统应用
                if (ai.packageName.equals("com.tencent.mm"))
                    hasInstalled = true;
        }
        return hasInstalled;
    }

    private boolean hasInstallAli() {
        // Same scan as hasInstallWechat, matching Alipay's package name instead.
        boolean hasInstalled = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        //获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            ApplicationInfo ai = pinfo.get(i).applicationInfo;
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                //非系统应用
                if (ai.packageName.equals("com.eg.android.AlipayGphone"))
                    hasInstalled = true;
        }
        return hasInstalled;
    }

    private IWXAPI api;

    //发起请求
    private void getPayInfo(String packageItemId, int type) {
        // Creates an order on the server, then starts payment. Type 1 posts to the Alipay order
        // endpoint and expects data to be an order string. Any other type posts to the WeChat
        // endpoint and expects data to be an object holding the PayReq fields.
        showProgressDialog(context, "加载中");
        Map<String, String> parames = new HashMap<>();
        parames.put("packageItemId", packageItemId + "");
        parames.put("userId", SettingsStore.getSetting(context, 2));
        parames.put("userType", "G");
        // TextUtils.isEmpty treats null as empty, so a screen opened without the extra sends no
        // posId at all.
        if (!TextUtils.isEmpty(posId)) parames.put("posId", posId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, type == 1 ? "https://pay.example/order/saveOrder.do"
                : "https://pay.example/wxOrder/saveOrder.do", parames, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                // The pay dialog is closed on every reply, whatever the code. The progress dialog
                // is hidden on every reply as well.
                if (utils != null) utils.dismiss();
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // Only code 0 counts as a created order. Any other code, or a body that fails
                    // to parse, falls through to the failure toast and clears isEnter so the user
                    // can try again.
                    if (json.getInt("code") == 0) {
                        hideProgressDialog();
                        if (type == 1) {
                            String payInfo = json.getString("data");
                            aliPay(payInfo);
                        } else {
                            // Each key is read with getString, so a missing key throws
                            // JSONException and lands in the catch below.
                            JSONObject data = json.getJSONObject("data");
                            String appId = data.getString("appid");
                            String partnerId = data.getString("partnerid");
                            String prepayId = data.getString("prepayid");
                            String noncestr = data.getString("noncestr");
                            String packageN = data.getString("package");
                            String timestamp = data.getString("timestamp");
                            String sign = data.getString("sign");
                            weChatPay(appId, partnerId, prepayId, packageN, noncestr, timestamp, sign);
                        }
                    } else {
                        hideProgressDialog();
                        isEnter = false;
                        showToastMsg("下单失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    isEnter = false;
                    showToastMsg("下单失败");
                }

            }

            @Override
            public void failed(Object obj) {
                // A transport failure shows no toast; it only closes both dialogs and resets
                // isEnter.
                hideProgressDialog();
                isEnter = false;
                if (utils != null) utils.dismiss();
            }
        });

    }

    private void weChatPay(String appId, String partnerId, String prepayId, String packageN, String noncestr, String timestamp, String sign) {
        // Copies the server-built fields into the SDK request unchanged. sendReq hands the request
        // to the WeChat app, and its return value and the payment outcome are not handled here.
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageN;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;
        api.sendReq(request);
        // isEnter is cleared as soon as the request is sent, before any payment result is known.
        isEnter = false;
    }

    private void aliPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The raw
        // result string goes back through mHandler tagged with SDK_PAY_FLAG, so the result is
        // handled on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PosOpenBuyActivity.this);
                String result = alipay.pay(payInfo, false);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
        // Cleared right after the thread starts, not when the payment finishes.
        isEnter = false;
    }

    /**
     * Tag for Alipay result messages; handleMessage ignores every other what value.
     */
    protected static final int SDK_PAY_FLAG = 0;

    /**
     * 支付宝相关
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-arg Handler is created while the activity is constructed on the main thread,
            // so messages run on the main looper, where toasts and EventBus posts from UI code are
            // allowed.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToastMsg("支付成功");
                        // The NewVipEntity post also reaches this activity's own onUserEvent,
                        // which finishes the screen. On the POS tab an UpdatePosEent(1) is posted
                        // as well.
                        EventBus.getDefault().post(new NewVipEntity());
                        if (tag == 1) EventBus.getDefault().post(new UpdatePosEent(1));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status 8000 only gets a "confirming" toast and posts nothing. Every
                        // other status falls to the failure toast.
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_open_buy_ui);
        // Set before initUI and loadData, because both use context for inflating views, reading
        // settings and making requests.
        context = this;
        // The WeChat API is created with the app id from resources. weChatPay sends its requests
        // through this instance.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        // Registration is needed for onUserEvent and is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        posId = intent.getStringExtra("posId");
        // initUI must run first because loadData's callback writes to the views it looks up.
        initUI();
        loadData();

    }

    private void initUI() {
        tel_lay = (TextView) findViewById(R.id.tel_lay);
        tel_lay.setOnClickListener(this);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
        vip_desc = (TextView) findViewById(R.id.vip_desc);
        tel_lay = (TextView) findViewById(R.id.tel_lay);
        // The font tag takes its colour attribute from a string resource, and Html.fromHtml turns
        // the markup into styled text.
        String tel_tag = "*  该产品属于数字化商品，不支持七天无理由退款，使用过程中如有疑问可直接咨询：<font " + getString(R.string.txt_color) + ">400-000-0000</font>";
        tel_lay.setText(Html.fromHtml(tel_tag));
        tv_price_old = (TextView) findViewById(R.id.tv_price_old);
        // Adds strike-through to the existing paint flags so the original price shows crossed out.
        tv_price_old.setPaintFlags(tv_price_old.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        lay_list = (LinearLayout) findViewById(R.id.lay_list);
        tv_discount_desc = (TextView) findViewById(R.id.tv_discount_desc);
        btn_buy = (TextView) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);

        tag_pos_open = findViewById(R.id.tag_pos_open);
        tag_vip = findViewById(R.id.tag_vip);
        pos_tit = (TextView) findViewById(R.id.pos_tit);
        vip_tit = (TextView) findViewById(R.id.vip_tit);
        pos_desc = (TextView) findViewById(R.id.pos_desc);

        tag_vip.setOnClickListener(this);
        tag_pos_open.setOnClickListener(this);
        lay_pos = findViewById(R.id.lay_pos);
        lay_vip = findViewById(R.id.lay_vip);
        lay_pos_list = (LinearLayout) findViewById(R.id.lay_pos_list);
        tv_discount_lf = (TextView) findViewById(R.id.tv_discount_lf);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        String tag_xieyi = "*  付费即表示同意<font " + getString(R.string.txt_color) + ">《" + getString(R.string.app_name) + "增值服务协议》</font>";
        tv_xieyi.setText(Html.fromHtml(tag_xieyi));
        tv_xieyi.setOnClickListener(this);
    }

    /**
     * Fetches the package list requested with packageId 25. It turns each payPackage into an
     * OpenPosEntity, renders the rows and makes the first entry the default POS package.
     */
    private void loadData() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", SettingsStore.getSetting(context, 2));
        param.put("packageId", "25");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://pay.example/package/get/company/vip/list", param, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    list.clear();
                    JSONObject json = new JSONObject(obj.toString());
                    if (json.getInt("code") == 0) {
                        JSONObject data = json.getJSONObject("data");
                        JSONArray vipPackageList = data.getJSONArray("vipPackageList");
                        List<OpenPosEntity> posEntities = new ArrayList<>();
                        for (int i = 0; i < vipPackageList.length(); i++) {
                            JSONObject o = vipPackageList.getJSONObject(i);
                            JSONObject payPackage = o.getJSONObject("payPackage");
                            OpenPosEntity posEntity = new OpenPosEntity();
                            posEntity.setPackageItemB1(payPackage.getString("packageItemB1"));
                            posEntity.setPackageItemId(payPackage.getString("packageItemId"));
                            posEntity.setPackageItemName(payPackage.getString("packageItemName"));
                            posEntity.setPackageItemPrice(payPackage.getString("packageItemPrice"));
                            posEntity.setPackageItemB2(payPackage.getString("packageItemB2"));
                            posEntities.add(posEntity);
                        }
                        showPosList(posEntities);
                        // An empty vipPackageList makes get(0) throw. The catch swallows it, so
                        // the POS id stays empty and the buy button reports that no service was
                        // found.
                        pos_packageItemId = posEntities.get(0).getPackageItemId();
                        pos_packageItemName = posEntities.get(0).getPackageItemName();
                        pos_packageItemPrice = posEntities.get(0).getPackageItemPrice();
                        pos_packageItemB1 = posEntities.get(0).getPackageItemB1();
                        packageItemB2 = posEntities.get(0).getPackageItemB2();
                        // Prices are repainted only while the POS tab is active, because the price
                        // views are shared with the VIP tab.
                        if (tag == 1) setPosUI();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the POS fields keep their previous values.
            @Override
            public void failed(Object obj) {
            }
        });
    }

    /**
     * Fetches the package list for packageId 24. It sets vip_desc from bossVip.mark, then walks
     * the packages, storing each one's fields and auth items.
     */
    private void loadVipData() {
        Map<String, String> param = new HashMap<>();
        param.put("userId", SettingsStore.getSetting(context, 2));
        param.put("packageId", "24");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://pay.example/package/get/company/vip/list", param, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    list.clear();
                    JSONObject json = new JSONObject(obj.toString());
                    if (json.getInt("code") == 0) {
                        JSONObject data = json.getJSONObject("data");
                        //当前会员状态
                        JSONObject bossVip = data.getJSONObject("bossVip");
                        int mark = bossVip.getInt("mark");
                        // Mark 1 shows the end date followed by a grey HTML note. Every other mark
                        // shows the same fixed upsell sentence.
                        if (mark == 1) {//未过期
                            String date = bossVip.getString("endDate");
                            date = date + " <font color='#999999'>到期，购买后有效期将延长</font>";
                            vip_desc.setText(Html.fromHtml(date));
                        } else if (mark == 2) {
                            vip_desc.setText("升级VIP 一个月仅200元，企业用工轻松搞定");
                        } else {
                            vip_desc.setText("升级VIP 一个月仅200元，企业用工轻松搞定");
                        }
                        //产品对应列表
                        JSONArray vipPackageList = data.getJSONArray("vipPackageList");
                        for (int i = 0; i < vipPackageList.length(); i++) {
                            JSONObject o = vipPackageList.getJSONObject(i);
                            JSONObject payPackage = o.getJSONObject("payPackage");
                            // Each pass overwrites the shared VIP fields and rebuilds lay_list, so
                            // the last package in the array is the one shown and bought. For
                            // example, with entries [monthly, yearly], the yearly price and the
                            // yearly auth items remain.
                            packageItemId = payPackage.getString("packageItemId");
                            packageItemName = payPackage.getString("packageItemName");
                            packageItemPrice = payPackage.getString("packageItemPrice");
                            packageItemB1 = payPackage.getString("packageItemB1");
                            packageValidDateName = o.getString("packageValidDateName");
                            // Repaints only while the VIP tab is active, so a late reply does not
                            // overwrite the POS prices.
                            if (tag == 2) setVipUI();
                            JSONArray authItemList = o.getJSONArray("authItemList");
                            List<NewVipEntity.AuthItem> authItems = new ArrayList<>();
                            for (int j = 0; j < authItemList.length(); j++) {
                                JSONObject object = authItemList.getJSONObject(j);
                                NewVipEntity.AuthItem item = new NewVipEntity.AuthItem();
                                item.setName(object.getString("name"));
                                item.setDisplayValue(object.getString("displayValue"));
                                authItems.add(item);
                            }
                            showList(authItems);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object obj) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity. Setting utils to
        // null makes the null checks in the order callbacks skip it.
        if (utils != null) {
            utils.dismiss();
            utils = null;
        }
        // Pairs with the register call in onCreate, so events stop reaching a finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * describe展示vip相关数据，从网络来
     */
    private void setVipUI() {
        // tv_discount_lf is shared with the POS tab; the POS branch of updateUI sets it back.
        tv_discount_lf.setText("惠");
        tv_price.setText(packageItemPrice);
        tv_price_unit.setText("元/" + packageValidDateName);
        tv_price_old.setText(packageItemB1 + "元/" + packageValidDateName);
        // An empty original price hides all three discount views, so only the current price and
        // unit show.
        if (TextUtils.isEmpty(packageItemB1)) {
            tv_discount.setVisibility(View.GONE);
            tv_price_old.setVisibility(View.GONE);
            tv_discount_desc.setVisibility(View.GONE);
        } else {
            // Both values must be whole-number strings, because parseInt throws otherwise. For
            // example, B1 "300" and price "200" give 100, shown as "已优惠100元". If B1 is "200", the
            // result is 0 and the discount views are hidden.
            int discount = Integer.parseInt(packageItemB1) - Integer.parseInt(packageItemPrice);
            if (discount <= 0) {
                tv_discount.setVisibility(View.GONE);
                tv_price_old.setVisibility(View.GONE);
                tv_discount_desc.setVisibility(View.GONE);
            } else {
                tv_discount.setText("已优惠" + discount + "元");
                tv_discount_desc.setText("特邀用户专享，今日有效，VIP账号减" + discount);
                tv_discount_desc.setVisibility(View.VISIBLE);
                tv_discount.setVisibility(View.VISIBLE);
                tv_price_old.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * describe展示pos相关数据
     */
    private void setPosUI() {
        // POS counterpart of setVipUI. The unit is a bare 元, and the same empty and non-positive
        // discount rules apply.
        tv_price.setText(pos_packageItemPrice);
        tv_price_unit.setText("元");
        tv_price_old.setText(pos_packageItemB1 + "元");
        if (TextUtils.isEmpty(pos_packageItemB1)) {
            tv_discount.setVisibility(View.GONE);
            tv_price_old.setVisibility(View.GONE);
            tv_discount_desc.setVisibility(View.GONE);
        } else {
            // For example, B1 "500" and price "300" give 200 and show the strike-through price. A
            // B1 below the price gives a negative value and hides the discount views.
            int discount = Integer.parseInt(pos_packageItemB1) - Integer.parseInt(pos_packageItemPrice);
            if (discount <= 0) {
                tv_discount.setVisibility(View.GONE);
                tv_price_old.setVisibility(View.GONE);
                tv_discount_desc.setVisibility(View.GONE);
            } else {
                tv_discount.setText("已优惠" + discount + "元");
                // The line mixes packageItemB2 with the selected price. The item click handler
                // updates both.
                tv_discount_desc.setText("职位限时补贴，发布职位" + packageItemB2 + "仅需" + pos_packageItemPrice);
                tv_discount_desc.setVisibility(View.VISIBLE);
                tv_discount.setVisibility(View.VISIBLE);
                tv_price_old.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPosList(final List<OpenPosEntity> list2) {
        // Rebuilds every row on each call. The row whose position equals index gets its selector
        // marked, and the others are cleared.
        lay_pos_list.removeAllViews();
        for (int i = 0; i < list2.size(); i++) {
            final int position = i;
            View item_view = LayoutInflater.from(context).inflate(R.layout.item_pos_open_buy, null);
            TextView tv_price = (TextView) item_view.findViewById(R.id.tv_price);
            TextView tv_name = (TextView) item_view.findViewById(R.id.tv_name);
            TextView tv_desc = (TextView) item_view.findViewById(R.id.tv_desc);
            ImageView iv_select = (ImageView) item_view.findViewById(R.id.iv_select);
            tv_price.setText(list2.get(i).getPackageItemPrice());
            tv_desc.setText(list2.get(i).getPackageItemB2());
            tv_name.setText(list2.get(i).getPackageItemName());
            lay_pos_list.addView(item_view);
            if (index == i) {
                iv_select.setSelected(true);
            } else {
                iv_select.setSelected(false);
            }
            // With a single package no click handler is attached, so that row stays selected and
            // the defaults from loadData stand.
            if (list2.size() > 1) {
                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped position and its package fields, repaints the prices,
                        // then rebuilds the rows from the same captured list so the highlight
                        // moves to the tapped row.
                        index = position;
                        pos_packageItemId = list2.get(position).getPackageItemId();
                        pos_packageItemName = list2.get(position).getPackageItemName();
                        pos_packageItemPrice = list2.get(position).getPackageItemPrice();
                        pos_packageItemB1 = list2.get(position).getPackageItemB1();
                        packageItemB2 = list2.get(position).getPackageItemB2();
                        setPosUI();
                        showPosList(list2);
                    }
                });
            }
        }
    }

    /**
     * describe 展示列表
     */
    private void showList(List<NewVipEntity.AuthItem> authItems) {
        // Replaces all rows with one per auth item. The first row's counter reads 0份 and every
        // later row reads 0个.
        lay_list.removeAllViews();
        for (int i = 0; i < authItems.size(); i++) {
            View item_view = LayoutInflater.from(context).inflate(R.layout.item_vip_new, null);
            TextView tv_titile = (TextView) item_view.findViewById(R.id.tv_titile);
            TextView tv_desc0 = (TextView) item_view.findViewById(R.id.tv_desc0);
            TextView tv_desc = (TextView) item_view.findViewById(R.id.tv_desc);
            tv_titile.setText(authItems.get(i).getName());
            tv_desc.setText(authItems.get(i).getDisplayValue());
            if(i==0){
                tv_desc0.setText("0份");
            }else{
                tv_desc0.setText("0个");
            }
            lay_list.addView(item_view);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                startActivity(new Intent(this, MoneyDetailActivity.class).putExtra("type", 1));//消费记录
                break;
            case R.id.btn_buy:
                // Charges the package of the active tab. An empty id means that tab's load has not
                // yet succeeded, so no dialog opens.
                if (tag == 1) {
                    if (TextUtils.isEmpty(pos_packageItemId)) {
                        showToastMsg("未获取到服务");
                        return;
                    }
                    showPayDialog(pos_packageItemPrice, pos_packageItemId, pos_packageItemName);
                } else {
                    if (TextUtils.isEmpty(packageItemId)) {
                        showToastMsg("未获取到服务");
                        return;
                    }
                    showPayDialog(packageItemPrice, packageItemId, packageItemName);//弹出支付弹框
                }

                break;
            case R.id.tel_lay:
                new PermissonUtil(context, getString(R.string.about_us_tel)).showTelAsk();
                break;
            case R.id.tag_pos_open:
                // Switching tabs only repaints from the stored fields; the POS list is not
                // reloaded.
                tag = 1;
                updateUI();
                break;
            case R.id.tag_vip:
                tag = 2;
                // updateUI runs before the VIP reply arrives; loadVipData's callback calls
                // setVipUI again once the data is stored.
                if (isFirst) {
                    loadVipData();
                }
                updateUI();
                break;
            case R.id.tv_xieyi:
                //增值服务协议
                startActivity(new Intent(this, RegisterProtocolActivity.class).putExtra("from", 2));
                break;
        }

    }

    private void updateUI() {
        // Restyles both tab headers and shows exactly one of the two content layouts. It then
        // repaints the shared price views from the active tab's fields.
        if (tag == 1) {
            tag_pos_open.setBackgroundResource(R.drawable.ic_pos_open_bg);
            tag_vip.setBackgroundResource(R.color.transparent);
            pos_tit.setTextColor(getColor(R.color.white));
            pos_desc.setTextColor(getColor(R.color.white_99));
            vip_tit.setTextColor(getColor(R.color.color33));
            vip_desc.setTextColor(getColor(R.color.color99));
            lay_pos.setVisibility(View.VISIBLE);
            lay_vip.setVisibility(View.GONE);
            // Restores the label that setVipUI replaces with 惠.
            tv_discount_lf.setText("限时补贴");
            setPosUI();
        } else {
            tag_pos_open.setBackgroundResource(R.color.transparent);
            tag_vip.setBackgroundResource(R.drawable.ic_com_vip_bg);
            vip_tit.setTextColor(Color.parseColor("#F1A983"));
            vip_desc.setTextColor(Color.parseColor("#F1A983"));
            pos_tit.setTextColor(getColor(R.color.color33));
            pos_desc.setTextColor(getColor(R.color.color99));
            lay_pos.setVisibility(View.GONE);
            lay_vip.setVisibility(View.VISIBLE);
            // Before the VIP data arrives the fields are empty, so the discount views are hidden
            // and the unit reads just "元/".
            setVipUI();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NewVipEntity event) {
        finish();
    }

    public void showPayDialog(final String price, final String packageItemId, final String name) {
        // Each call builds a new PayUtils and replaces the reference. The order callbacks and
        // onDestroy dismiss whichever dialog is current.
        utils = new PayUtils(context, price, name);
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay type is read at tap time. A value of 1 needs Alipay installed and 0
                // needs WeChat. The value is passed on as getPayInfo's type, where only 1 selects
                // the Alipay path.
                int payType = utils.getPayType();
                SettingsStore.putSetting(context, 43, "2");//不管成功还是失败都变2
                if (payType == 1 && !hasInstallAli()) {
                    ToastDialog.showToast(context, "请先安装支付宝");
                    return;
                }
                if (payType == 0 && !hasInstallWechat()) {
                    ToastDialog.showToast(context, "请先安装微信");
                    return;
                }
                // isEnter blocks a second order while one is pending. It is cleared once the
                // request has been handed to WeChat or to the Alipay thread, or when the order fails.
                if(!isEnter){
                    //购买会员或vip
                    isEnter=true;
                    getPayInfo(packageItemId, payType);
                }
            }
        });
        utils.show2();
    }
}
