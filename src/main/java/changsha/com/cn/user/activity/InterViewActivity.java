/*
 * Displays one interview invitation, identified by the "interview_id" intent extra, and lets the
 * user accept or decline it. onCreate binds the views first, then initData posts the id and fills
 * the position, salary, boss and time views from the JSON reply, storing the boss id, person id,
 * position id, work type and chat user name in fields. Accept and decline both go to
 * saveInterView, which posts the choice and, only after a reply with code "0", sends a chat text
 * and closes the screen. saveInterView, sendText and the position tap all read fields that
 * initData sets, so they rely on that load having finished.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.dao.ChatActivityDao;
import changsha.com.cn.user.entity.UserConfig;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.CircleImageView;

public class InterViewActivity extends BaseActivity implements View.OnClickListener {


    private View lineaBootom;
    private TextView text_ok, text_no;
    private String interview_id;
    private TextView textTitle, com_name, tvPosName, tvSalary, tvCity, textContent, textTine, textAddr, textDescrtion;
    private TextView tvUserName;
    private int flag = 0;
    private UserConfig config;
    private EMConversation conversation;
    private CircleImageView ivImg;
    private Context context;
    /**
     * Set from positionDTO.workType: 1 selects the k-range salary layout and PostDetailActivity,
     * any other value the per-unit salary layout and PartPostdetailActivity. Stays 1 until the
     * detail loads.
     */
    private int workType = 1;
    /**
     * easemobBossName stays null until initData finds an entry with userType 2; sendText uses it
     * both to open the conversation and as the recipient.
     */
    private String posname, easemobBossName, bossPhoto, bossName;
    /**
     * These stay 0 until the detail loads, so answering before then posts "0" for bossId and
     * personId.
     */
    private int bossId, personId, bossPosId;
    private String companyShortName;

    private void initData() {
        // This id is also parsed as an int in sendText, so it must be a decimal integer string.
        interview_id = getIntent().getStringExtra("interview_id");
        HashMap<String, String> maps = new HashMap<>();
        maps.put("id", interview_id);
        ChatActivityDao.loadDataInfo(HttpNet.POST, "http://api.example/interview/getBossInterviewDetail.do", maps, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                // A reply of exactly "0" from the DAO is treated as a network error and only a
                // toast is shown.
                if ("0".equals(obj.toString())) {
                    showToastMsg(getString(R.string.http_exception_error));
                } else {
                    try {
                        JSONObject all = new JSONObject(obj.toString());
                        // Only a reply whose code is "0" fills the screen; any other code leaves
                        // the views blank with no message.
                        if (all.getString("code").equals("0") && !"null".equals(all.getJSONObject("data"))) {
                            JSONObject jsonObject = all.getJSONObject("data");
                            JSONObject positionDTO = jsonObject.getJSONObject("positionDTO");
                            posname = positionDTO.getString("postName");
                            String latestSalary = positionDTO.getString("latestSalary");
                            String highestSalary = positionDTO.getString("highestSalary");
                            String cityName = positionDTO.getString("cityName");
                            String degreeName = positionDTO.getString("degreeName");
                            String workYearRan = positionDTO.getString("workYearRan");
                            JSONObject myCompanyDTO = positionDTO.getJSONObject("myCompanyDTO");
                            JSONObject myUsers = myCompanyDTO.getJSONObject("myUsers");
                            // The stored photo path is prefixed with the image host to form a full
                            // URL, which is used for the avatar and again as a chat message
                            // attribute.
                            bossPhoto = "https://images.example/" + myUsers.getString("userPhoto");
                            bossName = myUsers.getString("userName");
                            companyShortName = myCompanyDTO.getString("companyShortName");
                            String companyUserPosition = myCompanyDTO.getString("companyUserPosition");
                            // Month, day and hour fields are joined with the date characters, e.g.
                            // 3, 15 and "10:30" give "3月15日10:30".
                            String interviewTime = jsonObject.getString("interViewMonth") + "月" + jsonObject.getString("interViewDay") + "日" + jsonObject.getString("interViewHour");
                            String interviewAddress = jsonObject.getString("interViewAddress");
                            String interviewRemark = jsonObject.getString("interViewRemark");
                            bossId = jsonObject.getInt("bossId");
                            personId = jsonObject.getInt("personId");
                            bossPosId = jsonObject.getInt("posId");


                            textTitle.setText(myCompanyDTO.getString("companyShortName") + "   面试邀请");
                            com_name.setText(companyShortName);
                            workType = positionDTO.getInt("workType");
                            int interViewStatus = jsonObject.getInt("interViewStatus");
                            // The answer buttons and their bar show only while interViewStatus is
                            // 1; any other status hides all three.
                            if (interViewStatus == 1) {
                                lineaBootom.setVisibility(View.VISIBLE);
                                text_ok.setVisibility(View.VISIBLE);
                                text_no.setVisibility(View.VISIBLE);
                            } else {
                                lineaBootom.setVisibility(View.GONE);
                                text_ok.setVisibility(View.GONE);
                                text_no.setVisibility(View.GONE);
                            }

                            textAddr.setText(interviewAddress);
                            textTine.setText(interviewTime);
                            // An empty remark shows a fixed placeholder instead of a blank line.
                            if (!TextUtils.isEmpty(interviewRemark)) {
                                textDescrtion.setText(interviewRemark);
                            } else {
                                textDescrtion.setText("无");
                            }
                            tvPosName.setText(posname);
                            if (workType == 1) {
                                // If either bound is "0" the negotiable text is shown; otherwise 8
                                // and 12 give "8k-12k".
                                if (latestSalary.equals("0") || highestSalary.equals("0")) {
                                    tvSalary.setText("面议");
                                } else {
                                    tvSalary.setText(latestSalary + "k" + "-" + highestSalary + "k");
                                }
                                // City, work-year text and degree are joined with " | ", and each
                                // part is left out when it is empty or the literal "null".
                                String workYear = CommonUtils.initWorkYearByPos(workYearRan);
                                StringBuilder workYearBuffer = new StringBuilder();
                                if (!TextUtils.isEmpty(cityName) && !"null".equals(cityName)) {
                                    workYearBuffer.append(cityName);
                                }
                                if (!TextUtils.isEmpty(workYear) && !"null".equals(workYear)) {
                                    workYearBuffer.append(" | " + workYear);
                                }
                                if (!TextUtils.isEmpty(degreeName) && !"null".equals(degreeName)) {
                                    workYearBuffer.append(" | " + degreeName);
                                }
                                tvCity.setText(workYearBuffer.toString());
                            } else {
                                // Other work types show pay per unit with the settlement style,
                                // and city, required sex and head count; these values are not
                                // filtered for "null".
                                tvSalary.setText(positionDTO.getString("salaryPt") + "元/" + positionDTO.getString("salaryPtUnitName") + " " + positionDTO.getString("settleStyleName"));
                                tvCity.setText(positionDTO.getString("cityName") + " | " + positionDTO.getString("reqSexName") + " | 招聘" + positionDTO.getString("peopleNum") + " 人");
                            }

                            // Boss name and job title are joined with a middle dot, each left out
                            // when empty or the literal "null".
                            StringBuilder bossNameBuffer = new StringBuilder();
                            if (!TextUtils.isEmpty(bossName) && !"null".equals(bossName)) {
                                bossNameBuffer.append(bossName);
                            }
                            if (!TextUtils.isEmpty(companyUserPosition) && !"null".equals(companyUserPosition)) {
                                bossNameBuffer.append("·" + companyUserPosition);
                            }
                            tvUserName.setText(bossNameBuffer.toString());
                            // The candidate's name is HTML-escaped before it goes into the markup,
                            // so characters such as < in it cannot break the font tag that
                            // Html.fromHtml parses.
                            String content = "亲爱的<font " + getString(R.string.txt_color) + ">" + TextUtils.htmlEncode(jsonObject.getString("userName")) + "</font>，感谢您对我司信任，现诚邀您来面试";
                            textContent.setText(Html.fromHtml(content));

                            ImageLoader.loadImage(context, bossPhoto, R.mipmap.user_default, ivImg);
                            // Every entry is scanned, so if several have userType 2 the last one
                            // wins; if none match, easemobBossName stays null.
                            JSONArray jsonArray = jsonObject.getJSONArray("easemobBossList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (jsonObject1.getInt("userType") == 2) {
                                    easemobBossName = jsonObject1.getString("easemobUserName").toLowerCase();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key or wrong type throws here, and the views set before that
                        // point keep their new text while the rest stay empty.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object obj) {

            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("面试邀请");
        // The activity itself handles back, accept, decline and the position card; onClick
        // dispatches on the view id.
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        lineaBootom = findViewById(R.id.linea_bottom);
        text_ok = (TextView) findViewById(R.id.text_ok);
        text_ok.setOnClickListener(this);
        text_no = (TextView) findViewById(R.id.text_no);
        text_no.setOnClickListener(this);
        textTitle = (TextView) findViewById(R.id.text_title);
        textContent = (TextView) findViewById(R.id.text_content);
        textTine = (TextView) findViewById(R.id.text_time);
        textAddr = (TextView) findViewById(R.id.text_addr);
        textDescrtion = (TextView) findViewById(R.id.text_descrtion);
        com_name = (TextView) findViewById(R.id.item_com_name);
        tvPosName = (TextView) findViewById(R.id.item_pos_name);
        tvSalary = (TextView) findViewById(R.id.item_salary);
        tvCity = (TextView) findViewById(R.id.item_pos_city);
        ivImg = (CircleImageView) findViewById(R.id.item_img);
        tvUserName = (TextView) findViewById(R.id.item_user_name);
        incloud_pos = findViewById(R.id.incloud_pos);
        incloud_pos.setOnClickListener(this);

    }

    private View incloud_pos;

    /**
     * type is "confirm" or "refuse", passed in by onClick and sent as operateType.
     */
    private void saveInterView(final String type) {
        HashMap<String, String> maps = new HashMap<>();

        maps.put("bossId", bossId + "");
        maps.put("personId", personId + "");
        maps.put("id", interview_id);
        maps.put("operateType", type);
        ChatActivityDao.loadDataInfo(HttpNet.POST, "http://api.example/interview/updateBossInterview.do", maps, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                // Same "0" convention as initData: a toast is shown, and nothing is sent and the
                // screen stays open.
                if ("0".equals(obj.toString())) {
                    showToastMsg(getString(R.string.http_exception_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // A non-zero code shows the server's msg and returns before any chat message
                    // is sent.
                    if (!"0".equals(jsonObject.getString("code"))) {
                        showToastMsg(jsonObject.getString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Accepting also bumps the shared bossInterviewCount on the UserConfig singleton,
                // which declining leaves unchanged.
                if (type.equals("confirm")) {
                    UserConfig.getInstance().bossInterviewCount++;
                    sendText("接受了您的面试邀请");
                } else {
                    sendText("拒绝了您的面试邀请");
                }
                // Setting 41 is written as "true" after either answer, just before the screen
                // closes.
                SettingsStore.putSetting(context, 41, "true");
                finish();
            }

            @Override
            public void failed(Object obj) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_ok:
                saveInterView("confirm");
                break;
            case R.id.text_no:
                saveInterView("refuse");
                break;
            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.incloud_pos:
                // The position detail opens only when setting 5 reads "1"; for any other value the
                // tap does nothing.
                if (SettingsStore.getSetting(this, 5).equals("1")) {
                    if (workType == 1) {
                        Intent intent = new Intent(this, PostDetailActivity.class);
                        // The ids go in as strings and type as the int 1, and both branches send
                        // the same extras.
                        intent.putExtra("posId", bossPosId + "");
                        intent.putExtra("userId", bossId + "");
                        intent.putExtra("type", 1);
                        intent.putExtra("posName", posname);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(this, PartPostdetailActivity.class);
                        intent1.putExtra("posId", bossPosId + "");
                        intent1.putExtra("userId", bossId + "");
                        intent1.putExtra("type", 1);
                        intent1.putExtra("posName", posname);
                        startActivity(intent1);

                    }
                    // The same slide animation is applied whichever detail screen was started.
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_up_stay);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_interview);
        context = this;
        config = UserConfig.getInstance();
        // initView must run before initData, because the network callback writes into the views
        // bound there.
        initView();
        initData();
    }

    /**
     * 发消息
     */
    public void sendText(String content) {
        // The conversation for the stored chat user is fetched and kept in the field before the
        // message is built.
        conversation = EMClient.getInstance().chatManager().getConversation(easemobBossName, EMConversation.EMConversationType.Chat);
        // Empty content sends nothing; both callers pass fixed, non-empty text.
        if (content.length() > 0) {
            EMMessage message = EMMessage
                    .createSendMessage(EMMessage.Type.TXT);
            message.setAttribute("invite_company_name", companyShortName);
            // Integer.parseInt throws NumberFormatException if interview_id is not a decimal
            // integer.
            message.setAttribute("invite_id", Integer.parseInt(interview_id));

            // The sender's name and photo come from stored settings 10 and 13.
            message.setAttribute("personalName", SettingsStore.getSetting(context, 10));
            message.setAttribute("personalPhoto", SettingsStore.getSetting(context, 13));
            message.setAttribute("personalUserid", personId);
            // bossPosId and bossPosName are attached only when they are non-zero or non-null, so a
            // message sent before the detail loads carries neither.
            if (bossPosId != 0) {
                message.setAttribute("bossPosId", bossPosId);

            }
            message.setAttribute("bossPhoto", bossPhoto);
            message.setAttribute("bossName", bossName);
            message.setAttribute("bossUserId", bossId);
            if (posname != null) {
                message.setAttribute("bossPosName", posname);

            }
            EMTextMessageBody txtBody = new EMTextMessageBody(content);
            message.addBody(txtBody);

            // The recipient is the same chat user name used to open the conversation above.
            message.setTo(easemobBossName);
            EMClient.getInstance().chatManager().sendMessage(message);

        }
    }
}
