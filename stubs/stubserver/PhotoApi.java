// Server replacement (see SchoolServer): class albums — list per class or per grade for the
// principal, creating an album (its photos arrive through FamilySchoolApi's upload), deleting photos.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists class albums with their photos, either for one class or, when classid is "0", grouped by
 * grade name over every class. It also creates an album for a class the teacher teaches. It
 * deletes photos only after checking mobile and password and that each listed photo belongs to an
 * album of that teacher, removing none if any check fails.
 */
class PhotoApi {
    private final SchoolServer server;

    PhotoApi(SchoolServer server) {
        this.server = server;
        server.route("web2/childphoto", r -> {
            if (!"0".equals(r.q("classid"))) return albums(r.q("classid"));
            JSONObject out = new JSONObject();
            JSONArray grades = server.list("grades"), classes = server.list("classes");
            for (int i = 0; i < grades.length(); i++) {
                JSONArray mine = new JSONArray();
                for (int j = 0; j < classes.length(); j++) {
                    JSONObject c = classes.getJSONObject(j);
                    if (!c.getString("gradeid").equals(grades.getJSONObject(i).getString("id"))) continue;
                    mine.put(new JSONObject().put("classid", c.getString("id")).put("classname", c.getString("name"))
                            .put("photoes", albums(c.getString("id"))));
                }
                out.put(grades.getJSONObject(i).getString("name"), mine);
            }
            return out;
        });
        server.route("webInterface/albumsadd", r -> {
            JSONObject body = r.json(), teacher = server.find("teachers", "id", body.optString("teacherid"));
            if (teacher == null) return SchoolServer.state(201, "账号不存在");
            if (!SchoolServer.contains(teacher.getJSONArray("classes"), body.optString("classid"))) return SchoolServer.state(201, "请选择任教的班级");
            String id = server.nextId("albums");
            server.list("albums").put(new JSONObject().put("id", id).put("name", body.optString("name")).put("descrip", body.optString("description"))
                    .put("address", body.optString("address")).put("teacherid", teacher.getString("id"))
                    .put("classid", body.getString("classid")).put("sendtime", SchoolServer.now()));
            return SchoolServer.state(200, "相册已创建").put("id", id);
        });
        server.route("webInterface/deletephoto", r -> {
            JSONObject body = r.json(), teacher = server.find("teachers", "mobile", body.optString("user"));
            if (teacher == null || !teacher.getString("password").equals(body.optString("password"))) return SchoolServer.state(201, "账号或密码错误");
            JSONArray ids = body.getJSONArray("picid"), photos = server.list("photos");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject photo = server.find("photos", "id", ids.getString(i));
                if (photo == null || !server.find("albums", "id", photo.getString("albumid")).getString("teacherid").equals(teacher.getString("id"))) {
                    return SchoolServer.state(201, "只能删除自己上传的照片");
                }
            }
            for (int i = photos.length() - 1; i >= 0; i--) {
                if (SchoolServer.contains(ids, photos.getJSONObject(i).getString("id"))) photos.remove(i);
            }
            return SchoolServer.state(200, "删除成功");
        });
    }

    /** The albums of a class, newest first, with their teacher and photos. */
    private JSONArray albums(String classId) throws JSONException {
        JSONArray out = new JSONArray(), albums = server.list("albums"), photos = server.list("photos");
        for (int i = albums.length() - 1; i >= 0; i--) {
            JSONObject a = albums.getJSONObject(i);
            if (!a.getString("classid").equals(classId)) continue;
            JSONArray pics = new JSONArray();
            for (int j = 0; j < photos.length(); j++) {
                JSONObject p = photos.getJSONObject(j);
                if (p.getString("albumid").equals(a.getString("id"))) {
                    pics.put(new JSONObject().put("pid", p.getInt("id")).put("pic", p.getString("pic")).put("thumpic", p.getString("thumpic")));
                }
            }
            JSONObject teacher = server.find("teachers", "id", a.getString("teacherid"));
            out.put(new JSONObject().put("albumid", a.getString("id")).put("name", a.getString("name")).put("descrip", a.getString("descrip"))
                    .put("sendtime", a.getString("sendtime")).put("teacherid", teacher.getString("id"))
                    .put("teachername", teacher.getString("name")).put("teacherheadimg", teacher.optString("headimg")).put("pic", pics));
        }
        return out;
    }
}
