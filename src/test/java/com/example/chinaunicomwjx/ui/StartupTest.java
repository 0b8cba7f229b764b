/*
 * Checks both startup paths of the splash activity, in order, in one test, because the second
 * launch expects the later-run behaviour that follows the first. On the first launch the splash
 * finishes at once and opens the welcome pager. The pager's start button shows only on the last
 * page and leads to login choice. The second launch is timed against the main looper's clock to
 * pin down its delay.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartupTest extends AppTestSupport {

    @Test
    public void firstRunShowsWelcomePagesThenLaterRunsWaitAndGoToLogin() {
        AppStartupActivity splash = Robolectric.buildActivity(AppStartupActivity.class).setup().get();
        // On a first run the splash finishes immediately instead of waiting.
        assertTrue(splash.isFinishing());
        WelcomePageFragmentActivity welcome = next(WelcomePageFragmentActivity.class);
        View start = welcome.findViewById(R.id.welcome_page_start);
        assertEquals(View.GONE, start.getVisibility());
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_page_viewpager);
        // Jumping to the last page (count - 1) must turn the hidden start button visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        next(LoginChooseActivity.class);

        splash = Robolectric.buildActivity(AppStartupActivity.class).setup().get();
        // After 1900 ms of looper time nothing has been started yet, so the delay is longer than
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // 200 ms more, 2100 ms in all, is enough for the splash to finish and open login choice,
        // so the delay lies between 1900 and 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        next(LoginChooseActivity.class);
    }
}
