/*
 * STAND-IN: the product's API server is not served here. This is a small HTTP server on loopback
 * written for the tests and the local start. POST (any path) takes the client's PayloadCodec body
 * {"path": ..., params...} and answers {"status", "msg", "data"}; GET serves the speed-test bytes
 * and the update .apk. It registers users, checks their password on every call, keeps tickets per
 * user in memory, answers locations from stubs/api-data.json and records connection logs. The
 * gateways it hands out are its own address. No user is ever paid: a VIP location gets status 3.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvovel.core.util.PayloadCodec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    public static final int OK = 0;
    public static final int BAD_REQUEST = 1;
    public static final int VIP_EXPIRED = 3;
    public static final int UNKNOWN_PATH = 404;
    public static final String SPEED_TEST_PATH = "/api/speedTest.file";
    public static final String UPDATE_PATH = "/download/update.apk";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String LOG_PATH = "/api/connectionLog.json";
    private static final List<String> PATHS = Arrays.asList("/api/location.json", "/api/acquire.json",
            LOG_PATH, "/api/speedTestData.json", "/api/ticket/listTicket.json", "/api/ticket/new.json",
            "/api/ticket/reply.json", "/api/ticket/setViewed.json");

    private final JSONObject data;
    private final byte[] speedTestBytes = new byte[256 * 1024];
    private final byte[] apkBytes = new byte[16 * 1024];
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> tickets = new HashMap<>();
    private final List<JSONObject> connectionLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
    private HttpServer server;
    private ExecutorService executor;

    public ApiServer() {
        this(new File("stubs/api-data.json"));
    }

    public ApiServer(File dataFile) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad data file " + dataFile, e);
        }
        random.nextBytes(speedTestBytes);
        random.nextBytes(apkBytes);
        apkBytes[0] = 'P';
        apkBytes[1] = 'K';
    }

    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** "127.0.0.1:PORT"; only while started. */
    public synchronized String getAddress() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registered users: username to password. */
    public Map<String, String> getUsers() {
        return new HashMap<>(users);
    }

    /** Makes a user known, e.g. one a test stores in the app before it starts. */
    public void addUser(String username, String password) {
        users.put(username, password);
    }

    /** The params of each connection log received (no "path", no filler keys). */
    public List<JSONObject> getConnectionLogs() {
        synchronized (connectionLogs) {
            return new ArrayList<>(connectionLogs);
        }
    }

    /** The user's tickets: {id, viewed, createTimeMills, log, messages: [{id, fromUser, content, ...}]}. */
    public synchronized List<JSONObject> getTickets(String username) {
        List<JSONObject> list = tickets.get(username);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    /** The bytes served at UPDATE_PATH. */
    public byte[] getApkBytes() {
        return apkBytes.clone();
    }

    /** Support's side: a reply to the user's ticket, which leaves the ticket not viewed. */
    public synchronized void supportReply(String username, int ticketId, String content) throws JSONException {
        for (JSONObject t : getTickets(username)) {
            if (t.getInt("id") == ticketId) {
                t.put("viewed", false);
                t.getJSONArray("messages").put(message(content, false, System.currentTimeMillis()));
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                String path = ex.getRequestURI().getPath();
                if (SPEED_TEST_PATH.equals(path)) {
                    send(ex, 200, "application/octet-stream", speedTestBytes);
                } else if (UPDATE_PATH.equals(path)) {
                    send(ex, 200, "application/vnd.android.package-archive", apkBytes);
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(UTF_8));
                return;
            }
            JSONObject reply;
            try {
                String body = new String(readAll(ex.getRequestBody()), UTF_8).trim();
                JSONObject q = new JSONObject(PayloadCodec.decode(body));
                reply = answer(q, ex.getRemoteAddress().getAddress().getHostAddress());
            } catch (JSONException | IllegalArgumentException e) {
                reply = reply(BAD_REQUEST, "bad request", null);
            }
            send(ex, 200, "text/plain", PayloadCodec.encode(reply.toString()).getBytes(UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", "server error".getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(JSONObject q, String remoteIp) throws JSONException {
        String path = q.optString("path");
        if ("/api/register.json".equals(path)) {
            return register(q);
        }
        if (!PATHS.contains(path)) {
            return reply(UNKNOWN_PATH, "unknown path: " + path, null);
        }
        String username = q.optString("username");
        String password = users.get(username);
        // the client's connection log carries the username only
        boolean noPasswordSent = LOG_PATH.equals(path) && !q.has("password");
        if (password == null || !(noPasswordSent || password.equals(q.optString("password")))) {
            return reply(BAD_REQUEST, "wrong username or password", null);
        }
        JSONObject user = user(username, password);
        switch (path) {
            case "/api/location.json":
                JSONObject home = ads(user);
                home.put("locations", locations());
                home.put("products", new JSONArray());
                JSONObject version = new JSONObject(data.getJSONObject("version").toString());
                version.put("url", "http://" + getAddress() + UPDATE_PATH);
                home.put("version", version);
                home.put("notice", data.optString("notice"));
                return reply(OK, "", home);
            case "/api/acquire.json":
                JSONObject location = findLocation(q.optString("location"));
                if (location == null) {
                    return reply(BAD_REQUEST, "unknown location", null);
                }
                if (location.optBoolean("vip")) {
                    return reply(VIP_EXPIRED, "VIP expired", null);
                }
                JSONObject info = new JSONObject();
                info.put("userIp", remoteIp);
                info.put("geo", location.optString("country"));
                info.put("user", user);
                info.put("gateways", gateways());
                return reply(OK, "", info);
            case LOG_PATH:
                JSONObject log = new JSONObject(q.toString());
                log.remove("path");
                for (Iterator<String> it = q.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (key.matches("[0-9]+")) {
                        log.remove(key);
                    }
                }
                connectionLogs.add(log);
                return reply(OK, "", user);
            case "/api/speedTestData.json":
                JSONArray results = new JSONArray();
                JSONArray all = locations();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject result = new JSONObject();
                    result.put("location", all.getJSONObject(i));
                    result.put("gateways", gateways());
                    results.put(result);
                }
                return reply(OK, "", new JSONObject().put("speedTest", results));
            default:
                return ticket(path, q, username, user);
        }
    }

    private JSONObject register(JSONObject q) throws JSONException {
        String username = q.optString("username");
        if (username.isEmpty()) {
            do {
                username = "u" + token(10);
            } while (users.containsKey(username));
        }
        String password = token(12);
        users.put(username, password);
        return reply(OK, "", ads(user(username, password)));
    }

    private synchronized JSONObject ticket(String path, JSONObject q, String username, JSONObject user)
            throws JSONException {
        List<JSONObject> list = tickets.get(username);
        if (list == null) {
            list = new ArrayList<>();
            tickets.put(username, list);
        }
        long now = System.currentTimeMillis();
        if ("/api/ticket/new.json".equals(path)) {
            String content = q.optString("content").trim();
            if (content.isEmpty()) {
                return reply(BAD_REQUEST, "empty content", null);
            }
            JSONObject ticket = new JSONObject();
            ticket.put("id", nextId.getAndIncrement());
            ticket.put("viewed", true);
            ticket.put("createTimeMills", now);
            ticket.put("log", q.optString("log"));
            ticket.put("messages", new JSONArray().put(message(content, !"false".equals(q.optString("fromUser")), now)));
            list.add(ticket);
            return reply(OK, "", ticketList(list));
        }
        if ("/api/ticket/listTicket.json".equals(path) && !q.has("ticketId")) {
            return reply(OK, "", ticketList(list));
        }
        JSONObject ticket = null;
        for (JSONObject t : list) {
            if (String.valueOf(t.getInt("id")).equals(q.optString("ticketId"))) {
                ticket = t;
            }
        }
        if (ticket == null) {
            return reply(BAD_REQUEST, "unknown ticket", null);
        }
        JSONArray messages = ticket.getJSONArray("messages");
        if ("/api/ticket/reply.json".equals(path)) {
            String content = q.optString("content").trim();
            if (content.isEmpty()) {
                return reply(BAD_REQUEST, "empty content", null);
            }
            messages.put(message(content, !"false".equals(q.optString("fromUser")), now));
        } else if ("/api/ticket/setViewed.json".equals(path)) {
            ticket.put("viewed", true);
            for (int i = 0; i < messages.length(); i++) {
                messages.getJSONObject(i).put("viewed", true);
            }
            return reply(OK, "", user);
        }
        return reply(OK, "", new JSONObject().put("tickets", messages));
    }

    private JSONObject message(String content, boolean fromUser, long time) throws JSONException {
        JSONObject m = new JSONObject();
        m.put("id", nextId.getAndIncrement());
        m.put("fromUser", fromUser);
        m.put("content", content);
        m.put("createTimeMills", time);
        m.put("viewed", fromUser);
        return m;
    }

    private static JSONObject ticketList(List<JSONObject> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject t : list) {
            JSONObject e = new JSONObject();
            e.put("id", t.getInt("id"));
            e.put("isTicket", true);
            e.put("fromUser", true);
            e.put("content", t.getJSONArray("messages").getJSONObject(0).getString("content"));
            e.put("viewed", t.getBoolean("viewed"));
            e.put("createTimeMills", t.getLong("createTimeMills"));
            array.put(e);
        }
        return new JSONObject().put("tickets", array);
    }

    private JSONObject user(String username, String password) throws JSONException {
        return new JSONObject().put("username", username).put("password", password)
                .put("channel", data.optString("channel"));
    }

    private JSONObject ads(JSONObject user) throws JSONException {
        return new JSONObject().put("user", user).put("fullAd", data.optBoolean("fullAd"))
                .put("nativeAd", data.optBoolean("nativeAd"));
    }

    /** The data file's locations without their vip flag. */
    private JSONArray locations() throws JSONException {
        JSONArray all = new JSONArray(data.getJSONArray("locations").toString());
        for (int i = 0; i < all.length(); i++) {
            all.getJSONObject(i).remove("vip");
        }
        return all;
    }

    private JSONObject findLocation(String code) throws JSONException {
        JSONArray all = data.getJSONArray("locations");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("location").equals(code)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONArray gateways() throws JSONException {
        return new JSONArray().put(new JSONObject().put("host", getAddress()));
    }

    private static JSONObject reply(int status, String msg, JSONObject payload) throws JSONException {
        JSONObject r = new JSONObject().put("status", status).put("msg", msg);
        if (payload != null) {
            r.put("data", payload);
        }
        return r;
    }

    private String token(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
