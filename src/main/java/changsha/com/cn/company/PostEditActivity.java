/*
 * Shows one job posting to the employer who owns it and lets them edit, share, hide, close or
 * reopen it. onCreate reads the posting id and options from the launching Intent, binds the views,
 * and calls initData when the network is up. initData fetches the posting, copies every field into
 * the shared PostEntity, and fills the views according to the posting's work type and numeric
 * status. The edit screens and the status requests (updatePosTask, openPos) all finish by calling
 * initData again, so the page always redraws from a fresh server copy. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.company.entity.UpdatePosEent;
import changsha.com.cn.dao.PublishPosDao;
import changsha.com.cn.user.entity.NewVipEntity;
import changsha.com.cn.user.entity.PostEntity;

import com.lihang.ShadowLayout;

import app.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * A single onClick handles every clickable view that initViews registers with this activity; it
 * dispatches on the view id.
 */
public class PostEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView comm_top_bar_right_btn;
    /**
     * Comes only from the launching Intent and is passed on unchanged to the viewer list screen.
     */
    private String    posName;
    private String    posId;
    private String    postName;
    /**
     * Starts as "" so the truncation check and TextClick never see null before the first load
     * completes.
     */
    private String    postDuty     = "";
    private TextView  comm_top_bar_mid_text, pos_edit_view;
    private TextView  pos_statement;
    private TextView  item_pos_name;
    private TextView  salary_txt;
    private TextView  item_pos_city;
    private TextView  item_pos_year;
    private TextView  item_pos_degree;
    private TextView  tv_salary_unit;
    private TextView  tv_settle_style;
    private TextView  tv_pos_type;
    private TextView  tv_time;
    private TextView  tv_work_time;
    private TextView  contact_count;
    private TextView  see_count;
    private TextView  pos_statue_msg;
    private TextView  tv_work;
    private String    userName;
    private String    companyShortName;
    /**
     * Set to null in onDestroy; the network callbacks check it so a late response stops without
     * touching a finished screen.
     */
    private Activity  context;
    private View      wel_item;
    /**
     * When the Intent carries flag 1, the share flow opens automatically after every successful
     * load.
     */
    private int       flag         = 0;
    private View      partView;
    private ImageView pos_is_hidden, pos_statue_img, pos_statue_img1;
    /**
     * Starts from the Intent extra (0 if absent) and is overwritten by the server value on each
     * load; 1 chooses the full-time editor and 2 chooses the part-time layout.
     */
    private int       workType;
    private TextView  tv_date;
    private TextView  tv_date_tit, txt_statu;
    private ShadowLayout lay_date, mShadowLayout;
    private TextView  tv_open_pos, pos_statue_tit;
    private View      lay_open_pos;
    private boolean   is_show      = false;

    private AutomaticWrapLayout wel;
    /**
     * One instance is reused across reloads: each load overwrites its fields, and it is the object
     * handed to the edit and share screens.
     */
    private PostEntity          entity   = new PostEntity();
    private View                pos_statement_layout;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private ResumeToastDialog   dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_edit_ui);
        context = this;
        // Extras are read only when a Bundle is present; otherwise posId stays null and the detail
        // request is sent without a real id.
        if (getIntent() != null && getIntent().getExtras() != null) {
            posId = getIntent().getStringExtra("posId");
            posName = getIntent().getStringExtra("posName");
            flag = getIntent().getIntExtra("flag", 0);
            workType = getIntent().getIntExtra("workType", 0);
        }
        // Views must be bound before initData, because the request callback writes straight into
        // these fields.
        initViews();
        // Without a network connection nothing is requested, and the layout keeps its default
        // contents until a later reload.
        if (CommonUtils.isNetWorkConnected(context)) {
            initData();
        }
        // Needed for clickEvent and onPosEvent to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Both success and failed hide this dialog, so it cannot stay on screen after a reply
        // arrives.
        showProgressDialog(context, "正在查询");
        HashMap<String, String> params = new HashMap<String, String>();
        // The same stored setting is sent as both userId and bossId.
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("bossId", SettingsStore.getSetting(context, 2));
        params.put("posId", posId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/position/getPositionDetail.do", params, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                hideProgressDialog();
                // A raw body of "0" counts as failure and shows the app_get_fail toast; any other
                // body is parsed as JSON.
                if (!"0".equals(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply whose code is not 0 is ignored without any toast, and the views
                        // keep their previous contents.
                        if (json.getInt("code") == 0) {
                            JSONObject posObj = json.getJSONObject("data");
                            String loadedPosId = posObj.getString("posId");
                            String postTypeId = posObj.getString("postTypeId");
                            String postTypeName = posObj.getString("postTypeName");
                            postName = posObj.getString("postName");
                            String latestSalary = posObj.getString("latestSalary");
                            String highestSalary = posObj.getString("highestSalary");
                            String workYear = posObj.getString("workYearRan");
                            String degreeid = posObj.getString("degreeId");
                            String degreename = posObj.getString("degreeName");
                            String cityid = posObj.getString("cityId");
                            String cityname = posObj.getString("cityName");
                            postDuty = posObj.getString("postDuty");
                            JSONObject myCompany = posObj.getJSONObject("myCompanyDTO");
                            companyShortName = myCompany.getString("companyShortName");
                            String companyLables = myCompany.getString("companyLables");
                            JSONObject myUsers = myCompany.getJSONObject("myUsers");
                            // The value is thrown away, but the read still throws JSONException
                            // when the key is missing, which sends control to the parse-failure
                            // toast.
                            myUsers.getString("userPhoto");
                            // Counts above 999 are capped for display; for example 1200 shows
                            // "999+人" and 42 shows "42人".
                            if (posObj.getInt("easemobUserCount") > 999) {
                                contact_count.setText("999+人");
                            } else {
                                contact_count.setText(posObj.getInt("easemobUserCount") + "人");
                            }

                            if (posObj.getInt("viewedCount") > 999) {
                                see_count.setText("999+人");
                            } else {
                                see_count.setText(posObj.getInt("viewedCount") + "人");
                            }

                            userName = myUsers.getString("userName");
                            entity.setPostTypeId(postTypeId);
                            entity.setPosTypename(postTypeName);
                            entity.setPosName(postName);
                            entity.setPosId(loadedPosId);
                            entity.setLatestSalary(latestSalary);
                            entity.setHighestSalary(highestSalary);
                            // The entity keeps both the display text produced by initWorkYearByPos
                            // and the raw id, so the edit screen gets both.
                            entity.setWorkYear(CommonUtils.initWorkYearByPos(workYear));
                            entity.setWorkYearId(workYear);
                            entity.setDegreeId(degreeid);
                            entity.setDegreeName(degreename);
                            entity.setCityId(cityid);
                            entity.setCityName(cityname);
                            entity.setPostDuty(postDuty);
                            entity.setPosStatus(posObj.getString("posStatus"));
                            // org.json's getString returns the text "null" for a JSON null, so
                            // that literal is how a missing reason is detected; otherwise
                            // setReason is not called.
                            if (!"null".equals(posObj.getString("checkReason"))) {
                                entity.setReason(posObj.getString("checkReason"));
                            }
                            workType = posObj.getInt("workType");
                            entity.setWorkType(workType);


                            // Part-time postings (workType 2) copy the extra shift, pay-unit and
                            // requirement fields and reuse the shared header views for different
                            // data.
                            if (workType == 2) {
                                entity.setJobsortId(posObj.getString("jobsortId"));
                                entity.setJobsortIdName(posObj.getString("jobsortIdName"));
                                entity.setSalaryPt(posObj.getString("salaryPt"));
                                entity.setSalaryPtUnitName(posObj.getString("salaryPtUnitName"));
                                entity.setSalaryPtUnit(posObj.getInt("salaryPtUnit"));
                                entity.setSettleStyle(posObj.getInt("settleStyle"));
                                entity.setSettleStyleName(posObj.getString("settleStyleName"));
                                entity.setParttimeType(posObj.getInt("parttimeType"));
                                entity.setParttimeTypeName(posObj.getString("parttimeTypeName"));
                                entity.setWhiteWorkFlag(posObj.getInt("whiteWorkFlag"));
                                entity.setWhiteWorkTimeEnd(posObj.getString("whiteWorkTimeEnd"));
                                entity.setWhiteWorkTimeStart(posObj.getString("whiteWorkTimeStart"));
                                entity.setWorkDateEnd(posObj.getString("workDateEnd"));
                                entity.setWorkDateType(posObj.getInt("workDateType"));
                                entity.setWorkDateStart(posObj.getString("workDateStart"));
                                entity.setWorkDateTypeName(posObj.getString("workDateTypeName"));
                                entity.setWorkType(posObj.getInt("workType"));
                                entity.setWorkTypeName(posObj.getString("workTypeName"));
                                entity.setBlackWorkFlag(posObj.getInt("blackWorkFlag"));
                                entity.setBlackWorkTimeEnd(posObj.getString("blackWorkTimeEnd"));
                                entity.setBlackWorkTimeStart(posObj.getString("blackWorkTimeStart"));
                                entity.setPeopleNum(posObj.getInt("peopleNum"));
                                entity.setReqAgeMax(posObj.getInt("reqAgeMax"));
                                entity.setReqAgeMin(posObj.getInt("reqAgeMin"));
                                entity.setReqSex(posObj.getInt("reqSex"));
                                entity.setReqSexName(posObj.getString("reqSexName"));
                                // For part-time postings the salary view shows the raw per-unit
                                // amount, and the unit appears in tv_salary_unit.
                                salary_txt.setText(posObj.getString("salaryPt"));
                                item_pos_city.setText(cityname);
                                // The year and degree slots are reused here to show the sex
                                // requirement and the headcount.
                                item_pos_year.setText(posObj.getString("reqSexName"));
                                item_pos_degree.setText("招聘" + posObj.getString("peopleNum") + "人");
                                tv_salary_unit.setText("元" + posObj.getString("salaryPtUnitName"));
                                tv_settle_style.setText("结算方式：" + posObj.getString("settleStyleName"));
                                tv_salary_unit.setVisibility(View.VISIBLE);
                                tv_pos_type.setText("职位类别：" + posObj.getString("jobsortIdName"));
                                // parttimeType 1 shows the work date range; any other value hides
                                // both tv_time and the tv1 view.
                                if (posObj.getInt("parttimeType") == 1) {

                                    tv_time.setText("兼职时长：" + posObj.getString("workDateStart") + "-" + posObj.getString("workDateEnd"));
                                } else {
                                    tv_time.setVisibility(View.GONE);
                                    findViewById(R.id.tv1).setVisibility(View.GONE);
                                }
                                tv_work_time.setText("工作时间：" + posObj.getString("workDateTypeName"));
                                StringBuilder sb = new StringBuilder();
                                // The shift line is built from the two flags; with both set it
                                // reads day shift, then night shift, and with neither set only the
                                // label remains.
                                if (posObj.getInt("whiteWorkFlag") == 1) {
                                    sb.append("白班" + posObj.getString("whiteWorkTimeName") + "  ");
                                }
                                if (posObj.getInt("blackWorkFlag") == 1) {
                                    sb.append("夜班" + posObj.getString("blackWorkTimeName"));
                                }
                                tv_work.setText("上班时段：" + sb.toString());
                                partView.setVisibility(View.VISIBLE);
                            } else {
                                partView.setVisibility(View.GONE);
                                // A range appears only when both ends are non-zero; for example
                                // "8" and "15" give "8k-15k", while a "0" at either end shows
                                // "面议".
                                if (!"0".equals(latestSalary) && !"0".equals(highestSalary)) {
                                    salary_txt.setText(latestSalary + "k-" + highestSalary + "k");
                                } else {
                                    salary_txt.setText("面议");
                                }
                                item_pos_city.setText(cityname);
                                item_pos_year.setText(CommonUtils.initWorkYearByPos(workYear));
                                item_pos_degree.setText(degreename);
                            }
                            // The tags are rebuilt only when the label text is not the literal
                            // "null"; initWel itself hides the row for an empty string.
                            if (!"null".equals(companyLables.trim())) {
                                initWel(companyLables);
                            }
                            item_pos_name.setText(postName);
                            // Because && binds tighter than ||, the section is shown when either
                            // the duty text or the label text is non-empty and not "null".
                            if (!"".equals(postDuty) && !"null".equals(postDuty) ||
                                    !"null".equals(companyLables) && !"".equals(companyLables)) {
                                pos_statement_layout.setVisibility(View.VISIBLE);
                            } else {
                                pos_statement_layout.setVisibility(View.GONE);
                            }

                            // Long descriptions are cut to 150 characters and end with a tappable
                            // suffix; a 200-character duty becomes 157 characters, and the span
                            // covers the last 4 (153 to 157), which are the four characters after
                            // the dots.
                            if (postDuty.length() > 150) {
                                String text = postDuty.substring(0, 150) + "...查看全部";
                                SpannableString ss = new SpannableString(text);
                                // A ClickableSpan only receives taps when the TextView has a link
                                // movement method.
                                pos_statement.setMovementMethod(LinkMovementMethod.getInstance());
                                ss.setSpan(
                                        new TextClick(),
                                        text.length() - 4, text.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                                pos_statement.setText(ss);
                            } else {
                                pos_statement.setText(postDuty);
                            }

                            // Returns early when the activity was destroyed while the request was
                            // in flight, which skips the status section below.
                            if (context == null) return;
                            // These defaults reset the status widgets on every reload, so a view
                            // shown for an earlier status does not remain after the status
                            // changes.
                            tv_open_pos.setVisibility(View.VISIBLE);
                            lay_open_pos.setVisibility(View.GONE);
                            mShadowLayout.setVisibility(View.GONE);
                            txt_statu.setText("已公开");
                            lay_date.setVisibility(View.GONE);
                            // Status 2: the button reads close, the hidden toggle is selected, and
                            // the validity card appears only when validDate is not JSON null.
                            if ("2".equals(entity.getPosStatus())) {//开放
                                findViewById(R.id.lay_pos_statue).setVisibility(View.GONE);
                                tv_open_pos.setVisibility(View.VISIBLE);
                                tv_open_pos.setText("关闭职位");
                                pos_is_hidden.setSelected(true);
                                if (posObj.getString("validDate") != null && !posObj.getString("validDate").equals("null")) {
                                    lay_date.setVisibility(View.VISIBLE);
                                    // validDate is read as epoch milliseconds and formatted as a
                                    // local date such as 2-digit month and day after the year.
                                    String updatetime = new SimpleDateFormat("yyyy-MM-dd").format(posObj.getLong("validDate"));
                                    tv_date.setText("招聘有效时间：" + updatetime);
                                    tv_date_tit.setText("职位·招聘中");
                                    pos_statue_img1.setImageResource(R.drawable.ic_pos_open);
                                    lay_date.setLayoutBackground(getColor(R.color.white));
                                }
                            } else if ("1".equals(entity.getPosStatus())) {//隐藏
                                findViewById(R.id.lay_pos_statue).setVisibility(View.GONE);
                                tv_open_pos.setText("公开职位");
                                tv_open_pos.setVisibility(View.VISIBLE);
                                pos_is_hidden.setSelected(false);
                                txt_statu.setText("已隐藏，找牛人记得公开");
                                lay_date.setVisibility(View.VISIBLE);
                                tv_date.setText("已关闭，找牛人记得公开");
                                tv_date_tit.setText("职位·已关闭");
                                pos_statue_img1.setImageResource(R.drawable.ic_pos_close);
                                lay_date.setLayoutBackground(getColor(R.color.colorF6));
                            } else {
                                findViewById(R.id.lay_pos_statue).setVisibility(View.GONE);
                                tv_open_pos.setText("公开职位");
                                pos_is_hidden.setSelected(true);
                                // Status 3 puts the stored checkReason into the banner message; if
                                // no reason was ever set, getReason supplies whatever the entity
                                // holds.
                                if ("3".equals(entity.getPosStatus())) {//不通过
                                    mShadowLayout.setVisibility(View.VISIBLE);
                                    pos_statue_tit.setText("发布职位·审核不通过");
                                    pos_statue_msg.setText("您的职位因" + entity.getReason() + "审核不通过");
                                    pos_statue_tit.setTextColor(Color.parseColor("#ff3d00"));
                                    pos_statue_msg.setTextColor(Color.parseColor("#ffff3d00"));
                                    pos_statue_img.setImageResource(R.drawable.ic_pos_off);

                                } else if ("4".equals(entity.getPosStatus())) {//冻结
                                    mShadowLayout.setVisibility(View.VISIBLE);
                                    pos_statue_tit.setText("发布职位·已冻结");
                                    pos_statue_msg.setVisibility(View.GONE);
                                    pos_statue_tit.setTextColor(Color.parseColor("#3AACFF"));
                                    mShadowLayout.setLayoutBackground(Color.parseColor("#E2F3FF"));
                                    pos_statue_img.setImageResource(R.drawable.ic_pos_cold);
                                } else if ("5".equals(entity.getPosStatus())) {//举报
                                    mShadowLayout.setVisibility(View.VISIBLE);
                                    pos_statue_tit.setText("发布职位·被举报");
                                    pos_statue_msg.setVisibility(View.GONE);
                                    pos_statue_img.setImageResource(R.drawable.ic_pos_jubao);
                                } else if ("6".equals(entity.getPosStatus())) {//开放招聘
                                    lay_open_pos.setVisibility(View.VISIBLE);
                                    tv_open_pos.setVisibility(View.VISIBLE);
                                    tv_open_pos.setText("开放职位");
                                } else if ("0".equals(entity.getPosStatus())) {
                                }
                            }
                            // Runs after every successful load, including reloads after an edit or
                            // status change, so with flag 1 the share flow can appear again.
                            if (flag == 1) showShareToast();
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
            public void failed(Object data) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Binds every view and registers this activity as the click listener; it must run before any
     * data is loaded.
     */
    private void initViews() {
        pos_statue_tit = (TextView) findViewById(R.id.pos_statue_tit);
        pos_statue_img = (ImageView) findViewById(R.id.pos_statue_img);
        mShadowLayout = (ShadowLayout) findViewById(R.id.mShadowLayout);
        lay_open_pos = findViewById(R.id.lay_open_pos);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        pos_edit_view = (TextView) findViewById(R.id.pos_edit_view);
        item_pos_name = (TextView) findViewById(R.id.item_pos_name);
        comm_top_bar_right_btn = (ImageView) findViewById(R.id.comm_top_bar_right_btn);
        comm_top_bar_right_btn.setOnClickListener(this);
        salary_txt = (TextView) findViewById(R.id.salary_txt);
        item_pos_city = (TextView) findViewById(R.id.item_pos_city);
        item_pos_year = (TextView) findViewById(R.id.item_pos_year);
        item_pos_degree = (TextView) findViewById(R.id.item_pos_degree);
        wel = (AutomaticWrapLayout) findViewById(R.id.item_com_wel);
        pos_statement = (TextView) findViewById(R.id.pos_statement);
        pos_edit_view.setOnClickListener(this);
        pos_statue_msg = (TextView) findViewById(R.id.pos_statue_msg);
        pos_statement_layout = findViewById(R.id.pos_statement_layout);
        contact_count = (TextView) findViewById(R.id.contact_count);
        see_count = (TextView) findViewById(R.id.see_count);
        findViewById(R.id.contact_view).setOnClickListener(this);
        findViewById(R.id.see_view).setOnClickListener(this);
        tv_salary_unit = (TextView) findViewById(R.id.tv_salary_unit);
        tv_settle_style = (TextView) findViewById(R.id.tv_settle_style);
        tv_pos_type = (TextView) findViewById(R.id.tv_pos_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_work_time = (TextView) findViewById(R.id.tv_work_time);
        tv_work = (TextView) findViewById(R.id.tv_work);
        partView = findViewById(R.id.date_view);

        pos_is_hidden = (ImageView) findViewById(R.id.pos_is_hidden);
        pos_is_hidden.setOnClickListener(this);
        tv_open_pos = (TextView) findViewById(R.id.tv_open_pos);
        tv_open_pos.setOnClickListener(this);
        findViewById(R.id.lay_open_post).setOnClickListener(this);

        lay_date = (ShadowLayout) findViewById(R.id.lay_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date_tit = (TextView) findViewById(R.id.tv_date_tit);
        pos_statue_img1 = (ImageView) findViewById(R.id.pos_statue_img1);
        txt_statu = (TextView) findViewById(R.id.txt_statu);
    }

    /**
     * Styles the "view all" suffix in the top_bar colour without an underline; a tap replaces the
     * text with the full postDuty, which removes the span.
     */
    class TextClick extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.top_bg));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            pos_statement.setText(postDuty);
        }

    }

    /**
     * Rebuilds the tag row from a comma-separated string; for example "五险一金,双休,包住" gives three
     * tags, a string without commas gives one tag, and "" hides the row.
     */
    private void initWel(String str) {
        // The row is cleared first so repeated loads do not duplicate the tags.
        wel.removeAllViews();
        if (str.equals("")) {
            wel.setVisibility(View.GONE);
        } else {
            wel.setVisibility(View.VISIBLE);
            if (str.contains(",")) {
                String[] split = str.split(",");
                for (int i = 0; i < split.length; i++) {
                    wel_item = View.inflate(this, R.layout.item_keyword, null);
                    ((TextView) wel_item.findViewById(R.id.text_left_title))
                            .setText(split[i]);
                    wel.addView(wel_item);
                }
            } else {
                wel_item = View.inflate(this, R.layout.item_keyword, null);
                ((TextView) wel_item.findViewById(R.id.text_left_title)).setText(str);
                wel.addView(wel_item);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            WuerbaApplication.getInstance().setUpdatePos(true);
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.comm_top_bar_right_btn:
                showShareToast();
                break;
            case R.id.pos_edit_view:
                // Only workType 1 opens the full-time editor; every other value, including 0
                // before the first load, opens the part-time editor.
                if (workType == 1) {
                    it = new Intent(context, UpdatePosActivity.class);
                    it.putExtra("entity", entity);
                    it.putExtra("type", 1);
                    startActivityForResult(it, 10);
                } else {
                    it = new Intent(context, UpdatePartTimePosActivity.class);
                    it.putExtra("entity", entity);
                    it.putExtra("type", 1);
                    startActivityForResult(it, 10);
                }
                break;
            case R.id.contact_view:
                it = new Intent(context, ContactListActivity.class);
                it.putExtra("type", 0);
                it.putExtra("posId", posId);
                startActivity(it);
                break;
            case R.id.see_view:
                it = new Intent(context, SeeResumActivity.class);
                it.putExtra("posId", posId);
                it.putExtra("posName", posName);
                startActivity(it);
                break;
            // The toggle reads the last loaded status: status 1 requests status 6, status 2 asks
            // for confirmation before requesting 1, and any other status requests 1.
            case R.id.pos_is_hidden:
                if ("1".equals(entity.getPosStatus())) {
                    if (CommonUtils.isNetWorkConnected(context)) {
                        showProgressDialog(context, "操作中..");
                        updatePosTask("6");
                    }
                } else if ("2".equals(entity.getPosStatus())) {
                    showToastDiaolg();
                } else {
                    if (CommonUtils.isNetWorkConnected(context)) {
                        showProgressDialog(context, "操作中..");
                        updatePosTask("1");
                    }
                }
                break;
            // Status 2 asks for confirmation before closing, status 6 goes to the open-release
            // request, and any other status requests status 6.
            case R.id.tv_open_pos:
                if ("2".equals(entity.getPosStatus())) {
                    showToastDiaolg();
                } else if ("6".equals(entity.getPosStatus())) {
                    showProgressDialog(context, "操作中..");
                    openPos();
                } else {
                    if (CommonUtils.isNetWorkConnected(context)) {
                        showProgressDialog(context, "操作中..");
                        updatePosTask("6");
                    }
                }
                break;

        }
    }

    /**
     * Sends the open-release request for the current posId; on success it follows the same
     * bookkeeping as updatePosTask and then reloads.
     */
    private void openPos() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("posId", posId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/position/open/released", params, new BaseCallBack() {

            @Override
            public void success(Object data) {
                String result = data.toString();
                hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // The code is compared as a string; "170" opens the VIP purchase screen for
                    // this posting instead of showing the message.
                    if (json.getString("code").equals("0")) {
                        if (context == null) return;
                        showToastMsg("修改职位状态成功");
                        // Settings 17 and 42 are written as "true", the same pair updatePosTask
                        // writes after a successful change.
                        SettingsStore.putSetting(context, 17, "true");
                        SettingsStore.putSetting(context, 42, "true");
                        WuerbaApplication.getInstance().setUpdatePos(true);//标记职位信息已修改
                        // Tells other subscribers that a posting changed; the event is built with
                        // 1, and clickEvent only finishes on 2.
                        EventBus.getDefault().post(new UpdatePosEent(1));
                        initData();
                    } else if (json.getString("code").equals("170")) {
                        startActivity(new Intent(context, ComVipNewActivity.class).putExtra("posId", posId));
                    } else {
                        showToastMsg(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
            }
        });
    }

    //设置图片的样式
    private void setDrowableRight(TextView textView, int resId, int rightRid) {
        Drawable drawable = getResources().getDrawable(resId);
        Drawable rightdrawable = getResources().getDrawable(rightRid);
        // Both drawables are sized from the first drawable's minimum size, so the right icon is
        // drawn at the left icon's dimensions.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightdrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, rightdrawable, null);
    }

    /**
     * Sharing is allowed only for status 2; full-time postings (workType 1) open the share preview
     * screen with the entity, and any other type opens the generic share chooser.
     */
    private void showShareToast() {
        if (!"2".equals(entity.getPosStatus())) {
            showToastMsg("开放中的职位才可以分享哦~");
            return;
        }
        if (entity.getWorkType() == 1) {
            Intent it = new Intent(context, SharePosShowActivity.class);
            it.putExtra("entity", entity);
            startActivity(it);
        } else {
            // Setting 13 supplies the share image, and an empty value falls back to the logo_url
            // string resource.
            String url1 = "".equals(SettingsStore.getSetting(context, 13)) ? getString(R.string.logo_url) : SettingsStore.getSetting(context, 13);
            // Records "position" under setting 28 before the chooser opens.
            SettingsStore.putSetting(context, 28, "position");
            new ShareUtil(context, setShareContent(), setShareDesc(), setSinaContent(), getShareUrl(), url1).showChooseDialog();
        }
    }

    private String getShareUrl() {
        // The stored user id is sent as both userId and shareId, and the values are concatenated
        // without URL encoding.
        return "http://boss.recruit.example/position/getPositionInfoDetailByShareNewII.do?userId=" + SettingsStore.getSetting(context, 2) + "&posId=" + posId + "&shareId=" + SettingsStore.getSetting(context, 2) + "&appType=CS";
    }

    private String setShareContent() {
        // Before the first successful load, companyShortName, userName and postName are null and
        // show up as the text "null" in this string.
        return "【" + getString(R.string.app_name) + "】"
                + companyShortName + userName + "，正在招聘" + postName
                + "职位，来" + getString(R.string.app_name) + "，我们直接聊";

    }

    private String setShareDesc() {
        return "如果一份简历写不尽你的才华，来" + getString(R.string.app_name) + "，我们直接聊！";

    }

    // 新浪微博的内容
    private String setSinaContent() {
        // Same sentence as setShareContent with a details prompt and the share link appended,
        // since this text carries its own link.
        String str = "【" + getString(R.string.app_name) + "】"
                + companyShortName + userName + "，正在招聘" + postName
                + "职位，来" + getString(R.string.app_name) + "，我们直接聊，更多详情点击："
                + getShareUrl();
        return str;

    }

    @Override
    protected void onDestroy() {
        // Clearing context makes any pending network callback return early; the inherited dialog
        // is dismissed, and EventBus is unregistered to match the register call in onCreate.
        super.onDestroy();
        context = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private void showToastDiaolg() {
        // Confirmation shown before closing an open posting; confirm requests status 1 when the
        // network is up, and both buttons dismiss the dialog.
        dialog1 = new ResumeToastDialog(context, "温馨提示", "是否确认关闭，关闭后该职位不再享有开放权益", "确定", "取消");
        dialog1.show();
        dialog1.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                if (dialog1 != null) dialog1.dismiss();
            }

            @Override
            public void doConfirm() {
                if (CommonUtils.isNetWorkConnected(context)) {
                    showProgressDialog(context, "操作中..");
                    updatePosTask("1");
                }
                if (dialog1 != null) dialog1.dismiss();
            }
        });
    }

    /**
     * 修改职位状态
     *
     * @param type 目标职位状态
     */
    private void updatePosTask(String type) {
        // Sends the new status for this single posting as the posIds parameter through
        // PublishPosDao; the caller has already shown the progress dialog, and both callbacks hide
        // it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("posIds", posId);
        params.put("posStatus", type);
        PublishPosDao.updatePosTask(HttpNet.POST, "http://boss.recruit.example/position/updatePositionPosStatus.do", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                String result = data.toString();
                hideProgressDialog();
                // A raw "0" body is ignored silently, and an error code shows the server's msg
                // text.
                if (!"0".equals(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("code").equals("0")) {
                            // On success the cached status flags are set, other screens are
                            // notified, and initData refreshes the page with the new status.
                            if (context == null) return;
                            showToastMsg("修改职位状态成功");
                            SettingsStore.putSetting(context, 17, "true");
                            SettingsStore.putSetting(context, 42, "true");
                            WuerbaApplication.getInstance().setUpdatePos(true);//标记职位信息已修改
                            EventBus.getDefault().post(new UpdatePosEent(1));
                            initData();
                        } else {
                            showToastMsg(json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object data) {
                hideProgressDialog();
            }
        });
    }

    @Subscribe
    public void clickEvent(UpdatePosEent event) {
        if (event.isUpdate() == 2) finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosEvent(NewVipEntity event) {
        initData();
    }
}
