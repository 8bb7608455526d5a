/*
 * Lists purchasable service packages for one of four package kinds, lets the user pick one and an
 * invoice option, then places an order and hands payment to Alipay or WeChat. The flow runs
 * onCreate, then initData picks an endpoint, then loadData fetches packages, then initViews draws
 * rows. The buy button leads to showPayDialog and getPayInfo, which end in aliPay (background
 * thread plus mHandler) or weChatPay. The list and listIndex share the current selection, isEnter
 * blocks duplicate order requests, and the invoice choice round-trips through InvoiceActivity with
 * request code 1000.
 */
package changsha.com.cn.company;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.pay.PayResult;
import changsha.com.cn.dao.BuyDao;
import changsha.com.cn.user.entity.BuyEntity;
import changsha.com.cn.user.entity.InvoiceEntity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyResumeDownActivity extends BaseActivity {


    /**
     * Views injected by ButterKnife.bind in onCreate; they are null until that call, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_titile)
    TextView tvTitile;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.lay)
    RelativeLayout lay;
    @BindView(R.id.tv_tit)
    TextView tvTit;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.listview)
    LinearLayout listview;
    @BindView(R.id.lay_invoice)
    LinearLayout layInvoice;
    @BindView(R.id.tv_invoice)
    TextView tvInvoice;
    @BindView(R.id.btn_buy)
    AppCompatTextView btnBuy;
    @BindView(R.id.scoll)
    NestedScrollView scoll;

    /**
     * Packages in server order, with at most one flagged selected through setSelect; rows in the
     * listview container are rebuilt from it.
     */
    private List<BuyEntity> list = new ArrayList<>();
    int type = 0;
    String url = "";
    /**
     * Index of the selected package in list, or -1 before any package has loaded; the buy button
     * refuses to proceed while it is negative.
     */
    private int listIndex = -1;
    PayUtils utils;
    private Context context;
    /**
     * Current invoice choice, sent to InvoiceActivity as its starting value and replaced by
     * whatever that screen returns.
     */
    private InvoiceEntity entity = new InvoiceEntity();
    /**
     * Set while an order request is in progress so repeated taps on the pay button send at most
     * one order; every exit path of getPayInfo clears it again.
     */
    private boolean isEnter = false;
    private String hotListMoney;
    private int hotListpayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_resume_down_ui);
        ButterKnife.bind(this);
        setStatus();
        context = this;
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        // The toolbar title is fully shown once the content scrolls past 40 px and hidden
        // otherwise, a hard switch with no fade; scrollY 41 gives alpha 1, scrollY 40 gives alpha
        // 0.
        scoll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 40) {
                    tvTitile.setAlpha(1);
                } else {
                    tvTitile.setAlpha(0);
                }
            }
        });

        initData();
    }

    private void initData() {
        // The "type" extra picks both the endpoint and the heading: 1 to 4 each map to a URL, only
        // 2 to 4 change tv1, and any other value leaves url empty.
        type = getIntent().getIntExtra("type", 0);

        if (type == 1) {
            url = "http://api.example/package/getPayPackageViewMobileForBoss.do";
        } else if (type == 2) {
            tv1.setText("直币购买");
            url = "http://api.example/package/getPayPackageRMBListForBoss";
        } else if (type == 3) {
            tv1.setText("名企招");
            url = "http://api.example/package/getPayPackageHotFlagForBoss.do";
        } else if (type == 4) {
            tv1.setText("公司列表购买");
            url = "http://api.example/package/getPayPackageTopFlagForBoss.do";
        }
        loadData();
    }

    private void loadData() {
        // Sends an empty-parameter POST; on success the response is cast to an ArrayList of
        // BuyEntity and appended, not substituted, to list. A failed request does nothing, so the
        // screen stays empty and listIndex stays -1.
        BuyDao.getPayListInfo(HttpNet.POST, url, new HashMap<String, String>(), new BaseCallBack() {
            @Override
            public void success(Object response) {
                ArrayList<BuyEntity> list1 = (ArrayList<BuyEntity>) response;
                if (list1.size() > 0)
                    list.addAll(list1);

                // Preselects the first package so the user can buy without tapping. With three
                // packages, item 0 gets the selected flag and listIndex becomes 0.
                if (list.size() > 0) {
                    list.get(0).setSelect(true);
                    listIndex = 0;
                }
                initViews();
            }

            @Override
            public void failed(Object response) {

            }
        });
    }

    private void initViews() {
        // Clears the container first because every row click calls this method again; without it
        // each tap would append a second copy of every row.
        listview.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Copies the loop index into a local captured by the click listener, so each row
            // remembers its own position.
            int pos=i;
            View view = LayoutInflater.from(context).inflate(R.layout.item_buy_resume, null);
            TextView tvtit = (TextView) view.findViewById(R.id.tv_tit);
            TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            View lay = view.findViewById(R.id.lay);

            tvtit.setText(list.get(i).getPackageItemB1());
            // The price is formatted by StringUtils.formatDouble2 and prefixed with the yuan sign;
            // the same formatter produces the amount passed to the pay dialog.
            tvPrice.setText("¥" + StringUtils.formatDouble2(list.get(i).getPackageItemPrice()));
            // The row, its label and its price share the selected state so the layout's selector
            // drawables highlight the whole chosen row.
            lay.setSelected(list.get(i).isSelect());
            tv.setSelected(list.get(i).isSelect());
            tvPrice.setSelected(list.get(i).isSelect());

            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the tapped row as selected. With three rows and a tap on the
                    // second, the flags become false, true, false, listIndex becomes 1, and the
                    // rows are redrawn.
                    for (int j=0;j<list.size();j++) {
                        if (j== pos){
                            list.get(j).setSelect(true);
                        }else {
                            list.get(j).setSelect(false);
                        }
                    }
                    listIndex=pos;
                    initViews();
                }
            });
            listview.addView(view);
        }
    }

    @OnClick({R.id.iv_back, R.id.lay_invoice, R.id.tv_tel,R.id.btn_buy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tel:
                PermissonUtil permissonUtil = new PermissonUtil(context, getString(R.string.about_us_tel));
                permissonUtil.showTelAsk();
                break;
            case R.id.lay_invoice:

                Intent intent = new Intent(context, InvoiceActivity.class);
                intent.putExtra("entity", entity);
                // Request code 1000 is the value onActivityResult checks before reading the
                // returned invoice.
                startActivityForResult(intent,1000);

                break;
            case R.id.btn_buy:
                if (listIndex<0){
                    showToastMsg("请先选择服务");
                    return;
                }
                // Passes the formatted price, the package id used as packageItemId in the order
                // request, and the package name shown in the dialog.
                showPayDialog(StringUtils.formatDouble2(list.get(listIndex).getPackageItemPrice()),list.get(listIndex).getPackageItemId(), list.get(listIndex).getPackageItemName());
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when the invoice screen closes without returning data, leaves the
        // current invoice choice unchanged.
        if (data == null) {
            return;
        }

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK ) {
            entity = (InvoiceEntity) data.getSerializableExtra("entity");
            // Invoice type -1 means no invoice, 0 an ordinary invoice, and any other value a
            // special VAT invoice; the invoice row is highlighted only when an invoice is
            // requested.
            if (entity.getInvoiceType()==-1){
                tvInvoice.setText("不开发票");
                layInvoice.setSelected(false);
            }else if (entity.getInvoiceType()==0){
                tvInvoice.setText("普通发票");
                layInvoice.setSelected(true);
            }else {
                tvInvoice.setText("增值税专用发票");
                layInvoice.setSelected(true);
            }
        }
    }

    public void showPayDialog(String price, int payId,String packageName) {
        // Each call creates a new dialog helper and overwrites utils, so getPayInfo callbacks and
        // onDestroy act only on the most recent dialog.
        utils = new PayUtils(context, price,packageName);
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPayType returns 1 for Alipay and 0 for WeChat; any other value skips both
                // install checks and is ordered through the WeChat endpoint. This local shadows
                // the field type.
                int type = utils.getPayType();
                // Setting 43 is written before the install checks, so it is stored even when the
                // tap ends at a missing-app toast.
                SettingsStore.putSetting(context, 43, "2");
                if (type == 1) {
                    if (!hasInstallAli()) {
                        ToastDialog.showToast(context, "请先安装支付宝");
                        return;
                    }
                } else if (type == 0) {
                    if (!hasInstallWechat()) {
                        ToastDialog.showToast(context, "请先安装微信");
                        return;
                    }
                }
                // Only the first tap reaches getPayInfo; later taps are ignored until a callback
                // or payment handoff clears isEnter.
                if (!isEnter) {
                    isEnter = true;
                    getPayInfo(payId, type);
                }
            }
        });
        utils.show2();
    }

    private IWXAPI api;

    /**
     * Scans all installed packages for the WeChat package name. The FLAG_SYSTEM test passes only
     * when that bit is clear, so a copy installed as a system app is not counted.
     */
    private boolean hasInstallWechat() {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        boolean has = false;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                // customs applications
                if (packageInfo.applicationInfo.packageName.equals("com.tencent.mm"))
                    has = true;
            }
        }
        return has;
    }

    /**
     * Same scan as hasInstallWechat, looking for the Alipay package name; system-flagged copies
     * are likewise not counted.
     */
    private boolean hasInstallAli() {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        boolean has = false;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                // customs applications
                if (packageInfo.applicationInfo.packageName.equals("com.eg.android.AlipayGphone"))
                    has = true;
            }
        }
        return has;
    }


    //获取支付信息   id：服务ID     payType:1支付宝，其他为微信支付
    private void getPayInfo(int id, final int payType) {
        // Builds the order request for this package and user, always as user type B and unit type
        // 1; payType 1 posts to the Alipay order endpoint and any other value to the WeChat one.
        showProgressDialog(context, "加载中");
        HashMap<String, String> map = new HashMap<>();
        map.put("packageItemId", id + "");
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("userType", "B");
        map.put("unitType", "1");
        String url = payType == 1 ? "http://api.example/order/saveOrder.do" : "http://api.example/wxOrder/saveOrder.do";
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                // The pay dialog closes on any success callback, before the response is parsed.
                utils.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Code 0 means the order was created. Alipay returns a signed order string in
                    // data, while WeChat returns an object whose fields are copied one to one into
                    // a PayReq.
                    if (jsonObject.getInt("code") == 0) {
                        hideProgressDialog();
                        if (payType == 1) {//  支付宝支付
                            String alipayInfo = jsonObject.getString("data");
                            aliPay(alipayInfo);
                        } else {//微信支付
                            JSONObject json = jsonObject.getJSONObject("data");
                            String appId = json.getString("appid");
                            String partnerId = json.getString("partnerid");
                            String prepayid = json.getString("prepayid");
                            String noncestr = json.getString("noncestr");
                            String package1 = json.getString("package");
                            String timestamp = json.getString("timestamp");
                            String sign = json.getString("sign");
                            weChatPay(appId, partnerId, prepayid, package1, noncestr, timestamp, sign);
                        }
                    } else {
                        hideProgressDialog();
                        isEnter = false;
                        showToastMsg("下单失败");
                    }
                } catch (JSONException e) {
                    // A malformed response hides the progress dialog and clears isEnter so the
                    // user can retry, but shows no message.
                    e.printStackTrace();
                    hideProgressDialog();
                    isEnter = false;
                }
            }

            @Override
            public void failed(Object response) {
                // A transport failure closes both dialogs and clears isEnter, again without a
                // message.
                hideProgressDialog();
                utils.dismiss();
                // allow another payment attempt after a failed request
                isEnter = false;
            }
        });
    }

    //微信支付
    private void weChatPay(String appId, String partnerId, String prepayid, String package1, String noncestr, String timestamp, String sign) {
        // Sends the prepaid order through the IWXAPI created in onCreate. isEnter is cleared as
        // soon as the request is handed off, without waiting for the payment outcome, which this
        // class does not receive.
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayid;
        req.packageValue = package1;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
        isEnter = false;
    }

    //app 支付宝支付
    private void aliPay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread and its
        // raw result string is posted to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BuyResumeDownActivity.this);
                String result = alipay.pay(orderInfo, false);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Cleared right after the thread starts, so the guard covers only order creation, not the
        // payment itself.
        isEnter = false;
    }

    protected static final int SDK_PAY_FLAG = 0;
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToastMsg("支付成功");
                        startActivity(new Intent(context, MoneyDetailActivity.class).putExtra("type",0));
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(context, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any pay dialog still open when the activity goes away; utils is null if no
        // purchase was ever started.
        if (utils != null)
            utils.dismiss();
    }
}
