/*
 * Stand-in for the school platform (HTTP) and the classroom box / classroom PC (HTTP + the TCP socket
 * of com.dratavo.socketmodule), for runs and tests only. Loopback only, on the ports it is given
 * (0 = a free port). It answers from standin-data.json and from what the app sent: a wrong password,
 * an unknown classroom code or a stale token are refused in the envelope the app's callbacks treat as
 * failure ({code != 1, msg}; code 4 = token no longer valid). It also plays WeChat's QR sign-in service
 * for the diffdev stand-in (/connect/*; scanWeChatQr plays the teacher's phone).
 * In the data file "{base}" becomes http://127.0.0.1:<httpPort>, "{httpPort}" and "{socketPort}" the ports.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

    private static final String PAD_SUFFIX = "_teacher_android_pad";

    private final Path dataFile;
    private final int wantHttpPort, wantSocketPort;
    private HttpServer http;
    private ServerSocket socketServer;
    private ExecutorService pool;
    private JsonObject data;
    private String base;
    /** token -> account entry of the data, for every signed-in session */
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** one-time SSO tickets -> account entry */
    private final Map<String, JsonObject> tickets = new ConcurrentHashMap<>();
    /** WeChat QR codes handed out: uuid -> {expires, events}; the last one is the one on screen */
    private final Map<String, JsonObject> weChatQrs = new ConcurrentHashMap<>();
    private volatile String lastWeChatQr;
    private final List<Pad> pads = new CopyOnWriteArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong videoBytes = new AtomicLong();
    private final Map<String, Whiteboard> boards = new ConcurrentHashMap<>();
    private final Map<String, Mouse> mice = new ConcurrentHashMap<>();
    private final ClassroomPpt ppt = new ClassroomPpt(this);
    private final PlatformFiles files = new PlatformFiles();

    public StandInServer(int httpPort, int socketPort) {
        this(Paths.get("stubs/standin/standin-data.json"), httpPort, socketPort);
    }

    public StandInServer(Path dataFile, int httpPort, int socketPort) {
        this.dataFile = dataFile;
        this.wantHttpPort = httpPort;
        this.wantSocketPort = socketPort;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        final StandInServer server = args.length > 2 ? new StandInServer(Paths.get(args[2]), httpPort, socketPort)
                : new StandInServer(httpPort, socketPort);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in server: " + server.baseUrl() + "  socket 127.0.0.1:" + server.getSocketPort());
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        socketServer = new ServerSocket(wantSocketPort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, wantHttpPort), 0);
        base = "http://127.0.0.1:" + getHttpPort();
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)
                .replace("{base}", base)
                .replace("\"{httpPort}\"", String.valueOf(getHttpPort()))
                .replace("\"{socketPort}\"", String.valueOf(getSocketPort()));
        data = JsonParser.parseString(text).getAsJsonObject();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        pool.execute(this::acceptPads);
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        try {
            socketServer.close();
        } catch (IOException ignored) {
        }
        for (Pad pad : pads) pad.close();
        pads.clear();
        pool.shutdownNow();
        http = null;
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getSocketPort() {
        return socketServer.getLocalPort();
    }

    /** http://127.0.0.1:<httpPort>, what ENV.originURL (and the schools' url) point at */
    public String baseUrl() {
        return base;
    }

    /** Packets the pads sent over the socket (JSON text), heartbeats left out. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Bytes of H.264 the PC has taken from the pads' rtsp:// camera streams (told by 25001). */
    public long videoBytes() {
        return videoBytes.get();
    }

    /** What is handed into the class, oldest first: "name type groupIds" a file (type 3 = on the big screen). */
    public List<String> shared(String courseListId) {
        List<String> list = new ArrayList<>();
        for (PlatformFiles.Shared s : files.shared(courseListId)) {
            list.add(s.file.name + " " + s.type + " " + new Gson().toJson(s.groupIds));
        }
        return list;
    }

    /** The full url of the latest upload of that name, or null. */
    public String url(String name) {
        PlatformFiles.Stored f = files.latest(name);
        return f == null ? null : base + f.fileUrl;
    }

    /** PowerPoint on the classroom PCs. */
    public ClassroomPpt ppt() {
        return ppt;
    }

    /** Files uploaded to the platform and shared with courses. */
    public PlatformFiles files() {
        return files;
    }

    /** Pushes a message to every connected pad, as the classroom PC would: body's fields plus "key". */
    public void send(int key, Object body) {
        for (Pad pad : pads) pad.send(key, body);
    }

    /** The class on classroom code starts (true) or the PC leaves (false); pads in that class hear of it. */
    public void setInClass(String code, boolean inClass) {
        JsonObject room = classroom(code);
        room.addProperty("inClass", inClass);
        for (Pad pad : pads) {
            if (code.equals(pad.group)) {
                if (inClass) answerLogin(pad, room);
                else pad.send(40008, null);
            }
        }
    }

    /**
     * The PC starts (true) or ends grouping in the class on that code: 27001 with the classroom's "groups"
     * (the PC's screen back to the theme alone, no countdown), or 27002.
     */
    public synchronized void setGrouping(String code, boolean grouping) {
        JsonObject room = classroom(code);
        room.getAsJsonObject("pc").addProperty("isGrouping", grouping);
        room.addProperty("mode", 1);
        JsonArray theme = new JsonArray();
        theme.add("0");
        room.add("items", theme);
        room.addProperty("countdownEnd", -1L);
        JsonObject body = new JsonObject();
        body.add("groups", room.get("groups"));
        toClass(code, grouping ? 27001 : 27002, grouping ? body : null);
    }

    /** The PC's teacher starts a countdown of seconds (27010), or ends it with seconds < 0 (27011). */
    public synchronized void countdown(String code, int seconds) {
        JsonObject room = classroom(code);
        room.addProperty("countdownEnd", seconds < 0 ? -1L : System.currentTimeMillis() + seconds * 1000L);
        JsonObject body = new JsonObject();
        body.addProperty("duration", seconds);
        toClass(code, seconds < 0 ? 27011 : 27010, seconds < 0 ? null : body);
    }

    /** The PC's teacher splits the PC screen mode ways there (27007); the screen keeps the first panes it showed. */
    public synchronized void splitOnPc(String code, int mode) {
        JsonObject room = classroom(code);
        toClass(code, 27007, split(room, mode));
    }

    /** The PC's teacher puts those panes ("0" the theme, "1".. the groups) on the PC screen, as many as its mode holds (27012). */
    public synchronized void previewOnPc(String code, String... items) {
        JsonObject room = classroom(code);
        room.add("items", new Gson().toJsonTree(items));
        toClass(code, 27012, split(room, room.get("mode").getAsInt()));
    }

    /**
     * A student of the class on that code sends a barrage line: accepted only while the barrage is open,
     * then kept in the classroom's "danmu" and pushed to the teacher's pad (23305).
     */
    public synchronized boolean studentBarrage(String code, String studentName, String content) {
        JsonObject room = classroom(code);
        if (!room.getAsJsonObject("pc").get("isBarrage").getAsBoolean()) return false;
        JsonObject line = new JsonObject();
        line.addProperty("studentName", studentName);
        line.addProperty("content", content);
        line.addProperty("createTimeTip", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()));
        room.getAsJsonArray("danmu").add(line);
        toClass(code, 23305, line);
        return true;
    }

    /** A student of the class on that code asks a question (text and picture urls): kept in "questions", 23401 to the pad. */
    public synchronized void studentQuestion(String code, String nickname, String content, String... fileUrls) {
        JsonObject room = classroom(code);
        JsonObject q = new JsonObject();
        q.addProperty("content", content);
        q.addProperty("createTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        q.addProperty("nickname", nickname);
        q.add("fileUrls", new Gson().toJsonTree(fileUrls));
        room.getAsJsonArray("questions").add(q);
        toClass(code, 23401, q);
    }

    /** Pushes a message to the pads in class code, as that classroom's PC would. */
    void toClass(String code, int key, Object body) {
        for (Pad pad : pads) {
            if (code.equals(pad.group)) pad.send(key, body);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Form p = params(ex);
            JsonObject acc = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pc/ppt/") || path.startsWith("/upload/")) {   // the PC's page pictures, stored uploads
                byte[] file = path.startsWith("/pc/") ? ppt.picture(path) : files.download(path);
                if (file == null) ex.sendResponseHeaders(404, -1);
                else send(ex, "application/octet-stream", file);
                return;
            }
            switch (path) {
                case "/webservice/school/selectList":      // platform directory (ENV.originURL)
                case "/sysmanagement/school/selectList":   // the chosen school's platform
                    reply(ex, ok(data.get("schools")));
                    return;
                case "/devicemanagement/sys_client_ver/detail": {
                    JsonObject v = data.getAsJsonObject("clientVersion");
                    reply(ex, ok(v != null && str(v, "clientType").equals(p.get("clientType")) ? v : null));
                    return;
                }
                case "/webservice/bizCurrentLoginType.action":
                    reply(ex, ok(data.get("box")));
                    return;
                case "/webservice/login":
                    reply(ex, login(p.get("username"), p.get("password"), p.get("schoolId"), "username", "password"));
                    return;
                case "/webservice/ssoLogin":
                    reply(ex, login(p.get("username"), p.get("password"), p.get("schoolId"), "ssoUsername", "ssoPassword"));
                    return;
                case "/sso/authorize":
                    ssoPage(ex, p);
                    return;
                case "/sysmanagement/thirdPartySSO/getUserInfo": {
                    JsonObject a = p.get("ticket") == null ? null : tickets.remove(p.get("ticket"));
                    reply(ex, a == null ? fail(2, "ssoFailed") : session(a));
                    return;
                }
                case "/webservice/selectPadQRCodeInfo":
                    reply(ex, ok(weChatQrInfo()));
                    return;
                case "/webservice/loginByWechat.action": {
                    String state = String.valueOf(p.get("state"));
                    JsonObject a = find("accounts", "wechatCode", p.get("code"));
                    boolean sameSchool = a != null && state.equals(str(a, "schoolId") + "-2");
                    reply(ex, sameSchool ? session(a) : fail(2, "weChatNotBound"));
                    return;
                }
                case "/connect/qrconnect":     // WeChat's QR sign-in service, as the diffdev stand-in asks it
                    reply(ex, weChatQr(p));
                    return;
                case "/connect/qrstate":
                    reply(ex, weChatQrState(p.get("uuid"), p.get("seen")));
                    return;
                default:
                    break;
            }
            JsonObject version = data.getAsJsonObject("clientVersion");
            if (path.equals(str(version, "fileUrl"))) {   // the client's install file
                byte[] file = new byte[version.get("fileSize").getAsInt()];
                for (int i = 0; i < file.length; i++) file[i] = (byte) (i * 31 + str(version, "clientVerCode").hashCode());
                send(ex, "application/vnd.android.package-archive", file);
                return;
            }
            // Everything below needs a signed-in teacher.
            if (acc == null && !path.equals("/sysmanagement/dictionary/selectKeyValue")) {
                reply(ex, path.startsWith("/webservice/") || path.startsWith("/lesson/") ? fail(4, "tokenInvalid") : null);
                return;
            }
            JsonObject room = classroom(p.containsKey("attendCode") ? p.get("attendCode") : p.get("code"));
            boolean roomOk = room != null && str(room, "schoolId").equals(str(acc, "schoolId"))
                    && (!p.containsKey("machineNo") || str(room, "machineNo").equals(p.get("machineNo")));
            switch (path) {
                case "/lesson/attendCode/selectAttendCodeLength":
                    reply(ex, ok(school(str(acc, "schoolId")).get("attendCodeDigits")));
                    break;
                case "/webservice/app/selectMachineInfo": {
                    if (!roomOk) {
                        reply(ex, fail(2, "unknownCode"));
                        break;
                    }
                    JsonObject info = room.getAsJsonObject("socket").deepCopy();
                    info.addProperty("machineNo", str(room, "machineNo"));
                    reply(ex, ok(info));
                    break;
                }
                case "/webservice/th/getCourseListByAttendCode":
                    reply(ex, roomOk ? ok(course(room)) : fail(2, "unknownCode"));
                    break;
                case "/webservice/usrTeacherItemEditName.action": {
                    String name = String.valueOf(p.get("name"));
                    if (!name.matches("[a-zA-Z\\u4e00-\\u9fa5]+")) {
                        reply(ex, fail(2, "badName"));
                        break;
                    }
                    acc.getAsJsonObject("user").addProperty("teacherName", name);
                    acc.getAsJsonObject("user").getAsJsonObject("userExtendDTO").addProperty("edited", true);
                    reply(ex, ok(null));
                    break;
                }
                case "/webservice/th/verifyAttendCode":
                    if (!roomOk) reply(ex, fail(2, "unknownCode"));
                    else if (!str(room.getAsJsonObject("course"), "teacherId").equals(str(acc.getAsJsonObject("user"), "id")))
                        reply(ex, fail(2, "authFail"));
                    else reply(ex, ok(null));
                    break;
                case "/webservice/user/logout":
                    tokens.remove(ex.getRequestHeaders().getFirst("token"));
                    reply(ex, ok(null));
                    break;
                case "/webservice/user/deleteLoginSelf":
                    data.getAsJsonArray("accounts").remove(acc);
                    tokens.values().removeIf(a -> a == acc);
                    reply(ex, ok(null));
                    break;
                case "/sysmanagement/dictionary/selectKeyValue":
                    reply(ex, ok(data.getAsJsonObject("dictionary").get(String.valueOf(p.get("key")))));
                    break;
                case "/webservice/file/saveListByEmptyData":
                case "/webservice/file/saveByEmptyData": {   // a file id and place for each name/size (one, a video, for the latter)
                    boolean one = path.endsWith("/saveByEmptyData");
                    JsonArray reserved = files.reserve(p.all(one ? "name" : "names"), p.all(one ? "size" : "sizes"));
                    for (JsonElement e : reserved == null ? new JsonArray() : reserved) {
                        e.getAsJsonObject().addProperty("fullUrl", base + str(e.getAsJsonObject(), "fileUrl"));
                    }
                    reply(ex, reserved == null ? fail(2, "uploadFailed") : ok(one ? reserved.get(0) : reserved));
                    break;
                }
                case "/webservice/file/saveOne":
                    reply(ex, files.store(p.get("fileId"), p.get("url"), p.files.get("file"))
                            ? ok(new JsonPrimitive(base + p.get("url"))) : fail(2, "uploadFailed"));
                    break;
                case "/webservice/th/sendCourseListResource":   // uploaded files handed to the teacher's class
                    reply(ex, teachersRoom(acc, p.get("courseListId")) != null
                            && files.share(p.get("courseListId"), p.all("fileInfoId"), p.all("groupTeamId"), p.get("type"))
                            ? ok(null) : fail(2, "shareFailed"));
                    break;
                case "/webservice/th/revokeCourseListResource":   // and taken back out of it
                    reply(ex, teachersRoom(acc, p.get("courseListId")) != null
                            && files.revoke(p.get("courseListId"), p.all("fileInfoId"))
                            ? ok(null) : fail(2, "unknownFile"));
                    break;
                case "/webservice/th/selectAllDanMu":
                case "/webservice/th/selectAllClassQuestion": {   // the lists of the teacher's own class
                    JsonObject r = teachersRoom(acc, p.get("courseListId"));
                    if (r == null) reply(ex, fail(2, "unknownCourse"));
                    else if (path.endsWith("DanMu")) reply(ex, ok(r.get("danmu")));
                    else {
                        JsonObject page = new JsonObject();
                        page.add("list", r.get("questions"));
                        page.add("query", new JsonObject());
                        reply(ex, ok(page));
                    }
                    break;
                }
                case "/webservice/th/selectAllSharedCourseListResource":
                    reply(ex, teachersRoom(acc, p.get("courseListId")) != null ? sharedPage(p) : fail(2, "unknownFile"));
                    break;
                default:
                    reply(ex, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JsonObject login(String user, String password, String schoolId, String userField, String passwordField) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has(userField) && str(a, userField).equals(user) && str(a, "schoolId").equals(schoolId)) {
                return str(a, passwordField).equals(password) ? session(a) : fail(2, "wrongPassword");
            }
        }
        return fail(2, "wrongPassword");
    }

    /** Signs the account in: its "user" object plus a fresh token. */
    private JsonObject session(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        JsonObject user = account.getAsJsonObject("user").deepCopy();
        user.addProperty("token", token);
        return ok(user);
    }

    /** The school's sign-in page (ssoCallBackUrl); on success it sends the browser to redirectUri + getUserInfo. */
    private void ssoPage(HttpExchange ex, Map<String, String> p) throws IOException {
        String error = "";
        if ("POST".equals(ex.getRequestMethod())) {
            JsonObject a = find("accounts", "ssoUsername", p.get("username"));
            if (a != null && str(a, "ssoPassword").equals(p.get("password")) && str(a, "schoolId").equals(p.get("schoolId"))) {
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, a);
                ex.getResponseHeaders().set("Location", p.get("redirectUri") + "/sysmanagement/thirdPartySSO/getUserInfo?ticket=" + ticket);
                ex.sendResponseHeaders(302, -1);
                return;
            }
            error = "<p>" + message("wrongPassword") + "</p>";
        }
        String html = "<html><body><form method='post' action='/sso/authorize'>" + error
                + "<input type='hidden' name='schoolId' value='" + p.get("schoolId") + "'>"
                + "<input type='hidden' name='redirectUri' value='" + p.get("redirectUri") + "'>"
                + "<input name='username'><input name='password' type='password'><button>登录</button></form></body></html>";
        send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** What the pad hands to WeChat's QR sign-in: app id, nonce, timestamp and the SHA-1 signature over them. */
    private JsonObject weChatQrInfo() throws IOException {
        JsonObject w = data.getAsJsonObject("wechat");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject info = new JsonObject();
        info.addProperty("appId", str(w, "appId"));
        info.addProperty("noncestr", nonce);
        info.addProperty("timestamp", time);
        info.addProperty("signature", weChatSignature(nonce, time));
        return info;
    }

    private String weChatSignature(String nonce, String time) throws IOException {
        JsonObject w = data.getAsJsonObject("wechat");
        String plain = "appid=" + str(w, "appId") + "&noncestr=" + nonce + "&sdk_ticket=" + str(w, "ticket") + "&timestamp=" + time;
        StringBuilder sig = new StringBuilder();
        for (byte b : digest("SHA-1", plain)) sig.append(String.format("%02x", b));
        return sig.toString();
    }

    private static byte[] digest(String algorithm, String text) throws IOException {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** WeChat's side: a QR code for a request signed as weChatQrInfo signs it, kept for wechat.qrSeconds. */
    private JsonObject weChatQr(Map<String, String> p) throws IOException {
        JsonObject o = new JsonObject();
        JsonObject w = data.getAsJsonObject("wechat");
        if (!str(w, "appId").equals(p.get("appid"))
                || !weChatSignature(p.get("noncestr"), p.get("timestamp")).equals(p.get("signature"))) {
            o.addProperty("errcode", 1);
            o.addProperty("errmsg", "invalid signature");
            return o;
        }
        String uuid = UUID.randomUUID().toString();
        JsonObject qr = new JsonObject();
        qr.addProperty("expires", System.currentTimeMillis() + 1000L * w.get("qrSeconds").getAsInt());
        qr.add("events", new JsonArray());
        weChatQrs.put(uuid, qr);
        lastWeChatQr = uuid;
        o.addProperty("errcode", 0);
        o.addProperty("uuid", uuid);
        o.addProperty("qrcode", java.util.Base64.getEncoder().encodeToString(qrPicture(uuid)));
        return o;
    }

    /** The next thing that happened to the QR code after the first "seen" ones. */
    private JsonObject weChatQrState(String uuid, String seen) {
        JsonObject qr = uuid == null ? null : weChatQrs.get(uuid);
        JsonObject o = new JsonObject();
        if (qr == null) {
            o.addProperty("state", "expired");
            return o;
        }
        synchronized (qr) {
            JsonArray events = qr.getAsJsonArray("events");
            int n = seen == null ? 0 : Integer.parseInt(seen);
            if (n < events.size()) return events.get(n).getAsJsonObject();
        }
        o.addProperty("state", System.currentTimeMillis() > qr.get("expires").getAsLong() ? "expired" : "waiting");
        return o;
    }

    /**
     * The teacher's phone scans the WeChat QR code shown last and confirms the sign-in (or cancels it):
     * WeChat then hands out the code bound to the account's WeChat (an unbound WeChat gets a code nobody knows).
     */
    public void scanWeChatQr(String username, boolean confirm) {
        JsonObject qr = weChatQrs.get(lastWeChatQr);
        JsonObject a = find("accounts", "username", username);
        synchronized (qr) {
            JsonObject scanned = new JsonObject();
            scanned.addProperty("state", "scanned");
            qr.getAsJsonArray("events").add(scanned);
            JsonObject end = new JsonObject();
            end.addProperty("state", confirm ? "confirmed" : "cancelled");
            if (confirm) end.addProperty("code", a != null && a.has("wechatCode") ? str(a, "wechatCode") : UUID.randomUUID().toString());
            qr.getAsJsonArray("events").add(end);
        }
    }

    /** A QR-like PNG made from the text (three finder squares, the rest from its hash; no phone reads it here). */
    private static byte[] qrPicture(String text) throws IOException {
        byte[] bits = digest("SHA-256", text);
        int cells = 21, scale = 8, quiet = 4, side = (cells + 2 * quiet) * scale;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(side, side, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, side, side);
        g.setColor(java.awt.Color.BLACK);
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                boolean dark = (bits[(y * cells + x) / 8 % bits.length] >> (x % 8) & 1) == 1;
                for (int[] c : new int[][]{{0, 0}, {14, 0}, {0, 14}}) {
                    int dx = x - c[0], dy = y - c[1];
                    if (dx >= -1 && dx <= 7 && dy >= -1 && dy <= 7) {
                        int d = Math.max(Math.abs(dx - 3), Math.abs(dy - 3));
                        dark = d != 2 && d <= 3;
                    }
                }
                if (dark) g.fillRect((x + quiet) * scale, (y + quiet) * scale, scale, scale);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The platform publishes a new client version: the login screens offer it, its file is served at its fileUrl. */
    public void releaseClientVersion(String verCode, String verName) {
        JsonObject v = data.getAsJsonObject("clientVersion");
        v.addProperty("clientVerCode", verCode);
        v.addProperty("clientVer", verName);
        v.addProperty("fileName", str(v, "clientName") + verName + ".apk");
        v.addProperty("fileUrl", "/files/" + str(v, "fileName"));
    }

    /** The class's course, with the teacher's name as the teacher's account has it now. */
    private JsonObject course(JsonObject room) {
        JsonObject course = room.getAsJsonObject("course").deepCopy();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject user = e.getAsJsonObject().getAsJsonObject("user");
            if (str(user, "id").equals(str(course, "teacherId"))) course.addProperty("teacherName", str(user, "teacherName"));
        }
        return course;
    }

    private JsonObject ok(JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "");
        if (body != null && !body.isJsonNull()) o.add("data", body);
        return o;
    }

    private JsonObject fail(int code, String messageKey) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", message(messageKey));
        return o;
    }

    String message(String key) {
        return str(data.getAsJsonObject("messages"), key);
    }

    /** null = no such service: 404 */
    private void reply(HttpExchange ex, JsonObject envelope) throws IOException {
        if (envelope == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        send(ex, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's fields: the first value of each name, all values of a name, and uploaded files. */
    static final class Form extends HashMap<String, String> {
        final Map<String, List<String>> lists = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        void add(String name, String value) {
            putIfAbsent(name, value);
            lists.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        List<String> all(String name) {
            return lists.getOrDefault(name, new ArrayList<String>());
        }
    }

    /** Query string plus a url-encoded or multipart form body (text fields and files). */
    private static Form params(HttpExchange ex) throws IOException {
        Form p = new Form();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split) continue;
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String field = part.substring(name + 6, part.indexOf('"', name + 6));
                if (part.substring(0, split).contains("filename=")) p.files.put(field, value.getBytes(StandardCharsets.ISO_8859_1));
                else p.add(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decodeForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decodeForm(String form, Form p) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- file sharing

    /** The classroom of the course, when the account teaches it; else null. */
    private JsonObject teachersRoom(JsonObject acc, String courseListId) {
        for (JsonElement e : data.getAsJsonArray("classrooms")) {
            JsonObject c = e.getAsJsonObject().getAsJsonObject("course");
            if (str(c, "courseListId").equals(courseListId)) {
                return str(c, "teacherId").equals(str(acc.getAsJsonObject("user"), "id")) ? e.getAsJsonObject() : null;
            }
        }
        return null;
    }

    /** What was handed into the class, newest first, a page of it: type 0 = to the students, 1 = on the big screen. */
    private JsonObject sharedPage(Form p) {
        boolean screen = "1".equals(p.get("type"));
        JsonArray all = new JsonArray();
        List<PlatformFiles.Shared> shared = files.shared(p.get("courseListId"));
        for (int i = shared.size() - 1; i >= 0; i--) {
            PlatformFiles.Shared s = shared.get(i);
            if ("3".equals(s.type) != screen) continue;
            String ext = s.file.name.substring(s.file.name.lastIndexOf('.') + 1).toLowerCase();
            JsonObject item = new JsonObject();
            item.addProperty("fileName", s.file.name);
            item.addProperty("fileUrl", base + s.file.fileUrl);
            item.addProperty("fileInfoFileSize", String.format("%.2fM", s.file.size / 1024.0 / 1024.0));
            item.addProperty("createDate", s.createDate);
            item.addProperty("type", screen ? 1 : 0);
            item.addProperty("fileType", ext.matches("jpe?g|png|gif|bmp") ? 104 : ext.matches("mp4|3gp|avi|mov|mkv") ? 105 : 106);
            all.add(item);
        }
        int index = Integer.parseInt(p.get("pageIndex")), size = Integer.parseInt(p.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) list.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", size);
        page.addProperty("pages", (all.size() + size - 1) / size);
        page.addProperty("total", all.size());
        return ok(page);
    }

    // ---------------------------------------------------------------- data

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(field) && str(o, field).equals(value)) return o;
        }
        return null;
    }

    JsonObject classroom(String code) {
        return find("classrooms", "code", code);
    }

    private JsonObject school(String id) {
        return find("schools", "id", id);
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- classroom PC socket

    private void acceptPads() {
        while (!socketServer.isClosed()) {
            try {
                Pad pad = new Pad(socketServer.accept());
                pads.add(pad);
                pool.execute(() -> readPad(pad));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Frames: ff 04 10 02, little-endian body length, 8 bytes (.. ff 05), JSON body with "key". */
    private void readPad(Pad pad) {
        try {
            DataInputStream in = new DataInputStream(pad.socket.getInputStream());
            byte[] head = new byte[16];
            while (true) {
                in.readFully(head);
                if ((head[0] & 0xff) != 0xff || head[1] != 0x04) break;
                byte[] body = new byte[ByteBuffer.wrap(head, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                in.readFully(body);
                onPacket(pad, new String(body, StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // pad gone
        } finally {
            pads.remove(pad);
            pad.close();
        }
    }

    private void onPacket(Pad pad, String json) {
        JsonObject packet = JsonParser.parseString(json).getAsJsonObject();
        int key = packet.get("key").getAsInt();
        if (key / 1000 == 10) {   // heartbeat (10xxx): answered in kind, so the pad sees the line alive
            pad.write(json);
            return;
        }
        received.add(json);
        if (key == 40001) {       // LoginPCBean: the teacher pad joins class socketGroupId
            pad.group = str(packet, "socketGroupId");
            pad.userId = str(packet, "userId");
            JsonObject room = classroom(pad.group);
            if (room != null && isTeacher(room, pad.userId)) {
                for (Pad other : pads) {
                    if (other != pad && pad.group.equals(other.group)) {
                        other.send(40003, null);   // the same teacher came in on another pad
                        other.group = null;
                    }
                }
            }
            answerLogin(pad, room);
        } else if (key == 26001 && pad.group != null) {   // DownloadPhotosRequest: the PC fetches the photos to show them
            boolean all = fetches(packet.getAsJsonArray("photos"));
            JsonObject back = new JsonObject();
            back.addProperty("success", all);
            back.addProperty("msg", message(all ? "photosShown" : "photosNotFound"));
            pad.send(26001, back);
        } else if (key == 26101 && pad.group != null) {   // DownloadVideosRequest: the PC fetches the video to play it
            boolean got = fetches(packet.getAsJsonArray("videos"));
            pad.video = got ? str(packet.getAsJsonArray("videos").get(0).getAsJsonObject(), "fileUrl") : null;
            JsonObject back = new JsonObject();
            back.addProperty("success", got);
            back.addProperty("msg", message(got ? "videoReady" : "videoNotFound"));
            pad.send(26101, back);
        } else if (key == 26102 || key == 26104) {   // play / stop the video the PC holds
            pad.videoPlaying = key == 26102 && pad.video != null;
        } else if (key == 26108) {   // the pad left the video
            pad.video = null;
            pad.videoPlaying = false;
        } else if (key == 25001 && pad.group != null) {   // ScreenEventBean: the pad's camera stream; the PC opens it
            String url = str(packet, "url");
            pad.stream = url;
            if (url.startsWith("rtsp://")) pool.execute(() -> watch(pad, url));
        } else if (key == 25002) {   // the pad's stream has ended
            pad.stream = null;
        } else if (key / 100 == 211 && pad.group != null) {   // whiteboard (21101..21113): the class's PC keeps it
            boards.computeIfAbsent(pad.group, g -> new Whiteboard()).on(key, packet);
        } else if (key == 22001 && pad.group != null) {   // TrackBean: the trackpad drives the PC's mouse
            mice.computeIfAbsent(pad.group, g -> new Mouse()).on(packet);
        }
        JsonObject room = classroom(pad.group);
        if (room != null && isTeacher(room, pad.userId)) {
            if (key / 1000 == 27) onGroupPacket(pad, room, key, packet);
            else if (key / 100 == 233) onBarragePacket(pad, room, key);
        }
        if (key / 100 == 210 && pad.group != null) {   // PowerPoint on the classroom PC (21001-21020)
            ppt.onPacket(pad.group, packet, pad::send);
        }
        if (key == 26040 && pad.group != null && packet.has("files")) {       // files shared with the course: the PC shows them
            List<String> names = new ArrayList<>();
            for (JsonElement e : packet.getAsJsonArray("files")) names.add(e.getAsString());
            if (room != null) files.announce(pad.group, str(room.getAsJsonObject("course"), "courseListId"), names);
        }
    }

    /** Whether the PC can fetch every file url from the platform's uploads. */
    private boolean fetches(JsonArray list) {
        boolean all = list != null && list.size() > 0;
        for (JsonElement e : all ? list : new JsonArray()) {
            String url = str(e.getAsJsonObject(), "fileUrl");
            all &= url.startsWith(base) && files.download(URI.create(url).getPath()) != null;
        }
        return all;
    }

    /** The teacher works the video at the PC: 26103 play, 26105 stop, 26110 it played to its end, 26109 the PC closes it. */
    public void videoAtPC(int key) {
        for (Pad pad : pads) {
            if (pad.video == null) continue;
            pad.videoPlaying = key == 26103;
            if (key == 26109) pad.video = null;
            pad.send(key, null);
        }
    }

    /** Whether the PC is playing a video a pad handed it. */
    public boolean videoPlaying() {
        for (Pad pad : pads) {
            if (pad.videoPlaying) return true;
        }
        return false;
    }

    /** Plays an rtsp:// stream as the PC would: takes H.264 (Annex-B) from it until it ends or the pad stops it. */
    private void watch(Pad pad, String url) {
        // No RTSP request is sent here. The H.264 bytes are read straight off a TCP connection to
        // the url's host and port, where an RTSP client would first send DESCRIBE, SETUP and PLAY
        // and then take the video in RTP packets.
        URI u = URI.create(url);
        try (Socket s = new Socket(u.getHost(), u.getPort())) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] b = new byte[8192];
            in.readFully(b, 0, 4);
            if (b[0] != 0 || b[1] != 0 || b[2] != 0 || b[3] != 1) return;   // not H.264
            videoBytes.addAndGet(4);
            for (int n; url.equals(pad.stream) && (n = in.read(b)) > 0; ) videoBytes.addAndGet(n);
        } catch (IOException ignored) {
            // the pad closed its stream
        }
    }

    /** The whiteboard the PC of that classroom code shows, null before a pad opened one. */
    public Whiteboard whiteboard(String code) {
        return boards.get(code);
    }

    /** The mouse of that classroom code's PC, null before a trackpad touched it. */
    public Mouse mouse(String code) {
        return mice.get(code);
    }

    /**
     * The PC's whiteboard as the pad draws it: opened (21101) at the pad's board size, pages added
     * (21103) and turned to (21109, 1-based), strokes of points (21105: brushType 1 begins one, 2 and
     * 3 go on) in the pen colour type then chosen (21111), closed (21113). It stays with the class,
     * as the pad keeps its boards, so reopening shows the same pages. The pad reads none of the PC's
     * whiteboard or mouse answers (MessageLogicHandler has no 211xx/22xxx case), so none are sent.
     */
    public static final class Whiteboard {
        public volatile boolean open;
        public volatile float width, height;
        public volatile int page, colour = 1;
        /** pages -> strokes */
        public final List<List<Stroke>> pages = new CopyOnWriteArrayList<>();

        synchronized void on(int key, JsonObject p) {
            if (key == 21101) {
                width = p.get("whiteboardW").getAsFloat();
                height = p.get("whiteboardH").getAsFloat();
                if (pages.isEmpty()) pages.add(new CopyOnWriteArrayList<>());
                open = true;
            } else if (key == 21103) {
                pages.add(new CopyOnWriteArrayList<>());
                page = pages.size() - 1;
            } else if (key == 21109) {
                page = p.get("pageNumber").getAsInt() - 1;
            } else if (key == 21111) {
                colour = p.get("selcetColorType").getAsInt();
            } else if (key == 21113) {
                open = false;
            } else if (key == 21105) {
                List<Stroke> strokes = pages.get(page);
                if (p.get("brushType").getAsInt() == 1) strokes.add(new Stroke(colour));
                strokes.get(strokes.size() - 1).points.add(new float[]{p.get("x").getAsFloat(), p.get("y").getAsFloat()});
            }
        }
    }

    public static final class Stroke {
        public final int colour;
        public final List<float[]> points = new CopyOnWriteArrayList<>();

        Stroke(int colour) {
            this.colour = colour;
        }
    }

    /**
     * The PC's mouse as mouse_event moves it (dwFlags: 0x1 move by dx/dy, 0x2/0x4 left down/up,
     * 0x8/0x10 right down/up): where the cursor is (from 0,0) and what the buttons did there, e.g.
     * "left down 30,40".
     */
    public static final class Mouse {
        public volatile float x, y;
        public final List<String> buttons = new CopyOnWriteArrayList<>();

        /**
         * Only moves and the left and right buttons are kept here. The middle button (0x20/0x40),
         * the wheel (0x800) and 0x8000 are ignored, so dx/dy are always added to the cursor.
         * Windows' mouse_event takes them as absolute coordinates (0..65535 across the screen)
         * when 0x8000 is set.
         */
        synchronized void on(JsonObject p) {
            int flags = p.get("dwFlags").getAsInt();
            if ((flags & 0x1) != 0) {
                x += p.get("dx").getAsFloat();
                y += p.get("dy").getAsFloat();
            }
            String at = " " + Math.round(x) + "," + Math.round(y);
            if ((flags & 0x2) != 0) buttons.add("left down" + at);
            if ((flags & 0x4) != 0) buttons.add("left up" + at);
            if ((flags & 0x8) != 0) buttons.add("right down" + at);
            if ((flags & 0x10) != 0) buttons.add("right up" + at);
        }
    }

    /** The PC's grouping: 27003 asks its state (27004), 27005 splits its screen (27006), 27008 shows or hides a pane (27009). */
    private synchronized void onGroupPacket(Pad pad, JsonObject room, int key, JsonObject packet) {
        boolean grouping = room.getAsJsonObject("pc").get("isGrouping").getAsBoolean();
        if (key == 27005 && grouping) {
            pad.send(27006, split(room, packet.get("mode").getAsInt()));
        }
        if (key != 27003 && key != 27008) return;
        String refused = !grouping ? "notGrouping"
                : key == 27008 ? preview(room, str(packet, "item"), packet.get("selected").getAsBoolean()) : null;
        JsonObject back = new JsonObject();
        back.addProperty("success", refused == null);
        back.addProperty("msg", refused == null ? "" : message(refused));
        back.add("mode", room.get("mode"));
        back.add("items", room.get("items"));
        if (key == 27003) {
            long end = grouping ? room.get("countdownEnd").getAsLong() : -1;
            back.addProperty("duration", end < 0 ? -1 : Math.max(0, (end - System.currentTimeMillis() + 999) / 1000));
        }
        pad.send(key + 1, back);
    }

    /** The PC screen in mode panes (1, 2 or 4): it keeps the first of the panes it showed. */
    private JsonObject split(JsonObject room, int mode) {
        JsonArray items = room.getAsJsonArray("items");
        while (items.size() > mode) items.remove(items.size() - 1);
        room.addProperty("mode", mode);
        JsonObject body = new JsonObject();
        body.addProperty("mode", mode);
        body.add("items", items);
        return body;
    }

    /**
     * Shows ("0" the theme, "1".. the groups in order) or hides a pane on the PC screen; null when done, else why not.
     * With one pane the new one takes its place; the screen never goes blank (the theme comes back).
     */
    private String preview(JsonObject room, String item, boolean selected) {
        if (!item.matches("\\d{1,3}") || Integer.parseInt(item) > room.getAsJsonArray("groups").size()) return "noSuchGroup";
        JsonArray items = room.getAsJsonArray("items");
        com.google.gson.JsonPrimitive pane = new com.google.gson.JsonPrimitive(item);
        if (!selected) {
            items.remove(pane);
            if (items.size() == 0) items.add("0");
        } else if (!items.contains(pane)) {
            if (room.get("mode").getAsInt() == 1) items.remove(0);
            else if (items.size() >= room.get("mode").getAsInt()) return "splitFull";
            items.add(pane);
        }
        return null;
    }

    /** The barrage switch of the PC: 23302 asks it, 23303 / 23304 open / close it; each answered with 23302 {state: 1 open, 0 closed}. */
    private synchronized void onBarragePacket(Pad pad, JsonObject room, int key) {
        JsonObject pc = room.getAsJsonObject("pc");
        if (key == 23303 || key == 23304) pc.addProperty("isBarrage", key == 23303);
        if (key < 23302 || key > 23304) return;
        JsonObject back = new JsonObject();
        back.addProperty("state", pc.get("isBarrage").getAsBoolean() ? 1 : 0);
        pad.send(23302, back);
    }

    /** 40009 (LoginPCBackBean) when the class is on and the pad is its teacher's, else 40002. */
    private void answerLogin(Pad pad, JsonObject room) {
        if (room != null && room.get("inClass").getAsBoolean() && isTeacher(room, pad.userId)) {
            JsonObject back = room.getAsJsonObject("pc").deepCopy();
            back.addProperty("success", true);
            back.addProperty("msg", message("inClass"));
            pad.send(40009, back);
        } else {
            JsonObject back = new JsonObject();
            back.addProperty("success", false);
            back.addProperty("msg", message("notInClass"));
            pad.send(40002, back);
        }
    }

    private static boolean isTeacher(JsonObject room, String padUserId) {
        return (str(room.getAsJsonObject("course"), "teacherId") + PAD_SUFFIX).equals(padUserId);
    }

    private static final class Pad {
        final Socket socket;
        volatile String group, userId, stream;
        /** the video the PC fetched for this pad (26101), and whether it plays */
        volatile String video;
        volatile boolean videoPlaying;

        Pad(Socket socket) {
            this.socket = socket;
        }

        void send(int key, Object body) {
            JsonElement tree = body == null ? new JsonObject() : new Gson().toJsonTree(body);
            JsonObject o = tree.isJsonObject() ? tree.getAsJsonObject().deepCopy() : new JsonObject();
            o.addProperty("key", key);
            write(o.toString());
        }

        synchronized void write(String json) {
            byte[] b = json.getBytes(StandardCharsets.UTF_8);
            ByteBuffer frame = ByteBuffer.allocate(16 + b.length).order(ByteOrder.LITTLE_ENDIAN);
            frame.put(new byte[]{(byte) 0xff, 0x04, 0x10, 0x02}).putInt(b.length)
                    .put(new byte[]{0, 0, 0, 0, 0, 0, (byte) 0xff, 0x05}).put(b);
            try {
                socket.getOutputStream().write(frame.array());
                socket.getOutputStream().flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
