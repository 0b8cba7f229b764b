/*
 * Covers the class-activity tab: how each row's button reflects the activity's dates and
 * membership, joining and cancelling as a parent, publishing with pictures as a head teacher, and
 * what other teachers and principals see. Activities are added straight into the server's
 * "activities" list, with times given in days from now and formatted in local time. The tests then
 * drive the list, join screen and publishing form through clicks, dialogs and results handed back.
 * Rows are read by content text, and button states by the drawable resource behind each row's
 * button.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityTest extends AppTestSupport {
    /**
     * Drawable resource ids of the row button's four images; button() returns the id a row's image
     * was created from, for comparison with these.
     */
    private static final int ENDED = R.mipmap.event_registration_item_finished_button, OPEN = R.mipmap.event_registration_item_register_button,
            JOINED = R.mipmap.event_registration_item_cancel_button, RUNNING = R.mipmap.event_registration_item_ongoing_button;

    /** Adds an activity of the head teacher, its times in days from now, joined by the given accounts. */
    private JSONObject activity(String content, int start, int stop, int deadline, String... members) throws JSONException {
        // Every member is named 陈小明 with a count of 1, whatever id is given.
        JSONArray joined = new JSONArray();
        for (String id : members) joined.put(new JSONObject().put("id", id).put("name", "陈小明").put("num", 1));
        // createtime is nine days back; start, stop and finish come from the day offsets given.
        JSONObject a = new JSONObject().put("id", server.nextId("activities")).put("title", "t").put("content", content).put("cost", "25")
                .put("account", "班费").put("senduid", "101").put("createtime", day(-9)).put("starttime", day(start)).put("stoptime", day(stop))
                .put("finishtime", day(deadline)).put("images", new JSONArray()).put("members", joined);
        // The same object is stored in the server list and returned, so tests can read changes the
        // server makes to it, such as updated members.
        server.list("activities").put(a);
        return a;
    }

    private static String day(int days) {
        // The long constant keeps the product in long: 30 days × 86,400,000 ms = 2,592,000,000,
        // beyond int range.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** Opens the activity tab and waits for its list to show this many activities. */
    private static ListView tab(MainActivity main, int count) {
        click(main, R.id.main_activity_linear_activity);
        ListView list = (ListView) main.findViewById(R.id.activity_fragment_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** The list row of the activity with this content. */
    private static View row(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing no recycled view builds a fresh row for each index, so rows can be read even
            // when they are not on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, content) != null) return row;
        }
        throw new AssertionError("no row shows " + content);
    }

    private static int button(View row) {
        // The drawable's shadow records the resource id it was created from.
        return shadowOf(((ImageView) row.findViewById(R.id.event_registration_item_button)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The main screen comes back to the front, as when a screen opened over it closes. */
    private static void resume(Activity main) {
        // Pausing and then resuming the main screen runs its onResume again, as when a screen
        // opened over it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    @Test
    public void theTabShowsEachActivitysStateRefreshesAndOpensItsPictures() throws Exception {
        server.data.put("activities", new JSONArray());
        // Start, stop and deadline in days: ended three days ago; running from yesterday to
        // tomorrow; joined by 301; open; deadline passed yesterday with start still ahead.
        activity("已结束", -3, -2, -5);
        activity("进行中", -1, 1, -2);
        activity("已报名", 5, 6, 3, "301");
        activity("报名中", 5, 6, 3).put("images", new JSONArray().put(new JSONObject().put("image", "http://app.portal.example/a1.png").put("thumb", "http://app.portal.example/a1_s.png"))
                .put(new JSONObject().put("image", "http://app.portal.example/a2.png").put("thumb", "http://app.portal.example/a2_s.png")));
        activity("报名截止", 5, 6, -1);
        MainActivity main = login(0, PARENT, PASSWORD);
        ListView list = tab(main, 5);
        String[] contents = {"已结束", "进行中", "已报名", "报名中", "报名截止"};
        int[] states = {ENDED, RUNNING, JOINED, OPEN, ENDED};
        // The expected states match by index: a passed deadline shows ENDED even before the start,
        // as for "报名截止".
        for (int i = 0; i < contents.length; i++) assertEquals(contents[i], states[i], button(row(list, contents[i])));
        row(list, "已结束").findViewById(R.id.event_registration_item_button).performClick();
        assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
        row(list, "进行中").findViewById(R.id.event_registration_item_button).performClick();
        assertEquals("活动进行中，如有变动请联系班主任老师", ShadowToast.getTextOfLatestToast());
        // A member appears as name plus 家长 and the count in full-width brackets.
        assertTrue(text(row(list, "已报名"), R.id.event_registration_item_members).startsWith("陈小明家长（1）"));

        GridView pictures = (GridView) row(list, "报名中").findViewById(R.id.event_registration_item_gridview);
        // Tapping the second thumbnail opens the viewer with all full-size URLs, positioned on the
        // second, so its counter reads "2/2".
        pictures.getAdapter().getView(1, null, pictures).performClick();
        ShowImageListActivity viewer = next(ShowImageListActivity.class);
        assertEquals("http://app.portal.example/a2.png", viewer.getIntent().getStringArrayListExtra("pic_list").get(1));
        assertEquals("2/2", text(viewer, R.id.pager_count));

        activity("新活动", 7, 8, 6);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) main.findViewById(R.id.activity_fragment_refresh);
        // A drag down from y=10 to y=400 in 50-pixel steps, then release; the MotionEvent
        // arguments are down time, event time, action, x, y and meta state.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 400; y += 50) pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 450, MotionEvent.ACTION_UP, 100, 400, 0));
        // The spinner reports the pull once its animation ends, which needs frames that are not drawn here.
        ReflectionHelpers.callInstanceMethod(pull.getChildAt(pull.indexOfChild(list) == 0 ? 1 : 0), "onAnimationEnd");
        list.scrollListBy(list.getHeight()); // scrolled before the new list arrives
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals(OPEN, button(row(list, "新活动")));
    }

    @Test
    public void aParentJoinsAnOpenActivity() throws Exception {
        server.data.put("activities", new JSONArray());
        // A cost with decimals, used to check sums: one place at 8.56 shows "8.56".
        JSONObject open = activity("亲子运动会", 5, 6, 3).put("cost", "8.56");
        MainActivity main = login(0, PARENT, PASSWORD);
        ListView list = tab(main, 1);
        row(list, "亲子运动会").findViewById(R.id.event_registration_item_button).performClick();
        EventRegistrationDetailActivity join = next(EventRegistrationDetailActivity.class);
        assertEquals("8.56", text(join, R.id.event_registration_detail_sum_textview));
        click(join, R.id.event_registration_detail_minus_number);
        // The count cannot go below one.
        assertEquals("最低一人参与", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) click(join, R.id.event_registration_detail_add_number);
        // Four additions give five places: 5 × 8.56 = 42.80.
        assertEquals("42.80", text(join, R.id.event_registration_detail_sum_textview));
        for (int i = 0; i < 3; i++) click(join, R.id.event_registration_detail_minus_number);
        assertEquals("2", text(join, R.id.event_registration_detail_number));
        // Three removals leave two: 2 × 8.56 = 17.12.
        assertEquals("17.12", text(join, R.id.event_registration_detail_sum_textview));
        click(join, R.id.default_title_right_text);
        waitFor(join::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server stores the chosen count on the parent's membership.
        assertEquals(2, open.getJSONArray("members").getJSONObject(0).getInt("num"));

        resume(main);
        // Coming back to the main screen reloads the list, and the row turns to JOINED with the
        // new count.
        waitFor(() -> list.getAdapter().getCount() == 1 && button(row(list, "亲子运动会")) == JOINED);
        assertEquals("陈小明家长（2）；", text(row(list, "亲子运动会"), R.id.event_registration_item_members));
    }

    @Test
    public void aParentCancelsAJoinedActivity() throws Exception {
        server.data.put("activities", new JSONArray());
        // Both 301 and 302 have joined; tapping the button cancels directly, with no detail
        // screen.
        JSONObject joined = activity("春游", 5, 6, 3, "301", "302");
        MainActivity main = login(0, PARENT, PASSWORD);
        ListView list = tab(main, 1);
        row(list, "春游").findViewById(R.id.event_registration_item_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && button(row(list, "春游")) == OPEN);
        assertEquals("已取消报名", ShadowToast.getTextOfLatestToast());
        // Only the logged-in parent's entry, 301, is removed, leaving 302 alone.
        assertEquals("302", joined.getJSONArray("members").getJSONObject(0).getString("id"));
        assertEquals(1, joined.getJSONArray("members").length());
    }

    private static void pickTime(Activity form, int id, Calendar day) {
        click(form, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dialog.findViewById(R.id.timePicker1)).setHour(18);
        ((TimePicker) dialog.findViewById(R.id.timePicker1)).setMinute(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void picture(File file, int width) throws Exception {
        // Pictures are width×10 PNGs, so a stored picture can be told apart by its width.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the head teacher's publishing form from the activity tab and fills it in. */
    private static CampaignActivityActivity form(MainActivity main, String content) {
        // The publish entry is found by its text inside the main view pager.
        clickText(main.findViewById(R.id.main_activity_vpager), "发起");
        CampaignActivityActivity form = next(CampaignActivityActivity.class);
        type(form, R.id.campaignactivityactivity_content_textview, content);
        type(form, R.id.campaignactivityactivity_price_edittext, "12.345");
        type(form, R.id.campaignactivityactivity_account_edittext, "班费");
        Calendar day = Calendar.getInstance();
        // Deadline one year ahead, start nine days later, finish one day after that.
        day.add(Calendar.YEAR, 1);
        pickTime(form, R.id.campaignactivityactivity_deadline_textview, day);
        day.add(Calendar.DAY_OF_MONTH, 9);
        pickTime(form, R.id.campaignactivityactivity_starttime_textview, day);
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickTime(form, R.id.campaignactivityactivity_finishtime_textview, day);
        return form;
    }

    @Test
    public void aHeadTeacherPublishesAnActivityWithPicturesThatParentsThenSee() throws Exception {
        mountStorage();
        int before = server.list("activities").length();
        MainActivity main = login(1, HEAD_TEACHER, PASSWORD);
        tab(main, before);
        CampaignActivityActivity form = form(main, "博物馆参观");
        // The price field keeps two decimals: "12.345" is shown as "12.34".
        assertEquals("12.34", text(form, R.id.campaignactivityactivity_price_edittext));
        GridView grid = (GridView) form.findViewById(R.id.campaignactivityactivity_add_pic_gridview);
        // Position 0 is the add tile while the grid is empty.
        grid.performItemClick(null, 0, 0);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照");
        Intent camera = shadowOf(form).getNextStartedActivity();
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 20);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // With one picture added, position 1 is the add tile again.
        grid.performItemClick(null, 1, 1);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        File album = File.createTempFile("album", ".png");
        picture(album, 30);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        // Two pictures plus the add tile.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is now the album picture; opening it starts the detail screen for a result,
        // and its delete answer removes the picture.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(form).peekNextStartedActivityForResult().intent;
        ImageViewDetail picture = next(ImageViewDetail.class);
        click(picture, R.id.imgs_delete);
        shadowOf(form).receiveResult(detail, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());

        click(form, R.id.campaignactivityactivity_btn_ib);
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject created = server.list("activities").getJSONObject(before);
        assertEquals("博物馆参观", created.getString("content"));
        assertEquals("12.34", created.getString("cost"));
        // The stored finishtime keeps the picked 18:30, while starttime ends in 00:00:00 although
        // 18:30 was picked for it too.
        assertTrue(created.getString("finishtime").endsWith(" 18:30:00"));
        assertTrue(created.getString("starttime").endsWith(" 00:00:00"));
        assertEquals(1, created.getJSONArray("images").length());
        byte[] kept = server.files.get(Uri.parse(created.getJSONArray("images").getJSONObject(0).getString("image")).getPath());
        // The one stored image is 20 pixels wide, so the camera picture was kept and the deleted
        // 30-pixel album picture was not sent.
        assertEquals(20, BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());

        form.finish();
        resume(main);
        tab(main, before + 1);
        // The head teacher's tab and a parent's fresh login both list the new activity, open for
        // joining, at the trimmed price.
        ListView parents = tab(login(0, PARENT, PASSWORD), before + 1);
        assertEquals(OPEN, button(row(parents, "博物馆参观")));
        assertEquals("12.34", text(row(parents, "博物馆参观"), R.id.event_registration_item_price_sum));
    }

    @Test
    public void anActivityWithoutContentIsNotPublished() throws Exception {
        int before = server.list("activities").length();
        MainActivity main = login(1, HEAD_TEACHER, PASSWORD);
        tab(main, before);
        // The form is filled in with empty content, and submitting it shows a toast while the
        // server list stays the same length.
        click(form(main, ""), R.id.campaignactivityactivity_btn_ib);
        waitFor(() -> "请填写活动内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.list("activities").length());
    }

    @Test
    public void otherTeachersNeitherJoinNorPublishAndPrincipalsHaveNoActivityTab() throws Exception {
        MainActivity main = login(1, TEACHER_OF_THREE, PASSWORD);
        ListView list = tab(main, server.list("activities").length());
        // A teacher who is not the head teacher has no "发起" entry, and the row's join button is
        // hidden.
        assertNull(findText(main.findViewById(R.id.main_activity_vpager), "发起"));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.event_registration_item_button).getVisibility());
        // Login role 2 hides the whole activity tab.
        assertEquals(View.GONE, login(2, PRINCIPAL, PASSWORD).findViewById(R.id.main_activity_acitivty_linear).getVisibility());
    }
}
