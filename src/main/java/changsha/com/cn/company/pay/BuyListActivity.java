/*
 * Sells one kind of package, picked by the intent extra "type", and takes payment for it through
 * Alipay or WeChat. initView picks the layout and the list URL from that type, and loadData then
 * either fills the shared list for types 1 and 2 or stores a single price and id for types 3 and
 * 4. A row tap or a panel tap opens a PayUtils dialog, and its pay button checks that the payment
 * app is installed, then calls getPayInfo to post an order together with the current invoice
 * choice. A code 0 reply goes either to aliPay, which runs PayTask on a worker thread and reports
 * back through mHandler, or to weChatPay, which sends a PayReq through api. The isEnter flag and
 * the utils dialog are shared by these steps.
 */
package changsha.com.cn.company.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.InvoiceActivity;
import changsha.com.cn.company.MoneyDetailActivity;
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

public class BuyListActivity extends BaseActivity implements View.OnClickListener,  AdapterView.OnItemClickListener {
    /**
     * Read from the intent in initView. Values 1 to 4 choose the layout, the URL and how loadData
     * uses its result; any other value leaves url empty and shows no layout.
     */
    int type = 0;
    String url = "";
    private IWXAPI api;
    private View layout_resume, layout_money, layout_hot, layout_company;
    private TextView invioce_txt;
    private TextView tvHotShow, tvListShow, tvHotMoney, tvCompanyMoney;
    private ImageView imgHot, imgList, imgHotSelect, imgListSelect;

    private boolean isShowHot = false;
    private boolean isShowList = false;
    private ListView list_resume, list_money;
    private PropAdapter adapter;
    /**
     * The same reference is handed to PropAdapter, so addAll here followed by notifyDataSetChanged
     * updates both ListViews.
     */
    private List<BuyEntity> list = new ArrayList<>();
    private Context context;
    private boolean isEnter = false;                // 防止重复点击
    /**
     * -1 means no row carries the selected marker; getView compares each position with this index.
     */
    private int listIndex = -1;

