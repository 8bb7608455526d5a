/*
 * Shows one job seeker's resume to the viewing user and offers the actions around it: chatting,
 * unlocking the phone and email, opening an attached resume, marking the resume, sharing and
 * reporting. onCreate binds views with initViews and then reads the seeker and position ids with
 * initData. onResume calls LoadDataAsynctask, which fills the header through setBasicData and then
 * rebuilds the education, project and work lists from the saved expjson. Unlocking runs through
 * initCount and saveRight, and marking runs through toShowSign and toSign. Shared flags such as
 * is_can_contact, has_contact, is_post and isCheck decide which of these paths a button click
 * takes.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.GsonUtils;
import changsha.com.cn.common.util.PermissonUtil;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.im.ChatActivity;
import changsha.com.cn.login.LoginAuthUtil;
import changsha.com.cn.user.activity.CommonWebActivity;
import changsha.com.cn.user.activity.PhotoPreview;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.ImageDetail;
import changsha.com.cn.user.entity.PartEntity;

import app.storage.ImageLoader;
import app.storage.SettingsStore;
import changsha.com.cn.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * Handles clicks for the main page views. The marking sheet's reason rows and its confirm and
 * cancel buttons use the separate listener field, and its sign rows use inline listeners.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the link's query or from an intent extra. toContact passes it to
     * Integer.parseInt, so it must be numeric by the time the chat is opened.
     */
    private String userId = "";
    /**
     * Holds the "data" object of the last successful resume load. initEdu, initPro and initWork
     * read their arrays from it, so it must be assigned before they run.
     */
    private JSONObject expjson = null;
    /**
     * Stays empty until a resume load succeeds. FavoriteTask sends it as resId.
     */
    private String resId = "";
    //头像
    private ImageView user_img;
    private TextView user_name;
    private ImageView jubao;  //举报
    private AutomaticWrapLayout item_user_wel;
    private String desc = "";
    private ImageView share;
    /**
     * Sent as friendUserName by AddFriendTask and passed to ChatActivity under the "userid" extra.
     */
    private String easemobUserName = "";//环信ID
    /**
     * Can be empty or missing. Every request except saveHistoryTask adds it only when it is
     * non-empty. The contact button fills it from the first published position when it is empty.
     */
    private String posId = "";
    /**
     * Rebuilt on every load from userStyleList. It feeds the thumbnail adapter and also the
     * full-size URL list that the preview screen receives.
     */
    private List<ImageDetail> styleList = new ArrayList<>();
    private TextView tv_online;
    private String posName = "";
    private String personalName = "";
    private String personalPhoto = "";
    private String mobile = "";
    private boolean is_can_contact = false;
    private String email = "";
    private View resonType_view;
    //判断是否访问出隐藏数据
    private int isViewResumeMobile = 0;
    private TextView resonType;
    private TextView current_status, self_txt, degree_txt, salary_txt, item_city, item_work_year, email_txt;
    private TextView tv_com;
    private ImageView iv_vip;
    //行业
    private TextView hangye_txt;
    private LinearLayout work_exp_layout, edu_exp_layout,pro_exp_layout;
    private LinearLayout work_exp_lay_title, edu_exp_lay_title;
    private View pro_view;
    private TextView invite_pos_txt;
    private View footer;
    private static final String tag = "LoadDataAsynctask";
    private ImageView comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private TextView see_accsee;
    private ImageView sex_txt;
    private TextView age_view;
    private TextView tel_txt;
    private NestedScrollView scoll;
    private BottomView bottomView;
    private TextView to_contact_btn, share_view;
    private RecyclerView photo_list;
    private LinearLayout personmein_lay;
    private TextView resonType_result;
    private ResumeToastDialog dialog, dialog1;
    private GrideAdapter grideAdapter;
    //确认、取消按“标记简历"
    private TextView btn_sure1, btn_cance;
    /**
     * "0" means the ids are read from the intent's data URI instead of from extras. Back
     * navigation also treats "0" like the "um" extra and routes to the main screen or to login.
     */
    private String fromUri = "0";
    private Activity context;
    private CompanyConfig config = null;
    private boolean has_contact = false;
    /**
     * Read from the "share" extra. A value of 1 opens the share dialog automatically after the
     * first successful load, and isFirst keeps it from reopening on later reloads.
     */
    private int isShowShare = 0;
    private TextView sign_1, sign_2, sign_3, saveBtn, part_work_salary, part_work_pos; //兼职工资 兼职职位
    private LinearLayout sign_reason, sign_ui;
    private String shareContent = "";
    private TextView reason_1, reason_2, reason_3, reason_4, reason_5, reason_6; //标记简历 单选
    private EditText reason_desc;
    private View contact_lay;
    /**
     * The string "1" hides the chat button in setBasicData.
     */
    private String isOutsideUser;
    private boolean isFirst = true;
    /**
     * True while a toSign request is in flight. Any further submits return early until a callback
     * clears it.
     */
    private boolean isCheck = false;
    //点击“查看附件简历”标识
    private int type = 0;
    private boolean fromUm = false;
    /**
     * Read from the "from" extra. A value of 1 reads posName and records a browse history entry. A
     * value of 3 hides the footer and the report button.
     */
    private int from = 0;
    /**
     * onResume skips the reload while this is false. Both resume-load callbacks set it back to
     * true.
     */
    private boolean flag = true;
    private int isAsk = 0;
    //判断简历状态
    private int result = 0;
    private String resumeAttachFile = "";
    private boolean is_post = false;

    /**
     * Serves the "unsuitable reason" panel of the marking sheet. It switches between the reason
     * panel and the main panel, records the chosen reason and submits it.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cance:
                    sign_ui.setVisibility(View.VISIBLE);
                    sign_reason.setVisibility(View.GONE);
                    Util.hideSoftKeyboard(mBaseContext, reason_desc);
                    break;
                case R.id.btn_sure1:
                    // Reason 99 is the free-text choice, so an empty description is refused with a
                    // toast and nothing is submitted.
                    if (reasonType == 99) {
                        if (reason_desc.getText().toString().trim().equals("")) {
                            showToastMsg("请填写不合适原因");

                            return;
                        }
                    }
                    //提交数据到 后台，简历不适合。
                    reasonDesc = reason_desc.getText().toString().trim();
                    // toSign reads the field result, which still holds 2 from the sign_2 tap, so
                    // the reasonType and reasonDesc just stored go into the request.
                    toSign();
                    break;
                case R.id.reason_1:
                    reasonType = 1;
                    setDrawableLeft();
                    break;
                case R.id.reason_2:
                    reasonType = 2;
                    setDrawableLeft();
                    break;
                case R.id.reason_3:
                    reasonType = 3;
                    setDrawableLeft();
                    break;
                case R.id.reason_4:
                    reasonType = 4;
                    setDrawableLeft();
                    break;
                case R.id.reason_5:
                    reasonType = 5;
                    setDrawableLeft();
                    break;
                case R.id.reason_6:
                    // The sixth row maps to 99, not 6. That is the value toSign sends as
                    // reasonType, and the only value for which setDrawableLeft shows the text box.
                    reasonType = 99;
                    setDrawableLeft();
                    break;
            }
        }
    };
    /**
     * Defaults to the first reason. LoadDataAsynctask overwrites it when the loaded mark has a
     * non-null reasonType.
     */
    private int reasonType = 1;
    private String reasonDesc = "";
    /**
     * Cleared at the start of every load's success callback. setBasicData adds share_view to it
     * when the seeker is an outside user.
     */
    private ArrayList<TextView> viewList = new ArrayList<TextView>();

    /**
     * initViews must run before initData, because initData hides footer and jubao for from == 3
     * and those fields are only bound in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail_ui);
        context = this;
        config = CompanyConfig.getInstance();
        initViews();
        initData();

        // The part-time position list is fetched only when the setting stored under key 2 is
        // non-empty, because that value is sent as userId.
        if (!TextUtils.isEmpty(SettingsStore.getSetting(context, 2)))
            getPartPosList();

    }

    //获取兼职职位列表
    private void getPartPosList() {
        // Asks for positions with workType "3". On code 0 the parsed PartEntity list is stored in
        // the shared CompanyConfig through setPublishAllPostList. A failure is ignored.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", SettingsStore.getSetting(context, 2));
        paramsMap.put("workType", "3");
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://api.jobs.example/position/getPositionsByUserId.do", paramsMap,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        if (GsonUtils.getJsonForInt(obj.toString(), "code") == 0) {
                            List<PartEntity> nameList = GsonUtils.stringToList(GsonUtils.getJsonForString(obj.toString(), "data"), PartEntity.class);
                            config.setPublishAllPostList(nameList);

                        }

                    }

                    @Override
                    public void failed(Object s) {
                    }
                });
    }

    /**
     * Closes the bottom sheet through dissmiss and both dialogs before the activity goes away, and
     * clears their references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dissmiss();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog1 != null) {
            dialog1.dismiss();
            dialog1 = null;
        }
    }

    /**
     * Checks the viewing account's rights before unlocking. If the "data" string is "null" nothing
     * happens. If maxViewResumeMobile is 0, a purchase dialog opens. Any other value goes straight
     * on to saveRight. A JSON error is only printed, which leaves is_post false.
     */
    private void initCount() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", SettingsStore.getSetting(context, 2));

        is_post = true;
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://api.jobs.example/rights/getMemberRightsByUserId.do", paramsMap,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        is_post = false;
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            if (json.getInt("code") == 0) {
                                if (!"null".equals(json.getString("data"))) {
                                    JSONObject data = json.getJSONObject("data");
                                    int balance = data.getInt("balance");
                                    if (data.getInt("maxViewResumeMobile") == 0) {
                                        is_post = false;
                                        dialog = new ResumeToastDialog(context,
                                                "提示", "您还没有购买简历服务,马上去购买吧~",
                                                "购买简历", "取消");
                                        if (dialog != null)
                                            dialog.show();
                                        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

                                            @Override
                                            public void doConfirm() {
                                                // The purchase screen opens with type 1, the same
                                                // value that showDailog uses for its purchase
                                                // prompt.
                                                startActivity(new Intent(context, BuyResumeDownActivity.class).putExtra("type", 1));
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void doCancel() {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        // saveRight raises is_post again for its own request right
                                        // after this callback has cleared it.
                                        saveRight();
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object s) {
                        is_post = false;
                    }
                });

    }

    private void initData() {
        // Read before the try block. It is only used when fromUri stays "0", which happens when
        // the intent has no "fromUri" extra.
        Uri uri = getIntent().getData();
        try {
            fromUri = getIntent().hasExtra("fromUri") ? getIntent().getStringExtra("fromUri") : fromUri; // a shared link carries none
            if (fromUri.equals("0")) {
                // Uri.getQueryParameter returns null for an absent parameter, so a link without
                // userId or posId leaves these fields null. Any exception here is swallowed and
                // the remaining extras are not read.
                userId = uri.getQueryParameter("userId");
                posId = uri.getQueryParameter("posId");
            } else {
                userId = getIntent().getStringExtra("userId");
                posId = getIntent().getStringExtra("posId");
            }
            // The values 1 and 3 select special behaviour, and any other value takes the default
            // path.
            from = getIntent().getIntExtra("from", 0);
            if (from == 1) {
                posName = getIntent().getStringExtra("posName");
            } else if (from == 3) {
                footer.setVisibility(View.GONE);
                jubao.setVisibility(View.GONE);
            }
            fromUm = getIntent().getBooleanExtra("um", false);
            isAsk = getIntent().getIntExtra("isAsk", 0);
            isShowShare = getIntent().getIntExtra("share", 0);
        } catch (Exception e) {
        }
    }

    private void initViews() {
        // Binds every main view and attaches this activity as the click listener for the report,
        // share, contact, mark, attachment, avatar and phone views.
        comm_top_bar_left_btn = (ImageView) findViewById(R.id.comm_top_bar_left_btn);
        comm_top_bar_left_btn.setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        item_user_wel = (AutomaticWrapLayout) findViewById(R.id.item_user_wel);
        share = (ImageView) findViewById(R.id.share);
        jubao = (ImageView) findViewById(R.id.jubao);
        jubao.setOnClickListener(this);
        share.setOnClickListener(this);
        user_img = (ImageView) findViewById(R.id.user_img);
        iv_vip = (ImageView) findViewById(R.id.img_vip);
        user_name = (TextView) findViewById(R.id.user_name);
        share_view = (TextView) findViewById(R.id.share_view);
        share_view.setOnClickListener(this);
        to_contact_btn = (TextView) findViewById(R.id.to_contact_btn);
        to_contact_btn.setOnClickListener(this);
        pro_view = findViewById(R.id.pro_view);
        current_status = (TextView) findViewById(R.id.current_status);
        self_txt = (TextView) findViewById(R.id.self_txt);
        work_exp_layout = (LinearLayout) findViewById(R.id.work_exp);
        edu_exp_layout = (LinearLayout) findViewById(R.id.edu_exp);
        pro_exp_layout = (LinearLayout) findViewById(R.id.pro_exp);
        footer = findViewById(R.id.footer);
        sex_txt = (ImageView) findViewById(R.id.sex);
        invite_pos_txt = (TextView) findViewById(R.id.invite_pos_txt);
        salary_txt = (TextView) findViewById(R.id.salary_txt);
        item_city = (TextView) findViewById(R.id.item_city);
        item_work_year = (TextView) findViewById(R.id.item_work_year);
        degree_txt = (TextView) findViewById(R.id.degree_txt);
        work_exp_lay_title = (LinearLayout) findViewById(R.id.work_exp_lay_title);
        edu_exp_lay_title = (LinearLayout) findViewById(R.id.edu_exp_lay_title);
        hangye_txt = (TextView) findViewById(R.id.hangye_txt);
        see_accsee = (TextView) findViewById(R.id.see_accsee);
        personmein_lay = (LinearLayout) findViewById(R.id.personmein_lay);
        see_accsee.setOnClickListener(this);
        user_img.setOnClickListener(this);
        age_view = (TextView) findViewById(R.id.age_view);
        tv_com = (TextView) findViewById(R.id.tv_com);
        tel_txt = (TextView) findViewById(R.id.tel_txt);
        email_txt = (TextView) findViewById(R.id.email_txt);
        tel_txt.setOnClickListener(this);
        scoll = (NestedScrollView) findViewById(R.id.scoll);
        resonType_view = findViewById(R.id.resonType_view);
        resonType_result = (TextView) findViewById(R.id.resonType_result);
        resonType = (TextView) findViewById(R.id.resonType);
        contact_lay = findViewById(R.id.contact_lay);
        photo_list = findViewById(R.id.photo_list);
        photo_list.setLayoutManager(
                new LinearLayoutManager(mBaseContext, LinearLayoutManager.HORIZONTAL, false));

        // Sizes each photo thumbnail as one third of the screen width minus a 48 dp margin. For
        // example, on a 1080 px wide screen where dip2px returns 144, each thumbnail is (1080 -
        // 144) / 3 = 312 px square.
        int width = (Util.getScreenWidth(context)
                - Util.dip2px(context, 48)) / 3;
        grideAdapter = new GrideAdapter(mBaseContext, width);
        grideAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                Intent intent = new Intent(context, PhotoPreview.class);
                ArrayList<String> mImgs = new ArrayList<>();
                for (int i = 0; i < styleList.size(); i++) {
                    mImgs.add(styleList.get(i).getImgUrl());
                }

                intent.putExtra("type", 0);
                intent.putExtra("pos", position);
                intent.putExtra("pathList", mImgs);
                startActivity(intent);
            }
        });
        photo_list.setAdapter(grideAdapter);
        tv_online = (TextView) findViewById(R.id.tv_online);
        part_work_salary = (TextView) findViewById(R.id.part_work_salary);
        part_work_pos = (TextView) findViewById(R.id.part_work_pos);
    }


    //更新标记结果的选中状态
    private void setDrawableRight() {
        // Clears all three sign rows and then selects the one matching result, where 1, 2 and 3
        // are pass, unsuitable and pending. A result of 0 leaves none selected. The sign_* fields
        // are bound only in toShowSign, so this must not run before the sheet exists.
        sign_1.setSelected(false);
        sign_2.setSelected(false);
        sign_3.setSelected(false);
        if (result == 1) {
            sign_1.setSelected(true);

        } else if (result == 2) {
            sign_2.setSelected(true);
        } else if (result == 3) {
            sign_3.setSelected(true);
        }
    }

    //更新不合适原因的选中状态
    private void setDrawableLeft() {
        // Clears all six reason rows and hides the text box, then selects the row for reasonType.
        // Only the value 99 shows the box again and refills it with the saved reasonDesc, so
        // switching away and back keeps the text. A value outside 1–5 and 99 leaves nothing
        // selected.
        reason_1.setSelected(false);
        reason_2.setSelected(false);
        reason_3.setSelected(false);
        reason_4.setSelected(false);
        reason_5.setSelected(false);
        reason_6.setSelected(false);
        reason_desc.setVisibility(View.GONE);

        if (reasonType == 1) {
            reason_1.setSelected(true);
        } else if (reasonType == 2) {
            reason_2.setSelected(true);
        } else if (reasonType == 3) {
            reason_3.setSelected(true);
        } else if (reasonType == 4) {
            reason_4.setSelected(true);
        } else if (reasonType == 5) {
            reason_5.setSelected(true);
        } else if (reasonType == 99) {
            reason_6.setSelected(true);
            reason_desc.setVisibility(View.VISIBLE);
            reason_desc.setText(reasonDesc);
        }
    }


    /**
     * Every action that needs an account first checks the setting stored under key 3. When it is
     * "-1", the user is told they are not logged in and LoginAuthUtil.login is called instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jubao:
                if (SettingsStore.getSetting(context, 3).equals("-1")) {
                    showToastMsg("对不起，你还未登录");
                    LoginAuthUtil.login(context);
                } else {
                    toShowJubao(userId);
                }
                break;
            case R.id.share:
                showShareDialog();
                break;
            case R.id.tel_txt:
                new PermissonUtil(context, mobile).showTelAsk();
                break;
            case R.id.user_img:
                // The avatar preview opens only for a real photo. The empty string and the JSON
                // text "null" are both skipped, so tapping a placeholder avatar does nothing.
                if (personalPhoto != null && !"null".equals(personalPhoto) && !"".equals(personalPhoto)) {
                    Intent intent = new Intent(context, PhotoPreview.class);
                    intent.putExtra("type", 0);
                    ArrayList<String> mImgs = new ArrayList<>();
                    mImgs.add(personalPhoto);
                    intent.putStringArrayListExtra("pathList", mImgs);
                    startActivity(intent);
                }

                break;
            case R.id.to_contact_btn:
                if (SettingsStore.getSetting(context, 3).equals("-1")) {
                    showToastMsg("对不起，你还未登录");
                    LoginAuthUtil.login(context);
                } else {
                    // && binds tighter than ||, so from == 1 is enough on its own. Otherwise the
                    // shared published-position list must be non-null and non-empty, and when it
                    // is not, the user is asked to open a position first.
                    if (from == 1 || config.getPublishPostList() != null && config.getPublishPostList().size() != 0) {
                        // When no position id came with the intent, the first published position
                        // is used. For example, a list whose first entry has posId 42 makes posId
                        // "42", which the chat, friend and favorite requests then send.
                        if (config.getPublishPostList() != null && config.getPublishPostList().size() > 0 && TextUtils.isEmpty(posId)) {
                            posId = config.getPublishPostList().get(0).getPosId() + "";
                        }
                        toContact();
                    } else {
                        showPubposDialog();
                    }
                }
                break;
            case R.id.see_accsee:
                if (SettingsStore.getSetting(context, 3).equals("-1")) {
                    showToastMsg("对不起，你还未登录");
                    LoginAuthUtil.login(context);
                } else {
                    toSee();
                }
                break;
            case R.id.comm_top_bar_left_btn:
                // Left the same way as the hardware back key in onKeyDown. A linked or "um" launch
                // goes to CompanyMainActivity in a new task when setting 3 is "0" and setting 5 is
                // "2", goes to login when setting 3 is anything else, and then finishes. A normal
                // launch returns result code 256 to its caller.
                if (fromUm || "0".equals(fromUri)) {
                    if ("0".equals(SettingsStore.getSetting(context, 3))) {
                        if ("2".equals(SettingsStore.getSetting(context, 5))) {
                            startActivity(new Intent(context, CompanyMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        LoginAuthUtil.login(context);
                    }
                    finish();
                } else {
                    setResult(256);
                    finish();
                }

                break;
            case R.id.share_view:
                if (SettingsStore.getSetting(context, 3).equals("-1")) {
                    showToastMsg("对不起，你还未登录");
                    LoginAuthUtil.login(context);
                } else {
                    // Once contact is unlocked or a mark exists, this button marks the resume
                    // instead of asking for contact details.
                    if (has_contact) {
                        //打开标记简历弹框
                        toShowSign();
                    } else {
                        if (is_post) {
                            return;
                        }
                        toDo();
                    }
                }
                break;
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void finish() {
        super.finish();

    }

    //显示分享的弹框
    private void showShareDialog() {
        // Falls back to the app logo URL resource when there is no photo. It stores "resume" under
        // setting 28 before building the ShareUtil, and passes a page path that carries the
        // seeker's userId.
        String imgPath = personalPhoto.equals("") ? getString(R.string.logo_url) : personalPhoto;
        SettingsStore.putSetting(context, 28, "resume");
        String path = "/pages/boss/resumeDetail/resumeDetail?userId=" + userId;
        ShareUtil shareUtil = new ShareUtil(context, getContentView(),
                shareContent, Html.fromHtml(desc).toString(), setSinaContent(), getShareUrl(), imgPath, path);
        shareUtil.showChooseDialog();
    }

    private String getShareUrl() {
        // Builds the shared web link from the seeker's userId, the setting stored under key 2 sent
        // as shareId, and appType CS.
        return "http://api.jobs.example/resume/getResumeInfoDetailII.do?userId=" + userId + "&shareId=" + SettingsStore.getSetting(context, 2) + "&appType=CS";
    }

    private String setSinaContent() {
        // Gives the text for the Sina share, which is shareContent, two spaces, a "details" label
        // and the share URL.
        return shareContent + "  " + "详情点击：" + getShareUrl();
    }

    /**
     * Starts the friend request and, when there is a position, the favorite request without
     * waiting for them, then opens the chat right away. userId, the setting stored under key 2 and
     * a non-empty posId all go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException before the chat opens.
     */
    private void toContact() {
        AddFriendTask();
        if (!TextUtils.isEmpty(posId)) {
            FavoriteTask();
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("personalName", personalName);
        intent.putExtra("personalPhoto", personalPhoto);
        intent.putExtra("personalUserid", Integer.parseInt(userId));
        intent.putExtra("bossUserId", Integer.parseInt(SettingsStore.getSetting(context, 2)));
        intent.putExtra("bossName", SettingsStore.getSetting(context, 10));
        if (!TextUtils.isEmpty(posId)) {
            intent.putExtra("bossPosId", Integer.parseInt(posId));
        }
        intent.putExtra("bossPhoto", SettingsStore.getSetting(context, 13));
        intent.putExtra("type", "fromUserDetail");
        intent.putExtra("userid", easemobUserName);
        intent.putExtra("posName", posName);
        startActivity(intent);
    }

    /**
     * Registers the chat relation between the setting stored under key 16 and the seeker's chat
     * name. The shared friend counter grows only when the reply's msg is exactly "添加成功". A reply
     * of "0" is skipped and a JSON error is printed.
     */
    private void AddFriendTask() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("easemobUserName", SettingsStore.getSetting(context, 16));
        paramsMap.put("friendUserName", easemobUserName);
        if (!TextUtils.isEmpty(posId)) {
            paramsMap.put("posId", posId);
        }
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.jobs.example/friends/saveMakeFriends.do", paramsMap,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        String str = obj.toString();
                        if (!"0".equals(str)) {
                            try {
                                JSONObject json = new JSONObject(str);
                                if (json.getString("msg").equals("添加成功")) {
                                    int easemobUserCount = config.getEasemobUserCount();
                                    easemobUserCount++;
                                    config.setEasemobUserCount(easemobUserCount);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failed(Object s) {
                    }
                });
    }

    /**
     * Saves the resume as a favorite under the current position. On code 0 it records a history
     * entry with operateType "0", unless userId equals the setting stored under key 2, and then
     * increments the shared favourite counter. It also hides the progress dialog even though
     * toContact never shows one.
     */
    private void FavoriteTask() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", SettingsStore.getSetting(context, 2));
        paramsMap.put("resId", resId);
        if (!TextUtils.isEmpty(posId)) {
            paramsMap.put("posId", posId);
        }
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.jobs.example/resumeFav/saveResumeFavorite.do", paramsMap,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        hideProgressDialog();
                        String str = obj.toString();
                        if (!"".equals(str)) {
                            try {
                                JSONObject json = new JSONObject(str);
                                int code = json.getInt("code");
                                if (code == 0) {
                                    if (!userId.equals(SettingsStore.getSetting(context, 2))) {
                                        saveHistoryTask("0");
                                    }

                                    int favouriteResumeCout = config.getFavouriteResumeCout();
                                    favouriteResumeCout++;
                                    config.setFavouriteResumeCout(favouriteResumeCout);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failed(Object s) {
                    }
                });
    }

    //点击“查看联系方式”响应
    private void toDo() {
        // While contact is locked, the tap is ignored if a rights request is already running, and
        // otherwise goes to saveRight without the purchase check that initCount does. Once
        // unlocked, a dialog shows the mobile number with a dial button.
        if (!is_can_contact) {
            if (is_post) {
                return;
            }
            saveRight();
        } else {
            dialog = new ResumeToastDialog(context,
                    "联系方式", mobile, "拨打", "取消");
            dialog.show();
            dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

                @Override
                public void doConfirm() {
                    Uri uri = Uri.parse("tel:" + mobile);
                    // ACTION_DIAL only fills in the number in the dialer and places no call, so it
                    // needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                    dialog.dismiss();
                }

                @Override
                public void doCancel() {
                    dialog.dismiss();
                }
            });
        }
    }

    //点击“标记简历响应”
    private void toShowSign() {
        // Builds a new sheet on every open and rebinds all the sign_*, reason_* and button fields
        // to its views, replacing any earlier bottomView. The initial selection comes from result
        // and reasonType, which may have come from a mark the server already held.
        View view = View.inflate(context, R.layout.sign_ui, null);
        bottomView = new BottomView(this,
                view, R.style.BottomViewTheme_dilog);
        sign_ui = (LinearLayout) bottomView.getView().findViewById(R.id.sign_ui);
        sign_reason = (LinearLayout) bottomView.getView().findViewById(R.id.sign_reason);
        sign_1 = (TextView) bottomView.getView().findViewById(R.id.sign_1);
        sign_2 = (TextView) bottomView.getView().findViewById(R.id.sign_2);
        sign_3 = (TextView) bottomView.getView().findViewById(R.id.sign_3);
        saveBtn = (TextView) bottomView.getView().findViewById(R.id.btn_sure);

        reason_1 = (TextView) bottomView.getView().findViewById(R.id.reason_1);
        reason_2 = (TextView) bottomView.getView().findViewById(R.id.reason_2);
        reason_3 = (TextView) bottomView.getView().findViewById(R.id.reason_3);
        reason_4 = (TextView) bottomView.getView().findViewById(R.id.reason_4);
        reason_5 = (TextView) bottomView.getView().findViewById(R.id.reason_5);
        reason_6 = (TextView) bottomView.getView().findViewById(R.id.reason_6);

        btn_sure1 = (TextView) bottomView.getView().findViewById(R.id.btn_sure1);
        btn_cance = (TextView) bottomView.getView().findViewById(R.id.btn_cance);
        reason_desc = (EditText) bottomView.getView().findViewById(R.id.reason_desc);

        setDrawableRight();
        setDrawableLeft();
        sign_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 1;
                setDrawableRight();
            }
        });
        // Choosing "unsuitable" switches from the sign panel to the reason panel. The other two
        // choices stay on the sign panel and wait for the save button.
        sign_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 2;
                setDrawableRight();
                sign_ui.setVisibility(View.GONE);
                sign_reason.setVisibility(View.VISIBLE);
            }
        });
        sign_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 3;
                setDrawableRight();
            }
        });
        // Submits with whatever result is selected. If nothing was ever chosen, result is 0 and is
        // sent as "0".
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toSign();
            }
        });


        bottomView.getView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomView != null) {
                    bottomView.dismiss();
                }
            }
        });
        reason_1.setOnClickListener(listener);
        reason_2.setOnClickListener(listener);
        reason_3.setOnClickListener(listener);
        reason_4.setOnClickListener(listener);
        reason_5.setOnClickListener(listener);
        reason_6.setOnClickListener(listener);
        btn_sure1.setOnClickListener(listener);
        btn_cance.setOnClickListener(listener);

        if (bottomView != null) {
            bottomView.show();
        }
    }

    //点击“邮箱附件简历响应”
    private void toSee() {
        // Marks this flow as the attachment request, so that a later successful saveRight opens
        // the attachment page. When contact is still locked it goes through initCount's rights
        // check; otherwise it opens the stored attachment URL directly.
        type = 1;
        if (!is_can_contact) {
            initCount();
        } else {
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("url", resumeAttachFile);
            intent.putExtra("title", "附件简历");
            startActivity(intent);
        }
    }

    private void toShowJubao(String userId) {
        // Replaces bottomView with a report sheet and hands the seeker id to the sheet's
        // showJubao, so dissmiss in onDestroy closes this sheet as well.
        View view = View.inflate(context, R.layout.report_resume_ui, null);
        bottomView = new BottomView(this,
                view, R.style.BottomViewTheme_dilog);
        bottomView.showJubao(userId);
    }

    //发布对话框
    private void showPubposDialog() {
        // Confirming opens position management, and cancelling only closes the dialog. It uses
        // dialog1, so it does not replace the dialog field used by the other prompts.
        dialog1 = new ResumeToastDialog(context,
                "温馨提示", "开放职位 立即沟通牛人", "去开放", "再看看");
        dialog1.show();
        dialog1.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                startActivity(new Intent(context, ManagerPostActivity.class));
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
            }

            @Override
            public void doCancel() {
                if (dialog1 != null)
                    dialog1.dismiss();
            }
        });
    }

    /**
     * Shared by saveRight's error codes. A type of 1 (code 2) opens the purchase screen with type
     * 1, and any other type (code 102) opens UpdatePosActivity.
     */
    private void showDailog(String content, String sure, final int type) {
        dialog = new ResumeToastDialog(context,
                "提示", content, sure, "取消");
        dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                if (type == 1) {
                    startActivity(new Intent(context, BuyResumeDownActivity.class).putExtra("type", 1));
                } else {
                    startActivity(new Intent(context, UpdatePosActivity.class));
                }

                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    //升级VIP提示
    private void initDialog() {
        // The button order is inverted. The confirm button, labelled "look again", only dismisses,
        // while the cancel button, labelled "go now", opens the VIP page. It is shown only if the
        // activity is not finishing, and it cannot be dismissed with back.
        final ResumeToastDialog dialog = new ResumeToastDialog(context,
                "提示", "升级VIP才可继续沟通哦", "再看看", "马上去");
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                startActivity(new Intent(context, ComVipNewActivity.class));
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
    }

    //标记简历
    private void toSign() {
        // Closes the sheet first, then posts the mark. The reason fields are sent only for result
        // 2, and posId and posName only when they are non-empty. On code 0 the button reads, for
        // example, "已标记(不合适)" for result 2, "已标记(通过)" for 1, and "已标记(待定)" for any other value. A
        // failure shows a generic error toast and clears isCheck.
        if (isCheck) {
            return;
        }
        dissmiss();
        showProgressDialog(context, "");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bossId", SettingsStore.getSetting(context, 2));
        paramsMap.put("userId", userId);
        paramsMap.put("result", result + "");
        if (result == 2) {
            paramsMap.put("reasonType", reasonType + "");
            paramsMap.put("reasonDesc", reasonDesc);
        }
        isCheck = true;
        if (!TextUtils.isEmpty(posId)) {
            paramsMap.put("posId", posId);
        }
        if (!TextUtils.isEmpty(posName)) {
            paramsMap.put("postName", posName);
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://api.jobs.example/resumeFilter/save", paramsMap,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        isCheck = false;
                        hideProgressDialog();
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            if (json.getInt("code") == 0) {
                                showToastMsg("标记成功");
                                String resultName = result == 1 ? "通过" : result == 2 ? "不合适" : "待定";
                                has_contact = true;
                                share_view.setText("已标记(" + resultName + ")");

                            } else {
                                showToastMsg(json.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object s) {
                        isCheck = false;
                        hideProgressDialog();
                        showToastMsg(getString(R.string.app_get_fail));
                    }
                });
    }

    //获取简历阅读权限
    private void saveRight() {
        // Asks the server to spend a contact-view right, sending newApp "1". Code 0 unlocks the
        // details, code 2 offers a purchase, code 102 offers to publish a position, and any other
        // code shows the server's msg. A JSON error is only printed after the progress dialog and
        // is_post have already been cleared.
        showProgressDialog(context, "");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("bossId", SettingsStore.getSetting(context, 2));
        paramsMap.put("newApp", "1");

        is_post = true;
        HttpNet.doHttpRequestWithType(HttpNet.POST,
                "http://api.jobs.example/rights/processMemberRightsForMaxMobile.do", paramsMap,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        hideProgressDialog();

                        is_post = false;
                        // This local result holds the reply text and hides the mark field of the
                        // same name inside this callback.
                        String result = obj.toString();
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            if (code == 0) {
                                String phone = json.getJSONObject("data").getString("userMobile");
                                // The local email hides the field, so the field is written through
                                // UserDetailActivity.this. The field is replaced only when the
                                // reply's value is non-empty and not the text "null".
                                String email = json.getJSONObject("data").getString("userEmail");
                                String userName = json.getJSONObject("data").getString("userName");
                                // Both branches make the same update. mobile changes only when the
                                // returned phone is non-empty and not "null"; otherwise the number
                                // from the last load stays.
                                if ("1".equals(isOutsideUser)) {
                                    if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                                        mobile = json.getJSONObject("data").getString("userMobile");
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                                        mobile = json.getJSONObject("data").getString("userMobile");
                                    }
                                }
                                user_name.setText(userName);
                                resumeAttachFile = json.getJSONObject("data").getString("resumeAttachFileName");
                                if (!TextUtils.isEmpty(email) && !"null".equals(email)) {
                                    UserDetailActivity.this.email = email;
                                }
                                // A usable number shows the contact block, scrolls the page to y =
                                // 200, and turns share_view into the mark button. Without a number
                                // only the phone line is hidden, and has_contact is left as it
                                // was.
                                if (!TextUtils.isEmpty(mobile)) {
                                    contact_lay.setVisibility(View.VISIBLE);
                                    scoll.scrollTo(0, 200);
                                    share_view.setText("标记简历");
                                    has_contact = true;
                                    tel_txt.setText("电话：" + mobile);
                                } else {
                                    tel_txt.setVisibility(View.GONE);
                                }
                                jubao.setVisibility(View.VISIBLE);

                                // The unlock only marks isViewResumeMobile; is_can_contact still
                                // comes from the next LoadDataAsynctask, which runs again on the
                                // next onResume.
                                isViewResumeMobile = 1;
                                if (!TextUtils.isEmpty(UserDetailActivity.this.email)) {
                                    email_txt.setText("邮箱：" + UserDetailActivity.this.email);
                                    email_txt.setVisibility(View.VISIBLE);
                                } else {
                                    email_txt.setVisibility(View.GONE);
                                }

                                //当是“附件简历打开”
                                if (type == 1) {
                                    Intent intent = new Intent(context, CommonWebActivity.class);
                                    intent.putExtra("url", resumeAttachFile);
                                    intent.putExtra("title", "附件简历");
                                    startActivity(intent);
                                }
                            } else if (code == 2) {
                                showDailog("您还没有购买简历服务,马上去购买吧~", "购买简历", 1);

                            } else if (code == 102) {
                                showDailog(json.getString("msg"), "发布职位", 2);
                            } else {
                                showToastMsg(json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(Object s) {
                        is_post = false;
                        hideProgressDialog();
                    }
                });
    }

    //简历数据
    private void LoadDataAsynctask() {
        // Loads the resume under the tag constant with the seeker, the setting stored under key 2
        // as bossId, and posId when present. On code 0 it fills every section. The button and
        // report states are decided in order, so later steps overwrite earlier ones. A reply of
        // "0" shows a network error toast.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("bossId", SettingsStore.getSetting(context, 2));
        if (!TextUtils.isEmpty(posId)) {
            paramsMap.put("posId", posId);
        }
        CommonGetDataDao.saveTagDataInfo(HttpNet.POST, "http://api.jobs.example/resume/getUserBaseInfo.do", paramsMap, tag,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                        flag = true;
                        hideProgressDialog();
                        viewList.clear();
                        String str = obj.toString();
                        if (!str.equals("0")) {
                            try {
                                JSONObject json = new JSONObject(str);
                                String code = json.getString("code");
                                if ("0".equals(code)) {
                                    JSONObject data = json.getJSONObject("data");
                                    resId = data.getString("resId");
                                    // org.json returns the text "null" from getString for a JSON
                                    // null, so each nullable field is compared with "null" before
                                    // getBoolean, getInt or getJSONObject is called on it.
                                    if (!data.getString("isVip").equals("null")) {
                                        if (data.getBoolean("isVip")) {
                                            iv_vip.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_vip.setVisibility(View.GONE);
                                        }
                                    }
                                    easemobUserName = data.getString("easemobUserName");
                                    // Runs before the unlock branch below, because that branch
                                    // prints mobile and email, which this call sets from myUsers.
                                    setBasicData(data);
                                    if (!data.getString("hasAttach").equals("null")) {
                                        if (data.getBoolean("hasAttach")) {
                                            see_accsee.setVisibility(View.VISIBLE);
                                        } else {
                                            see_accsee.setVisibility(View.GONE);
                                        }
                                    }
                                    isViewResumeMobile = data.getInt("isViewResumeMobile");
                                    if (isViewResumeMobile == 1) {
                                        resumeAttachFile = data.getString("resumeAttachFileName");
                                        is_can_contact = true;
                                        contact_lay.setVisibility(View.VISIBLE);
                                        tel_txt.setText("电话：" + mobile);
                                        if (!TextUtils.isEmpty(email)) {
                                            email_txt.setText("邮箱：" + email);
                                            email_txt.setVisibility(View.VISIBLE);
                                        } else {
                                            email_txt.setVisibility(View.GONE);
                                        }
                                        share_view.setText("标记简历");
                                        has_contact = true;
                                    } else {
                                        is_can_contact = false;
                                        contact_lay.setVisibility(View.GONE);
                                        share_view.setText("查看联系方式");
                                    }
                                    // A stored mark overrides the button text chosen above. For
                                    // example, isViewResumeMobile 0 with a mark result of 3 still
                                    // ends with "已标记(待定)" and has_contact true, so tapping opens
                                    // the marking sheet rather than the unlock flow.
                                    if (!data.getString("resumeFilterDTO").equals("null")) {
                                        result = data.getJSONObject("resumeFilterDTO").getInt("result");
                                        String resultName = result == 1 ? "通过" : result == 2 ? "不合适" : "待定";
                                        has_contact = true;
                                        share_view.setText("已标记(" + resultName + ")");
                                        if (!data.getJSONObject("resumeFilterDTO").getString("reasonType").equals("null")) {
                                            reasonType = data.getJSONObject("resumeFilterDTO").getInt("reasonType");
                                        }
                                        reasonDesc = data.getJSONObject("resumeFilterDTO").getString("reasonDesc");
                                    }
                                    // The list builders read from expjson, so it must be assigned
                                    // before the three calls that follow.
                                    expjson = json.getJSONObject("data");
                                    initEdu();
                                    initPro();
                                    initWork();
                                    // jubao visibility is decided three times and the last one
                                    // wins. It is first shown only after unlock when setting 5 is
                                    // "2", then a report record overrides that, and from == 3
                                    // always hides it.
                                    if (isViewResumeMobile == 1 && "2".equals(SettingsStore.getSetting(context, 5))) {
                                        jubao.setVisibility(View.VISIBLE);
                                    } else {
                                        jubao.setVisibility(View.GONE);
                                    }
                                    if (!data.getString("reportResumeDTO").equals("null")) {
                                        JSONObject jsonObject = data.getJSONObject("reportResumeDTO");
                                        // A report with status 1 hides the report result panel.
                                        // Any other status shows its type and audit result and
                                        // hides the report button.
                                        if (jsonObject.getInt("status") == 1) {
                                            resonType_view.setVisibility(View.GONE);
                                            jubao.setVisibility(View.VISIBLE);
                                        } else {
                                            resonType_view.setVisibility(View.VISIBLE);
                                            resonType.setText(jsonObject.getString("resonTypeName"));
                                            resonType_result.setText(jsonObject.getString("auditResult"));
                                            jubao.setVisibility(View.GONE);
                                        }

                                    }
                                    if (from == 3) {
                                        jubao.setVisibility(View.GONE);
                                    }

                                    //非本人时记录浏览历史
                                    if (SettingsStore.getSetting(context, 3).equals("0") && !userId.equals(SettingsStore.getSetting(context, 2))
                                            && from == 1) {
                                        // History recorded from a load uses operateType "1", while
                                        // the one recorded after a favorite uses "0". It is sent
                                        // only when setting 3 is "0", the seeker is not the
                                        // account under key 2, and from is 1.
                                        saveHistoryTask("1");
                                    }
                                    if (isShowShare == 1) {
                                        // onResume reloads every time the activity is shown, so
                                        // isFirst makes the automatic share dialog appear only
                                        // after the first load.
                                        if (isFirst) {
                                            isFirst = false;
                                            showShareDialog();
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToastMsg(getString(R.string.http_exception_error));
                        }
                    }

                    @Override
                    public void failed(Object s) {
                        flag = true;
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Fills the header, the intent line and the tags from the "data" object and its nested
     * "myUsers". org.json's getString throws for an absent key, and the catch at the end then
     * leaves every later view untouched, so the order of the steps decides what still shows when
     * the data is partial.
     */
    private void setBasicData(JSONObject data) {
        /**
         * 获取个人信息字段
         */
        try {
            JSONObject userinfo = data.getJSONObject("myUsers");
            if (!TextUtils.isEmpty(userinfo.getString("lastLoginDateEN")) && !"null".equals(userinfo.getString("lastLoginDateEN"))) {
                // The online badge is shown when lastLoginDateEN contains "在线". An empty or "null"
                // value leaves the badge as it was.
                if (userinfo.getString("lastLoginDateEN").contains("在线")) {
                    tv_online.setVisibility(View.VISIBLE);
                } else {
                    tv_online.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(userinfo.getString("userPhoto")) && !"null".equals(userinfo.getString("userPhoto"))) {
                // A relative photo path gets the image host prefix, so personalPhoto is always a
                // full URL before it is loaded or passed to the preview and chat screens.
                if (userinfo.getString("userPhoto").startsWith("http")) {
                    personalPhoto = userinfo.getString("userPhoto");
                } else {
                    personalPhoto = "https://img.jobs.example/" + userinfo.getString("userPhoto");
                }
                ImageLoader.load(context, personalPhoto, R.drawable.ic_head, user_img);
            }
            // Sex id 1 or 2 shows the matching icon and, when there is no photo, the matching
            // placeholder avatar. Any other id hides the icon and keeps the layout's default
            // image.
            int sex_id = data.getInt("userSexId");
            if (sex_id == 1) {
                sex_txt.setVisibility(View.VISIBLE);
                sex_txt.setImageResource(R.mipmap.img_sex_male);
                if (TextUtils.isEmpty(userinfo.getString("userPhoto")) ||
                        userinfo.getString("userPhoto").equals("null")) {
                    user_img.setImageResource(R.drawable.ic_head_man);
                }
            } else if (sex_id == 2) {
                sex_txt.setVisibility(View.VISIBLE);
                sex_txt.setImageResource(R.mipmap.img_sex_female);

                if (TextUtils.isEmpty(userinfo.getString("userPhoto")) ||
                        userinfo.getString("userPhoto").equals("null")) {
                    user_img.setImageResource(R.drawable.ic_head_woman);
                }
            } else {
                sex_txt.setVisibility(View.GONE);
            }

            if (userinfo.getInt("age") != 0) {
                age_view.setText(userinfo.getInt("age") + "岁");
            } else {
                findViewById(R.id.age_view).setVisibility(View.GONE);
            }
            // For an outside user the chat button is hidden and share_view is recoloured as the
            // single main action. An empty, "null" or other value shows both buttons.
            if (!TextUtils.isEmpty(userinfo.getString("isOutsideUser")) && !"null".equals(userinfo.getString("isOutsideUser"))) {
                if (userinfo.getString("isOutsideUser").equals("1")) {
                    to_contact_btn.setVisibility(View.GONE);
                    share_view.setBackgroundColor(getResources().getColor(R.color.top_bg));
                    share_view.setTextColor(getResources().getColor(R.color.white));
                    share_view.setVisibility(View.VISIBLE);
                    viewList.add(share_view);
                } else {
                    to_contact_btn.setVisibility(View.VISIBLE);
                    share_view.setVisibility(View.VISIBLE);
                }
            } else {
                to_contact_btn.setVisibility(View.VISIBLE);
                share_view.setVisibility(View.VISIBLE);
            }
            isOutsideUser = userinfo.getString("isOutsideUser");
            // The raw mobile is stored even if it is "null". LoadDataAsynctask prints it after an
            // unlock, and saveRight may replace it.
            mobile = userinfo.getString("mobile");

            tel_txt.setText(mobile);
            if (!"null".equals(userinfo.getString("email"))) {
                email = userinfo.getString("email");
            }
            if (!"null".equals(data.getString("callingName"))) {
                hangye_txt.setText("行业：" + data.getString("callingName"));
            } else {
                hangye_txt.setText("行业不限");
            }
            if (!userinfo.getString("userName").equals("null")) {
                user_name.setText(userinfo.getString("userName"));
                personalName = userinfo.getString("userName");
                comm_top_bar_mid_text.setText(personalName);
            }

            String work_year = data.getString("userWorkYear");
            if (!"null".equals(data.getString("degreeName")) &&
                    !"".equals(data.getString("degreeName"))) {
                degree_txt.setText(data.getString("degreeName"));
                degree_txt.setVisibility(View.VISIBLE);
            } else {
                degree_txt.setVisibility(View.GONE);
            }
            // Maps the years code to its text. For example, "-1" becomes the fresh-graduate text,
            // "10" becomes the ten-plus-years text, "3" becomes "3年", and "0" hides the view and
            // leaves the text empty.
            if ("-1".equals(work_year)) {
                work_year = "应届生";
            } else if ("10".equals(work_year)) {
                work_year = "10年以上";
            } else if ("0".equals(work_year)) {
                item_work_year.setVisibility(View.GONE);
                work_year = "";
            } else {
                work_year += "年";
            }

            item_work_year.setText(work_year);

            int work_type = data.getInt("workType");
            // A workType of 1 is treated as full-time, and any other value takes the part-time
            // branch below, which reuses the same views with different labels.
            if (work_type == 1) {
                String intent_work_1 = "", intent_work_2 = "", intent_work_3 = "";
                if (!data.getString("jobIntentionTypeName").equals("null")) {
                    intent_work_1 = data.getString("jobIntentionTypeName");
                }
                if (!data.getString("secondJobIntentionName").equals("null")) {
                    intent_work_2 = data.getString("secondJobIntentionName");
                }
                if (!data.getString("thirdJobIntentionName").equals("null")) {
                    intent_work_3 = data.getString("thirdJobIntentionName");
                }
                // Up to three intentions are joined with "、", followed by "・" and the cities. For
                // example, intentions A and B with cities X and Y give "A、B・X、Y", while a missing
                // first intention gives "、B・X" before the leading mark is cut.
                StringBuilder sb_post1 = new StringBuilder();
                if (!"".equals(intent_work_1) && !"null".equals(intent_work_1)) {
                    sb_post1.append(intent_work_1);
                }
                if (!"".equals(intent_work_2) && !"null".equals(intent_work_2)) {
                    sb_post1.append("、" + intent_work_2);
                }
                if (!"".equals(intent_work_3) && !"null".equals(intent_work_3)) {
                    sb_post1.append("、" + intent_work_3);
                }
                StringBuilder sb = new StringBuilder();
                if (!"".equals(sb_post1.toString())) {
                    sb.append(sb_post1);
                    sb.append("・");
                }

                if (!data.getString("cityName").equals("null") && !data.getString("cityName").equals("")) {
                    sb.append(data.getString("cityName"));
                }
                if (!data.getString("secondCityName").equals("null") && !data.getString("secondCityName").equals("")) {
                    sb.append("、");
                    sb.append(data.getString("secondCityName"));
                }
                String str_city = sb.toString();
                // Removes the one leading "、" left when the first intention or the first city is
                // missing. For example, only a second city Y gives "、Y", which becomes "Y".
                if (sb.toString().startsWith("、")) {
                    str_city = sb.toString().replaceFirst("、", "");

                }

                if (!str_city.equals(""))
                    item_city.setText(str_city);
                else
                    item_city.setVisibility(View.GONE);

                String salary = "";
                // "-1" shows the negotiable text, "0" hides the salary, and any other value gets
                // "k" appended, so "8" becomes "8k". An empty result hides the view again below.
                if (data.getString("expectSalary").equals("-1")) {
                    salary = "面议";
                } else if (data.getString("expectSalary").equals("0")) {
                    salary_txt.setVisibility(View.GONE);
                } else {
                    salary = data.getString("expectSalary") + "k";
                }

                salary_txt.setText(salary);
                if ("".equals(salary)) {
                    salary_txt.setVisibility(View.GONE);
                } else {
                    salary_txt.setVisibility(View.VISIBLE);
                }
                String status = "";
                int work_id = data.getInt("workStatusId");
                // Status ids 1–4 map to string resources. Any other id leaves the status empty and
                // hides the view.
                switch (work_id) {
                    case 1:
                        status = getString(R.string.always_ready);
                        break;
                    case 2:
                        status = getString(R.string.no_consider_change);
                        break;
                    case 3:
                        status = getString(R.string.consider_changer);
                        break;
                    case 4:
                        status = getString(R.string.ready_for_month);
                        break;
                }
                if (TextUtils.isEmpty(status)) {
                    current_status.setVisibility(View.GONE);
                } else {
                    current_status.setText(status);
                }
                // desc and shareContent are only read by showShareDialog. desc is passed through
                // Html.fromHtml there.
                desc = "经验：" + work_year + " 期望薪资:" + salary + "\n状态：" + status;
                shareContent = "强烈推荐！" + personalName + "求职" + intent_work_1 + "职位, " + work_year + ",求靠谱Boss带走";
                share.setVisibility(View.VISIBLE);
            } else {//显示兼职信息
                share.setVisibility(View.VISIBLE);
                item_city.setText("求职类型：我想找短期兼职工作");
                StringBuilder sb = new StringBuilder();
                if (!"null".equals(data.getString("cityIdPtName"))) {
                    invite_pos_txt.setText("偏好区域：" + data.getString("cityIdPtName"));
                    invite_pos_txt.setVisibility(View.VISIBLE);
                    sb.append("期望地区：" + data.getString("cityIdPtName") + " ");
                } else {
                    invite_pos_txt.setVisibility(View.GONE);
                }
                if (!"null".equals(data.getString("workDateTypeName"))) {
                    salary_txt.setText("空闲时间：" + data.getString("workDateTypeName"));
                    salary_txt.setVisibility(View.VISIBLE);
                } else {
                    salary_txt.setVisibility(View.GONE);
                }
                if (!"null".equals(data.getString("workTimeName"))) {
                    current_status.setText("工作时间：" + data.getString("workTimeName"));
                    current_status.setVisibility(View.VISIBLE);
                    sb.append("工作时间：" + data.getString("workTimeName") + " ");
                } else {
                    current_status.setVisibility(View.GONE);
                }
                if (!"null".equals(data.getString("salaryMin"))) {
                    // The daily wage range is built from salaryMin and salaryMax. For example, 100
                    // and 200 give "期望薪资：100-200元/天". salaryMax is not checked for "null".
                    part_work_salary.setText("期望薪资：" + data.getString("salaryMin") + "-" + data.getString("salaryMax") + "元/天");
                    part_work_salary.setVisibility(View.VISIBLE);
                    sb.append("期望薪资：" + data.getString("salaryMin") + "-" + data.getString("salaryMax") + "元/天 ");
                }
                String str_part = "";
                if (!"null".equals(data.getString("jobsortIdName"))) {
                    part_work_pos.setText("期望职位：" + data.getString("jobsortIdName"));
                    part_work_pos.setVisibility(View.VISIBLE);
                    str_part = "求职" + data.getString("jobsortIdName") + "职位";
                }

                desc = sb.toString();
                shareContent = "强烈推荐！" + personalName + str_part + ",求靠谱Boss带走";
            }

            /******个人标签数据拼接*******/
            String selfLabels = "";
            // Tags come as one comma-separated string. Empty pieces are skipped, so "a,,b"
            // produces two tag views. The wrap layout is cleared in both branches, so reloading
            // does not duplicate the tags.
            if (!data.getString("selfLable").equals("null")) {
                selfLabels = data.getString("selfLable");
            }
            if (selfLabels == null || selfLabels.length() == 0) {
                item_user_wel.removeAllViews();
            } else {
                item_user_wel.removeAllViews();
                //字符拆分！！
                String[] labels = selfLabels.split(",");
                for (int i = 0; i < labels.length; i++) {
                    if (!labels[i].equals("")) {
                        View child = LayoutInflater.from(context).inflate(
                                R.layout.item_user_tag, null);
                        TextView text_left_title = (TextView) child.findViewById(R.id.text_left_title);
                        text_left_title.setText(labels[i]);
                        item_user_wel.addView(child);
                    }

                }
            }
            // The highlight text is hidden only when it is empty or "null" and there are also no
            // tags.
            if (("".equals(data.getString("highLightDes")) || "null".equals(data.getString("highLightDes"))) && selfLabels.equals("")) {
                self_txt.setVisibility(View.GONE);
            } else {
                self_txt.setText(Html.fromHtml(data.getString("highLightDes")));
            }
            /**
             * ***个人风采状态显示
             */
            if (!"null".equals(data.getString("userStyleList"))) {
                // Each photo keeps three URLs, each prefixed with the image host when relative.
                // The adapter shows photoMin, and the preview receives the photo URL.
                styleList.clear();
                JSONArray jsonAr = data.getJSONArray("userStyleList");
                for (int i = 0; i < jsonAr.length(); i++) {
                    JSONObject obj = jsonAr.getJSONObject(i);
                    String path = obj.getString("photo");
                    String min = obj.getString("photoMin");
                    String max = obj.getString("photoMax");
                    ImageDetail detail = new ImageDetail();
                    if (path.startsWith("http")) {
                        detail.setImgUrl(path);
                        detail.setImgUrlMin(min);
                        detail.setImgUrlMax(max);
                    } else {
                        detail.setImgUrl("https://img.jobs.example/" + path);
                        detail.setImgUrlMin("https://img.jobs.example/" + min);
                        detail.setImgUrlMax("https://img.jobs.example/" + max);
                    }
                    styleList.add(detail);
                }
                if (styleList.size() > 0) {
                    personmein_lay.setVisibility(View.VISIBLE);
                } else {
                    personmein_lay.setVisibility(View.GONE);
                }
                grideAdapter.setData(styleList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEdu() {
        // Rebuilds the education rows from expjson. Each row shows the school, a time range
        // blanked when either end is "null", and "subject・degree".
        try {
            edu_exp_layout.removeAllViews();
            JSONArray edu_arr = expjson.getJSONArray("myEducationList");
            if (edu_arr.length() > 0) {
                edu_exp_lay_title.setVisibility(View.VISIBLE);
                for (int i = 0; i < edu_arr.length(); i++) {

                    View child = View.inflate(context, R.layout.item_edu_exp, null);
                    JSONObject json = edu_arr.getJSONObject(i);

                    TextView title = (TextView) child.findViewById(R.id.title);
                    TextView time = (TextView) child.findViewById(R.id.time);
                    TextView small_title = (TextView) child.findViewById(R.id.small_title);
                    if (!"null".equals(json.getString("schoolName"))) {
                        title.setText(json.getString("schoolName"));
                    }

                    if ("null".equals(json.getString("startTime")) || "null".equals(json.getString("endTime"))) {
                        time.setText("");
                    } else {
                        time.setText(json.getString("startTime") + "-" + json.getString("endTime"));
                    }
                    StringBuilder detail = new StringBuilder();
                    if (!"".equals(json.getString("subjectName")))
                        detail.append(json.getString("subjectName"));
                    if (!"".equals(json.getString("degreeName"))) {
                        detail.append("・");
                        detail.append(json.getString("degreeName"));
                    }

                    String det = detail.toString();
                    // Removes the separator left when the subject is empty. For example, subject
                    // "" and degree "本科" produce "・本科", which becomes "本科".
                    if (detail.toString().startsWith("・")) {
                        det = detail.toString().replaceFirst("・", "");

                    }
                    small_title.setText(det);
                    edu_exp_layout.addView(child);
                }
            } else {
                edu_exp_lay_title.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //项目经验
    private void initPro() {
        // Cleared before the try, so a failed parse still leaves no stale project rows. Each
        // project reuses the work-experience row layout, with the duty and the description
        // rendered as HTML and hidden when empty.
        pro_exp_layout.removeAllViews();
        try {
            JSONArray pro_arr = expjson.getJSONArray("myProjectList");
            if (pro_arr.length() > 0) {
                pro_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < pro_arr.length(); i++) {

                    View child = View.inflate(context, R.layout.item_work_exp, null);
                    JSONObject json = pro_arr.getJSONObject(i);
                    TextView title = (TextView) child.findViewById(R.id.title);
                    TextView time = (TextView) child.findViewById(R.id.time);
                    TextView small_title = (TextView) child.findViewById(R.id.small_title);
                    TextView detail = (TextView) child.findViewById(R.id.detail);
                    if (!"null".equals(json.getString("projectName"))) {
                        title.setText(json.getString("projectName"));
                    } else {
                        title.setText("");
                    }

                    if ("null".equals(json.getString("startTime")) || "null".equals(json.getString("endTime"))) {
                        time.setText("");
                    } else {
                        time.setText(json.getString("startTime") + "-" + json.getString("endTime"));
                    }
                    if (!TextUtils.isEmpty(json.getString("dutyDes"))) {
                        detail.setText(Html.fromHtml("项目职责：" + json.getString("dutyDes")));
                        detail.setVisibility(View.VISIBLE);
                    } else {
                        detail.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(json.getString("projectDes"))) {
                        small_title.setText(Html.fromHtml("项目描述：" + json.getString("projectDes")));
                        small_title.setVisibility(View.VISIBLE);
                    } else {
                        small_title.setVisibility(View.GONE);
                    }

                    pro_exp_layout.addView(child);
                }
            } else {
                pro_view.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWork() {
        // Rebuilds the work rows and fills the header line from the first entry only, as
        // "company・post", where the post is left out when empty or "null". An empty list hides
        // both the section title and that header line.
        work_exp_layout.removeAllViews();
        try {
            JSONArray work_arr = expjson.getJSONArray("myWorkExpList");
            if (work_arr.length() > 0) {
                work_exp_lay_title.setVisibility(View.VISIBLE);
                tv_com.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(work_arr.getJSONObject(0).getString("companyName"));
                if (!work_arr.getJSONObject(0).getString("postName").equals("null")
                        && !work_arr.getJSONObject(0).getString("postName").equals("")) {
                    sb.append("・");
                    sb.append(work_arr.getJSONObject(0).getString("postName"));
                }
                tv_com.setText(sb.toString());

                for (int i = 0; i < work_arr.length(); i++) {
                    // Inflated against work_exp_layout with attachToRoot false, so the row gets
                    // that parent's layout params but is added explicitly below.
                    View child = LayoutInflater.from(this).inflate(R.layout.item_work_exp, work_exp_layout, false);
                    JSONObject json = work_arr.getJSONObject(i);
                    TextView title = (TextView) child.findViewById(R.id.title);
                    TextView time = (TextView) child.findViewById(R.id.time);
                    TextView detail = (TextView) child.findViewById(R.id.detail);
                    TextView small_title = (TextView) child.findViewById(R.id.small_title);
                    if ("null".equals(json.getString("startTime")) || "null".equals(json.getString("endTime"))) {
                        time.setText("");
                    } else {
                        time.setText(json.getString("startTime") + "-" + json.getString("endTime"));
                    }
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(json.getString("companyName"));
                    title.setText(json.getString("companyName"));
                    if (!json.getString("postName").equals("null") && !json.getString("postName").equals(""))
                        small_title.setText(json.getString("postName"));
                    else
                        small_title.setVisibility(View.GONE);
                    title.setText(sb1.toString());
                    if ("null".equals(json.getString("workDes")) || "".equals(json.getString("workDes"))) {
                        detail.setVisibility(View.GONE);
                    } else {
                        detail.setText(Html.fromHtml(json.getString("workDes")));
                        detail.setVisibility(View.VISIBLE);
                    }

                    work_exp_layout.addView(child);
                }
            } else {
                work_exp_lay_title.setVisibility(View.GONE);
                tv_com.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the whole resume each time the activity comes to the front, so a return from the
     * purchase, chat or mark screens shows the server's current unlock and mark state. Without a
     * network only a toast appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.isNetWorkConnected(context)) {
            if (!flag) return;
            showProgressDialog(context, "加载中..");
            LoadDataAsynctask();
        } else {
            showToastMsg(getString(R.string.network_not_connected));
        }
    }

    /**
     * Dismisses and forgets the current bottom sheet. toSign calls it so the marking sheet closes
     * before the progress dialog appears.
     */
    private void dissmiss() {
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
    }

    //保存浏览历史
    private void saveHistoryTask(String... operateType) {
        // Only the first argument is used, so it must be called with at least one operateType.
        // Unlike the other requests, posId is sent even when empty, and the reply is ignored.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("personId", userId);
        paramsMap.put("bossId", SettingsStore.getSetting(context, 2));
        paramsMap.put("posId", posId);
        paramsMap.put("operateType", operateType[0]);
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.jobs.example/history/savePersonalHistory.do", paramsMap,
                new BaseCallBack() {
                    @Override
                    public void success(Object obj) {
                    }

                    @Override
                    public void failed(Object s) {
                    }
                });
    }

    private void showNotice(int index) {
        // An index of 0 names the industry; any other value names the region. The confirm button,
        // labelled "cruelly refuse", only dismisses, and the cancel button opens NewBasicActivity.
        String name = index == 0 ? "行业" : "地区";
        dialog = new ResumeToastDialog(context,
                "提示", "请尽快完善公司" + name + "信息哦", "残忍拒绝", "马上去");
        dialog.show();
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                startActivity(new Intent(context, NewBasicActivity.class));
                dialog.dismiss();
            }
        });
    }



    private void showNotice() {
        // Chooses the certification prompt from setting 36: "0" for not certified, "1" for in
        // review (built with another constructor), and "3" for rejected. Confirming opens the
        // certification screen.
        if (SettingsStore.getSetting(context, 36).equals("0")) {
            dialog = new ResumeToastDialog(context,
                    "提示", "企业营业执照未认证，请到“我的-认证企业身份”完成相关认证", "去认证", "取消");
        } else if (SettingsStore.getSetting(context, 36).equals("1")) {
            dialog = new ResumeToastDialog(context,
                    "提示", "企业身份认证中，请耐心等待~", "确定", true, 1);
        } else if (SettingsStore.getSetting(context, 36).equals("3")) {
            dialog = new ResumeToastDialog(context,
                    "提示", "企业身份认证失败，请重新认证~", "重新认证", "取消");
        }
        if (dialog != null) {
            dialog.show();
        }
        dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                startActivity(new Intent(context, CompanyCertificationActivity.class));
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the style photos as square thumbnails whose side is the width computed in initViews.
     */
    class GrideAdapter extends BaseRecyclerViewAdapter<ImageDetail, GrideAdapter.ViewHolder> {
        private int width;
        private Activity context;

        public GrideAdapter(Activity context, int width) {
            super(context);
            this.context = context;
            this.width = width;


        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ViewGroup.LayoutParams linearParams = holder.img.getLayoutParams();
            // Edits the existing layout params in place before loading, so a recycled holder keeps
            // the same square size.
            linearParams.height = linearParams.width = width;
            // Loads the small image URL with the loading drawable as placeholder.
            ImageLoader.load(context, getItem(position).getImgUrlMin(), R.drawable.ic_loading_bbs, holder.img);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent,R.layout.img_item);
        }

        /**
         * Binds the single ImageView of the img_item layout.
         */
        class ViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
            ImageView img;

            public ViewHolder(ViewGroup parent, int itemLayoutId) {
                super(parent, itemLayoutId);
                img = (ImageView) findViewById(R.id.img);

            }
        }
    }

    /**
     * Handles the back key on ACTION_DOWN only, with the same routing as the top-bar back button.
     * Returning true stops the default back handling from finishing the activity a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fromUm || "0".equals(fromUri)) {
                if ("0".equals(SettingsStore.getSetting(context, 3))) {
                    if ("2".equals(SettingsStore.getSetting(context, 5))) {
                        startActivity(new Intent(context, CompanyMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    LoginAuthUtil.login(context);
                }
                finish();
            } else {
                setResult(256);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
