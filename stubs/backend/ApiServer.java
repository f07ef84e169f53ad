package backend;

/*
 * Stand-in for the lchb backend, which cannot be had here. Serves the app over HTTP+JSON on
 * 127.0.0.1 from a JSON data file, kept in memory (writes change memory, never the file).
 *   mvn -q compile exec:java -Dexec.args="8080 stubs/backend/data.json"
 *
 * Protocol: URL = base + path (GET: prefix + path parameter). Header `token` (from app/pre/login)
 * is needed on every path not under app/pre/, else {"code":"401"}. Bodies are JSON, plain or gzip;
 * answers are gzipped when the request has Accept-Encoding: gzip. app/common/uploadImage is
 * multipart: the file goes to a temp folder, its route sees the form fields plus $file = "/upload/<name>".
 * GET upload/<name> (no token) answers that file, or else the sample file of that name in the folder
 * upload/ beside the data file (pictures and videos the records name), or 404.
 *
 * Built in: app/pre/login, getSmsCode (code printed here), register, forgetPassword, alterPassword.
 * They use table "users": {mobile, password, agentNum, userId, roleId, name, isProveStep, ...};
 * register adds {..., roleId "1", isProveStep "0", parentAgentNum = inviter's agentNum}.
 *
 * Data file: {"tables": {"<name>": [{record}, ...]}, "routes": {"<key>": {route}, ...}}
 * Route key: the path ("app/tenant/updateTenant"); or a prefix ending in "/" (longest wins, the rest
 * of the URL is the path parameter); or "app/entrance#<method>" for POST app/entrance {data, type, method}.
 * The request a route sees: top-level fields, then the fields of `data`, then the path parameter
 * under the name in `param`. Route fields (all optional):
 *   table   the table read/written
 *   op      list (default) | add | update | delete
 *   where   {recField: reqField}          equal as strings; skipped when the request value is absent/""
 *   any     "value"                       a where request value that means "all" (skipped like "")
 *   exact   {recField: reqField}          like where, but an absent/"" request value matches records whose field is ""
 *   in      {recField: reqField}          request value is an array or "a,b,c"; skipped when empty (an update
 *                                         or delete then changes nothing)
 *   like    {"f1|f2": reqField}           case-insensitive substring of any listed field
 *   range   {recField: [fromField, toField]}  dates: rec >= from, rec cut to len(to) <= to;
 *           [fromField, toField, "number"]       numbers: from <= rec <= to (a rec that is no number fails)
 *   sort    "field" | "-field"            numeric when both values are numbers; or {reqField: {value: "field"
 *                                         | "-field"}}, the order the request's value names (none if unlisted)
 *   page    [pageField, limitField]       1-based; absent/empty = no paging
 *   limit   reqField                      only the first N matched rows (after sort) are written/answered
 *   as      "name"                        later steps of the request see this step's rows as request fields:
 *                                         name.f (first row's f), name[].f (f of every row), name[] (the rows),
 *                                         name# (their count)
 *   set     {recField: value}             add/update; add without set stores the request as strings
 *   fail    {"when": "none"|"some", "code", "msg"}  answered (nothing changed) when no/some record matches
 *   then    [route, ...]                  run after this one on the same request; the answer is this
 *                                         one's, or the first failure (then all changes are undone)
 *   if      {reqField: "value"}           the step runs only when the request's field is that value (as strings),
 *                                         else it is skipped (nothing changed, answered as a success)
 *   join    {reqField: [table, recField, elemField]}  each object of the request's array reqField, with the
 *                                         fields of the table's record whose recField is its elemField added
 *                                         (its own fields win), is seen by the later steps like `as` rows named reqField
 *   group   [field, countField]           list: one row per value of field (the first such), with the number of
 *                                         rows that have it under countField
 *   answer  template merged into {"code":"0","msg":"成功"}; nests; these whole strings are replaced:
 *           $rows (page of matched rows), $row (first match or {}), $row.f ("" if none), $count, $pages,
 *           $count.f=v (matched rows whose f is v),
 *           $sum.f (a string with 2 decimals), $total.f (sum of whole numbers), $list.f (array of f), $req.f
 * Field values in where/in/like/range/set: a request field name, "=literal", $agent (logged-in
 * agentNum), $now ("yyyy-MM-dd HH:mm:ss"), $id (new unique id), $file, $join.reqField (an array as "a,b"),
 * $code.f (a new SMS code for the mobile in request field f, printed here like getSmsCode's),
 * $money.f (the number in request field f, or the numbers of an array added up, as a string with 2 decimals),
 * $text.{f}-{g} (the text with each {f} replaced by request field f), and in an update's set
 * $less.f (the record's own value of that field minus the number in request field f).
 * add answers with $row = the new record; update/delete with the changed rows. update/delete change
 * nothing when no filter applies; update leaves a field alone when its request field is absent.
 * An unknown path or method answers code "1".
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final Path uploadDir;
    private final Path samples;
    private final JsonObject routes;
    private JsonObject tables;
    private final Map<String, String> tokens = new HashMap<>();     // token -> agentNum
    private final Map<String, String> smsPending = new HashMap<>(); // mobile -> unused code
    private final Map<String, String> smsLast = new HashMap<>();    // mobile -> last code made
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: ApiServer <port> <data.json>");
            System.exit(1);
        }
        start(Integer.parseInt(args[0]), args[1]);
    }

    // port 0 = a free port
    public static ApiServer start(int port, String dataFile) {
        try {
            return new ApiServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ApiServer(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        tables = data.has("tables") ? data.getAsJsonObject("tables") : new JsonObject();
        routes = data.has("routes") ? data.getAsJsonObject("routes") : new JsonObject();
        for (String name : tables.keySet()) {
            for (JsonElement rec : tables.getAsJsonArray(name)) {
                JsonElement id = rec.getAsJsonObject().get("id");
                if (isNumber(str(id))) nextId = Math.max(nextId, new BigDecimal(str(id)).longValue() + 1);
            }
        }
        uploadDir = Files.createTempDirectory("lchb-upload");
        samples = Paths.get(dataFile).toAbsolutePath().getParent().resolve("upload");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("lchb stand-in listening on http://127.0.0.1:" + port() + "/ (data " + dataFile + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // the last SMS code made for that mobile, or null
    public synchronized String smsCode(String mobile) {
        return smsLast.get(mobile);
    }

    // the records a table holds now, as JSON (for a write that no screen reads back)
    public synchronized String records(String name) {
        return GSON.toJson(table(name));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (ex.getRequestMethod().equals("GET") && path.matches("upload/[\\w.-]+")) {
            file(ex, path.substring(7));
            return;
        }
        JsonObject answer;
        try {
            answer = answer(ex, path);
        } catch (Exception e) {
            e.printStackTrace();
            answer = result("1", "服务器错误: " + e);
        }
        System.out.println(ex.getRequestMethod() + " /" + path + " " + str(answer.get("code")));
        byte[] out = GSON.toJson(noNulls(answer)).getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(buf)) {
                gz.write(out);
            }
            out = buf.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject answer(HttpExchange ex, String path) throws IOException {
        String agent = tokens.get(ex.getRequestHeaders().getFirst("token"));
        if (agent == null && !path.startsWith("app/pre/")) return result("401", "请重新登录");

        byte[] body = ex.getRequestBody().readAllBytes();
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        if ((encoding != null && encoding.contains("gzip"))
                || (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b)) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        Map<String, JsonElement> req = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type, req);
        } else if (body.length > 0) {
            JsonElement json;
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return result("1", "请求不是JSON");
            }
            if (json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                for (String k : o.keySet()) req.put(k, o.get(k));
                if (o.has("data") && o.get("data").isJsonObject()) {
                    req.remove("data");
                    JsonObject d = o.getAsJsonObject("data");
                    for (String k : d.keySet()) req.put(k, d.get(k));
                }
            }
        }

        switch (path) {
            case "app/pre/login": return login(req);
            case "app/pre/getSmsCode": return getSmsCode(req);
            case "app/pre/register": return register(req);
            case "app/pre/forgetPassword": return forgetPassword(req);
            case "app/pre/alterPassword": return alterPassword(req, agent);
        }

        // find the route: entrance method, exact path, then the longest prefix ending in "/"
        String key = path;
        String param = "";
        if (path.equals("app/entrance") || path.equals("app/entrance/")) {
            key = "app/entrance#" + str(req.get("method"));
        } else if (!routes.has(path)) {
            key = null;
            for (String k : routes.keySet()) {
                if (k.endsWith("/") && path.startsWith(k) && (key == null || k.length() > key.length())) key = k;
            }
            if (key == null) return result("1", "未知接口: " + path);
            param = path.substring(key.length());
        }
        if (!routes.has(key)) return result("1", "未知接口: " + key);
        JsonObject route = routes.getAsJsonObject(key);
        if (route.has("param")) req.put(str(route.get("param")), new JsonPrimitive(param));

        JsonObject before = route.has("then") ? tables.deepCopy() : null;
        JsonObject answer = run(route, req, agent);
        if (route.has("then") && "0".equals(str(answer.get("code")))) {
            for (JsonElement next : route.getAsJsonArray("then")) {
                JsonObject a = run(next.getAsJsonObject(), req, agent);
                if (!"0".equals(str(a.get("code")))) {
                    tables = before;
                    return a;
                }
            }
        }
        return answer;
    }

    // ---- built-in account handlers

    private JsonObject login(Map<String, JsonElement> req) {
        JsonObject user = user("mobile", str(req.get("mobile")));
        if (user == null || str(req.get("password")).isEmpty()
                || !str(user.get("password")).equals(str(req.get("password")))) {
            return result("1", "账号或密码错误");
        }
        String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
        tokens.put(token, str(user.get("agentNum")));
        JsonObject info = user.deepCopy();
        info.remove("password");
        JsonObject r = result("0", "登录成功");
        r.addProperty("token", token);
        r.add("userInfo", info);
        return r;
    }

    private JsonObject getSmsCode(Map<String, JsonElement> req) {
        String mobile = str(req.get("mobile"));
        if (mobile.isEmpty()) return result("1", "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        smsPending.put(mobile, code);
        smsLast.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return result("0", "验证码已发送");
    }

    private JsonObject register(Map<String, JsonElement> req) {
        String mobile = str(req.get("mobile"));
        String password = str(req.get("password"));
        String invite = str(req.get("inviteCode"));
        if (mobile.isEmpty() || password.isEmpty()) return result("1", "手机号和密码不能为空");
        if (!codeOk(mobile, req)) return result("1", "验证码错误");
        if (user("mobile", mobile) != null) return result("1", "该手机号已注册");
        JsonObject inviter = invite.isEmpty() ? null : user("mobile", invite);
        if (inviter == null && !invite.isEmpty()) inviter = user("agentNum", invite);
        if (inviter == null) return result("1", "邀请码不存在");
        smsPending.remove(mobile);

        JsonArray users = table("users");
        long userId = 1;
        for (JsonElement u : users) {
            String id = str(u.getAsJsonObject().get("userId"));
            if (isNumber(id)) userId = Math.max(userId, new BigDecimal(id).longValue() + 1);
        }
        int n = 1;
        while (user("agentNum", String.format("A%04d", n)) != null) n++;
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(userId));
        u.addProperty("agentNum", String.format("A%04d", n));
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("name", "");
        u.addProperty("roleId", "1");
        u.addProperty("isProveStep", "0");
        u.addProperty("parentAgentNum", str(inviter.get("agentNum")));
        u.addProperty("createTime", LocalDateTime.now().format(TIME));
        users.add(u);
        return result("0", "注册成功");
    }

    private JsonObject forgetPassword(Map<String, JsonElement> req) {
        String mobile = str(req.get("mobile"));
        String password = str(req.get("password"));
        if (!codeOk(mobile, req)) return result("1", "验证码错误");
        JsonObject user = user("mobile", mobile);
        if (user == null) return result("1", "该手机号未注册");
        if (password.isEmpty()) return result("1", "新密码不能为空");
        smsPending.remove(mobile);
        user.addProperty("password", password);
        return result("0", "密码已重置");
    }

    private JsonObject alterPassword(Map<String, JsonElement> req, String agent) {
        if (agent == null) return result("401", "请重新登录");
        JsonObject user = user("agentNum", agent);
        if (user == null || !str(user.get("mobile")).equals(str(req.get("mobile")))) {
            return result("1", "只能修改自己的密码");
        }
        if (str(req.get("newPassword")).isEmpty()) return result("1", "新密码不能为空");
        user.addProperty("password", str(req.get("newPassword")));
        return result("0", "密码已修改");
    }

    private boolean codeOk(String mobile, Map<String, JsonElement> req) {
        String code = str(req.get("verificationCode"));
        return !code.isEmpty() && code.equals(smsPending.get(mobile));
    }

    private JsonObject user(String field, String value) {
        if (value.isEmpty()) return null;
        for (JsonElement u : table("users")) {
            if (str(u.getAsJsonObject().get(field)).equals(value)) return u.getAsJsonObject();
        }
        return null;
    }

    // ---- generic routes

    private JsonObject run(JsonObject route, Map<String, JsonElement> req, String agent) {
        JsonObject only = obj(route, "if");
        for (String f : only.keySet()) {
            if (!str(req.get(f)).equals(str(only.get(f)))) return result("0", "成功");
        }
        JsonObject join = obj(route, "join");
        for (String f : join.keySet()) {
            JsonArray on = join.getAsJsonArray(f);
            JsonElement list = req.get(f);
            List<JsonObject> joined = new ArrayList<>();
            for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                JsonObject el = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                JsonObject rec = new JsonObject();
                for (JsonElement r : table(str(on.get(0)))) {
                    if (str(r.getAsJsonObject().get(str(on.get(1)))).equals(str(el.get(str(on.get(2)))))) {
                        rec = r.getAsJsonObject().deepCopy();
                    }
                }
                for (String k : el.keySet()) rec.add(k, el.get(k).deepCopy());
                joined.add(rec);
            }
            expose(req, f, joined);
        }
        String op = route.has("op") ? str(route.get("op")) : "list";
        String name = str(route.get("table"));
        if (name.isEmpty() && !op.equals("list")) return result("1", "路由缺少table");
        JsonArray table = name.isEmpty() ? new JsonArray() : table(name);
        List<JsonObject> rows = match(route, table, req, agent, op);
        String most = str(value(str(route.get("limit")), req, agent));
        if (isNumber(most) && new BigDecimal(most).intValue() < rows.size()) {
            rows = new ArrayList<>(rows.subList(0, Math.max(0, new BigDecimal(most).intValue())));
        }
        if (route.has("group")) {
            String by = str(route.getAsJsonArray("group").get(0));
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            for (JsonObject r : rows) groups.computeIfAbsent(str(r.get(by)), k -> new ArrayList<>()).add(r);
            rows = new ArrayList<>();
            for (List<JsonObject> g : groups.values()) {
                JsonObject first = g.get(0).deepCopy();
                first.addProperty(str(route.getAsJsonArray("group").get(1)), g.size());
                rows.add(first);
            }
        }

        if (route.has("fail")) {
            JsonObject fail = route.getAsJsonObject("fail");
            String when = str(fail.get("when"));
            if ((when.equals("none") && rows.isEmpty()) || (when.equals("some") && !rows.isEmpty())) {
                return result(fail.has("code") ? str(fail.get("code")) : "1",
                        fail.has("msg") ? str(fail.get("msg")) : "操作失败");
            }
        }

        // write
        JsonObject set = obj(route, "set");
        if (op.equals("add")) {
            JsonObject rec = new JsonObject();
            if (route.has("set")) {
                for (String f : set.keySet()) {
                    JsonElement v = value(str(set.get(f)), req, agent);
                    rec.add(f, v == null ? new JsonPrimitive("") : v.deepCopy());
                }
            } else {
                for (Map.Entry<String, JsonElement> e : req.entrySet()) rec.addProperty(e.getKey(), str(e.getValue()));
            }
            table.add(rec);
            rows = Collections.singletonList(rec);
        } else if (op.equals("update")) {
            for (JsonObject r : rows) {
                for (String f : set.keySet()) {
                    String spec = str(set.get(f));
                    JsonElement v = spec.startsWith("$less.") ? less(r.get(f), req.get(spec.substring(6)))
                            : value(spec, req, agent);
                    if (v != null) r.add(f, v.deepCopy());
                }
            }
        } else if (op.equals("delete")) {
            Set<JsonObject> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            gone.addAll(rows);
            JsonArray kept = new JsonArray();
            for (JsonElement e : table) if (!gone.contains(e.getAsJsonObject())) kept.add(e);
            tables.add(name, kept);
        } else if (!op.equals("list")) {
            return result("1", "未知op: " + op);
        }

        if (route.has("as")) expose(req, str(route.get("as")), rows);

        // page and answer
        List<JsonObject> page = rows;
        int pages = rows.isEmpty() ? 0 : 1;
        if (route.has("page")) {
            JsonArray p = route.getAsJsonArray("page");
            String pageNo = str(req.get(str(p.get(0))));
            String limit = str(req.get(str(p.get(1))));
            if (isNumber(pageNo) && isNumber(limit) && new BigDecimal(limit).intValue() > 0) {
                int n = Math.max(1, new BigDecimal(pageNo).intValue());
                int size = new BigDecimal(limit).intValue();
                pages = (rows.size() + size - 1) / size;
                page = rows.subList(Math.min(rows.size(), (n - 1) * size), Math.min(rows.size(), n * size));
            }
        }
        JsonObject answer = result("0", "成功");
        if (route.has("answer")) {
            JsonObject filled = fill(route.get("answer"), rows, page, pages, req).getAsJsonObject();
            for (String k : filled.keySet()) answer.add(k, filled.get(k));
        }
        return answer;
    }

    // the rows as request fields for later steps: name.f, name[].f, name[], name#
    private static void expose(Map<String, JsonElement> req, String name, List<JsonObject> rows) {
        JsonArray all = new JsonArray();
        for (JsonObject r : rows) all.add(r.deepCopy());
        req.put(name + "[]", all);
        req.put(name + "#", new JsonPrimitive(rows.size()));
        for (String f : rows.isEmpty() ? Collections.<String>emptySet() : rows.get(0).keySet()) {
            JsonArray a = new JsonArray();
            for (JsonObject r : rows) a.add(orEmpty(r.get(f)));
            req.put(name + "." + f, a.get(0).deepCopy());
            req.put(name + "[]." + f, a);
        }
    }

    // the records of the table that pass the route's filters, sorted
    private List<JsonObject> match(JsonObject route, JsonArray table, Map<String, JsonElement> req, String agent,
                                   String op) {
        List<JsonObject> rows = new ArrayList<>();
        boolean filtered = false;
        for (JsonElement e : table) rows.add(e.getAsJsonObject());
        JsonObject where = obj(route, "where");
        for (String f : where.keySet()) {
            String want = str(value(str(where.get(f)), req, agent));
            if (want.isEmpty() || want.equals(str(route.get("any")))) continue;
            filtered = true;
            rows.removeIf(r -> !str(r.get(f)).equals(want));
        }
        JsonObject exact = obj(route, "exact");
        for (String f : exact.keySet()) {
            String want = str(value(str(exact.get(f)), req, agent));
            filtered = true;
            rows.removeIf(r -> !str(r.get(f)).equals(want));
        }
        JsonObject in = obj(route, "in");
        for (String f : in.keySet()) {
            JsonElement v = value(str(in.get(f)), req, agent);
            List<String> allowed = new ArrayList<>();
            if (v != null && v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) allowed.add(str(x));
            } else {
                for (String x : str(v).split(",")) allowed.add(x.trim());
            }
            allowed.removeIf(String::isEmpty);
            if (allowed.isEmpty() && (op.equals("update") || op.equals("delete"))) rows.clear();
            if (allowed.isEmpty()) continue;
            filtered = true;
            rows.removeIf(r -> !allowed.contains(str(r.get(f))));
        }
        JsonObject like = obj(route, "like");
        for (String fs : like.keySet()) {
            String want = str(value(str(like.get(fs)), req, agent)).toLowerCase();
            if (want.isEmpty()) continue;
            filtered = true;
            String[] fields = fs.split("\\|");
            rows.removeIf(r -> {
                for (String f : fields) if (str(r.get(f)).toLowerCase().contains(want)) return false;
                return true;
            });
        }
        JsonObject range = obj(route, "range");
        for (String f : range.keySet()) {
            JsonArray bounds = range.getAsJsonArray(f);
            String from = str(value(str(bounds.get(0)), req, agent));
            String to = bounds.size() > 1 ? str(value(str(bounds.get(1)), req, agent)) : "";
            if (bounds.size() > 2 && !(from + to).isEmpty()) {
                filtered = true;
                rows.removeIf(r -> !isNumber(str(r.get(f)))
                        || !from.isEmpty() && Double.parseDouble(str(r.get(f))) < Double.parseDouble(from)
                        || !to.isEmpty() && Double.parseDouble(str(r.get(f))) > Double.parseDouble(to));
                continue;
            }
            if (!from.isEmpty()) {
                filtered = true;
                rows.removeIf(r -> str(r.get(f)).compareTo(from) < 0);
            }
            if (!to.isEmpty()) {
                filtered = true;
                rows.removeIf(r -> {
                    String v = str(r.get(f));
                    return v.substring(0, Math.min(v.length(), to.length())).compareTo(to) > 0;
                });
            }
        }
        if ((op.equals("update") || op.equals("delete")) && !filtered) rows.clear();
        JsonElement sort = route.get("sort");
        if (sort != null && sort.isJsonObject()) { // {reqField: {value: "field"|"-field"}}: chosen by the request
            String by = sort.getAsJsonObject().keySet().iterator().next();
            sort = sort.getAsJsonObject().getAsJsonObject(by).get(str(req.get(by)));
        }
        if (sort != null) {
            String s = str(sort);
            boolean desc = s.startsWith("-");
            String f = desc ? s.substring(1) : s;
            rows.sort((a, b) -> {
                String x = str(a.get(f));
                String y = str(b.get(f));
                int c = isNumber(x) && isNumber(y) ? new BigDecimal(x).compareTo(new BigDecimal(y)) : x.compareTo(y);
                return desc ? -c : c;
            });
        }
        return rows;
    }

    // a field value: "=literal", $agent, $now, $id, $code.f, $money.f, $text.{f}, $join.f, or a request field
    // ($file is one); null if absent
    private JsonElement value(String spec, Map<String, JsonElement> req, String agent) {
        if (spec.startsWith("=")) return new JsonPrimitive(spec.substring(1));
        if (spec.startsWith("$code.")) {
            String mobile = str(req.get(spec.substring(6)));
            String code = String.format("%06d", random.nextInt(1000000));
            smsLast.put(mobile, code);
            System.out.println("SMS code for " + mobile + ": " + code);
            return new JsonPrimitive(code);
        }
        switch (spec) {
            case "$agent": return new JsonPrimitive(agent == null ? "" : agent);
            case "$now": return new JsonPrimitive(LocalDateTime.now().format(TIME));
            case "$id": return new JsonPrimitive(String.valueOf(nextId++));
        }
        if (spec.startsWith("$money.")) {
            JsonElement v = req.get(spec.substring(7));
            JsonArray nums = v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
            if (v != null && !v.isJsonArray()) nums.add(v);
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement x : nums) if (isNumber(str(x))) sum = sum.add(new BigDecimal(str(x)));
            return new JsonPrimitive(sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        if (spec.startsWith("$text.")) {
            Matcher m = Pattern.compile("\\{([^}]*)}").matcher(spec.substring(6));
            StringBuilder text = new StringBuilder();
            while (m.find()) m.appendReplacement(text, Matcher.quoteReplacement(str(req.get(m.group(1)))));
            return new JsonPrimitive(m.appendTail(text).toString());
        }
        if (spec.startsWith("$join.")) {
            JsonElement v = req.get(spec.substring(6));
            if (v == null || !v.isJsonArray()) return v;
            List<String> parts = new ArrayList<>();
            for (JsonElement x : v.getAsJsonArray()) parts.add(str(x));
            return new JsonPrimitive(String.join(",", parts));
        }
        return req.get(spec);
    }

    // $less: the record's number minus the request's (null when either is no number)
    private static JsonElement less(JsonElement rec, JsonElement by) {
        if (!isNumber(str(rec)) || !isNumber(str(by))) return null;
        return new JsonPrimitive(new BigDecimal(str(rec)).subtract(new BigDecimal(str(by))).toPlainString());
    }

    private JsonElement fill(JsonElement t, List<JsonObject> rows, List<JsonObject> page, int pages,
                             Map<String, JsonElement> req) {
        if (t.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (String k : t.getAsJsonObject().keySet()) o.add(k, fill(t.getAsJsonObject().get(k), rows, page, pages, req));
            return o;
        }
        if (t.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : t.getAsJsonArray()) a.add(fill(e, rows, page, pages, req));
            return a;
        }
        if (!t.isJsonPrimitive() || !t.getAsJsonPrimitive().isString()) return t.deepCopy();
        String s = t.getAsString();
        JsonObject first = rows.isEmpty() ? new JsonObject() : rows.get(0);
        if (s.equals("$rows")) {
            JsonArray a = new JsonArray();
            for (JsonObject r : page) a.add(r.deepCopy());
            return a;
        }
        if (s.equals("$row")) return first.deepCopy();
        if (s.equals("$count")) return new JsonPrimitive(rows.size());
        if (s.equals("$pages")) return new JsonPrimitive(pages);
        if (s.startsWith("$count.")) {
            String[] fv = s.substring(7).split("=", 2);
            int n = 0;
            for (JsonObject r : rows) if (str(r.get(fv[0])).equals(fv.length > 1 ? fv[1] : "")) n++;
            return new JsonPrimitive(n);
        }
        if (s.startsWith("$row.")) return orEmpty(first.get(s.substring(5)));
        if (s.startsWith("$req.")) return orEmpty(req.get(s.substring(5)));
        if (s.startsWith("$list.")) {
            JsonArray a = new JsonArray();
            for (JsonObject r : rows) a.add(orEmpty(r.get(s.substring(6))));
            return a;
        }
        if (s.startsWith("$total.")) {
            long total = 0;
            for (JsonObject r : rows) {
                String v = str(r.get(s.substring(7)));
                if (isNumber(v)) total += new BigDecimal(v).longValue();
            }
            return new JsonPrimitive(total);
        }
        if (s.startsWith("$sum.")) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject r : rows) {
                String v = str(r.get(s.substring(5)));
                if (isNumber(v)) sum = sum.add(new BigDecimal(v));
            }
            return new JsonPrimitive(sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        return t.deepCopy();
    }

    // GET upload/<name>: the file uploaded under that name, else the sample file in upload/ beside the data file
    private void file(HttpExchange ex, String name) throws IOException {
        Path f = uploadDir.resolve(name);
        if (!Files.isRegularFile(f)) f = samples.resolve(name);
        byte[] out = Files.isRegularFile(f) ? Files.readAllBytes(f) : new byte[0];
        System.out.println("GET /upload/" + name + " " + (out.length > 0 ? 200 : 404));
        ex.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- multipart upload: form fields into req, the file into uploadDir as $file

    private void multipart(byte[] body, String type, Map<String, JsonElement> req) throws IOException {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name");
            String file = headerParam(head, "filename");
            if (file != null) {
                Matcher ext = Pattern.compile("(\\.[A-Za-z0-9]{1,8})$").matcher(file);
                String stored = nextId++ + (ext.find() ? ext.group(1) : "");
                Files.write(uploadDir.resolve(stored), content);
                req.put("$file", new JsonPrimitive("/upload/" + stored));
            } else if (name != null) {
                req.put(name, new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers

    private JsonArray table(String name) {
        if (!tables.has(name) || !tables.get(name).isJsonArray()) tables.add(name, new JsonArray());
        return tables.getAsJsonArray(name);
    }

    private static JsonObject obj(JsonObject route, String key) {
        return route.has(key) && route.get(key).isJsonObject() ? route.getAsJsonObject(key) : new JsonObject();
    }

    private static JsonObject result(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    // a value as a string: absent or null is "", arrays and objects are their JSON
    private static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement orEmpty(JsonElement e) {
        return e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy();
    }

    private static boolean isNumber(String s) {
        return s.matches("-?\\d+(\\.\\d+)?");
    }

    // the app turns JSON null into "null": answer "" instead
    private static JsonElement noNulls(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : o.keySet()) o.add(k, o.get(k).isJsonNull() ? new JsonPrimitive("") : noNulls(o.get(k)));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, a.get(i).isJsonNull() ? new JsonPrimitive("") : noNulls(a.get(i)));
        }
        return e;
    }
}
