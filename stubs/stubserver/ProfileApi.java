// Server replacement (see SchoolServer): profile — head images, name and gender, and secondary
// cards: further parent accounts that share the children of the parent who binds them.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores head images for the three account roles, updates name and gender, and lists the parents
 * bound to a primary parent. It binds a new parent who shares the children of a primary parent
 * whose children list has the same length as the sent ids and contains each of them.
 */
class ProfileApi {
    private final SchoolServer server;

    ProfileApi(SchoolServer server) {
        this.server = server;
        String[][] heads = {{"parentHeadimg", "parentid", "parents"}, {"teacherHeadimg", "teacherid", "teachers"}, {"leaderHeadimg", "leaderid", "principals"}};
        for (String[] head : heads) {
            server.route("webInterface/" + head[0], r -> {
                JSONObject user = server.find(head[2], "id", r.q(head[1]));
                if (user == null || r.file == null) return SchoolServer.state(201, "头像上传失败");
                user.put("headimg", server.store(r.host, "headimg", r.fileName, r.file));
                return SchoolServer.state(200, "头像修改成功");
            });
        }
        server.route("webInterface/infoSetting", r -> {
            JSONObject user = server.find(SchoolServer.accounts(Integer.parseInt(r.q("isteacher"))), "id", r.q("id"));
            if (user == null) return SchoolServer.state(201, "账号不存在");
            if (r.q("name").trim().isEmpty()) return SchoolServer.state(201, "姓名不能为空");
            user.put("name", r.q("name")).put("gender", r.q("gender"));
            return SchoolServer.state(200, "修改成功");
        });
        server.route("webInterface/bindlist", r -> {
            JSONArray out = new JSONArray(), parents = server.list("parents");
            for (int i = 0; i < parents.length(); i++) {
                JSONObject p = parents.getJSONObject(i);
                if (p.optString("primary").equals(r.q("userid"))) out.put(new JSONObject().put("name", p.getString("name")).put("mobile", p.getString("mobile")));
            }
            return out;
        });
        server.route("webInterface/bind", this::bind);
    }

    /** The binding parent is the primary account whose children are exactly the ones sent. */
    private Object bind(SchoolServer.Request r) throws JSONException {
        JSONObject body = r.json(), owner = null;
        JSONArray ids = body.getJSONArray("studentid"), parents = server.list("parents");
        for (int i = 0; i < parents.length() && owner == null; i++) {
            JSONObject p = parents.getJSONObject(i);
            JSONArray children = p.getJSONArray("children");
            boolean same = !p.has("primary") && children.length() == ids.length();
            for (int j = 0; same && j < ids.length(); j++) same = SchoolServer.contains(children, ids.getString(j));
            if (same) owner = p;
        }
        String mobile = body.optString("mobile");
        boolean ok = owner != null && mobile.matches("1\\d{10}") && server.find("parents", "mobile", mobile) == null
                && !body.optString("loginpassword").isEmpty();
        if (ok) {
            parents.put(new JSONObject().put("id", server.nextId("parents")).put("name", body.getString("name")).put("mobile", mobile)
                    .put("password", body.getString("loginpassword")).put("gender", "").put("status", "1").put("headimg", "")
                    .put("children", owner.getJSONArray("children")).put("primary", owner.getString("id")));
        }
        return new JSONObject().put("success", ok);
    }
}
