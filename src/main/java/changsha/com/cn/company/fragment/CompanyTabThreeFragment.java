/*
 * Shows a company account's personal center: counters, membership state, certification state and
 * shortcuts to the other company screens. onCreateView inflates the layout, takes the shared
 * CompanyConfig singleton and the host activity, and binds every tappable view to this fragment's
 * onClick. On the first resume, and only when a network is present, three one-off requests fetch
 * the unread delivery count, the free-model flag and the WeChat group info. On every resume and on
 * each pull-to-refresh, DataTask reloads the base company info and copies it into CompanyConfig,
 * SettingsStore and the counter views. onClick reads state those requests leave behind
 * (isFreeModel, wechatNum, cer_img, setting 36, flag) to choose where each tap goes, and account
 * switching logs the chat client out and back in before opening the user main screen.
 */
package changsha.com.cn.company.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import changsha.com.cn.BaseFragment;
import changsha.com.cn.ImageShowActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.SwipeRefUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.CustomDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.BuyResumeDownActivity;
import changsha.com.cn.company.CertificationShowActivity;
import changsha.com.cn.company.ComVipNewActivity;
import changsha.com.cn.company.CompanyAddressActivity;
import changsha.com.cn.company.CompanyCertificationActivity;
import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.company.CompanyRightActivity;
import changsha.com.cn.company.CompanySeeActivity;
import changsha.com.cn.company.ConmpanyNewDataActivity;
import changsha.com.cn.company.DeliveryRecordsActivity;
import changsha.com.cn.company.ManagerPostActivity;
import changsha.com.cn.company.MyContactActivity;
import changsha.com.cn.company.NewBasicActivity;
import changsha.com.cn.company.ResumeClassActivity;
import changsha.com.cn.company.ResumeReportActivity;
import changsha.com.cn.company.UpdatePosActivity;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.fortuetelling.FortueTellingActivity;
import changsha.com.cn.invoice.InvoiceCenterActivity;
import changsha.com.cn.login.LoginAuthUtil;
import changsha.com.cn.user.activity.EditScanActivity;
import changsha.com.cn.user.activity.InterviewListActivity;
import changsha.com.cn.user.activity.NewBasicDataActivity;
import changsha.com.cn.user.activity.NewUserMainAcivity;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.activity.SettingActivity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.ImageDetail;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.storage.ImageLoader;
import app.storage.LogUtil;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ActivityStack;

