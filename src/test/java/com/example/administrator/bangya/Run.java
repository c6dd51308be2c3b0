package com.example.administrator.bangya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import helpdesk.HelpdeskServer;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a person would: the stand-ins, the launcher, taps, waits, and what the screen shows. */
public final class Run {
    static HelpdeskServer helpdesk;

    /** Starts the helpdesk stand-in once and points the app's setting at it (read where the app starts). */
    public static synchronized HelpdeskServer helpdesk() throws Exception {
        if (helpdesk == null) {
            String host = System.getProperty("bangya.host");
            helpdesk = HelpdeskServer.start(0);
            if (host == null) System.setProperty("bangya.host", helpdesk.base);
        }
        return helpdesk;
    }

    /** The application that the last launch started in: each test has its own, as a new process would. */
    static Application launched;

    /** The manifest's LAUNCHER activity, started as a tap on the app's icon would. */
    public static Activity launch() throws Exception {
        helpdesk();
        if (launched != RuntimeEnvironment.getApplication()) {
            launched = RuntimeEnvironment.getApplication();
            // a new process has a new event bus: the old one's main-thread poster may wait on a post that went with
            // an earlier test's looper, and would then deliver no event from the app's threads again
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity that {@code from} started, brought up. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(cls.getName())) return null;
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the app's own threads run meanwhile), at most 60 s (a loaded machine is slow). */
    public static boolean until(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // the device's clock moves on with the wait, so that frames (layouts) and the app's delayed posts run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets the app finish what it asked of the helpdesk: idles until no request has been answered for half a second. */
    public static void settle() throws InterruptedException {
        until(() -> helpdesk.busy.get() == 0 && System.currentTimeMillis() - helpdesk.lastServed > 500);
    }

    /** The texts of the shown text views under {@code v}, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Writes a PNG of the activity's window. */
    public static void shot(Activity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
