/*
 * Drives the app's first screen under Robolectric. Each test starts the launcher activity through
 * Run.launch, which first makes sure the local HelpdeskServer is running. login fills both fields
 * and taps the button without waiting, so each caller picks its own signal: the next started
 * MainActivity after an accepted login, or text in the message view after a refused one.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.bootpage.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher, a login against the helpdesk stand-in, and a refused login. Also the start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Run.helpdesk();
    }

    /**
     * Returns as soon as the click is made; the server's answer arrives later, so any result must
     * be awaited with Run.until.
     */
    public static Activity login(String user, String password) throws Exception {
        Activity a = Run.launch();
        ((EditText) a.findViewById(R.id.login_username)).setText(user);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        a.findViewById(R.id.login_button).performClick();
        return a;
    }

    @Test
    public void launcherShowsLoginScreen() throws Exception {
        Activity a = Run.launch();
        assertTrue(a instanceof LoginActivity);
        Run.idle();
        System.out.println("== on screen:\n" + Run.texts(a.getWindow().getDecorView()));
        Run.shot(a, "target/start.png");
        assertTrue(a.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void seededUserSeesFourTabs() throws Exception {
        Activity a = login("zhangsan", "123456");
        MainActivity[] main = new MainActivity[1];
        // Polls because MainActivity starts only after the login answer; the one-element array
        // carries the found activity out of the lambda.
        assertTrue(Run.until(() -> (main[0] = Run.next(a, MainActivity.class)) != null));
        Run.idle();
        FragmentTabHost tabs = main[0].findViewById(R.id.main_tabHost);
        // Robolectric's TabHost keeps the tab indicators as children of the host itself.
        StringBuilder titles = new StringBuilder();
        // Children without an item_tab_tv view add nothing, and every title gets a trailing '|',
        // so four tabs give four bars in both strings.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = tabs.getChildAt(i).findViewById(R.id.item_tab_tv);
            if (title != null) titles.append(title.getText()).append('|');
        }
        StringBuilder expected = new StringBuilder();
        for (int id : new int[]{R.string.xiaoxi, R.string.tongxunlu, R.string.yingyong, R.string.my})
            expected.append(main[0].getString(id)).append('|');
        assertEquals(expected.toString(), titles.toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity a = login("zhangsan", "bad");
        TextView message = a.findViewById(R.id.login_message);
        assertTrue(Run.until(() -> message.getText().length() > 0));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
