/*
 * Drives the app's ticket-list screens under Robolectric the way a user would, starting from
 * login, and checks what the lists, filters, batch edit, history and create button show. open()
 * logs in, keeps the MainActivity in the static main and opens the ticket home; ticketEntry() and
 * the page, row and form helpers read views from that home, so open() must run first in each test.
 * next() records every screen it brings up in the static shown list, and the @After hook tears
 * those screens down so that they get no events from the next test. Ticket ids are read back from
 * the rows and compared as sorted, space-joined strings. Changes on the server side are checked
 * through ticket(), which reads the ticketData held by Run.helpdesk().
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Run;
import com.example.administrator.bangya.StartTest;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.work.Activity.CreateWorkorder;
import com.example.administrator.bangya.work.Activity.EditJob;
import com.example.administrator.bangya.work.Activity.Original_list;
import com.example.administrator.bangya.work.Activity.WorkOrder_Shaixuan;
import com.example.administrator.bangya.workorder_nav_fragment.BlankFragment;
import com.example.api.APIddress;
import com.example.modlue.visittask_modlue.visittask.Role_authority;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ticket lists, each job from the app's start: a user logs in and taps the Apps tab's ticket entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketListTest {
    /**
     * Set by open() and read by ticketEntry(), so a test can re-enter the ticket home without a
     * new login, as the offline step of the first test does.
     */
    static MainActivity main;

    /**
     * Calls Run.helpdesk() once before any test of the class runs; ticket() calls it again later
     * to read its ticket data.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        Run.helpdesk();
    }

    /** Logs in, opens the Apps tab and taps its ticket entry; returns the ticket home once the first list shows. */
    static WorkOrderActivity open(String user, String password) throws Exception {
        // as in a new process: a login never lowers the admin flag that an earlier user's login raised
        Role_authority.getInstance().admin = "0";
        // StartTest.login gives back the login screen, and the main screen is the activity that
        // this screen starts.
        Activity login = StartTest.login(user, password);
        // A one-element array lets the polled lambda hand its result out, since a lambda may not
        // assign to a local variable.
        MainActivity[] m = new MainActivity[1];
        // next() runs on each poll, so permission intents that show up while waiting are drained
        // as well.
        assertTrue(Run.until(() -> (m[0] = next(login, MainActivity.class)) != null));
        main = m[0];
        ((FragmentTabHost) main.findViewById(R.id.main_tabHost)).setCurrentTab(2);
        return ticketEntry();
    }

    static WorkOrderActivity ticketEntry() throws Exception {
        // The click sits inside the poll and runs only on the pass that finds the item; that pass
        // also ends the wait, so the entry is tapped once. The parent is clicked because the tap
        // target is the cell, not its label.
        assertTrue(Run.until(() -> {
            RecyclerView apps = main.findViewById(R.id.xitongRecyclerView);
            View item = apps == null ? null : find(apps, main.getString(R.string.work_order));
            if (item != null) ((View) item.getParent()).performClick();
            return item != null;
        }));
        // The ticket home is the activity that the main screen started through that tap.
        WorkOrderActivity w = next(main, WorkOrderActivity.class);
        assertNotNull(w);
        // The && short-circuit keeps rows() from running while page() is still null, because
        // rows() would throw on null.
        assertTrue(Run.until(() -> page(w) != null && rows(w).getChildCount() > 0));
        return w;
    }

    /** Run.next, past the permission requests (intents without a screen) that the screens start on the way. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeking does not consume. Only intents with no component, which are implicit ones such
        // as permission requests, are taken off the queue, so the loop stops at the first explicit
        // intent or when the queue is empty.
        while (shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() == null)
            shadowOf(from).getNextStartedActivity();
        T a = Run.next(from, cls);
        // Inserting at index 0 keeps the newest screen first, so closeAll() tears screens down
        // newest to oldest.
        if (a != null) shown.add(0, a);
        return a;
    }

    /** The screens a test brought up, last first. */
    static final java.util.List<Activity> shown = new java.util.ArrayList<>();

    /** Closes the screens a test left open, as leaving the app would, so that they hear no later test's events. */
    @After
    public void close() {
        closeAll();
    }

    static void closeAll() {
        // The instrumentation runs each lifecycle callback directly: pause, then stop, then
        // destroy, in the order the platform uses.
        android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (Activity a : shown) {
            i.callActivityOnPause(a);
            i.callActivityOnStop(a);
            i.callActivityOnDestroy(a);
        }
        // Without clearing, the next test would destroy these screens a second time.
        shown.clear();
        // Lets the main looper run any work that the teardown posted before the next test starts.
        Run.idle();
    }

    /**
     * Picks the fragment whose "position" argument equals the static WorkOrderActivity.m_position
     * and whose view exists, so it returns null until that page has created its view. Every
     * BlankFragment found this way must carry arguments, or getInt throws.
     */
    static BlankFragment page(WorkOrderActivity w) {
        for (Fragment f : w.getSupportFragmentManager().getFragments())
            if (f instanceof BlankFragment && f.getView() != null && f.getArguments().getInt("position") == WorkOrderActivity.m_position) return (BlankFragment) f;
        return null;
    }

    static ListView rows(WorkOrderActivity w) {
        // Throws if page(w) is null, so callers check page() first.
        return page(w).getView().findViewById(R.id.stock_recycler);
    }

    /** The ticket id that row i shows. */
    static String id(ListView list, int i) {
        // A fresh row view is built from the adapter with no convert view, so rows off screen or
        // not yet laid out can be read as well.
        String t = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.workorder_text3)).getText().toString();
        // Keeps what follows the full-width colon: a text "…：10001" gives "10001". With no colon,
        // indexOf gives -1, so the whole text is kept.
        return t.substring(t.indexOf('：') + 1);
    }

    /** The ticket ids of the rows, sorted (the order follows update times, which other tests change). */
    static String ids(ListView list) {
        // The TreeSet sorts and drops duplicates. Sorting is by characters, not numbers, which
        // gives numeric order only while ids have equal length. An empty list yields "".
        java.util.TreeSet<String> ids = new java.util.TreeSet<>();
        for (int i = 0; i < list.getCount(); i++) ids.add(id(list, i));
        return String.join(" ", ids);
    }

    static boolean shows(WorkOrderActivity w, String ids) throws InterruptedException {
        // Waits until the current page shows exactly this sorted id string. A page that is being
        // swapped returns null and keeps the wait going.
        return Run.until(() -> page(w) != null && ids.equals(ids(rows(w))));
    }

    /** The shown view whose text starts with {@code text}, or null. */
    static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree. The search is depth-first, parent
        // before children, and returns the first match in child order. Because the test is
        // startsWith, "高" would also match "高(1)".
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The input of the form row titled {@code title}. */
    static EditText input(View root, String title) {
        // Climbs from the title's label to the nearest ancestor that holds an EditText. The title
        // must exist and some ancestor must contain an input, or the climb reaches null and
        // throws.
        View v = find(root, title);
        while (!(v instanceof ViewGroup) || first(v, EditText.class) == null) v = (View) v.getParent();
        return first(v, EditText.class);
    }

    static <T extends View> T first(View v, Class<T> cls) {
        // Unlike find(), this ignores visibility and tests the view itself before its children,
        // depth-first.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = first(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    /** A finger drag of dy pixels over the pull-to-refresh layout (down pulls a refresh, up loads more). */
    static void drag(View layout, float dy) {
        // All three events share one down time and are spaced 0, 50 and 100 ms apart at x = 100.
        long t = SystemClock.uptimeMillis();
        // A downward pull starts near the top at y 10 and an upward one at y 400. For dy = -600, y
        // goes 400, 100, -200.
        float y = dy > 0 ? 10 : 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Hands the result that {@code child} set back to {@code parent}, which started it. */
    static void back(Activity parent, Activity child) {
        // Robolectric matches the child's intent to the parent's pending request and calls the
        // parent's onActivityResult with the child's result code and data, so the child must set
        // its result first.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The value (tap target) of the choice row titled {@code title}. */
    static View value(View root, String title) {
        // The label and its value share a parent, and textview1 is the value under that parent.
        return ((View) find(root, title).getParent()).findViewById(R.id.textview1);
    }

    /** Picks {@code label} in the choice list that {@code from} opened and hands the choice back. */
    static void pick(Activity from, String label) {
        // The choice list is the WorkSpinner that the tap on the value started.
        WorkSpinner s = next(from, WorkSpinner.class);
        ListView l = s.findViewById(R.id.listview);
        // Items are compared with equals, so the adapter must hold the labels as strings. Every
        // equal item is clicked. If nothing matches, nothing is clicked, but the result is still
        // handed back.
        for (int i = 0; i < l.getCount(); i++) if (label.equals(l.getAdapter().getItem(i))) shadowOf(l).performItemClick(i);
        back(from, s);
    }

    static JsonObject ticket(String id) throws Exception {
        // A linear scan over ticketData.tickets that compares ticketId as a string; it returns
        // null when no ticket matches.
        for (JsonElement e : Run.helpdesk().data.getAsJsonObject("ticketData").getAsJsonArray("tickets"))
            if (e.getAsJsonObject().get("ticketId").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    static int icon(ImageView v) {
        // Robolectric's drawable shadow reports the resource id the drawable was loaded from,
        // which lets a test compare it with mipmap ids.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void categoriesWithCountsListTheirTicketsAndOpenOne() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        Run.shot(w, "target/tickets.png");
        assertEquals("我的待办", ((TextView) w.findViewById(R.id.worktitlename)).getText().toString());
        // The header count 2 matches the two ids in the default list checked next.
        assertTrue(Run.until(() -> "2".contentEquals(((TextView) w.findViewById(R.id.count)).getText())));
        assertEquals("10001 10006", ids(rows(w)));
        // the title's popup lists every category with its count; picking one shows its list
        w.findViewById(R.id.worktitle).performClick();
        ListView cats = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Lets the popup's adapter fill before its rows are counted.
        Run.idle();
        assertEquals(5, cats.getCount());
        View all = find(cats, "全部未关闭");
        assertNotNull(all);
        // The category's count 5 matches the five ids its list shows below.
        assertNotNull(find((View) all.getParent(), "5"));
        ((View) all.getParent()).performClick();
        assertTrue(shows(w, "10001 10002 10003 10005 10006"));
        // pulling down refreshes, pulling up finds no more (five tickets fill one page of ten)
        drag(page(w).getView().findViewById(R.id.stock_refresh), -600);
        assertTrue(Run.until(() -> w.getString(R.string.meiyougengduoshuju).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // a row opens the ticket's detail
        rows(w).getAdapter().getView(2, null, rows(w)).performClick();
        // Taking the intent off the queue here keeps it from being seen by a later next().
        Intent detail = shadowOf(w).getNextStartedActivity();
        assertEquals(WorkOrderInfo_company.class.getName(), detail.getComponent().getClassName());
        // The detail gets the ticket id as an int extra, 0 when it is missing, and the test
        // compares it with the id text of row 2.
        assertEquals(id(rows(w), 2), String.valueOf(detail.getIntExtra("tid", 0)));
        // with the stand-in out of reach the categories and the lists come from the cache
        String host = APIddress.GONGDAN;
        APIddress.pointAt("http://127.0.0.1:9");
        try {
            // Re-enters through the main screen kept in main, with no new login; the list must
            // match the one loaded online at the start of the test.
            WorkOrderActivity offline = ticketEntry();
            assertEquals("10001 10006", ids(rows(offline)));
        } finally {
            APIddress.pointAt(host);
        }
    }

    @Test
    public void groupTagsFilterTheList() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        View groups = page(w).getView().findViewById(R.id.fenzulay);
        // The wait lasts until the group row is shown, since it may appear only after the data has
        // loaded.
        assertTrue(Run.until(groups::isShown));
        groups.performClick();
        View tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The two tagged counts, one each, add up to the two tickets of the default list.
        assertEquals("所有\n高(1)\n中(1)\n", Run.texts(tags.findViewById(R.id.tag_container)));
        find(tags, "高(1)").performClick();
        assertTrue(shows(w, "10001"));
        assertEquals("高(1)", ((TextView) page(w).getView().findViewById(R.id.fenzutext)).getText().toString());
    }

    /** The list page's filter screen, once its form is built. */
    static WorkOrder_Shaixuan filter(WorkOrderActivity w) throws InterruptedException {
        page(w).getView().findViewById(R.id.shaixuanlay).performClick();
        WorkOrder_Shaixuan f = next(w, WorkOrder_Shaixuan.class);
        // The contact-phone row serves as the sign that the filter form has been built.
        assertTrue(Run.until(() -> find(f.findViewById(R.id.lay_main), "联系人电话") != null));
        return f;
    }

    @Test
    public void advancedFilterFiltersAndResets() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        WorkOrder_Shaixuan f = filter(w);
        View form = f.findViewById(R.id.lay_main);
        // Each title is passed as the assertion message, so a failure names the row that is
        // missing.
        for (String title : new String[]{"状态", "标签", "标题", "备注", "数量", "单价", "紧急", "创建日期", "合计", "公司名称"}) assertNotNull(title, find(form, title));
        input(form, "标题").setText("打印机");
        f.findViewById(R.id.queding).performClick();
        assertTrue(shows(w, "10001"));
        ImageView icon = page(w).getView().findViewById(R.id.shaixuan);
        assertEquals(R.mipmap.shaixuan, icon(icon));
        // the filter opens again as it was set; reset brings back the whole list
        page(w).getView().findViewById(R.id.shaixuanlay).performClick();
        WorkOrder_Shaixuan again = next(w, WorkOrder_Shaixuan.class);
        assertTrue(Run.until(() -> find(again.findViewById(R.id.lay_main), "标题") != null));
        // The reopened form shows the value that was set before.
        assertEquals("打印机", input(again.findViewById(R.id.lay_main), "标题").getText().toString());
        again.findViewById(R.id.chongzhi).performClick();
        assertTrue(shows(w, "10001 10006"));
        assertEquals(R.mipmap.huishaixuan, icon(icon));
    }

    @Test
    public void batchEditChangesTheSelectedTickets() throws Exception {
        // A second user whose list, on this run, has 10003 and 10005 in its first two rows, as the
        // later checks expect.
        WorkOrderActivity w = open("lisi", "654321");
        BlankFragment p = page(w);
        // A long press enters batch mode, which shows the batch-edit bar.
        rows(w).getChildAt(0).performLongClick();
        assertTrue(p.getView().findViewById(R.id.piliangxiugai).isShown());
        rows(w).getChildAt(0).performClick();
        rows(w).getChildAt(1).performClick();
        p.getView().findViewById(R.id.ticket_commit_text).performClick();
        EditJob edit = next(w, EditJob.class);
        View form = edit.findViewById(R.id.linearLayout);
        assertTrue(Run.until(() -> find(form, "备注") != null));
        input(form, "备注").setText("批量处理");
        // The priority row opens a choice list, and picking 高 stores priority "3" on the tickets.
        value(form, "优先级").performClick();
        pick(edit, "高");
        edit.findViewById(R.id.but).performClick();
        // The result is handed back only after the edit screen has finished, so its result is
        // already set.
        assertTrue(Run.until(edit::isFinishing));
        back(w, edit);
        for (String id : new String[]{"10003", "10005"}) {
            assertEquals("批量处理", ticket(id).get("remark").getAsString());
            assertEquals("3", ticket(id).get("priority").getAsString());
        }
        // the list reloads: 10005 was of middle priority
        assertTrue(Run.until(() -> !Run.texts(rows(w)).contains("优先级：中")));
    }

    @Test
    public void splitIconListsTheSplitParts() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        View icon = rows(w).getChildAt(0).findViewById(R.id.zidan);
        assertTrue(icon.isShown());
        icon.performClick();
        Original_list parts = next(w, Original_list.class);
        ListView list = parts.findViewById(R.id.listview);
        assertTrue(Run.until(() -> "10005".equals(ids(list))));
    }

    /** Opens ticket {@code tid} (one of the list's first two rows) and, from its "more" menu, its customer's history. */
    static HistoricalWorkorder history(WorkOrderActivity w, String tid) throws Exception {
        // Uses row 0 when it shows tid and row 1 otherwise, without checking that row 1 shows it.
        rows(w).getAdapter().getView(id(rows(w), 0).equals(tid) ? 0 : 1, null, rows(w)).performClick();
        WorkOrderInfo_company detail = next(w, WorkOrderInfo_company.class);
        // the "more" button shows once the ticket's customer is known
        assertTrue(Run.until(() -> detail.findViewById(R.id.gengduo).isShown()));
        detail.findViewById(R.id.gengduo).performClick();
        // The popup entry is found by its text, the lishigongdan string.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), detail.getString(R.string.lishigongdan)).performClick();
        return next(detail, HistoricalWorkorder.class);
    }

    static ListView list(Activity a, int id) {
        // The pull-to-refresh wrapper holds the real ListView inside it.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    @Test
    public void customerHistoryWithItsFilter() throws Exception {
        HistoricalWorkorder h = history(open("zhangsan", "123456"), "10001");
        ListView list = list(h, R.id.listview);
        // The history of 10001's customer holds 10001 and 10003; the title filter below keeps only
        // 10001.
        assertTrue(Run.until(() -> "10001 10003".equals(ids(list))));
        h.findViewById(R.id.shaixuanlay).performClick();
        WorkOrder_Shaixuan f = next(h, WorkOrder_Shaixuan.class);
        assertTrue(Run.until(() -> find(f.findViewById(R.id.lay_main), "标题") != null));
        input(f.findViewById(R.id.lay_main), "标题").setText("打印机");
        f.findViewById(R.id.queding).performClick();
        assertTrue(Run.until(() -> "10001".equals(ids(list))));
    }

    @Test
    public void contactModeHistoryShowsTheContactsTickets() throws Exception {
        HistoricalWorkorder h = history(open("lisi", "654321"), "10005");
        // Ticket 10005 opens the history in contact mode, which shows its own title.
        assertEquals(h.getString(R.string.lianxirenlishi), ((TextView) h.findViewById(R.id.worktitlename)).getText().toString());
        assertTrue(Run.until(() -> "10005 10006".equals(ids(list(h, R.id.listview)))));
    }

    /** The chooser (company or contact) of the filter row titled {@code title}. */
    static TextView chooser(View form, String title) {
        // The row's text2 holds both the tap target and the shown choice.
        return ((View) find(form, title).getParent()).findViewById(R.id.text2);
    }

    /** Taps the chooser, picks the first row of the list it opened and hands the choice back. */
    static void pickFirst(Activity from, View chooser, Class<? extends Activity> cls) throws InterruptedException {
        chooser.performClick();
        Activity p = next(from, cls);
        ListView l = list(p, R.id.listView);
        // The wait covers the list being loaded after the screen opens.
        assertTrue(Run.until(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0));
        // The row view is built but never attached, so the click works only if the adapter sets
        // the listener on each view it builds.
        l.getAdapter().getView(0, null, l).performClick();
        back(from, p);
    }

    @Test
    public void filterByAContactShowsItsNameAndMobile() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        WorkOrder_Shaixuan f = filter(w);
        View form = f.findViewById(R.id.lay_main);
        pickFirst(f, chooser(form, "公司名称"), CompanyName2.class);
        pickFirst(f, chooser(form, "联系人电话"), Corporateservice2.class);
        // The contact chooser shows the picked contact as name/mobile.
        assertEquals("王小明/13900000001", chooser(form, "联系人电话").getText().toString());
    }

    @Test
    public void createButtonFollowsTheAddTicketRight() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        w.findViewById(R.id.goxinjian).performClick();
        assertEquals(CreateWorkorder.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        while (shadowOf(w).getNextStartedActivity() != null) ;
        // A second login in the same test, whose screens also land in shown; open() resets the
        // admin flag first, so this user's own rights decide the create button.
        assertEquals(View.GONE, open("lisi", "654321").findViewById(R.id.goxinjian).getVisibility());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void filterByAChoiceFromItsList() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        WorkOrder_Shaixuan f = filter(w);
        View form = f.findViewById(R.id.lay_main);
        value(form, "状态").performClick();
        pick(f, "新建");
        // The value row shows the picked status before the filter is applied.
        assertEquals("新建", ((TextView) value(form, "状态")).getText().toString());
        f.findViewById(R.id.queding).performClick();
        assertTrue(shows(w, "10006"));
    }

    @Test
    public void closedTicketsAreNotBatchSelectedAndNothingSelectedIsRefused() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        w.findViewById(R.id.worktitle).performClick();
        ListView cats = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        Run.idle();
        ((View) find(cats, "已关闭").getParent()).performClick();
        assertTrue(shows(w, "10004"));
        BlankFragment p = page(w);
        rows(w).getChildAt(0).performLongClick();
        p.getView().findViewById(R.id.quanxuan).performClick();
        // Select-all skips closed tickets, so the toast reports 0 selected.
        assertEquals(w.getString(R.string.xuanzhong) + 0 + w.getString(R.string.gongdan), ShadowToast.getTextOfLatestToast());
        rows(w).getChildAt(0).performClick();
        // Tapping a closed row in batch mode is refused with a toast.
        assertEquals(w.getString(R.string.guanbibunengxiugai), ShadowToast.getTextOfLatestToast());
        p.getView().findViewById(R.id.ticket_commit_text).performClick();
        assertEquals(w.getString(R.string.zuishaoxuanzhongyitiao), ShadowToast.getTextOfLatestToast());
        // With nothing selected, submitting starts no edit screen, so next() is expected to return
        // null.
        assertEquals(null, next(w, EditJob.class));
    }
}