public class CompanyTabThreeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View view;
    /**
     * Acts as a re-entry guard for PositionTask. It is cleared when that request starts and set
     * again in both of its callbacks, and publish_lay taps are ignored while it is false, so one
     * tap yields one request and one navigation.
     */
    private boolean flag = true;
    /**
     * Passed as the tag to CommonGetDataDao.saveTagDataInfo along with the position list request
     * in PositionTask.
     */
    private final static String tag = "PositionTask";
    public final String EDIT_TYPE = "0";
    public final String CREATE_TYPE = "1";
    private View btn_wechat;
    private TextView tv_buy_head;
    private View buy_vip_lay;
    private View contact_lay;
    private ImageView headPic;
    private TextView name;
    private TextView com_txt;
    private TextView vip_txt;
    private TextView vip_txt2;
    private TextView contact_txt;
    private TextView delivery_records_num;
    /**
     * The shared CompanyConfig instance, assigned in onCreateView. DataTask and PositionTask write
     * into it, and the share texts, the head picture and toUser read from or clear it, so other
     * screens holding the same singleton see these values.
     */
    private CompanyConfig config;
    /**
     * Captured once in onCreateView and used as the Context for every setting, request, dialog and
     * intent below. initView already needs it for the font asset.
     */
    private Activity activity;
    private View com_wait_interview;
    private View com_cf_lay;
    private View publish_lay;
    private BottomView bottomView;
    private View vip_lay;
    private View company_money_lay;
    private TextView tv_pos_count;  //管理职位
    private TextView tv_interview; //待面试
    private TextView tv_had_seen; // 已查看
    /**
     * Holds the WeChat number dialog while it is open. Both dialog callbacks dismiss it and reset
     * this field to null.
     */
    private CustomDialog CustomDialog;
    /**
     * Stays empty until loadWechat succeeds, and the btn_wechat tap does nothing while it is
     * empty.
     */
    private String wechatNum = "";
    /**
     * Set from authRealBoss.cardPicUrl in DataTask and sent to CertificationShowActivity as the
     * "img" extra. It keeps its last value if later responses carry no authRealBoss.
     */
    private String cer_img = "";
    /**
     * Set from authRealBoss.checkReason in DataTask and sent to CertificationShowActivity as
     * "checkReason".
     */
    private String checkReason = "";
    private String qrcode;
    /**
     * Filled by getFreeRight and read by the tv_buy_head and vip_lay taps. It stays false until
     * that response arrives, so early taps take the paid route.
     */
    private boolean isFreeModel = false;
    private View company_package_lay;

    /**
     * Dismissed and cleared in onDestroy if it was ever set.
     */
    private ResumeToastDialog dialog1;

    private SwipeRefreshLayout msrl_fresh;

    /**
     * Posts the stored user id (setting key 2) and reads data.isFreeModel when code is 0. In free
     * mode it writes the free-download texts. Otherwise it writes the upgrade texts and then
     * chains loadVip, which may replace them with the membership name and expiry. A non-zero code
     * shows the server's msg, and a failed request changes nothing.
     */
    private void getFreeRight() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(activity, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/free/get/right", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject content = jsonObject.getJSONObject("data");
                        isFreeModel = content.getBoolean("isFreeModel");
                        if (isFreeModel) {
                            vip_txt.setText("简历免费");
                            vip_txt2.setText("百万简历免费下载");
                        } else {
                            vip_txt.setText("升级VIP");
                            vip_txt2.setText("招人快人一步！");
                            // This runs only in paid mode, so loadVip's membership text can only
                            // overwrite the paid upgrade text and never the free-mode text.
                            loadVip();
                        }
                    } else {
                        showToastMsg(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete body is only printed, and the VIP texts and
                    // isFreeModel keep their previous values.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object obj) {
            }
        });
    }

    /**
     * 转换公司规模名称
     */
    private String idToName(String id) {
        // Scans BottomView's two parallel arrays and returns the label whose index matches id in
        // com_scale_value, or an empty string if none matches. The loop does not stop at the first
        // hit, so with repeated values the last one wins. For example, an id equal to
        // com_scale_value[2] returns com_scale[2]. A null id would throw at id.equals, but
        // DataTask passes a getString result, which is never null.
        String name = "";
        for (int i = 0; i < BottomView.com_scale_value.length; i++) {
            if (id.equals(BottomView.com_scale_value[i])) {
                name = BottomView.com_scale[i];
            }
        }
        return name;
    }

    /**
     * Must run after view is inflated and activity is set, as onCreateView does. It looks up each
     * widget and registers this fragment both as the click listener that onClick dispatches by
     * view id and as the pull-to-refresh listener.
     */
    private void initView() {
        headPic = (ImageView) view.findViewById(R.id.headpic);
        name = (TextView) view.findViewById(R.id.name);
        msrl_fresh = view.findViewById(R.id.srl_fresh_company);
        // SwipeRefUtils applies the shared spinner setup before the listener is attached. The
        // spinner is stopped again only in DataTask's callbacks.
        SwipeRefUtils.srlSetting(msrl_fresh);
        msrl_fresh.setOnRefreshListener(this);
        com_txt = (TextView) view.findViewById(R.id.com_txt);
        com_wait_interview = view.findViewById(R.id.com_wait_interview);
        com_wait_interview.setOnClickListener(this);
        publish_lay = view.findViewById(R.id.publish_lay);
        publish_lay.setOnClickListener(this);
        com_cf_lay = view.findViewById(R.id.com_cf_lay);
        com_cf_lay.setOnClickListener(this);
        delivery_records_num = (TextView) view.findViewById(R.id.delivery_records_num);
        view.findViewById(R.id.btn_publish).setOnClickListener(this);
        view.findViewById(R.id.rl_data_basic).setOnClickListener(this);
        view.findViewById(R.id.delivery_records_lay).setOnClickListener(this);
        view.findViewById(R.id.resume_class_lay).setOnClickListener(this);
        view.findViewById(R.id.had_seen_lay).setOnClickListener(this);
        vip_lay = view.findViewById(R.id.vip_lay);
        vip_lay.setOnClickListener(this);
        view.findViewById(R.id.resume_report_lay).setOnClickListener(this);
        contact_lay = view.findViewById(R.id.contact_lay);
        contact_lay.setOnClickListener(this);
        view.findViewById(R.id.buy_vip_lay).setOnClickListener(this);
        view.findViewById(R.id.btn_left_change).setOnClickListener(this);
        view.findViewById(R.id.comm_top_bar_right_btn).setOnClickListener(this);
        view.findViewById(R.id.tel_lay).setOnClickListener(this);
        vip_txt = (TextView) view.findViewById(R.id.vip_txt);
        vip_txt2 = (TextView) view.findViewById(R.id.vip_txt2);
        btn_wechat = view.findViewById(R.id.btn_wechat);
        btn_wechat.setOnClickListener(this);
        contact_txt = (TextView) view.findViewById(R.id.contact_txt);
        tv_interview = (TextView) view.findViewById(R.id.tv_interview);
        tv_had_seen = (TextView) view.findViewById(R.id.tv_had_seen);
        tv_pos_count = (TextView) view.findViewById(R.id.tv_pos_count);
        // btn_scan is forced visible here, and its click listener is attached a few lines further
        // down.
        view.findViewById(R.id.btn_scan).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        tv_buy_head = (TextView) view.findViewById(R.id.tv_buy_head);
        // tv_buy_head is both kept as a field, so loadVip can change its text to the renewal
        // label, and registered for clicks, where it shares the vip_lay branch.
        view.findViewById(R.id.tv_buy_head).setOnClickListener(this);

        view.findViewById(R.id.licence).setOnClickListener(this);
        view.findViewById(R.id.licence2).setOnClickListener(this);

        view.findViewById(R.id.btn_scan).setOnClickListener(this);
        view.findViewById(R.id.feed_back).setOnClickListener(this);
        view.findViewById(R.id.head_lay).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);
        view.findViewById(R.id.btn_address).setOnClickListener(this);
        view.findViewById(R.id.btn_invoice).setOnClickListener(this);
        //设置文字样式
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/opposans-b.ttf");
        contact_txt.setTypeface(typeface);
        tv_interview.setTypeface(typeface);
        tv_had_seen.setTypeface(typeface);
        delivery_records_num.setTypeface(typeface);
    }


    /**
     * 获取投递职位未读数量
     */
    private void loadCount() {
        // Posts bossId (setting key 2) with isRead "0" and reads a top-level count field, with no
        // code check and no data wrapper, into delivery_records_num. For example, count 5 shows
        // "5". If the key is missing, JSONException is printed and the number stays unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("bossId", SettingsStore.getSetting(activity, 2));
        params.put("isRead", "0");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/favorite/get/deliver/list", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    int count = jsonObject.getInt("count");
                    delivery_records_num.setText(count + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object obj) {

            }
        });
    }

    /**
     * Called only from getFreeRight in paid mode. It reads data.bossVip, and only when mark is 1
     * does it show vipName, show endDate followed by the expiry suffix through Html.fromHtml, and
     * relabel tv_buy_head as renewal. For any other mark, the upgrade texts set by getFreeRight
     * stay in place.
     */
    private void loadVip() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(activity, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/company/center/data.do", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject content = jsonObject.getJSONObject("data");
                        JSONObject bossVip = content.getJSONObject("bossVip");
                        int mark = bossVip.getInt("mark");
                        if (mark == 1) {
                            String vip = bossVip.getString("vipName");
                            String date = bossVip.getString("endDate");
                            vip_txt.setText(vip);
                            String last = date + "到期";
                            vip_txt2.setText(Html.fromHtml(last));
                            tv_buy_head.setText("立即续费");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object obj) {

            }
        });
    }

    /**
     * True until the first onResume of this fragment instance, so the three one-off requests below
     * run at most once per instance.
     */
    boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();

        // isFirst is cleared even when the network check fails, so being offline on the first
        // resume skips loadCount, getFreeRight and loadWechat for this instance. Only onRefresh
        // later repeats the first two.
        if (isFirst) {
            if (CommonUtils.isNetWorkConnected(activity)) {
                loadCount();
                getFreeRight();
                loadWechat();
            }
            isFirst = false;
        }
        // Runs on every resume without a network check, so coming back from an editing screen
        // reloads the base info and the CompanyConfig fields.
        DataTask();

    }

    /**
     * Posts the user id and, on code 0, reads qrcode, open, wechatNum and wechatName from data.
     * open 1 shows btn_wechat, and any other value makes it INVISIBLE, which keeps its layout
     * space. wechatNum is what the btn_wechat dialog shows and copies, and a failure is only
     * logged.
     */
    private void loadWechat() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(activity, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/common/wechat/group", params, new BaseCallBack() {
            @Override
            public void success(Object obj) {
                LogUtil.log("-------微信号---------", obj.toString());
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getInt("code") == 0) {
                        qrcode = jsonObject.getJSONObject("data").getString("qrcode");
                        int open = jsonObject.getJSONObject("data").getInt("open");
                        wechatNum = jsonObject.getJSONObject("data").getString("wechatNum");
                        String wechatName = jsonObject.getJSONObject("data").getString("wechatName");
                        if (open == 1) { //开启
                            btn_wechat.setVisibility(View.VISIBLE);
                        } else {
                            btn_wechat.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object obj) {
                LogUtil.log("-------微信号---------", obj.toString());

            }
        });
    }

    /**
     * Loads the company's base info and spreads it over the counters, CompanyConfig and numbered
     * SettingsStore keys. A body that is exactly "0" counts as a fetch failure. Otherwise the JSON
     * must have code "0" and a data value that is not "null" before anything is updated. Both
     * callbacks stop the refresh spinner, and so does every success path.
     */
    public void DataTask() {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(activity, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/company/getMyCompanyBaseInfo.do", params,
                new BaseCallBack() {

                    @Override
                    public void success(Object obj) {
                        String info = obj.toString();
                        if (!"0".equals(info)) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                // Android's org.json getString turns numbers into text and JSON
                                // null into the string "null". So a numeric code 0 passes this
                                // check, and the many "null" string comparisons below are how
                                // absent values are detected.
                                if ("0".equals(jsonObject.getString("code"))
                                        && !jsonObject.getString("data").equals("null")) {
                                    JSONObject data = jsonObject.getJSONObject("data");

                                    int interviewCount = data.getInt("bossInterviewCount");
                                    // The position count is wrapped in a font tag so Html.fromHtml
                                    // colours only the number. For example, totalPosCount 3
                                    // renders a red "3" followed by the managing-positions text.
                                    String ori = "<font color='#FE6263'>" + data.getInt("totalPosCount")
                                            + "</font>个职位在管理";
                                    tv_pos_count.setText(Html.fromHtml(ori));
                                    tv_interview.setText(interviewCount + "");

                                    int viewResumeMobileCount = data.getInt("viewResumeMobileCount");
                                    tv_had_seen.setText("" + viewResumeMobileCount);

                                    // specialCount is copied into config's VIP count only when
                                    // isSpecial is 1. Otherwise the singleton keeps whatever count
                                    // it held before.
                                    int isSpecial = data.getInt("isSpecial");
                                    if (isSpecial == 1) {
                                        int specialCount = data.getInt("specialCount");
                                        config.setVipCount(specialCount);
                                    }
                                    String callingName = data.getString("callingName");
                                    String companyLongName = data
                                            .getString("companyLongName");
                                    String companyShortName = data
                                            .getString("companyShortName");
                                    // A JSON null short name becomes empty here. Setting key 30
                                    // then gets a placeholder company name for empty values and
                                    // the real short name otherwise, while com_txt below shows the
                                    // possibly empty value.
                                    if ("null".equals(companyShortName)) {
                                        companyShortName = "";
                                    }
                                    if ("".equals(companyShortName) || "null".equals(companyShortName)) {
                                        SettingsStore.putSetting(activity, 30, "某某公司");
                                    } else {
                                        SettingsStore.putSetting(activity, 30, companyShortName);
                                    }
                                    JSONArray greetSettingList = data
                                            .getJSONArray("greetBossList");
                                    // Only the first greeting entry is used, and its greetValue,
                                    // isOpen and greetId go to keys 39, 37 and 38. An empty list
                                    // leaves those keys as they were.
                                    if (greetSettingList.length() > 0) {
                                        JSONObject greetSetting = greetSettingList
                                                .getJSONObject(0);
                                        SettingsStore.putSetting(activity, 39, greetSetting.getString("greetValue"));
                                        SettingsStore.putSetting(activity, 37, greetSetting.getString("isOpen"));
                                        SettingsStore.putSetting(activity, 38, greetSetting.getString("greetId"));
                                    }
                                    int totalPosCount = data.getInt("totalPosCount");
                                    // PositionTask reads this count back and may overwrite it with
                                    // the length of the list it fetches.
                                    config.setTotalPosCount(totalPosCount);
                                    int easemobUserCount = data.getInt("easemobUserCount");
                                    contact_txt.setText(easemobUserCount + "");
                                    config.setEasemobUserCount(easemobUserCount);
                                    int favouriteResumeCout = data
                                            .getInt("favouriteResumeCout");
                                    // City id and name are replaced only when cityId is present. A
                                    // JSON null keeps the previous city in the singleton.
                                    if (!"null".equals(data.getString("cityId"))) {
                                        config.setCom_area_id(data
                                                .getString("cityId"));
                                        config.setCom_area(data
                                                .getString("cityName"));
                                    }
                                    config.setFavouriteResumeCout(favouriteResumeCout);
                                    config.setInfoPercent(data
                                            .getInt("infoPercent"));
                                    String companyUserPosition = data
                                            .getString("companyUserPosition");
                                    String company_size_id = data
                                            .getString("companyScale");
                                    String com_web = data
                                            .getString("companyWebPage");
                                    String com_address = data
                                            .getString("companyAddress");
                                    String pcMemId = data.getString("pcMemId");
                                    com_txt.setText(companyShortName);

                                    StringBuilder sb = new StringBuilder();

                                    if (!"".equals(callingName) && !"null".equals(callingName)) {
                                        sb.append(callingName);
                                    }

                                    String size = idToName(company_size_id);

                                    if (!"".equals(size)) {
                                        sb.append("|").append(size);
                                    }
                                    String s = sb.toString();
                                    if (s.startsWith("|")) {
                                        s.replaceFirst("|", "");
                                    }

                                    // A JSON null authRealBoss stores "0" under key 36, which is
                                    // the value the com_cf_lay tap treats as not yet certified. A
                                    // bossStatus of 1, 2 or 3 is stored as its digit, and any
                                    // other status leaves key 36 unchanged.
                                    if (!"null".equals(data.getString("authRealBoss"))) {
                                        JSONObject obj_boss = data.getJSONObject("authRealBoss");

                                        int id = obj_boss.getInt("id");
                                        int bossId = obj_boss.getInt("bossId");
                                        int bossStatus = obj_boss.getInt("bossStatus");

                                        cer_img = obj_boss.getString("cardPicUrl");
                                        checkReason = obj_boss.getString("checkReason");

                                        if (1 == bossStatus) {
                                            com_cf_lay.setClickable(true);
                                            SettingsStore.putSetting(activity, 36, "1");
                                        } else if (bossStatus == 2) {
                                            SettingsStore.putSetting(activity, 36, "2");
                                            com_cf_lay.setClickable(true);
                                        } else if (bossStatus == 3) {
                                            com_cf_lay.setClickable(true);
                                            SettingsStore.putSetting(activity, 36, "3");
                                        }
                                    } else {
                                        SettingsStore.putSetting(activity, 36, "0");
                                    }
                                    // For address, full name and website, a JSON null is stored as
                                    // an empty string rather than the literal "null", so the
                                    // screens that read CompanyConfig get an empty field.
                                    config.setPcMemId(pcMemId);
                                    if (!"null".equals(com_address)) {
                                        config.setCom_address(com_address);
                                    } else {
                                        config.setCom_address("");
                                    }
                                    if (!"null".equals(companyLongName)) {
                                        config.setCom_full_name(companyLongName);
                                    } else {
                                        config.setCom_full_name("");
                                    }
                                    config.setCom_simple_name(companyShortName);
                                    config.setCom_size_id(company_size_id);
                                    config.setCom_size(idToName(company_size_id));
                                    if (!"null".equals(com_web)) {
                                        config.setCom_web(com_web);
                                    } else {
                                        config.setCom_web("");
                                    }
                                    config.setHold_post(companyUserPosition);
                                    // Labels, calling and introduction overwrite the singleton
                                    // only when present. When absent, values from an earlier
                                    // response or another screen remain.
                                    if (data.getString("companyLables") != null && !"null".equals(data.getString("companyLables"))) {
                                        config.setTag(data.getString("companyLables"));
                                    }
                                    if (!data.getString("calling").equals("null")) {
                                        config.setCallings_id(data.getString("calling"));
                                        config.setCallings(data.getString("callingName"));
                                    }
                                    if (!data.getString("companyIntroduce").equals("null")) {
                                        config.setCom_shortIntro(data.getString("companyIntroduce"));
                                    }
                                    // Casts the host to CompanyMainActivity and raises its is_show
                                    // flag, so this fragment can only be hosted by that activity.
                                    if (activity != null) {
                                        ((CompanyMainActivity) activity).is_show = true;
                                    }
                                    // myUsers is required. If it is missing, getJSONObject throws,
                                    // the remaining updates are skipped and the parse-failure
                                    // toast is shown.
                                    JSONObject myUser = data.getJSONObject("myUsers");
                                    config.setEmail(myUser.getString("email"));

                                    // A status of 2 means a frozen account. The code shows a
                                    // toast, sets key 3 to "-1", opens the login flow and finishes
                                    // the host. The rest of this callback still runs afterwards.
                                    if (myUser.getInt("status") == 2) {
                                        ToastDialog.showToast(activity, "对不起，您的账号已被冻结！");
                                        SettingsStore.putSetting(activity, 3, "-1");
                                        LoginAuthUtil.login(activity);
                                        activity.finish();
                                    }
                                    SettingsStore.putSetting(activity, 10, myUser.getString("userName"));
                                    SettingsStore.putSetting(activity, 18, myUser.getString("mobile"));
                                    // The relative photo path is made absolute by prefixing the
                                    // image host. The result is stored under key 13 and as
                                    // config's head image, which the preview below uses. A null,
                                    // "null" or empty path leaves both unchanged.
                                    if (myUser.getString("userPhoto") != null && !"null".equals(myUser.getString("userPhoto")) && !"".equals(myUser.getString("userPhoto"))) {
                                        SettingsStore.putSetting(activity, 13, "https://img.recruit.example/" + myUser.getString("userPhoto"));
                                        config.setHead_img("https://img.recruit.example/" + myUser.getString("userPhoto"));
                                    }
                                    if (data.getString("comLogo") != null && !"null".equals(data.getString("comLogo")) && !"".equals(data.getString("comLogo"))) {
                                        config.setLogo_img("https://img.recruit.example/" + data.getString("comLogo"));
                                    }
                                    // The WeChat id is kept in config and key 19 together. A JSON
                                    // null clears both to empty strings, so the two never
                                    // disagree.
                                    if (!"null".equals(myUser.getString("wechat"))) {
                                        config.setWechat(myUser.getString("wechat"));
                                        SettingsStore.putSetting(activity, 19, myUser.getString("wechat"));
                                    } else {
                                        config.setWechat("");
                                        SettingsStore.putSetting(activity, 19, "");
                                    }
                                    // The name view and config's user name change only for a real
                                    // name. The unconditional write to key 10 above is repeated
                                    // here with the same value.
                                    if (!"null".equals(myUser.getString("userName"))) {
                                        config.setUser_name(myUser.getString("userName"));
                                        SettingsStore.putSetting(activity, 10, myUser.getString("userName"));
                                        name.setText(myUser.getString("userName"));
                                    }
                                    // The style image list in the singleton is cleared before
                                    // refilling, so repeated resumes or refreshes do not pile up
                                    // duplicates. Each entry becomes an ImageDetail with three
                                    // absolute URLs and upload marker "4".
                                    config.getmImageDetailList().clear();
                                    if (!"null".equals(data.getString("userStyleList"))) {
                                        JSONArray imageList = data
                                                .getJSONArray("userStyleList");
                                        for (int i = 0; i < imageList.length(); i++) {
                                            JSONObject userStyle = imageList
                                                    .getJSONObject(i);
                                            String photo = userStyle
                                                    .getString("photo");
                                            String photoMin = userStyle
                                                    .getString("photoMin");
                                            String photoMax = userStyle
                                                    .getString("photoMax");
                                            ImageDetail imageDetail = new ImageDetail();
                                            imageDetail.setImgUrl("https://img.recruit.example/"
                                                    + photo);
                                            imageDetail
                                                    .setImgUrlMin("https://img.recruit.example/"
                                                            + photoMin);
                                            imageDetail
                                                    .setImgUrlMax("https://img.recruit.example/"
                                                            + photoMax);
                                            imageDetail.setIsupload("4");
                                            config.getmImageDetailList().add(
                                                    imageDetail);
                                        }
                                    }

                                    // Needs config's head image to be non-null and checks only for
                                    // empty. When it is set, the avatar loads with ic_head as
                                    // placeholder, and a tap opens PhotoPreview with type 0 and a
                                    // one-item path list holding that URL.
                                    if (!config.getHead_img().equals("")) {
                                        ImageLoader.loadImage(activity, config.getHead_img(), R.drawable.ic_head, headPic);
                                        headPic.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(activity, PhotoPreview.class);
                                                intent.putExtra("type", 0);
                                                ArrayList<String> pathList = new ArrayList<>();
                                                pathList.add(config.getHead_img());
                                                intent.putStringArrayListExtra("pathList", pathList);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                    int infoPercent = data.getInt("infoPercent");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // getString needs the fragment to be attached, so the
                                // parse-failure toast is skipped when the response arrives after
                                // detachment.
                                if (isAdded()) {
                                    ToastDialog.showToast(activity,
                                            getString(R.string.xml_parser_failed));
                                }
                            }
                        } else {
                            if (isAdded()) {
                                ToastDialog.showToast(activity,
                                        getString(R.string.app_get_fail));
                            }
                        }
                        // Reached after every non-throwing success path, including a "0" body and
                        // an unexpected code, so the pull-to-refresh spinner always ends with this
                        // request.
                        SwipeRefUtils.setStopRefreshing(msrl_fresh);
                    }

                    @Override
                    public void failed(Object obj) {
                        SwipeRefUtils.setStopRefreshing(msrl_fresh);
                    }
                });
    }


    /**
     * Clears flag, then fetches page 1 with 10 entries of valid positions for workType 3 through
     * CommonGetDataDao. On code 0, a non-empty list replaces config's total count with the list
     * length. A count of 0 then opens UpdatePosActivity, and any other count opens
     * ManagerPostActivity. For example, DataTask reporting 12 and the page returning 10 entries
     * sets the count to 10 and opens the manager. An empty list keeps DataTask's value, so it can
     * still choose the manager.
     */
    public void PositionTask() {
        flag = false;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("workType", "3");
        params.put("userId", SettingsStore.getSetting(activity, 2));
        CommonGetDataDao.saveTagDataInfo(HttpNet.POST,
                "http://boss.recruit.example/position/getValidPositionListByUserId.do", params, tag,
                new BaseCallBack() {

                    @Override
                    public void success(Object obj) {
                        // flag is restored before any parsing, so a later JSONException or an
                        // early return still lets publish_lay be tapped again.
                        flag = true;
                        String info = obj.toString();
                        if (!"0".equals(info)) {
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                if (jsonObject.getInt("code") == 0) {
                                    new ArrayList<>();
                                    if (!jsonObject.getString("data").equals(
                                            "null")) {
                                        JSONArray ja_pageData = jsonObject.getJSONArray("data");
                                        if (ja_pageData.length() > 0) {
                                            config.setTotalPosCount(ja_pageData.length());
                                        }
                                    }
                                    // startActivity on a fragment that is no longer attached would
                                    // throw, so navigation is dropped when the response comes back
                                    // late.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if (config.getTotalPosCount() == 0) {
                                        startActivity(new Intent(activity,
                                                UpdatePosActivity.class));
                                    } else {
                                        startActivity(new Intent(activity,
                                                ManagerPostActivity.class));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (isAdded()) {
                                    ToastDialog.showToast(activity,
                                            getString(R.string.xml_parser_failed));
                                }
                            }
                        } else {
                            if (isAdded()) {
                                ToastDialog.showToast(activity,
                                        getString(R.string.app_get_fail));
                            }
                        }
                    }

                    @Override
                    public void failed(Object obj) {
                        flag = true;
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent. config and activity are then assigned before
        // initView, which uses both view and activity.
        view = inflater.inflate(R.layout.fragment_three_new_ui, null);
        config = CompanyConfig.getInstance();
        activity = getActivity();
        initView();
        return view;
    }

    /**
     * Puts text on the system clipboard as a plain-text clip with a null label. It does nothing if
     * the clipboard service is unavailable.
     */
    public void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
            if (clipboard.hasPrimaryClip()) {
                clipboard.getPrimaryClip().getItemAt(0).getText();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, covering every listener that initView registered. Most cases open
        // a screen directly, and the commented cases below depend on state left by the network
        // requests.
        switch (v.getId()) {
            case R.id.rl_data_basic:
                startActivity(new Intent(activity, NewBasicActivity.class));
                break;
            case R.id.btn_right:
                startActivity(new Intent(activity, CompanyRightActivity.class));
                break;
            case R.id.btn_wechat:
                // Taps do nothing until loadWechat has filled wechatNum. The dialog shows the
                // number, doCancel copies it and confirms with a toast, and doConfirm only closes
                // it.
                if (!wechatNum.equals("")) {
                    CustomDialog = new CustomDialog(activity, wechatNum, "取消", "复制", false);
                    CustomDialog.show();
                    CustomDialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {

                        @Override
                        public void doCancel() {
                            copyToClipboard(activity, wechatNum);
                            showToastMsg("已经复制到剪贴板");
                            if (CustomDialog != null && CustomDialog.isShowing()) {
                                CustomDialog.dismiss();
                                CustomDialog = null;
                            }
                        }

                        @Override
                        public void doConfirm() {
                            if (CustomDialog != null && CustomDialog.isShowing()) {
                                CustomDialog.dismiss();
                                CustomDialog = null;
                            }
                        }
                    });
                }
                break;
            case R.id.tv_buy_head:  //买会员
            case R.id.vip_lay: //会员中心
                // Both the buy label and the membership block branch on isFreeModel. Free mode
                // opens FortueTellingActivity with a page url, a title and type 1, while paid
                // mode, which is also the case before getFreeRight answers, opens
                // ComVipNewActivity.
                if (isFreeModel) {// 免费模式
                    Intent intent = new Intent(activity, FortueTellingActivity.class);
                    intent.putExtra("url", "http://boss.recruit.example/free/to/detail");
                    intent.putExtra("title", "免费下载简历");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {// 付费模式
                    startActivity(new Intent(activity, ComVipNewActivity.class));
                }
                break;
            case R.id.btn_left_change: //账号切换
                // When setting key 22 is not "100", no switch happens, and NewBasicDataActivity
                // opens with type 0 for "0" and type 1 for any other value. For "100", a progress
                // dialog is shown and the chat client is logged out. Its success callback then
                // logs in again with the name under key 15, which ends in toUser.
                if (!"100".equals(SettingsStore.getSetting(activity, 22))) {
                    Intent intent = new Intent(activity, NewBasicDataActivity.class);
                    if ("0".equals(SettingsStore.getSetting(activity, 22))) {
                        intent.putExtra("type", 0);
                    } else {
                        intent.putExtra("type", 1);
                    }
                    startActivity(intent);
                } else {
                    showProgressDialog(activity, "账号切换中");
                    EMClient.getInstance().logout(true, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            login(SettingsStore.getSetting(activity, 15));
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {
                            // Chat callbacks are posted back to the UI thread before the progress
                            // dialog or a toast is touched.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    hideProgressDialog();
                                    Toast.makeText(activity,
                                            getString(R.string.change_failed), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.btn_address:  //地址
                startActivity(new Intent(activity, CompanyAddressActivity.class));
                break;
            case R.id.btn_invoice:  //发票
                startActivity(new Intent(activity, InvoiceCenterActivity.class));
                break;
            case R.id.btn_share:
                // A missing logo falls back to the logo_url string resource. Key 28 is set to
                // "position" before the share chooser opens. The description goes through
                // Html.fromHtml a second time here, on top of the pass inside setShareDesc.
                String logUrl = "";
                if (config.getLogo_img().equals("")) {
                    logUrl = getString(R.string.logo_url);
                } else {
                    logUrl = config.getLogo_img();
                }
                SettingsStore.putSetting(activity, 28, "position");
                String bossId = SettingsStore.getSetting(activity, 2);
                new ShareUtil(activity, setShareContent(), Html
                        .fromHtml(setShareDesc()).toString(),
                        setSinaContent(), getShareUrl(), logUrl)
                        .showChooseDialog();
                break;
            case R.id.btn_scan:
                Intent intent = new Intent(activity, EditScanActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.head_lay: //公司信息
                startActivity(new Intent(activity, ConmpanyNewDataActivity.class));
                break;
            case R.id.btn_publish:
                startActivity(new Intent(activity, UpdatePosActivity.class));
                break;
            case R.id.publish_lay: //发布职位
                // Ignores the tap while a PositionTask request is still pending (see flag).
                if (!flag) {
                    return;
                }
                PositionTask();
                break;
            case R.id.com_cf_lay:
                // Reads the certification state that DataTask stored under key 36. "1" only shows
                // an under-review toast, "0" opens the certification form, and any other value,
                // such as "2" or "3", shows the submitted card image and checkReason.
                if (SettingsStore.getSetting(activity, 36).equals("1")) {
                    showToastMsg("审核中");
                    return;
                }
                if (SettingsStore.getSetting(activity, 36).equals("0")) {
                    startActivity(new Intent(activity, CompanyCertificationActivity.class));
                } else if (SettingsStore.getSetting(activity, 36).equals("1")) {
                    showToastMsg("审核中");
                } else {
                    startActivity(new Intent(activity, CertificationShowActivity.class).putExtra("img", cer_img).putExtra("checkReason", checkReason));
                }
                break;
            case R.id.comm_top_bar_right_btn:
                startActivity(new Intent(activity, SettingActivity.class));
                break;

            case R.id.resume_report_lay: //简历举报

                startActivity(new Intent(activity, ResumeReportActivity.class));
                break;

            case R.id.com_wait_interview://待面试
                startActivity(new Intent(activity, InterviewListActivity.class).putExtra("type", 1));
                break;
            case R.id.had_seen_lay://已查看
                startActivity(new Intent(activity, CompanySeeActivity.class));
                break;
            case R.id.delivery_records_lay://投递纪录
                startActivity(new Intent(activity, DeliveryRecordsActivity.class).putExtra("type", 1));
                break;
            case R.id.tel_lay://电话
                // Hands the tel number string resource to PermissonUtil, which asks before any
                // call is placed.
                PermissonUtil permissonUtil = new PermissonUtil(activity, getString(R.string.about_us_tel));
                permissonUtil.showTelAsk();
                break;
            case R.id.buy_vip_lay://购买简历
                startActivity(new Intent(getActivity(), BuyResumeDownActivity.class).putExtra("type", 1));
                break;
            case R.id.contact_lay://我的联系人
                startActivity(new Intent(activity, MyContactActivity.class));
                break;
            case R.id.resume_class_lay://简历专场
                startActivity(new Intent(activity, ResumeClassActivity.class));
                break;
            case R.id.licence:
                // The two licence entries open the same ImageShowActivity and differ only by the
                // "from" extra, which is 1 here and 0 for licence2.
                Intent intent2 = new Intent(activity, ImageShowActivity.class);
                intent2.putExtra("from", 1);
                startActivity(intent2);
                break;
            case R.id.licence2:
                Intent intent1 = new Intent(activity, ImageShowActivity.class);
                intent1.putExtra("from", 0);
                startActivity(intent1);
                break;

        }
    }

    /**
     * 获取分享url
     */
    private String getShareUrl() {
        // Builds the shared company page link from the user id under key 2 and an appType of "CS".
        // setSinaContent reuses it inside its text.
        return "http://boss.recruit.example/jobFair/getCompanyDetailForSZII.do?userId="
                + SettingsStore.getSetting(activity, 2)
                + "&appType=" + "CS";
    }

    /**
     * Share title: the app name in brackets, the short company name from config, then the fixed
     * invitation text. An empty short name leaves only the brackets and the text.
     */
    private String setShareContent() {
        return "【" + getString(R.string.app_name) + "】"
                + config.getCom_simple_name() + "热招好职位，快来看看吧！";
    }

    /**
     * Builds an industry line and a scale line from config. config's scale text comes from
     * idToName, so it is empty when the scale id has no match. The result is run through
     * Html.fromHtml and back to plain text.
     */
    private String setShareDesc() {
        String ori = "行业："
                + config.getCallings()
                + "\n规模："
                + config.getCom_size();
        return Html.fromHtml(ori).toString();
    }

    /**
     * Same text as setShareContent with the share link appended after a details prompt.
     */
    private String setSinaContent() {
        return "【" + getString(R.string.app_name) + "】"
                + config.getCom_simple_name() + "热招好职位，快来看看吧！更多详情点击："
                + getShareUrl();
    }

    /**
     * Logs the chat client in as username. On success it loads all groups and conversations into
     * the client, records the name on the application object, then hides the progress dialog and
     * calls toUser on the UI thread. On failure it hides the dialog and shows the switch-failed
     * toast.
     */
    public void login(final String username) {
        String password = "CHAT_PASSWORD_PLACEHOLDER";
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                WuerbaApplication.getInstance().setUserName(username);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        toUser();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        Toast.makeText(activity,
                                getString(R.string.change_failed), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }


    /**
     * Completes the switch to the job-seeker side. It clears the company singleton, writes "true"
     * to SharedKeeper key 21 only if that key is empty, and sets key 5 to "1". It then starts
     * NewUserMainAcivity before finishing CompanyMainActivity through ActivityStack, so the new
     * screen is already launched when the company host closes.
     */
    private void toUser() {
        config.getInstance().clear();
        String loginReg = SharedKeeper.readInfomation(activity,
                21);
        if ("".equals(loginReg)) {
            SharedKeeper.writeInfomation(activity, 21, "true");
        }
        SettingsStore.putSetting(activity, 5, "1");
        Intent intent = new Intent(activity, NewUserMainAcivity.class);
        startActivity(intent);
        ActivityStack.getInstance().finishActivity(CompanyMainActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses and clears the dialogs this fragment may hold, so they do not outlive it.
        if (dialog1 != null) {
            dialog1.dismiss();
            dialog1 = null;
        }
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
    }

    /**
     * Repeats DataTask, loadCount and getFreeRight but not loadWechat. Only DataTask stops the
     * spinner, so the spinner ends when the base info returns, whatever the state of the other two
     * requests.
     */
    @Override
    public void onRefresh() {
        DataTask();
        loadCount();
        getFreeRight();
    }
}
