// Server replacement (see SchoolServer): family-school — homework and class notices from teachers,
// school notices from the principal, their lists per class, sender and audience, file uploads.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers routes on the shared SchoolServer that publish homework, class notices and school
 * notices into its in-memory lists and read them back. Publishing checks the sender's account, and
 * checks that each target class is one the teacher teaches, or for school notices that each grade
 * exists. It then raises parents' unread counts through RemindApi.bump and, for school notices,
 * teachers' unread_notice. Reads filter the lists with a Filter and map each entry through item,
 * newest sendtime first. Uploads attach a file to a homework, notice or album entry whose owner
 * equals the teacherid parameter.
 */
class FamilySchoolApi {
    private interface Filter {
        boolean test(JSONObject o) throws JSONException;
    }

    private final SchoolServer server;

    FamilySchoolApi(SchoolServer server) {
        this.server = server;
        server.route("web2/publish", this::publish);
        server.route("webInterface/multimedia", this::upload);
        server.route("web2/interaction", r -> {
            JSONObject c = server.find("classes", "id", r.q("classid"));
            if (c == null) return new JSONArray();
            return "1".equals(r.q("type")) ? items(p -> SchoolServer.contains(p.getJSONArray("class"), c.getString("id")), "homework")
                    : classNotices(c);
        });
        server.route("web2/publishmsg", r -> items(p -> p.getString("senduid").equals(r.q("userid")),
                "0".equals(r.q("type")) ? "homework" : "notices"));
        server.route("webInterface/noticetest", r -> {
            JSONObject s = "0".equals(r.q("isteacher")) ? server.find("students", "id", r.q("userid")) : null;
            JSONArray out = s != null ? classNotices(server.find("classes", "id", s.getString("classid")))
                    : items(p -> p.getString("senduid").equals(r.q("userid")), "notices");
            for (int i = 0; i < out.length(); i++) out.getJSONObject(i).put("thumb", out.getJSONObject(i).get("orgimg"));
            return out;
        });
        server.route("web2/notice", r -> {
            JSONObject teacher = server.find("teachers", "id", r.q("userid"));
            return "1".equals(r.q("type")) ? items(p -> teacher != null && reaches(p, teacher), "schoolnotices")
                    : items(p -> p.getString("senduid").equals(r.q("userid")), "schoolnotices");
        });
        server.route("web2/classlist", r -> {
            JSONArray out = new JSONArray(), grades = server.list("grades"), classes = server.list("classes");
            for (int i = 0; i < grades.length(); i++) {
                JSONObject g = grades.getJSONObject(i);
                JSONArray mine = new JSONArray();
                for (int j = 0; j < classes.length(); j++) {
                    JSONObject c = classes.getJSONObject(j);
                    String name = c.getString("name");
                    if (c.getString("gradeid").equals(g.getString("id")))
                        mine.put(new JSONObject().put("classid", c.getString("id")).put("name", name.substring(name.indexOf(' ') + 1)));
                }
                out.put(new JSONObject().put("gradeid", g.getString("id")).put("name", g.getString("name")).put("classes", mine));
            }
            return out;
        });
        server.route("web2/department", r -> {
            JSONArray out = new JSONArray(), all = server.list("departments");
            for (int i = 0; i < all.length(); i++) {
                out.put(new JSONObject().put("departmentid", all.getJSONObject(i).getString("id")).put("name", all.getJSONObject(i).getString("name")));
            }
            return out;
        });
    }

    /** Teachers' notices to the class and the principal's notices to the parents of its grade. */
    private JSONArray classNotices(JSONObject c) throws JSONException {
        return items(p -> p.has("type") ? "202".equals(p.getString("type")) && SchoolServer.contains(p.getJSONArray("class"), c.getString("gradeid"))
                : SchoolServer.contains(p.getJSONArray("class"), c.getString("id")), "notices", "schoolnotices");
    }

    /** Whether a school notice is addressed to the teacher: by grade taught or by department. */
    private boolean reaches(JSONObject notice, JSONObject teacher) throws JSONException {
        JSONArray classes = teacher.getJSONArray("classes"), departments = notice.getJSONArray("department");
        for (int i = 0; "201".equals(notice.getString("type")) && i < classes.length(); i++) {
            if (SchoolServer.contains(notice.getJSONArray("class"), server.find("classes", "id", classes.getString(i)).getString("gradeid"))) return true;
        }
        for (int i = 0; i < departments.length(); i++) {
            JSONObject d = server.find("departments", "id", departments.getString(i));
            if (d != null && SchoolServer.contains(d.getJSONArray("members"), teacher.getString("id"))) return true;
        }
        return false;
    }

