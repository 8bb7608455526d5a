package changsha.com.cn;

/**
 * Base of the screens that host fragments; the common screen base already is a FragmentActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
