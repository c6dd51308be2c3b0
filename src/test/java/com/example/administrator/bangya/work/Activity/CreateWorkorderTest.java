/*
 * Drives the new-ticket screen under Robolectric against the helpdesk server that Run.helpdesk()
 * runs. Each test logs in, builds CreateWorkorder, fills the form through its real picker
 * activities, submits, and then reads the ticket record the server wrote into its shared JSON
 * data. The helpers find views by their visible text and tap them the way a touch reaches a click
 * listener or list item. They also hand a picker's result back to the form through Robolectric's
 * activity shadows. The static data field is loaded once for the class and read live, so later
 * lookups see tickets stored during a test.
 */
package com.example.administrator.bangya.work.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Run;
import com.example.administrator.bangya.StartTest;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.custom_field_layout.AdvancedCheckboxActivity;
import com.example.administrator.bangya.custom_field_layout.AutographActivity;
import com.example.administrator.bangya.workMap.LocationDemo;
import com.example.administrator.bangya.im.activity.CameraActivity;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.workorder.ChoiceWorkTemp;
import com.example.administrator.bangya.workorder.CustomerTemp;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.ModifyWorkFrom;
import com.example.administrator.bangya.widget.Cascaed_New_activity;
import com.example.administrator.bangya.workorder.WorkSpinner;
import com.example.administrator.bangya.workorder.Workservice;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xzh.imagepicker.activity.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import helpdesk.HelpdeskServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** New ticket: the form from the stand-in's templates, the pickers, attachments, submit and macros. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateWorkorderTest {
    /** The stand-in's ticket data (templates, tickets, ...). */
    static JsonObject data;

    @BeforeClass
    public static void standIns() throws Exception {
        // Gson's getAsJsonObject returns the element itself, not a copy, so data keeps tracking
        // the server's ticket store as tests add to it.
        data = Run.helpdesk().data.getAsJsonObject("ticketData");
    }

    /** Logged in, then the new-ticket screen as the ticket list's create button opens it, once its form is built. */
    static CreateWorkorder open() throws Exception {
        Activity a = StartTest.login("zhangsan", "123456");
        // A one-slot array lets the polling lambda hand the found MainActivity out, since a lambda
        // cannot assign a local.
        MainActivity[] main = new MainActivity[1];
        assertTrue(Run.until(() -> (main[0] = Run.next(a, MainActivity.class)) != null));
        // The screen is built directly from an intent whose context is the main screen; setup()
        // runs it through create, start and resume.
        CreateWorkorder c = Robolectric.buildActivity(CreateWorkorder.class, new Intent(main[0], CreateWorkorder.class)).setup().get();
        // The form is filled only after the server answers, so the test polls until a macro
        // button, a template field and a date field have all appeared.
        assertTrue(Run.until(() -> shows(c, "待客户回复") && shows(c, "兴趣") && shows(c, "签约日期")));
        return c;
    }

    static String screen(Activity a) {
        // Collects the text of every view under the window, so checks can search the whole screen
        // with contains.
        return Run.texts(a.getWindow().getDecorView());
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    static View find(View v, String text) {
        // A view that is not VISIBLE returns null before its children are searched, so anything
        // inside a hidden row or section is never found.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The text is split on line breaks and each line must equal the target, so a two-line
        // label such as "一线支持\n李四" matches either line but no partial text.
        if (v instanceof TextView && Arrays.asList(((TextView) v).getText().toString().split("\n")).contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            // Depth-first search in child order; the first visible match wins.
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the shown text as a finger would: the nearest clickable parent, or the list row it stands in. */
    static void tap(Activity a, String text) throws Exception {
        assertTrue(text, Run.until(() -> shows(a, text)));
        // Walks up from the matched text to the first ancestor that can act on the tap.
        for (View p = find(a.getWindow().getDecorView(), text); ; p = (View) p.getParent()) {
            // A click listener is checked before the list parent at each level, so a clickable
            // view inside a list row is clicked rather than the row being item-clicked.
            if (p.hasOnClickListeners()) {
                p.performClick();
                break;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> l = (AdapterView<?>) p.getParent();
                // getPositionForView maps the row view to its adapter position, which
                // performItemClick needs along with that position's item id.
                int pos = l.getPositionForView(p);
                l.performItemClick(p, pos, l.getItemIdAtPosition(pos));
                break;
            }
        }
        // Runs the work the click posted to the main looper, so callers see its effect at once.
        Run.idle();
    }

    static Activity pick(CreateWorkorder c, int id, Class<? extends Activity> cls, Object... choices) throws Exception {
        return pick(c, c.findViewById(id), cls, choices);
    }

    /** Taps {@code v}, brings up the picker that {@code c} starts, does the choices there (tap a text or a view id, or act), hands its result back. */
    @SuppressWarnings("unchecked")
    static Activity pick(Activity c, View v, Class<? extends Activity> cls, Object... choices) throws Exception {
        v.performClick();
        // peekNextStartedActivityForResult leaves the started intent queued; the request intent is
        // kept so the result can later be routed to the right request code.
        Intent request = shadowOf(c).peekNextStartedActivityForResult().intent;
        Activity p = Run.next(c, cls);
        // A String is tapped as visible text and an Integer is clicked as a view id; any other
        // object is cast to Consumer and run against the picker.
        for (Object o : choices) {
            if (o instanceof String) tap(p, (String) o);
            else if (o instanceof Integer) p.findViewById((Integer) o).performClick();
            else ((Consumer<Activity>) o).accept(p);
        }
        // The picker sets its result before finishing, so waiting for isFinishing ensures the
        // result code and intent are ready to read.
        Run.until(p::isFinishing);
        // receiveResult matches the request intent to its request code and calls the form's
        // onActivityResult with the picker's result.
        shadowOf(c).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Run.idle();
        return p;
    }

    /** The ticket that the stand-in stored under this subject, or null. */
    static JsonObject stored(String subject) {
        // Linear scan over the stored tickets; the first ticket with an equal subject is returned.
        JsonArray tickets = data.getAsJsonArray("tickets");
        for (int i = 0; i < tickets.size(); i++) {
            JsonObject k = tickets.get(i).getAsJsonObject();
            if (k.get("subject").getAsString().equals(subject)) return k;
        }
        return null;
    }

    /** The text of the screen's latest dialog (progress, success and refusal messages). */
    static String dialog() {
        // Only the most recent dialog is read, so a check made after another dialog appears reads
        // the newer one.
        return Run.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The company 北京华信科技有限公司 and its contact 王小明, through their pickers. */
    static void customer(CreateWorkorder c) throws Exception {
        // The company picker runs first; the wait for the company's mail address shows that its
        // record has filled the company fields.
        pick(c, R.id.corporate, CompanyName2.class, "北京华信科技有限公司");
        assertTrue(Run.until(() -> shows(c, "service@huaxin.example")));
        // The contact is picked after the company; the test then waits until the contact's mail
        // and a related list title show before returning.
        pick(c, R.id.contatcs, Corporateservice2.class, "王小明");
        assertTrue(Run.until(() -> shows(c, "wxm@huaxin.example") && shows(c, "服务合同")));
    }

    /** The servicer 李四 of 一线支持, and copies to 李四 and the group 二线支持. */
    static void servicerAndCopies(CreateWorkorder c) throws Exception {
        pick(c, R.id.kefu, Workservice.class, "李四");
        // The servicer value shows the group and the user on two lines, joined by a line break.
        assertEquals("一线支持\n李四", ((TextView) c.findViewById(R.id.kefuname)).getText().toString());
        // The copy picker takes one user and one group, and the confirm button R.id.queding closes
        // it with both.
        pick(c, R.id.copygive, Give.class, "李四", "二线支持", R.id.queding);
    }

    @Test
    public void formFromTemplates() throws Exception {
        CreateWorkorder c = open();
        Run.shot(c, "target/create.png");
        String s = screen(c);
        // Each label is checked on its own so a failure names the missing text.
        for (String t : new String[]{"标准工单", "标准客户模板", "客户名称", "姓名", "状态", "设备序列号", "转交二线", "关闭工单"}) assertTrue(t, s.contains(t));
        pick(c, R.id.worktenview, ChoiceWorkTemp.class, "现场服务单");
        // Switching the work template rebuilds the form: the signature field appears, while the
        // serial-number field and the default template's macro button disappear.
        assertTrue(Run.until(() -> shows(c, "客户签名") && !shows(c, "设备序列号") && !shows(c, "待客户回复")));
        pick(c, R.id.customtemp, CustomerTemp.class, "简易客户模板");
        // The customer template is independent of the work template; the simpler one drops the
        // position field and shows the mobile field.
        assertTrue(Run.until(() -> !shows(c, "职务") && shows(c, "手机")));
        assertEquals("现场服务单", ((TextView) c.findViewById(R.id.worktemname)).getText().toString());
    }

    @Test
    public void companyAndContactFillTheirFields() throws Exception {
        CreateWorkorder c = open();
        customer(c);
        String s = screen(c);
        for (String t : new String[]{"北京华信科技有限公司", "VIP", "王小明", "13900000001", "工程师", "设备台账"}) assertTrue(t, s.contains(t));
    }

    @Test
    public void servicerAndCopiesArePicked() throws Exception {
        CreateWorkorder c = open();
        servicerAndCopies(c);
        // The copies line joins the chosen names with " 、" in the order they were picked.
        assertEquals("李四 、二线支持", ((TextView) c.findViewById(R.id.recyclerView)).getText().toString());
    }

    @Test
    public void macroButtonSubmitsTheTicket() throws Exception {
        CreateWorkorder c = open();
        ((EditText) c.findViewById(R.id.biaotineinong)).setText("交换机端口故障");
        ((EditText) c.findViewById(R.id.miaoshu)).setText("三楼机房");
        customer(c);
        servicerAndCopies(c);
        // Tapping a macro button submits the ticket with that macro applied; there is no separate
        // submit step.
        tap(c, "待客户回复");
        assertTrue(Run.until(() -> stored("交换机端口故障") != null));
        assertTrue(Run.until(() -> dialog().contains("已创建")));
        JsonObject k = stored("交换机端口故障");
        // Each pair is a stored key and its expected string, so a failure message names the key;
        // status and priority come from the macro and form defaults, and the ids from the server's
        // test records.
        for (String[] v : new String[][]{{"descript", "三楼机房"}, {"ticketStatus", "3"}, {"priority", "2"}, {"companyId", "3001"}, {"contactId", "4001"}, {"conrealName", "王小明"},
                {"servicerRealGroupId", "11"}, {"servicerRealUserId", "2002"}}) assertEquals(v[0], v[1], k.get(v[0]).getAsString());
        // copyList holds the copied user ids and copyGroup the copied group ids, each as a JSON
        // array of strings.
        assertEquals("[\"2002\"]|[\"12\"]", k.get("copyList") + "|" + k.get("copyGroup"));
        // After the success dialog the screen closes only after a delay, so the main looper is
        // advanced 1.5 seconds before checking that it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(c.isFinishing());
    }

    /** Writes a small picture where the device keeps its photos. */
    static File photo(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        // A 40 by 30 bitmap filled with one colour; the colour keeps the pictures in a test apart.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, name);
        // try-with-resources closes the stream even if compress throws, so the file is complete
        // before it is used.
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    @Test
    public void attachmentsFromAlbumAndCamera() throws Exception {
        // Runtime permissions are granted up front so the album and camera actions run instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The album picture is written before the form opens, where the image picker lists device
        // photos.
        File album = photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "album.jpg", Color.BLUE);
        CreateWorkorder c = open();
        RecyclerView grid = c.findViewById(R.id.listview);
        JsonObject files = Run.helpdesk().data.getAsJsonObject("files");
        // The server's file store is keyed by stored path; the count before adding lets each
        // upload be checked as one more entry.
        int before = files.size();
        c.findViewById(R.id.addfujian).performClick();
        // The attachment button shows a popup menu rather than starting a screen; its content view
        // holds the album and camera items.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // In the image picker, the file's path is tapped as text to select it and "OK" confirms.
        pick(c, menu.findViewById(R.id.item_popupwindows_Photo), ImagePickerActivity.class, album.getPath(), "OK");
        assertTrue(Run.until(() -> grid.getChildCount() == 1 && files.size() == before + 1));
        c.findViewById(R.id.addfujian).performClick();
        menu.findViewById(R.id.item_popupwindows_cameras).performClick();
        // The camera screen drives the device's camera; here the photo it hands back (result 11) stands for it.
        Intent request = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), request.getComponent().getClassName());
        File shot = photo(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "bangya/work/image"), "shot.jpg", Color.RED);
        // Result code 11 with an imagePath extra is what the form's onActivityResult reads as a
        // camera photo.
        shadowOf(c).receiveResult(request, 11, new Intent().putExtra("imagePath", shot.getPath()));
        assertTrue(Run.until(() -> grid.getChildCount() == 2 && files.size() == before + 2));
        Run.shot(c, "target/create-files.png");
        // Removing an attachment asks for confirmation; the positive button deletes it from the
        // grid.
        grid.getChildAt(0).findViewById(R.id.quxiao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Run.until(() -> grid.getChildCount() == 1));
        ((EditText) c.findViewById(R.id.biaotineinong)).setText("现场照片");
        tap(c, "待客户回复");
        assertTrue(Run.until(() -> stored("现场照片") != null));
        // Only the attachment left after the delete is sent with the ticket, and its filePath must
        // be a key in the file store.
        JsonArray kept = stored("现场照片").getAsJsonArray("ticketDescriptFiles");
        assertEquals(1, kept.size());
        assertTrue(files.has(kept.get(0).getAsJsonObject().get("filePath").getAsString()));
    }

    /** Types into the edit box of the form row titled {@code title}. */
    static void edit(Activity a, String title, String text) {
        // A field row is taken to be the parent of its title view, and the value is typed into
        // every EditText in that row.
        ViewGroup row = (ViewGroup) find(a.getWindow().getDecorView(), title).getParent();
        for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i) instanceof EditText) ((EditText) row.getChildAt(i)).setText(text);
        // Lets text watchers' posted work, such as computed fields, run before the caller checks
        // the screen.
        Run.idle();
    }

    /** The tappable value of the form row titled {@code title} (where its picker opens). */
    static View value(Activity a, String title) {
        View t = find(a.getWindow().getDecorView(), title), v = null;
        ViewGroup row = (ViewGroup) t.getParent();
        // The last clickable child other than the title wins; the result is null when the row has
        // no clickable child.
        for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i) != t && row.getChildAt(i).hasOnClickListeners()) v = row.getChildAt(i);
        return v;
    }

    /** Sets the date (and time) in the date picker dialog the form opened, as a finger would. */
    static void date(int year, int month, int day, int... hourMinute) {
        // The form's date picker is expected to be the most recent dialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 11 here is the twelfth month in the shown and
        // stored date.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Run.idle();
        // With no hour and minute the date alone is confirmed; otherwise a time picker follows the
        // date and both values are expected.
        if (hourMinute.length == 0) return;
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(hourMinute[0], hourMinute[1]);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Run.idle();
    }

    @Test
    public void fieldsOfEveryTypeWithTheirPickers() throws Exception {
        CreateWorkorder c = open();
        ((EditText) c.findViewById(R.id.biaotineinong)).setText("字段齐全");
        edit(c, "设备型号", "HP-M128");
        edit(c, "联系电话", "13900000009");
        edit(c, "数量", "3");
        edit(c, "单价", "2.5");
        // The form computes a total from quantity and unit price: 3 × 2.5 shows as 7.50 with two
        // decimals.
        assertTrue(Run.until(() -> shows(c, "7.50")));
        edit(c, "设备序列号", "X1");
        tap(c, "待客户回复");
        // A serial number that fails the field's pattern blocks the submit, with the
        // invalid-expression message in a dialog.
        assertTrue(Run.until(() -> dialog().contains(c.getString(R.string.biaodashiwuxiao))));
        edit(c, "设备序列号", "SN654321");
        pick(c, value(c, "状态"), WorkSpinner.class, "处理中");
        // Two tag options are tapped, then the confirm button returns them together.
        pick(c, value(c, "标签"), AdvancedCheckboxActivity.class, "投诉", "加急", R.id.queding);
        // The cascading picker is walked level by level; the form shows the chosen path joined
        // with "/".
        pick(c, value(c, "问题分类"), Cascaed_New_activity.class, "软件", "咨询", R.id.queding);
        value(c, "截止日期").performClick();
        date(2026, 11, 24);
        value(c, "预约时间").performClick();
        date(2026, 11, 25, 9, 30);
        // The urgent field is a checkbox, so a click toggles it with no picker.
        value(c, "紧急").performClick();
        String s = screen(c);
        for (String t : new String[]{"处理中", "投诉", "加急", "软件/咨询", "2026-12-24"}) assertTrue(t, s.contains(t));
        ((EditText) c.findViewById(R.id.biaotineinong)).setText("");
        // An empty title is refused before anything is sent.
        tap(c, "待客户回复");
        assertTrue(Run.until(() -> dialog().contains(c.getString(R.string.biaotibunengweikong))));
        ((EditText) c.findViewById(R.id.biaotineinong)).setText("字段齐全");
        tap(c, "待客户回复");
        assertTrue(Run.until(() -> stored("字段齐全") != null));
        JsonObject k = stored("字段齐全");
        // Tags are stored by option key, not by label, so the two picked labels arrive as "a" and
        // "c".
        assertEquals("[\"a\",\"c\"]", k.get("tags").toString());
        // Only the second level of the chosen category is checked, by its group id.
        assertEquals("22", k.getAsJsonArray("category").get(1).getAsJsonObject().get("gid").getAsString());
        for (String[] v : new String[][]{{"model", "HP-M128"}, {"contactPhone", "13900000009"}, {"total", "7.50"}, {"serialNo", "SN654321"},
                {"deadline", "2026-12-24"}, {"visitTime", "2026-12-25 09:30:00"}, {"urgent", "1"}}) assertEquals(v[0], v[1], k.get(v[0]).getAsString());
    }

    @Test
    public void linkedFieldMacrosChangeTheForm() throws Exception {
        CreateWorkorder c = open();
        // Choosing a low priority triggers a linked-field rule that hides the deadline field.
        pick(c, value(c, "优先级"), WorkSpinner.class, "低");
        assertTrue(Run.until(() -> !shows(c, "截止日期")));
        // A high priority triggers rules that set the servicer group, the copies and the urgent
        // flag on the form.
        pick(c, value(c, "优先级"), WorkSpinner.class, "高");
        TextView copies = c.findViewById(R.id.recyclerView);
        assertTrue(Run.until(() -> copies.getText().toString().equals("二线支持 、张三")));
        assertEquals("二线支持", ((TextView) c.findViewById(R.id.kefuname)).getText().toString());
        assertTrue(((CheckBox) value(c, "紧急")).isChecked());
        ((EditText) c.findViewById(R.id.biaotineinong)).setText("联动");
        tap(c, "待客户回复");
        assertTrue(Run.until(() -> stored("联动") != null));
        JsonObject k = stored("联动");
        assertEquals("12", k.get("servicerRealGroupId").getAsString());
        assertEquals("1", k.get("urgent").getAsString());
        // The copies set by the rule are what gets stored: one user id and one group id.
        assertEquals("[\"2001\"]|[\"12\"]", k.get("copyList") + "|" + k.get("copyGroup"));
    }

    @Test
    public void linkedReadOnlyMacroStopsThePicker() throws Exception {
        CreateWorkorder c = open();
        HelpdeskServer h = Run.helpdesk();
        // The wall-clock time before the click lets the test tell a new request from earlier ones
        // through lastServed.
        long tick = System.currentTimeMillis();
        value(c, "紧急").performClick();
        assertTrue(Run.until(() -> h.lastServed > tick)); // the rule's request starts on the app's own thread
        // Lets the rule's answer be applied before the next tap.
        Run.settle();
        while (shadowOf(c).getNextStartedActivity() != null) ;
        value(c, "优先级").performClick();
        Run.idle();
        // The rule made priority read-only, so tapping it shows the not-editable toast and opens
        // no picker.
        assertEquals(c.getString(R.string.bukejianji), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    /** The form row titled {@code title}. */
    static View row(Activity a, String title) {
        // Like edit and value, this relies on the title view's parent being the whole row.
        return (View) find(a.getWindow().getDecorView(), title).getParent();
    }

    @Test
    public void locationSignatureAndDataTableOfTheFieldServiceTemplate() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given a last-known fix before the form opens, so the
        // location picker has a position to report.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CreateWorkorder c = open();
        pick(c, R.id.worktenview, ChoiceWorkTemp.class, "现场服务单");
        assertTrue(Run.until(() -> shows(c, "客户签名")));
        ((EditText) c.findViewById(R.id.biaotineinong)).setText("上门维修");
        // The field-service template submits through the second-line macro; a signature field with
        // no value blocks it, naming the field in the dialog.
        tap(c, "转交二线");
        assertTrue(Run.until(() -> dialog().contains(c.getString(R.string.qingtianxie) + "客户签名")));
        Consumer<Activity> address = m -> ((EditText) m.findViewById(R.id.text)).setText("中关村大街1号");
        // The address is typed into the location picker, and R.id.queding confirms it.
        pick(c, row(c, "服务地点").findViewById(R.id.image), LocationDemo.class, address, R.id.queding);
        Consumer<Activity> draw = a -> {
            // The drawing surface is the first child of the board layout; down, move and up events
            // draw one stroke on it.
            View board = ((ViewGroup) a.findViewById(R.id.board)).getChildAt(0);
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 60, 40, 0));
        };
        pick(c, row(c, "客户签名").findViewById(R.id.image), AutographActivity.class, draw, R.id.queding);
        Consumer<Activity> part = f -> {
            edit(f, "部件", "电源");
            edit(f, "数量", "2");
        };
        // A row of the data table is filled in its own editor and saved with R.id.but.
        pick(c, row(c, "更换部件").findViewById(R.id.add), ModifyWorkFrom.class, part, R.id.but);
        edit(c, "完工验证码", "8391");
        String s = screen(c);
        // The location value is the address, then a comma, then longitude and latitude from the
        // GPS fix, in that order.
        assertTrue(s, s.contains("中关村大街1号,经度:116.31、纬度:39.98"));
        tap(c, "转交二线");
        assertTrue(Run.until(() -> stored("上门维修") != null));
        JsonObject k = stored("上门维修");
        JsonObject part1 = null; // the table's rows are kept as rows of the ticket, as a row added on its detail is
        // The loop keeps overwriting, so part1 ends as the last form row stored for this ticket
        // id.
        for (JsonElement e : data.getAsJsonArray("forms"))
            if (e.getAsJsonObject().get("ticketId").getAsString().equals(k.get("ticketId").getAsString())) part1 = e.getAsJsonObject();
        assertEquals("电源/2", part1.get("part").getAsString() + "/" + part1.get("count").getAsString());
        assertEquals("中关村大街1号,经度:116.31、纬度:39.98|8391", k.get("location").getAsString() + "|" + k.get("verify").getAsString());
        // The signature is uploaded as a file, and the ticket stores its key in the file store.
        assertTrue(Run.helpdesk().data.getAsJsonObject("files").has(k.get("signature").getAsString()));
    }

    @Test
    public void attachmentFieldTakesAlbumFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File album = photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "field.jpg", Color.GREEN);
        CreateWorkorder c = open();
        // Searching only inside the form finds the attachment field's own row, not the
        // ticket-level attachment button that also uses R.id.addfujian.
        View field = (View) find(c.findViewById(R.id.workorderlayout), "附件").getParent();
        field.findViewById(R.id.addfujian).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(c, menu.findViewById(R.id.item_popupwindows_Photo), ImagePickerActivity.class, album.getPath(), "OK");
        RecyclerView images = field.findViewById(R.id.imagerecycler);
        assertTrue(Run.until(() -> images.getChildCount() == 1));
        ((EditText) c.findViewById(R.id.biaotineinong)).setText("字段附件");
        tap(c, "待客户回复");
        assertTrue(Run.until(() -> stored("字段附件") != null));
        // Attachments of a form field are stored in the ticket's "files" array with a "uri" key,
        // separate from ticketDescriptFiles.
        JsonObject f = stored("字段附件").getAsJsonArray("files").get(0).getAsJsonObject();
        assertTrue(Run.helpdesk().data.getAsJsonObject("files").has(f.get("uri").getAsString()));
    }
}
