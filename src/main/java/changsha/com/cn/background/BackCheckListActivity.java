/*
 * Lists the employer's background-check orders in a pull-to-refresh RecyclerView and lets the user
 * filter, cancel, pay for or open each order. Filtering, refresh, resume and cancel all clear the
 * shared list, reset pageIndex to 1 and call loadPosNetData; load-more bumps pageIndex and appends
 * instead. Each list request captures loadGeneration, which refresh and resume increment, so
 * answers to older requests are dropped. Adapter button taps are routed by a type code to a cancel
 * dialog, the payment sheet, a notice or the report page. Paying goes showPayDialog then
 * getPayInfo, with isEnter blocking duplicate requests until the server answers.
 */
package changsha.com.cn.background;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.SettingsStore;
import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.background.adapter.BackCheckListAdapter;
import changsha.com.cn.background.enity.BackCheckEnity;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.MyContactActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackCheckListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Search bar; a tap opens the search screen.
     */
    private View seach_lay;
    /**
     * Filter header; each tap toggles the status popup open or shut.
     */
    private View order_list;
    /**
     * True while the filter popup is shown; flipped on every header tap.
     */
    private boolean is_click = false;
    OrderPopUtil util;
    private TextView order_wait;
    private TextView order_wait_sq;
    private TextView order_done;
    private TextView order_txt;
    private TextView order_all;
    /**
     * 1-based page number sent as pageNo; reset to 1 before any full reload.
     */
    private int pageIndex = 1;
    /**
     * Incremented by onRefresh and onResume; a list response whose captured value no longer
     * matches is ignored, so an older request cannot add stale rows to a newly cleared list.
     */
    private int loadGeneration = 0;
    /**
     * Backing list shared with the adapter, so it is changed in place and never replaced.
     */
    private List<BackCheckEnity> list;
    private RecyclerView lv_oredr;
    private BackCheckListAdapter adapter;
    /**
     * Status filter sent as orderStatus: -1 means all (sent as an empty string), 0 awaiting
     * payment, 1 awaiting authorisation, 2 in progress, 3 completed.
     */
    private int type = -1;
    private SmartRefreshLayout srl_order;
    private ImageView order_img;
    private View order_no_data;
    private TextView back_desc;
    /**
     * Holds whichever notice or confirm dialog was opened last, so onDestroy can dismiss it.
     */
    private ResumeToastDialog dialog;
    /**
     * Set from the "um" extra; decides whether back opens the user main screen or just finishes.
     */
    private boolean fromUserMain = false;
    /**
     * Checks for installed payment apps and hands orders to them; separate from utils, the
     * payment-method sheet.
     */
    private PayUtil payUtil;
    PayUtils utils;
    /**
     * 是否进入了支付流程，避免多次点击重复支付
     */
    private boolean isEnter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_check_ui);
        initTop("背景调查", true);
        fromUserMain = getIntent().getBooleanExtra("um", false);
        srl_order = findViewById(R.id.srl_order);
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setBackgroundResource(R.mipmap.img_add_jobmarket);
        comm_top_bar_right_btn.setOnClickListener(this);
        lv_oredr = findViewById(R.id.lv_oredr);
        order_txt = findViewById(R.id.order_txt);
        seach_lay = findViewById(R.id.seach_lay);
        seach_lay.setOnClickListener(this);
        order_img = findViewById(R.id.order_img);
        order_no_data = findViewById(R.id.order_no_data);
        back_desc = findViewById(R.id.back_desc);
        back_desc.setText(Html.fromHtml("<u>背景调查介绍</u>"));
        findViewById(R.id.back_desc_lay).setOnClickListener(this);
        srl_order.setOnLoadMoreListener(this);
        srl_order.setOnRefreshListener(this);
        list = new ArrayList<>();
        adapter = new BackCheckListAdapter(list, this);
        lv_oredr.setLayoutManager(new LinearLayoutManager(this));
        lv_oredr.setAdapter(adapter);
        // Load-more runs only when the user pulls up, never on reaching the list end
        // automatically.
        srl_order.setEnableAutoLoadMore(false);
        order_list = findViewById(R.id.order_list);
        order_list.setOnClickListener(this);
        payUtil = new PayUtil(BackCheckListActivity.this);
        // Button taps inside a row send a type code: 0 asks to cancel, 1 opens payment, 2 and 4
        // explain the 24-hour authorisation wait, 3 opens the web report for that order.
        adapter.setmOnclickListener(new BackCheckListAdapter.OncLickListener() {
            @Override
            public void onClick(int type, int pos) {
                // Guards taps that land while the list has been cleared for a reload.
                if (list.size() == 0) return;
                BackCheckEnity entity = list.get(pos);
                switch (type) {
                    case 0:
                        showDialog(entity);
                        break;
                    case 1:
                        showPayDialog(entity);
                        break;
                    case 2:
                        showNotice("授权已发出，请在24小时后再发起");
                        break;
                    case 3:
                        startActivity(new Intent(BackCheckListActivity.this, BackGwebActivity.class).putExtra("orderid", list.get(pos).getMyOrderId()));
                        break;
                    case 4:
                        showNotice("距离上次发起授权还不到24小时，待会再来吧");
                        break;
                }
            }
        });
        // A tap on the row itself opens the order detail screen, keyed by the same order id.
        adapter.setOnItemClickListener(new BackCheckListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                if (list.size() == 0) return;
                startActivity(new Intent(BackCheckListActivity.this, BackdetileActivity.class).putExtra("id", list.get(pos).getMyOrderId()));
            }
        });
    }

    /**
     * Posts the order id for deletion and, on any parseable reply, shows the server's msg whatever
     * its code, then reloads from page 1 so the removed order disappears.
     */
    private void canceloder(final BackCheckEnity entity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("myOrderId", entity.getMyOrderId());
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://backend.example/bOrder/delete", params, new BaseCallBack() {
            @Override
            public void success(Object t) {
                try {
                    JSONObject object = new JSONObject(t.toString());
                    showToastMsg(object.getString("msg"));
                    pageIndex = 1;
                    list.clear();
                    loadPosNetData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object t) {

            }
        });
    }

    /**
     * Single-button notice dialog; show is skipped while finishing to avoid showing over a dying
     * window.
     */
    private void showNotice(String msg) {
        dialog = new ResumeToastDialog(BackCheckListActivity.this, "提示", msg, "我知道了", true);
        if (!BackCheckListActivity.this.isFinishing()) dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                dialog.dismiss();
            }

            @Override
            public void doCancel() {

            }
        });
    }

    /**
     * Confirm dialog for cancelling; the user name is HTML-escaped before being put into the
     * coloured font tag, so markup in a name is shown as text.
     */
    private void showDialog(final BackCheckEnity entity) {
        String msg = "您正在取消关于 <font " + getString(R.string.txt_color) + ">" + TextUtils.htmlEncode(String.valueOf(entity.getUserName())) + "</font> 的背调订单，" +
                "若您确定此操作，我们将为您取消订单，已取消订单无法恢复";
        dialog = new ResumeToastDialog(BackCheckListActivity.this, "", msg, "确认", "我再考虑考虑");
        if (!BackCheckListActivity.this.isFinishing()) dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // The request is sent before the dialog closes; the list reloads when the server
                // answers.
                canceloder(entity);
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                if (fromUserMain)
                    startActivity(new Intent(this, NewUserMainAcivity.class));
                else
                    this.finish();
                break;
            case R.id.comm_top_bar_right_btn:
                startActivity(new Intent(this, MyContactActivity.class));
                break;
            case R.id.order_list:
                // The assignment flips is_click and then tests the new value, so odd-numbered taps
                // open the popup and even-numbered ones close it.
                if (is_click = !is_click) {
                    order_img.setImageResource(R.mipmap.order_up);
                    // The popup is built once and reused, but its item views and listeners are
                    // looked up and bound again on every open.
                    if (util == null)
                        util = new OrderPopUtil(BackCheckListActivity.this, R.layout.order_pop_lay);
                    util.setAnimation(R.style.popupAnimation);
                    util.showAsDropDown(order_list, R.id.all_cont);
                    // Restores the down arrow when the popup is dismissed any other way, such as
                    // by touching outside.
                    util.setOndissmiss(order_img, R.mipmap.order_down);
                    order_wait = (TextView) util.getView().findViewById(R.id.order_wait);
                    order_done = (TextView) util.getView().findViewById(R.id.order_done);
                    order_all = (TextView) util.getView().findViewById(R.id.order_all);
                    order_wait_sq = (TextView) util.getView().findViewById(R.id.order_wait_sq);
                    order_wait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            type = 0;
                            setPopText(type);
                        }
                    });
                    order_wait_sq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            type = 1;
                            setPopText(type);
                        }
                    });
                    order_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            type = 3;
                            setPopText(type);
                        }
                    });
                    order_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            type = -1;
                            setPopText(type);
                        }
                    });
                } else {
                    util.dismiss();
                    order_img.setImageResource(R.mipmap.order_down);
                }
                break;
            case R.id.back_desc_lay:
                startActivity(new Intent(BackCheckListActivity.this, BackCheckIntroActivity.class));
                break;
            case R.id.seach_lay:
                startActivity(new Intent(BackCheckListActivity.this, SearchBackGroundActivity.class));
                break;
        }
    }

    /**
     * Sets the header label, highlights the chosen item in the popup (all items grey for "all" and
     * for 2), closes the popup and reloads page 1 with the new filter held in the type field.
     */
    private void setPopText(int type) {
        String txt = "";
        switch (type) {
            case -1:
                txt = "所有订单";
                order_wait.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_done.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_all.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_wait_sq.setTextColor(getResources().getColor(R.color.text_gray_new));
                break;
            case 0:
                txt = "待支付";
                order_wait.setTextColor(getResources().getColor(R.color.top_bg));
                order_done.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_all.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_wait_sq.setTextColor(getResources().getColor(R.color.text_gray_new));
                break;
            case 2:
                txt = "进行中";
                order_wait.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_done.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_all.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_wait_sq.setTextColor(getResources().getColor(R.color.text_gray_new));
                break;
            case 1:
                txt = "待授权";
                order_wait.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_wait_sq.setTextColor(getResources().getColor(R.color.top_bg));
                order_done.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_all.setTextColor(getResources().getColor(R.color.text_gray_new));
                break;
            case 3:
                txt = "已完成";
                order_wait.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_done.setTextColor(getResources().getColor(R.color.top_bg));
                order_all.setTextColor(getResources().getColor(R.color.text_gray_new));
                order_wait_sq.setTextColor(getResources().getColor(R.color.text_gray_new));
                break;
        }
        order_txt.setText(txt);
        util.dismiss();
        list.clear();
        pageIndex = 1;
        loadPosNetData();
    }

    /**
     * Fetches one page of ten orders for the current boss and filter, appends them to list and
     * toggles between the list and the empty view.
     */
    public void loadPosNetData() {
        // Offline, the page number is rolled back to undo a load-more increment and nothing is
        // requested: after onLoadMore moves 2 to 3 it returns to 2, while a full reload goes 1 to
        // 0 and is clamped back to 1.
        if (!CommonUtils.isNetWorkConnected(this)) {
            pageIndex--;
            if (pageIndex < 1)
                pageIndex = 1;
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (type == -1)
            params.put("orderStatus", "");
        else
            params.put("orderStatus", type + "");
        // Boss id is read from local settings key 2; the same key supplies bossId for payment.
        params.put("bossId", SettingsStore.getSetting(this, 2));
        params.put("isBoss", "1");
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        // Captured now so the callback can tell whether a refresh or resume has happened since
        // this request began.
        final int generation = loadGeneration;
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://backend.example/bOrder/list", params, new BaseCallBack() {
            @Override
            public void success(Object t) {
                if (generation != loadGeneration) return;
                try {
                    JSONObject object = new JSONObject(t.toString());
                    // Any code other than 0 leaves the list and views untouched.
                    if (object.getInt("code") == 0) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject order = array.getJSONObject(i);
                            BackCheckEnity entity = new BackCheckEnity();
                            entity.setMyOrderId(order.getString("myOrderId"));
                            entity.setOrderStatus(order.getInt("orderStatus"));
                            entity.setUserName(order.getString("userName"));
                            entity.setPaymentAmount(order.getString("paymentAmount"));
                            entity.setPackageId(order.getInt("packageId"));
                            entity.setUserId(order.getString("userId"));
                            // checkedResult is read only for status 3, completed orders.
                            if (order.getInt("orderStatus") == 3)
                                entity.setCheckedResult(order.getInt("checkedResult"));
                            entity.setCreateTime(order.getString("orderTime"));
                            String photo = order.getString("userPhoto");
                            // Only the photo path comes from the server; the picture host is
                            // prepended here.
                            entity.setUserImg("https://pictures.example/" + photo);
                            list.add(entity);
                        }
                        // The empty view appears only when the whole list is empty, so a load-more
                        // page with no rows keeps the existing list on screen.
                        if (list.size() > 0) {
                            adapter.notifyDataSetChanged();
                            order_no_data.setVisibility(View.GONE);
                            srl_order.setVisibility(View.VISIBLE);
                        } else {
                            order_no_data.setVisibility(View.VISIBLE);
                            srl_order.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows parsed before the bad field stay in list, so the adapter is told to
                    // redraw them.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failed(Object t) {

            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Ends the load-more animation after 1000 ms regardless of whether the request has
        // finished.
        srl_order.finishLoadMore(1000);
        pageIndex++;
        loadPosNetData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh animation ends at once; the data arrives later through the callback.
        srl_order.finishRefresh();
        pageIndex = 1;
        // Invalidates any list request still in flight before clearing.
        loadGeneration++;
        list.clear();
        adapter.notifyDataSetChanged();
        loadPosNetData();
    }

    /**
     * Reloads from page 1 every time the screen returns to the foreground, such as after a payment
     * app, the detail screen or search closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        loadGeneration++;
        list.clear();
        adapter.notifyDataSetChanged();
        loadPosNetData();
    }

    /**
     * Dismisses the last notice and payment sheet so they do not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (utils != null) {
            utils.dismiss();
            utils = null;
        }

    }

    /**
     * Opens the payment-method sheet for the order amount; on pay it checks that the chosen app is
     * installed (1 Alipay, 0 WeChat) and starts getPayInfo only when isEnter is false.
     */
    public void showPayDialog(final BackCheckEnity entity) {
        utils = new PayUtils(this, entity.getPaymentAmount());
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int payType = utils.getPayType();
                if (payType == 1 && !payUtil.hasInstallAli()) {
                    ToastDialog.showToast(BackCheckListActivity.this, "请先安装支付宝");
                    return;
                }
                if (payType == 0 && !payUtil.hasInstallWechat()) {
                    ToastDialog.showToast(BackCheckListActivity.this, "请先安装微信");
                    return;
                }
                // isEnter stays true until getPayInfo's callback resets it, so repeated taps
                // cannot create two orders.
                if (!isEnter) {
                    isEnter = true;
                    getPayInfo(entity, payType);
                }
            }
        });
        utils.show();
    }

    //1为支付宝 ，0位微信
    private void getPayInfo(BackCheckEnity entity, final int type) {
        // Asks the server for signed payment data for this order and package, picking the Alipay
        // or WeChat endpoint by type, then passes the result to the matching payment app.
        showProgressDialog(this, "加载中");
        HashMap<String, String> params = new HashMap<>();
        params.put("isBoss", "1");
        params.put("userId", entity.getUserId());
        params.put("bossId", SettingsStore.getSetting(this, 2));
        params.put("packageId", entity.getPackageId() + "");
        params.put("orderId", entity.getMyOrderId() + "");
        String url = type == 1 ? "http://backend.example/bg/ali/pay/save/order" : "http://backend.example/bg/wx/pay/save/order";
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {
            @Override
            public void failed(Object t) {
                // On failure the sheet closes and isEnter is cleared so the user can try again.
                hideProgressDialog();
                if (utils != null) {
                    utils.dismiss();
                }
                isEnter = false;
            }

            @Override
            public void success(Object t) {

                // The sheet and progress dialog close and isEnter is cleared on any reply, before
                // the code is checked.
                if (utils != null) {
                    utils.dismiss();
                }
                hideProgressDialog();
                isEnter = false;
                String res = t.toString();
                try {
                    final JSONObject obj = new JSONObject(res);
                    final int code = obj.getInt("code");
                    if (code == 0) {
                        hideProgressDialog();
                        if (type == 1) {  //阿里支付

                            // Alipay returns a single order string in data, passed unchanged to
                            // aliPay.
                            String orderInfo = obj.getString("data");
                            payUtil.aliPay(orderInfo);

                        } else {//微信支付
                            // Writes "4" to settings key 43 before WeChat is launched.
                            SettingsStore.putSetting(BackCheckListActivity.this, 43, "4");
                            // WeChat returns an object whose fields are read by key and passed to
                            // weChatPay in this order.
                            JSONObject order = obj.getJSONObject("data");
                            String appId = order.getString("appid");
                            String partnerId = order.getString("partnerid");
                            String prepayId = order.getString("prepayid");
                            String packageValue = order.getString("package");
                            String nonceStr = order.getString("noncestr");
                            String timeStamp = order.getString("timestamp");
                            String sigh = order.getString("sign");
                            payUtil.weChatPay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sigh);
                        }
                        isEnter = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key press, the screen either opens the user main screen or finishes,
        // depending on fromUserMain, and then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fromUserMain)
                startActivity(new Intent(this, NewUserMainAcivity.class));
            else
                this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