    /** The matching entries of the lists, newest first, with the keys the app's lists read. */
    private JSONArray items(Filter filter, String... lists) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String list : lists) {
            JSONArray all = server.list(list);
            for (int i = 0; i < all.length(); i++) if (filter.test(all.getJSONObject(i))) out.add(item(all.getJSONObject(i)));
        }
        out.sort((a, b) -> b.optString("sendtime").compareTo(a.optString("sendtime")));
        return new JSONArray(out);
    }

    private JSONObject item(JSONObject p) throws JSONException {
        JSONArray ids = p.getJSONArray("class"), images = p.getJSONArray("images");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject c = server.find(p.has("type") ? "grades" : "classes", "id", ids.getString(i));
            if (c != null) names.append(names.length() > 0 ? "、" : "").append(c.getString("name"));
        }
        String sender = server.person(p.getString("senduid")).getString("name");
        return new JSONObject().put("title", p.getString("title")).put("content", p.getString("content"))
                .put("sendtime", p.getString("sendtime")).put("create", p.getString("sendtime"))
                .put("senduer", sender).put("senduser", sender).put("class", names.toString())
                .put("school", server.data.getJSONObject("school").getString("name"))
                .put("thumb", images.length() > 0 ? images.getString(0) : "").put("orgimg", images)
                .put("orgaudio", p.optJSONArray("audios") != null ? p.getJSONArray("audios") : new JSONArray())
                .put("finish", p.optString("finishtime"));
    }

    private Object publish(SchoolServer.Request r) throws JSONException {
        JSONObject body = r.json();
        boolean homework = body.has("homework");
        JSONObject p = body.getJSONObject(homework ? "homework" : "notice");
        boolean school = !homework && !"101".equals(p.optString("type"));
        JSONObject sender = server.find(school ? "principals" : "teachers", "id", p.optString("senduid"));
        if (sender == null) return SchoolServer.state(201, "账号不存在");
        JSONArray classes = strings(p.optJSONArray("class")), departments = strings(p.optJSONArray("department"));
        if (classes.length() + departments.length() == 0) return SchoolServer.state(201, "请选择发布对象");
        for (int i = 0; i < classes.length(); i++) {
            if (school ? server.find("grades", "id", classes.getString(i)) == null
                    : !SchoolServer.contains(sender.getJSONArray("classes"), classes.getString(i))) {
                return SchoolServer.state(201, school ? "年级不存在" : "只能发布到任教的班级");
            }
        }
        String list = homework ? "homework" : school ? "schoolnotices" : "notices";
        JSONObject item = new JSONObject().put("id", server.nextId(list)).put("title", p.optString("title"))
                .put("content", p.optString("content")).put("senduid", sender.getString("id")).put("class", classes)
                .put("sendtime", SchoolServer.now()).put("images", new JSONArray());
        if (homework) {
            item.put("courseid", p.optString("courseid")).put("finishtime", p.optString("finishtime")).put("audios", new JSONArray());
        }
        if (school) item.put("type", p.optString("type")).put("department", departments);
        server.list(list).put(item);
        JSONArray students = server.list("students"), teachers = server.list("teachers");
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            String classId = s.getString("classid");
            if (school ? "202".equals(item.getString("type")) && SchoolServer.contains(classes, server.find("classes", "id", classId).getString("gradeid"))
                    : SchoolServer.contains(classes, classId)) {
                RemindApi.bump(server, s.getString("id"), homework ? "homework" : "notice");
            }
        }
        for (int i = 0; school && i < teachers.length(); i++) {
            JSONObject t = teachers.getJSONObject(i);
            if (reaches(item, t)) t.put("unread_notice", t.optInt("unread_notice") + 1);
        }
        return SchoolServer.state(200, "发布成功").put("state_data", new JSONArray().put(item.getString("id")));
    }

    private static JSONArray strings(JSONArray in) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; in != null && i < in.length(); i++) out.put(in.getString(i));
        return out;
    }

    /** Pictures and recordings of homework and notices (field "type"), photos of albums (no type). */
    private Object upload(SchoolServer.Request r) throws JSONException {
        String type = r.q("type");
        boolean album = type == null;
        JSONObject target = server.find(album ? "albums" : "homework".equals(type) ? "homework" : "notices", "id", r.q("id"));
        if (target == null || r.file == null || !target.getString(album ? "teacherid" : "senduid").equals(r.q("teacherid"))) {
            return new JSONObject().put("success", false).put("state_msg", "上传失败");
        }
        String url = server.store(r.host, album ? "photos" : type, r.fileName, r.file);
        JSONObject reply = new JSONObject().put("success", true).put("state_msg", "上传成功");
        if (album) {
            String pid = server.nextId("photos");
            server.list("photos").put(new JSONObject().put("id", pid).put("albumid", target.getString("id")).put("pic", url).put("thumpic", url));
            return reply.put("state_data", Integer.parseInt(pid));
        }
        if (r.fileName.endsWith(".aac")) {
            target.getJSONArray("audios").put(new JSONObject().put("audiourl", url)
                    .put("duration", r.q("duration")));
        } else {
            target.getJSONArray("images").put(url);
        }
        return reply;
    }
}
