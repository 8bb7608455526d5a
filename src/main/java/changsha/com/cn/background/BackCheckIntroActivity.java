/*
 * Shows an intro screen with two price labels and a highlighted caption, then fetches a package
 * list by POST and fills each label from the matching entry's paymentAmount. onCreate binds the
 * views before initData runs, because the response callback writes straight into price_txt and
 * price_txt2. onDestroy dismisses any BottomView still held.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackCheckIntroActivity extends BaseActivity {
    private Context mContext;
    private TextView price_txt;
    private TextView price_txt2;
    private TextView txt;
    /**
     * onDestroy null-checks this before dismissing it and clears it afterwards.
     */
    BottomView bottomView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_check_intro_ui);
        mContext = this;
        initTop("背景调查介绍");
        price_txt = (TextView) findViewById(R.id.price_txt);
        price_txt2 = (TextView) findViewById(R.id.price_txt2);
        txt = (TextView) findViewById(R.id.txt);
        // The txt_color string is spliced in right after "<font ", so it must hold attribute text
        // for Html.fromHtml to colour the phrase.
        txt.setText(Html.fromHtml("以下为<font " + getString(R.string.txt_color) + ">基础数据</font>的核查项目"));
        initData();
        findViewById(R.id.simple_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.full_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
    }


    private void initData() {
        // Sends an empty parameter map, and the success handler parses the body as a JSON array of
        // package objects.
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://service.example/jz/package/list", new HashMap<String, String>(), new BaseCallBack() {
            @Override
            public void success(Object object) {
                try {
                    JSONArray jsonArray = new JSONArray(object.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject tmp = jsonArray.getJSONObject(i);
                        // Only entries with id 10 or 13 update a label, and other ids are ignored.
                        // A later entry with the same id overwrites the earlier text. For example,
                        // a paymentAmount of "99" is shown as "99元".
                        if (tmp.getInt("id") == 10) {
                            price_txt.setText(tmp.getString("paymentAmount") + "元");
                        } else if (tmp.getInt("id") == 13) {
                            price_txt2.setText(tmp.getString("paymentAmount") + "元");
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body, or an entry missing id or paymentAmount, stops the loop at
                    // that entry. Labels already set keep their text and the rest stay unchanged.
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Object object) {

            }
        });
    }
}
