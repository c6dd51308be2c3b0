/*
 * Opens existing tickets in WorkOrderInfo_company with the extras a ticket-list row passes, after
 * a login through StartTest, and drives the detail screen's tabs, pickers, macros, replies, log
 * and attachments. After a submit, a test usually reopens the same ticket id and checks that the
 * server's stored values come back into the views. Child screens are built from the intents the
 * detail queued, and their results are handed back with back. Every activity built through build
 * is recorded in opened and torn down after each test in close.
 */
package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Run;
import com.example.administrator.bangya.StartTest;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.work.Activity.Choose_a_picture;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;
import com.example.administrator.bangya.work.Activity.Workorder_fujian_image;
import com.example.administrator.bangya.work.Fragment.WorkorderInfo_fragment;
import com.google.gson.JsonObject;
import com.xzh.imagepicker.activity.ImagePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The ticket detail, opened as a list row opens it, after a real login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {
    @BeforeClass
    public static void standIns() throws Exception {
        // Only starts or reaches the helpdesk server before the first test; tests read its data
        // through Run.helpdesk() when they need it.
        Run.helpdesk();
    }

    /** Logs in and opens the ticket with the extras a list row gives; waits until its fields are shown. */
    static WorkOrderInfo_company open(String user, String pass, int tid, boolean closed) throws Exception {
        Activity login = StartTest.login(user, pass);
        MainActivity[] main = new MainActivity[1];
        // A one-slot array carries the found MainActivity out of the polling lambda.
        assertTrue(Run.until(() -> (main[0] = Run.next(login, MainActivity.class)) != null));
        return open(main[0], tid, closed);
    }

    static WorkOrderInfo_company open(Activity from, int tid, boolean closed) throws Exception {
        Intent i = new Intent(from, WorkOrderInfo_company.class);
        i.putExtra("tid", tid);
        // guanbi carries the closed flag; the customer id and servicer name extras are passed
        // empty.
        i.putExtra("guanbi", closed);
        i.putExtra("cId", "");
        i.putExtra("serevcename", "");
        WorkOrderInfo_company a = detail(i);
        // The detail is ready once the form holds more than three rows and the title has text,
        // both filled from the server's answer.
        assertTrue(Run.until(() -> ((ViewGroup) a.findViewById(R.id.workorderlayout)).getChildCount() > 3
                && ((TextView) a.findViewById(R.id.worktitle)).getText().length() > 0));
        // a ticket opened before is first drawn from the app's cache: the live ticket and its template come after it
        Run.settle();
        return a;
    }

    /** The device's media player: Robolectric's plays any source for as long as it is told, here a second. */
    @Before
    public void mediaPlayer() {
        // The provider answers for any data source, so a downloaded recording can be prepared
        // without registering its path; the second argument is a preparation delay of zero.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Screens opened in a test; closed after it, since the app's event bus outlives a test. */
    static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    static WorkOrderInfo_company detail(Intent i) {
        // Goes through build so the screen is recorded for teardown.
        return build(WorkOrderInfo_company.class, i);
    }

    static <T extends Activity> T build(Class<T> cls, Intent i) {
        // setup() runs create, start, resume and makes the window visible, so views can be
        // searched at once.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void close() throws Exception {
        // Pending background answers are allowed to finish before the screens are destroyed.
        Run.settle();
        // Follows the lifecycle order pause, stop, destroy for each screen.
        for (ActivityController<? extends Activity> c : opened) c.pause().stop().destroy();
        // Clearing the list keeps the next test from destroying these screens a second time.
        opened.clear();
    }

    /** The text view under {@code root} that reads {@code text}. */
    static TextView label(View root, String text) {
        // The whole text must be equal; hidden views are searched too, unlike a visibility-aware
        // search.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = label(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** The field row whose label reads {@code title}. */
    static View row(View root, String title) {
        TextView v = label(root, title);
        // Null when no label matches, so callers can poll for a row to appear or disappear.
        return v == null ? null : (View) v.getParent();
    }

    /** The activity that {@code from} started, brought up once it shows. */
    static <T extends Activity> T started(Activity from, Class<T> cls) {
        // Started intents are consumed in order, so calling again will not find the same one;
        // intents for other screens are printed and dropped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, since only explicit starts can name the
            // class.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return build(cls, i);
            System.out.println("== started: " + i);
        }
        // Fails the test when the queue runs out with no matching start.
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** Hands the result {@code child} set back to the screen that started it. */
    static void back(Activity from, Activity child, Intent data) {
        // With no data, the child's own result code and intent are relayed; with data, RESULT_OK
        // and that intent are sent for screens whose result the test does not produce.
        shadowOf(from).receiveResult(child.getIntent(), data == null ? shadowOf(child).getResultCode() : Activity.RESULT_OK,
                data == null ? shadowOf(child).getResultIntent() : data);
        // Lets onActivityResult's posted work finish before the caller checks the detail.
        Run.idle();
    }

    /** Taps the first row of the list whose text contains {@code text}, once the list holds it. */
    static void pick(ListView lv, String text) throws Exception {
        int[] at = {-1};
        assertTrue(text, Run.until(() -> {
            // Items are compared through String.valueOf; assigning inside the comparison records
            // the index and yields true, which ends the poll.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) if (String.valueOf(lv.getAdapter().getItem(i)).contains(text)) return (at[0] = i) >= 0;
            return false;
        }));
        // No row view is passed and the id is 0, so the screen's item-click handling must rely on
        // the position alone.
        lv.performItemClick(null, at[0], 0);
    }

    /** The last shown view with the id under {@code root}. */
    static View shown(View root, int id) {
        // Only views whose whole parent chain is visible count.
        View found = root.getId() == id && root.isShown() ? root : null;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                // A later match overwrites an earlier one, so the last match in depth-first order
                // is returned, such as a button in the last reply row.
                if (v != null) found = v;
            }
        return found;
    }

    static WorkorderInfo_fragment info(WorkOrderInfo_company a) {
        // Returns the first info fragment the fragment manager holds, or null while there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof WorkorderInfo_fragment) return (WorkorderInfo_fragment) f;
        return null;
    }

    /** The text of the text field labelled {@code title}, or null while there is none. */
    static String field(View root, String title) {
        View r = row(root, title);
        // Null while the row or its edit box is missing, so Run.until can wait for the field to
        // load.
        return r == null || r.findViewById(R.id.edit) == null ? null : ((TextView) r.findViewById(R.id.edit)).getText().toString();
    }

    static String value(Activity a, String title) {
        // Reads the value of a picker row; it throws if the row is not there.
        return ((TextView) row(a.findViewById(R.id.workorderlayout), title).findViewById(R.id.textview1)).getText().toString();
    }

    /** Submits the form as it stands (the plain submit, without a macro) and waits for the stand-in's answer. */
    static void submit(WorkOrderInfo_company a) throws Exception {
        a.findViewById(R.id.tijiao).performClick();
        // The assertion message is the latest dialog's text, so a refusal shows its reason when
        // the success message never appears.
        assertTrue(Run.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), Run.until(() -> said(a.getString(R.string.tijiaochenggong))));
    }

    /** Whether the progress dialog of a submit shows {@code text}. */
    static boolean said(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The check is false once the dialog has closed, so it only reports a message still on
        // screen.
        return d != null && d.isShowing() && text.equals(((TextView) d.findViewById(R.id.text2)).getText().toString());
    }

    static String texts(Activity a) {
        return Run.texts(a.getWindow().getDecorView());
    }

    @Test
    public void infoTabEditsAndSubmits() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10002, false);
        View form = a.findViewById(R.id.workorderlayout);
        EditText model = row(form, "设备型号").findViewById(R.id.edit);
        // An open ticket's field must take focus to be editable; the closed-ticket test checks the
        // opposite.
        assertTrue(model.isFocusable());
        model.setText("VPN-GW");
        ((EditText) a.findViewById(R.id.worktitle)).setText("开通VPN账号（新员工）");
        ((EditText) a.findViewById(R.id.liuzhuanlay).findViewById(R.id.edit)).setText("账号已开通");
        submit(a);
        Run.shot(a, "target/detail-info.png");

        WorkOrderInfo_company b = open(a, 10002, false);
        assertEquals("开通VPN账号（新员工）", ((EditText) b.findViewById(R.id.worktitle)).getText().toString());
        assertEquals("VPN-GW", ((EditText) row(b.findViewById(R.id.workorderlayout), "设备型号").findViewById(R.id.edit)).getText().toString());
        // The note is awaited anywhere on the reopened screen, since it shows after the ticket
        // reloads.
        assertTrue(Run.until(() -> texts(b).contains("账号已开通")));
    }

    @Test
    public void closedTicketStaysReadOnly() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10004, true);
        // Opened with the closed flag, the same field is not focusable, so it cannot be edited.
        assertFalse(((EditText) row(a.findViewById(R.id.workorderlayout), "设备型号").findViewById(R.id.edit)).isFocusable());
        System.out.println("== closed:\n" + texts(a));
    }

    @Test
    public void templateSwitchRebuildsFields() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10005, false);
        // The template list fills after loading; with two templates, index 1 picks the second.
        assertTrue(Run.until(() -> info(a).templist.size() == 2));
        a.findViewById(R.id.sel_work_temp).performClick();
        ChoiceWorkTemp c = started(a, ChoiceWorkTemp.class);
        ((ListView) c.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        // The template picker sets its own result, so it is relayed unchanged.
        back(a, c, null);
        assertTrue(Run.until(() -> row(a.findViewById(R.id.workorderlayout), "服务地点") != null));
        assertEquals("现场服务单", ((TextView) a.findViewById(R.id.sel_wotk_text)).getText().toString());
    }

    @Test
    public void macroButtonSubmitsWithItsMacro() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10006, false);
        ViewGroup macros = a.findViewById(R.id.recyclerView1);
        // Macro buttons load after the ticket, so the test waits for the one it taps.
        assertTrue(Run.until(() -> label(macros, "待客户回复") != null));
        label(macros, "待客户回复").performClick();
        assertTrue(Run.until(() -> said(a.getString(R.string.tijiaochenggong))));
        // Reopening the ticket shows the status that the macro set.
        assertEquals("待回复", value(open(a, 10006, false), "状态"));
    }

    @Test
    public void linkedFieldHidesAnother() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10002, false);
        assertNotNull(row(a.findViewById(R.id.workorderlayout), "截止日期"));
        // Tapping the priority value starts a WorkSpinner picker instead of editing in place.
        row(a.findViewById(R.id.workorderlayout), "优先级").findViewById(R.id.textview1).performClick();
        WorkSpinner s = started(a, WorkSpinner.class);
        pick(s.findViewById(R.id.listview), "低");
        back(a, s, null);
        assertEquals("低", value(a, "优先级"));
        // The linked rule removes the deadline row altogether, so row returns null.
        assertTrue(Run.until(() -> row(a.findViewById(R.id.workorderlayout), "截止日期") == null));
    }

    @Test
    public void customerTabBindsCompany() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10005, false);
        TextView company = a.findViewById(R.id.corporatename);
        // The contact shown comes from the ticket itself, while no company is bound yet.
        assertTrue(Run.until(() -> "陈静".equals(field(a.findViewById(R.id.contatcslayout), "姓名"))));
        assertEquals("", company.getText().toString());
        assertTrue(texts(a).contains("设备台账"));
        a.findViewById(R.id.corporate).performClick();
        CompanyName2 c = started(a, CompanyName2.class);
        // The company picker's own result is not produced here, so the company id and name are
        // handed back as an explicit result.
        back(a, c, new Intent().putExtra("companyid", "3001").putExtra("companyname", "北京华信科技有限公司"));
        assertEquals("北京华信科技有限公司", company.getText().toString());
        submit(a);
        WorkOrderInfo_company b = open(a, 10005, false);
        // After submit and reopen, the bound company shows in the company layout's name field.
        assertTrue(Run.until(() -> "北京华信科技有限公司".equals(field(b.findViewById(R.id.corporatelayout), "客户名称"))));
        ((android.support.v4.view.ViewPager) b.findViewById(R.id.workorderpage)).setCurrentItem(1, false);
        Run.idle();
        Run.shot(b, "target/detail-customer.png");
    }

    @Test
    public void servicerAndCcGoOutWithSubmit() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10006, false);
        a.findViewById(R.id.serevcename).performClick();
        Workservice w = started(a, Workservice.class);
        pick(w.findViewById(R.id.listview), "李四");
        back(a, w, null);
        // R.id.button1 opens the copy picker for this ticket.
        a.findViewById(R.id.button1).performClick();
        Give g = started(a, Give.class);
        pick(g.findViewById(R.id.listview), "二线支持");
        // The copy picker returns only after the confirm button closes it.
        g.findViewById(R.id.queding).performClick();
        back(a, g, null);
        assertEquals("二线支持", ((TextView) a.findViewById(R.id.recyclerView)).getText().toString());
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.workorderpage)).setCurrentItem(2, false);
        Run.idle();
        Run.shot(a, "target/detail-attribute.png");
        submit(a);
        WorkOrderInfo_company b = open(a, 10006, false);
        // contains is used because the servicer value may carry more text than the name.
        assertTrue(Run.until(() -> ((TextView) b.findViewById(R.id.serevcename)).getText().toString().contains("李四")));
        assertEquals("二线支持", ((TextView) b.findViewById(R.id.recyclerView)).getText().toString());
    }

    @Test
    public void repliesLogAndReturnToNode() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10001, false);
        assertTrue(Run.until(() -> texts(a).contains("已远程检查，需重新配置 IP。")));
        // the reply's photo opens large from its link
        label(a.getWindow().getDecorView(), "photo1.jpg").performClick();
        ViewGroup big = started(a, Workorder_fujian_image.class).findViewById(R.id.viewpager);
        // The viewer is ready once its single page holds a decoded bitmap.
        assertTrue(Run.until(() -> big.getChildCount() == 1 && decoded(big.getChildAt(0))));
        a.findViewById(R.id.caozuorizhilay).performClick();
        assertTrue(Run.until(() -> texts(a).contains("分配给 一线支持/张三")));
        // The log tab can hold several back buttons; the last one shown is tapped.
        shown(a.findViewById(R.id.caozuorizhi), R.id.back).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Run.until(() -> said(a.getString(R.string.tijiaochenggong))));
        WorkOrderInfo_company b = open(a, 10001, false);
        b.findViewById(R.id.caozuorizhilay).performClick();
        // A new detail screen is opened to show the return in the ticket's log after reloading.
        assertTrue(Run.until(() -> texts(b).contains("退回到节点 一线处理")));
    }

    @Test
    public void mailDescriptionOpensInEmilWork() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10003, false);
        a.findViewById(R.id.describe).performClick();
        Emil_Work e = started(a, Emil_Work.class);
        // The mail body is loaded into the web view as data, so the last loadDataWithBaseURL call
        // holds its text.
        assertTrue(shadowOf((WebView) e.findViewById(R.id.rich_text_webview)).getLastLoadDataWithBaseURL().data.contains("机房交换机故障"));
    }

    @Test
    public void paymentFieldOpensPayPageAndStaysUnpaid() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10003, false);
        row(a.findViewById(R.id.workorderlayout), "服务费").findViewById(R.id.play).performClick();
        PlayMentwork p = started(a, PlayMentwork.class);
        // The payment page URL carries the ticket's id as rowId.
        assertTrue(shadowOf((WebView) p.findViewById(R.id.webview)).getLastLoadedUrl().contains("wechatPay.php?rowId=10003"));
        p.findViewById(R.id.goback).performClick();
        // getBooleanExtra defaults to true here, so the check fails unless the page really
        // returned zhifu set to false.
        assertFalse(shadowOf(p).getResultIntent().getBooleanExtra("zhifu", true));
        back(a, p, null);
    }

    /** The image view shows a picture decoded from the file store's bytes. */
    static boolean decoded(View v) {
        // A BitmapDrawable shows the bytes were decoded into a picture, not left as a placeholder.
        return ((ImageView) v).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void attachmentsOpenLargeAndBulkDelete() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10001, false);
        ViewGroup images = row(a.findViewById(R.id.workorderlayout), "附件").findViewById(R.id.imagerecycler);
        assertTrue(Run.until(() -> images.getChildCount() == 1 && decoded(images.getChildAt(0).findViewById(R.id.image))));
        images.getChildAt(0).findViewById(R.id.image).performClick();
        Workorder_fujian_image big = started(a, Workorder_fujian_image.class);
        // The counter reads position over total, one-based.
        assertEquals("1/1", ((TextView) big.findViewById(R.id.titletext)).getText().toString());
        ViewGroup pager = big.findViewById(R.id.viewpager);
        assertTrue(Run.until(() -> pager.getChildCount() == 1 && decoded(pager.getChildAt(0))));

        // Storage permission and a mounted state are set before opening the bulk view, which
        // touches external storage.
        shadowOf(a.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        row(a.findViewById(R.id.workorderlayout), "附件").findViewById(R.id.enclosure_pager).performClick();
        WorkOrderEnclosure all = started(a, WorkOrderEnclosure.class);
        all.findViewById(R.id.xuanze).performClick();
        Choose_a_picture choose = started(all, Choose_a_picture.class);
        // The selection is made before the delete action, which then asks for confirmation.
        choose.findViewById(R.id.selected).performClick();
        Run.idle();
        choose.findViewById(R.id.delete_layout).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Run.idle();
        // Back on the bulk view sets its result, which is then relayed to the detail so it drops
        // the deleted image.
        all.onBackPressed();
        back(a, all, null);
        submit(a);
        WorkOrderInfo_company b = open(a, 10001, false);
        Run.idle();
        // The delete takes effect only through the submit; the reopened ticket has no images left.
        assertEquals(0, ((ViewGroup) row(b.findViewById(R.id.workorderlayout), "附件").findViewById(R.id.imagerecycler)).getChildCount());
    }

    @Test
    public void badPatternBlocksSubmitAndMissingTicketCloses() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10001, false);
        ((EditText) row(a.findViewById(R.id.workorderlayout), "设备序列号").findViewById(R.id.edit)).setText("X1");
        a.findViewById(R.id.tijiao).performClick();
        // A serial number that fails the pattern blocks the submit with the invalid-expression
        // message.
        assertTrue(Run.until(() -> said(a.getString(R.string.biaodashiwuxiao))));
        WorkOrderInfo_company b = open(a, 10001, false);
        // Nothing was stored, so the reopened ticket keeps its original serial number.
        assertEquals("SN123456", ((EditText) row(b.findViewById(R.id.workorderlayout), "设备序列号").findViewById(R.id.edit)).getText().toString());

        // An id the server has no ticket for makes the detail finish on its own.
        Intent i = new Intent(a, WorkOrderInfo_company.class).putExtra("tid", 99999);
        WorkOrderInfo_company gone = detail(i);
        assertTrue(Run.until(gone::isFinishing));
    }

    @Test
    public void callRecordingDownloadsAndPlays() throws Exception {
        // The recording is saved under external storage, in a folder whose name starts with the
        // user name, and is named after the call.
        File saved = new File(Environment.getExternalStorageDirectory(), "zhangsanbangya/call-706.wav");
        WorkOrderInfo_company a = open("zhangsan", "123456", 10003, false);
        assertTrue(Run.until(() -> texts(a).contains("呼入 : 13900000001")));
        shown(a.findViewById(R.id.huifuframent), R.id.download_call).performClick();
        // The pause control appears once the downloaded file is playing.
        assertTrue(Run.until(() -> shown(a.findViewById(R.id.huifuframent), R.id.pause) != null));
        // The file must be exactly the size of the recording the server serves.
        assertEquals(16428, saved.length());
    }

    /** A small picture written at {@code f}. */
    static File photo(File f) throws Exception {
        // Parent folders are created first, so any nested path works.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    @Test
    public void imagesUploadToReplyAndFieldAndBulkSave() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "field.jpg"));
        // The camera photo is written where the app keeps its work images, and its path is handed
        // back as the camera result.
        File shot = photo(new File(app.getExternalFilesDir(null), "bangya/work/image/reply.jpg"));
        JsonObject files = Run.helpdesk().data.getAsJsonObject("files"), t = Run.helpdesk().data.getAsJsonObject("ticketData");
        int before = files.size();
        WorkOrderInfo_company a = open("zhangsan", "123456", 10005, false);
        // The reply's camera: its screen drives the device's camera; the photo it hands back (result 11) stands for it.
        a.findViewById(R.id.addhuifu).performClick();
        a.findViewById(R.id.choicedata).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_cameras).performClick();
        // Result code 11 with an imagePath extra is what the reply screen reads as a camera photo.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 11, new Intent().putExtra("imagePath", shot.getPath()));
        RecyclerView replies = info(a).getView().findViewById(R.id.listview);
        // The reply photo is stored under a key built from a folder and the file's name.
        assertTrue(Run.until(() -> replies.getChildCount() == 1 && files.has("1001/reply.jpg")));
        Run.settle(); // the reply reloads the ticket, which builds the form anew
        // The field's album.
        View field = row(a.findViewById(R.id.workorderlayout), "附件");
        field.findViewById(R.id.addfujian).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        ImagePickerActivity p = started(a, ImagePickerActivity.class);
        // The picker's file list is found by position: the second child of the first child of the
        // content view.
        pick((ListView) ((ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1), "field.jpg");
        label(p.getWindow().getDecorView(), p.getString(android.R.string.ok)).performClick();
        back(a, p, null);
        RecyclerView images = field.findViewById(R.id.imagerecycler);
        // Two new files are expected: the reply photo and the field photo.
        assertTrue(Run.until(() -> images.getChildCount() == 1 && files.size() == before + 2
                && ((android.widget.ImageView) images.getChildAt(0).findViewById(R.id.image)).getDrawable() != null));
        // Scrolls the field into view so the screenshot shows it.
        field.getParent().requestChildRectangleOnScreen(field, new android.graphics.Rect(0, 0, 320, 400), true);
        Run.idle();
        Run.shot(a, "target/detail-files.png");
        submit(a);
        assertTrue(t.getAsJsonArray("replies").toString().contains("\"filePath\":\"1001/reply.jpg\""));
        // The ticket is expected as the fifth entry of the server's ticket array; its first field
        // file must be a key in the file store.
        String uri = t.getAsJsonArray("tickets").get(4).getAsJsonObject().getAsJsonArray("files").get(0).getAsJsonObject().get("uri").getAsString();
        assertTrue(uri, files.has(uri));

        field.findViewById(R.id.enclosure_pager).performClick();
        WorkOrderEnclosure all = started(a, WorkOrderEnclosure.class);
        all.findViewById(R.id.xuanze).performClick();
        Choose_a_picture choose = started(all, Choose_a_picture.class);
        choose.findViewById(R.id.selected).performClick();
        Run.idle();
        choose.findViewById(R.id.download_layout).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "帮我吧/" + new File(uri).getName());
        // The store keeps file content as Base64, so the saved file must be as long as the decoded
        // bytes.
        assertTrue(Run.until(() -> saved.length() == java.util.Base64.getDecoder().decode(files.get(uri).getAsString()).length));
    }
}
