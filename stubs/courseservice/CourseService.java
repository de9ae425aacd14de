// Stand-in for the course service and the CC video host, which can't be had here: answers the app's URLs from data.json, state in memory.
package courseservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CourseService {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random random = new Random();
    private static JsonObject data;
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, Integer> fails = new HashMap<>();      // codeid -> failed logins
    private static final Map<String, String> captchas = new HashMap<>();    // codeid -> captcha text
    private static final Map<String, String> sessions = new HashMap<>();    // codeid -> loginname
    private static final Map<String, String> smsCodes = new HashMap<>();    // phone -> code
    private static final Set<String> smsChecked = new HashSet<>();
    private static final List<Sub> subs = new ArrayList<>();

    static class Sub {
        String user, time;
        int pid, extime, grade;
        Map<Integer, String> answers = new HashMap<>();
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String range;
    }

    // The HTTPS side: port of the CONNECT tunnel that a client uses as its https proxy, and the key
    // store (password "courseservice") whose certificate the client must trust.
    public static int httpsProxyPort;
    public static File keyStore;

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        System.out.println("https proxy " + httpsProxyPort + ", certificate in " + keyStore);
    }

    public static synchronized int start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        // Each start reloads data.json and empties every map and the submission list, so passwords
        // changed, progress reported and exams taken in an earlier run are gone, whereas the real
        // course service keeps such records between restarts.
        data = gson.fromJson(new InputStreamReader(CourseService.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), JsonObject.class);
        users.clear(); fails.clear(); captchas.clear(); sessions.clear(); smsCodes.clear(); smsChecked.clear(); subs.clear();
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "loginname"), u.getAsJsonObject());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", CourseService::handle);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        startHttps(executor);
        return server.getAddress().getPort();
    }

    // The same routes over TLS, with a self-signed key made by the JDK's keytool, behind a tunnel
    // that answers a proxy CONNECT for any host.
    private static void startHttps(ExecutorService executor) throws IOException {
        try {
            // Made once and kept, so that a client which trusts it keeps trusting later starts.
            keyStore = new File(System.getProperty("java.io.tmpdir"), "courseservice.p12");
            if (!keyStore.isFile()) {
                String hosts = "SAN=dns:app.example,dns:api.example,dns:app.service.example,dns:service.example";
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "courseservice",
                        "-alias", "courseservice", "-keyalg", "RSA", "-dname", "CN=course service", "-ext", hosts,
                        "-validity", "3650").redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                keytool.waitFor();
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, "courseservice".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "courseservice".toCharArray());
            // Given trust managers, so that the provider's default ones, which a client in this JVM
            // shares, are not fixed here before the client is told to trust this key.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", CourseService::handle);
            https.setExecutor(executor);
            https.start();
            ServerSocket tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
            httpsProxyPort = tunnel.getLocalPort();
            executor.execute(() -> {
                while (true) {
                    try {
                        Socket client = tunnel.accept();
                        executor.execute(() -> tunnel(client, https.getAddress().getPort(), executor));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    // Reads the CONNECT request up to its blank line, answers 200 and pipes both ways.
    private static void tunnel(Socket client, int httpsPort, ExecutorService executor) {
        try {
            InputStream in = client.getInputStream();
            int last = 0;
            while (last != 0x0d0a0d0a) {
                int c = in.read();
                if (c == -1) {
                    throw new IOException("no CONNECT");
                }
                last = (last << 8) | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
            executor.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    public static synchronized String captcha(String codeid) {
        return captchas.get(codeid);
    }

    public static synchronized String sms(String phone) {
        return smsCodes.get(phone);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Headers h = ex.getResponseHeaders();
            h.add("Access-Control-Allow-Origin", "*");
            if ("OPTIONS".equals(ex.getRequestMethod())) {
                h.add("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
                h.add("Access-Control-Allow-Headers", "Content-Type");
                ex.sendResponseHeaders(204, -1);
                return;
            }
            URI uri = ex.getRequestURI();
            String[] p = uri.getPath().substring(1).split("/", -1); // keeps an empty last part
            Map<String, String> q = new HashMap<>();
            if (uri.getRawQuery() != null) {
                for (String kv : uri.getRawQuery().split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply r;
            synchronized (CourseService.class) {
                try {
                    r = route(p, q, body, ex.getRequestHeaders().getFirst("Range"));
                } catch (RuntimeException e) {
                    r = null;
                }
            }
            if (r == null) {
                r = new Reply();
                r.status = 404;
                r.type = "text/plain";
                r.body = "not found".getBytes(StandardCharsets.UTF_8);
            }
            h.add("Content-Type", r.type);
            if (r.range != null) h.add("Content-Range", r.range);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body);
            }
        } finally {
            ex.close();
        }
    }

    private static Reply route(String[] p, Map<String, String> q, String body, String range) throws IOException {
        switch (p[0]) {
            case "login": return login(q.getOrDefault("codeid", ""), q.getOrDefault("loginname", ""), q.getOrDefault("pwd", ""), q.getOrDefault("code", ""));
            case "refreshcode":
                if (!users.containsKey(q.getOrDefault("loginname", ""))) return fail("用户不存在");
                return json(obj("bl", true, "Code", obj("FileContents", newCaptcha(q.getOrDefault("codeid", "")))));
            case "checkcode":
                for (String c : captchas.values()) {
                    if (c.equalsIgnoreCase(q.getOrDefault("code", ""))) return json(obj("bl", true));
                }
                return fail("验证码错误");
            case "setpwd":
                if (p.length == 2) { // SMS reset: setpwd/<phone> with {"pwd": ...} as the POST body
                    JsonObject f = gson.fromJson(body, JsonObject.class);
                    return smsSetpwd(p[1], f != null && f.has("pwd") ? f.get("pwd").getAsString() : "");
                }
                return setpwd(users.get(q.getOrDefault("loginname", "")), q.getOrDefault("pwd", ""), "密码设置成功");
            case "userinfo": return users.containsKey(p[1]) ? json(userJson(users.get(p[1]))) : fail("用户不存在");
            case "logout":
                if (!users.containsKey(p[1])) return fail("用户不存在");
                sessions.values().removeIf(p[1]::equals);
                return json(obj("bl", true));
            case "version": return json(obj("version", data.get("version"), "url", data.get("versionurl")));
            case "player": return json(data.getAsJsonObject("player"));
            case "aboutus": return json(obj("bl", true, "url", "http://service.example/aboutus.html"));
            case "aboutus.html": return html("关于我们", str(data, "aboutus"));
            case "intro": {
                JsonObject c = course(Integer.parseInt(p[1]));
                return c == null ? null : html(str(c, "name"), str(c, "intro"));
            }
            case "cover": case "hrapi": {
                String name = p[p.length - 1].replace(".png", "");
                // Covers are made on request, not fetched: a 240 by 135 PNG with the file name
                // drawn in white on a colour whose hue comes from the name's hash, so
                // "lesson7.png" always gives the same picture, unlike the real host, which serves
                // stored images.
                return png(image(240, 135, name, Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f), 0));
            }
            case "courses": return courses(p[2], false);
            case "mylesson": return courses(p[2], true);
            case "downlist": return downlist(p[2]);
            case "lesson": return lesson(p[2], Integer.parseInt(p[3]));
            case "reclook": return reclook(p[1], Integer.parseInt(p[2]), p[3]);
            case "paper": {
                JsonObject paper = paper(Integer.parseInt(p[1]));
                return paper == null ? fail("试卷不存在") : json(paperJson(paper, null));
            }
            case "answer": return answer(gson.fromJson(body, JsonObject.class));
            case "examdetail": {
                Sub s = latest(p[1], Integer.parseInt(p[2]));
                return s == null ? fail("没有考试记录") : json(paperJson(paper(s.pid), s));
            }
            case "examlog": return examlog(p[1]);
            case "getsms": return getsms(p[1]);
            case "smsver":
                if (p.length < 3 || !p[2].equals(smsCodes.get(p[1]))) return fail("验证码错误");
                smsChecked.add(p[1]);
                return json(obj("bl", true, "msg", "验证成功"));
            case "video": return video(p[1], q.getOrDefault("definition", "10"), range);
            default: return null;
        }
    }

    // ---- login ----

    private static Reply login(String codeid, String name, String pwd, String code) throws IOException {
        int n = fails.getOrDefault(codeid, 0);
        if (n >= 3 && !code.equalsIgnoreCase(captchas.get(codeid))) {
            return captchaFail("验证码错误", codeid);
        }
        JsonObject u = users.get(name);
        if (u == null || !str(u, "pwd").equals(pwd)) {
            fails.put(codeid, ++n);
            return n >= 3 ? captchaFail("用户名或密码错误", codeid) : fail("用户名或密码错误");
        }
        fails.remove(codeid);
        captchas.remove(codeid);
        sessions.put(codeid, name);
        JsonObject r = userJson(u);
        r.addProperty("msg", "登录成功");
        return json(r);
    }

    private static Reply captchaFail(String msg, String codeid) throws IOException {
        return json(obj("bl", false, "msg", msg, "Code", obj("FileContents", newCaptcha(codeid))));
    }

    private static String newCaptcha(String codeid) throws IOException {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        captchas.put(codeid, code.toString());
        StringBuilder s = new StringBuilder("[");
        for (byte b : image(100, 40, code.toString(), Color.WHITE, 6)) {
            s.append(s.length() > 1 ? "," : "").append(b & 0xff);
        }
        return s.append("]").toString();
    }

    private static JsonObject userJson(JsonObject u) {
        JsonObject r = obj("bl", true, "ispwd", u.get("ispwd"));
        for (String k : new String[]{"loginname", "uname", "name", "idcard", "sex", "education", "pname"}) {
            r.add(k, u.get(k));
        }
        return r;
    }

    private static Reply setpwd(JsonObject u, String pwd, String msg) {
        if (u == null) return fail("用户不存在");
        if (pwd.isEmpty()) return fail("密码不能为空");
        u.addProperty("pwd", pwd);
        u.addProperty("ispwd", "0");
        return json(obj("bl", true, "msg", msg));
    }

    private static JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (str(u, "phone").equals(phone)) return u;
        }
        return null;
    }

    private static Reply getsms(String phone) {
        if (byPhone(phone) == null) return fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsChecked.remove(phone);
        // The SMS code is printed to standard output and can be read back through sms(phone),
        // instead of being sent to the phone as a text message, as the real service's "验证码已发送"
        // reply implies.
        System.out.println("SMS " + phone + " " + code);
        return json(obj("bl", true, "msg", "验证码已发送"));
    }

    private static Reply smsSetpwd(String phone, String pwd) {
        if (!smsChecked.contains(phone)) return fail("请先验证手机号");
        Reply r = setpwd(byPhone(phone), pwd, "密码修改成功");
        if (!pwd.isEmpty()) { // a refused empty password may be retried
            smsChecked.remove(phone);
            smsCodes.remove(phone);
        }
        return r;
    }

    // ---- courses and progress ----

    private static JsonObject course(int id) {
        for (JsonElement c : data.getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    // the playable lessons: chapters without sections, and sections
    private static List<JsonObject> leaves(List<JsonObject> chapters) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject ch : chapters) {
            if (ch.has("sections")) l.addAll(list(ch, "sections")); else l.add(ch);
        }
        return l;
    }

    private static int dur(JsonObject leaf) {
        String[] t = str(data.getAsJsonObject("videos").getAsJsonObject(str(leaf, "videoid")), "duration").split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    private static String hms(int s) {
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static int seen(JsonObject u, String key) {
        JsonObject st = u.getAsJsonObject("study");
        return st.has(key) ? st.get(key).getAsInt() : 0;
    }

    private static int watched(JsonObject u, JsonObject leaf) {
        return Math.min(dur(leaf), Math.max(seen(u, "l" + leaf.get("id")), seen(u, "v" + str(leaf, "videoid"))));
    }

    // duration-weighted progress 0..100 of some lessons, at least the extra seconds reported for the whole
    private static int bar(JsonObject u, List<JsonObject> leaves, int extra) {
        int total = 0, w = 0;
        for (JsonObject l : leaves) {
            total += dur(l);
            w += watched(u, l);
        }
        return total == 0 ? 0 : Math.min(100, Math.max(w, extra) * 100 / total);
    }

    private static int tries(JsonObject u, int eid) {
        int n = 0;
        for (Sub s : subs) if (s.pid == eid && s.user.equals(str(u, "loginname"))) n++;
        return n;
    }

    private static int eid(JsonObject o) {
        return o.has("eid") ? o.get("eid").getAsInt() : 0;
    }

    private static JsonObject lessonJson(JsonObject u, JsonObject l, List<JsonObject> leaves) {
        int d = 0;
        for (JsonObject x : leaves) d += dur(x);
        return obj("id", l.get("id"), "name", l.get("name"), "videoid", l.has("videoid") ? str(l, "videoid") : "",
                "videoduration", hms(d), "cover", "http://api.example/cover/lesson" + l.get("id") + ".png",
                "studybar", bar(u, leaves, 0), "eid", eid(l), "ispaper", tries(u, eid(l)));
    }

    private static JsonArray chapters(JsonObject u, JsonObject c) {
        JsonArray a = new JsonArray();
        for (JsonObject ch : list(c, "chapters")) {
            JsonArray son = new JsonArray();
            for (JsonObject s : list(ch, "sections")) son.add(lessonJson(u, s, Arrays.asList(s)));
            JsonObject o = lessonJson(u, ch, leaves(Arrays.asList(ch)));
            o.add("son", son);
            a.add(o);
        }
        return a;
    }

    private static JsonObject courseJson(JsonObject u, JsonObject c) {
        List<JsonObject> leaves = leaves(list(c, "chapters"));
        int done = 0;
        for (JsonObject l : leaves) if (watched(u, l) >= dur(l)) done++;
        int id = c.get("id").getAsInt();
        return obj("id", id, "name", c.get("name"), "cover", c.get("cover"), "img", c.get("cover"),
                "studybar", bar(u, leaves, seen(u, "c" + id)), "hour", leaves.size(), "sumlessons", leaves.size(),
                "sumLess", leaves.size(), "stuless", done, "islooker", c.get("islooker"), "eid", eid(c), "ispaper", tries(u, eid(c)),
                "introduce", "http://app.example/intro/" + id);
    }

    private static Reply courses(String name, boolean mine) {
        JsonObject u = users.get(name);
        if (u == null) return fail("用户不存在");
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (mine && !u.getAsJsonArray("courses").contains(c.get("id"))) continue;
            JsonObject o = courseJson(u, c);
            if (mine) o.add("data", chapters(u, c));
            a.add(o);
        }
        return json(obj("bl", true, "data", a));
    }

    private static Reply downlist(String name) {
        JsonObject u = users.get(name);
        if (u == null) return fail("用户不存在");
        JsonArray a = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("courses")) {
            JsonObject c = course(id.getAsInt());
            if (!c.get("islooker").getAsBoolean()) continue;
            JsonObject o = courseJson(u, c);
            o.remove("islooker");
            o.add("son", chapters(u, c));
            a.add(o);
        }
        return json(obj("bl", true, "data", a));
    }

    private static Reply lesson(String name, int id) {
        JsonObject u = users.get(name);
        JsonObject c = course(id);
        if (u == null || c == null) return fail("课程不存在");
        if (!c.get("islooker").getAsBoolean()) return fail("没有观看权限");
        JsonObject o = courseJson(u, c);
        o.addProperty("bl", true);
        o.add("data", chapters(u, c));
        return json(o);
    }

    private static Reply reclook(String name, int seconds, String id) {
        JsonObject u = users.get(name);
        if (u == null) return fail("用户不存在");
        String key = null;
        for (JsonElement e : data.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(id)) key = "c" + id;
            for (JsonObject l : leaves(list(c, "chapters"))) {
                if (key == null && l.get("id").getAsString().equals(id)) key = "l" + id;
            }
        }
        if (key == null && data.getAsJsonObject("videos").has(id)) key = "v" + id;
        if (key == null) return fail("课程不存在");
        u.getAsJsonObject("study").addProperty(key, Math.max(seconds, seen(u, key)));
        return json(obj("bl", true));
    }

    // ---- papers ----

    private static JsonObject paper(int id) {
        for (JsonElement p : data.getAsJsonArray("papers")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        }
        return null;
    }

    private static boolean right(String mine, String key) {
        char[] a = mine.toCharArray(), b = key.toCharArray();
        Arrays.sort(a);
        Arrays.sort(b);
        return Arrays.equals(a, b);
    }

    private static JsonObject paperJson(JsonObject p, Sub s) {
        JsonArray content = new JsonArray();
        int sum = 0;
        for (JsonObject sec : list(p, "sections")) {
            JsonArray qs = new JsonArray();
            for (JsonObject q : list(sec, "qblst")) {
                sum += sec.get("score").getAsInt();
                JsonObject o = obj("id", q.get("id"), "name", q.get("name"), "answer", q.get("answer"));
                if (s != null) {
                    String mine = s.answers.getOrDefault(q.get("id").getAsInt(), "");
                    o.addProperty("bl", right(mine, str(q, "key")));
                    o.add("correctkey", q.get("key"));
                    o.addProperty("mycorrectkey", mine);
                }
                qs.add(o);
            }
            content.add(obj("name", sec.get("name"), "type", sec.get("type"), "qblst", qs));
        }
        JsonObject r = obj("bl", true, "id", p.get("id"), "name", p.get("name"), "sumgrade", sum, "extime", p.get("extime"), "content", content);
        if (s != null) {
            r.addProperty("excard", s.grade);
            r.addProperty("extotaltime", s.extime);
            r.addProperty("time", s.time);
        }
        return r;
    }

    private static Reply answer(JsonObject b) {
        Sub s = new Sub();
        s.user = str(b, "uname");
        s.pid = b.get("pid").getAsInt();
        s.extime = b.has("extime") ? b.get("extime").getAsInt() : 0;
        JsonObject p = paper(s.pid);
        if (!users.containsKey(s.user) || p == null) return fail("试卷不存在");
        for (JsonObject e : list(b, "exam")) s.answers.put(e.get("qbid").getAsInt(), str(e, "correctkey"));
        JsonArray res = new JsonArray();
        for (JsonObject sec : list(p, "sections")) {
            for (JsonObject q : list(sec, "qblst")) {
                boolean ok = right(s.answers.getOrDefault(q.get("id").getAsInt(), ""), str(q, "key"));
                if (ok) s.grade += sec.get("score").getAsInt();
                res.add(obj("id", q.get("id"), "bl", ok, "correctkey", q.get("key")));
            }
        }
        s.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        subs.add(s);
        return json(obj("bl", true, "msg", "交卷成功", "extime", s.extime, "exgrade", s.grade, "data", res));
    }

    private static Sub latest(String name, int pid) {
        for (int i = subs.size() - 1; i >= 0; i--) {
            if (subs.get(i).pid == pid && subs.get(i).user.equals(name)) return subs.get(i);
        }
        return null;
    }

    private static Reply examlog(String name) {
        if (!users.containsKey(name)) return fail("用户不存在");
        Map<Integer, Sub> last = new LinkedHashMap<>();
        for (int i = subs.size() - 1; i >= 0; i--) {
            if (subs.get(i).user.equals(name)) last.putIfAbsent(subs.get(i).pid, subs.get(i));
        }
        JsonArray a = new JsonArray();
        for (Sub s : last.values()) {
            a.add(obj("id", s.pid, "name", paper(s.pid).get("name"), "time", s.time, "exgrade", s.grade, "extime", s.extime));
        }
        return json(obj("bl", true, "data", a));
    }

    // ---- bytes ----

    private static Reply video(String vid, String definition, String range) {
        JsonObject v = data.getAsJsonObject("videos").getAsJsonObject(vid);
        if (v == null || !v.has("size" + definition)) return null;
        int size = v.get("size" + definition).getAsInt();
        // Only the start of a Range header is read; for size 10000 and "bytes=4096-8191" the reply
        // carries 5904 bytes and "bytes 4096-9999/10000", where an HTTP server honouring the range
        // would send just 4096 bytes.
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        byte[] block = new byte[4096];
        // The body is not video: a 4096-byte pseudo-random block, seeded by the hash of
        // "vid/definition", is repeated up to the size listed in data.json. The same video and
        // definition always give the same bytes, so ranged downloads that resume still join up,
        // but no player can decode them, unlike the files the real video host serves.
        new Random((vid + "/" + definition).hashCode()).nextBytes(block);
        Reply r = new Reply();
        r.type = "application/octet-stream";
        r.body = new byte[Math.max(0, size - from)];
        for (int i = 0; i < r.body.length; i++) r.body[i] = block[(from + i) % block.length];
        if (range != null) {
            r.status = from < size ? 206 : 416;
            r.range = "bytes " + from + "-" + (size - 1) + "/" + size;
        }
        return r;
    }

    private static byte[] image(int w, int h, String text, Color bg, int noise) throws IOException {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.GRAY);
        for (int i = 0; i < noise; i++) g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
        g.setColor(noise > 0 ? Color.DARK_GRAY : Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h * 2 / 3, w * 3 / 2 / Math.max(1, text.length()))));
        g.drawString(text, w / 12, h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    // ---- replies ----

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private static Reply json(JsonObject o) {
        Reply r = new Reply();
        r.body = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply fail(String msg) {
        return json(obj("bl", false, "msg", msg));
    }

    private static Reply png(byte[] b) {
        Reply r = new Reply();
        r.type = "image/png";
        r.body = b;
        return r;
    }

    private static Reply html(String title, String text) {
        Reply r = new Reply();
        r.type = "text/html; charset=utf-8";
        r.body = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }
}
