/*
 * Drives the remote-support screen end to end under Robolectric. Each test logs in through the
 * launcher, switches to the Apps tab and taps the remote tile, then builds the MainActivity that
 * the tile starts. That screen talks to a RelayServer and a CustomerPc, which are shared by the
 * whole class on RelayServer.PORT. The helpers chain in order (login, open, loggedIn, connect,
 * viewer), and each one hands its activity to the next. The until helper advances the main
 * looper's clock in 100 ms steps, so the app's delayed work runs while replies arrive on real
 * threads. The remote field holds the screen under test so that close can tear it down after every
 * test.
 */
package aldaza.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.administrator.bangya.Run;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import aldaza.com.util.GNChatInfo;
import aldaza.osp.android.R;
import aldaza.osp.androidVNC.VncCanvasActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import relay.CustomerPc;
import relay.RelayServer;

/** Remote support, from the app's start (login, Apps tab, the remote tile) against the relay and customer PC stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteSupportTest {
    /**
     * Shared by all tests and by stop. relayQuitsAndComesBack assigns new instances to both
     * fields, so stop always closes whichever pair is current.
     */
    static RelayServer relay;
    static CustomerPc pcs;
    /**
     * The screen built by open, which close tears down. A test that destroys it earlier sets this
     * field to null so close skips it.
     */
    ActivityController<MainActivity> remote;

    @BeforeClass
    public static void standIns() throws Exception {
        // The helpdesk comes up before the relay and the customer PC. The customer PC is given the
        // relay's port, so the relay is built first.
        Run.helpdesk();
        relay = new RelayServer(RelayServer.PORT);
        pcs = new CustomerPc("127.0.0.1", RelayServer.PORT);
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stopped in reverse order of creation: the customer PC goes before the relay it was
        // pointed at.
        pcs.stop();
        relay.stop();
    }

    @After
    public void close() {
        // Null when open failed before building the screen, or when the test already destroyed it
        // itself.
        if (remote != null) remote.pause().stop().destroy();
    }

    /** Idles the main looper with its clock running (the app's delayed steps), at most 20 s of real time. */
    static boolean until(BooleanSupplier cond) throws InterruptedException {
        // The deadline uses wall-clock time, not the looper clock. Each round advances virtual
        // time by 100 ms and also sleeps 20 ms of real time, so replies from other threads can
        // land. That allows at most about 1000 rounds in 20 s before it returns false and the
        // caller's assertTrue fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked after idling, so a condition met by a task that just ran is seen in the same
            // round.
            if (cond.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** The launcher's login screen, with user and password entered and sent. */
    static Activity login(String user, String password) throws Exception {
        // Set before Run.launch() so the launcher already sees mounted storage when it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has an SD card
        Activity login = Run.launch();
        ((EditText) login.findViewById(com.example.administrator.bangya.R.id.login_username)).setText(user);
        ((EditText) login.findViewById(com.example.administrator.bangya.R.id.login_password)).setText(password);
        // The click only sends the login; callers wait for the activity it leads to.
        login.findViewById(com.example.administrator.bangya.R.id.login_button).performClick();
        return login;
    }

    /** Logs in as user, opens the Apps tab and taps the remote tile; the remote-support screen comes up. */
    MainActivity open(String user, String password) throws Exception {
        Activity login = login(user, password);
        // A one-element array lets the lambda hand back what it found, since a lambda can only
        // capture effectively final locals.
        com.example.administrator.bangya.MainActivity[] main = new com.example.administrator.bangya.MainActivity[1];
        assertTrue(Run.until(() -> (main[0] = Run.next(login, com.example.administrator.bangya.MainActivity.class)) != null));
        Run.idle();
        // Taken once; tap searches this whole view tree again on every poll.
        View home = main[0].getWindow().getDecorView();
        // the Apps tab (its indicator takes no taps under Robolectric, see StartTest)
        ((TabHost) main[0].findViewById(com.example.administrator.bangya.R.id.main_tabHost)).setCurrentTab(2);
        // Polled because the tile may only appear once the Apps tab's content has loaded. tap
        // returns false until a visible view shows the remote string.
        assertTrue(until(() -> tap(home, main[0].getString(com.example.administrator.bangya.R.string.remote))));
        // The tile's click only records a started intent. Building MainActivity from that intent
        // and calling setup() runs create, start and resume, so the screen actually comes up.
        remote = Robolectric.buildActivity(MainActivity.class, started(main[0], MainActivity.class.getName())).setup();
        return remote.get();
    }

    /** Taps the nearest clickable view around the shown text; false when none shows it. */
    static boolean tap(View v, String text) {
        // A view that is not VISIBLE prunes its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            // Walks from the matching text view up through its parents to the first one with a
            // click listener. For example, a label inside a clickable grid cell taps the cell. If
            // no ancestor is clickable, the search goes on into the children.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) return p.performClick();
            }
        }
        // Depth-first over the children, stopping at the first successful tap, so only one view is
        // clicked.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Opens remote support and waits for the relay login (the connect button comes on). */
    MainActivity loggedIn() throws Exception {
        MainActivity a = open("zhangsan", "123456");
        // The connect button starts disabled and turns on once the relay login completes.
        assertTrue(until(() -> a.findViewById(R.id.button_connect).isEnabled()));
        return a;
    }

    /**
     * Types the ID and clicks. The app answers later, so callers wait with until.
     */
    static void connect(Activity a, String id) {
        ((EditText) a.findViewById(R.id.edit_unique_id)).setText(id);
        a.findViewById(R.id.button_connect).performClick();
    }

    /** The next activity started with that class or action, passing over others (notices, permission requests). */
    static Intent started(Activity a, String name) {
        // Consumes started intents one at a time, so intents that are passed over are gone for
        // later calls. A match is by action or by component class name.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    static VncCanvasActivity viewer(Activity a) throws Exception {
        Intent[] i = new Intent[1];
        // Retried because the viewer starts only after the relay and the customer PC answer the
        // connect.
        assertTrue(until(() -> (i[0] = started(a, VncCanvasActivity.class.getName())) != null));
        // Built from the recorded intent, so the test can read extras such as ClientID.
        return Robolectric.buildActivity(VncCanvasActivity.class, i[0]).setup().get();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty when there is no dialog or the latest one is no longer showing, so contains checks
        // fail until the expected dialog is up.
        return d == null || !d.isShowing() ? "" : Run.texts(d.getWindow().getDecorView());
    }

    @Test
    public void opensAndLogsInToTheRelay() throws Exception {
        MainActivity a = open("zhangsan", "123456");
        // Checked before any idling, while the relay login has not yet answered.
        assertFalse(a.findViewById(R.id.button_connect).isEnabled());
        assertTrue(until(() -> a.findViewById(R.id.button_connect).isEnabled()));
        // The three bottom tabs of the remote screen are all visible.
        for (int id : new int[]{R.id.tab_remote, R.id.tab_contacts, R.id.tab_self}) assertTrue(a.findViewById(id).isShown());
        Run.shot(a, "target/remote.png");
    }

    @Test
    public void connectsByIdAndKeepsIt() throws Exception {
        MainActivity a = loggedIn();
        connect(a, CustomerPc.ACCEPTS);
        VncCanvasActivity v = viewer(a);
        // The viewer receives the dialed ID in its ClientID extra.
        assertEquals(CustomerPc.ACCEPTS, v.getIntent().getStringExtra("ClientID"));
        StringBuilder recent = new StringBuilder();
        // The recent entries are read back from the app's database for this user. They are joined
        // with ';' so one contains check covers every entry.
        for (aldaza.remote.RemoteItem item : aldaza.remote.ReDbManager.getInstance(a).getRemoteListFromDb("zhangsan"))
            recent.append(item.getRemoteId()).append(';');
        assertTrue(recent.toString().contains(CustomerPc.ACCEPTS));
    }

    @Test
    public void reopenedRightAfterAnEarlyCloseStillConnects() throws Exception {
        // Opened and then torn down at once. A second visit must still reach the relay and
        // connect.
        MainActivity closed = open("zhangsan", "123456");
        // closed before its delayed init (600 ms) has run
        remote.pause().stop().destroy();
        remote = null;
        started(closed, ""); // passes over the notice and permission request the first visit started
        MainActivity a = loggedIn();
        connect(a, CustomerPc.ACCEPTS);
        assertEquals(CustomerPc.ACCEPTS, viewer(a).getIntent().getStringExtra("ClientID"));
        // The first screen stays destroyed while the second one connects.
        assertTrue(closed.isDestroyed());
    }

    @Test
    public void sessionChatsBothWaysAndIsClosedOnReturn() throws Exception {
        MainActivity a = loggedIn();
        connect(a, CustomerPc.ACCEPTS);
        VncCanvasActivity v = viewer(a);
        ListView list = v.findViewById(R.id.chat_listView);
        // remote control: the customer PC grants it
        assertTrue(until(() -> v.<TextView>findViewById(R.id.vnc_state).getText().toString().contains(CustomerPc.ACCEPTS)));
        // text, echoed back
        ((EditText) v.findViewById(R.id.chat_input_msg)).setText("你好 hello");
        v.findViewById(R.id.chat_send_bt).performClick();
        // Counts only InputMsg entries carrying the sent text. Requiring exactly 1 also fails if
        // the echo arrives twice.
        assertTrue(until(() -> count(list, GNChatInfo.GNChatType.InputMsg, "你好 hello") == 1));
        // shake, shaken back
        v.findViewById(R.id.chat_shake_bt).performClick();
        assertTrue(until(() -> count(list, GNChatInfo.GNChatType.InputShake, "") == 1));
        // an image: the PC asks for it and shows it back, the app asks for that and stores it
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            // A 40×30 PNG is written so there is a known file length to compare with the copy the
            // app stores.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        v.findViewById(R.id.chat_image_bt).performClick();
        // Answers the picker intent that the image button started with the file's URI, as a
        // gallery app would.
        shadowOf(v).receiveResult(started(v, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(until(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                GNChatInfo c = (GNChatInfo) list.getAdapter().getItem(i);
                // The first incoming message whose first attachment has reached state 2 decides
                // the result: its stored file must be as long as the original.
                if (c.getType() == GNChatInfo.GNChatType.InputMsg && !c.getMsgExt().isEmpty() && c.getMsgExt().get(0).mState == 2)
                    return new File(c.getMsgExt().get(0).mName).length() == png.length();
            }
            return false;
        }));
        Run.shot(v, "target/remote-session.png");
        // ending the session closes its record
        v.findViewById(R.id.vnc_close).performClick();
        // Closing finishes the viewer. The test then hands its result back to the remote screen
        // itself.
        assertTrue(v.isFinishing());
        shadowOf(a).receiveResult(v.getIntent(), Activity.RESULT_OK, null);
        // Held once; until re-reads the array's last element on every poll.
        JsonArray sessions = Run.helpdesk().arr("sessions");
        assertTrue(until(() -> "closed".equals(last(sessions).get("status").getAsString())));
        // The newest session is the one just closed, and it is recorded under the dialed ID.
        assertEquals(CustomerPc.ACCEPTS, last(sessions).get("clientId").getAsString());
    }

    @Test
    public void contactsAndSelfTabs() throws Exception {
        MainActivity a = loggedIn();
        a.findViewById(R.id.tab_contacts).performClick();
        assertTrue(until(() -> Run.texts(a.findViewById(R.id.fl)).contains("李四")));
        assertTrue(Run.texts(a.findViewById(R.id.fl)).contains(a.getString(R.string.group_online)));
        a.findViewById(R.id.tab_self).performClick();
        assertTrue(until(() -> Run.texts(a.findViewById(R.id.fl)).contains("800001")));
        // The Me tab's top drawable before the order. Any different drawable object afterwards
        // counts as the red dot, because the comparison is by identity.
        Object plain = ((TextView) a.findViewById(R.id.tab_self)).getCompoundDrawables()[1];
        // a customer raises a service order: it is listed and the tab gets its red dot
        pcs.order(CustomerPc.ACCEPTS, "800001", "7", "0", "打印机坏了");
        assertTrue(until(() -> Run.texts(a.findViewById(R.id.fl)).contains("打印机坏了")));
        assertTrue(until(() -> ((TextView) a.findViewById(R.id.tab_self)).getCompoundDrawables()[1] != plain));
        Run.shot(a, "target/remote-self.png");
        // tapping the order puts its customer's ID into the connect tab's field
        ListView orders = a.findViewById(R.id.self_order_list);
        // Clicks the first order row through the list's item-click path rather than the row view
        // itself.
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        assertTrue(until(() -> ((EditText) a.findViewById(R.id.edit_unique_id)).getText().toString().equals(CustomerPc.ACCEPTS)));
    }

    @Test
    public void reloginAfterTheRelayRefused() throws Exception {
        // The user's record is changed in place in the helpdesk data. The finally block restores
        // relayId even if the wait fails.
        JsonObject user = Run.helpdesk().find("users", "userName", "zhangsan");
        user.addProperty("relayId", "");
        MainActivity a;
        Intent[] relogin = new Intent[1];
        try {
            a = open("zhangsan", "123456");
            // The app answers the refusal by starting an activity with this action. That intent is
            // kept so the relogin screen can be built from it.
            assertTrue(until(() -> (relogin[0] = started(a, "AldaZa.OSP.Relogin")) != null));
        } finally {
            user.addProperty("relayId", "800001");
        }
        assertFalse(a.findViewById(R.id.button_connect).isEnabled());
        // the user logs in to the helpdesk again, then taps relogin
        Activity login = login("zhangsan", "123456");
        // Waits only until the new login has started something.
        assertTrue(Run.until(() -> shadowOf(login).peekNextStartedActivity() != null));
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, relogin[0]).setup().get();
        l.findViewById(R.id.relogin_button).performClick();
        // The intent that the relogin button started is delivered to the existing remote screen as
        // a new intent.
        remote.newIntent(shadowOf(l).getNextStartedActivity());
        assertTrue(until(() -> a.findViewById(R.id.button_connect).isEnabled()));
    }

    @Test
    public void connectAnswers() throws Exception {
        MainActivity a = loggedIn();
        connect(a, "12345");
        // A five-digit ID is turned down straight away with the auth_ID_hint toast.
        assertEquals(a.getString(R.string.auth_ID_hint), ShadowToast.getTextOfLatestToast());
        connect(a, CustomerPc.REFUSES);
        assertTrue(until(() -> dialogText().contains(a.getString(R.string.remote_reject))));
        ShadowDialog.getLatestDialog().dismiss();
        connect(a, CustomerPc.ASKS_PASSWORD);
        // The password dialog is recognised as the latest dialog holding a connect_pwd field.
        assertTrue(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.connect_pwd) != null));
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.connect_pwd)).setText("0000");
        pwd.findViewById(R.id.ok_button).performClick();
        assertTrue(until(() -> dialogText().contains(a.getString(R.string.connect_error_pwd))));
        ShadowDialog.getLatestDialog().dismiss();
        connect(a, CustomerPc.ASKS_PASSWORD);
        // Must be a new dialog, not the earlier pwd dialog still being reported as the latest one.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != pwd && ShadowDialog.getLatestDialog().findViewById(R.id.connect_pwd) != null));
        Dialog pwd2 = ShadowDialog.getLatestDialog();
        ((EditText) pwd2.findViewById(R.id.connect_pwd)).setText(CustomerPc.PASSWORD);
        pwd2.findViewById(R.id.ok_button).performClick();
        assertEquals(CustomerPc.ASKS_PASSWORD, viewer(a).getIntent().getStringExtra("ClientID"));
        // an ID that no PC has logged in: no answer
        connect(a, "999999999");
        // With no answer the app gives up by itself. until's 20 s limit has to cover that wait.
        assertTrue(until(() -> dialogText().contains(a.getString(R.string.connect_response_timeout))));
    }

    @Test
    public void kickedOutWhenTheSameIdLogsInElsewhere() throws Exception {
        MainActivity a = loggedIn();
        try (java.net.Socket other = new java.net.Socket("127.0.0.1", RelayServer.PORT)) {
            // A second client logs in with ID 800001, the same ID the app holds. The message is
            // length-prefixed: writeInt sends the byte count as 4 big-endian bytes, then the bytes
            // follow.
            byte[] login = RelayServer.fields("login", "id", "800001");
            java.io.DataOutputStream o = new java.io.DataOutputStream(other.getOutputStream());
            o.writeInt(login.length);
            o.write(login);
            o.flush();
            // Checked inside the try while the other socket is still open.
            assertTrue(until(() -> dialogText().contains(a.getString(R.string.user_kickout))));
            assertFalse(a.findViewById(R.id.button_connect).isEnabled());
        }
    }

    @Test
    public void relayQuitsAndComesBack() throws Exception {
        MainActivity a = loggedIn();
        // Stopped in the same order as stop; the app must notice the lost relay and turn the
        // button off.
        pcs.stop();
        relay.stop();
        assertTrue(until(() -> !a.findViewById(R.id.button_connect).isEnabled()));
        // Restarted on the same port so the app can log in again. The fields now hold these new
        // instances, which stop will close.
        relay = new RelayServer(RelayServer.PORT);
        pcs = new CustomerPc("127.0.0.1", RelayServer.PORT);
        assertTrue(until(() -> a.findViewById(R.id.button_connect).isEnabled()));
    }

    static JsonObject last(JsonArray a) {
        // The newest element; this throws on an empty array.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    static int count(ListView list, GNChatInfo.GNChatType type, String text) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GNChatInfo c = (GNChatInfo) list.getAdapter().getItem(i);
            // Matches on both type and exact text, and counts every match, so duplicates show as
            // more than 1.
            if (c.getType() == type && c.getMsg().equals(text)) n++;
        }
        return n;
    }
}
