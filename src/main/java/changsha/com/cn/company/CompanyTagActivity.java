/*
 * Lets a company pick up to eight highlight tags, from a server-supplied system list plus its own
 * custom tags, and then either returns the choice to the calling screen or saves it to the server.
 * The starting selection arrives as a comma-joined "tag" extra and is split into checkList. The
 * system list is fetched once and kept on the CompanyConfig singleton for later visits. checkList
 * is the one record of what is selected: every click handler edits it and then rebuilds both tag
 * layouts from it. customList holds the selected tags that are not in the system list, headed by
 * an add entry. Leaving with unsaved changes shows a dialog instead of finishing.
 */
package changsha.com.cn.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.activity.AddTagActivity;
import changsha.com.cn.user.entity.CompanyConfig;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutoNewLineLayout;

public class CompanyTagActivity extends BaseActivity {
    @BindView(R.id.comm_top_bar_left_btn)
    LinearLayout commTopBarLeftBtn;
    @BindView(R.id.comm_top_bar_mid_text)
    TextView commTopBarMidText;
    @BindView(R.id.comm_top_bar_right_btn)
    TextView commTopBarRightBtn;
    private TextView save;
    private Context mContext;
    /**
     * Request code for AddTagActivity; the launches below pass the literal 0, which is the same
     * value, so onActivityResult matches them here.
     */
    private final int REQUEST_ADD_TAG = 0;
    private CompanyConfig company;
    private String tag = "";
    /**
     * System tags drawn in wel, filled once from CompanyConfig in initWelData.
     */
    private List<String> allList = new ArrayList<String>();
    /**
     * Selected tags in the order they were chosen; that order decides the joined string sent back
     * or saved, and what isChange compares.
     */
    private List<String> checkList = new ArrayList<String>();
    /**
     * Index 0 is always the add entry inserted by initWelData; every later entry is a custom tag.
     */
    private List<String> customList = new ArrayList<String>();
    @BindView(R.id.wel)
    AutoNewLineLayout wel;
    /**
     * Read from the "type" extra, default 0: 0 hands the selection back through setResult, any
     * other value saves it to the server directly.
     */
    private int type = 0;

    @OnClick({R.id.comm_top_bar_left_btn, R.id.comm_top_bar_right_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.comm_top_bar_right_btn:
                // Both bounds are checked again here because the initial "tag" extra is not
                // capped, so the count can exceed eight before the user touches anything.
                if (checkList.size() == 0) {
                    showToastMsg("请至少选择一个标签");
                    return;
                } else if (checkList.size() > 8) {
                    showToastMsg("最多可选八个标签");
                    return;
                }
                // Each tag is prefixed with a comma and the first comma is then dropped, e.g. [A,
                // B] gives ",A,B" and then "A,B"; a single tag gives just "A".
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < checkList.size(); i++) {
                    stringBuffer.append(",");
                    stringBuffer.append(checkList.get(i));
                }
                String result = stringBuffer.toString().replaceFirst(",", "");
                if (type != 0) {
                    // is_click stays true while a save request is in flight, so repeated taps send
                    // only one request.
                    if (is_click)
                        return;
                    saveTag = result;
                    saveData();
                } else {
                    tag = result;
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // Both values go back as strings: "num" is the count, "tag" the comma-joined
                    // list.
                    b.putString("num", "" + checkList.size());
                    b.putString("tag", "" + tag);
                    intent.putExtras(b);
                    // 设置结果，并进行传送
                    this.setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.comm_top_bar_left_btn:
                // The hardware back key in onKeyDown follows the same rule.
                if (isChange()) {
                    showDialog();
                } else {
                    finish();
                }
                break;
        }
    }

