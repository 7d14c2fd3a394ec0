// Backend stand-in for the app's servers (education API, login API, SMS service, image upload, VOD upload and
// play auth), in memory, on 127.0.0.1. The first path segment names the original host, e.g.
// http://127.0.0.1:PORT/test.api-server.example/api/10161029 (see YHConstants.serverUrl). Seed data: seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {
    static final String EDU = "test.api-server.example", LOGIN = "api.example", UPLOAD = "203.0.113.10:8081",
            VOD = "vod.cn-shanghai.aliyuncs.com", VOD_UPLOAD = "vod-upload";
    static final int LEVEL_HIGH = 1, LEVEL_MIDDLE = 2, LEVEL_PRIMARY = 3; // 尖子组, 中等组, 后进组

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Function<JsonObject, JsonObject>> api = new HashMap<>();
    private final Random random = new Random();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // state (guarded by this)
    private int seq;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> credentials = new HashMap<>();
    private final List<JsonObject> sections = new ArrayList<>();          // {sectionId, grade, subject, chapterName, sectionName, nodes}
    private final Map<Integer, JsonObject> nodes = new LinkedHashMap<>();  // nodeId -> {nodeId, nodeName, sort, sectionId}
    private final Map<Integer, JsonObject> classes = new LinkedHashMap<>();
    private final List<JsonObject> members = new ArrayList<>();
    private final List<JsonObject> applies = new ArrayList<>();
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> dynamics = new ArrayList<>();
    private final Map<Integer, JsonObject> exercises = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> points = new LinkedHashMap<>(); // knowledge-point explanations
    private final List<JsonObject> homework = new ArrayList<>();          // one row per (publish, exercise)
    private final List<JsonObject> answers = new ArrayList<>();
    private final Map<Integer, Object[]> files = new HashMap<>();          // fileId -> {name, type, bytes}
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, byte[]> videoBytes = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        routes();
        reset();
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String base() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last SMS code issued for this phone (null if none is pending). */
    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** Clears all state and reloads seed.json. */
    public synchronized void reset() {
        seq = 1000;
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(users, smsCodes, credentials, nodes, classes, exercises, points, files, videos, videoBytes)) m.clear();
        for (List<?> l : Arrays.<List<?>>asList(sections, members, applies, notices, dynamics, homework, answers)) l.clear();
        JsonObject seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("headUrl", "");
            u.addProperty("area", "");
            u.addProperty("signature", "");
            u.addProperty("headId", "");
            u.addProperty("identity", "" + i(u, "type", 2));
            u.addProperty("createDate", now());
            users.put(i(u, "userId", 0), u);
        }
        for (JsonElement g : seed.getAsJsonArray("curriculum")) {
            JsonObject go = g.getAsJsonObject();
            for (JsonElement c : go.getAsJsonArray("chapters")) {
                for (JsonElement se : c.getAsJsonObject().getAsJsonArray("sections")) {
                    JsonObject sec = se.getAsJsonObject().deepCopy();
                    sec.add("grade", go.get("grade"));
                    sec.add("subject", go.get("subject"));
                    sec.add("chapterName", c.getAsJsonObject().get("chapterName"));
                    int sort = 0;
                    for (JsonElement n : sec.getAsJsonArray("nodes")) {
                        JsonObject no = n.getAsJsonObject();
                        no.addProperty("sort", ++sort);
                        no.add("sectionId", sec.get("sectionId"));
                        nodes.put(i(no, "nodeId", 0), no);
                    }
                    sections.add(sec);
                }
            }
        }
        if (seed.has("videos")) for (JsonElement v : seed.getAsJsonArray("videos")) {
            JsonObject vo = v.getAsJsonObject().deepCopy();
            vo.addProperty("status", "Normal");
            vo.addProperty("uploadAuth", "");
            videos.put(s(vo, "videoId"), vo);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.base());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] seg = path.substring(1).split("/", 2);
            String host = seg[0], rest = "/" + (seg.length > 1 ? seg[1] : "");
            byte[] body = readAll(ex.getRequestBody());
            switch (host) {
                case EDU: {
                    String code = rest.replaceFirst("^/api/", "");
                    Function<JsonObject, JsonObject> h = api.get(code);
                    JsonObject p = parse(body);
                    JsonObject r;
                    synchronized (this) { r = h == null ? err(404, "未知接口 " + code) : h.apply(p); }
                    send(ex, 200, r);
                    return;
                }
                case LOGIN: {
                    JsonObject p = parse(body);
                    JsonObject r;
                    synchronized (this) { r = login(rest.replaceFirst("^/api/", ""), p); }
                    send(ex, 200, r);
                    return;
                }
                case UPLOAD:
                    if (rest.equals("/upload")) { send(ex, 200, uploadImage(ex, body)); return; }
                    if (rest.startsWith("/files/")) { serveFile(ex, rest); return; }
                    break;
                case VOD: { playAuth(ex); return; }
                case VOD_UPLOAD: { vodUpload(ex, rest.substring(1), body); return; }
                default:
            }
            send(ex, 404, err(404, "not found: " + path));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, err(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JsonObject parse(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int sent as a number or as a string ("12", "12.0"); def when absent or not a number. */
    static int i(JsonObject o, String k, int def) {
        try {
            return (int) Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonObject ok() { return obj("code", 0, "msg", "成功"); }

    static JsonObject err(int code, String msg) { return obj("code", code, "msg", msg); }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject with(JsonObject o, Object... kv) {
        JsonObject r = obj(kv);
        for (Map.Entry<String, JsonElement> e : r.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    /** "2024-3-5" / "2024-03-05" → date; null for "null-null-null" or garbage. */
    static LocalDate day(String v) {
        try {
            String[] p = v.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            return null;
        }
    }

    static List<Integer> ids(String csv) {
        List<Integer> r = new ArrayList<>();
        for (String x : csv.split(",")) try { r.add(Integer.parseInt(x.trim())); } catch (NumberFormatException ignored) { }
        return r;
    }

    static <T> List<T> where(Collection<T> c, Predicate<T> p) { return c.stream().filter(p).collect(Collectors.toList()); }

    static String md5(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String hex() { return UUID.randomUUID().toString().replace("-", ""); }

    // ---------------------------------------------------------------- users

    JsonObject user(int id) { return users.get(id); }

    JsonObject userJson(JsonObject u) {
        int id = i(u, "userId", 0);
        return obj("userId", id, "meId", "" + id, "nickname", s(u, "nickname"), "headUrl", s(u, "headUrl"), "headId", s(u, "headId"),
                "bgUrl", "", "area", s(u, "area"), "birthday", "", "signature", s(u, "signature"), "telnum", s(u, "telnum"),
                "identity", s(u, "identity"), "realName", s(u, "realName"), "sex", 0, "type", i(u, "type", 2), "userType", i(u, "type", 2),
                "attestationStatus", i(u, "attestationStatus", 0), "commentStatus", 0, "publishStatus", 0, "each", false,
                "fanCount", 0, "followCount", 0, "totalLike", 0, "videoCount", 0, "money", 0, "userDynamicCount", 0,
                "userPublicCount", 0, "userstatus", 0, "tags", "", "vuserUrl", "", "qq", "", "weibo", "", "weixin", "",
                "createDate", s(u, "createDate"));
    }

    JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) if (s(u, "telnum").equals(phone)) return u;
        return null;
    }

    private JsonObject login(String code, JsonObject p) {
        switch (code) {
            case "sendSms": {
                String phone = s(p, "phone");
                if (phone.isEmpty()) return err(1001, "手机号为空");
                smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
                return obj("code", 1000, "msg", "发送成功");
            }
            case "10011003": {
                JsonObject u = byPhone(s(p, "telnum"));
                if (u == null) return err(1001, "该手机号未注册");
                if (!md5(s(u, "password")).equalsIgnoreCase(s(p, "password"))) return err(1002, "密码错误");
                return loggedIn(u, false);
            }
            case "10011045": {
                String phone = s(p, "phone"), expected = smsCodes.get(phone);
                if (expected == null || !expected.equals(s(p, "code"))) return err(1003, "验证码错误");
                smsCodes.remove(phone);
                JsonObject u = byPhone(phone);
                boolean isNew = u == null;
                if (isNew) {
                    int id = users.keySet().stream().max(Integer::compare).orElse(10000) + 1;
                    u = obj("userId", id, "telnum", phone, "password", "", "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                            "type", 2, "attestationStatus", 0, "realName", "", "headUrl", "", "area", "", "signature", "", "headId", "",
                            "identity", "2", "createDate", now());
                    users.put(id, u);
                }
                return loggedIn(u, isNew);
            }
            case "10011013": {
                JsonObject u = user(i(p, "targetId", i(p, "userId", -1)));
                return u == null ? err(1004, "用户不存在") : obj("code", 1000, "msg", "成功", "user", userJson(u));
            }
            default:
                return err(404, "未知接口 " + code);
        }
    }

    private JsonObject loggedIn(JsonObject u, boolean isNew) {
        String credential = hex();
        credentials.put(credential, i(u, "userId", 0));
        return obj("code", 1000, "msg", "登录成功", "credential", credential, "isNew", isNew, "user", userJson(u));
    }

    // ---------------------------------------------------------------- routes of the education API

    private void routes() {
        // users and profile
        api.put("10011013", p -> {
            JsonObject u = user(i(p, "targetId", i(p, "userId", -1)));
            return u == null ? err(1, "用户不存在") : with(ok(), "user", userJson(u));
        });
        api.put("10011015", p -> {
            JsonObject u = user(i(p, "userId", -1));
            if (u == null) return err(1, "用户不存在");
            for (String k : new String[]{"nickname", "headId", "headUrl", "identity", "area", "signature"})
                if (p.has(k) && !p.get(k).isJsonNull() && !(k.equals("nickname") && s(p, k).trim().isEmpty())) u.addProperty(k, s(p, k));
            return with(ok(), "user", userJson(u));
        });
        // teacher verification
        api.put("10161040", p -> {
            JsonObject u = user(i(p, "userId", -1));
            if (u == null) return err(1, "用户不存在");
            if (s(p, "realName").isEmpty() || s(p, "identityCard").isEmpty() || s(p, "teachingCertificate").isEmpty()) return err(1, "认证信息不完整");
            with(u, "realName", s(p, "realName"), "identityCard", s(p, "identityCard"), "teachingCertificate", s(p, "teachingCertificate"),
                    "attestationStatus", 1, "type", 1, "identity", "1");
            return ok();
        });
        api.put("10161041", p -> {
            JsonObject u = user(i(p, "userId", -1));
            return with(ok(), "result", u != null && i(u, "attestationStatus", 0) == 1 ? 1 : 0);
        });
        classRoutes();
        noticeRoutes();
        curriculumRoutes();
        exerciseRoutes();
        homeworkRoutes();
        videoRoutes();
    }

    // ---------------------------------------------------------------- classes

    JsonObject member(int classId, int userId) {
        for (JsonObject m : members) if (i(m, "classId", 0) == classId && i(m, "userId", 0) == userId) return m;
        return null;
    }

    List<JsonObject> membersOf(int classId, int type) {
        return where(members, m -> i(m, "classId", 0) == classId && (type == 0 || i(m, "type", 0) == type));
    }

    int pending(int classId, int type) {
        return where(applies, a -> i(a, "classId", 0) == classId && i(a, "type", 0) == type && i(a, "status", 0) == 1).size();
    }

    JsonObject classJson(JsonObject c, int forUser) {
        int id = i(c, "classId", 0);
        JsonObject owner = user(i(c, "userId", 0)), m = member(id, forUser);
        int subject = m != null && i(m, "type", 0) == 1 && i(m, "subject", 0) > 0 ? i(m, "subject", 0) : i(c, "subject", 0);
        return obj("classId", id, "className", s(c, "className"), "area", s(c, "area"), "schoolName", s(c, "schoolName"),
                "createDate", s(c, "createDate"), "userId", i(c, "userId", 0), "nickname", s(owner, "nickname"), "headUrl", s(owner, "headUrl"),
                "username", s(owner, "telnum"), "subject", subject, "sApplyCount", pending(id, 2), "tApplyCount", pending(id, 1));
    }

    JsonObject personJson(JsonObject m) {
        JsonObject u = user(i(m, "userId", 0));
        return obj("classPersonnelId", i(m, "classPersonnelId", 0), "classId", i(m, "classId", 0), "userId", i(m, "userId", 0),
                "type", i(m, "type", 0), "roleType", i(m, "type", 0), "level", i(m, "level", 0), "subject", i(m, "subject", 0),
                "createDate", s(m, "createDate"), "nickname", s(u, "nickname"), "headUrl", s(u, "headUrl"), "username", s(u, "telnum"),
                "realName", s(u, "realName"), "done", 0, "exercisesId", 0, "exercisesName", "", "exercisesLevel", 0, "exercisesType", 0, "homeworkId", 0);
    }

    JsonObject addMember(int classId, int userId, int type, int level, int subject) {
        JsonObject m = obj("classPersonnelId", ++seq, "classId", classId, "userId", userId, "type", type, "level", level, "subject", subject, "createDate", now());
        members.add(m);
        return m;
    }

    /** Students of a class in their three groups (level 1 high, 2 middle, 3 primary), each row made by f. */
    JsonObject groups(int classId, Function<JsonObject, JsonObject> f) {
        JsonObject r = ok();
        int[] levels = {LEVEL_HIGH, LEVEL_MIDDLE, LEVEL_PRIMARY};
        String[] names = {"high", "middle", "primary"};
        for (int k = 0; k < 3; k++) {
            int level = levels[k];
            r.add(names[k], json(where(membersOf(classId, 2), m -> i(m, "level", LEVEL_PRIMARY) == level).stream().map(f).collect(Collectors.toList())));
        }
        return r;
    }

    private void classRoutes() {
        api.put("10161001", p -> {
            int userId = i(p, "userId", -1);
            if (user(userId) == null) return err(1, "用户不存在");
            if (s(p, "class_name").trim().isEmpty()) return err(1, "班级名称不能为空");
            int id = ++seq, subject = i(p, "subject", 0);
            classes.put(id, obj("classId", id, "className", s(p, "class_name"), "area", s(p, "area"), "schoolName", s(p, "school_name"),
                    "userId", userId, "subject", subject, "createDate", now()));
            addMember(id, userId, 1, LEVEL_PRIMARY, subject);
            return with(ok(), "classId", id);
        });
        api.put("10161004", p -> {
            String q = s(p, "content").trim();
            return with(ok(), "result", where(classes.values(), c -> s(c, "className").contains(q) || s(c, "schoolName").contains(q))
                    .stream().map(c -> classJson(c, i(p, "userId", -1))).collect(Collectors.toList()));
        });
        api.put("10161025", p -> {
            int userId = i(p, "userId", -1), classId = i(p, "classId", -1), type = i(p, "type", 2);
            JsonObject c = classes.get(classId);
            if (c == null || user(userId) == null) return err(1, "班级不存在");
            if (member(classId, userId) != null) return err(2, "已是该班级成员");
            if (!where(applies, a -> i(a, "classId", 0) == classId && i(a, "userId", 0) == userId && i(a, "status", 0) == 1).isEmpty())
                return err(3, "已提交申请，请等待审核");
            int subject = type == 1 ? i(p, "subject", 0) : i(c, "subject", 0);
            applies.add(obj("applyId", ++seq, "classId", classId, "userId", userId, "type", type, "remark", s(p, "remark"),
                    "subject", subject, "status", 1, "createDate", now()));
            return ok();
        });
        api.put("10161026", p -> {
            int classId = i(p, "classId", -1), type = i(p, "type", 0);
            List<JsonObject> rows = where(applies, a -> i(a, "classId", 0) == classId && (type == 0 || i(a, "type", 0) == type));
            return with(ok(), "result", rows.stream().map(a -> {
                JsonObject u = user(i(a, "userId", 0)), c = classes.get(classId);
                return obj("applyId", i(a, "applyId", 0), "classId", classId, "userId", i(a, "userId", 0), "type", i(a, "type", 0),
                        "remark", s(a, "remark"), "subject", i(a, "subject", 0), "status", i(a, "status", 0), "createDate", s(a, "createDate"),
                        "nickname", s(u, "nickname"), "headUrl", s(u, "headUrl"), "username", s(u, "telnum"),
                        "className", s(c, "className"), "schoolName", s(c, "schoolName"));
            }).collect(Collectors.toList()));
        });
        api.put("10161030", p -> {
            int applyId = i(p, "apply_id", -1), status = i(p, "status", 0), level = i(p, "level", LEVEL_PRIMARY);
            JsonObject a = where(applies, x -> i(x, "applyId", 0) == applyId).stream().findFirst().orElse(null);
            if (a == null) return err(1, "申请不存在");
            if (i(a, "status", 0) != 1) return err(2, "申请已处理");
            if (status != 2 && status != 3) return err(3, "状态错误");
            a.addProperty("status", status);
            int classId = i(a, "classId", 0), userId = i(a, "userId", 0);
            if (status == 3 && classes.containsKey(classId) && member(classId, userId) == null)
                addMember(classId, userId, i(a, "type", 2), level >= 1 && level <= 3 ? level : LEVEL_PRIMARY, i(a, "subject", 0));
            return ok();
        });
        api.put("10161002", p -> {
            int classId = i(p, "classId", -1);
            JsonObject c = classes.get(classId);
            if (c == null) return err(1, "班级不存在");
            return with(ok(), "result", obj("className", s(c, "className"),
                    "tList", membersOf(classId, 1).stream().map(this::personJson).collect(Collectors.toList()),
                    "sList", membersOf(classId, 2).stream().map(this::personJson).collect(Collectors.toList())));
        });
        api.put("10161008", p -> {
            int classId = i(p, "classId", -1);
            return classes.containsKey(classId) ? with(groups(classId, this::personJson), "studentCount", membersOf(classId, 2).size(), "doneCount", 0)
                    : err(1, "班级不存在");
        });
        api.put("10161009", p -> {
            int pid = i(p, "class_personnel_id", -1), level = i(p, "level", 0);
            JsonObject m = where(members, x -> i(x, "classPersonnelId", 0) == pid).stream().findFirst().orElse(null);
            if (m == null) return err(1, "成员不存在");
            if (level < 1 || level > 3) return err(2, "分组错误");
            m.addProperty("level", level);
            return ok();
        });
        api.put("10161010", p -> {
            int pid = i(p, "class_personnel_id", -1);
            return members.removeIf(x -> i(x, "classPersonnelId", 0) == pid) ? ok() : err(1, "成员不存在");
        });
        api.put("10161031", p -> {
            JsonObject c = classes.get(i(p, "classId", -1));
            return c == null ? err(1, "班级不存在") : with(ok(), "classInfo", classJson(c, -1), "result", new JsonArray());
        });
        api.put("10161045", p -> {
            int classId = i(p, "classId", -1);
            JsonObject c = classes.get(classId);
            if (c == null) return err(1, "班级不存在");
            JsonObject info = classJson(c, -1);
            classes.remove(classId);
            members.removeIf(m -> i(m, "classId", 0) == classId);
            applies.removeIf(a -> i(a, "classId", 0) == classId);
            return with(ok(), "classInfo", info, "result", new JsonArray());
        });
        api.put("10161039", p -> {
            int userId = i(p, "userId", -1);
            List<JsonObject> r = where(classes.values(), c -> member(i(c, "classId", 0), userId) != null)
                    .stream().map(c -> classJson(c, userId)).collect(Collectors.toList());
            return with(ok(), "classInfo", r.isEmpty() ? null : r.get(0), "result", r);
        });
        api.put("10161032", p -> {
            int classId = i(p, "classId", -1);
            List<JsonObject> r = where(dynamics, d -> i(d, "classId", 0) == classId);
            Collections.reverse(r);
            return with(ok(), "result", r.stream().map(d -> {
                JsonObject u = user(i(d, "userId", 0));
                return with(d.deepCopy(), "nickname", s(u, "nickname"), "headUrl", s(u, "headUrl"), "username", s(u, "telnum"));
            }).collect(Collectors.toList()));
        });
    }

    void dynamic(int classId, int userId, int type, int subject, String content) {
        dynamics.add(obj("dynamicId", ++seq, "classId", classId, "userId", userId, "type", type, "subject", subject, "content", content, "createDate", now()));
    }

    // ---------------------------------------------------------------- notices

    JsonObject noticeJson(JsonObject n) {
        JsonObject u = user(i(n, "userId", 0));
        return with(n.deepCopy(), "teachername", s(u, "nickname"));
    }

    private void noticeRoutes() {
        api.put("10161020", p -> {
            int classId = i(p, "classId", -1), userId = i(p, "userId", -1);
            if (!classes.containsKey(classId)) return err(1, "班级不存在");
            if (s(p, "title").trim().isEmpty()) return err(2, "标题不能为空");
            JsonObject m = member(classId, userId);
            int subject = m != null && i(m, "subject", 0) > 0 ? i(m, "subject", 0) : i(classes.get(classId), "subject", 0);
            int id = ++seq;
            notices.add(obj("id", id, "classId", classId, "userId", userId, "title", s(p, "title"), "content", s(p, "content"),
                    "subject", subject, "createDate", now()));
            return with(ok(), "id", id);
        });
        api.put("10161021", p -> {
            int classId = i(p, "classId", -1);
            String today = LocalDate.now().toString();
            List<JsonObject> r = where(notices, n -> i(n, "classId", 0) == classId && s(n, "createDate").startsWith(today));
            Collections.reverse(r);
            return with(ok(), "result", r.stream().map(this::noticeJson).collect(Collectors.toList()));
        });
        api.put("10161024", p -> {
            int classId = i(p, "classId", -1);
            List<JsonObject> r = where(notices, n -> i(n, "classId", 0) == classId);
            Collections.reverse(r);
            return with(ok(), "result", r.stream().map(this::noticeJson).collect(Collectors.toList()));
        });
        api.put("10161022", p -> {
            int id = i(p, "notificationId", -1);
            return notices.removeIf(n -> i(n, "id", 0) == id) ? ok() : err(1, "通知不存在");
        });
        api.put("10161023", p -> {
            int id = i(p, "notificationId", -1);
            JsonObject n = where(notices, x -> i(x, "id", 0) == id).stream().findFirst().orElse(null);
            if (n == null) return err(1, "通知不存在");
            with(n, "title", s(p, "title"), "content", s(p, "content"));
            return ok();
        });
    }

    // ---------------------------------------------------------------- curriculum

    int exerciseCount(int nodeId) {
        return where(exercises.values(), e -> ids(s(e, "nodeIds")).contains(nodeId)).size();
    }

    JsonObject nodeJson(JsonObject n) {
        int id = i(n, "nodeId", 0);
        return obj("nodeId", id, "nodeName", s(n, "nodeName"), "sort", i(n, "sort", 0), "exercisesCount", exerciseCount(id));
    }

    JsonObject section(int sectionId) {
        for (JsonObject sec : sections) if (i(sec, "sectionId", 0) == sectionId) return sec;
        return null;
    }

    /** A ResultXXX: one section with the given nodes (all of its nodes when null). */
    JsonObject sectionJson(JsonObject sec, Predicate<JsonObject> nodeFilter) {
        List<JsonObject> ns = new ArrayList<>();
        for (JsonElement n : sec.getAsJsonArray("nodes")) if (nodeFilter == null || nodeFilter.test(n.getAsJsonObject())) ns.add(nodeJson(n.getAsJsonObject()));
        return obj("sectionId", i(sec, "sectionId", 0), "sectionName", s(sec, "sectionName"), "chapterName", s(sec, "chapterName"),
                "grade", i(sec, "grade", 0), "subject", i(sec, "subject", 0), "nodeVOList", ns, "sectionNodeVOList", ns, "edNodeVOList", ns,
                "checkList", new JsonArray(), "nodeName", "", "nodeId", 0);
    }

    /** Sections holding any of the nodes, each with just those nodes. */
    List<JsonObject> sectionsOf(Collection<Integer> nodeIds) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject sec : sections) {
            JsonObject sj = sectionJson(sec, n -> nodeIds.contains(i(n, "nodeId", 0)));
            if (sj.getAsJsonArray("nodeVOList").size() > 0) r.add(sj);
        }
        return r;
    }

    private void curriculumRoutes() {
        api.put("10161029", p -> {
            int grade = i(p, "grade", 10), subject = i(p, "subject", 2);
            return with(ok(), "result", where(sections, sec -> i(sec, "grade", 0) == grade && i(sec, "subject", 0) == subject)
                    .stream().map(sec -> sectionJson(sec, null)).collect(Collectors.toList()));
        });
        api.put("10161012", p -> {
            int userId = i(p, "userId", -1);
            Set<Integer> mine = new LinkedHashSet<>();
            for (JsonObject k : points.values()) if (i(k, "userId", 0) == userId) mine.add(i(k, "nodeId", 0));
            List<JsonObject> r = new ArrayList<>();
            for (int nodeId : mine) {
                JsonObject n = nodes.get(nodeId);
                if (n == null) continue;
                JsonObject sj = sectionJson(section(i(n, "sectionId", 0)), x -> i(x, "nodeId", 0) == nodeId);
                r.add(with(sj, "nodeId", nodeId, "nodeName", s(n, "nodeName")));
            }
            return with(ok(), "result", r);
        });
        api.put("10161044", p -> {
            String name = s(p, "exercisesName").trim(), nodeName = s(p, "nodeName").trim();
            List<JsonObject> ex = where(exercises.values(), e -> plain(s(e, "exercisesName")).contains(name));
            List<JsonObject> secs = new ArrayList<>();
            for (JsonObject sec : sections) {
                JsonObject sj = sectionJson(sec, n -> s(n, "nodeName").contains(nodeName));
                if (sj.getAsJsonArray("nodeVOList").size() > 0) secs.add(sj);
            }
            return with(ok(), "edExercisesList", ex.stream().map(this::exerciseItem).collect(Collectors.toList()), "sectionNodeVOList", secs);
        });
    }

    static String plain(String html) { return html.replaceAll("<[^>]*>", ""); }

    // ---------------------------------------------------------------- exercises and knowledge-point explanations

    /** ResultXXXX / EdExercisesX shape (no imgList: the app fills it). */
    JsonObject exerciseItem(JsonObject e) {
        return obj("exercisesId", i(e, "exercisesId", 0), "exercisesName", s(e, "exercisesName"), "content", s(e, "content"),
                "createDate", s(e, "createDate"), "difficulty", i(e, "difficulty", 0), "grade", i(e, "grade", 0), "price", 0,
                "scope", i(e, "scope", 0), "subject", i(e, "subject", 0), "text_analysis", s(e, "text_analysis"),
                "userId", i(e, "userId", 0), "video_analysis", s(e, "video_analysis"));
    }

    List<JsonObject> nodesOf(String csv) {
        List<JsonObject> r = new ArrayList<>();
        for (int id : ids(csv)) if (nodes.containsKey(id)) r.add(nodeJson(nodes.get(id)));
        return r;
    }

    /** Full EdExercises for an exercise; the newest non-empty explanation wins. */
    JsonObject exerciseEd(JsonObject e) {
        String text = s(e, "text_analysis"), video = s(e, "video_analysis");
        for (JsonElement x : e.getAsJsonArray("explanations")) {
            JsonObject o = x.getAsJsonObject();
            if (!s(o, "text_analysis").isEmpty()) text = s(o, "text_analysis");
            if (!s(o, "video_analysis").isEmpty()) video = s(o, "video_analysis");
        }
        JsonObject u = user(i(e, "userId", 0));
        List<Integer> nodeIds = ids(s(e, "nodeIds"));
        return with(exerciseItem(e), "text_analysis", text, "video_analysis", video, "textAnalysis", text, "videoAnalysis", video,
                "knowledgePointId", 0, "nodeId", nodeIds.isEmpty() ? 0 : nodeIds.get(0), "status", i(e, "scope", 0),
                "headUrl", s(u, "headUrl"), "nickname", s(u, "nickname"), "nodeName", "", "partName", "", "ponitListResult", nodesOf(s(e, "nodeIds")));
    }

    /** Full EdExercises for a knowledge-point explanation. */
    JsonObject pointEd(JsonObject k) {
        JsonObject u = user(i(k, "userId", 0)), n = nodes.get(i(k, "nodeId", 0));
        JsonObject sec = n == null ? null : section(i(n, "sectionId", 0));
        return obj("knowledgePointId", i(k, "knowledgePointId", 0), "nodeId", i(k, "nodeId", 0), "userId", i(k, "userId", 0),
                "textAnalysis", s(k, "text_analysis"), "videoAnalysis", s(k, "video_analysis"), "text_analysis", s(k, "text_analysis"),
                "video_analysis", s(k, "video_analysis"), "status", i(k, "status", 0), "scope", i(k, "status", 0), "grade", i(k, "grade", 0),
                "createDate", s(k, "createDate"), "headUrl", s(u, "headUrl"), "nickname", s(u, "nickname"), "nodeName", s(n, "nodeName"),
                "partName", s(sec, "sectionName"), "content", "", "exercisesId", 0, "exercisesName", "", "difficulty", 0, "price", 0,
                "ralation", s(k, "ralation"), "ponitListResult", n == null ? new JsonArray() : json(Collections.singletonList(nodeJson(n))));
    }

    /** Explanations of a node, newest first. */
    List<JsonObject> pointsOf(int nodeId) {
        List<JsonObject> r = where(points.values(), k -> i(k, "nodeId", 0) == nodeId);
        Collections.reverse(r);
        return r;
    }

    private void exerciseRoutes() {
        api.put("10161003", p -> {
            int userId = i(p, "userId", -1);
            if (user(userId) == null) return err(1, "用户不存在");
            if (s(p, "content").trim().isEmpty()) return err(2, "题目不能为空");
            if (ids(s(p, "knowledge_point_list")).isEmpty()) return err(3, "请选择知识点");
            int id = ++seq;
            exercises.put(id, obj("exercisesId", id, "userId", userId, "exercisesName", s(p, "exercises_name"), "content", s(p, "content"),
                    "text_analysis", s(p, "text_analysis"), "video_analysis", s(p, "video_analysis"), "difficulty", i(p, "difficulty", 0),
                    "subject", i(p, "subject", 0), "grade", i(p, "grade", 0), "scope", i(p, "scope", 0), "ralation", s(p, "ralation"),
                    "nodeIds", s(p, "knowledge_point_list"), "explanations", new JsonArray(), "createDate", now()));
            return with(ok(), "exercisesId", id);
        });
        api.put("10161036", p -> {
            JsonObject e = exercises.get(i(p, "exercisesId", -1));
            if (e == null) return err(1, "习题不存在");
            if (s(p, "video_analysis").isEmpty() && s(p, "text_analysis").isEmpty()) return err(2, "讲解不能为空");
            e.getAsJsonArray("explanations").add(obj("userId", i(p, "userId", -1), "text_analysis", s(p, "text_analysis"),
                    "video_analysis", s(p, "video_analysis"), "scope", i(p, "scope", 0), "createDate", now()));
            return ok();
        });
        api.put("10161005", p -> {
            JsonObject e = exercises.get(i(p, "edExercisesId", -1));
            if (e == null) return err(1, "习题不存在");
            JsonObject ed = exerciseEd(e);
            return with(ok(), "edExercises", ed, "ponitListResult", ed.get("ponitListResult"), "result", new JsonArray(),
                    "count", e.getAsJsonArray("explanations").size());
        });
        api.put("10161042", p -> {
            int id = i(p, "exercisesId", -1);
            return exercises.remove(id) != null ? ok() : err(1, "习题不存在");
        });
        Function<JsonObject, JsonObject> mine = p -> {
            int userId = i(p, "userId", -1), subject = i(p, "subject", 0);
            List<JsonObject> r = where(exercises.values(), e -> i(e, "userId", 0) == userId && (subject == 0 || i(e, "subject", 0) == subject));
            Collections.reverse(r);
            return with(ok(), "result", r.stream().map(this::exerciseItem).collect(Collectors.toList()));
        };
        api.put("10161011", mine);
        api.put("10161013", mine);
        api.put("10161007", p -> {
            int userId = i(p, "userId", -1), nodeId = i(p, "nodeId", -1);
            if (user(userId) == null) return err(1, "用户不存在");
            if (!nodes.containsKey(nodeId)) return err(2, "知识点不存在");
            if (s(p, "video_analysis").isEmpty() && s(p, "text_analysis").isEmpty()) return err(3, "讲解不能为空");
            int id = ++seq;
            points.put(id, obj("knowledgePointId", id, "nodeId", nodeId, "userId", userId, "grade", i(p, "grade", 0),
                    "text_analysis", s(p, "text_analysis"), "video_analysis", s(p, "video_analysis"), "status", i(p, "status", 1),
                    "ralation", s(p, "ralation"), "createDate", now()));
            return with(ok(), "knowledgePointId", id);
        });
        api.put("10161038", p -> {
            List<JsonObject> r = pointsOf(i(p, "nodeId", -1));
            List<JsonObject> shown = "2".equals(s(p, "type")) ? r.subList(Math.min(1, r.size()), r.size()) : r;
            return with(ok(), "count", Math.max(0, r.size() - 1), "result", shown.stream().map(this::pointEd).collect(Collectors.toList()));
        });
        api.put("10161037", p -> {
            JsonObject k = points.get(i(p, "KnowledgePointId", i(p, "knowledgePointId", -1)));
            return k == null ? err(1, "讲解不存在") : with(ok(), "count", 0, "result", pointEd(k), "edExercises", pointEd(k));
        });
        api.put("10161043", p -> points.remove(i(p, "edKnowledgePointId", -1)) != null ? ok() : err(1, "讲解不存在"));
    }

    // ---------------------------------------------------------------- homework

    /** Homework rows of a class for a subject (any when subject <= 0) on a day. */
    List<JsonObject> homeworkOf(int classId, int subject, LocalDate date) {
        String d = date == null ? "-" : date.toString();
        return where(homework, h -> i(h, "classId", 0) == classId && (subject <= 0 || i(h, "subject", 0) == subject) && s(h, "date").equals(d));
    }

    JsonObject answer(int userId, int homeworkId) {
        for (JsonObject a : answers) if (i(a, "userId", 0) == userId && i(a, "homeworkId", 0) == homeworkId) return a;
        return null;
    }

    boolean done(int userId, List<JsonObject> rows) {
        return !rows.isEmpty() && rows.stream().allMatch(h -> answer(userId, i(h, "homeworkId", 0)) != null);
    }

    JsonObject homeworkRow(JsonObject h, int level) {
        JsonObject e = exercises.get(i(h, "exercisesId", 0));
        return obj("homeworkId", i(h, "homeworkId", 0), "classId", i(h, "classId", 0), "userId", i(h, "userId", 0),
                "exercisesId", i(h, "exercisesId", 0), "exercisesName", e == null ? "" : s(e, "exercisesName"), "exercisesLevel", e == null ? 0 : i(e, "difficulty", 0),
                "exercisesType", i(h, "subject", 0), "subject", i(h, "subject", 0), "createDate", s(h, "createDate"), "classPersonnelId", 0,
                "level", level, "headUrl", "", "nickname", "", "type", 0, "done", 0, "username", "");
    }

    private void homeworkRoutes() {
        api.put("10161047", p -> {
            int userId = i(p, "userId", -1), classId = i(p, "classId", -1), subject = i(p, "subject", 0);
            if (!classes.containsKey(classId)) return err(1, "班级不存在");
            List<Integer> ex = where(ids(s(p, "exerciseIds")), exercises::containsKey);
            if (ex.isEmpty()) return err(2, "请选择习题");
            int publishId = ++seq;
            List<Integer> made = new ArrayList<>();
            for (int e : ex) {
                made.add(++seq);
                homework.add(obj("homeworkId", seq, "publishId", publishId, "classId", classId, "subject", subject, "exercisesId", e,
                        "userId", userId, "nodeIds", s(p, "nodeIds"), "date", LocalDate.now().toString(), "createDate", now()));
            }
            dynamic(classId, userId, 1, subject, "发布了作业");
            return with(ok(), "publishId", publishId, "homeworkIds", made);
        });
        api.put("10161034", p -> {
            int classId = i(p, "classId", -1), userId = i(p, "userId", -1);
            LocalDate date = day(s(p, "date"));
            if (!classes.containsKey(classId)) return err(1, "班级不存在");
            TreeSet<Integer> subjects = new TreeSet<>();
            for (JsonObject m : membersOf(classId, 1)) if (i(m, "subject", 0) > 0) subjects.add(i(m, "subject", 0));
            for (JsonObject h : homeworkOf(classId, 0, date)) subjects.add(i(h, "subject", 0));
            if (subjects.isEmpty()) subjects.add(i(classes.get(classId), "subject", 0));
            List<JsonObject> students = membersOf(classId, 2), cards = new ArrayList<>();
            for (int subject : subjects) {
                List<JsonObject> rows = homeworkOf(classId, subject, date);
                Set<Integer> ns = new HashSet<>();
                for (JsonObject h : rows) ns.addAll(ids(s(h, "nodeIds")));
                cards.add(obj("subject", subject, "exercisesCount", rows.size(), "nodeCount", ns.size(),
                        "finishCount", where(students, st -> done(i(st, "userId", 0), rows)).size(), "classId", classId));
            }
            JsonObject me = member(classId, userId);
            int assigned = me != null && i(me, "type", 0) == 1 ? homeworkOf(classId, i(me, "subject", 0), date).size()
                    : where(homeworkOf(classId, 0, date), h -> i(h, "userId", 0) == userId).size();
            return with(ok(), "assignHomework", assigned, "result", cards);
        });
        api.put("10161018", p -> {
            int userId = i(p, "userId", -1);
            List<JsonObject> rows = homeworkOf(i(p, "classId", -1), i(p, "exercises_type", -1), day(s(p, "date")));
            return with(ok(), "result", rows.stream().map(h -> {
                JsonObject e = exercises.get(i(h, "exercisesId", 0));
                return obj("homeworkId", i(h, "homeworkId", 0), "userId", userId, "edExercises", e == null ? null : exerciseItem(e),
                        "edStudentAnswerRecord", answer(userId, i(h, "homeworkId", 0)));
            }).collect(Collectors.toList()));
        });
        api.put("10161019", p -> {
            int userId = i(p, "userId", -1), hid = i(p, "homeworkId", -1);
            JsonObject h = where(homework, x -> i(x, "homeworkId", 0) == hid).stream().findFirst().orElse(null);
            if (h == null) return err(1, "作业不存在");
            if (user(userId) == null) return err(2, "用户不存在");
            List<JsonObject> rows = homeworkOf(i(h, "classId", 0), i(h, "subject", 0), day(s(h, "date")));
            boolean wasDone = done(userId, rows);
            answers.removeIf(a -> i(a, "userId", 0) == userId && i(a, "homeworkId", 0) == hid);
            answers.add(obj("id", ++seq, "userId", userId, "homeworkId", hid, "exercisesType", i(p, "exercisesType", i(h, "subject", 0)),
                    "content", s(p, "content"), "answerId", s(p, "answerId"), "answerType", i(p, "answerType", 2), "createDate", now()));
            if (!wasDone && done(userId, rows)) dynamic(i(h, "classId", 0), userId, 2, i(h, "subject", 0), "完成了作业");
            return ok();
        });
        api.put("10161035", p -> {
            int classId = i(p, "classId", -1);
            if (!classes.containsKey(classId)) return err(1, "班级不存在");
            List<JsonObject> rows = homeworkOf(classId, i(p, "subject", 0), day(s(p, "date")));
            List<JsonObject> students = membersOf(classId, 2);
            // A day without homework has nothing to check: empty groups (the app then shows "no homework").
            return with(groups(rows.isEmpty() ? -1 : classId, m -> with(personJson(m), "done", done(i(m, "userId", 0), rows) ? 1 : 0)),
                    "studentCount", students.size(), "doneCount", where(students, m -> done(i(m, "userId", 0), rows)).size());
        });
        api.put("10161046", p -> {
            int userId = i(p, "userId", -1), subject = i(p, "subject", 0);
            LocalDate date = day(s(p, "date"));
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject a : answers) {
                if (i(a, "userId", 0) != userId) continue;
                int hid = i(a, "homeworkId", 0);
                JsonObject h = where(homework, x -> i(x, "homeworkId", 0) == hid).stream().findFirst().orElse(null);
                if (h == null || (subject > 0 && i(h, "subject", 0) != subject) || date == null || !s(h, "date").equals(date.toString())) continue;
                JsonObject e = exercises.get(i(h, "exercisesId", 0));
                r.add(obj("id", i(a, "id", 0), "userId", userId, "homeworkId", hid, "answerId", s(a, "answerId"), "answerType", i(a, "answerType", 2),
                        "content", s(a, "content"), "createDate", s(a, "createDate"), "exercisesType", i(a, "exercisesType", 0),
                        "exercisesName", e == null ? "" : s(e, "exercisesName")));
            }
            return with(ok(), "result", r);
        });
        api.put("10161033", p -> {
            int classId = i(p, "classId", -1);
            List<JsonObject> rows = homeworkOf(classId, i(p, "subject", 0), day(s(p, "date")));
            Set<Integer> ns = new LinkedHashSet<>();
            for (JsonObject h : rows) ns.addAll(ids(s(h, "nodeIds")));
            return with(ok(), "sectionNodeVOList", sectionsOf(ns),
                    "high", rows.stream().map(h -> homeworkRow(h, LEVEL_HIGH)).collect(Collectors.toList()),
                    "middle", rows.stream().map(h -> homeworkRow(h, LEVEL_MIDDLE)).collect(Collectors.toList()),
                    "primary", rows.stream().map(h -> homeworkRow(h, LEVEL_PRIMARY)).collect(Collectors.toList()));
        });
    }

    // ---------------------------------------------------------------- uploads and video

    /** Parts of a multipart/form-data body: name -> {filename, contentType, bytes}. */
    static Map<String, Object[]> multipart(String contentType, byte[] body) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        String b = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename"), type = "application/octet-stream";
            for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            if (name != null) parts.put(name, new Object[]{file == null ? "" : file, type, data});
            pos = next;
        }
        return parts;
    }

    static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int k = from; k <= a.length - b.length; k++) {
            for (int j = 0; j < b.length; j++) if (a[k + j] != b[j]) continue outer;
            return k;
        }
        return -1;
    }

    private JsonObject uploadImage(HttpExchange ex, byte[] body) throws IOException {
        Object[] part = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body).get("file1");
        if (part == null) return with(err(1, "缺少文件 file1"), "attachs", new JsonArray());
        String name = ((String) part[0]).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) name = "file";
        int id;
        synchronized (this) {
            id = ++seq;
            files.put(id, new Object[]{name, part[1], part[2]});
        }
        String url = base() + "/" + UPLOAD + "/files/" + id + "/" + name;
        return with(ok(), "attachs", Collections.singletonList(obj("fileId", id, "fileUrl", url)));
    }

    private void serveFile(HttpExchange ex, String rest) throws IOException {
        Object[] f;
        synchronized (this) { f = files.get(i(obj("id", rest.split("/")[2]), "id", -1)); }
        if (f == null) send(ex, 404, err(404, "文件不存在"));
        else send(ex, 200, (String) f[1], (byte[]) f[2]);
    }

    JsonObject videoDetail(JsonObject v) {
        return obj("videoId", s(v, "videoId"), "coverUrl", s(v, "coverUrl"), "title", s(v, "title"), "width", i(v, "width", 0),
                "height", i(v, "height", 0), "duration", i(v, "duration", 0), "status", s(v, "status"),
                "playUrl", base() + "/" + VOD_UPLOAD + "/" + s(v, "videoId"));
    }

    private void videoRoutes() {
        api.put("10001003", p -> {
            if (user(i(p, "userId", -1)) == null) return err(1, "用户不存在");
            String id = hex(), auth = hex();
            videos.put(id, obj("videoId", id, "uploadAuth", auth, "userId", i(p, "userId", -1), "fileName", s(p, "fileName"),
                    "coverUrl", s(p, "coverUrl"), "title", s(p, "title"), "desc", s(p, "desc"), "status", "Uploading",
                    "width", 0, "height", 0, "duration", 0, "createDate", now()));
            return with(ok(), "VideoId", id, "UploadAuth", auth, "UploadAddress", base() + "/" + VOD_UPLOAD + "/" + id, "RequestId", hex());
        });
        api.put("10001006", p -> {
            JsonObject v = videos.get(s(p, "videoId"));
            return v == null ? err(1, "视频不存在") : with(ok(), "detail", videoDetail(v));
        });
    }

    /** POST <UploadAddress> (multipart part "file", header X-Upload-Auth) stores the video; GET plays it back. */
    private void vodUpload(HttpExchange ex, String videoId, byte[] body) throws IOException {
        synchronized (this) {
            JsonObject v = videos.get(videoId);
            if (v == null) { send(ex, 404, err(404, "视频不存在")); return; }
            if (ex.getRequestMethod().equals("GET")) {
                byte[] data = videoBytes.get(videoId);
                if (data == null) send(ex, 404, err(404, "视频未上传"));
                else send(ex, 200, "video/mp4", data);
                return;
            }
            if (!s(v, "uploadAuth").equals(ex.getRequestHeaders().getFirst("X-Upload-Auth"))) { send(ex, 403, err(403, "上传凭证无效")); return; }
            if (!"Uploading".equals(s(v, "status"))) { send(ex, 409, err(409, "视频已上传")); return; }
            Object[] part = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body).get("file");
            byte[] data = part == null ? body : (byte[]) part[2];
            if (data.length == 0) { send(ex, 400, err(400, "文件为空")); return; }
            videoBytes.put(videoId, data);
            int[] wh = mp4Size(data);
            with(v, "status", "Normal", "width", wh[0], "height", wh[1], "size", data.length);
            send(ex, 200, with(ok(), "VideoId", videoId));
        }
    }

    /** Width and height from the first video track header (tkhd) of an MP4; 1280x720 when it has none. */
    static int[] mp4Size(byte[] d) {
        byte[] tag = "tkhd".getBytes(StandardCharsets.ISO_8859_1);
        for (int k = indexOf(d, tag, 0); k >= 4; k = indexOf(d, tag, k + 4)) {
            int size = ((d[k - 4] & 0xff) << 24) | ((d[k - 3] & 0xff) << 16) | ((d[k - 2] & 0xff) << 8) | (d[k - 1] & 0xff);
            int end = k - 4 + size;
            if (size < 84 || end > d.length) continue;
            int w = ((d[end - 8] & 0xff) << 8) | (d[end - 7] & 0xff), h = ((d[end - 4] & 0xff) << 8) | (d[end - 3] & 0xff);
            if (w > 0 && h > 0) return new int[]{w, h};
        }
        return new int[]{1280, 720};
    }

    /**
     * The player's GetVideoPlayAuth GET (query VideoId, plus the signing parameters). A known, uploaded video gets
     * RequestId, PlayAuth (base64 JSON with the play URL) and VideoMeta; otherwise HTTP 404/403 with RequestId, Code and
     * Message (the player's HttpClientUtil hands a non-2xx answer on as {StatusCode, ResponseStr}).
     */
    private void playAuth(HttpExchange ex) throws IOException {
        // Only VideoId is read from the query: the signing parameters are never checked, so any
        // request naming a known, uploaded video gets a PlayAuth, whereas the real
        // GetVideoPlayAuth endpoint verifies the request signature and rejects a request whose
        // signature does not match.
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        String requestId = UUID.randomUUID().toString().toUpperCase(), videoId = q.getOrDefault("VideoId", "");
        JsonObject v;
        synchronized (this) { v = videos.get(videoId); }
        int status = v == null ? 404 : "Normal".equals(s(v, "status")) ? 200 : 403;
        if (status != 200) {
            JsonObject e = obj("RequestId", requestId, "HostId", VOD, "Code", status == 404 ? "InvalidVideo.NotFound" : "Forbidden.VideoNotReady",
                    "Message", status == 404 ? "The video does not exist." : "The video is not uploaded yet.");
            send(ex, status, e);
            return;
        }
        JsonObject detail = videoDetail(v);
        JsonObject auth = obj("VideoId", videoId, "PlayUrl", s(detail, "playUrl"), "CoverURL", s(v, "coverUrl"), "Title", s(v, "title"),
                "ExpireTimestamp", System.currentTimeMillis() / 1000 + 3600);
        send(ex, 200, obj("RequestId", requestId, "PlayAuth", Base64.getEncoder().encodeToString(auth.toString().getBytes(StandardCharsets.UTF_8)),
                "VideoMeta", obj("VideoId", videoId, "Title", s(v, "title"), "CoverURL", s(v, "coverUrl"), "Duration", i(v, "duration", 0), "Status", s(v, "status"))));
    }
}
