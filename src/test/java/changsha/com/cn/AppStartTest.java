/*
 * Drives the app's launch through Robolectric one screen at a time. launch() starts the launcher
 * entry and lets the splash reach its consent dialog. Each test then taps through dialogs, reads
 * the Intent the current screen recorded on its shadow, and builds the next Activity from that
 * Intent itself. Every test starts after AppRun.server() and ends with AppRun.finish(), and relies
 * on AppRun to wait, read the latest dialog, fetch server pages and save screenshots. Advert links
 * are written into the AppRun store before launch, so the splash already receives them.
 */
package changsha.com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.company.CompanyMainActivity;
import changsha.com.cn.user.activity.CommonWebActivity;
import changsha.com.cn.user.activity.RegisterProtocolActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    /**
     * JUnit runs this after every test, pass or fail, so a failed assertion still reaches
     * AppRun.finish().
     */
    @After
    public void finishRun() {
        AppRun.finish();
    }

    /**
     * Runs before each test, so launch() and any store writes in a test always follow
     * AppRun.server().
     */
    @Before
    public void startServer() {
        AppRun.server();
    }

    /**
     * Starts SplashActivity from a MAIN/LAUNCHER Intent, as the home screen would, and takes it
     * through create, start and resume with setup(); the tests that go through consent all start
     * here.
     */
    private SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Checking the application class first makes a wrong application fail here rather than on
        // a later screen.
        assertTrue(splash.getApplication() instanceof WuerbaApplication);
        AppRun.idle(1100); // the splash fades in, then asks for consent
        return splash;
    }

    @Test
    public void firstStartShowsAdvertConsentGuideAndHome() {
        SplashActivity splash = launch();
        // AppRun.dialog() returns the dialog now showing; the consent must be up before anything
        // is tapped.
        Dialog consent = AppRun.dialog();
        assertNotNull("privacy consent", consent);
        AppRun.shot(splash, "01-consent");
        // its two links: the user agreement and the privacy policy, pages of the app's server
        TextView text = consent.findViewById(R.id.toast_view);
        // Each ClickableSpan is clicked directly with the TextView, with no touch on laid-out
        // text. getNextStartedActivity removes the Intent it returns, so each pass reads only the
        // Intent its own link started.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            RegisterProtocolActivity page = Robolectric.buildActivity(RegisterProtocolActivity.class, intent).setup().get();
            String title = ((TextView) page.findViewById(R.id.comm_top_bar_mid_text)).getText().toString();
            String url = shadowOf((WebView) page.findViewById(R.id.mainWebView)).getLastLoadedUrl();
            // The page shown must match the server: the top bar's title must appear as the <title>
            // of the URL the WebView last loaded, fetched again through AppRun.get.
            assertTrue(url, AppRun.get(url).contains("<title>" + title + "</title>"));
            page.finish();
        }

        // btn1 accepts; the advert is only awaited after this tap.
        consent.findViewById(R.id.btn1).performClick();
        ImageView advert = splash.findViewById(R.id.img_adv);
        TextView skip = splash.findViewById(R.id.btn_goto);
        AppRun.waitFor("the server's advert", () -> advert.getVisibility() == View.VISIBLE && advert.getDrawable() != null);
        assertEquals(View.VISIBLE, skip.getVisibility());
        AppRun.shot(splash, "02-advert");

        // the advert's countdown (a timer in real time) runs out
        AppRun.waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The wait above used peekNextStartedActivity, which leaves the Intent queued;
        // getNextStartedActivity takes it here. On a first run it must name GuideActivity, not the
        // home screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        AppRun.idle(100);
        AppRun.shot(guide, "03-guide");

        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Jumps straight to the adapter's last page without animation, where img_go is tapped; for
        // a pager of N pages that is item N-1.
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
    public void advertOpensTheLotteryPageWhichSharesTheServersCard() {
        // the advert the server shows links to the lottery page
        AppRun.store().<Map<String, Object>>ref("advert").put("imgToUrl", "http://www.promo.example/lottery/index?platform=3");
        // The advert row is changed before launch(), so the splash's advert request already
        // returns the link.
        SplashActivity splash = launch();
        AppRun.dialog().findViewById(R.id.btn1).performClick();
        AppRun.waitFor("the server's advert", () -> splash.findViewById(R.id.tv_go_next).getVisibility() == View.VISIBLE);
        // tv_go_next is the advert's tap target, and its Intent must open CommonWebActivity on the
        // link.
        splash.findViewById(R.id.tv_go_next).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
        assertEquals("长沙招聘季", ((TextView) page.findViewById(R.id.comm_top_bar_mid_text)).getText().toString());
        String opened = shadowOf((WebView) page.findViewById(R.id.mainWebView)).getLastLoadedUrl();
        assertTrue(opened, AppRun.get(opened).contains("<title>长沙招聘抽奖活动</title>"));

        // The list of requests handed to WeChat is taken before sharing, and the wait below polls
        // its size.
        List<Object[]> sent = AppRun.weChatRequests();
        AppRun.idle(500); // the page's share data arrives
        page.findViewById(R.id.comm_top_bar_right_btn).performClick();
        AppRun.dialog().findViewById(R.id.wechat_share).performClick();
        AppRun.waitFor("the card handed to WeChat", () -> sent.size() == 1);
        WXMediaMessage card = ((SendMessageToWX.Req) sent.get(0)[0]).message;
        assertEquals("长沙招聘抽奖活动", card.title);
        // No one is signed in during this test, so the userId parameter appended to the shared
        // link is empty.
        assertEquals("http://www.promo.example/lottery/index?platform=3&userId=", ((WXWebpageObject) card.mediaObject).webpageUrl);
        // Decodes the thumbnail bytes and samples the pixel at (60,60), so an empty or missing
        // thumbnail fails here.
        assertEquals("the app's logo", 0xFF1983FF, BitmapFactory.decodeByteArray(card.thumbData, 0, card.thumbData.length).getPixel(60, 60));
    }

    @Test
    public void advertLinkOfALoggedInUserStillOpensTheMainScreen() {
        // The sign-in happens before the splash is built. This test taps no consent dialog and
        // waits only for the advert link.
        AppRun.signIn("13900000901", "2", true);
        AppRun.store().<Map<String, Object>>ref("advert").put("imgToUrl", "http://www.promo.example/news");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The controller is kept so that a splash which finishes itself can be taken through
        // pause, stop and destroy.
        ActivityController<SplashActivity> starting = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = starting.get();
        AppRun.waitFor("the server's advert", () -> splash.findViewById(R.id.tv_go_next).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.tv_go_next).performClick();
        if (splash.isFinishing()) {
            starting.pause().stop().destroy(); // as Android ends a finished screen
        }
        AppRun.waitFor("the main screen", () -> {
            // Each poll removes one started Intent, so Intents for other screens are passed over
            // until one names CompanyMainActivity.
            Intent next = shadowOf(splash).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && CompanyMainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void refusingConsentShowsTheRefusalDialog() {
        SplashActivity splash = launch();
        // btn2 on the consent declines it, and the refusal dialog becomes the latest dialog.
        AppRun.dialog().findViewById(R.id.btn2).performClick();
        Dialog refusal = AppRun.dialog();
        assertNotNull("refusal dialog", refusal);
        assertEquals("温馨提示", ((TextView) refusal.findViewById(R.id.toast_view)).getText().toString());
        AppRun.shot(splash, "06-refusal");

        refusal.findViewById(R.id.btn2).performClick(); // 不同意: the app closes
        // The splash finishing is the whole check here; no next Intent is asserted.
        assertTrue(splash.isFinishing());
    }
}
