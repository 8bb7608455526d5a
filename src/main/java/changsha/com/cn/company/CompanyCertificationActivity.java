/*
 * Shows a menu of four certification options and opens CompanyCertificationUploadActivity for the
 * one chosen.
 */
package changsha.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;

/**
 * 资质认证
 */
public class CompanyCertificationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_certification_ui);
        setStatus();
        initView();
    }

    private void initView() {
        findViewById(R.id.comm_lft).setOnClickListener(this);
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left header control closes the screen.
            case R.id.comm_lft:
                finish();
                break;
            case R.id.btn1:
                // btn1 passes no type extra, while btn2 to btn4 pass 1 to 3, so the upload screen
                // tells the four options apart by the extra or its absence.
                startActivity(new Intent(this, CompanyCertificationUploadActivity.class));
                break;
            case R.id.btn2:
                startActivity(new Intent(this, CompanyCertificationUploadActivity.class).putExtra("type", 1));
                break;
            case R.id.btn3:
                startActivity(new Intent(this, CompanyCertificationUploadActivity.class).putExtra("type", 2));
                break;
            case R.id.btn4:
                startActivity(new Intent(this, CompanyCertificationUploadActivity.class).putExtra("type", 3));
                break;
        }
    }
}
