/*
 * Drives the login screen through Robolectric against the shared test server from AppTestSupport.
 * It covers the version check at start-up, role choice, field checks, the root request, the talk
 * overlay, and what the MyApp object holds after each role logs in. Each test edits server.data or
 * types into the screen, then waits with waitFor or settle for something it can see: a dialog, a
 * started intent, a toast or a finishing activity. openLogin builds a fresh LoginChooseActivity on
 * each call, so one test can open the screen twice and see what an earlier login left behind. Role
 * indexes 0, 1 and 2 are parent, teacher and principal, as the label assertions show.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.MyApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class LoginTest extends AppTestSupport {

    /**
     * Casts the Robolectric application to MyApp, where a login leaves the student list, the class
     * and course data and the role flag that the assertions read.
     */
    private MyApp app() {
        return (MyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Each call builds and sets up a new activity instance that is never destroyed, so dialogs and
     * intents from every instance end up in the same shadow application.
     */
    private LoginChooseActivity openLogin() {
        LoginChooseActivity login = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        waitFor(() -> true);
        return login;
    }

    @Test
    public void aForcedUpdateDownloadsThePackageAndAsksToInstallIt() throws Exception {
        // The server's default version prompts nothing, as the next test shows. Raising the number
        // together with status "1" is what brings up the dialog whose positive button downloads
        // the package instead of opening a page.
        server.data.getJSONObject("version").put("number", "1.0.1").put("status", "1");
        openLogin();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The install intent appears only once the download has been handled, so it is peeked
        // until present and only then taken.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's file must match the server's package byte for byte, which shows the whole
        // file was written before the install was requested.
        assertArrayEquals(server.files.get("/download/school.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void anOptionalUpdateOffersItsPageAndTheSameVersionNothing() throws Exception {
        // The first pass leaves the server version unchanged, and no dialog may appear. The second
        // pass then raises it on the same server.
        openLogin();
        // The reply must be answered before the null check, or the check could pass only because
        // the reply had not arrived yet.
        waitFor(() -> server.answered.contains("version.php"));
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Status "0" makes the update optional, so the positive button starts an ACTION_VIEW of
        // the download address rather than downloading it.
        server.data.getJSONObject("version").put("number", "1.2.0").put("status", "0");
        openLogin();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://app.service.example/download/school.apk", page.getDataString());
    }

    @Test
    public void aVersionReplyWithoutItsNumberOffersNothing() throws Exception {
        // A version reply with no number key must neither prompt nor stop the screen from opening.
        server.data.getJSONObject("version").remove("number");
        openLogin();
        waitFor(() -> server.answered.contains("version.php"));
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void choosingARoleChangesTheLabelAndIsRememberedAfterLogin() {
        LoginChooseActivity login = openLogin();
        TextView label = (TextView) login.findViewById(R.id.user_name);
        // 家长用户 (parent) is the label before any role is chosen.
        assertEquals("家长用户", label.getText().toString());
        chooseRole(login, 2);
        assertEquals("校长用户", label.getText().toString());
        chooseRole(login, 1);
        assertEquals("教师用户", label.getText().toString());
        // The chosen role is kept by the login, so a brand-new login screen opens with the teacher
        // label instead of the parent default.
        login(1, TEACHER, PASSWORD);
        assertEquals("教师用户", ((TextView) openLogin().findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void theLoginButtonWaitsForElevenDigitsAndAPassword() {
        LoginChooseActivity login = openLogin();
        // Ten digits, one short of the eleven needed, so the click must leave the screen open even
        // with a password present.
        type(login, R.id.account_edt, "1390000000");
        type(login, R.id.password_edt, PASSWORD);
        click(login, R.id.login_loginbtn);
        assertFalse(login.isFinishing());
        type(login, R.id.account_edt, PARENT);
        // A full account with an empty password is refused as well.
        type(login, R.id.password_edt, "");
        click(login, R.id.login_loginbtn);
        waitFor(() -> true);
        assertFalse(login.isFinishing());
        type(login, R.id.password_edt, PASSWORD);
        click(login, R.id.login_loginbtn);
        // Only once both fields are valid does the click lead to the screen finishing.
        waitFor(login::isFinishing);
    }

    @Test
    public void openingTheLoginScreenAsksForRootWithoutLettingOthersWriteThePackage() throws Exception {
        File suLog = new File(System.getenv("SU_LOG")); // where the su stand-in (stubs/bin/su) records its commands
        // The log is cleared first, so any bytes seen later come from this screen's start.
        suLog.delete();
        LoginChooseActivity login = openLogin();
        waitFor(() -> suLog.length() > 0);
        // The one logged command must set the app's own package file to mode 644: readable by all,
        // writable only by its owner.
        assertEquals("chmod 644 " + login.getPackageCodePath() + "\n", new String(Files.readAllBytes(suLog.toPath())));
    }

    @Test
    public void afterLoginTheTalkOverlayShowsItsTopicAndATapOpensItsPage() throws Exception {
        JSONObject talk = server.data.getJSONObject("talk");
        login(0, PARENT, PASSWORD);
        View overlay = null;
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The overlay sits in the window manager rather than in an activity, so every root view
        // held by the shadow window manager is searched for the title, a space and the count.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (overlay == null) overlay = findText(root, talk.getString("title") + " " + talk.getString("count"));
        }
        assertNotNull(overlay);
        // A down and an up at the same point 50 ms apart form a tap, which must start an
        // ACTION_VIEW of the talk's url.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(talk.getString("url"), page.getDataString());
    }

    @Test
    public void aParentLogsInWithTheChildrenLoaded() {
        login(0, PARENT_OF_TWO, PASSWORD);
        // PARENT_OF_TWO's children are both loaded; the first one's class name joins grade and
        // class with a space.
        assertEquals(2, app().getStudentList().size());
        assertEquals("刘一一", app().getStudentList().get(0).get("name"));
        assertEquals("一年级 一班", app().getStudentList().get(0).get("classname"));
        assertEquals("302", app().getUserId_2());
        // Teacher flag 0 marks a parent login.
        assertEquals(Integer.valueOf(0), app().getIsTeacher());
    }

    @Test
    public void aPasswordWithAmpersandPlusAndSpaceLogsIn() throws Exception {
        // The new password is written straight into the server's parent record, so the login must
        // send &, + and space encoded, or they would read as separators or spaces.
        server.find("parents", "mobile", PARENT).put("password", "a&b+c d");
        login(0, PARENT, "a&b+c d");
    }

    @Test
    public void aTeacherLogsInWithClassesAndCourses() throws Exception {
        login(1, TEACHER_OF_THREE, PASSWORD);
        // TEACHER_OF_THREE's three classes, course list and teacher JSON are all filled in by the
        // one login, and the flag becomes 1.
        assertEquals(3, app().getRenk_classList().length());
        assertEquals("数学", app().getMyCourseList().getJSONObject(0).getString("name"));
        assertEquals(Integer.valueOf(1), app().getIsTeacher());
        assertEquals("1", app().getJsonTeacher().getString("schoolid"));
    }

    @Test
    public void aWrongPasswordOrAnUnknownAccountSaysSoAndClearsItsField() {
        LoginChooseActivity login = openLogin();
        type(login, R.id.account_edt, PARENT);
        type(login, R.id.password_edt, "wrong");
        click(login, R.id.login_loginbtn);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // 密码错误 means wrong password. Only the password field is cleared; the account stays as
        // typed.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) login.findViewById(R.id.password_edt)).getText().toString());
        assertEquals(PARENT, ((EditText) login.findViewById(R.id.account_edt)).getText().toString());

        type(login, R.id.account_edt, "13911112222");
        type(login, R.id.password_edt, PASSWORD);
        click(login, R.id.login_loginbtn);
        // The second toast is matched by its text (account does not exist), because the first
        // toast stays the latest until the new one shows.
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // This time the account field is cleared, and the screen still does not finish.
        assertEquals("", ((EditText) login.findViewById(R.id.account_edt)).getText().toString());
        assertFalse(login.isFinishing());
    }
}
