/*
 * Shows a background-check record layout and fills its basic list with four inflated record rows
 * that carry no data.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.background.enity.BackCheckEnity;

import java.util.ArrayList;
import java.util.List;

public class BackRecodeActivity extends BaseActivity {

    private TextView user_name;
    private TextView iden_card;
    private LinearLayout basic_list;
    private Context context;
    private List<BackCheckEnity> list;

    private void setData() {
        // Existing rows are cleared first, so calling this again still leaves exactly four.
        basic_list.removeAllViews();
        for (int i = 0; i < 4; i++) {
            // Inflated with a null parent, so the row gets default LinearLayout params when added.
            View view = LayoutInflater.from(context).inflate(R.layout.back_record_item, null);
            basic_list.addView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_recode_ui);
        context = this;
        initTop("背调报告");
        user_name = (TextView) findViewById(R.id.user_name);
        iden_card = (TextView) findViewById(R.id.iden_card);
        basic_list = (LinearLayout) findViewById(R.id.basic_list);
        list = new ArrayList<>();
        setData();
    }
}
