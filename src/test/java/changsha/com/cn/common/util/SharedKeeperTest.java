/*
 * Checks under Robolectric, with a plain Application as the context, that
 * SharedKeeper.readInfomation gives "0" for index 5, "true" for index 4 and null for index 0
 * before anything is written, and gives back for index 5 the value writeInfomation stored there.
 */
package changsha.com.cn.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedKeeperTest {

    @Test
    public void flagsKeepTheirDefaultsUntilWrittenThenReadBack() {
        // The defaults asserted below hold only because nothing has been written for this
        // application yet when the test starts.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("0", SharedKeeper.readInfomation(app, 5));
        assertEquals("true", SharedKeeper.readInfomation(app, 4));
        assertNull(SharedKeeper.readInfomation(app, 0));

        SharedKeeper.writeInfomation(app, 5, "wx-code-1");
        assertEquals("wx-code-1", SharedKeeper.readInfomation(app, 5));
    }
}
