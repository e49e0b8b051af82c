/*
 * Stand-in for the school platform (HTTP) and the classroom box / classroom PC (HTTP + the TCP socket
 * of com.dratavo.socketmodule), for runs and tests only. Loopback only, on the ports it is given
 * (0 = a free port). It answers from standin-data.json and from what the app sent: a wrong password,
 * an unknown classroom code or a stale token are refused in the envelope the app's callbacks treat as
 * failure ({code != 1, msg}; code 4 = token no longer valid).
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
    private final List<Pad> pads = new CopyOnWriteArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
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

    /** PowerPoint on the classroom PCs. */
    public ClassroomPpt ppt() {
        return ppt;
    }

    /** Files uploaded to the platform and shared with courses. */
    public PlatformFiles files() {
        return files;
    }

    /** Pushes a message to the pads in class code, as that classroom's PC would. */
    void sendToClass(String code, int key, Object body) {
        for (Pad pad : pads) {
            if (code.equals(pad.group)) pad.send(key, body);
        }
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
                default:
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
                    reply(ex, roomOk ? ok(room.get("course")) : fail(2, "unknownCode"));
                    break;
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
                case "/webservice/file/saveListByEmptyData": {
                    JsonArray reserved = files.reserve(p.all("names"), p.all("sizes"));
                    reply(ex, reserved == null ? fail(2, "uploadFailed") : ok(reserved));
                    break;
                }
                case "/webservice/file/saveOne":
                    reply(ex, files.store(p.get("fileId"), p.get("url"), p.files.get("file"))
                            ? ok(new JsonPrimitive(base + p.get("url"))) : fail(2, "uploadFailed"));
                    break;
                case "/webservice/th/sendCourseListResource": {
                    JsonObject course = null;
                    for (JsonElement e : data.getAsJsonArray("classrooms")) {
                        JsonObject c = e.getAsJsonObject().getAsJsonObject("course");
                        if (str(c, "courseListId").equals(p.get("courseListId"))) course = c;
                    }
                    boolean mine = course != null && str(course, "teacherId").equals(str(acc.getAsJsonObject("user"), "id"));
                    reply(ex, mine && files.share(p.get("courseListId"), p.all("fileInfoId"), p.all("groupTeamId"))
                            ? ok(null) : fail(2, "shareFailed"));
                    break;
                }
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
        String plain = "appid=" + str(w, "appId") + "&noncestr=" + nonce + "&sdk_ticket=" + str(w, "ticket") + "&timestamp=" + time;
        StringBuilder sig = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-1").digest(plain.getBytes(StandardCharsets.UTF_8)))
                sig.append(String.format("%02x", b));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        JsonObject info = new JsonObject();
        info.addProperty("appId", str(w, "appId"));
        info.addProperty("noncestr", nonce);
        info.addProperty("timestamp", time);
        info.addProperty("signature", sig.toString());
        return info;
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
        }
        if (key / 100 == 210 && pad.group != null) {   // PowerPoint on the classroom PC (21001-21020)
            ppt.onPacket(pad.group, packet, pad::send);
        }
        if (key == 26040 && pad.group != null && packet.has("files")) {       // files shared with the course: the PC shows them
            JsonObject room = classroom(pad.group);
            List<String> names = new ArrayList<>();
            for (JsonElement e : packet.getAsJsonArray("files")) names.add(e.getAsString());
            if (room != null) files.announce(pad.group, str(room.getAsJsonObject("course"), "courseListId"), names);
        }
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
        volatile String group, userId;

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
