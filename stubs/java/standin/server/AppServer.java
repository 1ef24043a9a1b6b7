// Stand-in for the app's own server (the base URL of ApiClient/ApiService, plus the contact and app-list uploads),
// which cannot be had here: a JDK HttpServer on localhost keeping accounts, SMS codes, profiles, uploaded images,
// feedback, music favourites, navigation history, home/company addresses and uploaded contacts in memory.
// SMS codes are "sent" by printing "SMS to <phone>: <code>" on the console.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class AppServer {
    private static final String OK = "成功", HAVE_COLLECT = "已收藏";
    private static AppServer shared;

    private final HttpServer http;
    private final String baseUrl;
    private final Random random = new Random();
    private int nextId = 1;
    private final Map<String, JsonObject> accounts = new HashMap<>();      // phone -> account (with "password")
    private final Map<String, String> uidToPhone = new HashMap<>();        // QQ/WeChat uid -> phone
    private final Map<String, String[]> codes = new HashMap<>();           // phone -> {code, usage}
    private final Map<String, Boolean> resetAllowed = new HashMap<>();     // phone -> code verified for a reset
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Map<String, JsonObject>> favourites = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> history = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> addresses = new HashMap<>();
    private final Map<String, JsonArray> contacts = new HashMap<>();
    private final Map<String, JsonArray> apps = new HashMap<>();
    private final Map<String, Boolean> devices = new HashMap<>();

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.createContext("/nlu", new NluHandler(this));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts a server on localhost (port 0 = any free port). */
    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    public static AppServer start() throws IOException {
        return start(0);
    }

    /** One server for the whole process, started on first use. */
    public static synchronized AppServer shared() throws IOException {
        if (shared == null) shared = start(0);
        return shared;
    }

    public String url() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** The contacts last uploaded for this phone number (empty if none): [{name, number}]. */
    public synchronized JsonArray contacts(String phoneNumber) {
        JsonArray list = contacts.get(String.valueOf(phoneNumber));
        return list == null ? new JsonArray() : list.deepCopy();
    }

    /** The SMS code last sent to this phone and not yet used (what "SMS to" printed), or null. */
    public synchronized String sentCode(String phoneNumber) {
        String[] sent = codes.get(phoneNumber);
        return sent == null ? null : sent[0];
    }

    /** Every contact uploaded by any user. */
    public synchronized JsonArray allContacts() {
        JsonArray all = new JsonArray();
        for (JsonArray list : contacts.values()) all.addAll(list);
        return all;
    }

    /** The music favourites of this phone number: [{contentId, sourceType, contentInfo}]. */
    public synchronized List<JsonObject> favourites(String phoneNumber) {
        return new ArrayList<>(table(favourites, phoneNumber).values());
    }

    /** The saved trips of this phone number, as the app sent them. */
    public synchronized List<JsonObject> history(String phoneNumber) {
        return new ArrayList<>(table(history, phoneNumber).values());
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (data == null) {
            send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            send(ex, 200, data, "image/jpeg");
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        byte[] body = readAll(ex.getRequestBody());
        JsonObject reply;
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                reply = multipart(path, parseMultipart(body, type.substring(type.indexOf("boundary=") + 9)));
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                JsonObject req = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                synchronized (this) {
                    reply = handle(path, req);
                }
            }
        } catch (RuntimeException e) {
            reply = result(0, "请求格式错误: " + e.getMessage());
        }
        if (reply == null) {
            send(ex, 404, "no such endpoint".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            send(ex, 200, new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private JsonObject handle(String path, JsonObject req) {
        String phone = str(req, "phoneNumber");
        switch (path) {
            case "sms/code": {
                if (!validPhone(phone)) return codeReply(0, "手机号码格式不正确");
                String usage = str(req, "usage");
                if ("1".equals(usage) && !accounts.containsKey(phone)) return codeReply(0, "该手机号码未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, new String[]{code, usage});
                System.out.println("SMS to " + phone + ": " + code);
                return codeReply(1, "验证码已发送");
            }
            case "sms/verify":
                if (!takeCode(phone, str(req, "code"))) return result(0, "验证码错误");
                resetAllowed.put(phone, true);
                return result(1, "验证成功");
            case "user/register": {
                if (!validPhone(phone)) return result(0, "手机号码格式不正确");
                if (accounts.containsKey(phone)) return result(0, "该手机号码已注册");
                if (empty(str(req, "password"))) return result(0, "请输入密码");
                if (!takeCode(phone, str(req, "code"))) return result(0, "验证码错误");
                newAccount(phone, str(req, "password"), null, null);
                return result(1, "注册成功");
            }
            case "user/login": {
                String uid = str(req, "uid");
                if (phone == null && !empty(uid) && !"null".equals(uid)) {
                    String bound = uidToPhone.get(uid);
                    if (bound == null) {
                        JsonObject r = result(0, "请绑定手机号码");
                        JsonObject data = new JsonObject();
                        data.addProperty("uid", uid);
                        data.addProperty("gender", 1);
                        r.add("data", data);
                        return r;
                    }
                    return withAccount(result(1, "登录成功"), accounts.get(bound));
                }
                JsonObject account = accounts.get(phone);
                if (account == null) return result(2, "该手机号码未注册");
                if (!str(account, "password").equals(str(req, "password"))) return result(2, "密码错误");
                return withAccount(result(1, "登录成功"), account);
            }
            case "user/bind": {
                String uid = str(req, "uid");
                if (empty(uid)) return result(0, "缺少第三方账号");
                if (!validPhone(phone)) return result(0, "手机号码格式不正确");
                JsonObject account = accounts.get(phone);
                if (account != null && !str(account, "password").equals(str(req, "password")))
                    return result(0, "密码错误");
                if (!takeCode(phone, str(req, "code"))) return result(0, "验证码错误");
                if (account == null) account = newAccount(phone, str(req, "password"), str(req, "nickName"), str(req, "iconUrl"));
                account.addProperty("uid", uid);
                uidToPhone.put(uid, phone);
                return withAccount(result(1, "绑定成功"), account);
            }
            case "user/password": {
                if (!accounts.containsKey(phone) || resetAllowed.remove(phone) == null) return result(0, "请先验证手机号码");
                if (empty(str(req, "password"))) return result(0, "请输入密码");
                accounts.get(phone).addProperty("password", str(req, "password"));
                return result(1, "密码已重置");
            }
            case "user/update":
            case "user/profile": {
                JsonObject account = accounts.get(phone);
                if (account == null) return result(0, "用户不存在");
                for (String key : new String[]{"nickName", "iconUrl", "age", "gender"}) {
                    if (req.has(key) && !req.get(key).isJsonNull()) account.add(key, req.get(key));
                }
                return withAccount(result(1, "保存成功"), account);
            }
            case "collect/add": {
                if (empty(phone)) return result(0, "请先登录");
                Map<String, JsonObject> map = table(favourites, phone);
                String id = str(req, "contentId");
                if (map.containsKey(id)) return result(0, HAVE_COLLECT);
                JsonObject item = new JsonObject();
                item.addProperty("contentId", id);
                item.addProperty("sourceType", str(req, "sourceType"));
                item.add("contentInfo", req.has("contentInfo") ? req.get("contentInfo") : new JsonObject());
                map.put(id, item);
                return result(1, OK);
            }
            case "collect/remove":
                if (empty(phone)) return result(0, "请先登录");
                return table(favourites, phone).remove(str(req, "contentId")) == null ? result(0, "未收藏") : result(1, OK);
            case "collect/list":
                if (empty(phone)) return result(0, "请先登录");
                return withList(result(1, OK), table(favourites, phone));
            case "navi/history":
                if (empty(phone)) return result(0, "请先登录");
                return withList(result(1, OK), table(history, phone));
            case "navi/history/add": {
                if (empty(phone)) return result(0, "请先登录");
                JsonObject item = new JsonObject();
                String id = String.valueOf(nextId++);
                item.addProperty("id", id);
                for (String key : new String[]{"startPoi", "startLatitude", "startLongitude", "endPoi", "endLatitude", "endLongitude"})
                    item.addProperty(key, str(req, key));
                table(history, phone).put(id, item);
                return result(1, "已保存到历史记录");
            }
            case "navi/history/delete":
                if (empty(phone)) return result(0, "请先登录");
                return table(history, phone).remove(str(req, "historyId")) == null ? result(0, "记录不存在") : result(1, "已删除");
            case "address/report": {
                if (empty(phone)) return result(0, "请先登录");
                String type = "0".equals(str(req, "type")) ? "0" : "1";
                JsonObject item = new JsonObject();
                item.addProperty("type", type);
                for (String key : new String[]{"info", "latitude", "longitude"}) item.addProperty(key, str(req, key));
                item.addProperty("phoneNumber", phone);
                item.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
                table(addresses, phone).put(type, item);
                return result(1, "0".equals(type) ? "家的地址已保存" : "公司地址已保存");
            }
            case "address/list":
                if (empty(phone)) return result(0, "请先登录");
                return withList(result(1, OK), table(addresses, phone));
            case "contacts/upload":
                contacts.put(String.valueOf(phone), req.has("contacts") ? req.getAsJsonArray("contacts") : new JsonArray());
                return result(1, "同步成功");
            case "apps/upload":
                apps.put(String.valueOf(req.has("device_id") ? str(req, "device_id") : phone),
                        req.has("apps") ? req.getAsJsonArray("apps") : new JsonArray());
                return result(1, OK);
            case "device/register": {
                String device = str(req, "device_id");
                if (empty(device)) return result(0, "缺少设备号");
                devices.put(device, true);
                return result(1, OK);
            }
            case "dialogue": {
                JsonObject r = result(devices.containsKey(str(req, "device_id")) ? 1 : 0, OK);
                r.addProperty("device_id", str(req, "device_id"));
                return r;
            }
            case "device/verify": {
                JsonObject r = result(1, OK);
                JsonObject data = new JsonObject();
                boolean complete = !empty(str(req, "address")) && !empty(str(req, "name"));
                data.addProperty("verfiycode", complete ? 20002 : 20001);
                data.addProperty("message", complete ? "设备未激活" : "设备信息不完整");
                r.add("data", data);
                return r;
            }
            case "chat":
                return classify(str(req, "message"));
            default:
                return null;
        }
    }

    private JsonObject multipart(String path, Map<String, Object> parts) {
        synchronized (this) {
            if (path.equals("upload/image")) {
                Object img = parts.get("imgfile");
                if (!(img instanceof byte[]) || ((byte[]) img).length == 0) return result(0, "没有图片");
                JsonObject r = result(1, "上传成功");
                JsonObject data = new JsonObject();
                data.addProperty("url", baseUrl + "files/" + store((byte[]) img));
                r.add("data", data);
                return r;
            }
            if (path.equals("feedback")) {
                String msg = (String) parts.get("msg");
                if (empty(msg)) return result(0, "请输入反馈内容");
                JsonObject item = new JsonObject();
                item.addProperty("phone", (String) parts.get("phone"));
                item.addProperty("device_id", (String) parts.get("device_id"));
                item.addProperty("msg", msg);
                JsonArray images = new JsonArray();
                for (int i = 0; i < 4; i++) {
                    if (parts.get("image" + i) instanceof byte[]) images.add(baseUrl + "files/" + store((byte[]) parts.get("image" + i)));
                }
                item.add("images", images);
                feedback.add(item);
                System.out.println("Feedback from " + parts.get("phone") + ": " + msg + " (" + images.size() + " images)");
                return result(1, "反馈成功");
            }
        }
        return null;
    }

    /** Sorts a spoken reply in a choice dialogue: cancel, deny, or the chosen row (1-based, -n the n-th from the end). */
    private static JsonObject classify(String message) {
        JsonObject r = new JsonObject();
        String m = message == null ? "" : message;
        if (m.matches(".*(取消|算了|退出|不用了).*")) {
            r.addProperty("type", "dialogue");
            r.addProperty("operation", "CANCEL");
        } else if (m.matches(".*(不是|不对|错了|都不是).*")) {
            r.addProperty("type", "dialogue");
            r.addProperty("operation", "DENY");
        } else {
            Integer index = null;
            java.util.regex.Matcher digit = java.util.regex.Pattern.compile("\\d+").matcher(m);
            String numerals = "一二三四五六七八九十";
            if (m.contains("最后")) index = -1;
            else if (digit.find()) index = Integer.parseInt(digit.group());
            else for (int i = 0; i < m.length() && index == null; i++) {
                int n = numerals.indexOf(m.charAt(i));
                if (n >= 0) index = n + 1;
            }
            if (index == null) {
                r.addProperty("type", "unknown");
                return r;
            }
            if (m.contains("倒数") && index > 0) index = -index;
            r.addProperty("type", "dialogue");
            r.addProperty("operation", "SELECT");
            JsonObject data = new JsonObject();
            data.addProperty("index", index);
            r.add("data", data);
        }
        return r;
    }

    private JsonObject newAccount(String phone, String password, String nickName, String iconUrl) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", "u" + nextId++);
        a.addProperty("phoneNumber", phone);
        a.addProperty("password", password);
        a.addProperty("nickName", nickName == null ? phone.substring(7) + "用户" : nickName);
        a.addProperty("iconUrl", iconUrl == null ? "" : iconUrl);
        a.addProperty("age", "");
        a.addProperty("gender", 1);
        accounts.put(phone, a);
        return a;
    }

    private boolean takeCode(String phone, String code) {
        String[] sent = codes.get(phone);
        if (sent == null || empty(code) || !sent[0].equals(code)) return false;
        codes.remove(phone);
        return true;
    }

    private String store(byte[] data) {
        String name = "img" + nextId++ + ".jpg";
        files.put(name, data);
        return name;
    }

    private static Map<String, JsonObject> table(Map<String, Map<String, JsonObject>> all, String phone) {
        return all.computeIfAbsent(phone, k -> new LinkedHashMap<>());
    }

    private static JsonObject withAccount(JsonObject r, JsonObject account) {
        JsonObject data = account.deepCopy();
        data.remove("password");
        r.add("data", data);
        return r;
    }

    private static JsonObject withList(JsonObject r, Map<String, JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items.values()) list.add(item.deepCopy());
        r.add("data", list);
        return r;
    }

    private static JsonObject result(int code, String details) {
        JsonObject r = new JsonObject();
        r.addProperty("result_code", code);
        r.addProperty("details", details);
        return r;
    }

    private static JsonObject codeReply(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("result_code", code);
        r.addProperty("data", message);
        return r;
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** form-data parts: text fields as String, file parts (with a filename) as byte[]. */
    private static Map<String, Object> parseMultipart(byte[] body, String boundary) {
        Map<String, Object> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
