// Stand-in for the app's backend server: one RPC endpoint (POST /api, field "method") on this machine, state in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * 后台服务器替身：JDK HttpServer + Gson，状态在内存里，启动时从 JSON 数据文件载入。
 * 回复 {"code":200,"msg":"...","data":...}；失败码见下方常量。每个接口是 {@link #on} 登记的一个处理函数。
 * 命令行：java -cp gson.jar:. stubserver.StubServer [data.json] [端口...]（默认 18080 线上、18081 测试）。
 * 测试：StubServer.start("stubs/server/data.json", 18080, 18081)，验证码用 lastCaptcha(phone) 读取，stop() 关闭。
 */
public class StubServer {
    public static final int ONLINE_PORT = 18080;
    public static final int TEST_PORT = 18081;
    /** 与 SecurityUtil.APP_SECRET 相同 */
    static final String APP_SECRET = "hddparent.app.secret";

    public static final int OK = 200;
    /** 没有数据（调用方当作空列表） */
    public static final int NO_DATA = 400;
    public static final int BAD_SIGN = 10001;
    /** token 缺失或无效 */
    public static final int BAD_TOKEN = 10002;
    /** 参数缺失或不对、未知接口 */
    public static final int BAD_PARAM = 10003;
    public static final int NO_CARD = 10010;
    /** 未绑定该学生卡 */
    public static final int NOT_MEMBER = 10011;
    public static final int NOT_ADMIN = 10020;
    /** 学生卡已有管理员，需申请 */
    public static final int NEED_APPLY = 10030;
    public static final int ALREADY_BOUND = 10031;
    public static final int NO_APPLY = 10040;
    public static final int BAD_CAPTCHA = 11001;
    public static final int PHONE_EXISTS = 11002;
    public static final int NO_ACCOUNT = 11003;
    public static final int BAD_PASSWORD = 11004;

    interface Handler {
        Object handle(Req r);
    }

    static final Map<String, Handler> METHODS = new HashMap<>();
    /** 不带 token 的接口，其余接口先验 token */
    static final List<String> NO_TOKEN = Arrays.asList("captcha", "validateCaptcha", "register", "login", "resetPassword");
    static final List<HttpServer> servers = new ArrayList<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> refreshTokens = new HashMap<>();
    static final Map<String, String> captchas = new HashMap<>();
    static final Map<String, byte[]> photos = new HashMap<>();
    static final Random random = new Random();
    static JsonObject db;
    static int seq;

    public static void main(String[] args) throws IOException {
        int[] ports = new int[Math.max(args.length - 1, 0)];
        for (int i = 1; i < args.length; i++) {
            ports[i - 1] = Integer.parseInt(args[i]);
        }
        start(args.length > 0 ? args[0] : "stubs/server/data.json", ports);
        for (HttpServer s : servers) {
            System.out.println("[stub-server] http://127.0.0.1:" + s.getAddress().getPort() + "/");
        }
    }

    /** 载入数据文件（每次重新开始），在各端口上监听（0 为任一空闲端口，不给则 18080、18081），返回第一个端口 */
    public static int start(String dataFile, int... ports) throws IOException {
        // start/stop lock the server list, not the class that requests lock, so stopping never waits on a request
        synchronized (servers) {
            stop();
            try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
                db = new JsonParser().parse(reader).getAsJsonObject();
            }
            tokens.clear();
            refreshTokens.clear();
            captchas.clear();
            photos.clear();
            seq = 20000;
            for (int port : ports.length == 0 ? new int[]{ONLINE_PORT, TEST_PORT} : ports) {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", StubServer::serve);
                server.start();
                servers.add(server);
            }
            return servers.get(0).getAddress().getPort();
        }
    }

    public static void stop() {
        synchronized (servers) {
            for (HttpServer server : servers) {
                server.stop(0);
            }
            servers.clear();
        }
    }

    /** 最近发给该手机号的验证码（“短信”同时打印在标准输出上），没有则 null */
    public static synchronized String lastCaptcha(String phone) {
        return captchas.get(phone);
    }

    /** 当前状态（accounts、cards、applications、feedback），测试可直接读取 */
    public static JsonObject data() {
        return db;
    }

    // ---------------------------------------------------------------- HTTP

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        String type = "application/json;charset=utf-8";
        if (path.startsWith("/photo/")) {
            out = photo(path.substring(7));
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (path.startsWith("/apk/")) {
            // 新版本安装包的替身：64 KB 的固定内容；像文件服务器一样报长度，请求 Range 时只给那一段（206）
            out = new byte[64 * 1024];
            Arrays.fill(out, (byte) 'A');
            type = "application/vnd.android.package-archive";
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
            // Only a single bytes=from- or bytes=from-to range is served; other forms fall through
            // to the full 64 KB with 200, which HTTP permits, but a start at or past the end gets
            // no 416 as a file server would give.
            if (range.matches()) {
                int from = Integer.parseInt(range.group(1));
                int to = range.group(2).isEmpty() ? out.length - 1 : Math.min(out.length - 1, Integer.parseInt(range.group(2)));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
                out = Arrays.copyOfRange(out, from, to + 1);
                code = 206;
            }
        } else if (path.equals("/api") && "POST".equals(ex.getRequestMethod())) {
            out = api(ex).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            // HEAD 只报长度，不带正文
            ex.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JsonObject api(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req(host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        JsonObject reply = new JsonObject();
        synchronized (StubServer.class) {
            try {
                if (contentType.startsWith("multipart/")) {
                    multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), r);
                } else {
                    for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv.length == 2) {
                            r.params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                        }
                    }
                }
                Handler handler = METHODS.get(r.get("method"));
                if (handler == null) {
                    throw fail(BAD_PARAM, "未知接口：" + r.get("method"));
                }
                if (!"uploadPhoto".equals(r.get("method")) && !sign(r.params).equals(r.get("sign"))) {
                    throw fail(BAD_SIGN, "签名错误");
                }
                if (!NO_TOKEN.contains(r.get("method"))) {
                    r.user();
                }
                Object data = handler.handle(r);
                reply.addProperty("code", OK);
                reply.addProperty("msg", "成功");
                reply.add("data", data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(String.valueOf(data)));
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            } catch (RuntimeException e) {
                System.err.println("[stub-server] " + r.get("method") + ": " + e);
                reply.addProperty("code", BAD_PARAM);
                reply.addProperty("msg", "参数错误");
            }
        }
        return reply;
    }

    /** 上传的头像，或给数据文件里的图片地址一张纯色占位图 */
    static byte[] photo(String name) throws IOException {
        synchronized (StubServer.class) {
            if (photos.containsKey(name)) {
                return photos.get(name);
            }
        }
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void multipart(byte[] body, String boundary, Req r) {
        // ISO-8859-1 keeps every byte as one char, so file bytes survive the string split
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                r.files.put(name.group(1), content);
            } else {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** 与 SecurityUtil.getSign 相同：去掉 sign 与空值，按键排序拼 key=value&，加 key=密钥，MD5 大写 */
    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append("key=").append(APP_SECRET).toString()).toUpperCase();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** 一次请求：参数、上传的文件、请求的主机（拼图片地址用） */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String host;

        Req(String host) {
            this.host = host;
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        String need(String key) {
            if (get(key).isEmpty()) {
                throw fail(BAD_PARAM, "缺少参数：" + key);
            }
            return get(key);
        }

        /** token 对应的账号 */
        JsonObject user() {
            JsonObject account = find(arr(db, "accounts"), "userId", tokens.get(get("token")));
            if (account == null) {
                throw fail(BAD_TOKEN, "登录已失效，请重新登录");
            }
            return account;
        }

        String uid() {
            return str(user(), "userId");
        }

        /** 参数 imei 的学生卡，当前用户须已绑定 */
        JsonObject card() {
            JsonObject card = cardOf(need("imei"));
            if (!arr(card, "members").contains(new JsonPrimitive(uid()))) {
                throw fail(NOT_MEMBER, "您未绑定该学生卡");
            }
            return card;
        }

        /** 数据里以 / 开头的图片地址（可逗号分隔）改成本服务器的完整地址 */
        String url(String paths) {
            StringBuilder sb = new StringBuilder();
            for (String path : paths.split(",")) {
                sb.append(sb.length() > 0 ? "," : "").append(path.startsWith("/") ? "http://" + host + path : path);
            }
            return sb.toString();
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject cardOf(String imei) {
        JsonObject card = find(arr(db, "cards"), "imei", imei);
        if (card == null) {
            throw fail(NO_CARD, "学生卡不存在，请检查IMEI号");
        }
        return card;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** 列表为空时回 400 */
    static JsonArray listOrNoData(JsonArray list) {
        if (list.size() == 0) {
            throw fail(NO_DATA, "暂无数据");
        }
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String newId() {
        return String.valueOf(++seq);
    }

    static void checkCaptcha(String phone, String code) {
        if (!code.equals(captchas.get(phone))) {
            throw fail(BAD_CAPTCHA, "验证码错误");
        }
    }

    static JsonObject account(String phone) {
        return find(arr(db, "accounts"), "phone", phone);
    }

    static String babyName(JsonObject card) {
        return str(card, "nickName").isEmpty() ? str(card, "studentName") : str(card, "nickName");
    }

    /** 离开学生卡；管理员离开时由最早的成员接任 */
    static void leave(JsonObject card, String uid) {
        arr(card, "members").remove(new JsonPrimitive(uid));
        if (uid.equals(str(card, "admin"))) {
            card.remove("admin");
            if (arr(card, "members").size() > 0) {
                card.add("admin", arr(card, "members").get(0));
            }
        }
    }

    static void on(String method, Handler handler) {
        METHODS.put(method, handler);
    }

    // ---------------------------------------------------------------- methods

    static {
        // 账号
        on("captcha", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            captchas.put(r.need("phone"), code);
            System.out.println("[stub-server] SMS to " + r.get("phone") + ": 验证码 " + code);
            return "验证码已发送";
        });
        on("validateCaptcha", r -> {
            checkCaptcha(r.need("phone"), r.need("code"));
            return "验证成功";
        });
        on("register", r -> {
            checkCaptcha(r.need("phone"), r.need("code"));
            if (account(r.get("phone")) != null) {
                throw fail(PHONE_EXISTS, "该手机号已注册，请直接登录");
            }
            String userId = newId();
            arr(db, "accounts").add(obj("userId", userId, "phone", r.get("phone"), "password", r.need("password")));
            captchas.remove(r.get("phone"));
            return userId;
        });
        on("login", r -> {
            JsonObject account = account(r.need("phone"));
            if (account == null) {
                throw fail(NO_ACCOUNT, "该手机号未注册");
            }
            if (!str(account, "password").equalsIgnoreCase(r.need("password"))) {
                throw fail(BAD_PASSWORD, "密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            String refreshToken = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, str(account, "userId"));
            refreshTokens.put(refreshToken, token);
            return obj("userId", str(account, "userId"), "token", token, "refreshToken", refreshToken);
        });
        on("resetPassword", r -> {
            JsonObject account = account(r.need("phone"));
            if (account == null) {
                throw fail(NO_ACCOUNT, "该手机号未注册");
            }
            checkCaptcha(r.get("phone"), r.need("code"));
            account.addProperty("password", r.need("password"));
            captchas.remove(r.get("phone"));
            return "密码已重置";
        });
        on("validatePassword", r -> {
            JsonObject account = r.user();
            if (!str(account, "phone").equals(r.get("phone")) || !str(account, "password").equalsIgnoreCase(r.get("password"))) {
                throw fail(BAD_PASSWORD, "密码错误");
            }
            return "验证成功";
        });
        on("updatePassword", r -> {
            JsonObject account = r.user();
            if (!str(account, "phone").equals(r.get("phone")) || !str(account, "password").equalsIgnoreCase(r.get("oldPassword"))) {
                throw fail(BAD_PASSWORD, "原密码错误");
            }
            account.addProperty("password", r.need("newPassword"));
            return "密码已修改";
        });
        on("updatePhone", r -> {
            JsonObject account = r.user();
            checkCaptcha(r.need("phone"), r.need("code"));
            if (account(r.get("phone")) != null) {
                throw fail(PHONE_EXISTS, "该手机号已注册");
            }
            account.addProperty("phone", r.get("phone"));
            captchas.remove(r.get("phone"));
            return "手机号已修改";
        });
        on("getNewestVersion", r -> {
            JsonObject version = db.getAsJsonObject("version").deepCopy();
            version.addProperty("url", r.url(str(version, "url")));
            return version;
        });
        on("logout", r -> {
            r.user();
            tokens.remove(r.get("token"));
            refreshTokens.remove(r.get("refreshToken"));
            return "已退出登录";
        });
        on("logoutAccount", r -> {
            JsonObject account = r.user();
            if (!str(account, "phone").equals(r.get("phone"))) {
                throw fail(NO_ACCOUNT, "账号不存在");
            }
            String uid = str(account, "userId");
            for (JsonElement card : arr(db, "cards")) {
                leave(card.getAsJsonObject(), uid);
            }
            removeWhere(arr(db, "applications"), "userId", uid);
            arr(db, "accounts").remove(account);
            tokens.values().removeIf(uid::equals);
            return "账号已注销";
        });
        on("insertFeedback", r -> {
            arr(db, "feedback").add(obj("userId", r.uid(), "type", r.need("type"), "opinionContent", r.need("opinionContent"), "time", now()));
            return "感谢您的反馈";
        });

        // 绑定与成员
        on("queryBindEquipmentList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(db, "cards")) {
                JsonObject card = e.getAsJsonObject();
                if (arr(card, "members").contains(new JsonPrimitive(r.uid()))) {
                    list.add(obj("imei", str(card, "imei"), "babyname", babyName(card), "headimg", r.url(str(card, "photoAddr"))));
                }
            }
            return list;
        });
        on("untyingUserDeviceRelation", r -> {
            leave(r.card(), r.uid());
            return "已解绑";
        });
        on("insertUserDeviceRelation", r -> {
            JsonObject card = cardOf(r.need("imei"));
            if (arr(card, "members").contains(new JsonPrimitive(r.uid()))) {
                throw fail(ALREADY_BOUND, "您已绑定该学生卡");
            }
            if (!str(card, "admin").isEmpty()) {
                throw fail(NEED_APPLY, "该学生卡已有管理员，需要管理员同意后才能绑定");
            }
            card.addProperty("admin", r.uid());
            arr(card, "members").add(r.uid());
            return "绑定成功";
        });
        on("addBindApplyMember", r -> {
            JsonObject card = cardOf(r.need("imei"));
            String uid = r.uid();
            if (arr(card, "members").contains(new JsonPrimitive(uid))) {
                throw fail(ALREADY_BOUND, "您已绑定该学生卡");
            }
            if (str(card, "admin").isEmpty()) {
                throw fail(BAD_PARAM, "该学生卡没有管理员，请直接绑定");
            }
            JsonObject apply = null;
            for (JsonElement e : arr(db, "applications")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "imei").equals(str(card, "imei")) && str(a, "userId").equals(uid) && !"1".equals(str(a, "status"))) {
                    apply = a;
                }
            }
            if (apply == null) {
                apply = obj("id", newId(), "imei", str(card, "imei"), "userId", uid);
                arr(db, "applications").add(apply);
            }
            apply.addProperty("phone", r.need("phone"));
            apply.addProperty("applicantName", r.need("applicantName"));
            apply.addProperty("status", "0");
            apply.addProperty("createTime", now());
            return "申请已提交，请等待管理员审核";
        });
        on("getApplyUnreadList", r -> {
            JsonObject card = r.card();
            boolean admin = r.uid().equals(str(card, "admin"));
            int pending = 0;
            for (JsonElement e : arr(db, "applications")) {
                JsonObject a = e.getAsJsonObject();
                pending += admin && str(a, "imei").equals(str(card, "imei")) && "0".equals(str(a, "status")) ? 1 : 0;
            }
            int unread = 0;
            for (JsonElement e : arr(card, "notices")) {
                unread += "true".equals(str(e.getAsJsonObject(), "read")) ? 0 : 1;
            }
            return obj("isAdmin", admin ? "1" : "0", "unauditedTotal", String.valueOf(pending), "unreadNoticeCount", String.valueOf(unread));
        });
        on("selectAllApplyList", r -> {
            String uid = r.uid();
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(db, "applications")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject card = find(arr(db, "cards"), "imei", str(a, "imei"));
                boolean toAudit = card != null && uid.equals(str(card, "admin")) && "0".equals(str(a, "status"));
                if (card != null && (toAudit || uid.equals(str(a, "userId")) && !"1".equals(str(a, "status")))) {
                    list.add(obj("id", str(a, "id"), "type", toAudit ? 1 : 2, "imei", str(a, "imei"), "phone", str(a, "phone"),
                            "applicantName", str(a, "applicantName"), "studentName", str(card, "studentName"),
                            "status", str(a, "status"), "createTime", str(a, "createTime")));
                }
            }
            return list;
        });
        on("updateStatusById", r -> {
            JsonObject apply = find(arr(db, "applications"), "id", r.need("applyId"));
            JsonObject card = apply == null ? null : find(arr(db, "cards"), "imei", str(apply, "imei"));
            if (card == null || !r.uid().equals(str(card, "admin"))) {
                throw fail(apply == null ? NO_APPLY : NOT_ADMIN, apply == null ? "申请不存在" : "您不是该学生卡的管理员");
            }
            boolean agree = "1".equals(r.need("status"));
            apply.addProperty("status", agree ? "1" : "2");
            if (agree && find(arr(db, "accounts"), "userId", str(apply, "userId")) != null
                    && !arr(card, "members").contains(apply.get("userId"))) {
                arr(card, "members").add(str(apply, "userId"));
            }
            return agree ? "已同意" : "已拒绝";
        });
        on("deleteApplyById", r -> {
            arr(db, "applications").remove(ownApply(r));
            return "已删除";
        });
        on("againApply", r -> {
            JsonObject apply = ownApply(r);
            apply.addProperty("status", "0");
            apply.addProperty("createTime", now());
            return "已重新申请";
        });
        on("getBindImeiRelationByUser", r -> {
            // 管理员名下、该手机号的成员也绑定着的学生卡
            JsonObject member = account(r.need("phone"));
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(db, "cards")) {
                JsonObject card = e.getAsJsonObject();
                if (r.uid().equals(str(card, "admin")) && member != null && arr(card, "members").contains(member.get("userId"))) {
                    list.add(obj("imei", str(card, "imei"), "babyname", babyName(card), "headimg", r.url(str(card, "photoAddr"))));
                }
            }
            return listOrNoData(list);
        });

        on("queryBindMemberList", r -> {
            JsonObject card = r.card();
            JsonArray list = new JsonArray();
            for (JsonElement uid : arr(card, "members")) {
                JsonObject account = find(arr(db, "accounts"), "userId", uid.getAsString());
                // 关系取该成员在这张卡上获批的申请里的称呼，直接绑定的没有
                String relationship = "";
                for (JsonElement e : arr(db, "applications")) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(a, "imei").equals(str(card, "imei")) && str(a, "userId").equals(uid.getAsString()) && "1".equals(str(a, "status"))) {
                        relationship = str(a, "applicantName");
                    }
                }
                list.add(obj("phone", account == null ? "" : str(account, "phone"), "relationship", relationship,
                        "isAdmin", uid.getAsString().equals(str(card, "admin")) ? "1" : "0"));
            }
            return listOrNoData(list);
        });
        on("updateBindMemberRelation", r -> {
            JsonObject member = account(r.need("phone"));
            if (member == null || str(member, "userId").equals(r.uid())) {
                throw fail(BAD_PARAM, member == null ? "该手机号未注册" : "不能解绑自己");
            }
            List<String> keep = Arrays.asList(r.get("imeis").split(","));
            for (JsonElement e : arr(db, "cards")) {
                JsonObject card = e.getAsJsonObject();
                if (r.uid().equals(str(card, "admin")) && !keep.contains(str(card, "imei"))) {
                    leave(card, str(member, "userId"));
                }
            }
            return "设置成功";
        });

        // 学生卡上报与设置
        on("querySafeAlarmInfoList", r -> {
            JsonObject card = r.card();
            int size = Integer.parseInt(r.need("pageSize"));
            int from = (Integer.parseInt(r.need("currentPage")) - 1) * size;
            JsonArray alarms = arr(card, "alarms");
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + size, alarms.size()); i++) {
                JsonObject alarm = alarms.get(i).getAsJsonObject().deepCopy();
                alarm.addProperty("imei", str(card, "imei"));
                alarm.addProperty("studentName", str(card, "studentName"));
                page.add(alarm);
            }
            return listOrNoData(page);
        });
        on("queryAlarmType", r -> listOrNoData(arr(r.card(), "alarmPush")));
        on("updateAlarmPushSet", r -> {
            JsonObject type = find(arr(r.card(), "alarmPush"), "alarmType", r.need("alarmType"));
            if (type == null) {
                throw fail(BAD_PARAM, "没有这种报警");
            }
            type.addProperty("alarmStatus", Integer.parseInt(r.need("alarmStatus")));
            return "设置成功";
        });
        on("queryWhiteList", r -> {
            JsonObject instruction = find(arr(r.card(), "instructions"), "type", "whiteList");
            JsonArray params = new JsonArray();
            for (JsonElement value : arr(instruction, "params")) {
                params.add(obj("paramVals", value.getAsString()));
            }
            return obj("instructionId", instruction.get("instructionId"), "phoneSize", params.size(), "paramList", params);
        });
        on("queryInstructionByType", r -> {
            JsonObject instruction = find(arr(r.card(), "instructions"), "type", r.need("type"));
            if (instruction == null) {
                throw fail(NO_DATA, "暂无数据");
            }
            JsonArray params = new JsonArray();
            for (JsonElement value : arr(instruction, "params")) {
                params.add(obj("paramVals", value.getAsString()));
            }
            return obj("instructionId", instruction.get("instructionId"), "phoneSize", params.size(), "paramList", params);
        });
        // 更多设置：所有学生卡相同，点开后用 sendInstruction 下发
        on("queryInstructionList", r -> {
            r.card();
            return listOrNoData(arr(db, "cardSettings"));
        });
        on("sendInstruction", r -> {
            JsonObject card = r.card();
            JsonObject instruction = find(arr(card, "instructions"), "instructionId", r.need("instructionId"));
            if (instruction == null) {
                // 其他指令只记下来，学生卡“收到”即成功
                arr(card, "commands").add(obj("instructionId", r.get("instructionId"), "param", r.need("param"), "time", now()));
                return "指令已发送";
            }
            // 号码类指令：param 以 ; 分隔，依次填入各个参数位，多的舍去，少的留空
            String[] values = r.get("param").split(";", -1);
            JsonArray params = arr(instruction, "params");
            for (int i = 0; i < params.size(); i++) {
                params.set(i, new JsonPrimitive(i < values.length ? values[i] : ""));
            }
            return "指令已发送";
        });
        on("sendAttendClassInvisible", r -> {
            JsonObject card = r.card();
            String time = r.need("startTime") + "-" + r.need("endTime");
            JsonObject period;
            if ("update".equals(r.need("type"))) {
                period = find(arr(card, "disturb"), "indexs", r.need("indexs"));
                if (period == null) {
                    throw fail(BAD_PARAM, "免打扰时段不存在");
                }
            } else {
                period = obj("indexs", newId());
                arr(card, "disturb").add(period);
            }
            period.addProperty("days", r.need("days"));
            period.addProperty("time", time);
            return "设置成功";
        });
        on("queryAttendClassInvisible", r -> {
            // 一天最多有 3 个免打扰时段，满了的那天 flag 为 false
            JsonArray periods = arr(r.card(), "disturb");
            JsonArray dayList = new JsonArray();
            for (String day : new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"}) {
                int used = 0;
                for (JsonElement e : periods) {
                    used += Arrays.asList(str(e.getAsJsonObject(), "days").split("、")).contains(day) ? 1 : 0;
                }
                dayList.add(obj("day", day, "flag", new JsonPrimitive(used < 3)));
            }
            return obj("dayList", dayList, "list", periods);
        });
        on("deleteAttendClassInvisible", r -> {
            JsonArray periods = arr(r.card(), "disturb");
            if (find(periods, "indexs", r.need("indexs")) == null) {
                throw fail(BAD_PARAM, "免打扰时段不存在");
            }
            removeWhere(periods, "indexs", r.get("indexs"));
            return "已删除";
        });
        on("getStudentByImei", r -> {
            JsonObject card = r.card();
            JsonObject info = obj("photoAddr", r.url(str(card, "photoAddr")));
            for (String key : new String[]{"studentName", "nickName", "sex", "sim", "schoolName", "className"}) {
                info.addProperty(key, str(card, key));
            }
            return info;
        });
        on("updateStudentByImei", r -> {
            JsonObject card = r.card();
            // 改性别时昵称为空；不带性别的是改昵称，空昵称即清除
            if (!r.get("name").isEmpty() || r.get("sex").isEmpty()) {
                card.addProperty("nickName", r.get("name"));
            }
            if (!r.get("sex").isEmpty()) {
                card.addProperty("sex", r.get("sex"));
            }
            return "修改成功";
        });
        on("updateSimByImei", r -> {
            r.card().addProperty("sim", r.need("sim"));
            return "修改成功";
        });
        on("uploadPhoto", r -> {
            JsonObject card = r.card();
            byte[] photo = r.files.get("photoFile");
            if (photo == null || photo.length == 0) {
                throw fail(BAD_PARAM, "缺少图片");
            }
            String name = str(card, "imei") + "-" + newId() + ".jpg";
            photos.put(name, photo);
            card.addProperty("photoAddr", "/photo/" + name);
            return r.url("/photo/" + name);
        });
        on("getClassTable", r -> listOrNoData(arr(r.card(), "classTable")));
        on("queryGeozoneInfoByUserId", r -> listOrNoData(arr(r.card(), "fences")));
        on("queryNoticeList", r -> {
            // 通知没有自己的 id，用它在列表里的位置
            JsonArray notices = arr(r.card(), "notices");
            JsonArray list = new JsonArray();
            for (int i = 0; i < notices.size(); i++) {
                JsonObject notice = notices.get(i).getAsJsonObject().deepCopy();
                notice.addProperty("id", String.valueOf(i));
                notice.addProperty("photoAddr", r.url(str(notice, "photoAddr")));
                list.add(notice);
            }
            return listOrNoData(list);
        });
        on("readNotice", r -> {
            JsonArray notices = arr(r.card(), "notices");
            int index = Integer.parseInt(r.need("noticeId"));
            if (index < 0 || index >= notices.size()) {
                throw fail(BAD_PARAM, "通知不存在");
            }
            notices.get(index).getAsJsonObject().addProperty("read", true);
            return "已读";
        });
        on("queryLocation", r -> {
            JsonObject card = r.card();
            if (!card.has("location")) {
                throw fail(NO_DATA, "暂无位置");
            }
            return card.get("location");
        });
        on("queryPhoneList", r -> {
            // 账号绑定的每张学生卡一行：宝贝名字和学生卡号码（号码可能为空）
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(db, "cards")) {
                JsonObject card = e.getAsJsonObject();
                if (arr(card, "members").contains(new JsonPrimitive(r.uid()))) {
                    list.add(obj("name", babyName(card), "phone", str(card, "sim")));
                }
            }
            return listOrNoData(list);
        });
        on("queryFootprint", r -> {
            // 足迹按时间 yyyy-MM-dd HH:mm:ss 存放，取 date 那一天的
            String date = r.need("date");
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(r.card(), "footprints")) {
                if (str(e.getAsJsonObject(), "time").startsWith(date + " ")) {
                    list.add(e.getAsJsonObject().deepCopy());
                }
            }
            if (list.size() == 0) {
                throw fail(NO_DATA, "当天没有足迹");
            }
            return list;
        });

        // 自定义危险区域（学生卡的 zones）
        on("queryDangerZoneList", r -> listOrNoData(arr(r.card(), "zones")));
        on("addDangerZone", r -> {
            JsonObject card = r.card();
            JsonObject zone = setDangerZone(obj("geozoneId", newId()), r);
            arr(card, "zones").add(zone);
            return str(zone, "geozoneId");
        });
        on("updateDangerZone", r -> {
            setDangerZone(dangerZone(r), r);
            return "修改成功";
        });
        on("deleteDangerZone", r -> {
            arr(r.card(), "zones").remove(dangerZone(r));
            return "已删除";
        });
    }

    /** 参数 geozoneId 的危险区域 */
    static JsonObject dangerZone(Req r) {
        JsonObject zone = find(arr(r.card(), "zones"), "geozoneId", r.need("geozoneId"));
        if (zone == null) {
            throw fail(BAD_PARAM, "危险区域不存在");
        }
        return zone;
    }

    /** 名称、地址、圆心、半径（米）和缩放级别写入 zone；数字不对时不改动 */
    static JsonObject setDangerZone(JsonObject zone, Req r) {
        String name = r.need("geozoneName");
        int radius = Integer.parseInt(r.need("radius"));
        double latitude = Double.parseDouble(r.need("latitude"));
        double longitude = Double.parseDouble(r.need("longitude"));
        int scale = Integer.parseInt(r.need("scale"));
        zone.addProperty("geozoneName", name);
        zone.addProperty("address", r.get("address"));
        zone.addProperty("radius", String.valueOf(radius));
        zone.addProperty("latitude", latitude);
        zone.addProperty("longitude", longitude);
        zone.addProperty("scale", scale);
        return zone;
    }

    /** 当前用户自己的申请 */
    static JsonObject ownApply(Req r) {
        JsonObject apply = find(arr(db, "applications"), "id", r.need("applyId"));
        if (apply == null || !r.uid().equals(str(apply, "userId"))) {
            throw fail(NO_APPLY, "申请不存在");
        }
        return apply;
    }

    static void removeWhere(JsonArray array, String key, String value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (value.equals(str(array.get(i).getAsJsonObject(), key))) {
                array.remove(i);
            }
        }
    }
}
