/*
 * Walks the app from its launch screen like a user and prints what each screen shows: the startup
 * screen, then the screen it started, each welcome page in turn if the welcome pager appears, and
 * then the login screen. When the role property is set it logs in with the given account and
 * password and prints either the toast that refused the login or the main screen. follow turns the
 * last started intent into a running activity, and show with print dump the visible text of a view
 * tree.
 */
package com.example.chinaunicomwjx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.chinaunicomwjx.ui.AppStartupActivity;
import com.example.chinaunicomwjx.ui.LoginChooseActivity;
import com.example.chinaunicomwjx.ui.WelcomePageFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * The app's start (README): opens it from AppStartupActivity with the server replacement running,
 * prints what each screen shows, and with -Drole=parent|teacher|principal -Daccount -Dpassword logs
 * in and prints the main screen. Not part of the test suite (its name does not end in Test).
 */
public class StartApp extends AppTestSupport {

    @Test
    public void run() {
        show(Robolectric.buildActivity(AppStartupActivity.class).setup().get());
        // Three seconds of main-looper time let any delayed start of the next screen run before
        // follow reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity screen = follow();
        if (screen instanceof WelcomePageFragmentActivity) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.welcome_page_viewpager);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                // Switching pages without animation and then idling lays the page out before it is
                // printed.
                pager.setCurrentItem(i, false);
                shadowOf(Looper.getMainLooper()).idle();
                show(screen);
            }
            // The start button leaves the welcome pages, and the screen it starts is followed in
            // turn.
            screen.findViewById(R.id.welcome_page_start).performClick();
            screen = follow();
        }
        // The cast fails if either route ended on a screen other than the login screen.
        LoginChooseActivity login = (LoginChooseActivity) screen;
        // The condition holds at once, so this only idles the main looper once more.
        waitFor(() -> true);
        show(login);
        String role = System.getProperty("role");
        if (role == null || role.isEmpty()) return;
        // The name's position in this list is the popup index: parent 0, teacher 1, principal 2.
        chooseRole(login, Arrays.asList("parent", "teacher", "principal").indexOf(role));
        // A missing account or password property types empty text.
        type(login, R.id.account_edt, System.getProperty("account", ""));
        type(login, R.id.password_edt, System.getProperty("password", ""));
        click(login, R.id.login_loginbtn);
        // Waits until the login screen finishes on success or a toast reports a failure, whichever
        // comes first.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        if (!login.isFinishing()) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            show(login);
            return;
        }
        Activity main = follow();
        waitFor(() -> true);
        show(main);
    }

    private static Activity follow() {
        // getNextStartedActivity removes the intent from the queue, so each follow consumes one
        // start, and the intent must name its component explicitly.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in parentheses, and editable fields are bracketed,
            // so an empty field with hint X prints [(X)].
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println(indent + (view instanceof EditText ? "[" + shown + "]" : shown));
            }
        }
        if (view instanceof ViewPager) {
            // Pages are numbered from one: current item 0 of 3 prints "page 1 of 3".
            System.out.println(indent + "page " + (((ViewPager) view).getCurrentItem() + 1) + " of "
                    + ((ViewPager) view).getAdapter().getCount());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Of a pager's pages only the one on screen.
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) print(child, indent);
            }
        }
    }
}
