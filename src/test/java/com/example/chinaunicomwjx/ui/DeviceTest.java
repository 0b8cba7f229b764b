/*
 * Drives the app's device screens under Robolectric against the server helper inherited from
 * AppTestSupport, then checks both what the screens show and the records the server holds
 * afterwards. A parent logs in, reaches the IMEI screen from the mine tab or the safe-campus tile,
 * and lands on the settings or tracking screen. choose and openSettings bundle the clicks that
 * repeat across tests. openSettings waits for a given toast and then resets toasts, so each later
 * wait only matches a newer toast. The JIMI and WANQIN IMEIs lead to different settings layouts
 * and save paths.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;
import com.peltera.NewestGps2013_Baidu_JM.activity.TrackingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A child's watch: binding, its settings for both vendors, safe campus and tracking. */
public class DeviceTest extends AppTestSupport {
    /**
     * The tests expect JIMI to open the layout with the ring-mode row shown and the addtion_qin
     * block hidden, and WANQIN to use the family-number fields.
     */
    private static final String JIMI = "868120000000011", WANQIN = "865012030000041";

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the settings object the server stored for this IMEI, so assertions check what a save
     * actually sent rather than what the screen shows.
     */
    private JSONObject settings(String imei) throws Exception {
        return server.find("devices", "imei", imei).getJSONObject("settings");
    }

    /** Picks a child in the student list and confirms. */
    private static void choose(StudentListNewActivity list, int child) {
        GridView grid = (GridView) list.findViewById(R.id.student_list_new_gridview);
        // populateItems creates the grid's child views; without it getChildAt would have no row to
        // click. child is a zero-based row index.
        shadowOf(grid).populateItems();
        grid.getChildAt(child).performClick();
        click(list, R.id.student_list_new_confitm_layout);
    }

