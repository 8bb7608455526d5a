package changsha.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README's start command runs it: splash with the server's advert, the
 * privacy consent, the guide pages on a first run, then the logged-out home; and the refusal.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @After
    public void finishRun() {
        AppRun.finish();
    }

    @Before
    public void startServer() {
        AppRun.server();
    }

    private SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertTrue(splash.getApplication() instanceof WuerbaApplication);
        AppRun.idle(1100); // the splash fades in, then asks for consent
        return splash;
    }

    @Test
    public void firstStartShowsAdvertConsentGuideAndHome() {
        SplashActivity splash = launch();
        Dialog consent = AppRun.dialog();
        assertNotNull("privacy consent", consent);
        AppRun.shot(splash, "01-consent");

        consent.findViewById(R.id.btn1).performClick();
        ImageView advert = splash.findViewById(R.id.img_adv);
        TextView skip = splash.findViewById(R.id.btn_goto);
        AppRun.waitFor("the server's advert", () -> advert.getVisibility() == View.VISIBLE && advert.getDrawable() != null);
        assertEquals(View.VISIBLE, skip.getVisibility());
        AppRun.shot(splash, "02-advert");

        // the advert's countdown (a timer in real time) runs out
        AppRun.waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        AppRun.idle(100);
        AppRun.shot(guide, "03-guide");

        ViewPager pager = guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppRun.idle(100);
        AppRun.shot(guide, "04-guide-last");
        guide.findViewById(R.id.img_go).performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        AppRun.idle(500);
        AppRun.shot(homeActivity, "05-home");
    }

    @Test
    public void refusingConsentShowsTheRefusalDialog() {
        SplashActivity splash = launch();
        AppRun.dialog().findViewById(R.id.btn2).performClick();
        Dialog refusal = AppRun.dialog();
        assertNotNull("refusal dialog", refusal);
        assertEquals("温馨提示", ((TextView) refusal.findViewById(R.id.toast_view)).getText().toString());
        AppRun.shot(splash, "06-refusal");

        refusal.findViewById(R.id.btn2).performClick(); // 不同意: the app closes
        assertTrue(splash.isFinishing());
    }
}
