// Server replacement (see SchoolServer): attendance — a child's punches of this week, the head
// teacher's list of the day and check-in — exam scores and the timetable.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;

class AttendanceApi {
    private final SchoolServer server;

    AttendanceApi(SchoolServer server) throws JSONException {
        this.server = server;
        // Seeded punches name a weekday of the current week; those not after today are kept.
        LocalDate today = LocalDate.now();
        JSONArray seeded = server.list("punches"), punches = new JSONArray();
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject p = seeded.getJSONObject(i);
            LocalDate day = today.with(DayOfWeek.of(p.getInt("weekday")));
            if (!day.isAfter(today)) {
                punches.put(new JSONObject().put("studentid", p.getString("studentid")).put("inout", p.getString("inout"))
                        .put("time", day + " " + p.getString("time")));
            }
        }
        server.data.put("punches", punches);
        server.route("webInterface/attence", this::attendance);
        server.route("webInterface/attencesign", this::sign);
        server.route("webInterface/score", this::score);
        server.route("webInterface/schedule", this::schedule);
    }

    private Object attendance(SchoolServer.Request r) throws JSONException {
        JSONArray out = new JSONArray(), punches = server.list("punches"), students = server.list("students");
        if ("0".equals(r.q("isteacher"))) {
            String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
            for (int i = 0; i < punches.length(); i++) {
                JSONObject p = punches.getJSONObject(i);
                String time = p.getString("time");
                if (p.getString("studentid").equals(r.q("userid")) && time.compareTo(monday) >= 0) {
                    out.put(new JSONObject().put("weekday", String.valueOf(LocalDate.parse(time.substring(0, 10)).getDayOfWeek().getValue()))
                            .put("inout", p.getString("inout")).put("recordtime", time.substring(11)));
                }
            }
            return out;
        }
        JSONObject teacher = server.find("teachers", "id", r.q("userid"));
        if (teacher == null || teacher.optInt("isheader") != 1) return out;
        String today = LocalDate.now().toString();
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            if (!SchoolServer.contains(teacher.getJSONArray("classes"), s.getString("classid"))) continue;
            boolean punched = false;
            for (int j = 0; j < punches.length(); j++) {
                JSONObject p = punches.getJSONObject(j);
                if (p.getString("studentid").equals(s.getString("id")) && p.getString("time").startsWith(today)) {
                    out.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name"))
                            .put("inout", p.getString("inout")).put("time", p.getString("time").substring(11)));
                    punched = true;
                }
            }
            if (!punched) out.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name")).put("inout", "").put("time", ""));
        }
        return out;
    }

    private Object sign(SchoolServer.Request r) throws JSONException {
        JSONObject body = r.json(), teacher = server.find("teachers", "id", body.optString("teacherid"));
        if (teacher == null || teacher.optInt("isheader") != 1) return SchoolServer.state(201, "只有班主任可以签到");
        JSONArray ids = body.getJSONArray("stuid"), punches = server.list("punches");
        if (ids.length() == 0) return SchoolServer.state(201, "请选择学生");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject s = server.find("students", "id", ids.getString(i));
            if (s == null || !SchoolServer.contains(teacher.getJSONArray("classes"), s.getString("classid"))) {
                return SchoolServer.state(201, "学生不在本班");
            }
        }
        String today = LocalDate.now().toString();
        StringBuilder signed = new StringBuilder();
        int already = 0;
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.getString(i);
            boolean in = false;
            for (int j = 0; j < punches.length(); j++) {
                JSONObject p = punches.getJSONObject(j);
                in |= p.getString("studentid").equals(id) && p.getString("inout").equals("0") && p.getString("time").startsWith(today);
            }
            if (in) {
                already++;
                continue;
            }
            punches.put(new JSONObject().put("studentid", id).put("inout", "0").put("time", SchoolServer.now()).put("teacherid", teacher.getString("id")));
            RemindApi.bump(server, id, "attence");
            signed.append(signed.length() > 0 ? "、" : "").append(server.find("students", "id", id).getString("name"));
        }
        return already == 0 ? SchoolServer.state(200, "签到成功")
                : SchoolServer.state(202, "部分学生已签到").put("state_success", signed.toString());
    }

    /** The child's exams: its own scores with the class average and top score per course. */
    private Object score(SchoolServer.Request r) throws JSONException {
        JSONArray out = new JSONArray(), exams = server.list("exams");
        JSONObject s = server.find("students", "id", r.q("userid"));
        for (int i = 0; s != null && i < exams.length(); i++) {
            JSONObject e = exams.getJSONObject(i);
            if (!e.getString("classid").equals(s.getString("classid"))) continue;
            JSONArray courses = e.getJSONArray("courses"), mine = e.getJSONObject("scores").optJSONArray(s.getString("id")), list = new JSONArray();
            JSONArray all = e.getJSONObject("scores").toJSONArray(e.getJSONObject("scores").names());
            for (int k = 0; mine != null && k < courses.length(); k++) {
                int sum = 0, top = 0;
                for (int j = 0; j < all.length(); j++) {
                    sum += all.getJSONArray(j).getInt(k);
                    top = Math.max(top, all.getJSONArray(j).getInt(k));
                }
                list.put(new JSONObject().put("course", server.find("courses", "id", courses.getString(k)).getString("name"))
                        .put("score", mine.getString(k)).put("avg", String.valueOf((double) sum / all.length())).put("top", String.valueOf(top)));
            }
            out.put(new JSONObject().put("title", e.getString("title")).put("school", server.data.getJSONObject("school").getString("name"))
                    .put("class", server.find("classes", "id", s.getString("classid")).getString("name"))
                    .put("studentlist", mine == null ? new JSONArray()
                            : new JSONArray().put(new JSONObject().put("studentid", s.getString("id")).put("scorelist", list))));
        }
        return out;
    }

    /** A class's timetable (teacher: userid is the class) or a child's class's (parent). */
    private Object schedule(SchoolServer.Request r) throws JSONException {
        JSONObject s = "1".equals(r.q("isteacher")) ? null : server.find("students", "id", r.q("userid"));
        String classId = s == null ? r.q("userid") : s.getString("classid");
        JSONObject c = server.find("classes", "id", classId);
        JSONArray out = new JSONArray(), days = server.data.getJSONObject("timetable").optJSONArray(classId);
        for (int w = 0; c != null && days != null && w < days.length(); w++) {
            JSONArray lessons = days.getJSONArray(w);
            for (int l = 0; l < lessons.length(); l++) {
                out.put(new JSONObject().put("class", c.getString("name")).put("school", server.data.getJSONObject("school").getString("name"))
                        .put("lesson", l + 1).put("week", w + 1).put("course", server.find("courses", "id", lessons.getString(l)).getString("name")));
            }
        }
        return out;
    }
}
