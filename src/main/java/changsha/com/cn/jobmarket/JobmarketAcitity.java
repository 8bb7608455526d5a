/*
 * Hosts JobNewsFragment in R.id.container under a top bar whose title is user_job_text and whose
 * left button closes the screen. The fragment is added only on a fresh start and looked up again
 * after recreation, when the fragment manager has restored it.
 */
package changsha.com.cn.jobmarket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import changsha.com.cn.R;

import changsha.com.cn.common.util.ActivityStack;

public class JobmarketAcitity extends FragmentActivity implements View.OnClickListener {
    private JobNewsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_markt_ui);
        ActivityStack.getInstance().addActivity(this);
        // Adding the fragment on recreation too would stack a second fragment over the restored
        // one.
        if (savedInstanceState == null) {
            fragment = new JobNewsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (JobNewsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        ((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText(R.string.user_job_text);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left top-bar button gets this listener here, so any click closes the screen.
        this.finish();
    }
}
