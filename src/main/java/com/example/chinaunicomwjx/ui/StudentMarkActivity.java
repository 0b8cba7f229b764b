/*
 * Shows one student's exam results as tables. onCreate picks the student from the app's student
 * list by the position extra, builds the score query URL and starts an HttpScoretable task that
 * holds this activity. refleshActivity then parses the public result string as a JSON array of
 * exams and rebuilds the score table. Each exam gets a header row and a nested four-column table
 * of the student's courses. The result field must hold the response text before refleshActivity
 * runs, and nothing here hides pb again once onCreate shows it.
 */
package com.example.chinaunicomwjx.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.base.MyApp;
import com.example.chinaunicomwjx.core.Globals;
import com.example.chinaunicomwjx.tasks.HttpScoretable;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentMarkActivity extends BaseActivity {

	/**
	 * Entry for the selected student. Its schoolid and id go into the query, and id also picks
	 * this student's scores out of each exam's studentlist.
	 */
	private Map<String, String> map;
	private MyApp myApp;
	@ViewInject(R.id.student_mark_relativelayout)
	private RelativeLayout student_mark_relativelayout;
	@ViewInject(R.id.default_no_data_linear)
	private LinearLayout no_data_linear;
	public ProgressBar pb;
	/**
	 * Raw response text parsed by refleshActivity. While it is still empty, new JSONArray throws
	 * and the toast in the catch shows instead of a table.
	 */
	public String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_mark);
		ViewUtils.inject(this);

		myApp = (MyApp) getApplication();
		Intent it = getIntent();
		// Defaults to 0, so a missing extra shows the first student in the list.
		int position = it.getIntExtra("position", 0);
		map = myApp.getStudentList().get(position);
		TextView title = (TextView) findViewById(R.id.default_title__title_content);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.VISIBLE);
		title.setText("学生成绩");
		// The query carries the school, the student id as userid, and the teacher flag from MyApp.
		String url = Globals.DOMAIN
				+ "index.php?r=webInterface/score&schoolid="
				+ map.get("schoolid") + "&userid=" + map.get("id")
				+ "&isteacher=" + myApp.getIsTeacher();
		HttpScoretable ht = new HttpScoretable();
		// The task gets this activity as a reference, through which it can reach the public pb,
		// result and refleshActivity.
		ht.activity = this;
		ht.execute(url);

	}

	@OnClick(R.id.default_left_back)
	public void onBackClick(View v) {
		finish();
	}

	@SuppressLint("RtlHardcoded")
	public void refleshActivity() {

		try {
			JSONArray jArray = new JSONArray(result);

			TableLayout tl = (TableLayout) this.findViewById(R.id.score_table);
			// Clears earlier content so a repeat call rebuilds the table rather than appending a
			// second copy.
			tl.removeAllViewsInLayout();
			// No exams at all: hide the score layout and show the no-data view.
			if (jArray.length() == 0) {
				student_mark_relativelayout.setVisibility(View.GONE);
				no_data_linear.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject json_data = jArray.getJSONObject(i);

					JSONArray studentlist = json_data
							.getJSONArray("studentlist");
					// Visibility is set again for each exam, so with several exams the last one's
					// studentlist decides which of the two views stays shown.
					if (studentlist.length() == 0) {
						student_mark_relativelayout.setVisibility(View.GONE);
						no_data_linear.setVisibility(View.VISIBLE);
					} else {
						student_mark_relativelayout.setVisibility(View.VISIBLE);
						no_data_linear.setVisibility(View.GONE);
						TableRow tr_head = new TableRow(this);
						tr_head.setBackgroundResource(R.color.greendan);
						tr_head.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						TextView label1 = new TextView(this);
						String inspectiontitle = String.valueOf(json_data
								.getString("title"));
						label1.setText(inspectiontitle);
						label1.setPadding(20, 5, 10, 5);
						label1.setTextColor(Color.BLACK);
						label1.setTextSize(17);
						tr_head.addView(label1);
						TextView schoolandclassname = new TextView(this);
						String schoolname = json_data.getString("school");
						String classname = json_data.getString("class");
						// School and class share one cell, joined by two spaces and aligned right.
						schoolandclassname.setText(schoolname + "  "
								+ classname);
						schoolandclassname.setPadding(20, 5, 10, 20);
						schoolandclassname.setTextColor(Color.GRAY);
						schoolandclassname.setGravity(Gravity.RIGHT);
						schoolandclassname.setTextSize(14);
						tr_head.addView(schoolandclassname);
						tl.addView(tr_head);// 考试名称和学校班级
						// Each exam gets its own nested table whose columns stretch to share the
						// width. It holds the column headings, a divider and one row per course.
						TableLayout tablelayout_temp = new TableLayout(this);
						tablelayout_temp.setStretchAllColumns(true);

						TableRow tr_temp = new TableRow(this);
						TextView tv0 = new TextView(this);
						tv0.setText("科目");
						tv0.setPadding(20, 25, 0, 25);
						tv0.setTextColor(Color.DKGRAY);
						tv0.setTextSize(16);
						tr_temp.addView(tv0);
						TextView tv1 = new TextView(this);
						tv1.setTextSize(16);
						tv1.setText("分数");
						tv1.setTextColor(Color.DKGRAY);
						tr_temp.addView(tv1);
						TextView tv2 = new TextView(this);
						tv2.setText("平均分");
						tv2.setTextColor(Color.DKGRAY);
						tv2.setTextSize(16);
						tr_temp.addView(tv2);

						TextView tv3 = new TextView(this);
						tv3.setText("最高分");
						tv3.setTextColor(Color.DKGRAY);
						tv3.setTextSize(16);
						tr_temp.addView(tv3);

						tablelayout_temp.addView(tr_temp);
						View view = new View(this);
						// A 1-pixel-high view spanning the row acts as the divider under the
						// headings.
						TableRow.LayoutParams lp = new TableRow.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 1);
						view.setLayoutParams(lp);
						view.setBackgroundResource(R.color.graybg1);

						tablelayout_temp.addView(view);
						JSONArray scorelist = null;

						int i1 = 0;

						// The loop does not stop at a match, so if the student id appears twice
						// the later entry's scorelist wins. With no match, scorelist stays null
						// and only the headings are shown.
						for (int i2 = 0; i2 < studentlist.length(); i2++) {
							String studentid_temp = studentlist.getJSONObject(
									i2).getString("studentid");
							String studentid_mine = map.get("id");
							if (studentid_temp.equals(studentid_mine)) {
								scorelist = studentlist.getJSONObject(i2)
										.getJSONArray("scorelist");
							}
						}

						// the current student may be absent from this list
						if (scorelist != null) {
							for (i1 = 0; i1 < scorelist.length(); i1++) {
								JSONObject json_data1 = scorelist.getJSONObject(i1);
								TableRow tr_temp2 = new TableRow(this);
								tr_temp2.setPadding(20, 25, 0, 25);
								TextView tv00 = new TextView(this);
								tv00.setText(json_data1.getString("course"));
								tv00.setTextColor(Color.GRAY);
								tv00.setTextSize(16);
								tr_temp2.addView(tv00);
								TextView tv11 = new TextView(this);
								tv11.setTextSize(16);
								tv11.setText(json_data1.getString("score"));
								tv11.setTextColor(Color.GRAY);
								tr_temp2.addView(tv11);
								TextView tv22 = new TextView(this);
								// Two fixed decimals: an avg of "85.5" shows as 85.50 and "72" as
								// 72.00.
								DecimalFormat df = new DecimalFormat("###.00");
								tv22.setText(df.format(Double
										.parseDouble(json_data1.getString("avg"))));
								tv22.setTextColor(Color.GRAY);
								tv22.setTextSize(16);
								tr_temp2.addView(tv22);
								TextView tv33 = new TextView(this);
								tv33.setText(json_data1.getString("top"));
								tv33.setTextColor(Color.GRAY);
								tv33.setTextSize(16);
								tr_temp2.addView(tv33);
								tablelayout_temp.addView(tr_temp2);
							}
						}

						tl.addView(tablelayout_temp);

					}

				}
			} // else
		} catch (JSONException e) {// 如果出现任何问题，就弹出提示
			Toast.makeText(getApplicationContext(), " 课程未上传！",
					Toast.LENGTH_SHORT).show();
		}

	}
}
