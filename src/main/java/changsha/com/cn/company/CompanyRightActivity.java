/*
 * Shows the employer's VIP entitlement screen. On every resume it posts the stored user id and a
 * fixed package item id, then fills in the membership status, two quota counts and up to three
 * rows of VIP and free-tier benefit values from the JSON reply. The click handler sends the buy
 * button to ComVipNewActivity, the record link to MoneyDetailActivity, the phone note to a call
 * prompt, and the back icon to finish. initUI has to run before the first loadData, because the
 * network callback writes into the view fields that initUI assigns.
 */
package changsha.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PermissonUtil;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyRightActivity extends BaseActivity implements View.OnClickListener {
    private TextView btn_buy, tel_lay, vip_desc;
    /**
     * The three arrays are parallel. Index i of tits, vips and frees names the title cell, VIP
     * value cell and free value cell of row i, so the loops in loadData can fill at most three
     * rows.
     */
    private int[] vips = {R.id.tv_vip1, R.id.tv_vip2, R.id.tv_vip3};
    private int[] frees = {R.id.tv_free1, R.id.tv_free2, R.id.tv_free3};
    private int[] tits = {R.id.tv_tit1, R.id.tv_tit2, R.id.tv_tit3};
    private TextView tv_vip_tag, tv_free_tag, tv_pos_num, tv_resume_num;

    private void initUI() {
        this.tv_vip_tag = (TextView) findViewById(R.id.tv_vip_tag);
        this.tv_free_tag = (TextView) findViewById(R.id.tv_free_tag);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        this.tel_lay = (TextView) findViewById(R.id.tel_lay);
        this.tel_lay.setOnClickListener(this);
        // The note is built as HTML so that the font attribute taken from the txt_color string
        // resource colours the phone number once Html.fromHtml turns it into styled text.
        String tel_str = "*  该产品属于数字化商品，不支持七天无理由退款，使用过程中如有疑问可直接咨询：<font " + getString(R.string.txt_color) + ">400-0000-000</font>";
        this.tel_lay.setText(Html.fromHtml(tel_str));

        this.btn_buy = (TextView) findViewById(R.id.btn_buy);
        this.btn_buy.setOnClickListener(this);
        this.vip_desc = (TextView) findViewById(R.id.vip_desc);
        this.tv_pos_num = (TextView) findViewById(R.id.tv_pos_num);
        this.tv_resume_num = (TextView) findViewById(R.id.tv_resume_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                startActivity(new Intent(this, ComVipNewActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tel_lay:
                // The number dialled comes from the about_us_tel string resource, not from the
                // text shown in tel_lay.
                PermissonUtil util = new PermissonUtil(mBaseContext, getString(R.string.about_us_tel));
                util.showTelAsk();
                break;
            case R.id.tv_record:
                // The record screen receives the integer extra "type" with value 1.
                startActivity(new Intent(this, MoneyDetailActivity.class).putExtra("type", 1));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_right);
        setStatus();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that returning from the purchase screen
        // fetches the status again.
        loadData();
    }

    private void loadData() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userId", SettingsStore.getSetting(CompanyRightActivity.this, 2));
        maps.put("packageItemId", "271");
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.example/package/get/vip/equity", maps, new BaseCallBack() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject obj = new JSONObject(o.toString());
                    // Only code 0 updates the screen. Any other code falls through the switch and
                    // leaves every view as it was.
                    switch (obj.getInt("code")) {
                        case 0:
                            JSONObject jsonObject = obj.getJSONObject("data");

                            JSONObject bossVip = jsonObject.getJSONObject("bossVip");
                            int state = bossVip.getInt("mark");
                            // A mark of 1 shows the end date with the extension note, hides the
                            // free tag and relabels the buy button. Every other mark shows the
                            // not-opened text and keeps the free tag visible.
                            if (state == 1) {
                                String end_time = bossVip.getString("endDate");
                                String desc = end_time + " 到期，购买后有效期将延长";
                                // endDate is passed through Html.fromHtml, so any markup in it is
                                // rendered rather than shown literally.
                                vip_desc.setText(Html.fromHtml(desc));
                                tv_free_tag.setVisibility(View.INVISIBLE);
                                tv_vip_tag.setText("生效中");
                                btn_buy.setText("立即续费");
                            } else if (state == 2) {
                                vip_desc.setText("未开通VIP");
                                tv_free_tag.setVisibility(View.VISIBLE);
                                tv_vip_tag.setText("推荐");
                            } else {
                                vip_desc.setText("未开通VIP");
                                tv_free_tag.setVisibility(View.VISIBLE);
                                tv_vip_tag.setText("推荐");
                            }

                            JSONObject memberRights = jsonObject.getJSONObject("memberRights");
                            int vipPositionNum = memberRights.getInt("vipPositionNum");
                            int maxViewResumeMobile = memberRights.getInt("maxViewResumeMobile");

                            tv_pos_num.setText(vipPositionNum + "个");
                            tv_resume_num.setText(maxViewResumeMobile + "份");

                            // Only as many rows as there are views to fill
                            JSONObject vipPackageList = jsonObject.getJSONObject("vipPackageList");
                            JSONArray vipArray = vipPackageList.getJSONArray("authItemList");
                            // The row count is the smaller of the array length and three. For
                            // example, 5 items fill rows 0 to 2 and ignore the rest, while 2 items
                            // leave the third row's cells with whatever text they already had.
                            int vipRowCount = vipArray.length() > tits.length ? tits.length : vipArray.length();
                            for (int i = 0; i < vipRowCount; i++) {
                                JSONObject item = vipArray.getJSONObject(i);
                                TextView show_tit = (TextView) findViewById(tits[i]);
                                show_tit.setText(item.getString("name"));
                                TextView show_vip = (TextView) findViewById(vips[i]);
                                show_vip.setText(item.getString("displayValue"));
                            }

                            JSONObject freeList = jsonObject.getJSONObject("freeEquityList");
                            JSONArray freeArray = freeList.getJSONArray("authItemList");
                            // The same cap of three applies here. Free rows set only the value
                            // cell and share the title cells filled by the VIP loop.
                            int freeRowCount = freeArray.length() > frees.length ? frees.length : freeArray.length();
                            for (int j = 0; j < freeRowCount; j++) {
                                JSONObject item = freeArray.getJSONObject(j);
                                TextView show_vip = (TextView) findViewById(frees[j]);
                                show_vip.setText(item.getString("displayValue"));
                            }

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void failed(Object o) {

            }
        });
    }


}
