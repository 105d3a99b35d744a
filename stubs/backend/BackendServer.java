/*
 * Stand-in for the app's backend server, which cannot be had: a small HTTP server (JDK
 * com.sun.net.httpserver, 127.0.0.1) that answers every endpoint of com.soltaren.news.api.ApiService
 * with the {"status","message","result"} envelope. It starts from data.json beside it (tasks,
 * modules, configs, questions, app version, users) and keeps what the app sends in memory: SMS
 * codes (printed to stdout, readable with smsCode), accounts and tokens, task claims and reports,
 * money, withdrawals, real-name data, uploads. Pictures named by the data are solid-colour PNGs;
 * app/news.apk (the version's url) is 300 KB of zeros.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class BackendServer {
    private static final int PAGE = 10;

    /** Base url, e.g. "http://127.0.0.1:8080/". */
    public final String baseUrl;
    /** The data, with {base} and {today} filled in; tests may change it. */
    public final JsonObject data;
    private final HttpServer server;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> oauths = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl);
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text = new String(read(BackendServer.class.getResourceAsStream("data.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", baseUrl).replace("{today}", day(new Date()))).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = new HashMap<>();
        List<Object[]> files = new ArrayList<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) parseMultipart(body, type, p, files);
        else parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
        String token = ex.getRequestHeaders().getFirst("token");
        try {
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", picture(path.substring(4)));
            } else if (path.equals("app/news.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", new byte[300 * 1024]);
            } else if (path.startsWith("h5/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path.substring(3), p).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("api/")) {
                Object[] r = api(path.substring(4), p, files, token, tokens.get(token));
                JsonObject env = new JsonObject();
                env.addProperty("status", (Integer) r[0]);
                env.addProperty("message", (String) r[1]);
                env.add("result", (JsonElement) r[2]);
                send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object[] api(String path, Map<String, String> p, List<Object[]> files, String token, JsonObject user) {
        switch (path) {
            case "config":
                JsonObject c = new JsonObject();
                c.addProperty("mark", p.get("mark"));
                c.add("value", data.getAsJsonObject("configs").get(p.get("mark")));
                return c.get("value") == null ? err(404, "没有该配置") : ok("成功", c);
            case "module/list":
                JsonElement m = data.getAsJsonObject("modules").get(p.get("type"));
                return ok("成功", m == null ? new JsonArray() : m);
            case "question/list":
                return ok("成功", data.get("questions"));
            case "app/version":
                return ok("成功", data.get("version"));
            case "user/phonevifer":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("phone"), code);
                System.out.println("[backend] SMS code for " + p.get("phone") + " (" + p.get("action") + "): " + code);
                return ok("验证码已发送", null);
            case "user/register":
                if (!checkCode(p)) return err(400, "验证码错误");
                if (userBy("phone", p.get("phone")) != null) return err(400, "该手机号已注册");
                return ok("注册成功", login(newUser(p.get("phone"), p.get("password"))));
            case "user/login":
                JsonObject u = userBy("phone", p.get("phone"));
                if (u == null || !u.get("password").getAsString().equals(p.get("password"))) return err(400, "手机号或密码错误");
                return ok("登录成功", login(u));
            case "user/resetpwd":
                if (!checkCode(p)) return err(400, "验证码错误");
                u = userBy("phone", p.get("phone"));
                if (u == null) return err(400, "该手机号未注册");
                u.addProperty("password", p.get("password"));
                return ok("密码修改成功", null);
            case "user/loginoauth":
                JsonObject auth = JsonParser.parseString(p.get("token")).getAsJsonObject();
                String openid = str(auth, "openid") != null ? str(auth, "openid") : str(auth, "uid");
                u = userBy("openid", openid);
                if (u != null) return ok("登录成功", login(u));
                JsonObject o = new JsonObject();
                o.addProperty("oauth_id", UUID.randomUUID().toString());
                o.addProperty("access_token", UUID.randomUUID().toString());
                auth.addProperty("openid", openid);
                oauths.put(o.get("oauth_id").getAsString(), auth);
                auth.addProperty("access_token", o.get("access_token").getAsString());
                return new Object[]{302, "请绑定手机号", o};
            case "user/logoinvifer":
                auth = oauths.get(p.get("oauth_id"));
                if (auth == null || !str(auth, "access_token").equals(p.get("access_token"))) return err(400, "授权已失效");
                if (!checkCode(p)) return err(400, "验证码错误");
                u = userBy("phone", p.get("phone"));
                if (u == null) u = newUser(p.get("phone"), "");
                u.addProperty("openid", str(auth, "openid"));
                u.addProperty("bindvx_name", str(auth, "name"));
                oauths.remove(p.get("oauth_id"));
                return ok("绑定成功", login(u));
            case "task/list":
                return ok("成功", taskList(p.get("type"), user));
            case "task/details":
                JsonObject d = new JsonObject();
                d.addProperty("task_id", p.get("task_id"));
                d.addProperty("status", user == null ? 0 : taskStatus(user, p.get("task_id")));
                return ok("成功", d);
        }
        if (user == null) return err(401, "请先登录");
        switch (path) {
            case "user/logout":
                tokens.remove(token);
                return ok("已退出", null);
            case "user/info":
                return ok("成功", view(user, token));
            case "user/update":
                if (p.containsKey("nickname")) user.addProperty("nickname", p.get("nickname"));
                for (String k : new String[]{"gender", "age"}) if (p.containsKey(k)) user.addProperty(k, Integer.parseInt(p.get(k)));
                return ok("修改成功", view(user, token));
            case "user/picture":
                if (files.isEmpty()) return err(400, "请选择图片");
                user.addProperty("picture", upload(files.get(0)));
                return ok("上传成功", view(user, token));
            case "user/sharelink":
                JsonObject s = new JsonObject();
                s.addProperty("url", baseUrl + "h5/share?code=" + str(user, "invite_code"));
                return ok("成功", s);
            case "user/invitees":
                JsonArray team = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.get("parent_id").getAsLong() != user.get("id").getAsLong()) continue;
                    JsonObject i = new JsonObject();
                    i.add("user_id", f.get("id"));
                    i.add("parent_id", f.get("parent_id"));
                    for (String k : new String[]{"nickname", "phone", "picture", "gender", "created_at"}) i.add(k, f.get(k));
                    i.addProperty("uuid", "u" + f.get("id"));
                    team.add(i);
                }
                return ok("成功", page(team, p));
            case "feedback":
                JsonObject fb = new JsonObject();
                fb.addProperty("content", p.get("content"));
                fb.addProperty("attach", "");
                arr(user, "feedback").add(fb);
                return ok("提交成功", null);
            case "task/receive":
                if (taskBy(p.get("task_id")) == null) return err(404, "任务不存在");
                if (taskStatus(user, p.get("task_id")) != 0) return err(400, "任务已领取");
                JsonObject claim = new JsonObject();
                claim.addProperty("task_id", Long.parseLong(p.get("task_id")));
                claim.addProperty("status", 1);
                claim.addProperty("created_at", now());
                arr(user, "tasks").add(claim);
                return ok("领取成功", null);
            case "task/report":
                claim = claimOf(user, p.get("task_id"));
                if (claim == null || claim.get("status").getAsInt() != 1) return err(400, "任务不可提交");
                if (files.isEmpty()) return err(400, "请上传截图");
                JsonArray pics = new JsonArray();
                for (Object[] f : files) pics.add(upload(f));
                claim.add("pictures", pics);
                claim.addProperty("status", 2);
                return ok("提交成功，等待审核", null);
            case "task/history":
                JsonArray h = new JsonArray();
                for (JsonElement e : arr(user, "tasks")) h.add(task(taskBy(str(e.getAsJsonObject(), "task_id")), e.getAsJsonObject()));
                return ok("成功", page(reverse(h), p));
            case "wallet/income":
                BigDecimal today = BigDecimal.ZERO, total = BigDecimal.ZERO;
                for (JsonElement e : arr(user, "money")) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("amount_type").getAsInt() == 1) continue;
                    total = total.add(r.get("amount").getAsBigDecimal());
                    if (str(r, "created_at").startsWith(day(new Date()))) today = today.add(r.get("amount").getAsBigDecimal());
                }
                JsonObject w = new JsonObject();
                w.addProperty("today_wallet", money(today));
                w.addProperty("total_wallet", money(total));
                w.addProperty("amount", str(user, "amount"));
                return ok("成功", w);
            case "wallet/records":
                return ok("成功", page(reverse(arr(user, "money")), p));
            case "wallet/draws":
                return ok("成功", page(reverse(arr(user, "draws")), p));
            case "wallet/draw":
                BigDecimal a;
                try {
                    a = new BigDecimal(p.get("draw_amount")).setScale(2, BigDecimal.ROUND_DOWN);
                } catch (RuntimeException e) {
                    return err(400, "请输入正确的金额");
                }
                BigDecimal balance = user.get("amount").getAsBigDecimal();
                if (a.signum() <= 0) return err(400, "请输入正确的金额");
                if (a.compareTo(balance) > 0) return err(400, "余额不足");
                user.addProperty("amount", money(balance.subtract(a)));
                JsonObject dr = new JsonObject();
                dr.addProperty("id", arr(user, "draws").size() + 1);
                dr.add("user_id", user.get("id"));
                dr.addProperty("draw_type", "wechat");
                dr.addProperty("draw_order", "D" + System.currentTimeMillis());
                dr.addProperty("draw_status", "1");
                dr.addProperty("draw_amount", money(a));
                dr.addProperty("created_at", now());
                dr.addProperty("updated_at", now());
                arr(user, "draws").add(dr);
                JsonObject mr = new JsonObject();
                mr.addProperty("id", arr(user, "money").size() + 1);
                mr.addProperty("amount_type", 1);
                mr.addProperty("amount", "-" + money(a));
                mr.addProperty("created_at", now());
                arr(user, "money").add(mr);
                return ok("提现申请成功", null);
            case "verify/data":
                return ok("成功", verify(user));
            case "verify/status":
                JsonObject vs = new JsonObject();
                vs.add("status", verify(user).get("status"));
                vs.add("qualify_level", user.get("qualify_level"));
                return ok("成功", vs);
            case "verify/submit":
                Map<String, String> cards = new HashMap<>();
                for (Object[] f : files) cards.put((String) f[0], upload(f));
                if (empty(p.get("name")) || empty(p.get("identity_number")) || cards.get("card_front") == null || cards.get("card_reverse") == null)
                    return err(400, "请填写完整的实名信息");
                JsonObject v = verify(user);
                v.addProperty("status", 1);
                v.addProperty("remark", "");
                v.addProperty("name", p.get("name"));
                v.addProperty("identity_number", p.get("identity_number"));
                v.addProperty("card_front", cards.get("card_front"));
                v.addProperty("card_reverse", cards.get("card_reverse"));
                return ok("提交成功", null);
            case "verify/qualify":
                if (empty(p.get("qualify_level"))) return err(400, "请选择资质");
                user.addProperty("qualify_level", Integer.parseInt(p.get("qualify_level")));
                return ok("提交成功", null);
        }
        return err(404, "没有该接口");
    }

    private JsonArray taskList(String type, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject claim = user == null ? null : claimOf(user, str(t, "id"));
            int status = claim == null ? 0 : claim.get("status").getAsInt();
            boolean in = "2".equals(type) ? status == 1 || status == 2
                    : str(t, "type").equals(type) && ("4".equals(type) || status == 0);
            if (in) list.add(task(t, claim));
        }
        return list;
    }

    /** The task as the app reads it, with the user's claim status and time. */
    private JsonObject task(JsonObject t, JsonObject claim) {
        JsonObject r = t.deepCopy();
        r.addProperty("status", claim == null ? 0 : claim.get("status").getAsInt());
        if (claim != null) r.add("created_at", claim.get("created_at"));
        return r;
    }

    private int taskStatus(JsonObject user, String taskId) {
        JsonObject c = claimOf(user, taskId);
        return c == null ? 0 : c.get("status").getAsInt();
    }

    private JsonObject claimOf(JsonObject user, String taskId) {
        for (JsonElement e : arr(user, "tasks")) if (str(e.getAsJsonObject(), "task_id").equals(taskId)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject taskBy(String id) {
        for (JsonElement e : data.getAsJsonArray("tasks")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject userBy(String key, String value) {
        if (value == null) return null;
        for (JsonElement e : data.getAsJsonArray("users")) if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject newUser(String phone, String password) {
        JsonArray users = data.getAsJsonArray("users");
        JsonObject u = new JsonObject();
        long id = users.get(users.size() - 1).getAsJsonObject().get("id").getAsLong() + 1;
        u.addProperty("id", id);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("gender", 0);
        u.addProperty("age", 0);
        u.addProperty("picture", "");
        u.addProperty("invite_code", String.format("U%05d", id));
        u.addProperty("parent_id", 0);
        u.addProperty("amount", "0.00");
        u.addProperty("qualify_level", 0);
        u.addProperty("created_at", now());
        users.add(u);
        return u;
    }

    private JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return view(u, token);
    }

    /** The user as the app's User.Result reads it. */
    private JsonObject view(JsonObject u, String token) {
        JsonObject info = new JsonObject();
        for (String k : new String[]{"gender", "nickname", "picture", "age", "invite_code", "bindvx_name", "created_at"}) info.add(k, u.get(k));
        info.addProperty("bindvx_is", u.has("openid") ? 1 : 0);
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "phone", "amount", "created_at"}) r.add(k, u.get(k));
        r.add("updated_at", u.get("created_at"));
        r.addProperty("token", token);
        r.addProperty("verifyStatus", str(verify(u), "status"));
        r.addProperty("verifyMsg", str(verify(u), "remark"));
        r.add("info", info);
        return r;
    }

    private JsonObject verify(JsonObject u) {
        if (!u.has("verify")) {
            JsonObject v = new JsonObject();
            v.addProperty("status", 0);
            v.addProperty("remark", "");
            u.add("verify", v);
        }
        return u.getAsJsonObject("verify");
    }

    private boolean checkCode(Map<String, String> p) {
        String code = codes.get(p.get("phone"));
        if (code == null || !code.equals(p.get("phonevifer"))) return false;
        codes.remove(p.get("phone"));
        return true;
    }

    /** One page (page=1.., 10 a page) of a list, in the paginator shape the app's lists read; no page asked: all of it. */
    private JsonObject page(JsonArray all, Map<String, String> p) {
        int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
        int per = p.get("page") == null ? Math.max(1, all.size()) : PAGE;
        JsonArray d = new JsonArray();
        for (int i = (page - 1) * per; i >= 0 && i < Math.min(all.size(), page * per); i++) d.add(all.get(i));
        JsonObject r = new JsonObject();
        r.add("data", d);
        r.addProperty("total", all.size());
        r.addProperty("current_page", page);
        r.addProperty("per_page", per);
        r.addProperty("last_page", Math.max(1, (all.size() + per - 1) / per));
        r.addProperty("from", (page - 1) * per + 1);
        r.addProperty("to", (page - 1) * per + d.size());
        return r;
    }

    private String page(String name, Map<String, String> p) {
        String title, text;
        if (name.equals("agreement")) {
            title = "用户协议";
            text = "<p>欢迎使用本应用。注册即表示您同意遵守本协议。</p><p>请如实填写实名信息，完成任务须遵守平台规则。</p>";
        } else if (name.equals("hotline")) {
            title = "客服热线";
            text = "<p>客服微信：" + data.getAsJsonObject("configs").get("wechat").getAsString() + "</p><p>服务时间：9:00-18:00</p>";
        } else {
            title = "邀请好友";
            text = "<p>邀请码：" + p.get("code") + "</p><p><a href=\"javascript:native.toFaceToFacePage()\">面对面邀请</a></p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + text + "</body></html>";
    }

    private String upload(Object[] file) {
        String name = "up" + (uploads.size() + 1);
        uploads.put(name, (byte[]) file[2]);
        return baseUrl + "img/" + name;
    }

    private byte[] picture(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        JsonElement c = data.getAsJsonObject("pictures").get(name.replace(".png", ""));
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(c == null ? "#cccccc" : c.getAsString()).getRGB();
        for (int x = 0; x < 320; x++) for (int y = 0; y < 180; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Fields go to p; files to files as {name, filename, bytes}. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> p, List<Object[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) files.add(new Object[]{name.group(1), file.group(1), content});
            else p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object[] ok(String msg, JsonElement result) {
        return new Object[]{200, msg, result};
    }

    private static Object[] err(int status, String msg) {
        return new Object[]{status, msg, null};
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonArray reverse(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) r.add(a.get(i));
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
