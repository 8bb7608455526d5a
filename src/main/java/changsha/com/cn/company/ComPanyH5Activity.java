/*
 * Shows two template images. Tapping one opens ComWebH5Activity with the extra flag set to 3 for
 * the first image or 4 for the second, and the top-bar left button closes this screen.
 */
package changsha.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;

/**
 * 选择模板
 */
public class ComPanyH5Activity extends BaseActivity implements View.OnClickListener {

    private void initView() {

        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);

        TextView mTitleTv = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        mTitleTv.setText("选择模板");

        findViewById(R.id.img_1).setOnClickListener(this);
        findViewById(R.id.img_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The intent is built before the switch but started only for the two image ids; the back
        // button and any other view leave it unused.
        Intent intent = new Intent(ComPanyH5Activity.this, ComWebH5Activity.class);
        switch (v.getId()) {

            case R.id.comm_top_bar_left_btn:
                finish();
                break;
            case R.id.img_1:
                intent.putExtra("flag", 3);
                startActivity(intent);
                break;
            case R.id.img_2:
                intent.putExtra("flag", 4);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyh5);

        initView();

    }
}