    /** Enters the IMEI on the device screen of a parent of one child and goes on to the settings, once loaded. */
    private static DeviceSettingActivity openSettings(MainActivity main, String imei, String loaded) {
        click(main, R.id.mine_fragment_device_setting);
        ImeiActivity screen = next(ImeiActivity.class);
        type(screen, R.id.imei_et, imei);
        click(screen, R.id.default_title_right_text);
        // The IMEI screen finishes only once the server has accepted the number, so waiting here
        // keeps next from looking before the settings screen has started.
        waitFor(screen::isFinishing);
        DeviceSettingActivity settings = next(DeviceSettingActivity.class);
        // loaded is the exact toast expected when the settings load ends, whether it is the
        // success text or the fallback text. The reset keeps a later waitFor from matching this
        // toast.
        waitFor(() -> loaded.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        return settings;
    }

    @Test
    public void aDeviceIsBoundToTheChosenChildAndItsSettingsOpenForItsType() throws Exception {
        // PARENT_OF_TWO has two children, so the device entry shows the student list before the
        // IMEI screen.
        MainActivity main = login(0, PARENT_OF_TWO, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_device_setting);
        // Index 1 is the second child; the asserts below show that this is student 403.
        choose(next(StudentListNewActivity.class), 1);
        ImeiActivity screen = next(ImeiActivity.class);
        type(screen, R.id.imei_et, JIMI);
        click(screen, R.id.default_title_right_text);
        waitFor(screen::isFinishing);
        // Binding is checked from both sides: the device record points at the student, and the
        // student record points back at the IMEI.
        assertEquals("403", server.find("devices", "imei", JIMI).getString("studentid"));
        assertEquals(JIMI, server.find("students", "id", "403").getString("imei"));
        DeviceSettingActivity settings = next(DeviceSettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.voice_set_container).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.addtion_qin).getVisibility());
        // The SOS number arrives after the screen opens, so the check waits for it instead of
        // reading it at once.
        waitFor(() -> text(settings, R.id.hc_sos1).equals("13900000002"));
        assertEquals(JIMI, text(settings, R.id.hc_imei));
    }

    @Test
    public void anImeiTheServerDoesNotKnowIsRefusedWithItsMessage() {
        // PARENT has a single child, so no student list comes before the IMEI screen.
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        click(main, R.id.mine_fragment_device_setting);
        ImeiActivity screen = next(ImeiActivity.class);
        type(screen, R.id.imei_et, "860000000000000");
        click(screen, R.id.default_title_right_text);
        waitFor(() -> "设备号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // settle lets pending work run, so the asserts below cannot pass just because the screen
        // has not reacted yet.
        settle();
        assertFalse(screen.isFinishing());
        // The device-type request must never be made once the IMEI check fails.
        assertFalse(server.answered.contains("web/devicetype"));
    }

    @Test
    public void aWanQinWatchsNumbersAreSavedShownAgainAndKeptWhenItCannotBeReached() throws Exception {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        DeviceSettingActivity settings = openSettings(main, WANQIN, "获取成功");
        assertEquals("爸爸", text(settings, R.id.hc_qin_name1));
        assertEquals("13800000001", ((TextView) settings.findViewById(R.id.hc_white_phone)).getText().toString());
        type(settings, R.id.hc_qin_name4, "奶奶");
        type(settings, R.id.hc_qin_phone4, "13900000004");
        click(settings, R.id.default_title_right);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The fourth family slot is stored as family.number4 in the device's settings.
        assertEquals("13900000004", settings(WANQIN).getJSONObject("family").getString("number4"));

        settings = openSettings(main, WANQIN, "获取成功");
        assertEquals("奶奶", text(settings, R.id.hc_qin_name4));
        // With the device offline, the next load fails, and the screen shows the last data it
        // fetched; that is why the number saved above still appears.
        server.find("devices", "imei", WANQIN).put("online", false);
        settings = openSettings(main, WANQIN, "获取失败!为您显示上次成功获取的数据");
        assertEquals("13900000004", text(settings, R.id.hc_qin_phone4));
        assertEquals("13900000001", text(settings, R.id.hc_qin_phone1));
    }

    @Test
    public void aWanQinWatchThatRefusesTheLoginLeavesTheScreenUsable() throws Exception {
        // The device's password on the server no longer matches, so the settings load is refused
        // and falls back to the last data.
        server.find("devices", "imei", WANQIN).put("password", "654321");
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        openSettings(main, WANQIN, "获取失败!为您显示上次成功获取的数据");
        // After the refusal, the most recent dialog must be closed, so nothing is left covering
        // the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aJiMiWatchsNumbersRingModeAndIntervalAreLoadedAndSaved() throws Exception {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        DeviceSettingActivity settings = openSettings(main, JIMI, "获取成功");
        assertEquals("13900000002", text(settings, R.id.hc_sos1));
        assertEquals("妈妈", text(settings, R.id.hc_qin_name1));
        type(settings, R.id.hc_sos2, "13900000008");
        // Adds a whitelist row, which gives the name and phone fields below something to fill.
        clickText(settings.getWindow().getDecorView(), "添加号码");
        type(settings, R.id.hc_white_name, "李老师");
        type(settings, R.id.hc_white_phone, "13800000002");
        click(settings, R.id.voice_set_container);
        // Picks list item 2 of the ring-mode dialog; the save stores that index, so ring is 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("铃声+震动", text(settings, R.id.voice_set_tv));
        SeekBar bar = (SeekBar) settings.findViewById(R.id.hc_switch);
        bar.setProgress(73);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly. That
        // runs the code that turns progress 73 into the 10 minutes shown here and stored as
        // interval 10.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("10分钟", text(settings, R.id.hc_switch_num));
        click(settings, R.id.default_title_right);
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject stored = settings(JIMI);
        assertEquals("13900000008", stored.getJSONObject("sos").getString("number2"));
        assertEquals("13800000002", stored.getJSONObject("white").getString("number1"));
        assertEquals("李老师", stored.getJSONObject("white").getString("name1"));
        assertEquals(2, stored.getInt("ring"));
        assertEquals(10, stored.getInt("interval"));
    }

    @Test
    public void safeCampusShowsTheAttendanceBadgeAndAsksForADeviceBeforeLocating() {
        MainActivity main = login(0, PARENT, PASSWORD);
        // Seeds the attendance badge. mobiletoken is the logged-in number plus the role 0 passed
        // to login, and the count 3 is expected to show as +3.
        RuntimeEnvironment.getApplication().getSharedPreferences("message_mark", 0).edit()
                .putString("mobiletoken", PARENT + "0").putInt("attence_notif_mark", 3).commit();
        click(main, R.id.main_fragment_safe_oa_layout);
        SafeCampusActivity campus = next(SafeCampusActivity.class);
        assertEquals(View.VISIBLE, campus.findViewById(R.id.safe_campus_activity_attendance_mark).getVisibility());
        assertEquals("+3", text(campus, R.id.safe_campus_activity_attendance_mark));
        click(campus, R.id.safe_campus_activity_attendance);
        Intent attendance = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudentAttendanceActivity.class.getName(), attendance.getComponent().getClassName());
        // Student 401 is PARENT's only child, so the attendance screen opens for it without a
        // picker.
        assertEquals("401", attendance.getStringExtra("studentid"));
        click(campus, R.id.safe_campus_activity_location);
        // No device is bound to this child yet, so locating is refused with a toast.
        assertEquals("请先给孩子绑定设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocationTileOpensTheVendorsPageOrTracksTheWatch() throws Exception {
        // Student 402 gets a type-1 device with an app URL and package, and student 403 gets the
        // WANQIN watch as type 4. This lets one test cover both branches of the location tile.
        server.find("students", "id", "402").put("imei", JIMI).put("devicetype", "1")
                .put("appurl_ios", "http://vendor.example/watch-app").put("apppackage", "com.vendor.watch");
        server.find("students", "id", "403").put("imei", WANQIN).put("devicetype", "4");
        MainActivity main = login(0, PARENT_OF_TWO, PASSWORD);
        click(main, R.id.main_fragment_safe_oa_layout);
        click(next(SafeCampusActivity.class), R.id.safe_campus_activity_location);
        StudentListNewActivity list = next(StudentListNewActivity.class);
        // The first child's device has an app URL, so choosing it starts an ACTION_VIEW intent for
        // that URL instead of tracking.
        choose(list, 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://vendor.example/watch-app", page.getDataString());

        choose(list, 1);
        TrackingActivity tracking = next(TrackingActivity.class);
        // The position arrives after the tracking screen opens; the wait ends once the text has
        // its first label.
        waitFor(() -> text(tracking, R.id.tracking_location_text).startsWith("纬度"));
        assertEquals("纬度：39.908722\n经度：116.397499\n时间：2026-12-17 15:30:00", text(tracking, R.id.tracking_location_text));
    }

    @Test
    public void aParentOfOneChildTracksTheBoundWatchFromSafeCampus() {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_activity_linear_mine);
        // Opening the settings for this IMEI binds it to the single child. The second login gives
        // a main screen whose safe-campus tile then finds that device.
        openSettings(main, "868120000000029", "获取成功");
        click(login(0, PARENT, PASSWORD), R.id.main_fragment_safe_oa_layout);
        click(next(SafeCampusActivity.class), R.id.safe_campus_activity_location);
        TrackingActivity tracking = next(TrackingActivity.class);
        waitFor(() -> text(tracking, R.id.tracking_location_text).startsWith("纬度"));
        assertEquals("纬度：39.921586\n经度：116.390802\n时间：2026-12-17 15:25:00", text(tracking, R.id.tracking_location_text));
    }

    @Test
    public void trackingWithAPasswordTheServiceRefusesSaysSo() {
        // Starts tracking directly, with the JIMI IMEI as user name and a password the location
        // service refuses; the screen must report the failed login in its location text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackingActivity.class)
                .putExtra("userName", JIMI).putExtra("password", "654321");
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class, intent).setup().get();
        waitFor(() -> text(tracking, R.id.tracking_location_text).equals("登录定位服务失败"));
    }
}
