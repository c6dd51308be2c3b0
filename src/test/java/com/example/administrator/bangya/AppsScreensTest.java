/*
 * Opens the Apps tab's other screens after a helpdesk login and checks what each one shows or
 * sends: sign-in, door tasks, the call centre, the BI and knowledge-base web pages, and the
 * spare-parts home. appsTab logs in and shows tab 2, and open taps the grid cell whose text
 * matches a string resource. list and row then read the screen's page_list. authorityCheck runs
 * the call-centre authority request on its own thread and joins it before returning the reply.
 */
package com.example.administrator.bangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.SignIn.SignInActivity;
import com.example.administrator.bangya.adapter.Appholder;
import com.example.administrator.bangya.adapter.XiTongAdapter;
import com.example.administrator.bangya.callcenter.activity.CallCenterActivity;
import com.example.administrator.bangya.stockmanger.activity.SpareHoemPage;
import com.example.administrator.bangya.utils.RequsetManagerApp;
import com.example.administrator.bangya.visittask.TheDoorActivity;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Xitonglist;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The Apps tab's other screens, each opened from the grid after a login, against the helpdesk stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppsScreensTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Run.helpdesk();
    }

    /** Logs zhangsan in and shows the Apps tab. */
    static MainActivity appsTab() throws Exception {
        Activity a = StartTest.login("zhangsan", "123456");
        MainActivity[] main = new MainActivity[1];
        // Waits until the login has started the home screen, then keeps it.
        assertTrue(Run.until(() -> (main[0] = Run.next(a, MainActivity.class)) != null));
        ((FragmentTabHost) main[0].findViewById(R.id.main_tabHost)).setCurrentTab(2);
        Run.idle();
        return main[0];
    }

    /** Taps the Apps grid's entry titled by title and brings up the screen it starts. */
    static <T extends Activity> T open(MainActivity main, int title, Class<T> cls) {
        RecyclerView grid = main.findViewById(R.id.xitongRecyclerView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.textView);
            // Clicks the cell's appadaper_item view. Only cells currently laid out as grid
            // children are searched, and every cell with a matching title is clicked.
            if (t.getText().toString().equals(main.getString(title))) grid.getChildAt(i).findViewById(R.id.appadaper_item).performClick();
        }
        // Taken from the started intents; assertNotNull fails the test if the tap started nothing
        // of that class.
        T screen = Run.next(main, cls);
        assertNotNull(screen);
        return screen;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.page_list);
    }

    static String row(Activity a, int i) {
        // Uses String.valueOf of the adapter item, so rows compare by the item's toString text.
        return String.valueOf(list(a).getAdapter().getItem(i));
    }

    @Test
    public void signInAtReportedPositionIsStoredAndListed() throws Exception {
        // Granted before the screen opens, so the app's permission checks for location, phone
        // state and storage pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // The last known GPS fix is 31.2304, 121.4737; the new sign-in row must end with that
        // pair.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SignInActivity s = open(appsTab(), R.string.sign_in, SignInActivity.class);
        View button = s.findViewById(R.id.page_button);
        // today's list (the seeded sign-in is of another day) and the position arrive
        assertTrue(Run.until(() -> button.isEnabled() && s.findViewById(R.id.page_empty).getVisibility() == View.VISIBLE));
        // The row count before the click. The new entry is expected at index before, which is the
        // end of the list.
        int before = list(s).getCount();
        button.performClick();
        assertTrue(Run.until(() -> list(s).getCount() == before + 1));
        assertTrue(row(s, before).endsWith("31.2304,121.4737"));
        Run.shot(s, "target/signin.png");
    }

    @Test
    public void doorTaskFieldsShowWithTheirPeople() throws Exception {
        TheDoorActivity d = open(appsTab(), R.string.door_task, TheDoorActivity.class);
        // Three rows: the visit purpose, the companions line, and one more.
        assertTrue(Run.until(() -> list(d).getCount() == 3));
        assertEquals("拜访目的", row(d, 0));
        assertEquals("陪同人员：张三、李四", row(d, 1));
        Run.shot(d, "target/doortask.png");
    }

    @Test
    public void callCenterListsCallsAndPlacesOne() throws Exception {
        CallCenterActivity c = open(appsTab(), R.string.call_center, CallCenterActivity.class);
        // For this user the reply carries hasAuthority 1.
        assertTrue(authorityCheck().contains("{\"hasAuthority\":\"1\"}"));
        assertTrue(Run.until(() -> list(c).getCount() > 0));
        // The call's row adds one to this count; the toast and the first row are then checked.
        int before = list(c).getCount();
        ((EditText) c.findViewById(R.id.page_input)).setText("13911112222");
        c.findViewById(R.id.page_button).performClick();
        assertTrue(Run.until(() -> list(c).getCount() == before + 1));
        assertEquals(c.getString(R.string.call_started), ShadowToast.getTextOfLatestToast());
        // The first row is the call_item string filled with 1, 7 and an empty third argument.
        assertEquals(c.getString(R.string.call_item, "1", "7", ""), row(c, 0));
        Run.shot(c, "target/callcenter.png");
    }

    @Test
    public void biReportAndKnowledgeBasePagesComeFromTheStandIn() throws Exception {
        MainActivity main = appsTab();
        // Each page is downloaded from the URL its web view loaded. It is then checked for text
        // that must and must not appear.
        String bi = pageOf(open(main, R.string.bi, Bangwoba_bi.class), APIddress.BIREPORT);
        assertTrue(bi, bi.contains("<td>张三</td>") && bi.contains("<td>李四</td>") && !bi.contains("王五"));
        String kb = pageOf(open(main, R.string.zhishiku, KnowledgeBase.class), APIddress.KNOWLEDGEBASE);
        assertTrue(kb, kb.contains("如何新建工单") && !kb.contains("续费说明"));
    }

    /** The page the screen's web view loaded: under the setting's host, fetched from there. */
    static String pageOf(CustMenu screen, String path) throws Exception {
        WebView web = screen.findViewById(R.id.web_view);
        assertTrue(Run.until(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must start with the bangya.host system property followed by the page's path, and
        // the page is then fetched from that URL.
        assertTrue(url, url.startsWith(System.getProperty("bangya.host") + path));
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Yingyong never lists entry "8"; XiTongAdapter's branch for it is the one way in. */
    @Test
    public void sparePartsHomeOpensFromItsGridEntry() throws Exception {
        MainActivity main = appsTab();
        Xitonglist entry = new Xitonglist();
        // Count 8 is the value that makes XiTongAdapter's click open the spare-parts home.
        entry.count = "8";
        entry.title = main.getString(R.string.spare_parts);
        RecyclerView grid = main.findViewById(R.id.xitongRecyclerView);
        // A fresh adapter over this one entry binds a holder created against the real grid, and
        // the holder's itemView is clicked.
        XiTongAdapter adapter = new XiTongAdapter(main.getLayoutInflater(), main, Collections.singletonList(entry), null);
        Appholder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        SpareHoemPage spare = Run.next(main, SpareHoemPage.class);
        // The spare-parts screen's title is the entry's title.
        assertEquals(main.getString(R.string.spare_parts), ((TextView) spare.findViewById(R.id.page_title)).getText().toString());
    }

    /** Without the call-centre authority the check says so and a call is refused with the server's message. */
    @Test
    public void callRefusedWithoutAuthority() throws Exception {
        // A user whose reply lacks the call-centre authority.
        Activity a = StartTest.login("lisi", "654321");
        assertTrue(Run.until(() -> Run.next(a, MainActivity.class) != null));
        String check = authorityCheck();
        // The reply has code 0 and no hasAuthority 1.
        assertTrue(check, check.contains("\"code\":0") && !check.contains("{\"hasAuthority\":\"1\"}"));
        // Built directly rather than through the grid.
        CallCenterActivity c = Robolectric.buildActivity(CallCenterActivity.class).setup().get();
        ((EditText) c.findViewById(R.id.page_input)).setText("13911112222");
        c.findViewById(R.id.page_button).performClick();
        // The button comes back on once the call request has been answered; the toast then carries
        // the server's message.
        assertTrue(Run.until(() -> c.findViewById(R.id.page_button).isEnabled()));
        assertEquals(c.getString(R.string.call_failed, "没有呼叫中心权限"), ShadowToast.getTextOfLatestToast());
    }

    /** RequsetManagerApp.getCall(), the call-centre authority check, run off the main thread as its callers do. */
    static String authorityCheck() throws InterruptedException {
        String[] reply = new String[1];
        Thread t = new Thread(() -> {
            // getPass runs first on the same thread, before getCall's reply is kept.
            RequsetManagerApp.getInstance().getPass();
            reply[0] = RequsetManagerApp.getInstance().getCall();
        });
        t.start();
        // join waits for the thread, so reply[0] is written before it is read. It stays null if
        // the thread ended without storing a reply.
        t.join();
        return reply[0];
    }
}
