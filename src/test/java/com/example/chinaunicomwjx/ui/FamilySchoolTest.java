/*
 * Exercises the family-school screens for parent, teacher and principal logins (roles 0, 1 and 2
 * passed to login) against the server helper from AppTestSupport. It covers reading and posting
 * homework and notices, the pickers that return classes, courses, grades and departments, the
 * badge counts, and the failure toasts. The static helpers read list rows by building adapter
 * views directly and hand a picker's result back to its caller with receiveResult. They stand in
 * for the camera, gallery and recorder by writing files where the screens expect them. Tests that
 * post something then log in again as a parent or teacher to see it, so server data carries over
 * within a test.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.custom.RecordPopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FamilySchoolTest extends AppTestSupport {

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Returns 0 while no adapter is set yet, so waitFor can poll a list before its first load
     * finishes.
     */
    static int count(Activity a, int id) {
        return list(a, id).getAdapter() == null ? 0 : list(a, id).getAdapter().getCount();
    }

    /**
     * Builds the row fresh from the adapter with no recycled view, so any position can be read
     * without the list being laid out.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the whole window through the decor view, so ids inside any part of the screen's
        // layout are found.
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Reads the first row, which is where these tests expect a newly posted item to appear.
     */
    static String title(Activity a, int listId, int titleId) {
        return text(row(list(a, listId), 0), titleId);
    }

    static PopupWindow popup() {
        // The most recent popup window the application has shown, such as the picture menu, the
        // recorder or the player list.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void idle(Duration d) {
        // Runs main-looper tasks due within d and advances the clock by d; Duration.ZERO runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Hands the result that the picker screen set back to the screen that asked for it. */
    static void answer(Activity caller, Activity picker) {
        // The picker must already have finished; otherwise its result might not be set yet.
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results between activities by itself, so the caller's last
        // startActivityForResult intent is paired by hand with the picker's result code and data.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void chooseFirstClass(Activity caller, Activity picker) {
        ExpandableListView classes = (ExpandableListView) picker.findViewById(R.id.expand_lv);
        // Clicks the first class of the first group.
        classes.getExpandableListAdapter().getChildView(0, 0, false, null, classes).performClick();
        // If the click already finished the picker, no confirm is needed; otherwise the title's
        // confirm button sends the choice.
        if (!picker.isFinishing()) click(picker, R.id.default_title_right_text);
        answer(caller, picker);
    }

    /**
     * Binds item into the given view, which may be a row already used for another item, and
     * returns its checkbox state. A reused view shows whether the adapter resets the tick for each
     * item.
     */
    static boolean ticked(ListView list, int item, View reused) {
        return ((CheckBox) list.getAdapter().getView(item, reused, list).findViewById(R.id.school_notice_select_grade_activity_item_checkbox)).isChecked();
    }

    /** Lays the list out again, without measuring it, as a parent's layout pass can. */
    static void layOut(ListView list) {
        // Growing the bottom by one pixel gives the list new bounds, so the layout call does not
        // return early on unchanged bounds.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
    }

    /** Takes a photo of the given width through the camera that the picture popup opens. */
    static void takePhoto(Activity form, int width) throws Exception {
        clickText(popup().getContentView(), "拍照");
        // The camera intent carries the target file as a Uri in EXTRA_OUTPUT.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width);
        // Writing a PNG there and returning RESULT_OK with null data behaves like a camera that
        // saved the photo to the requested file.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    static void png(File f, int width) throws Exception {
        // The target directory may not exist yet, and FileOutputStream would fail without it.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Every picture is 10 pixels high; its width is the marker that pagedWidth reads back
            // to tell which picture a page shows.
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The width of the first picture that the full-screen pager has downloaded. */
    static int pagedWidth(ViewPagerSampleActivity pager) {
        ViewPager pages = (ViewPager) pager.findViewById(R.id.zoomViewPager);
        // Pages load their pictures asynchronously, so the wait ends only when the first page has
        // a drawable.
        waitFor(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        return ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap().getWidth();
    }

    FamilySchoolInteractionActivity hub(int role, String mobile) {
        // Logs in with the given role and number and opens the family-school tile.
        click(login(role, mobile, PASSWORD), R.id.main_fragment_family_school_interaction_layout);
        return next(FamilySchoolInteractionActivity.class);
    }

    static void pickChild(Activity hub, int button, int child) {
        click(hub, button);
        StudentListNewActivity children = next(StudentListNewActivity.class);
        GridView grid = (GridView) children.findViewById(R.id.student_list_new_gridview);
        // The row is built from the adapter and clicked directly, so the grid needs no layout;
        // child is a zero-based index.
        grid.getAdapter().getView(child, null, grid).performClick();
        click(children, R.id.student_list_new_confitm_layout);
    }

    @Test
    public void theParentHubAsksWhichChildAndShowsTheBadgesTheReminderServiceCounts() {
        FamilySchoolInteractionActivity hub = hub(0, PARENT_OF_TWO);
        // Seeds the two badge counts for this login. The count 150 is expected to show as +99, so
        // the badge caps large counts.
        hub.getSharedPreferences("message_mark", 0).edit().putString("mobiletoken", PARENT_OF_TWO + "0")
                .putInt("homework_notif_mark", 2).putInt("notice_notif_mark", 150).commit();
        // The "notice" broadcast makes the hub reread the counts; idling with zero runs the
        // receiver before the asserts.
        hub.sendBroadcast(new Intent("notice"));
        idle(Duration.ZERO);
        assertEquals("+2", text(hub, R.id.family_school_interaction_check_homework_mark));
        assertEquals("+99", text(hub, R.id.family_school_interaction_check_schoolnotice_mark));

        pickChild(hub, R.id.family_school_interaction_check_homework, 1);
        HomeworkListActivity homework = next(HomeworkListActivity.class);
        // The second child has no homework, so the list ends on its no-data view instead of rows.
        waitFor(() -> homework.findViewById(R.id.default_no_data_linear).getVisibility() == View.VISIBLE);
        pickChild(hub, R.id.family_school_interaction_check_schoolnotice, 1);
        NoticeListNewActivity notices = next(NoticeListNewActivity.class);
        waitFor(() -> count(notices, R.id.notice_list) > 0);
        assertEquals(1, count(notices, R.id.notice_list));
        assertEquals("冬季安全提示", title(notices, R.id.notice_list, R.id.family_school_principal_detail_activity_item_title));
        pickChild(hub, R.id.family_school_interaction_check_mark, 1);
        Intent marks = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudentMarkActivity.class.getName(), marks.getComponent().getClassName());
        // The position extra carries the chosen child's index, here 1.
        assertEquals(1, marks.getIntExtra("position", 0));

        hub.sendBroadcast(new Intent("notice"));
        idle(Duration.ZERO);
        // After the homework and notice lists have been opened, the next broadcast hides both
        // badges.
        assertEquals(View.GONE, hub.findViewById(R.id.family_school_interaction_check_homework_mark).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.family_school_interaction_check_schoolnotice_mark).getVisibility());
    }

    @Test
    public void aParentOpensHomeworkWithItsPicturesAndPlaysItsRecordings() throws Exception {
        String audio = "http://app.portal.example/uploads/homework/9.aac";
        // Adds a recording with duration "3" to the second homework record. The MediaInfo gives
        // Robolectric's player a 3000 ms length for that source, so playback can run to its end.
        server.data.getJSONArray("homework").getJSONObject(1).getJSONArray("audios").put(new JSONObject().put("audiourl", audio).put("duration", "3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every media player created, so the test can inspect the one the popup's item
        // click makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        click(hub(0, PARENT), R.id.family_school_interaction_check_homework);
        HomeworkListActivity homework = next(HomeworkListActivity.class);
        waitFor(() -> count(homework, R.id.list) == 2);
        list(homework, R.id.list).performItemClick(null, 0, 0);
        HomeworkDetailActivity detail = next(HomeworkDetailActivity.class);
        assertEquals("数学练习", text(detail, R.id.detail_homework_title));
        assertEquals("发布人:李强", text(detail, R.id.detail_homework_senduser));

        click(detail, R.id.img_info);
        ViewPagerSampleActivity pager = next(ViewPagerSampleActivity.class);
        assertEquals("1/1", text(pager, R.id.pager_count));
        // The homework's one picture on the server is 160 pixels wide.
        assertEquals(160, pagedWidth(pager));

        click(detail, R.id.audio_info);
        ListView tracks = (ListView) popup().getContentView().findViewById(R.id.player_list);
        // The duration string "3" is shown with a trailing double quote as its seconds mark.
        assertEquals("3\"", text(row(tracks, 0), R.id.player_item_time));
        tracks.performItemClick(row(tracks, 0), 0, 0);
        assertEquals(DataSource.toDataSource(audio), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Four seconds outlasts the 3000 ms track, so the player must have finished and reached
        // END, the state the shadow reports after release.
        idle(Duration.ofSeconds(4));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aTeacherPostsHomeworkWithPicturesAndRecordingsThatTheClassesParentsThenSee() throws Exception {
        mountStorage();
        FamilySchoolInteractionActivity hub = hub(1, TEACHER);
        click(hub, R.id.family_school_interaction_check_homework);
        HomeworkPostActivity post = next(HomeworkPostActivity.class);
        // The teacher's list holds one existing homework before the post.
        waitFor(() -> count(post, R.id.homework_post_lv) == 1);
        click(post, R.id.homework_post_class);
        chooseFirstClass(post, next(ClassSelectActivity.class));
        assertEquals("一年级一班", text(post, R.id.homework_post_class));
        click(post, R.id.homework_post_course);
        CourseSelectActivity course = next(CourseSelectActivity.class);
        list(course, R.id.select_course).performItemClick(null, 0, 0);
        answer(post, course);
        assertEquals("语文", text(post, R.id.homework_post_course));
        click(post, R.id.finishtime_container_ll);
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) time.findViewById(R.id.datePicker1)).updateDate(2031, 2, 5);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        clickText(post.getWindow().getDecorView(), "添加图片");
        // First picture: a photo 20 pixels wide from the camera.
        takePhoto(post, 20);
        File picked = File.createTempFile("gallery", ".png");
        png(picked, 40);
        clickText(post.getWindow().getDecorView(), "添加图片");
        clickText(popup().getContentView(), "从相册选择");
        // Second picture: a 40-pixel file handed back from the gallery as a file Uri in the result
        // data.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(2, ((GridView) post.findViewById(R.id.add_pic)).getAdapter().getCount());
        // Records two clips, of 2 and 3 seconds. A touch-down starts recording at the path the
        // popup exposes, and bytes are written so the file is not empty. The clock then runs for
        // the clip's length before a touch-up ends it.
        for (int seconds = 2; seconds <= 3; seconds++) {
            click(post, R.id.add_record_ll);
            RecordPopupWindow recorder = (RecordPopupWindow) popup();
            View button = recorder.getContentView().findViewById(R.id.record_btn);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            try (FileOutputStream sound = new FileOutputStream(recorder.getCurrentVoicePath())) {
                sound.write(new byte[seconds]);
            }
            idle(Duration.ofSeconds(seconds));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        ListView voices = list(post, R.id.voice_lv);
        ((ViewGroup) row(voices, 0)).getChildAt(1).performClick();
        assertEquals(1, voices.getAdapter().getCount());
        type(post, R.id.homework_post_title, "背诵");
        type(post, R.id.homework_post_content, "背诵第五课");
        click(post, R.id.default_title_right_text);
        // A successful post reloads the teacher's list, which grows from 1 to 2.
        waitFor(() -> count(post, R.id.homework_post_lv) == 2);
        assertEquals("作业发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("背诵", title(post, R.id.homework_post_lv, R.id.homework_item_title));

        click(hub(0, PARENT), R.id.family_school_interaction_check_homework);
        HomeworkListActivity homework = next(HomeworkListActivity.class);
        // The parent's list grows from 2 to 3 with the new homework.
        waitFor(() -> count(homework, R.id.list) == 3);
        list(homework, R.id.list).performItemClick(null, 0, 0);
        HomeworkDetailActivity detail = next(HomeworkDetailActivity.class);
        assertEquals("背诵", text(detail, R.id.detail_homework_title));
        assertTrue(text(detail, R.id.detail_homework_finish).startsWith("完成时间：2031-03-05"));
        click(detail, R.id.img_info);
        ViewPagerSampleActivity pager = next(ViewPagerSampleActivity.class);
        // The first page shows the width-20 camera photo, so pictures keep the order in which they
        // were added.
        assertEquals(20, pagedWidth(pager));
        ((ViewPager) pager.findViewById(R.id.zoomViewPager)).setCurrentItem(1);
        assertEquals("2/2", text(pager, R.id.pager_count));
        click(detail, R.id.audio_info);
        ListView tracks = (ListView) popup().getContentView().findViewById(R.id.player_list);
        assertEquals(1, tracks.getAdapter().getCount());
        assertEquals("3\"", text(row(tracks, 0), R.id.player_item_time));

        // From here on, publishmsg is answered by a handler that returns null, and the post must
        // end in the failure toast.
        server.route("web2/publishmsg", request -> null);
        type(post, R.id.homework_post_title, "朗读");
        type(post, R.id.homework_post_content, "朗读第五课");
        click(post, R.id.default_title_right_text);
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        layOut(list(post, R.id.homework_post_lv));
        // The failed second post still left a record at index 3, after the two seeded records and
        // the first post. It must carry no pictures or recordings, so attachments from the first
        // post are not sent again.
        JSONObject second = server.list("homework").getJSONObject(3);
        assertEquals(0, second.getJSONArray("images").length() + second.getJSONArray("audios").length());
    }

    @Test
    public void listsTheServerFailsToGiveSaySo() {
        // Homework and class notices share this interaction path. With it failing, homework shows
        // a fetch-failure toast and notices show a parse-error toast.
        server.route("web2/interaction", request -> null);
        FamilySchoolInteractionActivity hub = hub(0, PARENT);
        click(hub, R.id.family_school_interaction_check_homework);
        next(HomeworkListActivity.class);
        waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        click(hub, R.id.family_school_interaction_check_schoolnotice);
        NoticeListNewActivity notices = next(NoticeListNewActivity.class);
        waitFor(() -> "数据解析错误".equals(ShadowToast.getTextOfLatestToast()));
        // The notice list stays without rows after the failure.
        assertEquals(0, count(notices, R.id.notice_list));
    }

    @Test
    public void homeworkForAChildNotOnThisPhoneSaysSoAndStillRefreshes() {
        login(0, PARENT, PASSWORD);
        // Student 403 belongs to another parent. The screen shows the server's error message as a
        // toast as soon as it is set up.
        HomeworkListActivity homework = Robolectric.buildActivity(HomeworkListActivity.class,
                new Intent().putExtra("studentid", "403").putExtra("classid", "21")).setup().get();
        assertEquals("argument for request is not correct", ShadowToast.getTextOfLatestToast());
        // A refresh after the refusal must still end cleanly, with no rows and the no-data view
        // shown.
        homework.onRefresh();
        waitFor(() -> count(homework, R.id.list) == 0 && homework.findViewById(R.id.default_no_data_linear).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aParentReadsTheClassNoticesNewestFirst() {
        click(hub(0, PARENT), R.id.family_school_interaction_check_schoolnotice);
        NoticeListNewActivity notices = next(NoticeListNewActivity.class);
        waitFor(() -> count(notices, R.id.notice_list) == 3);
        // Row 2, the oldest of the three, is a school-wide notice that shows its sender.
        View school = row(list(notices, R.id.notice_list), 2);
        assertEquals("寒假放假通知", text(school, R.id.family_school_principal_detail_activity_item_title));
        assertEquals("张校长", text(school, R.id.family_school_principal_detail_activity_item_senduser));
        // Clicking row 1 opens the detail of that class notice.
        row(list(notices, R.id.notice_list), 1).performClick();
        FamilySchoolNoticeHomeworkActivity detail = next(FamilySchoolNoticeHomeworkActivity.class);
        assertEquals("家长会通知", text(detail, R.id.family_school_notice_homework_activity_title));
        assertEquals("本周五下午三点在一年级一班教室召开家长会，请家长准时参加。", text(detail, R.id.family_school_notice_homework_activity_content));
    }

    @Test
    public void refreshingTheClassNoticesShowsEachOnceAndKeepsTheListSound() {
        click(hub(0, PARENT), R.id.family_school_interaction_check_schoolnotice);
        NoticeListNewActivity notices = next(NoticeListNewActivity.class);
        waitFor(() -> count(notices, R.id.notice_list) == 3);
        // Two refreshes run back to back with a layout in between; the list must end with three
        // rows, not duplicates.
        notices.onRefresh();
        layOut(list(notices, R.id.notice_list));
        notices.onRefresh();
        waitFor(() -> count(notices, R.id.notice_list) == 3);
        // settle lets any late response land, so the count is rechecked after all pending work.
        settle();
        assertEquals(3, count(notices, R.id.notice_list));
    }

    @Test
    public void aTeacherSendsANoticeOnlyOnceAClassIsChosenAndTheClassesParentsThenSeeIt() {
        click(hub(1, TEACHER), R.id.family_school_interaction_check_schoolnotice);
        NoticePostNewActivity post = next(NoticePostNewActivity.class);
        waitFor(() -> count(post, R.id.notice_post_lv) == 1);
        type(post, R.id.notice_post_title, "春游通知");
        type(post, R.id.notice_post_content, "周五春游，请带好午餐。");
        click(post, R.id.default_title_right_text);
        // Sending without a class is refused with a toast before any request goes out.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        settle();
        // Once pending work has run, the list still holds only the one existing notice.
        assertEquals(1, count(post, R.id.notice_post_lv));

        click(post, R.id.notice_post_class);
        chooseFirstClass(post, next(ClassSelectActivity.class));
        click(post, R.id.default_title_right_text);
        waitFor(() -> count(post, R.id.notice_post_lv) == 2);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("春游通知", title(post, R.id.notice_post_lv, R.id.family_school_principal_detail_activity_item_title));

        click(hub(0, PARENT), R.id.family_school_interaction_check_schoolnotice);
        NoticeListNewActivity notices = next(NoticeListNewActivity.class);
        // The parent now sees four notices, with the new one in the first row.
        waitFor(() -> count(notices, R.id.notice_list) == 4);
        assertEquals("春游通知", title(notices, R.id.notice_list, R.id.family_school_principal_detail_activity_item_title));
    }

    @Test
    public void aTeacherTicksSeveralClassesForOneNotice() throws Exception {
        click(hub(1, TEACHER_OF_THREE), R.id.family_school_interaction_check_schoolnotice);
        NoticePostNewActivity post = next(NoticePostNewActivity.class);
        click(post, R.id.notice_post_class);
        ClassSelectActivity picker = next(ClassSelectActivity.class);
        ExpandableListView classes = (ExpandableListView) picker.findViewById(R.id.expand_lv);
        classes.getExpandableListAdapter().getChildView(0, 0, false, null, classes).performClick();
        // For a teacher of three classes, ticking a class leaves the picker open so more can be
        // ticked.
        assertFalse(picker.isFinishing());
        // Ticks the first class of the second group as well, then confirms.
        classes.getExpandableListAdapter().getChildView(1, 0, true, null, classes).performClick();
        click(picker, R.id.default_title_right_text);
        answer(post, picker);
        // The chosen classes are joined, each followed by the separator, in the order they were
        // ticked.
        assertEquals("一年级一班；二年级一班；", text(post, R.id.notice_post_class));
        type(post, R.id.notice_post_title, "运动会");
        type(post, R.id.notice_post_content, "周六举行运动会。");
        click(post, R.id.default_title_right_text);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray notices = server.list("notices");
        // The last stored notice lists the class ids 11 and 21, matching the two ticks.
        assertEquals("[\"11\",\"21\"]", notices.getJSONObject(notices.length() - 1).getJSONArray("class").toString());
    }

    @Test
    public void theOlderNoticeScreensSendPicturesAndListThemPerStudent() throws Exception {
        mountStorage();
        hub(1, TEACHER);
        NoticePostActivity post = Robolectric.buildActivity(NoticePostActivity.class).setup().get();
        waitFor(() -> count(post, R.id.notice_post_lv) == 1);
        GridView grid = (GridView) post.findViewById(R.id.add_pic);
        // In an empty grid, item 0 is the add slot; after one photo, the add slot moves to item 1.
        grid.performItemClick(null, 0, 0);
        takePhoto(post, 20);
        grid.performItemClick(null, 1, 1);
        takePhoto(post, 40);
        // Item 1 is now the second photo, so the click opens it full-screen. Deleting it leaves
        // the first photo plus the add slot, which makes the count 2.
        grid.performItemClick(null, 1, 1);
        ImageViewDetail picture = next(ImageViewDetail.class);
        click(picture, R.id.imgs_delete);
        answer(post, picture);
        assertEquals(2, grid.getAdapter().getCount());
        click(post, R.id.notice_post_class);
        chooseFirstClass(post, next(ClassSelectActivity.class));
        assertEquals("一年级一班", text(post, R.id.notice_post_class));
        type(post, R.id.notice_post_title, "画展");
        type(post, R.id.notice_post_content, "下周举办学生画展。");
        click(post, R.id.default_title_right_text);
        waitFor(() -> count(post, R.id.notice_post_lv) == 2);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        login(0, PARENT_OF_TWO, PASSWORD);
        // The older child list learns which screen to open from the activityname extra.
        StudentListActivity children = Robolectric.buildActivity(StudentListActivity.class,
                new Intent().putExtra("activityname", NoticeListActivity.class.getName())).setup().get();
        list(children, R.id.student_list).performItemClick(null, 0, 0);
        NoticeListActivity notices = next(NoticeListActivity.class);
        // Three seeded notices plus the one just posted.
        waitFor(() -> count(notices, R.id.notice_list) == 4);
        assertEquals("画展", title(notices, R.id.notice_list, R.id.notice_item_title));
        list(notices, R.id.notice_list).performItemClick(null, 0, 0);
        NoticeDetailActivity detail = next(NoticeDetailActivity.class);
        assertEquals("下周举办学生画展。", text(detail, R.id.detail_notice_content));
        Gallery thumbs = (Gallery) detail.findViewById(R.id.detail_notice_gallery);
        // Only the width-20 photo was sent, so the gallery holds one thumbnail, and it opens that
        // photo.
        assertEquals(1, thumbs.getAdapter().getCount());
        thumbs.performItemClick(null, 0, 0);
        assertEquals(20, pagedWidth(next(ViewPagerSampleActivity.class)));
    }

    @Test
    public void theOlderNoticeListSurvivesAFailedRefreshAndAnUnknownStudent() {
        login(0, PARENT_OF_TWO, PASSWORD);
        StudentListActivity children = Robolectric.buildActivity(StudentListActivity.class,
                new Intent().putExtra("activityname", NoticeListActivity.class.getName())).setup().get();
        list(children, R.id.student_list).performItemClick(null, 1, 1);
        NoticeListActivity notices = next(NoticeListActivity.class);
        waitFor(() -> count(notices, R.id.notice_list) > 0);
        // Refreshing through a route whose handler returns null must end in the parse-error toast.
        server.route("webInterface/noticetest", request -> null);
        notices.onRefresh();
        waitFor(() -> "analysis server data error".equals(ShadowToast.getTextOfLatestToast()));
        // A layout pass after the failed refresh must not break the list.
        layOut(list(notices, R.id.notice_list));
        // A notice list opened without a student shows no rows.
        assertEquals(0, count(Robolectric.buildActivity(NoticeListActivity.class).setup().get(), R.id.notice_list));
    }

    @Test
    public void aTeacherReadsTheSchoolNoticesAddressedToHisGradeOrDepartment() {
        MainActivity main = login(1, TEACHER, PASSWORD);
        // Seeds the school-notice badge at 3 so the test can see the screen reset it.
        main.getSharedPreferences("message_mark", 0).edit().putInt("school_notice_mark", 3).commit();
        click(main, R.id.main_fragment_course_notice_layout);
        SchoolNoticeTeacherActivity notices = next(SchoolNoticeTeacherActivity.class);
        waitFor(() -> count(notices, R.id.school_notice_teacher_activity_listview) == 2);
        // The default -1 tells a reset to 0 apart from a missing key.
        assertEquals(0, notices.getSharedPreferences("message_mark", 0).getInt("school_notice_mark", -1));
        View first = row(list(notices, R.id.school_notice_teacher_activity_listview), 0);
        assertEquals("语文教研活动", text(first, R.id.school_notice_teacher_activity_item_title));
        assertEquals("张校长", text(first, R.id.school_notice_teacher_activity_item_senduser));
        row(list(notices, R.id.school_notice_teacher_activity_listview), 1).performClick();
        assertEquals("期末考试安排", text(next(FamilySchoolNoticeHomeworkActivity.class), R.id.family_school_notice_homework_activity_title));
    }

    @Test
    public void aPrincipalPublishesASchoolNoticeToAGradesTeachersAndADepartmentThatATeacherThenSees() {
        click(login(2, PRINCIPAL, PASSWORD), R.id.main_fragment_course_notice_layout);
        SchoolNoticePrincipalActivity audience = next(SchoolNoticePrincipalActivity.class);
        click(audience, R.id.school_notice_principal_activity_grade_select_ll);
        SchoolNoticeSelectGradeActivity grades = next(SchoolNoticeSelectGradeActivity.class);
        waitFor(() -> count(grades, R.id.school_notice_select_grade_activity_listview) == 2);
        // Switches the grade picker to its teacher option before picking grade row 1.
        click(grades, R.id.school_notice_select_grade_activity_teacher_textview);
        row(list(grades, R.id.school_notice_select_grade_activity_listview), 1).performClick();
        click(grades, R.id.default_title_right_text);
        answer(audience, grades);
        click(audience, R.id.school_notice_principal_activity_function_select_ll);
        SchoolNoticeSelectDepartMentActivity departments = next(SchoolNoticeSelectDepartMentActivity.class);
        waitFor(() -> count(departments, R.id.school_notice_select_grade_activity_listview) == 3);
        row(list(departments, R.id.school_notice_select_grade_activity_listview), 1).performClick();
        click(departments, R.id.default_title_right_text);
        answer(audience, departments);
        click(audience, R.id.school_notice_principal_activity_submit_ll);
        SchoolNoticePrincipalPostActivity post = next(SchoolNoticePrincipalPostActivity.class);
        // The audience line joins the chosen grade and department, each padded with spaces.
        assertEquals(" 二年级  教务处 ", text(post, R.id.school_notice_principal_post_activity_target_textview));
        // The principal's list starts with three notices and grows to four once the post succeeds.
        waitFor(() -> count(post, R.id.school_notice_principal_post_activity_listview) == 3);
        type(post, R.id.school_notice_principal_post_activity_title_edittext, "安全检查");
        type(post, R.id.school_notice_principal_post_activity_content_edittext, "周一进行校园安全检查。");
        click(post, R.id.school_notice_principal_post_activity_submit_ll);
        waitFor(() -> count(post, R.id.school_notice_principal_post_activity_listview) == 4);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("安全检查", title(post, R.id.school_notice_principal_post_activity_listview, R.id.school_notice_principal_post_activity_item_title));

        click(login(1, TEACHER_OF_THREE, PASSWORD), R.id.main_fragment_course_notice_layout);
        SchoolNoticeTeacherActivity notices = next(SchoolNoticeTeacherActivity.class);
        // This teacher is in the chosen grade and department and sees two notices, the new one
        // first.
        waitFor(() -> count(notices, R.id.school_notice_teacher_activity_listview) == 2);
        assertEquals("安全检查", title(notices, R.id.school_notice_teacher_activity_listview, R.id.school_notice_teacher_activity_item_title));
    }

    @Test
    public void aRowThatTheGradeOrDepartmentPickerReusesShowsItsOwnTick() {
        click(login(2, PRINCIPAL, PASSWORD), R.id.main_fragment_course_notice_layout);
        SchoolNoticePrincipalActivity audience = next(SchoolNoticePrincipalActivity.class);
        click(audience, R.id.school_notice_principal_activity_grade_select_ll);
        ListView grades = list(next(SchoolNoticeSelectGradeActivity.class), R.id.school_notice_select_grade_activity_listview);
        click(audience, R.id.school_notice_principal_activity_function_select_ll);
        ListView departments = list(next(SchoolNoticeSelectDepartMentActivity.class), R.id.school_notice_select_grade_activity_listview);
        waitFor(() -> grades.getAdapter() != null && departments.getAdapter() != null);
        for (ListView picker : new ListView[]{grades, departments}) {
            View first = row(picker, 0);
            // Ticks row 0 using its own view. Binding item 1 into that view must show it unticked,
            // and binding item 0 into a fresh row must show it ticked. This shows the tick follows
            // the item, not the reused view.
            first.performClick();
            assertFalse(ticked(picker, 1, first));
            assertTrue(ticked(picker, 0, row(picker, 1)));
        }
    }

    @Test
    public void aPrincipalReadsAClassesNoticesAndHomework() {
        MainActivity main = login(2, PRINCIPAL, PASSWORD);
        // The principal's data must have loaded before the tile is opened.
        waitFor(() -> ((MyApp) RuntimeEnvironment.getApplication()).getPrincipalData() != null);
        click(main, R.id.main_fragment_family_school_interaction_layout);
        FamilySchoolPrincipalActivity principal = next(FamilySchoolPrincipalActivity.class);
        click(principal, R.id.family_school_principal_activity_submit_button);
        // Submitting with no class chosen is refused with a toast.
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        click(principal, R.id.family_school_principal_activity_select_class_imageview);
        chooseFirstClass(principal, next(PrincipalSelectClassActivity.class));
        assertEquals("一年级一班", text(principal, R.id.family_school_principal_activity_class_textview));
        click(principal, R.id.family_school_principal_activity_submit_button);
        FamilySchoolPrincipalDetailActivity notices = next(FamilySchoolPrincipalDetailActivity.class);
        assertEquals("一年级一班通知列表", text(notices, R.id.family_school_principal_detail_activity_textview));
        waitFor(() -> count(notices, R.id.family_school_principal_detail_activity_listview) == 3);

        // Switches from notices to homework before submitting again.
        click(principal, R.id.family_school_principal_activity_homework_textview);
        click(principal, R.id.family_school_principal_activity_submit_button);
        FamilySchoolPrincipalDetailActivity homework = next(FamilySchoolPrincipalDetailActivity.class);
        assertEquals("一年级一班作业列表", text(homework, R.id.family_school_principal_detail_activity_textview));
        waitFor(() -> count(homework, R.id.family_school_principal_detail_activity_listview) == 2);
        // Row 1 of the class's homework opens its detail screen, where the content is checked.
        row(list(homework, R.id.family_school_principal_detail_activity_listview), 1).performClick();
        assertEquals("抄写第五课生字，每个三遍；朗读课文两遍。", text(next(FamilySchoolNoticeHomeworkActivity.class), R.id.family_school_notice_homework_activity_content));
    }
}
