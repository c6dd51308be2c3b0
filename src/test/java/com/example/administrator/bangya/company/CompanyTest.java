/*
 * Drives the customer and contact screens from login onward: each test logs in through
 * StartTest.login, switches the main tab host to index 1, and opens screens by tapping views and
 * picking up the intents they start. Assertions read what the UI lists, mostly the names in a
 * PullToRefreshListView adapter, and compare them with the JSON data held by the shared
 * HelpdeskServer, which some tests also edit or stop to change what the app receives. The app
 * loads on background threads, so almost every check is wrapped in Run.until, which idles the main
 * looper and polls for up to 60 seconds.
 */
package com.example.administrator.bangya.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.FuzzyQueryContacts.ContactsActivity;
import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Run;
import com.example.administrator.bangya.StartTest;
import com.example.administrator.bangya.database.DataCompany;
import com.example.administrator.bangya.visittask.User;
import com.example.api.APIddress;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import helpdesk.HelpdeskServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Customers and contacts, each job from the app's start: login, the Contacts tab, then the real screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyTest {
    /**
     * The shared server from Run.helpdesk; company() and the write-back checks read its data
     * object.
     */
    static HelpdeskServer helpdesk;

    @BeforeClass
    public static void standIns() throws Exception {
        helpdesk = Run.helpdesk();
    }

    /** Logs in and shows the Contacts tab. */
    static MainActivity contactsTab(String user, String password) throws Exception {
        // Polls because MainActivity starts only after the login answer; the one-element array
        // carries it out of the lambda.
        Activity login = StartTest.login(user, password);
        MainActivity[] main = new MainActivity[1];
        assertTrue(Run.until(() -> (main[0] = Run.next(login, MainActivity.class)) != null));
        ((FragmentTabHost) main[0].findViewById(R.id.main_tabHost)).setCurrentTab(1);
        // Idling after the tab switch lets the tab's fragment be created before callers look up
        // its views.
        Run.idle();
        return main[0];
    }

    /** Taps a view and brings up the screen it started. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> cls) {
        // The idle lets click handlers posted to the main looper run; the result is null when
        // nothing, or an activity of another class, was started.
        from.findViewById(id).performClick();
        Run.idle();
        return Run.next(from, cls);
    }

    /** The names the list shows, one per line. */
    static String names(Activity a) {
        // The adapter can be null before the first load, in which case the loop adds nothing and
        // "" is returned; every item is cast to User.
        ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView().getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) sb.append(((User) adapter.getItem(i)).getName()).append('\n');
        return sb.toString();
    }

    /** Types into the search box until the list shows the expected names (the local table fills in the background). */
    static boolean search(Activity a, String text, String expected) throws InterruptedException {
        EditText box = a.findViewById(R.id.sousuo);
        return Run.until(() -> {
            // The text is set again on every poll so the filter reruns against whatever the local
            // table holds by then; a single setText could filter a half-filled table and never
            // match.
            box.setText(text);
            return names(a).equals(expected);
        });
    }

    /** A finger pull down the list, far enough to refresh. */
    static void pull(Activity a) {
        View v = a.findViewById(R.id.listView);
        // All three events share one timestamp; moving from y 10 to y 400 at x 50 is a 390-pixel
        // downward drag, which the test relies on to trigger a refresh.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    @Test
    public void companiesListSearchRefreshAndCache() throws Exception {
        // A separate server, so the data edit and the stop below leave the shared one untouched;
        // APIddress.pointAt is given its base address.
        HelpdeskServer own = HelpdeskServer.start(0);
        try {
            APIddress.pointAt(own.base);
            MainActivity main = contactsTab("zhangsan", "123456");
            CompanyName list = tap(main, R.id.tongxunlu_company, CompanyName.class);
            // Waits for exactly three names: "a\nb\nc\n".split("\n") has length 3, while an empty
            // list gives [""] of length 1.
            assertTrue(Run.until(() -> names(list).split("\n").length == 3));
            Run.shot(list, "target/company-list.png");
            assertEquals("北京华信科技有限公司\n北京明达贸易有限公司\n上海远航物流有限公司\n", names(list));
            assertTrue(search(list, "北京", "北京华信科技有限公司\n北京明达贸易有限公司\n"));
            assertTrue(search(list, "shyh", "上海远航物流有限公司\n"));
            ((EditText) list.findViewById(R.id.sousuo)).setText("");
            // Deep copy of the third company, so changing uId and companyName leaves the element
            // already in the array unchanged.
            JsonObject added = own.data.getAsJsonObject("customers").getAsJsonArray("companies").get(2).getAsJsonObject().deepCopy();
            added.addProperty("uId", "3009");
            added.getAsJsonObject("values").addProperty("companyName", "上海新港物流");
            own.data.getAsJsonObject("customers").getAsJsonArray("companies").add(added);
            pull(list);
            assertTrue(Run.until(() -> names(list).split("\n").length == 4));
            // Not asserted: waits for DataCompany to hold four rows so the reopen after the stop
            // has the new company to read.
            Run.until(() -> DataCompany.getInstance().getworkcontactsAll().size() == 4);
            own.stop();
            // With the server stopped, the list can only come from the local table, so the new
            // name showing proves it was stored.
            CompanyName offline = tap(main, R.id.tongxunlu_company, CompanyName.class);
            assertTrue(Run.until(() -> names(offline).contains("上海新港物流")));
        } finally {
            // Stops the separate server even when an assertion above fails.
            own.stop();
        }
    }

    /** The company of the stand-in's data with this name. */
    static JsonObject company(String name) {
        // Linear scan by values.companyName; returns null when no company matches, so a caller
        // chaining get() would then throw.
        for (JsonElement e : helpdesk.data.getAsJsonObject("customers").getAsJsonArray("companies")) {
            JsonObject o = e.getAsJsonObject();
            if (o.getAsJsonObject("values").get("companyName").getAsString().equals(name)) return o;
        }
        return null;
    }

    @Test
    public void addCompanyAndRefusedName() throws Exception {
        CompanyName list = tap(contactsTab("zhangsan", "123456"), R.id.tongxunlu_company, CompanyName.class);
        View add = list.findViewById(R.id.newcompany);
        assertTrue(Run.until(() -> add.isShown() && !names(list).isEmpty()));
        add.performClick();
        // The add dialog is taken as the latest dialog Robolectric recorded.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.com_name)).setText("深圳新创科技");
        d.findViewById(R.id.com_queding).performClick();
        assertTrue(Run.until(() -> names(list).startsWith("深圳新创科技\n")));
        // Checks what the app sent: the server holds servicer 2001 for the new company.
        assertEquals("2001", company("深圳新创科技").get("servicer").getAsString());

        add.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.com_name)).setText("北京华信科技有限公司");
        again.findViewById(R.id.com_queding).performClick();
        // A refused name opens a further dialog; requiring a latest dialog other than the input
        // one, and holding tishi_text, tells the notice apart.
        assertTrue(Run.until(() -> ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog().findViewById(R.id.tishi_text) != null));
        assertEquals("客户名称已存在", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tishi_text)).getText().toString());
    }

    @Test
    public void companyInfoShownEditedAndSaved() throws Exception {
        CompanyName list = tap(contactsTab("zhangsan", "123456"), R.id.tongxunlu_company, CompanyName.class);
        assertTrue(Run.until(() -> !names(list).isEmpty()));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // Builds the first row straight from the adapter and taps its item_info view, not the row
        // itself.
        View first = rows.getAdapter().getView(0, null, rows);
        first.findViewById(R.id.item_info).performClick();
        Company_Info info = Run.next(list, Company_Info.class);
        LinearLayout fields = info.findViewById(R.id.LinearLayout_main);
        // The detail fields are views tagged with their keys; the address tag appearing marks the
        // load as done.
        assertTrue(Run.until(() -> fields.findViewWithTag("address") != null));
        String shown = Run.texts(fields);
        assertTrue(shown, shown.contains("北京市东城区东长安街1号") && shown.contains("VIP") && shown.contains("1200.00"));
        RecyclerView assets = info.findViewById(R.id.customer_asset_statement);
        assertTrue(Run.until(() -> assets.getAdapter().getItemCount() > 0));
        Run.shot(info, "target/company-info.png");

        TextView edit = info.findViewById(R.id.bianji);
        assertTrue(edit.isShown());
        // bianji toggles: the first tap enters edit mode, later taps try to save, and after a save
        // its text returns to the bianji string.
        edit.performClick();
        EditText address = fields.findViewWithTag("address");
        assertTrue(address.isFocusable());
        // In edit mode address becomes focusable but balance does not, so balance stays read-only.
        assertFalse(((EditText) fields.findViewWithTag("balance")).isFocusable());
        EditText name = fields.findViewWithTag("companyName");
        name.setText("");
        // An empty name makes the save tap show a dialog with the prompt below instead of saving.
        edit.performClick();
        Run.idle();
        assertTrue(Run.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请填写客户名称"));
        name.setText("北京华信科技有限公司");
        address.setText("北京市西城区金融街9号");
        edit.performClick();
        // The save is confirmed on the server's copy of the company, found by name.
        assertTrue(Run.until(() -> "北京市西城区金融街9号".equals(company("北京华信科技有限公司").getAsJsonObject("values").get("address").getAsString())));
        assertTrue(Run.until(() -> edit.getText().toString().equals(info.getString(R.string.bianji))));
    }

    @Test
    public void personalContactsSearchAddAndInfo() throws Exception {
        MainActivity main = contactsTab("zhangsan", "123456");
        // the local table fills slowly, as on a slow phone: it takes its second row (the fill prints "第1次") once the list shows
        CountDownLatch shown = new CountDownLatch(1);
        PrintStream out = System.out;
        // println is overridden on a stream wrapping the old out: the marker line blocks the
        // printing thread on the latch for at most 10 s, an interrupt is swallowed, and every line
        // is still printed.
        System.setOut(new PrintStream(out, true) {
            public void println(String x) {
                if ("第1次".equals(x)) try { shown.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                super.println(x);
            }
        });
        TwoCCompany list = tap(main, R.id.tongxunlu_contacts, TwoCCompany.class);
        try {
            assertTrue(Run.until(() -> names(list).split("\n").length == 3));
        } finally {
            // Released and restored in finally, so a failed wait leaves neither the fill thread
            // blocked nor System.out replaced.
            shown.countDown();
            System.setOut(out);
        }
        assertEquals("陈静\n刘洋\n王小明\n", names(list));
        // then each contact is found by its name, once
        for (String name : names(list).split("\n")) assertTrue(name, search(list, name, name + "\n"));
        assertTrue(search(list, "ly", "刘洋\n"));
        ((EditText) list.findViewById(R.id.sousuo)).setText("");

        AddCorporate add = tap(list, R.id.tianjia, AddCorporate.class);
        ((EditText) add.findViewById(R.id.add_name)).setText("赵敏");
        ((EditText) add.findViewById(R.id.add_mobile)).setText("13900000009");
        add.findViewById(R.id.add_save).performClick();
        assertTrue(Run.until(() -> names(list).contains("赵敏")));
        JsonObject added = null;
        // Finds the new contact by values.realName; if none matches, added stays null and the next
        // line throws.
        for (JsonElement e : helpdesk.data.getAsJsonObject("customers").getAsJsonArray("contacts"))
            if (e.getAsJsonObject().getAsJsonObject("values").get("realName").getAsString().equals("赵敏")) added = e.getAsJsonObject();
        assertEquals("13900000009", added.getAsJsonObject("values").get("mobile").getAsString());

        assertTrue(search(list, "王小明", "王小明\n"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // Here the row itself is tapped, which opens the contact's detail screen.
        rows.getAdapter().getView(0, null, rows).performClick();
        Company_service_info info = Run.next(list, Company_service_info.class);
        LinearLayout fields = info.findViewById(R.id.LinearLayout_main);
        assertTrue(Run.until(() -> Run.texts(fields).contains("wxm@huaxin.example")));
        assertEquals("王小明", ((TextView) info.findViewById(R.id.title1)).getText().toString());
    }

    /** Taps the list's first row. */
    static void first(Activity a) {
        // Taps a row built from the adapter at position 0, so the list must already hold an item.
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        rows.getAdapter().getView(0, null, rows).performClick();
    }

    @Test
    public void nearbyCustomersAroundTheReportedPosition() throws Exception {
        CompanyName list = tap(contactsTab("zhangsan", "123456"), R.id.tongxunlu_company, CompanyName.class);
        // Permissions are granted and a GPS fix simulated before the tap, so the map screen finds
        // both when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9155);
        here.setLongitude(116.4040);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        MarkerClusterDemo map = tap(list, R.id.dingwei, MarkerClusterDemo.class);
        assertTrue(Run.until(() -> names(map).split("\n").length == 3));
        Run.shot(map, "target/company-nearby.png");
        // The order differs from the plain company list's.
        assertEquals("北京明达贸易有限公司\n北京华信科技有限公司\n上海远航物流有限公司\n", names(map));
        first(map);
        Company_Info info = Run.next(map, Company_Info.class);
        // Opened from the map screen, the company detail hides bianji.
        assertEquals(View.GONE, info.findViewById(R.id.bianji).getVisibility());
    }

    /** Whether anything started since last looked (the permission dialog, a notice) was a screen of this class. */
    static boolean started(Activity a, Class<?> cls) {
        boolean found = false;
        // Drains every started intent, so an earlier start such as a notice cannot hide the map,
        // and a later call sees only newer starts; intents without a component are skipped.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        return found;
    }

    @Test
    public void nearbyCustomersAfterAnInterruptedThenPartlyGrantedRequest() throws Exception {
        CompanyName list = tap(contactsTab("zhangsan", "123456"), R.id.tongxunlu_company, CompanyName.class);
        list.findViewById(R.id.dingwei).performClick();
        // The request code and asked permissions are kept so the result callback can be replayed
        // by hand below.
        int code = shadowOf(list).getLastRequestedPermission().requestCode;
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        assertFalse(started(list, MarkerClusterDemo.class));
        // an interrupted request delivers no results: no crash, no map
        list.onRequestPermissionsResult(code, asked, new int[0]);
        Run.idle();
        assertFalse(started(list, MarkerClusterDemo.class));
        // location granted, the rest refused: the map opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Four results are given for the four asked permissions, only the first granted.
        list.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Run.idle();
        assertTrue(started(list, MarkerClusterDemo.class));
    }

    @Test
    public void pickersReturnTheChoiceToTheTicketScreens() throws Exception {
        MainActivity main = contactsTab("zhangsan", "123456");
        // Pickers are started for a result from MainActivity, so the shadow can read what each one
        // set.
        main.startActivityForResult(new Intent(main, CompanyName2.class).putExtra("orderid", 4), 40);
        CompanyName2 companies = Run.next(main, CompanyName2.class);
        assertTrue(Run.until(() -> !names(companies).isEmpty()));
        first(companies);
        Intent company = shadowOf(companies).getResultIntent();
        // The first listed company carries server uId 3001.
        assertEquals("3001", company.getStringExtra("companyid"));
        assertEquals("北京华信科技有限公司", company.getStringExtra("companyname"));

        // This picker is scoped by uId 3001 to one company and should list its two contacts.
        main.startActivityForResult(new Intent(main, Corporateservice2.class).putExtra("orderid", 3001).putExtra("laiyuan", 3)
                .putExtra("uId", "3001").putExtra("companyName", "北京华信科技有限公司"), 30);
        Corporateservice2 ofCompany = Run.next(main, Corporateservice2.class);
        assertTrue(Run.until(() -> names(ofCompany).split("\n").length == 2));
        first(ofCompany);
        assertEquals(Activity.RESULT_OK, shadowOf(ofCompany).getResultCode());
        // The returned name must equal the first listed contact.
        assertEquals(names(ofCompany).split("\n")[0], shadowOf(ofCompany).getResultIntent().getStringExtra("contatcsname"));

        main.startActivityForResult(new Intent(main, TwoCCompany2.class).putExtra("work", "work"), 30);
        TwoCCompany2 personal = Run.next(main, TwoCCompany2.class);
        assertTrue(Run.until(() -> names(personal).contains("刘洋")));
        assertTrue(search(personal, "刘洋", "刘洋\n"));
        first(personal);
        // Choosing in the personal picker returns the contact's id and finishes the picker.
        assertEquals("4003", shadowOf(personal).getResultIntent().getStringExtra("contatcsid"));
        assertTrue(personal.isFinishing());
    }

    /** The phone's contacts, as the platform's contacts provider would answer. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Every query returns the same two rows whatever the uri, selection or sort; values are
         * placed in the caller's projection order, so the app's projection must put the name
         * before the number.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"张三丰", "13700000001"});
            c.addRow(new Object[]{"Li Lei", "13700000002"});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void phoneContactsAfterThePermission() throws Exception {
        // Registered under the contacts authority so the app's contacts queries reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity main = contactsTab("zhangsan", "123456");
        Run.shot(main, "target/contacts-tab.png");
        main.findViewById(R.id.tongxunlu_phone).performClick();
        // The tap requests a permission with code 1; the grant and its result callback are then
        // supplied by hand.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ContactsActivity phone = Run.next(main, ContactsActivity.class);
        assertEquals("张三丰\nLi Lei\n", names(phone));
        assertTrue(search(phone, "zsf", "张三丰\n"));
        first(phone);
        // Tapping a phone contact starts an intent whose data is a tel: URI with that contact's
        // number.
        assertEquals("tel:13700000001", shadowOf(phone).getNextStartedActivity().getDataString());
    }

    @Test
    public void limitedUserCanNeitherAddNorEdit() throws Exception {
        // The second seeded account sees the lists but neither the add buttons nor the edit
        // control.
        MainActivity limited = contactsTab("lisi", "654321");
        CompanyName list = tap(limited, R.id.tongxunlu_company, CompanyName.class);
        assertTrue(Run.until(() -> !names(list).isEmpty()));
        assertFalse(list.findViewById(R.id.newcompany).isShown());
        TwoCCompany contacts = tap(limited, R.id.tongxunlu_contacts, TwoCCompany.class);
        assertTrue(Run.until(() -> !names(contacts).isEmpty()));
        assertFalse(contacts.findViewById(R.id.tianjia).isShown());
        // A company row opens that company's contacts, and a contact row there opens its detail
        // screen.
        first(list);
        Corporateservice ofCompany = Run.next(list, Corporateservice.class);
        assertTrue(Run.until(() -> !names(ofCompany).isEmpty()));
        first(ofCompany);
        Company_service_info contact = Run.next(ofCompany, Company_service_info.class);
        assertTrue(Run.until(() -> ((LinearLayout) contact.findViewById(R.id.LinearLayout_main)).getChildCount() > 0));
        assertFalse(contact.findViewById(R.id.bianji).isShown());
    }
}
