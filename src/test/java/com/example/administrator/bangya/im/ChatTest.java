package com.example.administrator.bangya.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Run;
import com.example.administrator.bangya.StartTest;
import com.example.administrator.bangya.im.activity.ChatActivity;
import com.example.administrator.bangya.im.manager.ChatXmppManager;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.im.utils.UserSpUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import files.FileServer;
import helpdesk.HelpdeskServer;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import xmpp.Prosody;
import xmpp.Visitor;

/** The chat: XMPP login and the chat list, a visitor's chat, end, transfer, queue, notices, logged in elsewhere. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    static HelpdeskServer helpdesk;
    static FileServer files;
    static Prosody prosody;

    @BeforeClass
    public static void standIns() throws Exception {
        helpdesk = Run.helpdesk();
        files = FileServer.start(0);
        System.setProperty("bangya.files", files.base);
        Map<String, String> accounts = new HashMap<>();
        for (JsonElement e : helpdesk.arr("users"))
            accounts.put(HelpdeskServer.s(e.getAsJsonObject(), "userName"), HelpdeskServer.s(e.getAsJsonObject(), "password"));
        JsonObject admin = HelpdeskServer.seed("chat").getAsJsonObject("admin");
        accounts.put(HelpdeskServer.s(admin, "userName"), HelpdeskServer.s(admin, "password"));
        prosody = Prosody.start(accounts);
    }

    @AfterClass
    public static void stop() {
        prosody.stop();
        files.http.stop(0);
    }

    /** The app's singletons outlive a test's application: log the chat connection out, drop the old screens and stores. */
    @After
    public void reset() throws Exception {
        for (Visitor v : visitors) {
            v.end();
            v.close();
        }
        ChatXmppManager.getInstance().logout();
        for (Object[] f : new Object[][]{{EventBus.class, "defaultInstance"}, {ImDbManager.class, "imDbManager"},
                {SpHelper.class, "instance"}, {UserSpUtil.class, "instance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static MainActivity main(String user, String password) throws Exception {
        Activity a = StartTest.login(user, password);
        MainActivity[] main = new MainActivity[1];
        assertTrue(Run.until(() -> (main[0] = Run.next(a, MainActivity.class)) != null));
        assertTrue(Run.until(() -> ChatXmppManager.getInstance().isAuthenticated()));
        // the stand-in sees the agent online (a colleague's transfer list names it)
        String[] colleague = user.equals("lisi") ? new String[]{"zhangsan", "123456"} : new String[]{"lisi", "654321"};
        assertTrue(Run.until(() -> post("/im/transfer/services", "username", colleague[0], "password", colleague[1]).contains(user)));
        return main[0];
    }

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
        await("工单 10001 已分配给您", () -> row(m, 0, R.id.chat_list_message));
        assertEquals(m.getString(R.string.xitongtongzhi), row(m, 0, R.id.chat_list_name));
        Run.shot(m, "target/im-list.png");
    }

    /** Waits until the text shows, else fails showing what is there. */
    static void await(String expected, Supplier<String> actual) throws Exception {
        Run.until(() -> expected.equals(actual.get()));
        assertEquals(expected, actual.get());
    }

    static String post(String path, String... kv) {
        try {
            return Visitor.post(helpdesk.base + path, kv);
        } catch (Exception e) {
            return String.valueOf(e);
        }
    }

    final List<Visitor> visitors = new ArrayList<>();

    Visitor visitor() {
        Visitor v = new Visitor(helpdesk.base, "v" + System.nanoTime(), "1001");
        visitors.add(v);
        return v;
    }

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
        assertEquals("发票会在订单完成后三个工作日内开具。", v.askRobot("发票怎么开？"));
        assertTrue(v.askForService("小王").contains("\"agent\":\"zhangsan\""));
        await("发票会在订单完成后三个工作日内开具。", () -> row(m, 1, R.id.chat_list_message));
        v.say("你好");
        await("你好", () -> row(m, 1, R.id.chat_list_message));
    }

    @Test
    public void chatWithVisitorBothWays() throws Exception {
        MainActivity m = main("zhangsan", "123456");
        Visitor v = visitor();
        v.askForService("小李");
        v.say("在吗");
        await("在吗", () -> row(m, 1, R.id.chat_list_message));
        ((RecyclerView) m.findViewById(R.id.chat_message_fragment_recycler)).getChildAt(1).findViewById(R.id.item_relative).performClick();
        ChatActivity[] chat = new ChatActivity[1];
        assertTrue(Run.until(() -> (chat[0] = Run.next(m, ChatActivity.class)) != null));
        ChatActivity c = chat[0];
        assertTrue(Run.until(() -> texts(c, R.id.recylerView, R.id.text_content).contains("在吗|")));
        ((EditText) c.findViewById(R.id.id_edit)).setText("您好，我是张三");
        c.findViewById(R.id.send_button).performClick();
        assertTrue(Run.until(() -> v.heard.contains("zhangsan: 您好，我是张三")));
        assertTrue(Run.until(() -> texts(c, R.id.recylerView, R.id.text_content).contains("您好，我是张三|")));
        v.say("收到");
        assertTrue(Run.until(() -> texts(c, R.id.recylerView, R.id.text_content).contains("收到|")));
        Run.shot(c, "target/im-chat.png");
    }
}
