/*
 * Shows one remote image under a matching title, chosen by the int extra "from", and closes when
 * the top-bar left button is tapped.
 */
package changsha.com.cn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.ImageLoader;

public class ImageShowActivity extends BaseActivity {
    TextView tvTit;
    ImageView ivTitle;
    private int from = 0;
    private void initData() {
        from = getIntent().getIntExtra("from",0);
        String url;
        // from defaults to 0 when the extra is absent, so a bare launch shows the business
        // licence. Any other value, such as 1 or 2, shows the HR service permit image.
        if(from == 0) {
            tvTit.setText("营业执照");
            url = "http://api.recruit.example/images/knewlicense.jpg";
        }else {
            tvTit.setText("人力资源服务许可证");
            url = "http://www.recruit.example/html/about/page/20180323/imgs/01.jpg";
        }
        ImageLoader.loadImage(this,url,R.drawable.image_placeholder, ivTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        tvTit = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initData must run after both views are looked up, because it writes into them.
        initData();
    }
}
