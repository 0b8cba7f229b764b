// Server replacement (see SchoolServer): address book — a class's teachers for a parent; departments,
// the head teacher's families and all teachers for staff; department members; class chat rosters.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactApi {
    private final SchoolServer server;

    ContactApi(SchoolServer server) {
        this.server = server;
        server.route("web1/contect_display", r -> {
            if ("0".equals(r.q("isteacher"))) return teachers(r.q("classid"));
            JSONObject user = server.find(SchoolServer.accounts("2".equals(r.q("isteacher")) ? 2 : 1), "id", r.q("teacherid"));
            if (user == null) return SchoolServer.state(201, "账号不存在");
            JSONArray groups = new JSONArray(), departments = server.list("departments");
            for (String type : new String[]{"0", "1", "2"}) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < departments.length(); i++) {
                    JSONObject d = departments.getJSONObject(i);
                    if (d.getString("type").equals(type)) array.put(new JSONObject().put("id", d.getString("id")).put("name", d.getString("name")));
                }
                groups.put(new JSONObject().put("type", type).put("array", array));
            }
            JSONArray families = new JSONArray(), classes = user.optJSONArray("classes");
            for (int i = 0; "1".equals(r.q("isheadteacher")) && classes != null && i < classes.length(); i++) {
                JSONArray parents = parents(classes.getString(i));
                for (int j = 0; j < parents.length(); j++) {
                    JSONObject p = parents.getJSONObject(j);
                    families.put(row(p).put("name", p.getString("name") + "家长"));
                }
            }
            return new JSONObject().put("department_list", groups).put("student_list", families).put("teacher_list", teachers(null));
        });
        server.route("web1/department_details", r -> {
            JSONObject d = server.find("departments", "id", r.q("departmentid"));
            JSONArray out = new JSONArray(), members = d == null ? new JSONArray() : d.getJSONArray("members");
            for (int i = 0; i < members.length(); i++) out.put(row(server.find("teachers", "id", members.getString(i))));
            return out;
        });
        server.route("webInterface/getclassfreinds", r -> {
            JSONArray out = new JSONArray(), ids = r.json().getJSONArray("clsid");
            for (int i = 0; i < ids.length(); i++) {
                if (server.find("classes", "id", ids.getString(i)) == null) continue;
                out.put(new JSONObject().put("id", ids.getString(i)).put("parents", parents(ids.getString(i))).put("teacher", teachers(ids.getString(i))));
            }
            return out;
        });
    }

    private JSONObject row(JSONObject account) throws JSONException {
        return new JSONObject().put("id", account.getString("id")).put("name", account.getString("name"))
                .put("mobile", account.getString("mobile")).put("headimg", account.optString("headimg"));
    }

    /** The teachers of a class, or all teachers. */
    private JSONArray teachers(String classId) throws JSONException {
        JSONArray out = new JSONArray(), all = server.list("teachers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (classId == null || SchoolServer.contains(t.getJSONArray("classes"), classId)) out.put(row(t));
        }
        return out;
    }

    /** One row per child of the class and parent: name is the child's, pname the parent's. */
    private JSONArray parents(String classId) throws JSONException {
        JSONArray out = new JSONArray(), students = server.list("students"), parents = server.list("parents");
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            if (!s.getString("classid").equals(classId)) continue;
            for (int j = 0; j < parents.length(); j++) {
                JSONObject p = parents.getJSONObject(j);
                if (SchoolServer.contains(p.getJSONArray("children"), s.getString("id"))) {
                    out.put(row(p).put("name", s.getString("name")).put("pname", p.getString("name")));
                }
            }
        }
        return out;
    }
}
