/*
 * Reads the timetable screen reached three ways: from a parent's home tab, through the class
 * chooser for a teacher of three classes, and with the server stopped. The lessons helper waits
 * for the list to show rows. It then writes each row's text views, space-separated, one line per
 * row. Each expected line is therefore a lesson number followed by the courses of five weekdays.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TimetableTest extends AppTestSupport {

    /** The timetable's rows: lesson, then the course of each weekday. */
    private static String lessons(SyllabusActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.syllabys_measuredlistview);
        // Waits because the list is filled after loading; every child of a row is cast to
        // TextView, so any other view there would throw.
        waitFor(() -> list.getChildCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Puts a space after each cell but the last, which ends the line, so cells "1", "A",
            // "B" become "1 A B\n".
            for (int j = 0; j < row.getChildCount(); j++) rows.append(((TextView) row.getChildAt(j)).getText()).append(j < row.getChildCount() - 1 ? " " : "\n");
        }
        return rows.toString();
    }

    @Test
    public void aParentSeesTheChildsWeekFromTheHomeTab() {
        MainActivity main = login(0, PARENT, PASSWORD);
        click(main, R.id.main_fragment_course_notice_layout);
        assertEquals("1 语文 数学 语文 英语 数学\n2 数学 语文 英语 语文 数学\n3 英语 语文 数学 数学 语文\n4 语文 英语 数学 语文 英语\n",
                lessons(next(SyllabusActivity.class)));
    }

    @Test
    public void aClassChosenForItsTimetableShowsThatClasssWeek() {
        login(1, TEACHER_OF_THREE, PASSWORD);
        // The chooser is opened directly with the timetable screen's class name as the
        // "activityname" extra, which is what makes picking a class lead to SyllabusActivity here.
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ClassSelectActivity.class).putExtra("activityname", SyllabusActivity.class.getName());
        ExpandableListView classes = (ExpandableListView) Robolectric.buildActivity(ClassSelectActivity.class, choose).setup().get().findViewById(R.id.expand_lv);
        // Expands group index 1, then idles the main looper so its child rows exist before they
        // are searched.
        classes.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(classes, "一班").getParent()).performClick();
        assertEquals("1 数学 语文 英语 语文 数学\n2 语文 数学 语文 英语 语文\n3 语文 英语 数学 语文 英语\n4 英语 数学 语文 数学 语文\n",
                lessons(next(SyllabusActivity.class)));
    }

    @Test
    public void aTimetableThatCannotBeLoadedSaysSo() {
        MainActivity main = login(0, PARENT, PASSWORD);
        // Stops the server after login has succeeded, so only the timetable request fails and the
        // screen must show its error toast.
        server.stop();
        click(main, R.id.main_fragment_course_notice_layout);
        next(SyllabusActivity.class);
        waitFor(() -> "获取课程表失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
