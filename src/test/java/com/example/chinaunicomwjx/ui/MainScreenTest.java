/*
 * Checks the main screen after login: how many pages the tab pager has for each role, the on and
 * off tab icons for both a tap and a direct page change, a broadcast sent after a screen is
 * destroyed, and logging out from the mine tab. icon reads the mipmap resource an ImageView's
 * drawable was created from, so icon state is compared by resource id rather than by pixels.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestSupport {

    private static int icon(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fourTabsSwitchByTapAndBySwipe() {
        MainActivity main = login(0, PARENT, PASSWORD);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_vpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(R.mipmap.main_acitivty_home_on, icon(main, R.id.main_activity_home_imageview));
        // Tapping the activity tab moves the pager to page 2 and turns the home icon off.
        click(main, R.id.main_activity_linear_activity);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.mipmap.main_acitivty_activity_on, icon(main, R.id.main_activity_acitivty_imageview));
        assertEquals(R.mipmap.main_acitivty_home_off, icon(main, R.id.main_activity_home_imageview));
        // Setting the page directly, as a swipe would, must update the icons just as a tap does.
        pager.setCurrentItem(1);
        assertEquals(R.mipmap.main_acitivty_communication_on, icon(main, R.id.main_activity_communication_imageview));
        assertEquals(R.mipmap.main_acitivty_activity_off, icon(main, R.id.main_activity_acitivty_imageview));
    }

    @Test
    public void aNoticeAfterTheMainScreenIsDestroyedReachesNoLeftoverHomeTab() {
        MainActivity main = login(0, PARENT, PASSWORD);
        // A second MainActivity is built from the same intent and taken all the way through
        // destroy, so any home tab it created is gone before the broadcast.
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("notice"));
        // Idling the looper delivers the "notice" broadcast; the test passes if delivery throws
        // nothing, as there is no assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPrincipalHasThreeTabsWithMineLast() {
        MainActivity main = login(2, PRINCIPAL, PASSWORD);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_activity_vpager);
        assertEquals(3, pager.getAdapter().getCount());
        // A principal has three pages and the activity tab is hidden, so mine is the last page, at
        // index 2.
        assertEquals(View.GONE, main.findViewById(R.id.main_activity_acitivty_linear).getVisibility());
        click(main, R.id.main_activity_linear_mine);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.mipmap.main_acitivty_mine_on, icon(main, R.id.main_activity_mine_imageview));
    }

    @Test
    public void loggingOutFromTheMineTabReturnsToTheLoginScreen() {
        MainActivity main = login(1, TEACHER, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_teacher_exit);
        // The exit button opens a popup whose 退出登录 (log out) item must finish main and start the
        // login screen, which next then takes from the started intents.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "退出登录");
        assertTrue(main.isFinishing());
        next(LoginChooseActivity.class);
    }
}
