/*
 * Walks a parent with two children to the score screen and checks what it shows. An extra exam is
 * first put into the test server's exam list. The test then logs in, opens family-school
 * interaction, picks the second child and confirms. The score table is then flattened to text and
 * compared. The text helper walks the view tree depth first, so each TableRow becomes one line of
 * space-separated cells.
 */
package com.example.chinaunicomwjx.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.chinaunicomwjx.AppTestSupport;
import com.example.chinaunicomwjx.R;

import org.json.JSONObject;
import org.junit.Test;

public class ScoreTest extends AppTestSupport {

    /** The cells of a table, a row a line. */
    private static String text(View view) {
        // A TextView is a leaf: its text plus one trailing space, so cells joined inside a row
        // come out separated by spaces.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder cells = new StringBuilder();
        // Recurses into every child of a ViewGroup; for any other non-text view the loop runs zero
        // times and adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) cells.append(text(((ViewGroup) view).getChildAt(i)));
        // A TableRow trims the last cell's trailing space and ends the line, so cells "89 " and
        // "89.00 " give "89 89.00\n"; other groups pass their children's text through unchanged.
        return view instanceof TableRow ? cells.toString().trim() + "\n" : cells.toString();
    }

    @Test
    public void aParentOfTwoSeesATableForEachExamOfTheChosenChild() throws Exception {
        // Scores for two students on one course: the chosen child's mark is 100, the average is
        // (100 + 80) / 2 = 90.00 and the highest is 100, as in the expected last line.
        server.list("exams").put(new JSONObject("{id: '4', title: '单元测验', classid: '21', courses: ['2'], scores: {'403': [100], '404': [80]}}"));
        MainActivity main = login(0, PARENT_OF_TWO, PASSWORD);
        click(main, R.id.main_fragment_family_school_interaction_layout);
        click(next(FamilySchoolInteractionActivity.class), R.id.family_school_interaction_check_mark);
        StudentListNewActivity children = next(StudentListNewActivity.class);
        ((GridView) children.findViewById(R.id.student_list_new_gridview)).getChildAt(1).performClick();
        click(children, R.id.student_list_new_confitm_layout);
        TableLayout table = (TableLayout) next(StudentMarkActivity.class).findViewById(R.id.score_table);
        // Reads the table only once it holds four direct children, since it is built after the
        // screen opens and an earlier read would see a partial table.
        waitFor(() -> table.getChildCount() == 4);
        // Each exam gives a title line with school, grade and class, then a header line and one
        // line per course; in the first exam the averages equal the marks.
        assertEquals("期中考试 阳光实验小学  二年级 一班\n科目 分数 平均分 最高分\n语文 89 89.00 89\n数学 93 93.00 93\n英语 87 87.00 87\n"
                + "单元测验 阳光实验小学  二年级 一班\n科目 分数 平均分 最高分\n数学 100 90.00 100\n", text(table));
    }
}
