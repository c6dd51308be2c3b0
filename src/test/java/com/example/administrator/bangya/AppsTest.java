/*
 * Checks what happens around the home screen after a login: forced notices and the expiry reminder
 * at start, the Apps tab's grid, notices, pin and quick entries, and the Me tab's profile,
 * language switch and logout. main logs in and brings up the MainActivity that results. started
 * and startedWithin drain the application's started intents until one of the wanted class turns
 * up. tab switches the FragmentTabHost and returns the view of the fragment tagged with that
 * index. Tests read the shared HelpdeskServer's data directly and put back any user fields they
 * change.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.bootpage.LoginActivity;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.notice.DiglogActivity;
import com.example.administrator.bangya.notice.ExpireDiglogActivity;
import com.example.administrator.bangya.notice.NoticInfo;
import com.example.administrator.bangya.notice.NoticList;
import com.example.administrator.bangya.utils.MyActyManager;
import com.example.administrator.bangya.utils.SimpleItemTouchHelperCallback;
import com.example.administrator.bangya.workorder.Fast_Entry_manager;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.google.gson.JsonElement;
import com.hjq.language.LanguagesManager;

import java.time.Duration;
import java.util.Calendar;

import helpdesk.HelpdeskServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The notices and expiry reminder at start, the apps tab, its quick entries, and the Me tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppsTest {
    /**
     * Shared by all tests. The profile-and-logout test stops it and assigns a restarted server
     * here and to Run.helpdesk.
     */
    static HelpdeskServer helpdesk;

    @BeforeClass
    public static void standIns() throws Exception {
        helpdesk = Run.helpdesk();
    }

    static MainActivity main(String user, String password) throws Exception {
        StartTest.login(user, password);
        return started(MainActivity.class);
    }

    /** The next started activity of that class (others started meanwhile are passed over), brought up. */
    static <T extends Activity> T started(Class<T> cls) throws Exception {
        // Waits up to 15 s.
        return startedWithin(15, cls);
    }

    static <T extends Activity> T startedWithin(int seconds, Class<T> cls) throws Exception {
        Object[] got = new Object[1];
        // Has its own deadline. Once it passes, the lambda returns true, which ends Run.until with
        // got[0] still null. cls.cast(null) then returns null, and that is how tests assert that
        // nothing of a class starts within, say, 2 s.
        long end = System.currentTimeMillis() + seconds * 1000L;
        Run.until(() -> {
            if (System.currentTimeMillis() > end) return true;
            // Drains the application-wide queue. Intents of other classes are discarded, and the
            // first match is built, set up and stored.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
                    return (got[0] = Robolectric.buildActivity(cls, i).setup().get()) != null;
            return false;
        });
        return cls.cast(got[0]);
    }

    static View tab(MainActivity main, int index) {
        FragmentTabHost tabs = main.findViewById(R.id.main_tabHost);
        tabs.setCurrentTab(index);
        Run.idle();
        // Fragments are tagged with their tab index as a string, e.g. "2" for the Apps tab and "3"
        // for Me.
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(index)).getView();
    }

    static String rows(ViewGroup list, int textId) {
        StringBuilder sb = new StringBuilder();
        // Joins every laid-out child's text with a trailing '|'; for example, three tiles give
        // "A|B|C|".
        for (int i = 0; i < list.getChildCount(); i++) sb.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append('|');
        return sb.toString();
    }

    static View row(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return list.getChildAt(i);
        // The error lists every row found, so a failure shows what was there.
        throw new AssertionError(text + " not in " + rows(list, textId));
    }

    static boolean read(String user, String nrId) {
        // True once the helpdesk has a noticeReads record for this user and notice ID.
        for (JsonElement e : helpdesk.arr("noticeReads"))
            if (e.getAsJsonObject().get("userName").getAsString().equals(user) && e.getAsJsonObject().get("nrId").getAsString().equals(nrId)) return true;
        return false;
    }

    @Test
    public void forcedNoticesShowOnePageEachAndAreReportedRead() throws Exception {
        main("zhangsan", "123456");
        DiglogActivity d = started(DiglogActivity.class);
        assertNotNull(d);
        String shown = Run.texts(d.getWindow().getDecorView());
        // The dialog shows the two forced notices and not the third.
        assertTrue(shown, shown.contains("新功能上线") && shown.contains("系统升级通知") && !shown.contains("年会安排"));
        // After two seconds of looper time, the notice shown first (nrId 2) is reported read. nrId
        // 1 stays unread until button2 turns to its page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Run.until(() -> read("zhangsan", "2")));
        assertFalse(read("zhangsan", "1"));
        d.findViewById(R.id.button2).performClick();
        assertTrue(Run.until(() -> read("zhangsan", "1")));
        // On the last page button2 is off; button1 steps back and turns it on again.
        assertFalse(d.findViewById(R.id.button2).isEnabled());
        Run.shot(d, "target/notice-dialog.png");
        d.findViewById(R.id.button1).performClick();
        Run.idle();
        assertFalse(d.findViewById(R.id.button1).isEnabled());
        assertTrue(d.findViewById(R.id.button2).isEnabled());
        d.findViewById(R.id.delete).performClick();
        Run.idle();
        assertTrue(d.isFinishing());
        // read now, so the next start shows nothing
        main("zhangsan", "123456");
        // Both notices are read, so no notice dialog starts within 2 s of the new login.
        assertNull(startedWithin(2, DiglogActivity.class));
    }

    @Test
    public void passedServiceDateShowsExpiryReminderUntilMidnight() throws Exception {
        main("wangwu", "111111");
        ExpireDiglogActivity e = started(ExpireDiglogActivity.class);
        assertNotNull(e);
        Run.shot(e, "target/expire.png");
        String shown = Run.texts(e.getWindow().getDecorView());
        assertTrue(shown, shown.contains("服务到期提醒") && shown.contains("过期商贸的服务已于2020-01-01到期"));
        e.findViewById(R.id.delete).performClick();
        Run.idle();
        // Next local midnight: today at 00:00:00.000 plus one day.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DATE, 1);
        long expire = e.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getLong("expire", 0);
        // The stored expire must fall in the range from midnight inclusive to one second after it;
        // the reminder stays quiet until then.
        assertTrue(expire - midnight.getTimeInMillis() >= 0 && expire - midnight.getTimeInMillis() < 1000);
        assertTrue(e.isFinishing());
        // until then a new start doesn't ask
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(startedWithin(2, ExpireDiglogActivity.class));
    }

    @Test
    public void appsTabGridMenusPinAndNotices() throws Exception {
        MainActivity main = main("lisi", "654321");
        View apps = tab(main, 2);
        RecyclerView grid = apps.findViewById(R.id.xitongRecyclerView);
        TextView notice = apps.findViewById(R.id.notice);
        // The notice bar shows the title of this user's newest notice.
        assertTrue(Run.until(() -> notice.getText().toString().equals("年会安排")));
        Run.shot(main, "target/apps.png");
        // This user's grid holds exactly these three tiles in this order.
        assertEquals("工单|上门任务|帮助中心|", rows(grid, R.id.textView));
        ImageView tile = row(grid, R.id.textView, "帮助中心").findViewById(R.id.imageView);
        assertTrue(Run.until(() -> tile.getDrawable() instanceof BitmapDrawable)); // the menu's image, from the file store
        WebView web = apps.findViewById(R.id.webview);
        // The tab's web view loads home.html from the helpdesk's base URL.
        assertEquals(helpdesk.base + "/pages/home.html", shadowOf(web).getLastLoadedUrl());

        row(grid, R.id.textView, "帮助中心").findViewById(R.id.appadaper_item).performClick();
        CustMenu menu = started(CustMenu.class);
        assertEquals("帮助中心", ((TextView) menu.findViewById(R.id.web_title)).getText().toString());
        assertTrue(Run.until(() -> (helpdesk.base + "/pages/help.html").equals(shadowOf((WebView) menu.findViewById(R.id.web_view)).getLastLoadedUrl())));

        apps.findViewById(R.id.dingzi).performClick();
        // Tapping the pin stores dz as true in the Dingzi preferences.
        assertTrue(main.getSharedPreferences("Dingzi", Context.MODE_PRIVATE).getBoolean("dz", false));

        notice.performClick();
        NoticInfo info = started(NoticInfo.class);
        assertEquals(helpdesk.base + "/pages/notice3.html", shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening a notice from the bar reports it read for this user.
        assertTrue(Run.until(() -> read("lisi", "3")));

        apps.findViewById(R.id.more).performClick();
        NoticList list = started(NoticList.class);
        ListView rows = list.findViewById(R.id.notice_list);
        assertTrue(Run.until(() -> rows.getChildCount() == 3));
        Run.shot(list, "target/notices.png");
        assertEquals("年会安排|新功能上线|系统升级通知|", rows(rows, R.id.notice_item_title));
        // Clicks the second row, whose page is notice2.html.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        info = started(NoticInfo.class);
        assertEquals(helpdesk.base + "/pages/notice2.html", shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(Run.until(() -> read("lisi", "2")));
    }

    @Test
    public void gridFollowsLoginFlagsSwitchesAndMenus() throws Exception {
        // every flag on, both switches on, one grid menu of the vendor
        RecyclerView grid = tab(main("zhangsan", "123456"), 2).findViewById(R.id.xitongRecyclerView);
        // Same order as the grid's laid-out children.
        assertEquals("工单|上门任务|远程协助|呼叫中心|签到|BI报表|知识库|帮助中心|", rows(grid, R.id.textView));
        // tickets only; the vendor's door-task and remote switches off, no menus
        grid = tab(main("wangwu", "111111"), 2).findViewById(R.id.xitongRecyclerView);
        assertEquals("工单|", rows(grid, R.id.textView));
    }

    @Test
    public void quickEntriesCountedThenEditedAndSaved() throws Exception {
        MainActivity main = main("zhangsan", "123456");
        View apps = tab(main, 2);
        RecyclerView fast = apps.findViewById(R.id.fastRecyclerView);
        // my open tickets and all open ones, counted from the stand-in's tickets
        assertTrue(Run.until(() -> rows(fast, R.id.fast_count).equals("2|5|")));
        assertEquals("我的待办|全部未关闭|", rows(fast, R.id.fast_name));

        row(apps.findViewById(R.id.xitongRecyclerView), R.id.textView, "工单").findViewById(R.id.appadaper_item).performClick();
        WorkOrderActivity orders = started(WorkOrderActivity.class);
        assertTrue(Run.until(() -> ((TextView) orders.findViewById(R.id.worktitlename)).getText().length() > 0));
        orders.findViewById(R.id.worktitle).performClick();
        // The popup that the title opens holds the button leading to the quick-entry manager.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button).performClick();
        Fast_Entry_manager manager = started(Fast_Entry_manager.class);
        ListView all = manager.findViewById(R.id.workrecyclerview);
        RecyclerView chosen = manager.findViewById(R.id.appRecyclerView);
        Run.idle();
        // Appends the closed-tickets entry after the two existing ones.
        row(all, R.id.workname, "已关闭").performClick();
        Run.idle();
        assertEquals("我的待办|全部未关闭|已关闭|", rows(chosen, R.id.fast_name));
        // Moves position 2 to position 0 through the touch-helper callback. The list goes from
        // 我的待办, 全部未关闭, 已关闭 to 已关闭, 我的待办, 全部未关闭; removing 全部未关闭 then leaves the two entries checked
        // below.
        new SimpleItemTouchHelperCallback((AddFastAdapter) chosen.getAdapter())
                .onMove(chosen, chosen.findViewHolderForAdapterPosition(2), chosen.findViewHolderForAdapterPosition(0));
        row(chosen, R.id.fast_name, "全部未关闭").findViewById(R.id.fast_remove).performClick();
        Run.idle();
        manager.findViewById(R.id.ok).performClick();
        Run.idle();
        assertEquals("已关闭|我的待办|", rows(fast, R.id.fast_name));
        // The saved string under 2001fastentry must contain 已关闭 before 我的待办.
        assertTrue(main.getSharedPreferences("2001fastentry", Context.MODE_PRIVATE).getString("fastentry", "").matches(".*已关闭.*我的待办.*"));
    }

    @Test
    public void meTabShowsProfileSetsLanguageAndLogsOut() throws Exception {
        MainActivity main = main("zhangsan", "123456");
        // changed on the server since the login: GETMYINFO brings it
        helpdesk.find("users", "userName", "zhangsan").addProperty("mobile", "13900000009");
        try {
            View me = tab(main, 3);
            assertTrue(Run.until(() -> Run.texts(me).contains("手机：13900000009")));
            Run.shot(main, "target/me.png");
            assertTrue(Run.texts(me).contains("张三（zhangsan）\n示例科技\n工号：A001"));
        } finally {
            helpdesk.find("users", "userName", "zhangsan").addProperty("mobile", "13800000001");
        }
        tab(main, 3).findViewById(R.id.my_language_zh).performClick();
        Run.idle();
        // The switch stores language type 1 and the app locale zh-CN.
        assertEquals(1, SpHelper.getInstance(main).getLanguageType());
        assertEquals("zh-CN", LanguagesManager.getAppLanguage(main).toLanguageTag());
        // The switch recreates the screen, so the current activity is fetched again rather than
        // reusing main.
        MainActivity again = (MainActivity) MyActyManager.getInstance().getCurrentActivity();
        tab(again, 3).findViewById(R.id.my_logout).performClick();
        assertNotNull(started(LoginActivity.class));
        assertTrue(again.isFinishing());
        // After logout the stored password is removed and no device token of this user is left on
        // the helpdesk.
        assertTrue(Run.until(() -> !main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("password")));
        for (JsonElement e : helpdesk.arr("deviceTokens")) assertFalse(e.toString().contains("zhangsan"));
        // with the helpdesk unreachable, the login cached before the logout no longer lets a wrong password in
        int port = helpdesk.http.getAddress().getPort();
        helpdesk.stop();
        try {
            Activity login = StartTest.login("zhangsan", "bad");
            TextView message = login.findViewById(R.id.login_message);
            // A wrong password while the helpdesk is unreachable shows the no-network message, and
            // no home screen starts.
            assertTrue(Run.until(() -> message.getText().toString().equals(login.getString(R.string.login_no_network))));
            assertNull(Run.next(login, MainActivity.class));
        } finally {
            Run.helpdesk = helpdesk = HelpdeskServer.start(port);
        }
    }

    @Test
    public void meTabLanguageSwitchedBeforeTheProfileArrives() throws Exception {
        MainActivity main = main("zhangsan", "123456");
        // the helpdesk answers the first Me tab's profile request after the switch has recreated the screen
        synchronized (helpdesk) {
            // The click and the idle run while this thread holds the helpdesk object's monitor.
            tab(main, 3).findViewById(R.id.my_language_zh).performClick();
            Run.idle();
        }
        // Settle and idle run after the monitor is released.
        Run.settle();
        Run.idle();
        MainActivity again = (MainActivity) MyActyManager.getInstance().getCurrentActivity();
        // The recreated screen's Me tab is looked up again on every poll until it shows the
        // profile.
        assertTrue(Run.until(() -> Run.texts(tab(again, 3)).contains("工号：A001")));
    }
}
