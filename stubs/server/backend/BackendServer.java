// Stand-in backend (test scope): a small working replacement of the app's backend server, written from the app's calls.
package backend;

/*
 * DATA CONVENTION (stubs/server/data/, plain JSON, UTF-8). The server works on a temp copy, so runs never change
 * the committed files. Adding a screen = adding files here; no server code change.
 *
 *  root.json              answer of GET /rsmas2/vd/vdroot: {"RSUIViewVD_ID":"HOME"}. The root config is configs/HOME.json
 *                         (the home page, template NT_APP_001; footer tabs in viewDesign.bottomMenus.navButtons).
 *  configs/<vduuid>.json  one screen config a file, served as is by GET /rsmas2/vd/vdcode?vduuid=<vduuid>. Its "id" must
 *                         equal <vduuid> (the start prints a warning when not). No "+" or "%" in HOME.json (the app
 *                         URL-decodes it). Write URLs in configs and rows with the app's host, http://203.0.113.10:8085/...
 *                         (any port): every answer puts this server's address (the request's Host) in their place.
 *  tables/<name>.json     a JSON array of rows: flat objects, every value a string (numbers as strings too). Key column
 *                         "id" (the phone book: "uuid"). A config's data URL names its table in the path:
 *    GET  /rows/<name>?col=v&q=<text>&page=N&as=<key>
 *         -> {"success":"true","error":"","msg":"","recordcount":"<all matches>","tips":"暂无数据","data":[<= 20 rows]}
 *         col=v filters on equality (only when v is non-empty and the table has that column); q is a substring looked
 *         for in every column (write q=this.searchWhere in a search url); page is 1-based, 20 rows a page; as=listData
 *         (or any key) puts the rows under that key instead of "data" (IndexDataModel screens read listData etc.).
 *    POST /act/<op>/<name>  (actionServer; form values arrive URL-encoded twice, the server decodes both)
 *         op add: a new row from the parameters, put first, "id" made when not given; answers its id. The columns in
 *         defaults/<name>.json (a table's column defaults, e.g. a list's action) fill those the parameters leave
 *         empty; a default "@today" is the day of adding (yyyy-MM-dd), as a server stamps a new row
 *         op update: rows whose id (or uuid) is in the comma list get every other parameter set (isread: isRead=Y)
 *         op delete: rows whose id (or uuid) is in the comma list are removed
 *         op inc: id, field=<column>: that count + 1, answered as likesNum (likeRefresh)
 *         -> {"success":"true","msg":"操作成功",...}, or {"success":"false","msg":"记录不存在"} when no row matched.
 *  docs/<name>.json       one JSON object served by GET /doc/<name> (a home page's IndexDataModel, a record, a person
 *                         centre...). A string value "@rows:<table>?<query>" in it becomes that table's first 20 matching
 *                         rows, "@row:<table>?<query>" the first matching row ({} if none), "@count:<table>?<query>" the
 *                         number of matching rows (a string); {{p}} in such a reference
 *                         is replaced by the request's parameter p first (e.g. "@row:phonebook?uuid={{uuid}}").
 *  tables/phonebook.json  the org / phone book tree: uuid, parentUuid, itemType (O = org, U = person), cractName, post,
 *                         mobile, ...; /public/apps/findChildrenOrgMixedAccount.action?userUuid=<org uuid, "" = top> answers
 *                         its children under "data", /public/apps/getAccountToJson.action?itemUuid=<uuid> that row.
 *  users.json             the accounts, flat objects: the LoginModel "user" fields (id = login name, uuid, name, mobile,
 *                         departmentId, organizeId, ...) plus "password" and "status" (active | inactive | banned).
 *                         zhangsan / 123456 and lisi / 654321 are active; wangwu (13800000003) is inactive (no password:
 *                         activate by SMS code); zhaoliu / 111111 is banned; zhouba / 888888 is the one whose
 *                         password a test changes.
 *  regcodes.json          registration codes (RegisterActivity2), each usable once.
 *  version.json           the version check's answer (version, downloadURL, downloadType, versionRemark).
 *  chat/groups.json, chat/messages.json  the chat's groups (groupid, groupname, members, managers) and archived
 *                         messages (from, to, sender, body, time); see ChatServer.
 *  uploads                POST /upload/upload.action stores the file under its savePath; GET /fujian/<savePath> serves it.
 *
 * Fixed paths (any host/port): /rsmas2/vd/vdroot, /rsmas2/vd/vdcode, /rsmas2/mdm/login, /rsmas2/mdm/loginout,
 * /rsmas2/mdm/register (REGISTER), /public/app/sendVFCode.action, /public/apps/updatePwd.action,
 * /public/app/getAppCegistrationNew.action, /rsmas2/mdm/getsysversion, /public/apps/findChildrenOrgMixedAccount.action,
 * /public/apps/getAccountToJson.action, /upload/upload.action, /fujian/...
 * SMS codes are made per mobile and printed on the console ("SMS code for <mobile>: <code>"); a test reads the pending
 * one with smsCode(mobile).
 *
 * Start: java -cp <classes> backend.BackendServer <port> [dataDir]   (dataDir defaults to stubs/server/data)
 * In a test: int port = new BackendServer(Paths.get("stubs/server/data"), 0).start();
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class BackendServer {
    static final int PAGE = 20;

    private final Path dir;
    private final int wantedPort;
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private ServerSocket front;

    /** Copies dataDir to a temp dir and serves that copy on the port (0 = any free port) once started. */
    public BackendServer(Path dataDir, int port) throws IOException {
        dir = Files.createTempDirectory("backend-data");
        try (Stream<Path> files = Files.walk(dataDir)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(dataDir.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
        wantedPort = port;
        checkConfigs();
        // the copy goes when the process ends
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException e) {
                // nothing left to clean
            }
        }));
    }

    /**
     * Starts serving on 127.0.0.1 and returns the port. The app sends raw UTF-8 and spaces in its query strings, which
     * the JDK's HttpServer refuses (400), so a small front on the port percent-encodes the request line and hands
     * each connection (one request, Connection: close) to the HttpServer on an inner port.
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        front = new ServerSocket();
        front.bind(new InetSocketAddress("127.0.0.1", wantedPort));
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket c = front.accept();
                    daemon(() -> relay(c));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return front.getLocalPort();
    }

    public void stop() throws IOException {
        front.close();
        server.stop(0);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-front");
        t.setDaemon(true);
        t.start();
    }

    /** Rewrites one request's head (request line percent-encoded, Connection: close) and pipes both ways. */
    private void relay(Socket c) {
        try (Socket in = c; Socket to = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream ci = ChatServer.of(dir).xmppOrHttp(in);
            if (ci == null) return;
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int last4 = 0;
            for (int b; last4 != 0x0d0a0d0a && (b = ci.read()) >= 0; ) {
                head.write(b);
                last4 = last4 << 8 | b;
            }
            if (head.size() == 0) return;
            String[] lines = new String(head.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n");
            String line = lines[0];
            int a = line.indexOf(' '), z = line.lastIndexOf(' ');
            StringBuilder out = new StringBuilder(line.substring(0, a + 1));
            for (char ch : line.substring(a + 1, z).toCharArray()) {
                out.append(ch > 0x7e || ch <= ' ' ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
            }
            out.append(line.substring(z)).append("\r\n");
            for (int k = 1; k < lines.length; k++) {
                if (!lines[k].isEmpty() && !lines[k].toLowerCase().startsWith("connection:")) out.append(lines[k]).append("\r\n");
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream o = to.getOutputStream();
            o.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            o.flush();
            daemon(() -> {
                try {
                    pipe(ci, o);
                } catch (IOException e) {
                    // the exchange ended
                }
            });
            pipe(to.getInputStream(), in.getOutputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void pipe(InputStream i, OutputStream o) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = i.read(buf)) > 0; ) {
            o.write(buf, 0, n);
            o.flush();
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        BackendServer s = new BackendServer(data, Integer.parseInt(args[0]));
        int port = s.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + " (data copy in " + s.dir + ")");
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object answer;
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/upload/upload.action")) {
                answer = upload(type, body);
            } else if (path.startsWith("/fujian/")) {
                Path f = safe(dir.resolve("fujian"), path.substring("/fujian/".length()));
                if (f == null || !Files.isRegularFile(f)) {
                    status = 404;
                    answer = fail("文件不存在");
                } else {
                    send(ex, 200, Files.readAllBytes(f), "application/octet-stream", path);
                    return;
                }
            } else {
                Map<String, String> p = query(ex.getRequestURI().getRawQuery());
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    // actionServer encodes each value itself before volley encodes the form again
                    for (Map.Entry<String, String> e : query(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                        p.put(e.getKey(), decode(e.getValue()));
                    }
                }
                answer = route(path, p);
                if (answer == null) {
                    status = 404;
                    answer = fail("没有这个接口: " + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = fail("服务器错误: " + e);
        }
        String text = answer instanceof String ? (String) answer : Json.write(answer, -1);
        // data files name the app's own host; answers name this server as the client reached it
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null) text = text.replaceAll("http://203\\.0\\.113\\.10(:\\d+)?", "http://" + host);
        send(ex, status, text.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8", path);
    }

    private void send(HttpExchange ex, int status, byte[] bytes, String type, String path) throws IOException {
        System.out.println("backend: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    private Object route(String path, Map<String, String> p) throws IOException {
        Object chat = ChatServer.of(dir).route(path, p);
        if (chat != null) return chat;
        switch (path) {
            case "/rsmas2/vd/vdroot": return read("root.json");
            case "/rsmas2/vd/vdcode": return config(p.get("vduuid"));
            case "/rsmas2/mdm/login": return login(p);
            case "/rsmas2/mdm/loginout": return ok("已退出");
            case "/rsmas2/mdm/register": return activate(p);
            case "/public/app/sendVFCode.action": return sendCode(p.get("userName"));
            case "/public/apps/updatePwd.action": return changePassword(p);
            case "/public/app/getAppCegistrationNew.action": return registerPerson(p);
            case "/rsmas2/mdm/getsysversion": return read("version.json");
            case "/public/apps/findChildrenOrgMixedAccount.action":
                return rowsAnswer(column(table("phonebook"), "parentUuid", str(p.get("userUuid"))), 0, "data");
            case "/public/apps/getAccountToJson.action":
                return rowsAnswer(column(table("phonebook"), "uuid", str(p.get("itemUuid"))), 0, "data");
            default:
        }
        String[] seg = path.split("/");
        if (seg.length == 3 && seg[1].equals("rows")) {
            List<Map<String, Object>> rows = filter(table(seg[2]), p, p.get("q"));
            return rowsAnswer(rows, pageOf(p), p.containsKey("as") ? p.get("as") : "data");
        }
        if (seg.length == 3 && seg[1].equals("doc") && Files.isRegularFile(dir.resolve("docs/" + seg[2] + ".json"))) {
            return resolve(Json.parse(read("docs/" + seg[2] + ".json")), p);
        }
        if (seg.length == 4 && seg[1].equals("act")) return act(seg[2], seg[3], p);
        return null;
    }

    // ---------------------------------------------------------------- configs

    private Object config(String vduuid) throws IOException {
        Path f = safe(dir.resolve("configs"), str(vduuid) + ".json");
        if (vduuid == null || vduuid.isEmpty() || f == null || !Files.isRegularFile(f)) return fail("没有这个配置: " + vduuid);
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    /** Warns about configs the app would refuse: bad JSON, id other than the file name, '+' or '%' in the root config. */
    private void checkConfigs() throws IOException {
        Path configs = dir.resolve("configs");
        if (!Files.isDirectory(configs)) return;
        String root = "";
        try {
            root = str(((Map<?, ?>) Json.parse(read("root.json"))).get("RSUIViewVD_ID"));
        } catch (Exception e) {
            System.out.println("backend: WARNING root.json: " + e);
        }
        try (Stream<Path> files = Files.list(configs)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String name = f.getFileName().toString().replaceAll("\\.json$", "");
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                try {
                    Object id = ((Map<?, ?>) Json.parse(text)).get("id");
                    if (!name.equals(id)) System.out.println("backend: WARNING configs/" + f.getFileName() + ": id " + id + " is not " + name);
                } catch (Exception e) {
                    System.out.println("backend: WARNING configs/" + f.getFileName() + ": " + e);
                }
                if (name.equals(root) && (text.contains("+") || text.contains("%"))) {
                    System.out.println("backend: WARNING the root config holds '+' or '%'");
                }
            }
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object login(Map<String, String> p) throws IOException {
        List<Map<String, Object>> users = users();
        Map<String, Object> u = account(users, p.get("user"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", "true");
        r.put("error", "");
        r.put("msg", "");
        String code = str(p.get("registercode"));
        if (u == null) {
            r.put("authenticated", "4");
        } else if ("banned".equals(u.get("status"))) {
            r.put("authenticated", "8");
        } else if (!code.isEmpty()) {
            // phone login: the app sends the password field as the SMS code too (sendVFCode); either may be right
            String sent = smsCodes.get(str(u.get("mobile")));
            boolean right = code.equals(sent) || code.equals(u.get("password")) && code.equals(p.get("password"));
            if (right) smsCodes.remove(str(u.get("mobile")));
            r.put("authenticated", right ? "1" : sent != null ? "3" : "0");
        } else {
            String pwd = str(u.get("password"));
            r.put("authenticated", !pwd.isEmpty() && pwd.equals(p.get("password")) ? "1" : "0");
        }
        if ("1".equals(r.get("authenticated"))) {
            Map<String, Object> info = new LinkedHashMap<>(u);
            info.remove("password");
            info.remove("status");
            r.put("user", info);
            r.put("msg", "登录成功");
        }
        return r;
    }

    /** REGISTER: activation by SMS code (RegisterActivity, SetPasswordActivity); answers LoginModel.verified. */
    private Object activate(Map<String, String> p) throws IOException {
        List<Map<String, Object>> users = users();
        Map<String, Object> u = account(users, p.get("usercode"));
        String code = str(p.get("registercode"));
        String verified;
        if (u == null) {
            verified = "0";
        } else if (code.isEmpty()) {
            makeCode(str(u.get("mobile")));
            verified = "1";
        } else if (!code.equals(smsCodes.get(str(u.get("mobile"))))) {
            verified = "2";
        } else if (!p.containsKey("password")) {
            verified = "3";
        } else if (p.get("password").length() < 6) {
            verified = "4";
        } else {
            u.put("password", p.get("password"));
            u.put("status", "active");
            smsCodes.remove(str(u.get("mobile")));
            write("users.json", users);
            verified = "8";
        }
        return map("success", "true", "msg", "", "verified", verified);
    }

    /** The SMS code last made for the mobile (null if none is pending): what the user reads on the phone. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private Object sendCode(String phone) throws IOException {
        Map<String, Object> u = account(users(), phone);
        if (u == null) return fail("用户手机不存在");
        makeCode(str(u.get("mobile")));
        return ok("验证码已发送");
    }

    private void makeCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("backend: SMS code for " + mobile + ": " + code);
    }

    private Object changePassword(Map<String, String> p) throws IOException {
        List<Map<String, Object>> users = users();
        Map<String, Object> u = null;
        for (Map<String, Object> x : users) if (str(p.get("pendingUserUuid")).equals(x.get("uuid"))) u = x;
        String newPwd = str(p.get("newPwd"));
        String cfm = p.containsKey("cfmPwds") ? p.get("cfmPwds") : str(p.get("cfmPwd"));
        String error = u == null ? "用户不存在"
                : !str(u.get("password")).equals(p.get("oldPwd")) ? "原密码错误"
                : newPwd.isEmpty() ? "新密码不能为空"
                : !newPwd.equals(cfm) ? "两次输入的新密码不一致" : null;
        if (error != null) return map("result", "false", "msg", error);
        u.put("password", newPwd);
        write("users.json", users);
        return map("result", "true", "msg", "密码修改成功");
    }

    /** RegisterActivity2: a person registers with a one-time registration code; the account then needs activation. */
    @SuppressWarnings("unchecked")
    private Object registerPerson(Map<String, String> p) throws IOException {
        List<Object> codes = (List<Object>) Json.parse(read("regcodes.json"));
        List<Map<String, Object>> users = users();
        String phone = str(p.get("risenmbPhone"));
        if (phone.isEmpty() || account(users, phone) != null) return fail("该手机号已注册");
        if (!codes.remove(str(p.get("risenmbZcm")))) return fail("注册码无效");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", phone);
        u.put("uuid", "U" + System.currentTimeMillis());
        u.put("name", str(p.get("risenmbName")));
        u.put("mobile", phone);
        u.put("idCard", str(p.get("risenmbIdnumber")));
        u.put("password", "");
        u.put("status", "inactive");
        users.add(u);
        write("users.json", users);
        write("regcodes.json", codes);
        return ok("注册成功");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> users() throws IOException {
        return (List<Map<String, Object>>) Json.parse(read("users.json"));
    }

    /** The account whose login name (id) or mobile is the given name. */
    private static Map<String, Object> account(List<Map<String, Object>> users, String name) {
        if (name == null || name.isEmpty()) return null;
        for (Map<String, Object> u : users) if (name.equals(u.get("id")) || name.equals(u.get("mobile"))) return u;
        return null;
    }

    // ---------------------------------------------------------------- rows

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(String name) throws IOException {
        Path f = safe(dir.resolve("tables"), name + ".json");
        if (f == null || !Files.isRegularFile(f)) return new ArrayList<>();
        return (List<Map<String, Object>>) Json.parse(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
    }

    /** Rows where each given column equals its non-empty value and, if q is given, some value contains q. */
    private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Map<String, String> p, String q) {
        List<Map<String, Object>> out = new ArrayList<>();
        next:
        for (Map<String, Object> row : rows) {
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getValue().isEmpty() || !hasColumn(rows, e.getKey())) continue;
                if (!e.getValue().equals(str(row.get(e.getKey())))) continue next;
            }
            if (q != null && !q.isEmpty()) {
                boolean found = false;
                for (Object v : row.values()) found |= str(v).contains(q);
                if (!found) continue;
            }
            out.add(row);
        }
        return out;
    }

    /** Rows whose column equals the value ("" matches rows without it: the phone book's top level). */
    private static List<Map<String, Object>> column(List<Map<String, Object>> rows, String col, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) if (value.equals(str(row.get(col)))) out.add(row);
        return out;
    }

    private static boolean hasColumn(List<Map<String, Object>> rows, String col) {
        for (Map<String, Object> r : rows) if (r.containsKey(col)) return true;
        return false;
    }

    private static int pageOf(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(str(p.get("page"))));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The page's rows (page 0 = all) under key, with the list fields the app's models read. */
    private static Map<String, Object> rowsAnswer(List<Map<String, Object>> rows, int page, String key) {
        Map<String, Object> r = map("success", "true", "error", "", "msg", "");
        r.put("recordcount", String.valueOf(rows.size()));
        r.put("tips", "暂无数据");
        r.put(key, page == 0 ? rows : rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE)));
        return r;
    }

    /** actionServer operations on a table's rows. */
    private Object act(String op, String name, Map<String, String> p) throws IOException {
        List<Map<String, Object>> rows = table(name);
        String keyCol = p.containsKey("id") || !p.containsKey("uuid") ? "id" : "uuid";
        List<String> ids = Arrays.asList(str(p.get(keyCol)).split(","));
        Map<String, Object> answer = ok("操作成功");
        int hit = 0;
        switch (op) {
            case "add":
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", str(p.get("id")).isEmpty() ? String.valueOf(System.currentTimeMillis()) : p.get("id"));
                for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("id")) row.put(e.getKey(), e.getValue());
                Path defaults = safe(dir.resolve("defaults"), name + ".json");
                if (defaults != null && Files.isRegularFile(defaults)) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) Json.parse(read("defaults/" + name + ".json"))).entrySet()) {
                        if (str(row.get(e.getKey())).isEmpty()) row.put((String) e.getKey(), "@today".equals(e.getValue()) ? LocalDate.now().toString() : e.getValue());
                    }
                }
                rows.add(0, row);
                answer.put("id", row.get("id"));
                hit = 1;
                break;
            case "update":
                for (Map<String, Object> r : rows) {
                    if (!ids.contains(str(r.get(keyCol)))) continue;
                    for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals(keyCol)) r.put(e.getKey(), e.getValue());
                    hit++;
                }
                break;
            case "delete":
                for (Iterator<Map<String, Object>> it = rows.iterator(); it.hasNext(); ) {
                    if (ids.contains(str(it.next().get(keyCol)))) {
                        it.remove();
                        hit++;
                    }
                }
                break;
            case "inc":
                for (Map<String, Object> r : rows) {
                    if (!ids.contains(str(r.get(keyCol)))) continue;
                    String field = str(p.get("field"));
                    int n;
                    try {
                        n = Integer.parseInt(str(r.get(field))) + 1;
                    } catch (NumberFormatException e) {
                        n = 1;
                    }
                    r.put(field, String.valueOf(n));
                    answer.put("likesNum", String.valueOf(n));
                    hit++;
                }
                break;
            default:
                return fail("未知操作: " + op);
        }
        if (hit == 0) return fail("记录不存在");
        write("tables/" + name + ".json", rows);
        return answer;
    }

    /** Replaces "@rows:" / "@row:" / "@count:" references inside a doc (see the convention above). */
    @SuppressWarnings("unchecked")
    private Object resolve(Object v, Map<String, String> p) throws IOException {
        if (v instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) v;
            for (Map.Entry<String, Object> e : m.entrySet()) e.setValue(resolve(e.getValue(), p));
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int k = 0; k < l.size(); k++) l.set(k, resolve(l.get(k), p));
        } else if (v instanceof String && ((String) v).matches("@(rows|row|count):.*")) {
            String ref = (String) v;
            for (Map.Entry<String, String> e : p.entrySet()) ref = ref.replace("{{" + e.getKey() + "}}", e.getValue());
            ref = ref.replaceAll("\\{\\{[^}]*}}", "");
            boolean one = ref.startsWith("@row:");
            String[] t = ref.substring(ref.indexOf(':') + 1).split("\\?", 2);
            Map<String, String> q = query(t.length > 1 ? t[1] : null);
            List<Map<String, Object>> rows = filter(table(t[0]), q, q.get("q"));
            if (ref.startsWith("@count:")) return String.valueOf(rows.size());
            if (one) return rows.isEmpty() ? new LinkedHashMap<String, Object>() : rows.get(0);
            return rows.subList(0, Math.min(PAGE, rows.size()));
        }
        return v;
    }

    // ---------------------------------------------------------------- uploads

    /** multipart/form-data: part "savePath" names where the part "risenUpload" (the file) is stored. */
    private Object upload(String type, byte[] body) throws IOException {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return fail("不是文件上传");
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String savePath = null, fileName = null;
        byte[] file = null;
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            int end = indexOf(body, sep, start);
            if (end < 0) break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (head > 0 && head < end) {
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end - 2));
                if (headers.contains("name=\"savePath\"")) {
                    savePath = new String(content, StandardCharsets.UTF_8).trim();
                } else if (headers.contains("filename=\"")) {
                    int f = headers.indexOf("filename=\"") + 10;
                    fileName = headers.substring(f, headers.indexOf('"', f));
                    file = content;
                }
            }
            at = end;
        }
        if (file == null) return fail("没有文件");
        Path to = safe(dir.resolve("fujian"), savePath != null && !savePath.isEmpty() ? savePath : fileName);
        if (to == null) return fail("保存路径无效");
        Files.createDirectories(to.getParent());
        Files.write(to, file);
        return map("success", "true", "msg", "上传成功", "url", "/fujian/" + dir.resolve("fujian").relativize(to).toString().replace('\\', '/'));
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = from; i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    /** A path under base, or null when the name would leave it. */
    private static Path safe(Path base, String name) {
        Path p = base.resolve(name.replaceAll("^/+", "")).normalize();
        return p.startsWith(base) && !p.equals(base) ? p : null;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    private void write(String name, Object value) throws IOException {
        Files.createDirectories(dir.resolve(name).getParent());
        Files.write(dir.resolve(name), (Json.write(value, 0) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Query/form text to a map (a trailing '&' and empty values are taken). */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static Map<String, Object> map(String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put(kv[k], kv[k + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg) {
        return map("success", "true", "error", "", "msg", msg);
    }

    private static Map<String, Object> fail(String msg) {
        return map("success", "false", "error", msg, "msg", msg);
    }
}
