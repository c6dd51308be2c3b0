package com.example.administrator.bangya.workorder;

import static com.example.administrator.bangya.workorder.TicketListTest.back;
import static com.example.administrator.bangya.workorder.TicketListTest.find;
import static com.example.administrator.bangya.workorder.TicketListTest.input;
import static com.example.administrator.bangya.workorder.TicketListTest.next;
import static com.example.administrator.bangya.workorder.TicketListTest.open;
import static com.example.administrator.bangya.workorder.TicketListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.work.Activity.CreateWorkorder;
import com.example.administrator.bangya.Run;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The form tables of a ticket, each reached from the app's start through a ticket of the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketFormTest {
    /** The stand-in's ticket data, where the app's writes land. */
    static JsonObject data;

    @BeforeClass
    public static void standIns() throws Exception {
        data = Run.helpdesk().data.getAsJsonObject("ticketData");
    }

    /** 10003 has a call recording, whose length the detail reads from a player. */
    @Before
    public void player() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void close() {
        TicketListTest.closeAll();
    }

    /** lisi's first list holds 10005 and 10003 (template 8, with the goods, parts, spare and survey tables); opens 10003. */
    static WorkOrderInfo_company ticket10003() throws Exception {
        WorkOrderActivity w = open("lisi", "654321");
        int i = TicketListTest.id(rows(w), 0).equals("10003") ? 0 : 1;
        rows(w).getAdapter().getView(i, null, rows(w)).performClick();
        WorkOrderInfo_company d = next(w, WorkOrderInfo_company.class);
        assertNotNull(d);
        assertTrue(Run.until(() -> find(d.getWindow().getDecorView(), "商品清单") != null));
        Run.settle(); // the second time the ticket is drawn from the cache first (see DetailTest.open)
        return d;
    }

    /** The tap target of the table row titled {@code title} on the ticket's form. */
    static View table(Activity a, String title) {
        return ((View) find(a.getWindow().getDecorView(), title).getParent()).findViewById(R.id.tolayout);
    }

    static JsonArray rowsOf(String ticket, String column) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("forms")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ticketId").getAsString().equals(ticket) && o.get("column").getAsString().equals(column)) out.add(o);
        }
        return out;
    }

    /** Row i of a list as its adapter draws it (the tap goes to that view). */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (Run.texts(v).contains(text)) return v;
        }
        return null;
    }

    @Test
    public void goodsRowsAddEditDelete() throws Exception {
        WorkOrderInfo_company d = ticket10003();
        table(d, "商品清单").performClick();
        GoodsInfo g = next(d, GoodsInfo.class);
        ListView list = ((PullToRefreshListView) g.findViewById(R.id.work_goodsinfo)).getRefreshableView();
        assertTrue(Run.until(() -> list.getCount() == 2));
        Run.shot(g, "target/goods.png");
        // add a row: price times number fills the sum, and the row is stored
        g.findViewById(R.id.tianjialay).performClick();
        AddWorkFormInfo add = next(g, AddWorkFormInfo.class);
        View form = add.findViewById(R.id.linearLayout);
        input(form, "商品名称").setText("交换机");
        input(form, "数量").setText("3");
        input(form, "单价").setText("12.5");
        assertEquals("37.50", input(form, "金额").getText().toString());
        click(add, R.id.but);
        assertTrue(Run.until(add::isFinishing));
        back(g, add);
        assertEquals(3, list.getCount());
        assertEquals(3, rowsOf("10003", "goods").size());
        // edit lisi's own row
        row(list, "网线").performClick();
        WorkFormInfo edit = next(g, WorkFormInfo.class);
        input(edit.findViewById(R.id.linearLayout), "数量").setText("20");
        assertEquals("110.00", input(edit.findViewById(R.id.linearLayout), "金额").getText().toString());
        edit.findViewById(R.id.but).performClick();
        assertTrue(Run.until(edit::isFinishing));
        back(g, edit);
        assertNotNull(row(list, "金额 : 110.00"));
        // zhangsan's row is not lisi's to delete
        row(list, "路由器").findViewById(R.id.shanchu).performClick();
        assertEquals(g.getString(R.string.bukejianji), ShadowToast.getTextOfLatestToast());
        // select all takes only lisi's rows (he is no admin); deleting them keeps zhangsan's
        for (int id : new int[]{R.id.bianjilay, R.id.bianjilay, R.id.tianjialay}) click(g, id);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        assertTrue(Run.until(() -> list.getCount() == 1));
        assertEquals(1, rowsOf("10003", "goods").size());
        assertEquals("路由器", rowsOf("10003", "goods").get(0).getAsJsonObject().get("product_name").getAsString());
    }

    @Test
    public void goodsCancelledSelectAllDeletesNothing() throws Exception {
        WorkOrderInfo_company d = ticket10003();
        table(d, "商品清单").performClick();
        GoodsInfo g = next(d, GoodsInfo.class);
        ListView list = ((PullToRefreshListView) g.findViewById(R.id.work_goodsinfo)).getRefreshableView();
        // 网线 is lisi's, so select all takes it
        assertTrue(Run.until(() -> row(list, "网线") != null));
        String before = rowsOf("10003", "goods").toString();
        // edit, select all, cancel select all (the same button), delete: nothing is selected
        for (int id : new int[]{R.id.bianjilay, R.id.bianjilay, R.id.bianjilay, R.id.tianjialay}) click(g, id);
        assertEquals(g.getString(R.string.qingxuanzebiaodan), ShadowToast.getTextOfLatestToast());
        Run.settle();
        assertEquals(before, rowsOf("10003", "goods").toString());
    }

    /** The spare list's filter screen, opened once the list has settled. */
    static WorkSpareShaixuan filter(SpareFormActivity add) throws Exception {
        Run.idle();
        add.findViewById(R.id.shaixuanlay).performClick();
        return next(add, WorkSpareShaixuan.class);
    }

    static java.util.List<String> sheet(String ticket) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("spareSheet"))
            if (e.getAsJsonObject().get("ticketId").getAsString().equals(ticket)) out.add(e.getAsJsonObject().get("src").getAsString());
        return out;
    }

    @Test
    public void spareTableRowsSearchFilterAddOpenAndDelete() throws Exception {
        WorkOrderInfo_company d = ticket10003();
        View spare = (View) find(d.getWindow().getDecorView(), "备件申请").getParent();
        while (spare.findViewById(R.id.addlook) == null) spare = (View) spare.getParent();
        spare.findViewById(R.id.addlook).performClick();
        SpareFormActivity add = next(d, SpareFormActivity.class);
        ListView list = ((PullToRefreshListView) add.findViewById(R.id.workSpareinfo)).getRefreshableView();
        // S1 is on the ticket already, so S2 and S3 are offered
        assertTrue(Run.until(() -> list.getCount() == 2));
        Run.shot(add, "target/spare.png");
        add.findViewById(R.id.sousuo).performClick();
        Run.idle();
        ((android.widget.EditText) add.findViewById(R.id.sousuo)).setText("主板");
        add.findViewById(R.id.sousuoqueding).performClick();
        assertTrue(Run.until(() -> list.getCount() == 1));
        Run.idle();
        add.findViewById(R.id.cancel).performClick();
        assertTrue(Run.until(() -> list.getCount() == 2));
        // the filter, then its reset
        WorkSpareShaixuan f = filter(add);
        input(f.findViewById(R.id.lay_main), "备件名称").setText("风扇");
        f.findViewById(R.id.queding).performClick();
        assertTrue(Run.until(() -> list.getCount() == 1));
        WorkSpareShaixuan again = filter(add);
        again.findViewById(R.id.chongzhi).performClick();
        assertTrue(Run.until(() -> list.getCount() == 2));
        // 库存 3 leaves 主板; opened again, the filter shows 库存 3 and keeps it beside 风扇, which no row meets
        WorkSpareShaixuan stock = filter(add);
        input(stock.findViewById(R.id.lay_main), "库存").setText("3");
        stock.findViewById(R.id.queding).performClick();
        assertTrue(Run.until(() -> list.getCount() == 1));
        WorkSpareShaixuan both = filter(add);
        assertEquals("3", input(both.findViewById(R.id.lay_main), "库存").getText().toString());
        input(both.findViewById(R.id.lay_main), "备件名称").setText("风扇");
        both.findViewById(R.id.queding).performClick();
        assertTrue(Run.until(() -> list.getCount() == 0));
        filter(add).findViewById(R.id.chongzhi).performClick();
        assertTrue(Run.until(() -> list.getCount() == 2));
        // a reset while searching: the search alone applies again
        ((android.widget.EditText) add.findViewById(R.id.sousuo)).setText("主板");
        add.findViewById(R.id.sousuoqueding).performClick();
        assertTrue(Run.until(() -> list.getCount() == 1));
        WorkSpareShaixuan fan = filter(add);
        input(fan.findViewById(R.id.lay_main), "备件名称").setText("风扇");
        fan.findViewById(R.id.queding).performClick();
        assertTrue(Run.until(() -> list.getCount() == 0));
        filter(add).findViewById(R.id.chongzhi).performClick();
        assertTrue(Run.until(() -> list.getCount() == 1));
        add.findViewById(R.id.cancel).performClick();
        assertTrue(Run.until(() -> list.getCount() == 2));
        // a row opens as a sheet of its columns; its add icon puts it on the ticket
        list.getAdapter().getView(0, null, list).performClick();
        WorkFormSheetActivity one = next(add, WorkFormSheetActivity.class);
        assertNotNull(find(one.findViewById(R.id.linearLayout), "备件名称"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.addimage).performClick();
        assertTrue(Run.until(() -> sheet("10003").size() == 2));
        // the whole sheet of the ticket; deleting a row takes it off
        View sheetButton = spare.findViewById(R.id.xiangqing);
        sheetButton.performClick();
        SpareSheetActivity all = next(d, SpareSheetActivity.class);
        ListView rows = ((PullToRefreshListView) all.findViewById(R.id.workSpareinfo)).getRefreshableView();
        assertTrue(Run.until(() -> rows.getCount() == 2));
        Run.shot(all, "target/sparesheet.png");
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.addimage).performClick();
        assertTrue(Run.until(() -> sheet("10003").size() == 1 && rows.getCount() == 1));
    }

    @Test
    public void spareBlockCancelledDeleteKeepsItsRowWhenAnotherIsDeleted() throws Exception {
        WorkOrderInfo_company d = ticket10003();
        View spare = (View) find(d.getWindow().getDecorView(), "备件申请").getParent();
        while (spare.findViewById(R.id.addlook) == null) spare = (View) spare.getParent();
        // two rows on the ticket: add offered rows until there are
        while (sheet("10003").size() < 2) {
            int had = sheet("10003").size();
            spare.findViewById(R.id.addlook).performClick();
            SpareFormActivity add = next(d, SpareFormActivity.class);
            ListView offered = ((PullToRefreshListView) add.findViewById(R.id.workSpareinfo)).getRefreshableView();
            assertTrue(Run.until(() -> offered.getCount() > 0));
            offered.getAdapter().getView(0, null, offered).findViewById(R.id.addimage).performClick();
            assertTrue(Run.until(() -> sheet("10003").size() == had + 1));
            Run.settle();
            click(add, R.id.reutrnworkorder); // tells the ticket to reload the block
        }
        java.util.List<String> before = sheet("10003");
        android.support.v7.widget.RecyclerView rows = spare.findViewById(R.id.zichangrec);
        assertTrue(Run.until(() -> rows.getChildCount() == before.size()));
        // row 0's delete, cancelled; then row 1's delete, confirmed: only row 1 goes
        rows.getChildAt(0).findViewById(R.id.addimage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        rows.getChildAt(1).findViewById(R.id.addimage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        assertTrue(Run.until(() -> rows.getChildCount() == before.size() - 1));
        Run.settle();
        before.remove(1);
        assertEquals(before, sheet("10003"));
    }

    @Test
    public void satisfactionFormShowsItsAnswers() throws Exception {
        WorkOrderInfo_company d = ticket10003();
        ((View) find(d.getWindow().getDecorView(), "满意度调查").getParent()).performClick();
        SfevFormActivity survey = next(d, SfevFormActivity.class);
        View form = survey.findViewById(R.id.linearLayout);
        assertNotNull(find(form, "评分"));
        assertEquals("服务很及时", input(form, "意见").getText().toString());
        assertEquals(View.GONE, survey.findViewById(R.id.but).getVisibility());
    }

    /** Taps a view bound by ButterKnife, whose clicks take one tap per looper turn. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Run.idle();
    }

    /** Adds a goods row through AddWorkFormInfo, started by {@code from}. */
    static void addRow(Activity from, String name, String num, String price) {
        AddWorkFormInfo add = next(from, AddWorkFormInfo.class);
        View form = add.findViewById(R.id.linearLayout);
        input(form, "商品名称").setText(name);
        input(form, "数量").setText(num);
        input(form, "单价").setText(price);
        click(add, R.id.but);
        back(from, add);
    }

    /** A new ticket of zhangsan's on the template 现场服务单 (goods and parts tables). */
    static CreateWorkorder newTicket() throws Exception {
        WorkOrderActivity w = open("zhangsan", "123456");
        w.findViewById(R.id.goxinjian).performClick();
        CreateWorkorder c = next(w, CreateWorkorder.class);
        assertTrue(Run.until(() -> find(c.findViewById(R.id.worktenview), "标准工单") != null));
        Run.settle(); // the default template's fields, still loading, would be drawn over the picked one's
        c.findViewById(R.id.worktenview).performClick();
        ChoiceWorkTemp choice = next(c, ChoiceWorkTemp.class);
        ListView templates = choice.findViewById(R.id.listview);
        for (int i = 0; i < templates.getCount(); i++)
            if (Run.texts(templates.getAdapter().getView(i, null, templates)).contains("现场服务单")) shadowOf(templates).performItemClick(i);
        back(c, choice);
        assertTrue(Run.until(() -> find(c.getWindow().getDecorView(), "商品清单") != null));
        return c;
    }

    /** The block of the data table titled {@code title} (taps on it open the whole table). */
    static View block(Activity a, String title) {
        return (View) find(a.getWindow().getDecorView(), title).getParent().getParent();
    }

    @Test
    public void dataTableOfATicketShowsItsRowsAndBatchSetsThem() throws Exception {
        WorkOrderInfo_company d = ticket10003();
        View parts = block(d, "更换部件");
        assertTrue(Run.until(() -> Run.texts(parts).contains("部件: 电源\n数量: 1")));
        parts.performClick();
        GoodsInfo g = next(d, GoodsInfo.class);
        ListView list = ((PullToRefreshListView) g.findViewById(R.id.work_goodsinfo)).getRefreshableView();
        assertTrue(Run.until(() -> list.getCount() == 1));
        Run.shot(g, "target/datatable.png");
        for (int id : new int[]{R.id.bianjilay, R.id.bianjilay, R.id.shezhi}) click(g, id);
        WorkGoods_edit_act set = next(g, WorkGoods_edit_act.class);
        input(set.findViewById(R.id.linearLayout), "数量").setText("3");
        click(set, R.id.but);
        back(g, set);
        assertTrue(Run.until(() -> row(list, "数量 : 3") != null));
        assertEquals("3", rowsOf("10003", "parts").get(0).getAsJsonObject().get("count").getAsString());
        g.findViewById(R.id.reutrnworkorder).performClick();
        assertTrue(Run.until(() -> Run.texts(block(d, "更换部件")).contains("数量: 3")));
    }

    @Test
    public void dataTableOfANewTicketSetsItsRows() throws Exception {
        CreateWorkorder c = newTicket();
        block(c, "更换部件").performClick();
        NewWorkFrom rows = next(c, NewWorkFrom.class);
        assertTrue(Run.until(() -> rows.findViewById(R.id.caozuo).isShown()));
        click(rows, R.id.tianjialay);
        AddWorkFormInfo add = next(rows, AddWorkFormInfo.class);
        input(add.findViewById(R.id.linearLayout), "部件").setText("风扇");
        click(add, R.id.but);
        back(rows, add);
        for (int id : new int[]{R.id.bianjilay, R.id.bianjilay, R.id.shezhi}) click(rows, id);
        FormSetings set = next(rows, FormSetings.class);
        input(set.findViewById(R.id.linearLayout), "数量").setText("4");
        click(set, R.id.but);
        back(rows, set);
        click(rows, R.id.reutrnworkorder);
        back(c, rows);
        assertTrue(Run.texts(block(c, "更换部件")).contains("部件: 风扇\n数量: 4"));
    }

    @Test
    public void goodsRowsOfANewTicketGoBackToTheForm() throws Exception {
        CreateWorkorder c = newTicket();
        table(c, "商品清单").performClick();
        NewWorkFrom rows = next(c, NewWorkFrom.class);
        ListView list = rows.findViewById(R.id.listView);
        assertTrue(Run.until(() -> rows.findViewById(R.id.caozuo).isShown()));
        click(rows, R.id.tianjialay);
        addRow(rows, "硬盘", "2", "350");
        click(rows, R.id.tianjialay);
        addRow(rows, "内存", "4", "99.9");
        assertEquals(2, list.getCount());
        // edit mode: tick the first row and delete it
        click(rows, R.id.bianjilay);
        list.getAdapter().getView(0, null, list).performClick();
        click(rows, R.id.tianjialay);
        assertEquals(1, list.getCount());
        click(rows, R.id.reutrnworkorder);
        back(c, rows);
        // the form keeps the row: the table opens again with it
        table(c, "商品清单").performClick();
        java.util.List<java.util.Map<String, Object>> kept = (java.util.List<java.util.Map<String, Object>>) shadowOf(c).getNextStartedActivity().getSerializableExtra("list");
        assertEquals(1, kept.size());
        assertEquals("内存", kept.get(0).get("product_name"));
        assertEquals("399.60", kept.get(0).get("product_sum"));
    }
}
