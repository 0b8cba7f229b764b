package com.example.chinaunicomwjx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.chinaunicomwjx.ui.LoginChooseActivity;
import com.example.chinaunicomwjx.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.SchoolServer;

/** Starts the server replacement for each test and drives screens the way a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    public static final String PARENT = "13900000001", PARENT_OF_TWO = "13900000002", TEACHER = "13800000001",
            HEAD_TEACHER = TEACHER, TEACHER_OF_THREE = "13800000002", PRINCIPAL = "13700000001", PASSWORD = "123456";

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, and lets background work go on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(60000, condition);
    }

    /** waitFor with a limit of its own, for services that poll on a timer of a minute. */
    public static void waitFor(long millis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting" + appThreads());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where the app's own threads that are not sleeping stand, for a wait that times out, on one line, which the build's summary shows. */
    private static String appThreads() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String stack = java.util.Arrays.toString(t.getValue());
            if (t.getKey() == Thread.currentThread() || t.getKey().getState() == Thread.State.TIMED_WAITING
                    || !stack.contains("com.example.chinaunicomwjx")) continue;
            sb.append(" | ").append(t.getKey().getName()).append(": ")
                    .append(java.util.Arrays.toString(java.util.Arrays.copyOf(t.getValue(), Math.min(8, t.getValue().length))));
        }
        return sb.toString();
    }

    /** Lets background work and the main looper run for half a second, for checks that nothing happens. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Opens the screen that the app asked to start last, as the system would, waiting while a reply it waits for is still on its way. */
    public static <T extends Activity> T next(Class<T> type) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        do {
            if (app.peekNextStartedActivity() == null) waitFor(() -> app.peekNextStartedActivity() != null);
            intent = app.getNextStartedActivity();
        } while (!type.getName().equals(screen(intent)));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen an intent opens: its component, or the one the manifest resolves it to (the chat stand-in's rong:// intent). */
    private static String screen(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent().getClassName();
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a role in the role popup: 0 parent, 1 teacher, 2 principal. */
    public static void chooseRole(LoginChooseActivity login, int role) {
        click(login, R.id.switch_role);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), new String[]{"家长", "教师", "校长"}[role]);
    }

    /** Clicks the view under root that shows this text. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs in from a fresh login screen and returns the main screen; a teacher's, once this login's classes have loaded. */
    public MainActivity login(int role, String mobile, String password) {
        com.example.chinaunicomwjx.base.MyApp app = (com.example.chinaunicomwjx.base.MyApp) RuntimeEnvironment.getApplication();
        org.json.JSONArray earlierCourses = app.getMyCourseList();
        LoginChooseActivity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        chooseRole(login, role);
        type(login, R.id.account_edt, mobile);
        type(login, R.id.password_edt, password);
        click(login, R.id.login_loginbtn);
        waitFor(() -> login.isFinishing());
        MainActivity main = next(MainActivity.class);
        if (role == 1) waitFor(() -> app.getMyCourseList() != earlierCourses);
        return main;
    }

    /** Mounts the SD card, and the media scanner that a camera request of this (pre-R) app goes through. */
    public static void mountStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
    }

    /** The system's media scanner as far as a camera request needs it: a scanned file keeps its own Uri. */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(path)));
            return out;
        }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
