// Server replacement (see SchoolServer): reminders — per parent and child the homework, notices and
// attendance that arrived since the last poll, per teacher the school notices — and the MDM policy.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps unread homework, notice and attendance counts per child in each parent's "unread" object.
 * The remind route returns that parent's counts and zeroes them. remind_t returns and clears a
 * teacher's unread_notice, and mdmset returns and clears a policy's pending flag.
 */
class RemindApi {
    private static final String[] KINDS = {"homework", "notice", "attence"};

    RemindApi(SchoolServer server) {
        server.route("webInterface/remind", r -> {
            JSONObject parent = server.find("parents", "id", r.q("parentid"));
            JSONArray out = new JSONArray(), children = parent == null ? new JSONArray() : parent.getJSONArray("children");
            for (int i = 0; i < children.length(); i++) {
                JSONObject counts = counts(parent, children.getString(i));
                out.put(new JSONObject(counts.toString()).put("id", children.getString(i)));
                for (String kind : KINDS) counts.put(kind, 0);
            }
            return out;
        });
        server.route("webInterface/remind_t", r -> {
            JSONObject teacher = server.find("teachers", "id", r.q("teacherid"));
            if (teacher == null) return SchoolServer.state(201, "账号不存在");
            JSONObject out = new JSONObject().put("notice", teacher.optInt("unread_notice"));
            teacher.put("unread_notice", 0);
            return out;
        });
        server.route("web1/mdmset", r -> {
            JSONObject policy = server.find("mdm", "userid", r.q("userid"));
            if (policy == null) return new JSONObject().put("status", "0");
            JSONObject out = new JSONObject(policy.toString()).put("status", policy.optBoolean("pending") ? "1" : "0");
            out.remove("pending");
            policy.put("pending", false);
            return out;
        });
    }

    /** Counts one new item of a kind for the child, for every parent account of the child. */
    static void bump(SchoolServer server, String studentId, String kind) throws JSONException {
        JSONArray parents = server.list("parents");
        for (int i = 0; i < parents.length(); i++) {
            JSONObject p = parents.getJSONObject(i);
            if (!SchoolServer.contains(p.getJSONArray("children"), studentId)) continue;
            JSONObject counts = counts(p, studentId);
            counts.put(kind, counts.getInt(kind) + 1);
        }
    }

    private static JSONObject counts(JSONObject parent, String studentId) throws JSONException {
        if (!parent.has("unread")) parent.put("unread", new JSONObject());
        JSONObject all = parent.getJSONObject("unread");
        if (!all.has(studentId)) all.put(studentId, new JSONObject().put("homework", 0).put("notice", 0).put("attence", 0));
        return all.getJSONObject(studentId);
    }
}
