// Server replacement (see SchoolServer): children's watches — binding to a child, type and stored
// settings; the JiMi and WanQin vendor services (XML-wrapped replies) and the GPS SOAP service.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DeviceApi {
    private final SchoolServer server;
    /** GPS session keys to IMEIs. */
    private final Map<String, String> sessions = new HashMap<>();

    DeviceApi(SchoolServer server) {
        this.server = server;
        server.route("webInterface/devicenew", this::bind);
        server.route("web/devicetype", r -> {
            JSONObject d = server.find("devices", "imei", r.q("imei"));
            if (d == null) return SchoolServer.state(201, "设备号不存在");
            return SchoolServer.state(200, "ok").put("devicetype", d.getInt("devicetype"))
                    .put("appurl_ios", d.getString("appurl_ios")).put("apppackage", d.getString("apppackage"));
        });
        server.route("webInterface/getdevice", r -> {
            JSONObject d = server.find("devices", "imei", r.q("imei"));
            if (d == null || d.getString("studentid").isEmpty()) return new org.json.JSONArray().put(d == null ? "noexist" : "nobind");
            JSONObject s = d.getJSONObject("settings");
            return SchoolServer.state(200, "ok").put("sos", pairs(s.getJSONObject("sos"), "", 0, 3))
                    .put("qin", pairs(s.getJSONObject("family"), "name", 3, 3)).put("white", pairs(s.getJSONObject("white"), "name", 15, 15));
        });
        for (String call : new String[]{"getSOS", "getFamily", "getWhite", "setSOS", "setFamily", "setWhite", "setRingMode", "setLocationInterval", "login"}) {
            server.route("watch/" + call, r -> xml(r.host.contains("wanqin") ? wanQin(call, r) : jiMi(call, r)));
        }
        server.route("api/OpenAPIV3.asmx", this::soap);
    }

    private Object bind(SchoolServer.Request r) throws JSONException {
        JSONObject body = r.json(), d = server.find("devices", "imei", body.optString("imei"));
        JSONObject s = server.find("students", "id", body.optString("studentid"));
        if (d == null) return SchoolServer.state(201, "设备号不存在");
        if (s == null) return SchoolServer.state(201, "学生不存在");
        if (!d.getString("studentid").isEmpty() && !d.getString("studentid").equals(s.getString("id"))) {
            return SchoolServer.state(201, "该设备已绑定其他学生");
        }
        JSONObject old = server.find("devices", "imei", s.optString("imei"));
        if (old != null) old.put("studentid", "");
        d.put("studentid", s.getString("id"));
        String tel = body.optString("devicetel");
        s.put("imei", d.getString("imei")).put("devicetel", tel.isEmpty() ? d.getString("tel") : tel)
                .put("devicetype", d.getString("devicetype")).put("appurl_ios", d.getString("appurl_ios")).put("apppackage", d.getString("apppackage"));
        return SchoolServer.state(200, "绑定成功");
    }

    /** keyN/numberN (or NameN/NumberN) from the stored nameN/numberN of a setting. */
    private static JSONObject pairs(JSONObject from, String name, int names, int numbers) throws JSONException {
        JSONObject out = new JSONObject();
        String number = name.startsWith("N") ? "Number" : "number";
        for (int i = 1; i <= Math.max(names, numbers); i++) {
            if (i <= names) out.put(name + i, from.optString("name" + i));
            if (i <= numbers) out.put(number + i, from.optString("number" + i));
        }
        return out;
    }

    /** Stores the nameN/numberN values of the request into a setting. */
    private static void store(JSONObject setting, SchoolServer.Request r) throws JSONException {
        for (String key : r.query.keySet()) if (key.matches("(name|number)\\d+")) setting.put(key, r.q(key));
    }

    private Object jiMi(String call, SchoolServer.Request r) throws JSONException {
        JSONObject d = server.find("devices", "imei", r.q("imei"));
        if (d == null || d.getInt("devicetype") == 4) return new JSONObject().put("state", 1003).put("msg", "设备不存在");
        if (!d.optBoolean("online")) return new JSONObject().put("state", 1001).put("msg", "设备不在线");
        JSONObject s = d.getJSONObject("settings"), out = new JSONObject().put("state", 100);
        switch (call) {
            case "getSOS": return pairs(s.getJSONObject("sos"), "", 0, 3).put("state", 100);
            case "getFamily": return pairs(s.getJSONObject("family"), "name", 3, 3).put("state", 100);
            case "getWhite": return pairs(s.getJSONObject("white"), "name", 15, 15).put("state", 100);
            case "setRingMode": s.put("ring", Integer.parseInt(r.q("mode"))); return out;
            case "setLocationInterval": s.put("interval", Integer.parseInt(r.q("minutes"))); return out;
            case "login": return new JSONObject().put("state", 1003).put("msg", "不支持的请求");
        }
        store(s.getJSONObject(call.substring(3).toLowerCase()), r);
        return out;
    }

    private Object wanQin(String call, SchoolServer.Request r) throws JSONException {
        if (call.equals("login")) {
            JSONObject d = server.find("devices", "imei", r.q("imei"));
            if (d == null || d.getInt("devicetype") != 4 || !d.getString("password").equals(r.q("password"))) {
                return new JSONObject().put("state", 1002).put("msg", "账号或密码错误");
            }
            return new JSONObject().put("state", 0).put("deviceInfo", new JSONObject().put("deviceID", d.getString("deviceID")).put("imei", d.getString("imei")));
        }
        JSONObject d = server.find("devices", "deviceID", r.q("deviceID"));
        boolean get = call.startsWith("get");
        if (d == null || !call.matches("(get|set)(Family|White)")) return get ? new JSONObject().put("state", 1002) : 2001;
        if (!d.optBoolean("online")) return get ? new JSONObject().put("state", 1001).put("msg", "设备不在线") : 1001;
        JSONObject setting = d.getJSONObject("settings").getJSONObject(call.substring(3).toLowerCase());
        if (get) return pairs(setting, "Name", call.equals("getWhite") ? 15 : 4, call.equals("getWhite") ? 15 : 4).put("state", 0);
        store(setting, r);
        return 0;
    }

    /** The vendors' web-service style reply: the value as text of a <string> element. */
    private static String xml(Object value) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
                + value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
    }

    /** SOAP 1.1: Login(account = IMEI, password) gives a key; GetDeviceLocation(key, imei) the last fix. */
    private Object soap(SchoolServer.Request r) throws JSONException {
        String body = new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
        String method = m.find() ? m.group(1) : "", result = "";
        if (method.equals("Login")) {
            JSONObject d = server.find("devices", "imei", tag(body, "account"));
            if (d != null && d.getString("password").equals(tag(body, "password"))) {
                result = UUID.randomUUID().toString();
                sessions.put(result, d.getString("imei"));
            }
        } else if (method.equals("GetDeviceLocation")) {
            String imei = tag(body, "imei");
            JSONObject d = imei.equals(sessions.get(tag(body, "key"))) ? server.find("devices", "imei", imei) : null;
            result = d == null ? "" : d.getJSONObject("location").toString();
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result.replace("&", "&amp;").replace("<", "&lt;")
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
    }
}
