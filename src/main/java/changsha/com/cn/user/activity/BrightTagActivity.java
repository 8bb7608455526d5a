/*
 * Lets the user pick up to 8 highlight tags, either from a dictionary list fetched from the server
 * or from custom tags they add. The dictionary is cached in the UserConfig singleton and fetched
 * only when that cache is null. The starting selection is parsed from the comma-separated
 * user.tag. checkList is the single source of selection for both grids. Every toggle changes
 * checkList first and then rebuilds the affected grid from it along with the "(n/8)" counter. On
 * save the selection is joined with commas, then either posted to the server and cached in
 * user.tag (non-zero type) or returned to the caller. Back prompts through showDialog whenever the
 * joined selection differs from `tag`.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutoNewLineLayout;

public class BrightTagActivity extends BaseActivity {

    @BindView(R.id.comm_top_bar_mid_text)
    TextView comm_top_bar_mid_text;
    @BindView(R.id.comm_top_bar_right_btn)
    TextView comm_top_bar_right_btn;
    @BindView(R.id.tv_num)
    AppCompatTextView tvNum;
    @BindView(R.id.wel_all)
    AutoNewLineLayout wel_all;
    @BindView(R.id.wel_custom)
    AutoNewLineLayout wel_custom;

    private Context mContext;
    private UserConfig user;

    /**
     * Last tag text returned by AddTagActivity.
     */
    private String addTagString;
    /**
     * Request code for AddTagActivity, matched in onActivityResult.
     */
    private final int REQUEST_ADD_TAG = 0;
    /**
     * The comma-joined selection at load time or after the last return or save. isChange compares
     * the current selection against it.
     */
    private String tag = "";
    /**
     * The joined selection held while a save is in flight; it is copied into `tag` only when the
     * server answers with code "0".
     */
    private String pendingTag = "";

    /**
     * Dictionary tags shown in wel_all.
     */
    private List<String> allList = new ArrayList<>();
    /**
     * Selected tags from both grids, in the order they were picked. Its size drives the 8-tag
     * limit and the counter.
     */
    private List<String> checkList = new ArrayList<>();
    /**
     * Custom tags shown in wel_custom. Index 0 is always a placeholder entry that works as the add
     * button.
     */
    private List<String> customList = new ArrayList<>();
    private int type = 0;//type!=0 时保存到服务器，否则返回选择结果
    private int from = 0;//from=1 保存后进入我的优势编辑
    /**
     * True from the start of saveData until either callback runs; while it is set, save taps are
     * ignored.
     */
    private boolean is_click = false;

    /**
     * Toggles one dictionary tag. Adding is refused once checkList already holds 8 tags (size >
     * 7), while removing is always allowed. initTags then rebuilds wel_all from checkList.
     */
    private void click(View v) {
        TextView tv = (TextView) v;
        if (Boolean.valueOf(tv.isSelected())) {
            checkList.remove(tv.getText().toString());
        } else {
            if (checkList.size() > (8 - 1)) {
                showToastMsg("最多可选8个标签");
                return;
            }
            checkList.add(tv.getText().toString());
        }
        tv.setSelected(!tv.isSelected());
        initTags();
        String content = "（<font color='" + getColor(R.color.top_bg) + "'>" + checkList.size() + "</font>/8）";
        tvNum.setText(Html.fromHtml(content));
    }

    private void click2(View v, int position) {
        // Position 0 is the placeholder: instead of toggling, it opens AddTagActivity, unless 8
        // tags are already selected.
        if (position == 0){
            if (checkList.size() > (8 - 1)) {
                showToastMsg("最多可选8个标签");
                return;
            }
            Intent intent = new Intent(mContext, AddTagActivity.class);
            startActivityForResult(intent, REQUEST_ADD_TAG);
            return;
        }

        TextView tv = (TextView) v;
        if (Boolean.valueOf(tv.isSelected())) {
            checkList.remove(tv.getText().toString());
        } else {
            if (checkList.size() > (8 - 1)) {
                showToastMsg("最多可选8个标签");
                return;
            }
            checkList.add(tv.getText().toString());
        }
        tv.setSelected(!tv.isSelected());
        // Rebuilds only the custom grid; the dictionary grid stays as it is because a custom tag
        // never appears in allList.
        initCustoms();
        String content = "（<font color='" + getColor(R.color.top_bg) + "'>" + checkList.size() + "</font>/8）";
        tvNum.setText(Html.fromHtml(content));
    }

    /**
     * Reads the baseline selection from user.tag (kept as "" when it is null) and the type and
     * from extras, both defaulting to 0.
     */
    private void initBrightList() {
        try {
            String tagList_s = user.tag;
            if (tagList_s != null) {
                tag = tagList_s;
            }
            type = getIntent().getIntExtra("type", 0);
            from = getIntent().getIntExtra("from", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no cached dictionary, getTagTask fetches it and calls initWelData itself once the
        // fetch succeeds.
        if (user.tagList == null) {
            getTagTask();
        } else {
            initWelData();
        }
    }

    /**
     * Rebuilds wel_custom from customList. Each row's listeners capture that row's index, so every
     * removal is followed by a full rebuild that keeps the indexes in step with customList.
     */
    private void initCustoms() {
        wel_custom.removeAllViews();

        for (int i = 0; i < customList.size(); i++) {
            View rowView = View.inflate(mContext, R.layout.item_custom_tag, null);
            TextView tv = rowView.findViewById(R.id.text_left_title);
            View layout = rowView.findViewById(R.id.text_layout);
            ImageView ivClose = rowView.findViewById(R.id.iv_close);
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click2(v, position);
                }
            });
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the placeholder row the close icon works as the add button, with the same
                    // 8-tag limit.
                    if (position == 0)
                    {
                        if (checkList.size() > (8 - 1)) {
                            showToastMsg("最多可选8个标签");
                            return;
                        }
                        Intent intent = new Intent(mContext, AddTagActivity.class);
                        startActivityForResult(intent, REQUEST_ADD_TAG);
                    }
                    else {
                        // Removes the tag from the selection by value and from the custom list by
                        // index.
                        checkList.remove(customList.get(position));
                        customList.remove(position);
                        initCustoms();
                        String content = "（<font color='" + getColor(R.color.top_bg) + "'>" + checkList.size() + "</font>/8）";
                        tvNum.setText(Html.fromHtml(content));
                    }
                }
            });
            tv.setText(customList.get(i));
            tv.setSelected(false);
            layout.setSelected(false);
            // A row counts as selected when its text equals any entry in checkList.
            for (int k = 0; k < checkList.size(); k++) {
                if (customList.get(i).equals(checkList.get(k))) {
                    tv.setSelected(true);
                    layout.setSelected(true);
                    break;
                }
            }

            // The placeholder is always drawn selected and shows the add icon in place of the
            // close icon.
            if (position == 0){
                tv.setSelected(true);
                ivClose.setImageResource(R.drawable.ic_add_tag);
            }else {
                ivClose.setImageResource(R.drawable.ic_close_tag);
            }
            wel_custom.addView(rowView);
        }
    }

    private void initTags() {
        wel_all.removeAllViews();

        for (int i = 0; i < allList.size(); i++) {
            View rowView = View.inflate(mContext, R.layout.item_bright_tag, null);
            TextView tv = rowView.findViewById(R.id.text_left_title);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(v);
                }
            });
            tv.setText(allList.get(i));
            tv.setSelected(false);
            for (int k = 0; k < checkList.size(); k++) {
                if (allList.get(i).equals(checkList.get(k))) {
                    tv.setSelected(true);
                    break;
                }
            }
            wel_all.addView(rowView);
        }
    }

    private void initView() {
        comm_top_bar_mid_text.setText("");
        comm_top_bar_right_btn.setVisibility(View.VISIBLE);
        comm_top_bar_right_btn.setText(getString(R.string.save));
    }

    /**
     * Splits tag on commas: "A,B" gives [A, B], "A" gives [A], and "" adds nothing. Selected tags
     * missing from the dictionary become custom tags. For example, tag "A,X" with dictionary [A,
     * B] gives customList [placeholder, X].
     */
    private void initWelData() {
        // 先赋值
        if (!tag.equals("")) {
            if (tag.contains(",")) {
                String[] aa = tag.split(",");
                for (int i = 0; i < aa.length; i++) {
                    checkList.add(aa[i]);
                }
            } else {
                checkList.add(tag);
            }
        }
        allList.addAll(user.tagList);
        initTags();

        List<String> allList_t = new ArrayList<>();
        allList_t.addAll(allList);
        List<String> canList_t = new ArrayList<>();
        canList_t.addAll(checkList);
        canList_t.removeAll(allList_t);

        customList.addAll(canList_t);
        customList.add(0, "自定义");
        initCustoms();
        String content = "（<font color='" + getColor(R.color.top_bg) + "'>" + checkList.size() + "</font>/8）";
        tvNum.setText(Html.fromHtml(content));
    }

    /**
     * Joins checkList as ",A,B", drops the first comma to get "A,B", and compares the result with
     * tag. Order counts, so picking the same tags in a different order reads as a change.
     */
    private boolean isChange() {
        StringBuffer tag_n = new StringBuffer();
        for (int i = 0; i < checkList.size(); i++) {
            tag_n.append(",");
            tag_n.append(checkList.get(i));
        }
        String tag_s = tag_n.toString().replaceFirst(",", "");
        if (!tag.equals(tag_s)) {
            return true;
        }
        return false;
    }

    @OnClick({R.id.comm_top_bar_left_btn, R.id.comm_top_bar_right_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.comm_top_bar_left_btn:
                if (isChange()) {
                    showDialog();
                } else {
                    finish();
                }
                break;
            case R.id.comm_top_bar_right_btn:
                // A save needs between 1 and 8 selected tags.
                if (checkList.size() == 0) {
                    showToastMsg("请至少选择一个标签");
                    return;
                }
                if (checkList.size() > (8)) {
                    showToastMsg("最多可选八个标签");
                    return;
                }
                StringBuffer tag_n = new StringBuffer();
                for (int i = 0; i < checkList.size(); i++) {
                    tag_n.append(",");
                    tag_n.append(checkList.get(i));
                }
                String tag_s = tag_n.toString().replaceFirst(",", "");
                // tag, the baseline isChange compares against, takes the new selection once it is
                // returned or saved.
                // Non-zero type saves to the server. Otherwise the caller receives "num" and
                // "tag", both as strings.
                if (type != 0) {
                    // Ignores repeated taps while a save request is pending.
                    if (is_click)
                        return;
                    pendingTag = tag_s;
                    saveData();
                } else {
                    tag = tag_s;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("num", "" + checkList.size());
                    bundle.putString("tag", tag);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 提交选择的亮点标签
     */

    private void saveData() {
        // Set before the request is sent and cleared at the start of both callbacks, so a failed
        // save can be retried.
        is_click = true;
        HashMap<String, String> entityMap = new HashMap<>();
        // The user id comes from SettingsStore under key 2, and the joined selection is sent as
        // selfLable.
        entityMap.put("userId", SettingsStore.getSetting(mContext, 2));
        entityMap.put("selfLable", pendingTag);

        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/resume/updateMyResume.do", entityMap, new BaseCallBack() {
            @Override
            public void success(Object r) {
                is_click = false;
                // A raw "0" response shows the busy toast. Any other response is parsed as JSON,
                // and only code "0" counts as a successful save.
                if (!"0".equals(r.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(r.toString());
                        if (jsonObject.getString("code").equals("0")) {
                            tag = pendingTag;
                            user.tag = tag;
                            showToastMsg("保存成功");

                            // With from == 1, the screen moves on to the highLightDes editor and
                            // finishes, but only when highLightDes is null or empty.
                            if (from == 1){
                                if (user.highLightDes == null || user.highLightDes.equals("")){
                                    Intent intent = new Intent(mContext, EditInputActivity.class);
                                    intent.putExtra("mid_txt", getString(R.string.my_superiority));
                                    intent.putExtra("max", 500);
                                    intent.putExtra("key", "highLightDes");
                                    intent.putExtra("flag", 2);
                                    intent.putExtra("type", 3);
                                    startActivity(intent);
                                    finish();
                                }

                            }else {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // On a server-side rejection the server's msg is shown and tag keeps
                            // its old value, so isChange still reports a change.
                            showToastMsg(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                   ToastDialog.showToast(mContext,"当前网络繁忙，请稍后再试");
                }
            }

            @Override
            public void failed(Object msg) {
                is_click = false;
                ToastDialog.showToast(mContext, getString(R.string.http_exception_error));
            }
        });

    }

    /**
     * 获取亮点标签
     */
    public void getTagTask() {
        // Fetches the dictionary. Unlike saveData, the code here is read as an int.
        HashMap<String, String> params = new HashMap<>();
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/dic/getDicHighLightsList.do", params, new BaseCallBack() {
            @Override
            public void success(Object r) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(r.toString());
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        List<String> tagList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Only each entry's highLightsValue is kept, in the order the server
                            // returned them.
                            tagList.add(data.getJSONObject(i).getString("highLightsValue"));
                        }
                        // Caching the list in the UserConfig singleton lets later openings skip
                        // this request through initBrightList.
                        user.tagList = tagList;
                        initWelData();
                    } else {
                        ToastDialog.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object msg) {
                ToastDialog.showToast(mContext, getString(R.string.http_exception_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_TAG:
                // The new tag is appended to both checkList and customList, so it shows up already
                // selected in the custom grid. The limit was checked before AddTagActivity was
                // launched.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    addTagString = bundle.getString("addTagString");
                    checkList.add(addTagString);
                    customList.add(addTagString);
                    String content = "（<font color='" + getColor(R.color.top_bg) + "'>" + checkList.size() + "</font>/8）";
                    tvNum.setText(Html.fromHtml(content));
                    initCustoms();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bright_tag);
        // ButterKnife.bind must come before initView, which writes to the injected views. user is
        // set before initBrightList reads user.tag and user.tagList.
        ButterKnife.bind(this);
        mContext = this;
        user = UserConfig.getInstance();
        initView();
        initBrightList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the left button: showDialog when the selection has changed, finish
        // otherwise, and the event is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange()) {
                showDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