    /**
     * Invoice details sent with each order. initView sets its type to -1, onActivityResult
     * replaces it, and getPayInfo reads it.
     */
    private InvoiceEntity entity = new InvoiceEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buylist);
        this.context = this;
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));

        // initView must run first, because loadData reads url and type and uses adapter and the
        // price TextViews that initView sets up.
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // utils stays null until showPayDialog first runs, so the check avoids a
        // NullPointerException when the activity closes without ever opening a dialog.
        if (utils != null) {
            utils.dismiss();
        }
    }

    /**
     * Holds the most recent pay dialog only. Each showPayDialog call replaces it, and the
     * getPayInfo callbacks dismiss whichever dialog is current at that moment.
     */
    PayUtils utils;

    /**
     * money is only shown in the dialog, while id is the package item id passed on to getPayInfo.
     * A payType other than 0 or 1 skips both install checks, and getPayInfo then treats it as
     * WeChat.
     */
    public void showPayDialog(final String money, final int id) {

        utils = new PayUtils(context, money);
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int payType = utils.getPayType();

                // Written before the install checks, so the setting is stored even when payment
                // stops at a toast.
                SettingsStore.putSetting(context, 43, "2");
                if (payType == 1 && !hasInstallAli()) {
                    ToastDialog.showToast(context, "请先安装支付宝");
                    return;
                }
                if (payType == 0 && !hasInstallWechat()) {
                    ToastDialog.showToast(context, "请先安装微信");
                    return;
                }

                // isEnter blocks a second order request while one is in flight. It is cleared in
                // failed, on an unusable order response, after the Alipay thread starts, and after
                // the WeChat request is sent.
                if (!isEnter) {
                    isEnter = true;
                    getPayInfo(id, payType);
                }
            }
        });
        utils.show();
    }


    /**
     * Posts an empty parameter map to url. failed is empty, so a failed load leaves the list empty
     * and the price texts unset. An empty result changes nothing.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        BuyDao.getPayListInfo(HttpNet.POST, url, map, new BaseCallBack() {

            @Override
            public void failed(Object e) {

            }

            @Override
            public void success(Object object) {
                // Assumes BuyDao hands back an ArrayList of BuyEntity; any other type fails this
                // cast.
                List<BuyEntity> entities = (ArrayList<BuyEntity>) object;

                if (entities.size() > 0) {
                    // Types 1 and 2 append to the shared list. Types 3 and 4 use only the first
                    // entry, keeping its formatted price and its id for the panel clicks in
                    // onClick.
                    if (type == 1) {
                        list.addAll(entities);
                        adapter.notifyDataSetChanged();
                    } else if (type == 2) {
                        list.addAll(entities);
                        adapter.notifyDataSetChanged();
                    } else if (type == 3) {
                        hotListMoney = StringUtils.formatDouble(entities.get(0).getPackageItemPrice());
                        tvHotMoney.setText("￥" + hotListMoney);
                        hotListpayId = entities.get(0).getPackageItemId();
                    } else if (type == 4) {
                        hotListMoney = StringUtils.formatDouble(entities.get(0).getPackageItemPrice());
                        tvCompanyMoney.setText("￥" + hotListMoney);

                        hotListpayId = entities.get(0).getPackageItemId();
                    }
                }
            }
        });
    }

    /**
     * Null and 0 until a type 3 or 4 load succeeds. A panel tap before then opens the dialog with
     * a null amount and item id 0.
     */
    private String hotListMoney;
    private int hotListpayId;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before notifyDataSetChanged so that getView redraws the selected marker on this
        // row.
        listIndex = position;
        adapter.notifyDataSetChanged();
        showPayDialog(StringUtils.formatDouble(list.get(position).getPackageItemPrice()), list.get(position).getPackageItemId());

    }

    protected static final int SDK_PAY_FLAG = 0;

    /**
     * Built with no Looper argument while the activity is being constructed, so it binds to the
     * main thread. That lets handleMessage show toasts and start activities for a result sent from
     * the payment thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw string returned by PayTask.pay; only resultStatus decides the
                    // branch, and resultInfo is not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToastMsg("支付成功");
                        // Payment success opens MoneyDetailActivity with type 0.
                        startActivity(new Intent(context, MoneyDetailActivity.class).putExtra("type", 0));
                    } else {
                        // 8000 表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    private void aliPay(final String payid) {
        // payid is the "data" string from the order reply, passed unchanged to PayTask as the
        // order information.
        final String payInfo = payid;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, which is why it runs on its own
                // thread and returns its result through mHandler.
                PayTask alipay = new PayTask(BuyListActivity.this);
                String result = alipay.pay(payInfo, false);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        isEnter = false;
    }

    /**
     * Builds the order: package item id, user id from setting 2, userType "B", invoiceType and
     * unitType "1". Invoice type -1 adds no invoice fields. Type 0 adds recipient fields, title
     * and idenNum, and type 1 adds the bank and company fields as well. payType 1 posts to the
     * Alipay order endpoint and any other value to the WeChat one.
     */
    private void getPayInfo(int id, final int payType) {

        // Every callback path below hides this progress dialog again.
        showProgressDialog(context, "加载中");
        HashMap<String, String> map = new HashMap<>();
        map.put("packageItemId", id + "");
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("userType", "B");
        // For the default no-invoice choice this sends "-1".
        map.put("invoiceType", "" + entity.getInvoiceType() + "");
        if (entity.getInvoiceType() == 0) {
            map.put("recipAddress", entity.getRecipAddress());
            map.put("recipMobile", entity.getRecipMobile());
            map.put("recipName", entity.getRecipName());
            map.put("title", entity.getTitle());
            map.put("idenNum", entity.getIdenNum());
        } else if (entity.getInvoiceType() == 1) {
            map.put("title", entity.getTitle());
            map.put("bank", entity.getBank());
            map.put("bankAccount", entity.getBankAccount());
            map.put("companyAddress", entity.getCompanyAddress());
            map.put("idenNum", entity.getIdenNum());
            map.put("companyPhone", entity.getCompanyPhone());
            map.put("recipAddress", entity.getRecipAddress());
            map.put("recipMobile", entity.getRecipMobile());
            map.put("recipName", entity.getRecipName());
        }
        map.put("unitType", "1");
        HttpNet.doHttpRequestWithType(HttpNet.POST, payType == 1 ?
                "https://api.recruit.example/order/saveOrder.do" : "https://api.recruit.example/wxOrder/saveOrder.do", map,
                new BaseCallBack() {
                    @Override
                    public void success(Object object) {
                        // Closes the pay dialog before parsing, so it is gone after any reply,
                        // including error codes.
                        utils.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());

                            // Only code 0 goes on to a payment. Other codes and JSON errors hide
                            // the progress dialog and clear isEnter.
                            if (jsonObject.getInt("code") == 0) {
                                hideProgressDialog();
                                if (payType == 1) {
                                    // The Alipay reply carries data as a plain string, while the
                                    // WeChat reply carries an object with seven fields.
                                    String payid = jsonObject.getString("data");
                                    aliPay(payid);
                                } else {
                                    // getJSONObject and getString throw JSONException when a key
                                    // is missing, which lands in the catch block below and clears
                                    // isEnter.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    String appid = data.getString("appid");
                                    String partnerid = data.getString("partnerid");
                                    String prepayid = data.getString("prepayid");
                                    String noncestr = data.getString("noncestr");
                                    // The JSON key is "package", a Java keyword, so the local is
                                    // named packages; it becomes packageValue on the request.
                                    String packages = data.getString("package");
                                    String timestamp = data.getString("timestamp");
                                    String sign = data.getString("sign");

                                    weChatPay(appid, partnerid, prepayid, packages, noncestr, timestamp, sign);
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
                    public void failed(Object e) {
                        // On a network failure both dialogs close and isEnter resets, so a fresh
                        // tap can open a new dialog and retry.
                        hideProgressDialog();
                        utils.dismiss();
                        isEnter = false;
                    }
                });
    }


    // 判断是否安装微信
    private boolean hasInstallWechat() {
        // Scans every installed package and skips those with FLAG_SYSTEM set, because flags &
        // FLAG_SYSTEM is either 0 or the flag's positive value. A copy of the app installed as a
        // system app therefore gives false. The loop keeps going after a match.
        boolean wx = false;
        //获取pm为PackageManager类的实例
        PackageManager pm = context.getPackageManager();
        //getInstalledPackages方法获取的是已经安装的软件包的PackageInfo对象
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            ApplicationInfo appInfo = pinfo.get(i).applicationInfo;
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                //非系统应用,安装在手机上的应用
                if (appInfo.packageName.equals("com.tencent.mm")) {
                    wx = true;
                }
            }
        }
        return wx;
    }

    // 判断是否安装支付宝
    private boolean hasInstallAli() {
        // Works like hasInstallWechat, but matches the Alipay package name instead.
        boolean wx = false;
        //获取pm为PackageManager类的实例
        PackageManager pm = context.getPackageManager();
        //getInstalledPackages方法获取的是已经安装的软件包的PackageInfo对象
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            ApplicationInfo appInfo = pinfo.get(i).applicationInfo;
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                //非系统应用,安装在手机上的应用
                if (appInfo.packageName.equals("com.eg.android.AlipayGphone")) {
                    wx = true;
                }
            }
        }
        return wx;
    }

    /**
     * Copies the server-signed fields into PayReq unchanged and hands it to api. The boolean
     * returned by sendReq is ignored.
     */
    private void weChatPay(String appid, String partnerid, String prepayid, String packages, String noncestr, String timestamp, String sign) {
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId = prepayid;
        request.packageValue = packages;
        request.nonceStr = noncestr;
        request.timeStamp = timestamp;
        request.sign = sign;

        api.sendReq(request);/*调用微信*/
        isEnter = false;

    }

    /**
     * A single instance serves both list_resume and list_money and reads the activity's list
     * through the reference it was given.
     */
    private class PropAdapter extends BaseAdapter {

        private List<BuyEntity> list;

        public PropAdapter(List<BuyEntity> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            // Holder pattern: row views are looked up once per inflated row and kept in the tag,
            // so recycled rows skip findViewById.
            PropHodler hodler = null;
            if (view == null) {
                hodler = new PropHodler();
                view = View.inflate(context, R.layout.item_new_list, null);

                hodler.imChoose = (ImageView) view.findViewById(R.id.img_select);
                hodler.tvItem = (TextView) view.findViewById(R.id.text_item_1);
                hodler.tvItemPrice = (TextView) view.findViewById(R.id.item_price);

                view.setTag(hodler);
            } else {
                hodler = (PropHodler) view.getTag();
            }
            // listIndex is shared, so the same position would be marked in both lists; each type
            // shows only one of the two list layouts.
            if (listIndex == position) {
                hodler.imChoose.setImageResource(R.mipmap.img_tc_selected);
            } else {
                hodler.imChoose.setImageResource(R.mipmap.img_tc_unselect);
            }
            BuyEntity entity = list.get(position);

            hodler.tvItem.setText(entity.getPackageItemName());
            hodler.tvItemPrice.setText("￥" + StringUtils.formatDouble(entity.getPackageItemPrice()));
            return view;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position; onItemClick ignores it and indexes list by position.
            return i;
        }
    }

    class PropHodler {

        ImageView imChoose;
        TextView tvItem;
        TextView tvItemPrice;
    }

    private void initView() {
        // Defaults to 0 when the extra is missing, which matches no branch below, so url stays
        // empty.
        this.type = getIntent().getIntExtra("type", 0);
        TextView comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);

        layout_resume = findViewById(R.id.rl_resume);
        layout_money = findViewById(R.id.rl_money);
        layout_hot = findViewById(R.id.rl_hot);
        layout_company = findViewById(R.id.rl_list);
        // Only the layout for the current type is made visible here. Types 1 and 2 show lists, and
        // types 3 and 4 show single-price panels.
        if (type == 1) {
            layout_resume.setVisibility(View.VISIBLE);
            url = "https://api.recruit.example/package/getPayPackageViewMobileForBoss.do";
            comm_top_bar_mid_text.setText("简历购买");
        } else if (type == 2) {
            layout_money.setVisibility(View.VISIBLE);
            comm_top_bar_mid_text.setText("直币购买");
            url = "https://api.recruit.example/package/getPayPackageRMBListForBoss";
        } else if (type == 3) {
            layout_hot.setVisibility(View.VISIBLE);
            comm_top_bar_mid_text.setText("名企招");
            url = "https://api.recruit.example/package/getPayPackageHotFlagForBoss.do";
        } else if (type == 4) {
            layout_company.setVisibility(View.VISIBLE);
            comm_top_bar_mid_text.setText("公司列表购买");
            url = "https://api.recruit.example/package/getPayPackageTopFlagForBoss.do";

        }

        // Both ListViews share one adapter and one click listener, so a tap in either one reaches
        // onItemClick with the index into list.
        list_resume = (ListView) findViewById(R.id.list_resume);
        adapter = new PropAdapter(list);
        list_resume.setAdapter(adapter);
        list_resume.setOnItemClickListener(this);

        list_money = (ListView) findViewById(R.id.list_view);
        list_money.setAdapter(adapter);
        list_money.setOnItemClickListener(this);

        tvHotMoney = ((TextView) findViewById(R.id.tv_hot_money));
        tvCompanyMoney = ((TextView) findViewById(R.id.tv_list_money));
        tvHotShow = ((TextView) findViewById(R.id.tv_company_hot_show));
        tvListShow = ((TextView) findViewById(R.id.tv_company_list_show));
        imgHot = (ImageView) findViewById(R.id.image_hot);
        imgList = (ImageView) findViewById(R.id.image_list);
        imgHotSelect = (ImageView) findViewById(R.id.img_hot_select);
        imgListSelect = (ImageView) findViewById(R.id.img_company_select);


        findViewById(R.id.rl_list).setOnClickListener(this);
        findViewById(R.id.rl_hot).setOnClickListener(this);
        findViewById(R.id.tv_call_kefu).setOnClickListener(this);
        tvHotShow.setOnClickListener(this);
        tvListShow.setOnClickListener(this);

        invioce_txt = (TextView) findViewById(R.id.invioce_txt);
        invioce_txt.setOnClickListener(this);
        // -1 is the "no invoice" value: onActivityResult shows its label, and getPayInfo sends
        // neither group of invoice fields for it.
        entity.setInvoiceType(-1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data Intent leaves entity and the label as they were.
        if (data != null) {
            switch (requestCode) {
                case 1000:// 选择发票
                    if (resultCode == RESULT_OK) {
                        // The whole entity is replaced. Any type other than -1 or 0 shows the
                        // third label, although getPayInfo adds company fields only when the type
                        // is 1.
                        entity = (InvoiceEntity) data.getSerializableExtra("entity");
                        if (entity.getInvoiceType() == -1) {
                            invioce_txt.setText("不开发票");
                        } else if (entity.getInvoiceType() == 0) {
                            invioce_txt.setText("普通发票");
                        } else {
                            invioce_txt.setText("增值税专用发票");
                        }
                    }
                    break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            // Both panels pass the same hotListMoney and hotListpayId; since only one panel is
            // visible per type, those values belong to that panel.
            case R.id.rl_list: {
                imgListSelect.setImageResource(R.mipmap.img_tc_selected);
                showPayDialog(hotListMoney, hotListpayId);

            }
            break;
            case R.id.rl_hot: {
                imgHotSelect.setImageResource(R.mipmap.img_tc_selected);
                showPayDialog(hotListMoney, hotListpayId);

                   }
                break;
            case R.id.tv_call_kefu: {

                PermissonUtil permissonUtil = new PermissonUtil(context,
                        getString(R.string.about_us_tel));
                permissonUtil.showTelAsk();
            }
            break;
            case R.id.tv_company_hot_show:
                // Each tap flips the flag, which starts false, then shows or hides the image and
                // switches the label to match.
                isShowHot = !isShowHot;
                if (isShowHot) {
                    imgHot.setVisibility(View.VISIBLE);
                    tvHotShow.setText("收起");
                } else {
                    imgHot.setVisibility(View.GONE);
                    tvHotShow.setText("查看");
                }

                break;

            case R.id.tv_company_list_show:
                isShowList = !isShowList;
                if (isShowList) {
                    imgList.setVisibility(View.VISIBLE);
                    tvListShow.setText("收起");
                } else {
                    imgList.setVisibility(View.GONE);
                    tvListShow.setText("查看");
                }

                break;

            // Passes the current entity so InvoiceActivity starts from it; the request code 1000
            // matches the case handled in onActivityResult.
            case R.id.invioce_txt:
                Intent intent = new Intent(context, InvoiceActivity.class);
                intent.putExtra("entity", entity);
                startActivityForResult(intent, 1000);
                break;

            default:
                break;

        }

    }

}
