/*
 * Drives the app's chat features end to end under Robolectric, against a local helpdesk HTTP
 * server and a Prosody XMPP server that are set up once for the class, with Visitor clients acting
 * as customers. Most tests log an agent in through main, which waits for MainActivity, an
 * authenticated ChatXmppManager and the server's transfer list naming the agent. The tests then
 * act through views and poll with Run.until or await until the screen or a server endpoint shows
 * the change. Shared helpers read texts out of RecyclerView rows, find shown dialogs, open extra
 * XMPP connections and draw PNG bytes. reset runs before and after every test so that singletons,
 * visitors and the XMPP login of one test do not leak into the next.
 */
package com.example.administrator.bangya.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;
import android.support.v7.app.AlertDialog;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Run;
import com.example.administrator.bangya.StartTest;
import com.example.administrator.bangya.bootpage.LoginActivity;
import com.example.administrator.bangya.im.activity.NoticeActivity;
import com.example.administrator.bangya.im.activity.PhotoLookActivity;
import com.example.administrator.bangya.im.imagepicker.ImagePickerActivity;
import com.example.administrator.bangya.im.imagepicker.data.ImageBean;
import com.example.administrator.bangya.im.activity.TransferActivity;
import com.example.administrator.bangya.workorder.WorkOrderInfo_company;
import com.example.api.Internet;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.utils.UserSpUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import helpdesk.HelpdeskServer;
import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.example.administrator.bangya.im.activity.VideoPlayActivity;
import com.example.administrator.bangya.im.utils.MediaManager;
import xmpp.Prosody;
import xmpp.Visitor;

