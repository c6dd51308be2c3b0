package com.example.administrator.bangya.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.Run;
import com.example.administrator.bangya.StartTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The ticket detail, opened as a list row opens it, after a real login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {
    @BeforeClass
    public static void standIns() throws Exception {
        Run.helpdesk();
    }

    /** Logs in and opens the ticket with the extras a list row gives; waits until its fields are shown. */
    static WorkOrderInfo_company open(String user, String pass, int tid, boolean closed) throws Exception {
        Activity login = StartTest.login(user, pass);
        MainActivity[] main = new MainActivity[1];
        assertTrue(Run.until(() -> (main[0] = Run.next(login, MainActivity.class)) != null));
        return open(main[0], tid, closed);
    }

    static WorkOrderInfo_company open(Activity from, int tid, boolean closed) throws Exception {
        Intent i = new Intent(from, WorkOrderInfo_company.class);
        i.putExtra("tid", tid);
        i.putExtra("guanbi", closed);
        i.putExtra("cId", "");
        i.putExtra("serevcename", "");
        WorkOrderInfo_company a = Robolectric.buildActivity(WorkOrderInfo_company.class, i).setup().get();
        assertTrue(Run.until(() -> ((ViewGroup) a.findViewById(R.id.workorderlayout)).getChildCount() > 3));
        return a;
    }

    /** The field row whose label reads {@code title}. */
    static View row(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) return (View) root.getParent();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = row(((ViewGroup) root).getChildAt(i), title);
                if (v != null) return v;
            }
        return null;
    }

    /** Whether the progress dialog of a submit shows {@code text}. */
    static boolean said(String text) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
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
        assertTrue(model.isFocusable());
        model.setText("VPN-GW");
        ((EditText) a.findViewById(R.id.worktitle)).setText("开通VPN账号（新员工）");
        ((EditText) a.findViewById(R.id.liuzhuanlay).findViewById(R.id.edit)).setText("账号已开通");
        a.findViewById(R.id.tijiao).performClick();
        assertTrue(Run.until(() -> said(a.getString(R.string.tijiaochenggong))));
        Run.shot(a, "target/detail-info.png");

        WorkOrderInfo_company b = open(a, 10002, false);
        assertEquals("开通VPN账号（新员工）", ((EditText) b.findViewById(R.id.worktitle)).getText().toString());
        assertEquals("VPN-GW", ((EditText) row(b.findViewById(R.id.workorderlayout), "设备型号").findViewById(R.id.edit)).getText().toString());
        assertTrue(Run.until(() -> texts(b).contains("账号已开通")));
    }

    @Test
    public void closedTicketStaysReadOnly() throws Exception {
        WorkOrderInfo_company a = open("zhangsan", "123456", 10004, true);
        assertFalse(((EditText) row(a.findViewById(R.id.workorderlayout), "设备型号").findViewById(R.id.edit)).isFocusable());
        System.out.println("== closed:\n" + texts(a));
    }
}
