// Server replacement (see SchoolServer): accounts — log in, class and course lists, chat token,
// version check, password reset by SMS code and password change.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

class AccountApi {
    private final SchoolServer server;
    private final Random random = new Random();

    AccountApi(SchoolServer server) {
        this.server = server;
        server.route("webInterface/login", this::login);
        server.route("webInterface/classlist", this::classList);
        server.route("webInterface/regtoken", r -> {
            JSONObject user = account(r.q("bTeacher"), r.q("mobile"));
            if (user == null) return SchoolServer.state(201, "账号不存在");
            if (!user.has("imtoken")) user.put("imtoken", Long.toHexString(random.nextLong()));
            return new JSONObject().put("state", 200).put("token", user.getString("imtoken"));
        });
        server.route("version.php", r -> server.data.getJSONObject("version"));
        server.route("webInterface/getcode", r -> {
            if (account(r.q("isteacher"), r.q("mobile")) == null) return SchoolServer.state(201, "该手机号未注册");
            int code = 100000 + random.nextInt(900000);
            server.smsOutbox.put(r.q("mobile"), String.valueOf(code));
            return new JSONObject().put("state", 200).put("code", code);
        });
        server.route("webInterface/modifypass", r -> {
            JSONObject user = account(r.q("isteacher"), r.q("mobile"));
            String message;
            if (user == null) message = "该手机号未注册";
            else if (!server.smsOutbox.containsKey(r.q("mobile"))) message = "请先获取验证码";
            else if (!holderNames(r.q("isteacher"), user).contains(r.q("name"))) message = "姓名与账号不符";
            else {
                user.put("password", r.q("newpass"));
                server.smsOutbox.remove(r.q("mobile"));
                return new JSONObject().put("state_code", 200).put("state_str", "密码修改成功");
            }
            return new JSONObject().put("state_code", 201).put("state_str", message);
        });
        server.route("webInterface/changepass", r -> {
            JSONObject user = account(r.q("isteacher"), r.q("mobile"));
            if (user == null) return SchoolServer.state(201, "账号不存在");
            user.put("password", r.q("newpass"));
            return SchoolServer.state(200, "修改成功");
        });
    }

    /** The names that prove who holds an account: a parent's children's, else the user's own. */
    private java.util.List<String> holderNames(String role, JSONObject user) throws JSONException {
        java.util.List<String> names = new java.util.ArrayList<>();
        if (!"0".equals(role)) names.add(user.getString("name"));
        else for (int i = 0; i < user.getJSONArray("children").length(); i++) {
            names.add(server.find("students", "id", user.getJSONArray("children").getString(i)).getString("name"));
        }
        return names;
    }

    JSONObject account(String role, String mobile) throws JSONException {
        try {
            return server.find(SchoolServer.accounts(Integer.parseInt(role)), "mobile", mobile);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object login(SchoolServer.Request r) throws JSONException {
        int role = Integer.parseInt(r.q("isteacher"));
        JSONObject user = account(r.q("isteacher"), r.q("mobile"));
        if (user == null) return new JSONObject().put("state", 200).put("error", "noexist");
        if (!user.getString("password").equals(r.q("password"))) {
            return new JSONObject().put("state", 200).put("error", "password");
        }
        JSONObject school = server.data.getJSONObject("school");
        JSONObject reply = new JSONObject().put("state", 200).put("isteacher", role)
                .put("logoarr", school.getJSONArray("logoarr")).put("logourl", school.getString("siteurl"));
        JSONObject talk = server.data.getJSONObject("talk");
        reply.put("talktitle", talk.getString("title")).put("talkcount", talk.getString("count")).put("talkurl", talk.getString("url"));
        JSONObject person = new JSONObject().put("id", user.getString("id")).put("name", user.getString("name"))
                .put("mobile", user.getString("mobile")).put("loginuser", user.getString("mobile"))
                .put("gender", user.getString("gender")).put("headimg", user.optString("headimg"));
        if (role != 0) {
            for (String key : new String[]{"id", "name", "mobile", "loginuser", "gender", "headimg"}) {
                reply.put(key, person.get(key));
            }
            return reply.put("schoolid", school.getString("id")).put("isheader", user.optInt("isheader"));
        }
        reply.put("parents", person.put("status", user.optString("status", "1")));
        JSONArray children = new JSONArray();
        JSONArray ids = user.getJSONArray("children");
        for (int i = 0; i < ids.length(); i++) children.put(student(ids.getString(i)));
        return reply.put("student", children);
    }

    /** A child as the app keeps it after logging in. */
    JSONObject student(String id) throws JSONException {
        JSONObject s = server.find("students", "id", id);
        JSONObject school = server.data.getJSONObject("school");
        JSONObject out = new JSONObject(s.toString());
        out.remove("password");
        return out.put("classname", server.find("classes", "id", s.getString("classid")).getString("name"))
                .put("schoolid", school.getString("id")).put("schoolname", school.getString("name"))
                .put("siteurl", school.getString("siteurl")).put("devicetype", s.optString("devicetype"))
                .put("appurl_ios", s.optString("appurl_ios")).put("apppackage", s.optString("apppackage"))
                .put("monitoropen", s.optString("monitoropen", "0"));
    }

    private Object classList(SchoolServer.Request r) throws JSONException {
        JSONObject teacher = server.find("teachers", "id", r.q("userid"));
        if (teacher == null) return SchoolServer.state(201, "账号不存在");
        JSONArray mine = new JSONArray();
        JSONArray ids = teacher.getJSONArray("classes");
        for (int i = 0; i < ids.length(); i++) mine.put(idName(server.find("classes", "id", ids.getString(i))));
        JSONArray myCourses = new JSONArray();
        ids = teacher.getJSONArray("courses");
        for (int i = 0; i < ids.length(); i++) myCourses.put(idName(server.find("courses", "id", ids.getString(i))));
        return new JSONObject().put("state", 200).put("classlist", idNames("classes")).put("courselist", idNames("courses"))
                .put("teacherlist", mine).put("teachercourse", myCourses)
                .put("openall_class", 0).put("openall_course", 0);
    }

    private JSONArray idNames(String list) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = server.list(list);
        for (int i = 0; i < all.length(); i++) out.put(idName(all.getJSONObject(i)));
        return out;
    }

    private static JSONObject idName(JSONObject o) throws JSONException {
        return new JSONObject().put("id", o.getString("id")).put("name", o.getString("name"));
    }
}