/** The chat: XMPP login and the chat list, a visitor's chat, end, transfer, queue, notices, logged in elsewhere. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    /**
     * Shared by all tests; some tests add entries to its data JSON directly and remove them again
     * in finally blocks, because later tests read the same data.
     */
    static HelpdeskServer helpdesk;
    /**
     * Upload base passed to Visitor.upload, and the prefix that the app's sent picture address is
     * checked against.
     */
    static String files;
    /**
     * Started in standIns with every account the app can log in with, and stopped once after the
     * last test.
     */
    static Prosody prosody;

    @BeforeClass
    public static void standIns() throws Exception {
        helpdesk = Run.helpdesk();
        files = helpdesk.base + "/files";
        // An empty read list means no notice starts out read; the notice tests add read records
        // here for zhangsan and take them out afterwards.
        helpdesk.data.add("noticeReads", new JsonArray());
        // The XMPP server gets the same credentials as the helpdesk users, so an app login that
        // succeeds over HTTP can also authenticate over XMPP.
        Map<String, String> accounts = new HashMap<>();
        for (JsonElement e : helpdesk.arr("users"))
            accounts.put(HelpdeskServer.s(e.getAsJsonObject(), "userName"), HelpdeskServer.s(e.getAsJsonObject(), "password"));
        // The chat seed's admin account is added on top of the users list so it can also connect.
        JsonObject admin = HelpdeskServer.seed("chat").getAsJsonObject("admin");
        accounts.put(HelpdeskServer.s(admin, "userName"), HelpdeskServer.s(admin, "password"));
        prosody = Prosody.start(accounts);
    }

    @AfterClass
    public static void stop() {
        prosody.stop();
    }

    /**
     * The app's singletons outlive a test's application: log the chat connection out, drop the old screens and stores,
     * before the first test too (an earlier class's EventBus keeps its old screens and a main-thread poster whose
     * pending message went with that test's looper, so it delivers no background event again).
     */
    @Before
    @After
    public void reset() throws Exception {
        // JUnit builds a new instance for each test, so before a test this list is empty; after
        // it, each visitor that test made is ended and then closed.
        for (Visitor v : visitors) {
            v.end();
            v.close();
        }
        // ChatXmppManager is a process-wide singleton, so without this logout its connection would
        // stay signed in across the next test's fresh application.
        ChatXmppManager.getInstance().logout();
        // A test that triggers the logged-in-elsewhere state leaves this static flag set; clearing
        // it stops the next login from starting in that state.
        Variable.isConflict = false;
        // Each static holder is set to null by reflection, so the next getInstance call builds a
        // new object bound to the current test's application.
        for (Object[] f : new Object[][]{{EventBus.class, "defaultInstance"}, {ImDbManager.class, "imDbManager"},
                {SpHelper.class, "instance"}, {UserSpUtil.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Logs in through the login screen and returns the main screen only once the chat connection
     * is authenticated and the server reports the agent as online.
     */
    static MainActivity main(String user, String password) throws Exception {
        Activity a = StartTest.login(user, password);
        // A one-element array lets the polling lambda store the activity it finds, because a
        // lambda may only capture effectively final locals.
        MainActivity[] main = new MainActivity[1];
        assertTrue(Run.until(() -> (main[0] = Run.next(a, MainActivity.class)) != null));
        assertTrue(Run.until(() -> ChatXmppManager.getInstance().isAuthenticated()));
        // the stand-in sees the agent online (a colleague's transfer list names it)
        String[] colleague = user.equals("lisi") ? new String[]{"zhangsan", "123456"} : new String[]{"lisi", "654321"};
        // post returns an exception's text on failure, so contains is simply false and the polling
        // continues rather than aborting.
        assertTrue(Run.until(() -> post("/im/transfer/services", "username", colleague[0], "password", colleague[1]).contains(user)));
        return main[0];
    }

    /**
     * Reads one text out of the i-th laid-out child of the chat list, not the i-th adapter item.
     * It returns an empty string while that child does not exist yet, so a poll keeps waiting
     * instead of throwing. In these tests child 0 is the notice row and visitors start at child 1.
     */
    static String row(Activity a, int i, int id) {
        RecyclerView list = a.findViewById(R.id.chat_message_fragment_recycler);
        View row = list.getChildAt(i);
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loginListsChatsWithNoticeRowAndBadge() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        // three announcements and one ticket notice, none read: the newest is the ticket's
        await("4", () -> m.messageNumberTextView.getText().toString());
        // Row 0 is the notice row, and its message line shows the newest notice's title.
        await("工单 10001 已分配给您", () -> row(m, 0, R.id.chat_list_message));
        assertEquals(m.getString(R.string.xitongtongzhi), row(m, 0, R.id.chat_list_name));
        Run.shot(m, "target/im-list.png");
    }

    /** Waits until the text shows, else fails showing what is there. */
    static void await(String expected, Supplier<String> actual) throws Exception {
        // The result of the wait is ignored on purpose: if time runs out, the assertEquals below
        // fails and reports both the expected text and the text shown.
        Run.until(() -> expected.equals(actual.get()));
        assertEquals(expected, actual.get());
    }

    /**
     * Calls a helpdesk endpoint with key/value form pairs such as "username", "zhangsan"; any
     * exception becomes its string, so callers polling inside Run.until just see a non-matching
     * answer.
     */
    static String post(String path, String... kv) {
        try {
            return Visitor.post(helpdesk.base + path, kv);
        } catch (Exception e) {
            return String.valueOf(e);
        }
    }

    /**
     * Every visitor a test creates, kept so that reset can end and close them after the test.
     */
    final List<Visitor> visitors = new ArrayList<>();

    Visitor visitor() {
        // System.nanoTime makes each visitor name unique, so chats from earlier tests or visitors
        // never collide on the same id.
        Visitor v = new Visitor(helpdesk.base, "v" + System.nanoTime(), "1001");
        visitors.add(v);
        return v;
    }

    /**
     * Joins the visible text of view id in each laid-out child of the given list, each followed by
     * '|'. For example, two rows showing A and B give "A|B|". A child without that view, or with
     * it hidden, adds nothing, which lets checks look for whole entries and for their order.
     */
    static String texts(Activity a, int listId, int id) {
        RecyclerView list = a.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void visitorIsAssignedAndRobotHistoryReplayed() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        Visitor v = visitor();
        // The robot answers before any agent is involved, and that exchange becomes the history
        // the agent later sees.
        assertEquals("发票会在订单完成后三个工作日内开具。", v.askRobot("发票怎么开？"));
        // The service request's JSON answer names the agent the visitor was assigned to.
        assertTrue(v.askForService("小王").contains("\"agent\":\"zhangsan\""));
        // The replayed robot reply shows up as the new chat row's latest message.
        await("发票会在订单完成后三个工作日内开具。", () -> row(m, 1, R.id.chat_list_message));
        v.say("你好");
        await("你好", () -> row(m, 1, R.id.chat_list_message));
    }

    @Test
    public void chatWithVisitorBothWays() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        Visitor v = visitor();
        v.askForService("小李");
        // two lines right as the chat is assigned: whether they come live or as history, each shows once in the chat
        v.say("在吗");
        v.say("有人吗");
        // Either line may be the last one processed, depending on timing, so the row may show
        // either one.
        assertTrue(Run.until(() -> row(m, 1, R.id.chat_list_message).matches("在吗|有人吗")));
        ((RecyclerView) m.findViewById(R.id.chat_message_fragment_recycler)).getChildAt(1).findViewById(R.id.item_relative).performClick();
        ChatActivity[] chat = new ChatActivity[1];
        assertTrue(Run.until(() -> (chat[0] = Run.next(m, ChatActivity.class)) != null));
        ChatActivity c = chat[0];
        String[] shown = new String[1];
        Run.until(() -> (shown[0] = texts(c, R.id.recylerView, R.id.text_content)).contains("在吗|") && shown[0].contains("有人吗|"));
        // Splitting with limit -1 keeps empty pieces, so exactly two matches give three pieces.
        // For example, "在吗|有人吗|" splits into three empty strings, while a duplicated line would
        // give four or more pieces and fail the test.
        assertTrue(shown[0], shown[0].contains("在吗|") && shown[0].contains("有人吗|") && shown[0].split("在吗\\||有人吗\\|", -1).length == 3);
        ((EditText) c.findViewById(R.id.id_edit)).setText("您好，我是张三");
        c.findViewById(R.id.send_button).performClick();
        // heard holds what the visitor received, as "sender: text".
        assertTrue(Run.until(() -> v.heard.contains("zhangsan: 您好，我是张三")));
        assertTrue(Run.until(() -> texts(c, R.id.recylerView, R.id.text_content).contains("您好，我是张三|")));
        v.say("收到");
        assertTrue(Run.until(() -> texts(c, R.id.recylerView, R.id.text_content).contains("收到|")));
        Run.shot(c, "target/im-chat.png");
    }

    /**
     * Returns the AlertDialog that is still showing and whose message text equals the given text,
     * or null if none is found, so it can be polled until a dialog appears.
     */
    static AlertDialog shown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(android.R.id.message);
            if (d instanceof AlertDialog && d.isShowing() && text != null && text.getText().toString().equals(message)) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * The i-th laid-out child of the chat list; row buttons such as finish or item_relative are
     * found inside it.
     */
    static View listRow(Activity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.chat_message_fragment_recycler)).getChildAt(i);
    }

    /** A colleague's or another device's plain XMPP connection. */
    static XMPPTCPConnection staff(String user, String password, String resource) throws Exception {
        // Connects straight to the local Prosody port with TLS required; the resource names the
        // device, "PC" for a colleague and "Mobile" for a second login of the same agent.
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(Internet.XMPP_SERVICE_NAME).setHostAddress(InetAddress.getByName("127.0.0.1")).setPort(Prosody.PORT)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource(resource).build());
        // connect and login are blocking, so once this returns the account is online for the
        // server.
        c.connect().login(user, password);
        return c;
    }

    @Test
    public void queuedVisitorIsAssignedWhenAgentEndsASession() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        Visitor a = visitor(), b = visitor(), queued = visitor();
        a.askForService("甲");
        a.say("甲的问题");
        await("甲的问题", () -> row(m, 1, R.id.chat_list_message));
        b.askForService("乙");
        // zhangsan serves two at most: the third waits, and the queue notice arrives
        assertTrue(queued.askForService("丙").contains("\"agent\":\"\""));
        // The queue counter on the main screen shows the one waiting visitor.
        await("1", () -> ((TextView) m.findViewById(R.id.queue_length)).getText().toString());
        // A system notification is posted for the queue notice as well.
        assertTrue(Run.until(() -> shadowOf((NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size() > 0));
        queued.say("我在排队");
        // end 甲 from the list's swipe button: the row shows ended, and the queued visitor is assigned
        int rowA = row(m, 1, R.id.chat_list_message).equals("甲的问题") ? 1 : 2;
        listRow(m, rowA).findViewById(R.id.tv_finish).performClick();
        // The text is wrapped in '|' on both sides so only whole entries match. The leading '|'
        // works because the notice row always comes before any chat row.
        assertTrue(Run.until(() -> texts(m, R.id.chat_message_fragment_recycler, R.id.chat_list_message).contains("|我在排队|")
                && texts(m, R.id.chat_message_fragment_recycler, R.id.chat_list_message).contains("|" + m.getString(R.string.huihuayijieshu) + "|")));
        String current = post("/im/queue/current", "username", "zhangsan", "password", "123456");
        // The server's current queue for the agent now holds the formerly queued visitor and no
        // longer holds the ended one.
        assertTrue(current.contains(queued.id) && !current.contains(a.id));
    }

    @Test
    public void visitorEndsTheSession() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        Visitor v = visitor();
        v.askForService("丁");
        v.say("谢谢，再见");
        await("谢谢，再见", () -> row(m, 1, R.id.chat_list_message));
        v.end();
        await(m.getString(R.string.huihuayijieshu), () -> row(m, 1, R.id.chat_list_message));
        // Besides the message text, the row's finished marker becomes visible.
        assertTrue(listRow(m, 1).findViewById(R.id.chat_list_finished).isShown());
    }

    @Test
    public void transferToAColleague() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        // The stanza listener runs on Smack's thread while the test reads the list, hence a
        // thread-safe list.
        List<String> toLisi = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = staff("lisi", "654321", "PC");
        // Every Message stanza sent to the colleague is kept as XML text, so checks can search it
        // for keywords and the visitor id.
        lisi.addAsyncStanzaListener(p -> toLisi.add(p.toXML("jabber:client").toString()), new StanzaTypeFilter(Message.class));
        Visitor v = visitor();
        v.askForService("戊");
        v.say("我要找李四");
        await("我要找李四", () -> row(m, 1, R.id.chat_list_message));
        listRow(m, 1).findViewById(R.id.item_relative).performClick();
        ChatActivity[] chat = new ChatActivity[1];
        assertTrue(Run.until(() -> (chat[0] = Run.next(m, ChatActivity.class)) != null));
        chat[0].findViewById(R.id.tool_transfer_image).performClick();
        TransferActivity[] transfer = new TransferActivity[1];
        assertTrue(Run.until(() -> (transfer[0] = Run.next(chat[0], TransferActivity.class)) != null));
        RecyclerView colleagues = transfer[0].findViewById(R.id.transfer_list);
        // Only one colleague is online, so the transfer list has exactly one entry.
        assertTrue(Run.until(() -> colleagues.getChildCount() == 1));
        assertEquals("李四", ((TextView) colleagues.getChildAt(0).findViewById(R.id.transfer_name)).getText().toString());
        colleagues.getChildAt(0).findViewById(R.id.transfer_button).performClick();
        // The transfer button opens the remarks dialog, which is the latest dialog shown.
        Dialog remarks = ShadowDialog.getLatestDialog();
        ((EditText) remarks.findViewById(R.id.transfer_edit)).setText("请李四处理");
        remarks.findViewById(R.id.yes).performClick();
        // The colleague's connection receives a transfer message that names the visitor.
        assertTrue(Run.until(() -> toLisi.toString().contains("transfer") && toLisi.toString().contains(v.id)));
        // While the transfer waits for an answer, the chat title shows the zhuanjiezhong string.
        assertTrue(Run.until(() -> ((TextView) chat[0].findViewById(R.id.tv_title_text)).getText().toString().contains(m.getString(R.string.zhuanjiezhong))));
        // lisi accepts: joins the room and says transferYes there; zhangsan's row shows the chat transferred
        MultiUserChat room = MultiUserChatManager.getInstanceFor(lisi).getMultiUserChat(JidCreate.entityBareFrom(v.id + "@conference." + Internet.XMPP_SERVICE_NAME));
        // requestNoHistory keeps the join from replaying the room's earlier messages to the
        // colleague's connection.
        room.join(room.getEnterConfigurationBuilder(Resourcepart.from("lisi")).requestNoHistory().build());
        Message yes = room.createMessage();
        // The control message is URL-encoded JSON inside a GNCustField1 extension element, the
        // same form the app reads from the room.
        yes.addExtension(StandardExtensionElement.builder("GNCustField1", "jabber:client").addAttribute("type", "chat")
                .setText(URLEncoder.encode("{\"type\":\"service_control\",\"content\":{\"operation\":\"transferYes\"}}", "UTF-8")).build());
        room.sendMessage(yes);
        await(m.getString(R.string.huihuayizhuanie), () -> row(m, 1, R.id.chat_list_message));
        // The server now lists the visitor in the colleague's current queue.
        assertTrue(post("/im/queue/current", "username", "lisi", "password", "654321").contains(v.id));
        lisi.disconnect();
    }

    @Test
    public void noticesListAndTicketNoticeOpensTicket() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        await("工单 10001 已分配给您", () -> row(m, 0, R.id.chat_list_message));
        listRow(m, 0).findViewById(R.id.item_relative).performClick();
        NoticeActivity[] notices = new NoticeActivity[1];
        assertTrue(Run.until(() -> (notices[0] = Run.next(m, NoticeActivity.class)) != null));
        // The notices list all four titles, the ticket notice first and then the three
        // announcements.
        await("工单 10001 已分配给您|年会安排|新功能上线|系统升级通知|", () -> texts(notices[0], R.id.all_notice_recycler, R.id.notice_title));
        Run.shot(notices[0], "target/im-notices.png");
        ((RecyclerView) notices[0].findViewById(R.id.all_notice_recycler)).getChildAt(0).performClick();
        // Tapping the ticket notice starts the ticket screen, with the ticket number passed as the
        // int extra tid.
        Intent ticket = shadowOf(notices[0]).getNextStartedActivity();
        assertEquals(WorkOrderInfo_company.class.getName(), ticket.getComponent().getClassName());
        assertEquals(10001, ticket.getIntExtra("tid", -1));
        // Opening the ticket notice marks it read on the server, so the unread count drops from
        // four to three.
        assertTrue(Run.until(() -> post("/im/notice/unread", "username", "zhangsan", "password", "123456").contains("\"noRead\":\"3\"")));
    }

    @Test
    public void loggedInElsewhereLogsOutAndRestartsAtLogin() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        XMPPTCPConnection other = staff("zhangsan", "123456", "Mobile");
        AlertDialog[] dialog = new AlertDialog[1];
        // Logging the same account in from a second connection makes the app show the beipoxiaxian
        // dialog.
        assertTrue(Run.until(() -> (dialog[0] = shown(m.getString(R.string.beipoxiaxian))) != null));
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Run.until(() -> {
            // The login screen is started from the application context, so the application shadow,
            // not the activity's, records the intent.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName());
        }));
        // Logging out removes the stored password from the userInfo preferences, and the chat
        // connection is no longer authenticated.
        assertTrue(Run.until(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).contains("password")));
        assertFalse(ChatXmppManager.getInstance().isAuthenticated());
        other.disconnect();
    }

    /**
     * Draws a solid 40 by 30 bitmap of one colour and returns its PNG bytes; the PNG format
     * ignores the quality value, and different colours give different files.
     */
    static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns the first laid-out child's view with this id whose isShown is true, meaning the view
     * and all its parents are visible and it is attached; it returns null while nothing qualifies.
     */
    static View shownChild(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    @Test
    public void picturesAndQuickRepliesInAChat() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        Visitor v = visitor();
        v.askForService("己");
        // the visitor's picture is downloaded, listed as a picture, and opens in the viewer
        v.say("<img src=\"" + v.upload(files, "photo.png", png(Color.RED)) + "\">");
        // The chat list shows a picture message as the tupianim string in brackets rather than the
        // tag.
        await("[" + m.getString(R.string.tupianim) + "]", () -> row(m, 1, R.id.chat_list_message));
        listRow(m, 1).findViewById(R.id.item_relative).performClick();
        ChatActivity[] chat = new ChatActivity[1];
        assertTrue(Run.until(() -> (chat[0] = Run.next(m, ChatActivity.class)) != null));
        RecyclerView messages = chat[0].findViewById(R.id.recylerView);
        assertTrue(Run.until(() -> shownChild(messages, R.id.image_text) != null));
        // the quick replies come from the stand-in
        chat[0].findViewById(R.id.fast_talk_button).performClick();
        RecyclerView replies = chat[0].findViewById(R.id.fast_talk_box);
        // The adapter has the three replies before the views exist, so the item count and the
        // laid-out children are awaited separately.
        assertTrue(Run.until(() -> replies.getAdapter().getItemCount() == 3));
        assertTrue(Run.until(() -> replies.getChildCount() == 3)); // the panel lays out on the next frame, as on a device
        replies.getChildAt(0).performClick();
        // Tapping a quick reply sends its text at once, without going through the input field.
        assertTrue(Run.until(() -> v.heard.contains("zhangsan: 您好，请问有什么可以帮您？")));
        // an emoji goes into the input as its code, and is sent as such
        chat[0].findViewById(R.id.emoji_button).performClick();
        ViewGroup emoji = (ViewGroup) ((ViewGroup) chat[0].findViewById(R.id.emotion_view)).getChildAt(0);
        assertTrue(Run.until(() -> emoji.getChildCount() > 0));
        emoji.getChildAt(0).performClick();
        assertEquals("[微笑]", ((EditText) chat[0].findViewById(R.id.id_edit)).getText().toString());
        chat[0].findViewById(R.id.send_button).performClick();
        assertTrue(Run.until(() -> v.heard.contains("zhangsan: [微笑]")));
        // the viewer's scene transition leaves the chat's window unlaid, so it opens last; the picture is the oldest message
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        assertTrue(Run.until(() -> shownChild(messages, R.id.image_text) != null));
        shownChild(messages, R.id.image_text).performClick();
        // Run.next returns the activity started from the chat, which must be the picture viewer.
        assertTrue(Run.next(chat[0], PhotoLookActivity.class) != null);
        // a picked picture is uploaded to the file stand-in and its address sent to the room
        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "mine.png");
        Files.write(picked.toPath(), png(Color.BLUE));
        // Without the storage permission the picture button would not open the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat[0].findViewById(R.id.tool_picture_image).performClick();
        Intent picker = shadowOf(chat[0]).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImageBean> beans = new ArrayList<>();
        beans.add(new ImageBean(picked.getPath()));
        // The picker's result is delivered by hand, as a list of ImageBeans under the ImageBeans
        // extra.
        shadowOf(chat[0]).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", beans));
        // The address sent to the room names the uploaded file with a large prefix, under the same
        // file base the test uploads to.
        assertTrue(Run.until(() -> v.heard.toString().contains("src=\"" + files + "/largemine.png\"")));
        assertTrue(helpdesk.data.getAsJsonObject("files").has("largemine.png"));
        Run.shot(chat[0], "target/im-pictures.png");
    }

    @Test
    public void colleaguesTransferIsAccepted() throws Exception {
        List<String> toLisi = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = staff("lisi", "654321", "PC");
        lisi.addAsyncStanzaListener(p -> toLisi.add(p.toXML("jabber:client").toString()), new StanzaTypeFilter(Message.class));
        // Waits until the previous test's agent login has gone from the colleague's transfer list,
        // so the next visitor is assigned to the colleague rather than to zhangsan.
        assertTrue(Run.until(() -> !post("/im/transfer/services", "username", "lisi", "password", "654321").contains("zhangsan")));
        Visitor v = visitor();
        assertTrue(v.askForService("庚").contains("\"agent\":\"lisi\""));
        // Twenty-one old lines plus the newest one make twenty-two, more than the first page of
        // history the chat loads.
        for (int i = 1; i <= 21; i++) v.say("旧消息" + i);
        // the newest line is said in a later second than the others (the history gives whole seconds)
        Thread.sleep(1100);
        // Rounds down to whole seconds to match the history's time values. For example,
        // 1700000001234 ms becomes 1700000001000.
        long newest = System.currentTimeMillis() / 1000 * 1000;
        v.say("请帮我转给张三");
        // The agent logs in only after the history exists, so all of it reaches the app through
        // the server's history pages.
        MainActivity m = main("zhangsan", "123456");
        ChatActivity[] chat = {acceptFromLisi(m, v, "张三熟悉这个问题")};
        assertTrue(Run.until(() -> texts(chat[0], R.id.recylerView, R.id.text_content).contains("请帮我转给张三|")));
        // the server's newest page came first; scrolling to the old end loads the earlier page
        RecyclerView messages = chat[0].findViewById(R.id.recylerView);
        messages.smoothScrollToPosition(messages.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Twenty-two said lines, the transfer tip and the footer make twenty-four items once the
        // second page is loaded.
        assertTrue(Run.until(() -> messages.getAdapter().getItemCount() == 24)); // 22 said, the transfer tip, the footer
        messages.smoothScrollToPosition(messages.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The two oldest lines come last, in reverse order, which shows the earlier page was
        // appended at the old end.
        assertTrue(Run.until(() -> texts(chat[0], R.id.recylerView, R.id.text_content).contains("旧消息2|旧消息1|")));
        // the room's next join asks for history after the newest line, not the oldest loaded
        assertTrue(SpHelper.getInstance(chat[0]).getLastMessageFromSp(chat[0].getIntent().getStringExtra("chatWithJid") + "time") >= newest);
        // the accepting side says transferYes in the room: the stand-in tells lisi and hands the visitor over
        assertTrue(Run.until(() -> toLisi.toString().contains("reply") && toLisi.toString().contains(v.id)));
        // After acceptance the server lists the visitor in zhangsan's current queue.
        assertTrue(post("/im/queue/current", "username", "zhangsan", "password", "123456").contains(v.id));
        lisi.disconnect();
    }

    /** lisi, serving v, offers it to zhangsan, signed in to m, who accepts: the chat that opens. */
    static ChatActivity acceptFromLisi(MainActivity m, Visitor v, String remarks) throws Exception {
        // The colleague asks the server to transfer the visitor; a status of "1" in the answer
        // means the request was accepted for delivery.
        assertTrue(post("/im/transfer/request", "username", "lisi", "password", "654321", "toService", "zhangsan",
                "visitor", v.id, "remarks", remarks, "type", "group").contains("\"status\":\"1\""));
        AlertDialog[] offer = new AlertDialog[1];
        // The offer dialog's message is the sender's display name, a colon and the remarks, so the
        // exact remarks are needed to find it.
        assertTrue(Run.until(() -> (offer[0] = shown("李四: " + remarks)) != null));
        // Accepting opens the chat with the visitor, which is awaited and returned.
        offer[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ChatActivity[] chat = new ChatActivity[1];
        assertTrue(Run.until(() -> (chat[0] = Run.next(m, ChatActivity.class)) != null));
        return chat[0];
    }

    @Test
    public void colleaguesTransferOfAVisitorWhoSaidNothingIsAccepted() throws Exception {
        // The colleague's connection only has to stay online so that the visitor is assigned to
        // that account; no stanzas are read from it.
        XMPPTCPConnection lisi = staff("lisi", "654321", "PC");
        assertTrue(Run.until(() -> !post("/im/transfer/services", "username", "lisi", "password", "654321").contains("zhangsan")));
        Visitor v = visitor();
        assertTrue(v.askForService("壬").contains("\"agent\":\"lisi\""));
        MainActivity m = main("zhangsan", "123456");
        // the server's history is empty: the chat shows the transfer tip above the footer
        RecyclerView messages = acceptFromLisi(m, v, "还没说话").findViewById(R.id.recylerView);
        // With no history, the adapter holds only the transfer tip and the footer.
        assertTrue(Run.until(() -> messages.getAdapter().getItemCount() == 2));
        lisi.disconnect();
    }

    @Test
    public void visitorsVoiceAndVideoDownloadAndOpen() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        Visitor v = visitor();
        v.askForService("辛");
        // media players are devices: Robolectric's shadow retriever and player know the downloaded voice
        String voice = new File(Environment.getExternalStorageDirectory(), "bangya/im/audio/" + v.id + "-voice.amr").getAbsolutePath();
        // Registering a 3000 ms duration for that path lets the shadow retriever and player report
        // a length for bytes that are not real audio.
        ShadowMediaMetadataRetriever.addMetadata(voice, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        v.say("<audio src=\"" + v.upload(files, "voice.amr", "voice".getBytes()) + "\"></audio>");
        await("[" + m.getString(R.string.yuyin) + "]", () -> row(m, 1, R.id.chat_list_message));
        // One hundred thousand bytes, all 7, are compared byte for byte with the file the player
        // opens.
        byte[] movie = new byte[100000];
        Arrays.fill(movie, (byte) 7);
        v.say("<video src=\"" + v.upload(files, "movie.mp4", movie) + "\"></video>");
        await("[" + m.getString(R.string.shipin) + "]", () -> row(m, 1, R.id.chat_list_message));
        listRow(m, 1).findViewById(R.id.item_relative).performClick();
        ChatActivity[] chat = new ChatActivity[1];
        assertTrue(Run.until(() -> (chat[0] = Run.next(m, ChatActivity.class)) != null));
        RecyclerView messages = chat[0].findViewById(R.id.recylerView);
        // the voice was downloaded: its length shows, unplayed; a tap plays it
        assertTrue(Run.until(() -> shownChild(messages, R.id.audio_item) != null && shownChild(messages, R.id.video_content_layout) != null));
        // A voice message that has not been played shows its unread marker.
        assertTrue(shownChild(messages, R.id.audio_unread).isShown());
        shownChild(messages, R.id.audio_item).performClick();
        // A 3000 ms duration is shown as 3 seconds, followed by the play sign.
        await("3\" ▶", () -> ((TextView) shownChild(messages, R.id.audio_length)).getText().toString());
        Run.shot(chat[0], "target/im-voice.png");
        assertFalse(shownChild(messages, R.id.audio_item).findViewById(R.id.audio_unread).isShown());
        // MediaManager keeps its player in a private static field, read by reflection to check its
        // state.
        Field player = MediaManager.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(null)).getState());
        // the video downloads on a tap (on mobile data after asking), then opens in the player
        await(m.getString(R.string.dianjixiazai), () -> ((TextView) shownChild(messages, R.id.video_state)).getText().toString());
        shownChild(messages, R.id.video_content_layout).performClick();
        AlertDialog mobile = shown(m.getString(R.string.dangqianwangluoshi));
        // The mobile-data question appears only when the network is mobile, so it is confirmed
        // only if it is shown.
        if (mobile != null) mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // downloaded: the item shows the video's length (the shadow retriever knows none of this file)
        await("00:00", () -> ((TextView) shownChild(messages, R.id.video_state)).getText().toString());
        // Opening the downloaded video needs read permission on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shownChild(messages, R.id.video_content_layout).performClick();
        VideoPlayActivity play = Run.next(chat[0], VideoPlayActivity.class);
        String path = shadowOf((VideoView) play.findViewById(R.id.video_view)).getVideoPath();
        // The path handed to the VideoView holds exactly the uploaded bytes.
        assertTrue(Arrays.equals(movie, Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void noticesLoadMore() throws Exception {
        // 25 older notices, read: the list shows the unread and 20 read ones, a pull up past the end loads the rest
        JsonArray notices = helpdesk.arr("notices"), reads = helpdesk.arr("noticeReads");
        List<JsonElement> added = new ArrayList<>();
        for (int i = 10; i < 35; i++) {
            // Each added notice is a deep copy of the first notice, so its other fields are valid,
            // with id, title, time and forced flag replaced.
            JsonObject n = notices.get(0).getAsJsonObject().deepCopy(), r = new JsonObject();
            // The day of month is i - 9, padded to two digits: i = 10 gives day 01, and i = 19
            // gives day 10, so 旧通知10 is the oldest.
            for (String[] kv : new String[][]{{"nrId", "9" + i}, {"title", "旧通知" + i}, {"postDatetime", "2026-10-" + (i - 9 < 10 ? "0" : "") + (i - 9) + " 08:00:00"}, {"isForcedShow", "0"}})
                n.addProperty(kv[0], kv[1]);
            r.addProperty("userName", "zhangsan");
            r.addProperty("nrId", "9" + i);
            notices.add(n);
            reads.add(r);
            added.add(n);
            // Every added notice and read record is kept so the finally block can take them out of
            // the shared data again.
            added.add(r);
        }
        try {
            NoticeActivity[] a = {notices()};
            RecyclerView list = a[0].findViewById(R.id.all_notice_recycler);
            assertTrue(Run.until(() -> list.getAdapter().getItemCount() > 20));
            // The first load shows the four unread and twenty read notices, fewer than all
            // twenty-nine.
            assertTrue(list.getAdapter().getItemCount() < 29);
            pullUp(a[0]);
            assertTrue(Run.until(() -> list.getAdapter().getItemCount() == 29));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Run.idle();
            // The list ends with the two oldest notices, newest first, so the page loaded by the
            // pull is in date order.
            assertTrue(texts(a[0], R.id.all_notice_recycler, R.id.notice_title).endsWith("旧通知11|旧通知10|"));
        } finally {
            for (JsonElement e : added) {
                // Each element is removed from both arrays; removing it from the array that does
                // not hold it changes nothing.
                notices.remove(e);
                reads.remove(e);
            }
        }
    }

    @Test
    public void noticesPullUpAfterTheLastUnreadAndReadPagesAddsNothing() throws Exception {
        // Marking notice "1" read leaves three unread and one read notice, so both pages fit into
        // the first load of four.
        JsonObject read = new JsonObject();
        read.addProperty("userName", "zhangsan");
        read.addProperty("nrId", "1");
        helpdesk.arr("noticeReads").add(read);
        try {
            NoticeActivity a = notices();
            RecyclerView list = a.findViewById(R.id.all_notice_recycler);
            assertTrue(Run.until(() -> list.getAdapter().getItemCount() == 4));
            pullUp(a);
            // The gesture's load is given time to finish, so an answer that arrives late would
            // still be counted.
            Run.settle();
            Run.idle();
            assertEquals(4, list.getAdapter().getItemCount());
        } finally {
            helpdesk.arr("noticeReads").remove(read);
        }
    }

    /** zhangsan's notices, opened from the chat list's notice row. */
    NoticeActivity notices() throws Exception {
        // Waits for the notice row's name before tapping, because a tap on a row that is not laid
        // out yet would throw.
        MainActivity m = main("zhangsan", "123456");
        await(m.getString(R.string.xitongtongzhi), () -> row(m, 0, R.id.chat_list_name));
        listRow(m, 0).findViewById(R.id.item_relative).performClick();
        NoticeActivity[] a = new NoticeActivity[1];
        assertTrue(Run.until(() -> (a[0] = Run.next(m, NoticeActivity.class)) != null));
        return a[0];
    }

    /** Scrolls the notices to their end and pulls up past it, which loads more. */
    static void pullUp(NoticeActivity a) {
        RecyclerView list = a.findViewById(R.id.all_notice_recycler);
        // Scrolling to the last item first is needed, since the pull-up gesture only loads more at
        // the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Run.idle();
        View pull = a.findViewById(R.id.all_notice_refresh);
        // The drag is sent to the refresh layout at its horizontal centre, from 80% of its height
        // up to 10%, with the events 50 ms apart on the uptime clock.
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0.8f}, {MotionEvent.ACTION_MOVE, 0.5f}, {MotionEvent.ACTION_MOVE, 0.1f}, {MotionEvent.ACTION_UP, 0.1f}})
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, (int) e[0], pull.getWidth() / 2f, pull.getHeight() * e[1], 0));
    }
}
