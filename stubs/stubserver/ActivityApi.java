// Server replacement (see SchoolServer): school activities — list with their members, sign-up and
// its cancelling, creation by a head teacher and its pictures.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityApi {
    private final SchoolServer server;

    ActivityApi(SchoolServer server) {
        this.server = server;
        server.route("web1/activity_list", r -> {
            JSONArray out = new JSONArray(), all = server.list("activities");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject a = new JSONObject(all.getJSONObject(i).toString()), sender = server.person(a.getString("senduid"));
                out.put(a.put("sendname", sender.getString("name")).put("headimg", sender.optString("headimg")).put("currenttime", SchoolServer.now()));
            }
            return out;
        });
        server.route("web1/activity_join", r -> {
            JSONObject body = r.json(), a = server.find("activities", "id", body.optString("activityid"));
            JSONObject user = server.person(body.optString("memberid"));
            if (a == null || user == null) return SchoolServer.state(201, "活动或账号不存在");
            if (SchoolServer.now().compareTo(a.getString("finishtime")) > 0) return SchoolServer.state(201, "报名已截止");
            if (member(a, user.getString("id")) >= 0) return SchoolServer.state(201, "已报名");
            if (body.optInt("number") < 1) return SchoolServer.state(201, "请填写报名人数");
            JSONArray children = user.optJSONArray("children");
            String name = children != null ? server.find("students", "id", children.getString(0)).getString("name") : user.getString("name");
            a.getJSONArray("members").put(new JSONObject().put("id", user.getString("id")).put("name", name).put("num", body.getInt("number")));
            return SchoolServer.state(200, "报名成功");
        });
        server.route("web1/activity_cancel", r -> {
            JSONObject a = server.find("activities", "id", r.q("activityid"));
            int at = a == null ? -1 : member(a, r.q("userid"));
            if (at < 0) return SchoolServer.state(201, "未报名该活动");
            if (SchoolServer.now().compareTo(a.getString("starttime")) >= 0) return SchoolServer.state(201, "活动已开始，不能取消");
            a.getJSONArray("members").remove(at);
            return SchoolServer.state(200, "已取消报名");
        });
        server.route("web1/activity_create", r -> {
            JSONObject body = r.json(), teacher = server.find("teachers", "id", body.optString("senduid"));
            if (teacher == null || teacher.optInt("isheader") != 1) return SchoolServer.state(201, "只有班主任可以发起活动");
            if (body.optString("content").trim().isEmpty()) return SchoolServer.state(201, "请填写活动内容");
            if (body.optString("stoptime").compareTo(body.optString("starttime")) < 0) return SchoolServer.state(201, "结束时间不能早于开始时间");
            String id = server.nextId("activities");
            JSONObject a = new JSONObject().put("id", id).put("senduid", teacher.getString("id")).put("createtime", SchoolServer.now())
                    .put("images", new JSONArray()).put("members", new JSONArray());
            for (String key : new String[]{"title", "content", "cost", "account", "starttime", "stoptime", "finishtime"}) {
                a.put(key, body.optString(key));
            }
            server.list("activities").put(a);
            return SchoolServer.state(200, "发布成功").put("activityid", id);
        });
        server.route("web1/multimedia", r -> {
            JSONObject a = server.find("activities", "id", r.q("activityid"));
            if (a == null || r.file == null || !a.getString("senduid").equals(r.q("teacherid"))) return SchoolServer.state(201, "图片上传失败");
            String url = server.store(r.host, "activity", r.fileName, r.file);
            a.getJSONArray("images").put(new JSONObject().put("image", url).put("thumb", url));
            return SchoolServer.state(200, "上传成功");
        });
    }

    private static int member(JSONObject activity, String userId) throws JSONException {
        JSONArray members = activity.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) if (members.getJSONObject(i).getString("id").equals(userId)) return i;
        return -1;
    }
}
