package changsha.com.cn;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Shows the one fragment whose class name the Intent gives (extra {@link #FRAGMENT}): the app's
 * pages that no main screen has as a tab open here. The fragment is told it is shown, as a tab
 * pager tells its pages.
 */
public class FragmentHostActivity extends BaseFragmentActivity {

    /** The fragment's class name, for example TutorListFragment.class.getName(). */
    public static final String FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host_ui);
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commitNow();
            fragment.setUserVisibleHint(true);
        }
    }
}