    @BindView(R.id.wel_custom)
    AutoNewLineLayout wel_custom;
    @BindView(R.id.tv_num)
    AppCompatTextView tvNum;
    @BindView(R.id.tv_tag)
    AppCompatTextView tvTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_activity_bright_tag);
        // Binding must come before initView and initBrightList, because both use the bound views.
        ButterKnife.bind(this);
        mContext = this;
        company = CompanyConfig.getInstance();
        initView();
        initBrightList();
    }

    private void initView() {
        commTopBarMidText.setText("");
        commTopBarRightBtn.setVisibility(View.VISIBLE);
        commTopBarRightBtn.setText(getString(R.string.save));
    }

    private String addTagString;

    /**
     * Request 0 comes from the add entry. resultCode is not checked; only a null Intent is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_TAG:
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                addTagString = bundle.getString("addTagString");
                // A newly added custom tag is selected at once, so it goes into both lists. The
                // eight-tag limit was already checked before AddTagActivity was launched.
                checkList.add(addTagString);
                customList.add(addTagString);
                StringBuffer num = new StringBuffer();
                num.append("(<font color='#00C99D'>");
                num.append(checkList.size());
                num.append("</font>/8");
                num.append(")");
                tvNum.setText(Html.fromHtml(num.toString()));
                initCustoms();
                break;
        }
    }

    /**
     * Toggles one system tag. size > 7 means eight are already selected, so a ninth is refused:
     * with size 8 it only shows the toast. Deselecting removes the first entry equal to the label
     * text, then wel is redrawn from checkList.
     */
    private void click(View view) {
        TextView childAt = (TextView) view;
        if (Boolean.valueOf(childAt.isSelected())) {
            checkList.remove(childAt.getText().toString());
        } else {
            if (checkList.size() > 7) {
                showToastMsg("最多可选8个标签");
                return;
            }
            checkList.add(childAt.getText().toString());
        }
        childAt.setSelected(!childAt.isSelected());
        initTags();
        StringBuffer num = new StringBuffer();
        num.append("(<font color='#00C99D'>");
        num.append(checkList.size());
        num.append("</font>/8");
        num.append(")");
        tvNum.setText(Html.fromHtml(num.toString()));
    }

    /**
     * Handles taps in the custom row. Index 0 is the add entry and opens AddTagActivity if fewer
     * than eight tags are chosen; any other index toggles that custom tag the same way click does
     * for system tags.
     */
    private void click2(View view, int index) {
        if (index == 0) {
            if (checkList.size() > 7) {
                showToastMsg("最多可选8个标签");
                return;
            }
            Intent addTagintent = new Intent(mContext,
                    AddTagActivity.class);
            startActivityForResult(addTagintent, 0);
        } else {
            TextView childAt = (TextView) view;
            if (Boolean.valueOf(childAt.isSelected())) {
                checkList.remove(childAt.getText().toString());
            } else {
                if (checkList.size() > 7) {
                    showToastMsg("最多可选8个标签");
                    return;
                }
                checkList.add(childAt.getText().toString());
            }
            childAt.setSelected(!childAt.isSelected());
            initCustoms();
            StringBuffer num = new StringBuffer();
            num.append("(<font color='#00C99D'>");
            num.append(checkList.size());
            num.append("</font>/8");
            num.append(")");
            tvNum.setText(Html.fromHtml(num.toString()));
        }

    }

    /**
     * The "tag" and "type" extras are read first, because initWelData needs tag. With no cached
     * list, initWelData runs later from the request's success callback; otherwise it runs at once.
     */
    private void initBrightList() {
        try {
            tag = getIntent().getStringExtra("tag");
            type = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (company.getTagList() == null) {
            showProgressDialog(mContext, "加载中。。");
            GetTagTask();
        } else {
            initWelData();
        }
    }


    /**
     * @Description 获取公司亮点标签列表
     */
    private void GetTagTask() {
        // POST with no parameters. Both callbacks hide the progress dialog before anything else. A
        // raw "0" body counts as failure. A JSON code of 0 gives one tag per data entry, from its
        // "highLightsValue"; any other code shows the server's "msg".
        String url = "http://api.recruit.example/dic/getCompanyDicHighLightsList.do";
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, new HashMap<>(), new BaseCallBack() {

            @Override
            public void failed(Object object) {
                hideProgressDialog();
                ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
            }

            @Override
            public void success(Object object) {
                String result = object.toString();
                hideProgressDialog();
                if (!"0".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<String> stringList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                stringList.add(data.getJSONObject(i).getString("highLightsValue"));
                            }
                            // Caching the list on the singleton means later visits go straight to
                            // initWelData without a request.
                            company.setTagList(stringList);
                            initWelData();
                        } else {
                            ToastDialog.showToast(mContext, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(mContext, getString(R.string.app_get_fail));
                }

            }
        });
    }

    private void initWelData() {
        // An empty tag leaves nothing selected; a value without commas is a single tag.
        if (!tag.equals("")) {
            if (tag.contains(",")) {
                String[] split = tag.split(",");
                for (int i = 0; i < split.length; i++) {
                    checkList.add(split[i]);
                }
            } else {
                checkList.add(tag);
            }
        }

        allList.addAll(company.getTagList());
        initTags();
        // removeAll runs on copies so checkList and allList stay unchanged. For example, system
        // [A, B] and tag "A,X" give custom [X], which becomes [add, X] after the insert below.
        List<String> compareList1 = new ArrayList<>();
        compareList1.addAll(allList);
        List<String> compareList2 = new ArrayList<>();
        compareList2.addAll(checkList);

        // 已选中但不在系统标签中的即为自定义标签
        compareList2.removeAll(compareList1);

        customList.addAll(compareList2);
        // Inserted after the custom tags are collected so it always sits at index 0, where
        // initCustoms and click2 treat it as the add button.
        customList.add(0, "自定义");
        initCustoms();

        StringBuffer num = new StringBuffer();
        num.append("（<font color='#00C99D'>");
        num.append(checkList.size());
        num.append("</font>/8");
        num.append("）");
        tvNum.setText(Html.fromHtml(num.toString()));
    }

    /**
     * Rebuilds the custom row from customList on every change. Each item's listeners keep its own
     * index, which stays correct because any removal is followed by a full rebuild.
     */
    private void initCustoms() {
        wel_custom.removeAllViews();
        for (int i = 0; i < customList.size(); i++) {
            int index = i;
            View inflate = View.inflate(mContext, R.layout.item_custom_tag, null);
            TextView text_left_title = (TextView) inflate.findViewById(R.id.text_left_title);
            View text_layout = inflate.findViewById(R.id.text_layout);
            ImageView iv_close = (ImageView) inflate.findViewById(R.id.iv_close);

            text_left_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click2(v, index);
                }
            });

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 0) {
                        if (checkList.size() > 7) {
                            showToastMsg("最多可选8个标签");
                            return;
                        }
                        Intent addTagintent = new Intent(mContext,
                                AddTagActivity.class);
                        startActivityForResult(addTagintent, 0);
                    } else {
                        // Removes by value from checkList but by position from customList, so the
                        // tag is both deselected and dropped from the row.
                        checkList.remove(customList.get(index));
                        customList.remove(index);
                        initCustoms();
                        StringBuffer num = new StringBuffer();
                        num.append("(<font color='#00C99D'>");
                        num.append(checkList.size());
                        num.append("</font>/8");
                        num.append(")");
                        tvNum.setText(Html.fromHtml(num.toString()));
                    }

                }
            });
            text_left_title.setText(customList.get(i));
            text_left_title.setSelected(false);
            text_layout.setSelected(false);
            // Selection is by string equality with checkList, the same rule initTags uses for
            // system tags.
            for (int k = 0; k < checkList.size(); k++) {
                if (customList.get(i).equals(checkList.get(k))) {
                    text_left_title.setSelected(true);
                    text_layout.setSelected(true);
                    break;
                }
            }
            // The add entry is always drawn selected and with the add icon, whatever checkList
            // holds.
            if (i == 0) {
                text_left_title.setSelected(true);
                iv_close.setImageResource(R.drawable.ic_add_tag);
            } else {
                iv_close.setImageResource(R.drawable.ic_close_tag);
            }
            wel_custom.addView(inflate);
        }
    }

    /**
     * Rebuilds the system-tag layout, marking each label selected when an equal string is in
     * checkList.
     */
    private void initTags() {
        wel.removeAllViews();
        for (int i = 0; i < allList.size(); i++) {
            View inflate = View.inflate(mContext, R.layout.item_bright_tag, null);

            TextView text_left_title = (TextView) inflate.findViewById(R.id.text_left_title);
            text_left_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(v);
                }
            });
            text_left_title.setText(allList.get(i));
            text_left_title.setSelected(false);
            for (int k = 0; k < checkList.size(); k++) {
                if (allList.get(i).equals(checkList.get(k))) {
                    text_left_title.setSelected(true);
                    break;
                }
            }
            wel.addView(inflate);
        }
    }

    private boolean is_click = false;
    private String saveTag = "";

    /**
     * Sends userId, read from setting 2, together with the joined tags. The response code is
     * compared as a string, "0". On success tag takes the saved value, so isChange would report no
     * difference; the singleton is updated, setting 17 is set to "true" and the screen closes. A
     * failed request only clears is_click, with no message.
     */
    private void saveDataInner() {
        is_click = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SettingsStore.getSetting(mContext, 2));
        params.put("companyLables", saveTag);
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.recruit.example/company/updateMyCompany.do", params, new BaseCallBack() {
            @Override
            public void success(Object object) {
                is_click = false;
                String result = object.toString();
                if (!"0".equals(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.getString("code").equals("0")) {
                            tag = saveTag;
                            company.setTag(tag);
                            showToastMsg("保存成功");
                            SettingsStore.putSetting(mContext, 17, "true");
                            finish();
                        } else {
                            showToastMsg(jsonObj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, getString(R.string.xml_parser_failed));
                    }
                } else {
                    ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
                }
            }

            @Override
            public void failed(Object object) {
                is_click = false;
            }
        });
    }

    /**
     * Rebuilds the joined string the same way as the save button and compares it with tag. The
     * test is order-sensitive: with tag "A,B", deselecting A and choosing it again gives "B,A",
     * which counts as a change.
     */
    private boolean isChange() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < checkList.size(); i++) {
            stringBuffer.append(",");
            stringBuffer.append(checkList.get(i));
        }
        String newResult = stringBuffer.toString().replaceFirst(",", "");

        if (!tag.equals(newResult)) {
            return true;
        }
        return false;
    }

    private void saveData() {
        saveDataInner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange()) {
                showDialog();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default finish does not run and the
            // dialog path above is kept.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
