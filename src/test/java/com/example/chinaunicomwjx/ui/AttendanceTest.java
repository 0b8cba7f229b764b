/*
 * Robolectric tests drive the head teacher's attendance list and a parent's attendance week
 * through the stubbed school server. A head teacher checks pupils in one at a time, several at a
 * time, or all missing ones at once. Other tests cover a reload that fails after a check-in, a
 * parent reaching a child's week from the hub or from a reminder, and a teacher who is not head
 * being refused. Each test first edits the server's punch and student lists and only then logs in,
 * because the list loads only after that. The helpers read rows by the names and texts they show,
 * so every assertion checks what the screen displays.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class AttendanceTest extends AppTestSupport {
    /**
     * This is computed once, in year-month-day form, which is the prefix of each punch's "time".
     * Passing it to dropPunches("time", TODAY) therefore removes today's punches on whatever day
     * the suite runs.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** Drops the punches whose value under key starts with prefix, so that a test holds on any day. */
    private void dropPunches(String key, String prefix) throws Exception {
        JSONArray punches = server.list("punches");
        // The loop walks backwards so that removing index i does not shift the indices still to be
        // visited. A forward loop would skip the element that follows each removed one.
        for (int i = punches.length() - 1; i >= 0; i--) if (punches.getJSONObject(i).getString(key).startsWith(prefix)) punches.remove(i);
    }

    /** The head teacher's list of today from the family-school hub, once it shows its pupils. */
    private ListView todaysList(int pupils) {
        MainActivity main = login(1, HEAD_TEACHER, PASSWORD);
        click(main, R.id.main_fragment_family_school_interaction_layout);
        click(next(FamilySchoolInteractionActivity.class), R.id.family_school_interaction_check_mark);
        ListView list = (ListView) next(AttendanceListActivity.class).findViewById(R.id.attendance_list);
        // A ListView only has children for laid-out rows, so this blocks until exactly the
        // expected number appears. Callers pass 2 for the stock class, or 5 after adding three
        // pupils.
        waitFor(() -> list.getChildCount() == pupils);
        return list;
    }

    private static String shown(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, String name) {
        // findText yields the name's TextView, and its parent is taken as the whole row. This
        // holds only while the name sits directly in the row's root layout.
        return (View) findText(list, name).getParent();
    }

    private static String inTime(ListView list, String name) {
        return ((TextView) row(list, name).findViewById(R.id.attendance_item_in_time)).getText().toString();
    }

    /** The pupils the list shows as not yet in. */
    private static String missing(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts as missing only when its in-time text is exactly the not-signed-in
            // label. Names are joined in list order, e.g. "陈小明,刘一一", with a comma only once the
            // builder is non-empty, so there is never a leading comma.
            if (((TextView) row.findViewById(R.id.attendance_item_in_time)).getText().toString().equals("入校：未签到")) {
                names.append(names.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.attendance_item_name)).getText());
            }
        }
        return names.toString();
    }

    private static void tick(ListView list, String name) {
        row(list, name).findViewById(R.id.attendance_item_checkbox).performClick();
    }

    private static void confirm(String message) {
        // This takes the newest dialog, checks its wording and presses its negative button, which
        // the following waits show is the one that goes ahead with the check-in. The reset
        // afterwards stops a later confirm from matching this same dialog again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
    }

    /** A child's week as shown: day, in and out times, a row a line. */
    private static String week(StudentAttendanceActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.student_attendance_list);
        waitFor(() -> list.getChildCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.week_day, R.id.into_school, R.id.out_school}) {
                // Texts are trimmed and joined with spaces, and a newline follows the out time. An
                // empty out time therefore leaves a trailing space, e.g. "星期一 07:40:05 ".
                rows.append(((TextView) list.getChildAt(i).findViewById(id)).getText().toString().trim()).append(id == R.id.out_school ? "\n" : " ");
            }
        }
        return rows.toString();
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void theHeadTeacherChecksInOnePupilThenSeveralThenAllMissingOnes() throws Exception {
        // Removing today's punches makes every pupil start unchecked. The three added pupils join
        // class 11, giving five rows together with the two already there.
        dropPunches("time", TODAY);
        for (String[] pupil : new String[][]{{"404", "赵小三"}, {"405", "钱小四"}, {"406", "孙小五"}}) {
            server.list("students").put(new JSONObject().put("id", pupil[0]).put("name", pupil[1]).put("classid", "11"));
        }
        ListView list = todaysList(5);
        AttendanceListActivity screen = (AttendanceListActivity) list.getContext();
        assertEquals("陈小明,刘一一,赵小三,钱小四,孙小五", missing(list));

        row(list, "陈小明").findViewById(R.id.attendance_item_checkin).performClick();
        waitFor(() -> missing(list).equals("刘一一,赵小三,钱小四,孙小五"));
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        JSONArray punches = server.list("punches");
        // substring(11) cuts "yyyy-MM-dd " from the newest punch's time, leaving "HH:mm:ss". That
        // time must appear after the in label on the pupil's row.
        assertEquals("入校：" + punches.getJSONObject(punches.length() - 1).getString("time").substring(11), inTime(list, "陈小明"));

        // The title's right text switches multi-select on, and pupils already in get no checkbox.
        // Pressing it again with ticks asks about those names, and afterwards the label returns to
        // "多选".
        click(screen, R.id.default_title_right_text);
        assertEquals(View.GONE, row(list, "陈小明").findViewById(R.id.attendance_item_checkbox).getVisibility());
        tick(list, "刘一一");
        tick(list, "赵小三");
        click(screen, R.id.default_title_right_text);
        confirm("给 刘一一,赵小三 签到吗？");
        waitFor(() -> missing(list).equals("钱小四,孙小五"));
        assertEquals("多选", shown(screen, R.id.default_title_right_text));

        // Checking in everyone asks once for all missing pupils, and afterwards the five rows show
        // nobody missing.
        clickText(screen.getWindow().getDecorView(), "全部签到");
        confirm("给所有未签到的学生签到吗？");
        waitFor(() -> list.getChildCount() == 5 && missing(list).isEmpty());
    }

    @Test
    public void aCheckInWhoseListThenFailsToReloadLeavesTheListSound() throws Exception {
        dropPunches("time", TODAY);
        ListView list = todaysList(2);
        // With the list route answering null, the reload after the check-in gets no data and the
        // app shows the empty-response toast.
        server.route("webInterface/attence", request -> null);
        row(list, "陈小明").findViewById(R.id.attendance_item_checkin).performClick();
        waitFor(() -> "repsonse data is empty".equals(ShadowToast.getTextOfLatestToast()));
        // Growing the list by one pixel forces a layout, which rebuilds the children from the
        // adapter. Zero children shows that the adapter was left empty rather than holding stale
        // rows.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aParentSeesTheChildsWeekWithTheHeadTeachersSignInAlsoFromAReminder() throws Exception {
        dropPunches("studentid", "402");
        // Pupil 402 keeps only this punch, with inout "1" at 16:40. The parent's week later shows
        // it in the out column, next to the in time the head teacher signs.
        server.list("punches").put(new JSONObject().put("studentid", "402").put("inout", "1").put("time", TODAY + " 16:40:00"));
        ListView today = todaysList(2);
        row(today, "刘一一").findViewById(R.id.attendance_item_checkin).performClick();
        waitFor(() -> findText(today, "刘一一") != null && !inTime(today, "刘一一").equals("入校：未签到"));
        // substring(3) drops the three-character in label, keeping only the time.
        String signIn = inTime(today, "刘一一").substring(3);

        MainActivity main = login(0, PARENT_OF_TWO, PASSWORD);
        click(main, R.id.main_fragment_safe_oa_layout);
        click(next(SafeCampusActivity.class), R.id.safe_campus_activity_attendance);
        click(next(StudentListNewActivity.class), R.id.student_list_new_confitm_layout);
        StudentAttendanceActivity screen = next(StudentAttendanceActivity.class);
        // getValue() runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the seven
        // characters. For example, Wednesday gives 3, then index 2, then 三.
        String day = "星期" + "一二三四五六日".charAt(LocalDate.now().getDayOfWeek().getValue() - 1);
        assertEquals(day + " " + signIn + " 16:40:00\n", week(screen));
        assertEquals("刘一一考勤记录", shown(screen, R.id.default_title__title_content));

        // The mark is set to 2 before the screen is opened from a reminder, and the last assertion
        // expects it back at 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("message_mark", 0).edit().putInt("attence_notif_mark", 2).commit();
        // The reminder names pupil 403 directly, so the screen opens without passing through the
        // student list.
        Intent reminder = new Intent(RuntimeEnvironment.getApplication(), StudentAttendanceActivity.class).putExtra("isNotif", true).putExtra("studentid", "403");
        screen = Robolectric.buildActivity(StudentAttendanceActivity.class, reminder).setup().get();
        assertEquals("星期一 07:40:05 ", week(screen).split("\n")[0]);
        assertEquals("刘二二考勤记录", shown(screen, R.id.default_title__title_content));
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("message_mark", 0).getInt("attence_notif_mark", -1));
    }

    @Test
    public void aReminderForAChildThatThisPhoneDoesNotKnowOnlySaysSo() {
        // The same error toast appears both with nobody logged in and with a parent who has no
        // child 403. Resetting in between keeps the second assertion from passing on the first
        // toast.
        Intent reminder = new Intent(RuntimeEnvironment.getApplication(), StudentAttendanceActivity.class).putExtra("isNotif", true).putExtra("studentid", "403");
        Robolectric.buildActivity(StudentAttendanceActivity.class, reminder).setup();
        assertEquals("get weijiaxiaoapp variable error", ShadowToast.getTextOfLatestToast());
        login(0, PARENT, PASSWORD);
        ShadowToast.reset();
        Robolectric.buildActivity(StudentAttendanceActivity.class, reminder).setup();
        assertEquals("get weijiaxiaoapp variable error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAHeadTeacherOpensItAndConfirmingNobodyOrWithAllInChecksNobodyIn() throws Exception {
        MainActivity main = login(1, TEACHER_OF_THREE, PASSWORD);
        click(main, R.id.main_fragment_family_school_interaction_layout);
        click(next(FamilySchoolInteractionActivity.class), R.id.family_school_interaction_check_mark);
        // A teacher who is not head gets a refusal toast, and no screen is started.
        assertEquals("班主任有权限查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dropPunches("time", TODAY);
        // Pupil 401 is given an in punch (inout "0") at 07:30, so only 刘一一 stays missing.
        server.list("punches").put(new JSONObject().put("studentid", "401").put("inout", "0").put("time", TODAY + " 07:30:00"));
        ListView list = todaysList(2);
        AttendanceListActivity screen = (AttendanceListActivity) list.getContext();
        // Leaving multi-select with nothing ticked still asks, with an empty name list. Confirming
        // that reports failure and checks nobody in.
        click(screen, R.id.default_title_right_text);
        click(screen, R.id.default_title_right_text);
        confirm("给 签到吗？");
        waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("刘一一", missing(list));

        click(screen, R.id.default_title_right_text);
        tick(list, "刘一一");
        click(screen, R.id.default_title_right_text);
        confirm("给 刘一一 签到吗？");
        waitFor(() -> list.getChildCount() == 2 && missing(list).isEmpty());
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        // With everyone in, check-all and multi-select each show the all-signed toast instead of a
        // dialog. Hence there are two toasts since the reset, no dialog, and an unchanged label.
        clickText(screen.getWindow().getDecorView(), "全部签到");
        click(screen, R.id.default_title_right_text);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("全部学生已签到", ShadowToast.getTextOfLatestToast());
        assertEquals("多选", shown(screen, R.id.default_title_right_text));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
