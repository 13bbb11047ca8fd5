/*
 * Stand-in for the back-office and content servers that can't be had: the console's method API
 * (user.listWebzines, user.logout, support.*), its push, stats and user APIs (API-KEY/API-SECRET
 * headers), and a sandbox app's backend (app info, settings, published files, content, static
 * files). Plain JDK HTTP server; it answers on any Host and routes by path. Everything it answers
 * is worked out from its data folder (default stubs/server/data): backoffice.json, apps/<id>/ and
 * files/. Pushes and support messages created while it runs are kept in memory.
 * Start: java server.ReplacementServer [port, default 8765] [data folder]; tests call start/stop.
 * Each request is one route of the static block below and one small handler; other parts add
 * theirs there (their handlers may live in their own file of this package, with Req and Fail).
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {

    public static final int DEFAULT_PORT = 8765;
    static final ObjectMapper M = new ObjectMapper();
    private static final int PUSH_PAGE_SIZE = 20;
    private static final int CHAT_PAGE_SIZE = 20;

    private static HttpServer sServer;
    private static File sDataDir;
    private static ObjectNode sData;
    static final Map<String, byte[]> sUploads = new HashMap<>();
    private static final Map<String, ArrayNode> sChats = new HashMap<>();
    static final Map<Pattern, Route> ROUTES = new LinkedHashMap<>();

    interface Route { Object answer(Req q) throws Exception; }

    static {
        // the console's method API, at api_base_url and at <domaine>/api/ of older apps
        ROUTES.put(Pattern.compile("(/.*)?/api/?"), ReplacementServer::methodApi);
        // push API
        ROUTES.put(Pattern.compile("/pushapi/pushCount/?"), ReplacementServer::pushCount);
        ROUTES.put(Pattern.compile("/pushapi/list/?"), ReplacementServer::pushList);
        ROUTES.put(Pattern.compile("/pushapi/create/?"), ReplacementServer::pushCreate);
        ROUTES.put(Pattern.compile("/pushapi/recipientsCount/?"), ReplacementServer::recipientsCount);
        ROUTES.put(Pattern.compile("/pushapi/(country|city|deviceName|osVersion|language)Criteria/?"), ReplacementServer::criteria);
        // user API
        ROUTES.put(Pattern.compile("/userapi/app/getAllGroups/?"), ReplacementServer::groups);
        ROUTES.put(Pattern.compile("/userapi/app/listUsers/(\\w+)/(recents|all)/[^/]*/(\\d+)/(\\d+)/?"), ReplacementServer::usersList);
        // stats API
        ROUTES.put(Pattern.compile("/statsapi/agregates/(city|country|language)_global/?"), ReplacementServer::socialStats);
        ROUTES.put(Pattern.compile("/statsapi/agregates/(\\w+)/?"), ReplacementServer::chart);
        // the push preview's geocoding (maps.googleapis.com)
        ROUTES.put(Pattern.compile("/maps/api/geocode/json/?"), ReplacementServer::geocode);
        // the sandbox app
        ROUTES.put(Pattern.compile("/v1/front/app/(\\w+)/?"), q -> appFile(q.m.group(1), "appinfo.json"));
        ROUTES.put(Pattern.compile("/v1/front/app/(\\w+)/products/?"), q -> appFile(q.m.group(1), "products.json"));
        ROUTES.put(Pattern.compile("/apiv3/getSettings/?"), q -> appFile(sandboxAppId(q), "settings.json"));
        ROUTES.put(Pattern.compile("/apiv3/getLanguages/?"), q -> appFile(sandboxAppId(q), "languages.json"));
        ROUTES.put(Pattern.compile("/apiv3/getPublishedFiles/?"), ReplacementServer::publishedFiles);
        ROUTES.put(Pattern.compile("/apiv3/getItems/(\\w+)/?"), ReplacementServer::items);
        ROUTES.put(Pattern.compile("/apiv3/getPushs/?"), ReplacementServer::sentPushes);
        ROUTES.put(Pattern.compile("/apiv3/loyalty/(\\w+)/cards/?"), ReplacementServer::loyaltyCards);
        ROUTES.put(Pattern.compile("/apiv3/chat/conversations/([^/]+)/messages/?"), ReplacementServer::chatMessages);
        ROUTES.put(Pattern.compile("/files/(.+)"), ReplacementServer::staticFile);
        // the accounts API of a classicV3 app (AccountsRoutes)
        String accounts = "/userapi/v3/front/(\\w+)/";
        ROUTES.put(Pattern.compile(accounts + "user/login/?"), AccountsRoutes::login);
        ROUTES.put(Pattern.compile(accounts + "user/register/?"), AccountsRoutes::register);
        ROUTES.put(Pattern.compile(accounts + "user/logout/?"), AccountsRoutes.guarded(AccountsRoutes::logout));
        ROUTES.put(Pattern.compile(accounts + "user/refresh/?"), AccountsRoutes::refresh);
        ROUTES.put(Pattern.compile(accounts + "mail/pwd-reset/?"), AccountsRoutes::startReset);
        ROUTES.put(Pattern.compile(accounts + "user/(\\w+)/reset-pwd/?"), AccountsRoutes::resetPassword);
        ROUTES.put(Pattern.compile(accounts + "user/(\\w+)/pwdchange/?"), AccountsRoutes.guarded(AccountsRoutes::changePassword));
        ROUTES.put(Pattern.compile(accounts + "user/(\\w+)/picture/?"), AccountsRoutes.guarded(AccountsRoutes::picture));
        ROUTES.put(Pattern.compile(accounts + "user/(\\w+)/communication/?"), AccountsRoutes.guarded(AccountsRoutes::communication));
        ROUTES.put(Pattern.compile(accounts + "user/(\\w+)/?"), AccountsRoutes.guarded(AccountsRoutes::user));
        ROUTES.put(Pattern.compile(accounts + "restricted/validate/android/?"), AccountsRoutes::validate);
        ROUTES.put(Pattern.compile(accounts + "anonymous/bulk/login/?"), AccountsRoutes::bulkLogin);
        ROUTES.put(Pattern.compile(accounts + "restricted/is_restorable/?"), AccountsRoutes.guarded(AccountsRoutes::isRestorable));
        ROUTES.put(Pattern.compile(accounts + "restricted/transfer/android/?"), AccountsRoutes.guarded(AccountsRoutes::transfer));
        ROUTES.put(Pattern.compile(accounts + "restricted/(\\w+)/status/?"), AccountsRoutes.guarded(AccountsRoutes::status));
        ROUTES.put(Pattern.compile("/front/restricted/items_aggregate/(\\w+)/?"), AccountsRoutes::itemsAggregate);
        // submissions and comment reports of the sandbox app
        ROUTES.put(Pattern.compile("/apiv3/uploadFile/?"), ReplacementServer::uploadFile);
        ROUTES.put(Pattern.compile("/apiv3/submitItem/(\\w+)/?"), ReplacementServer::submitItem);
        ROUTES.put(Pattern.compile("/apiv3/reportComment/?"), ReplacementServer::reportComment);
        ROUTES.put(Pattern.compile("/apiv3/submitForm/(\\w+)/?"), ReplacementServer::submitForm);
        // the comments of its items, and their Disqus threads (CommentRoutes)
        CommentRoutes.register(ROUTES);
        CommercePaymentRoutes.register(ROUTES);
        // the commerce API of a shop app (CommerceRoutes)
        CommerceRoutes.register(ROUTES);
    }

    private ReplacementServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("Replacement server on http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    /** Starts on 127.0.0.1 with the default data folder; port 0 picks a free port. Returns the port. */
    public static int start(int port) throws IOException {
        return start(port, new File("stubs/server/data"));
    }

    public static int start(int port, File dataDir) throws IOException {
        stop();
        synchronized (ReplacementServer.class) {
            return startServer(port, dataDir);
        }
    }

    private static int startServer(int port, File dataDir) throws IOException {
        sDataDir = dataDir;
        sData = (ObjectNode) M.readTree(new File(dataDir, "backoffice.json"));
        sUploads.clear();
        sChats.clear();
        CommerceRoutes.clear();
        CommentRoutes.clear();
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        sServer.createContext("/", ReplacementServer::handle);
        sServer.start();
        return sServer.getAddress().getPort();
    }

    /** Stops outside the lock that the requests take, so that a request still in flight can end. */
    public static void stop() {
        HttpServer server;
        synchronized (ReplacementServer.class) {
            server = sServer;
            sServer = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    // ---------------------------------------------------------------- transport

    /** One request: its path match, its query, form and multipart fields, its uploaded files. */
    static final class Req {
        HttpExchange ex;
        Matcher m;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body;

        String p(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        long lastModified;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(int code, String msg) {
            super(msg);
            ObjectNode err = M.createObjectNode().put("stat", "ko");
            err.putObject("err").put("code", code).put("msg", msg);
            reply = new Reply(code, "application/json", err.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath().replaceAll("/{2,}", "/");
            Req q = new Req();
            q.ex = ex;
            parseUrlEncoded(uri.getRawQuery(), q.params);
            readBody(q);
            reply = new Reply(404, "text/plain", ("No route for " + path).getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<Pattern, Route> route : ROUTES.entrySet()) {
                q.m = route.getKey().matcher(path);
                if (q.m.matches()) {
                    Object answer;
                    synchronized (ReplacementServer.class) {
                        answer = route.getValue().answer(q);
                    }
                    reply = answer instanceof Reply ? (Reply) answer
                            : answer instanceof JsonNode ? new Reply(200, "application/json", M.writeValueAsBytes(answer))
                            : new Reply(200, "text/plain; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
                    break;
                }
            }
        } catch (Fail f) {
            reply = f.reply;
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.lastModified > 0) {
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().set("Last-Modified", f.format(new Date(reply.lastModified)));
        }
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Form fields (urlencoded or multipart) join the query's; multipart files go to q.files. */
    private static void readBody(Req q) throws IOException {
        byte[] body = q.body = q.ex.getRequestBody().readAllBytes();
        String type = q.ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) return;
        if (type == null || !type.startsWith("multipart/form-data")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), q.params);
            return;
        }
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 keeps one char per byte, so file parts come back byte for byte
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                q.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                q.params.computeIfAbsent(name.group(1), x -> new ArrayList<>())
                        .add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static String hex(String algorithm, byte[] in) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(in)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static String baseUrl(Req q) {
        String host = q.header("Host");
        return "http://" + (host == null ? "127.0.0.1:" + sServer.getAddress().getPort() : host);
    }

    static String text(JsonNode n, String field) {
        return n.path(field).asText("");
    }

    // ---------------------------------------------------------------- data

    static ObjectNode webzine(String id) {
        JsonNode w = sData.path("webzines").get(id == null ? "" : id);
        if (w == null) throw new Fail(404, "Unknown webzine " + id);
        return (ObjectNode) w;
    }

    /** The push, stats and user APIs: the webzine's API-KEY and API-SECRET headers must match. */
    static ObjectNode authorized(Req q, String webzineId) {
        ObjectNode w = webzine(webzineId);
        JsonNode info = w.path("info");
        if (!text(info, "api_key").equals(q.header("API-KEY")) || !text(info, "api_secret").equals(q.header("API-SECRET")))
            throw new Fail(403, "Bad API-KEY or API-SECRET");
        return w;
    }

    private static String idOf(JsonNode w) {
        for (Map.Entry<String, JsonNode> e : (Iterable<Map.Entry<String, JsonNode>>) () -> sData.path("webzines").fields())
            if (e.getValue() == w) return e.getKey();
        return "";
    }

    static List<JsonNode> list(JsonNode array) {
        List<JsonNode> out = new ArrayList<>();
        array.forEach(out::add);
        return out;
    }

    static ArrayNode arrayOf(List<JsonNode> nodes) {
        ArrayNode a = M.createArrayNode();
        nodes.forEach(a::add);
        return a;
    }

    // ---------------------------------------------------------------- method API (api_sig)

    private static Object methodApi(Req q) throws Exception {
        String method = q.p("method");
        String key = q.p("api_key");
        boolean xml = !"json".equals(q.p("format"));
        ObjectNode w = null;
        String secret = null;
        if (key != null && key.equals(text(sData.path("console"), "api_key"))) {
            secret = text(sData.path("console"), "api_secret");
        } else {
            for (JsonNode candidate : sData.path("webzines")) {
                if (text(candidate.path("info"), "api_key").equals(key)) {
                    w = (ObjectNode) candidate;
                    secret = text(candidate.path("info"), "api_secret");
                }
            }
        }
        if (secret == null || method == null || !hex("MD5", (secret + key + method).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(q.p("api_sig")))
            return methodError(xml, "Invalid api_key or api_sig");
        boolean account = w == null;
        switch (method) {
            case "user.listWebzines":
                return account ? listWebzines(q) : methodError(xml, "Method needs the console key");
            case "user.logout":
                return account ? logout(q) : methodError(xml, "Method needs the console key");
            case "support.getThreads":
                return account ? methodError(xml, "Method needs an app key") : threads(q, w);
            case "support.getMessages":
                return account ? methodError(xml, "Method needs an app key") : messages(q, w);
            case "support.submitThread":
                return account ? methodError(xml, "Method needs an app key") : submitThread(q, w);
            default:
                return methodError(xml, "Unknown method " + method);
        }
    }

    private static Reply methodError(boolean xml, String msg) {
        if (xml) return xmlReply("<rsp stat=\"fail\"><err>" + esc(msg) + "</err></rsp>");
        return new Fail(200, msg).reply;
    }

    private static Reply xmlReply(String body) {
        return new Reply(200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void toXml(String name, JsonNode node, StringBuilder sb) {
        sb.append('<').append(name).append('>');
        if (node.isObject()) node.fields().forEachRemaining(f -> toXml(f.getKey(), f.getValue(), sb));
        else sb.append(esc(node.asText()));
        sb.append("</").append(name).append('>');
    }

    /** The login: hash = sha1(login + "@" + sha1(password)), lower-case hex, as the console computes it. */
    private static Object listWebzines(Req q) {
        String hash = q.p("hash");
        for (JsonNode a : sData.path("accounts")) {
            String expected = hex("SHA-1", (text(a, "login") + "@" + hex("SHA-1", text(a, "password").getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
            if (!expected.equalsIgnoreCase(hash)) continue;
            StringBuilder sb = new StringBuilder("<rsp stat=\"ok\">");
            for (String f : new String[]{"id_user", "login", "prenom", "nom", "photo"}) toXml(f, a.path(f), sb);
            sData.path("webzines").fields().forEachRemaining(w -> {
                if (w.getValue().path("owner").asLong() == a.path("id_user").asLong())
                    toXml("id_webzine_" + w.getKey(), w.getValue().path("info"), sb);
            });
            return xmlReply(sb.append("</rsp>").toString());
        }
        return methodError(true, "Wrong account id or password");
    }

    private static Object logout(Req q) {
        for (JsonNode a : sData.path("accounts"))
            if (text(a, "id_user").equals(q.p("id"))) return xmlReply("<rsp stat=\"ok\"/>");
        return methodError(true, "Unknown user " + q.p("id"));
    }

    static ObjectNode ok(String field, JsonNode value) {
        ObjectNode o = M.createObjectNode().put("stat", "ok");
        o.set(field, value);
        return o;
    }

    private static Object threads(Req q, ObjectNode w) {
        if (!idOf(w).equals(q.p("id_webzine"))) return methodError(false, "id_webzine does not match api_key");
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode t : w.withArray("threads")) {
            if (!text(t, "id_user").equals(q.p("id_user"))) continue;
            ObjectNode item = M.createObjectNode();
            for (String f : new String[]{"id_thread", "subject", "status", "last_response_date"}) item.set(f, t.path(f));
            out.add(item);
        }
        out.sort(Comparator.comparing(t -> text(t, "last_response_date")));
        if (!"asc".equals(q.p("order_type"))) java.util.Collections.reverse(out);
        return ok("items", arrayOf(out));
    }

    private static ObjectNode thread(ObjectNode w, String id) {
        for (JsonNode t : w.withArray("threads")) if (text(t, "id_thread").equals(id)) return (ObjectNode) t;
        return null;
    }

    private static Object messages(Req q, ObjectNode w) {
        ObjectNode t = thread(w, q.p("id_thread"));
        if (t == null) return methodError(false, "Unknown thread " + q.p("id_thread"));
        String status = text(t, "status");
        // reading a thread marks it read by the client, unless it is closed or deleted
        if (q.p("thread_status") != null && !status.equals("closed") && !status.equals("deleted"))
            t.put("status", q.p("thread_status"));
        List<JsonNode> out = list(t.withArray("messages"));
        out.sort(Comparator.comparing(m -> text(m, "date")));
        if ("desc".equals(q.p("order_type"))) java.util.Collections.reverse(out);
        return ok("items", arrayOf(out));
    }

    private static Object submitThread(Req q, ObjectNode w) {
        if (!idOf(w).equals(q.p("id_webzine"))) return methodError(false, "id_webzine does not match api_key");
        String message = q.p("message");
        if (message == null || message.trim().isEmpty()) return methodError(false, "Empty message");
        String date = now("yyyy-MM-dd HH:mm:ss");
        ObjectNode t;
        if ("0".equals(q.p("id_thread")) || q.p("id_thread") == null) {
            int next = 1;
            for (JsonNode z : sData.path("webzines"))
                for (JsonNode other : z.path("threads")) next = Math.max(next, other.path("id_thread").asInt() + 1);
            t = w.withArray("threads").addObject().put("id_thread", String.valueOf(next)).put("subject", q.p("sujet"))
                    .put("status", "new").put("id_user", q.p("id_user"));
        } else {
            t = thread(w, q.p("id_thread"));
            if (t == null) return methodError(false, "Unknown thread " + q.p("id_thread"));
            t.put("status", "en-cours");
        }
        t.put("last_response_date", date);
        ObjectNode m = t.withArray("messages").addObject().put("message", message).put("id_user", "0")
                .put("id_personne", "0").put("date", date);
        byte[] file = q.files.get("attachement");
        if (file != null) {
            String name = "uploads/" + t.path("id_thread").asText() + "_" + t.withArray("messages").size() + ".jpg";
            sUploads.put(name, file);
            m.put("attachement", baseUrl(q) + "/files/" + name);
        } else {
            m.putNull("attachement");
        }
        return M.createObjectNode().put("status", "created").put("stat", "ok");
    }

    // ---------------------------------------------------------------- push API

    private static Object pushCount(Req q) {
        ObjectNode w = authorized(q, q.p("webzine_id"));
        return M.createObjectNode().put("result", sentBetween(w, q.p("starting_at"), q.p("ending_at")));
    }

    /** Pushes of the webzine whose day lies in [from, to] (yyyy-MM-dd, both included). */
    private static int sentBetween(ObjectNode w, String from, String to) {
        int n = 0;
        for (JsonNode p : w.withArray("pushes")) {
            String day = text(p, "date").substring(0, 10);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) n++;
        }
        return n;
    }

    private static Object pushList(Req q) {
        ObjectNode w = authorized(q, q.p("webzine_id"));
        List<JsonNode> all = list(w.withArray("pushes"));
        all.sort(Comparator.comparing((JsonNode p) -> text(p, "date")).reversed());
        int page = Math.max(1, q.p("page") == null ? 1 : Integer.parseInt(q.p("page")));
        ObjectNode result = M.createObjectNode().put("last_page", Math.max(1, (all.size() + PUSH_PAGE_SIZE - 1) / PUSH_PAGE_SIZE));
        result.set("notifications", arrayOf(all.subList(Math.min(all.size(), (page - 1) * PUSH_PAGE_SIZE), Math.min(all.size(), page * PUSH_PAGE_SIZE))));
        return ok("result", result);
    }

    private static Object pushCreate(Req q) throws Exception {
        ObjectNode w = authorized(q, q.p("webzine_id"));
        String message = q.p("message");
        String at = q.p("will_be_sent_at");
        if (message == null || message.isEmpty() || at == null || !at.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d"))
            throw new Fail(400, "message and will_be_sent_at (yyyy-MM-ddTHH:mm) are required");
        JsonNode info = w.path("info");
        // a standard offer may send push.max pushes a month
        if (!"full".equals(text(info, "offer"))) {
            String month = at.substring(0, 8);
            if (sentBetween(w, month + "01", month + "31") >= info.path("app").path("push").path("max").asInt())
                throw new Fail(403, "Monthly push quota reached");
        }
        int[] counts = countRecipients(q, w);
        ObjectNode push = w.withArray("pushes").addObject().put("message", message).put("nbviews", 0)
                .put("nbdevices", counts[0]).put("date", at + ":00Z");
        push.putArray("status").add(at.compareTo(now("yyyy-MM-dd'T'HH:mm")) > 0 ? "Scheduled" : "Done");
        ObjectNode params = push.putObject("params");
        q.params.forEach((k, v) -> params.put(k, v.get(0)));
        return M.createObjectNode().put("stat", "ok");
    }

    private static Object recipientsCount(Req q) throws Exception {
        int[] counts = countRecipients(q, authorized(q, q.p("webzine_id")));
        ObjectNode result = M.createObjectNode().put("total", counts[0]).put("android", counts[1]).put("iphone", counts[2]);
        return M.createObjectNode().set("result", result);
    }

    /** The webzine's users that the filters of the push request select: {total, android, iphone}. */
    private static int[] countRecipients(Req q, ObjectNode w) throws Exception {
        List<JsonNode> users = list(w.withArray("users"));
        JsonNode countries = q.p("country") == null ? null : M.readTree(q.p("country"));
        JsonNode cities = q.p("city") == null ? null : M.readTree(q.p("city"));
        JsonNode devices = q.p("device_name") == null ? null : M.readTree(q.p("device_name"));
        JsonNode os = q.p("os_version") == null ? null : M.readTree(q.p("os_version"));
        JsonNode groups = q.p("groups") == null ? null : M.readTree(q.p("groups"));
        double radius = q.p("radius") == null ? 0 : Double.parseDouble(q.p("radius"));
        String[] current = q.p("outdated_version") == null ? null : q.p("outdated_version").replaceAll("[\\[\\]\" ]", "").split(",", -1);
        int[] launches = null;
        if (q.p("period_launch") != null) {
            String[] range = q.p("period_launch").replaceAll("[\\[\\] ]", "").split(",");
            launches = new int[]{Integer.parseInt(range[0]), Integer.parseInt(range[1])};
        }
        int[] counts = new int[3];
        for (JsonNode u : users) {
            String platform = text(u, "platform");
            if (countries != null && !contains(countries, text(u, "country"))) continue;
            if (cities != null && !contains(cities, text(u, "city")) && !near(u, cities, radius, users)) continue;
            if (q.p("language") != null && !q.p("language").equalsIgnoreCase(text(u, "language"))) continue;
            if (devices != null && !matchesPlatformList(devices.path(platform), text(u, "device"), "any_" + platform)) continue;
            if (os != null && !matchesPlatformList(os.path(platform), text(u, "os"), null)) continue;
            if (current != null && compareVersions(text(u, "app_version"), current["iphone".equals(platform) ? 0 : 1]) >= 0) continue;
            if ("1".equals(q.p("no_push")) && u.path("pushes_received").asInt() > 0) continue;
            if (launches != null && (u.path("launches").asInt() < launches[0] || u.path("launches").asInt() > launches[1])) continue;
            if (groups != null && !intersects(groups, u.path("groups"))) continue;
            counts[0]++;
            counts["iphone".equals(platform) ? 2 : 1]++;
        }
        return counts;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode v : array) if (v.asText().equalsIgnoreCase(value)) return true;
        return false;
    }

    private static boolean intersects(JsonNode a, JsonNode b) {
        for (JsonNode v : b) if (contains(a, v.asText())) return true;
        return false;
    }

    private static boolean matchesPlatformList(JsonNode choice, String value, String any) {
        if (choice.isMissingNode()) return false;
        return choice.isArray() ? contains(choice, value) : choice.asText().equals(any);
    }

    /** Within radius km of one of the chosen cities (placed where their users are). */
    private static boolean near(JsonNode u, JsonNode cities, double radius, List<JsonNode> users) {
        if (radius <= 0 || !u.has("lat")) return false;
        for (JsonNode other : users) {
            if (!contains(cities, text(other, "city")) || !other.has("lat")) continue;
            double la1 = Math.toRadians(u.path("lat").asDouble()), la2 = Math.toRadians(other.path("lat").asDouble());
            double dLng = Math.toRadians(other.path("lng").asDouble() - u.path("lng").asDouble());
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
            if (2 * 6371 * Math.asin(Math.sqrt(h)) <= radius) return true;
        }
        return false;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? parseOr0(x[i]) : 0, i < y.length ? parseOr0(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    static int parseOr0(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The distinct values of one user field, sorted. */
    private static ArrayNode distinct(ObjectNode w, String field, String platform) {
        java.util.TreeSet<String> values = new java.util.TreeSet<>();
        for (JsonNode u : w.withArray("users"))
            if ((platform == null || platform.equals(text(u, "platform"))) && !text(u, field).isEmpty()) values.add(text(u, field));
        ArrayNode a = M.createArrayNode();
        values.forEach(a::add);
        return a;
    }

    private static Object criteria(Req q) {
        ObjectNode w = authorized(q, q.p("webzine_id"));
        ObjectNode out = M.createObjectNode();
        switch (q.m.group(1)) {
            case "country":
                out.set("countries", distinct(w, "country", null));
                break;
            case "city":
                out.set("cities", distinct(w, "city", null));
                break;
            case "language":
                out.set("languages", distinct(w, "language", null));
                break;
            case "deviceName":
                out.putObject("result").set("all_devices", distinct(w, "device", null));
                break;
            default:
                ObjectNode r = out.putObject("result");
                r.set("android", distinct(w, "os", "android"));
                r.set("iphone", distinct(w, "os", "iphone"));
        }
        return out;
    }

    /** The place of the first user whose city or country is the address; no result when none has it. */
    private static Object geocode(Req q) {
        // Answers only results[].geometry.location and never a status field. The public Google
        // geocoding service also sends a status (OK, or ZERO_RESULTS when nothing is found) and,
        // for each result, a formatted address, address components and other fields.
        ObjectNode out = M.createObjectNode();
        ArrayNode results = out.putArray("results");
        // Only an address that equals a stored user's city or country exactly, case included,
        // finds a place here, and parameters other than address, such as key, are never read. The
        // public service geocodes free-form addresses and refuses a request without a valid key.
        for (JsonNode w : sData.path("webzines"))
            for (JsonNode u : w.path("users"))
                if (results.isEmpty() && u.has("lat") && (text(u, "city").equals(q.p("address")) || text(u, "country").equals(q.p("address"))))
                    results.addObject().putObject("geometry").putObject("location").put("lat", u.path("lat").asDouble()).put("lng", u.path("lng").asDouble());
        return out;
    }

    // ---------------------------------------------------------------- user API

    private static Object groups(Req q) {
        ObjectNode w = authorized(q, q.p("appId"));
        return M.createObjectNode().set("groups", w.withArray("groups"));
    }

    private static Object usersList(Req q) {
        ObjectNode w = webzine(q.m.group(1));
        String order = q.m.group(2).equals("recents") ? "last_login" : "registered";
        List<JsonNode> users = list(w.withArray("users"));
        users.sort(Comparator.comparing((JsonNode u) -> text(u, order)).reversed());
        int page = Math.max(1, Integer.parseInt(q.m.group(3))), per = Math.max(1, Integer.parseInt(q.m.group(4)));
        ArrayNode out = M.createArrayNode();
        for (JsonNode u : users.subList(Math.min(users.size(), (page - 1) * per), Math.min(users.size(), page * per)))
            out.addObject().put("name", text(u, "name")).put("photo", text(u, "photo"))
                    .put("location", text(u, "city") + ", " + text(u, "country"));
        return M.createObjectNode().set("users", out);
    }

    // ---------------------------------------------------------------- stats API

    /** Daily counters of one metric, from the webzine's series {from, counts[]}; 0 outside it. */
    private static Object chart(Req q) {
        ObjectNode w = authorized(q, q.p("webzine_id"));
        String metric = q.m.group(1);
        boolean global = metric.endsWith("_global");
        JsonNode series = w.path("stats").path(global ? metric.substring(0, metric.length() - 7) : metric);
        if (series.isMissingNode()) throw new Fail(404, "Unknown stats " + metric);
        LocalDate first = LocalDate.parse(text(series, "from"));
        LocalDate from = global ? first : LocalDate.parse(q.p("starting_at"));
        LocalDate to = global ? LocalDate.now() : LocalDate.parse(q.p("ending_at"));
        ArrayNode results = M.createArrayNode();
        long total = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            // nothing is counted yet for the days to come
            int counter = d.isAfter(LocalDate.now()) ? 0 : series.path("counts").path((int) (d.toEpochDay() - first.toEpochDay())).asInt(0);
            total += counter;
            results.addObject().put("collected_at", d.toString()).put("counter", counter);
        }
        ObjectNode out = M.createObjectNode().put("total_counter", total);
        if (!global) out.set("results", results);
        return out;
    }

    /** Top values of the webzine's users by city, country or language. */
    private static Object socialStats(Req q) {
        ObjectNode w = authorized(q, q.p("webzine_id"));
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonNode u : w.withArray("users")) counts.merge(text(u, q.m.group(1)), 1, Integer::sum);
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        ArrayNode results = M.createArrayNode();
        sorted.forEach(e -> results.addObject().put("value", e.getKey()).put("counter", e.getValue()));
        return M.createObjectNode().set("results", results);
    }

    // ---------------------------------------------------------------- the sandbox app

    /** The app whose domaine has the request's host (as the app named it: X-Forwarded-Host), else the sample app that the data names. */
    static String sandboxAppId(Req q) {
        String host = q.header("X-Forwarded-Host") != null ? q.header("X-Forwarded-Host") : q.header("Host");
        for (Map.Entry<String, JsonNode> w : (Iterable<Map.Entry<String, JsonNode>>) () -> sData.path("webzines").fields())
            if (host != null && URI.create(text(w.getValue().path("info"), "domaine")).getHost().equalsIgnoreCase(host.replaceAll(":\\d+$", "")))
                return w.getKey();
        return text(sData, "sample_app");
    }

    /** A file of apps/<id>/, with its date as Last-Modified. */
    static Reply appFile(String appId, String name) throws IOException {
        File f = new File(sDataDir, "apps/" + appId + "/" + name);
        if (!appId.matches("\\w+") || !f.isFile()) throw new Fail(404, "No " + name + " for app " + appId);
        Reply r = new Reply(200, "application/json", Files.readAllBytes(f.toPath()));
        r.lastModified = f.lastModified();
        return r;
    }

    private static Object publishedFiles(Req q) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String value : q.params.getOrDefault("files[]", List.of()))
            for (String url : value.split("&files\\[\\]=")) {
                byte[] bytes = fileBytes(URI.create(url).getPath());
                if (bytes == null) continue;
                sb.append(url).append('\n').append(Base64.getEncoder().encodeToString(bytes)).append("\n----------------\n");
            }
        return sb.toString();
    }

    private static byte[] fileBytes(String path) throws IOException {
        if (path == null || !path.startsWith("/files/") || path.contains("..")) return null;
        String name = path.substring(7);
        if (sUploads.containsKey(name)) return sUploads.get(name);
        File f = new File(sDataDir, "files/" + name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private static Object staticFile(Req q) throws IOException {
        byte[] bytes = fileBytes("/files/" + q.m.group(1));
        if (bytes == null) throw new Fail(404, "No file " + q.m.group(1));
        String name = q.m.group(1);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".js") ? "application/javascript" : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        return new Reply(200, type, bytes);
    }

    /**
     * A section's items from the sample app's content.json, a page at a time; a restricted item as
     * its locked version (AccountsRoutes.locked).
     */
    private static Object items(Req q) throws IOException {
        JsonNode content = M.readTree(appFile(sandboxAppId(q), "content.json").body);
        JsonNode section = content.path("sections").get(q.m.group(1));
        if (section == null) throw new Fail(404, "No section " + q.m.group(1));
        List<JsonNode> all = new ArrayList<>();
        for (JsonNode item : section) all.add(item.path("availableSubscriptions").size() == 0 ? item : AccountsRoutes.locked(item));
        int page = q.p("page") == null ? 1 : Math.max(1, Integer.parseInt(q.p("page")));
        int per = q.p("per_page") == null ? all.size() : Math.max(1, Integer.parseInt(q.p("per_page")));
        ObjectNode out = ok("items", arrayOf(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per))));
        out.put("total", all.size()).put("page", page).put("last_page", Math.max(1, (all.size() + per - 1) / per));
        return out;
    }

    /** The punch cards of a loyalty section of the sandbox app, with the user's punches (loyalty.json). */
    private static Object loyaltyCards(Req q) throws IOException {
        JsonNode section = M.readTree(appFile(sandboxAppId(q), "loyalty.json").body).path("sections").get(q.m.group(1));
        if (section == null) throw new Fail(404, "No loyalty section " + q.m.group(1));
        return ok("cards", section);
    }

    /** The push history of the sandbox app: its pushes sent by now, newest first, a page at a time. */
    private static Object sentPushes(Req q) {
        String now = now("yyyy-MM-dd'T'HH:mm:ss'Z'");
        List<JsonNode> all = new ArrayList<>();
        for (JsonNode p : webzine(sandboxAppId(q)).withArray("pushes")) if (text(p, "date").compareTo(now) <= 0) all.add(p);
        all.sort(Comparator.comparing((JsonNode p) -> text(p, "date")).reversed());
        int page = q.p("page") == null ? 1 : Math.max(1, Integer.parseInt(q.p("page")));
        ObjectNode out = ok("pushs", arrayOf(all.subList(Math.min(all.size(), (page - 1) * PUSH_PAGE_SIZE), Math.min(all.size(), page * PUSH_PAGE_SIZE))));
        return out.put("page", page).put("last_page", Math.max(1, (all.size() + PUSH_PAGE_SIZE - 1) / PUSH_PAGE_SIZE));
    }

    /**
     * A conversation of the sandbox app, kept in memory from its chat.json (messages oldest first):
     * GET answers a page of them newest first; POST adds "text" from "sender", as the other member's
     * chat does (the app never sends it).
     */
    private static Object chatMessages(Req q) throws IOException {
        String appId = sandboxAppId(q), key = appId + "/" + q.m.group(1);
        if (!sChats.containsKey(key)) {
            JsonNode seed = M.readTree(appFile(appId, "chat.json").body).path("conversations").path(q.m.group(1));
            sChats.put(key, seed.isArray() ? (ArrayNode) seed : M.createArrayNode());
        }
        ArrayNode messages = sChats.get(key);
        if ("POST".equals(q.ex.getRequestMethod())) {
            if (q.p("text") == null) return M.createObjectNode().put("stat", "ko");
            messages.addObject().put("id", String.valueOf(messages.size() + 1)).put("text", q.p("text"))
                    .put("sender", q.p("sender")).put("own", false);
            return M.createObjectNode().put("stat", "ok");
        }
        List<JsonNode> all = list(messages);
        Collections.reverse(all);
        int page = q.p("page") == null ? 1 : Math.max(1, Integer.parseInt(q.p("page")));
        ObjectNode out = ok("messages", arrayOf(all.subList(Math.min(all.size(), (page - 1) * CHAT_PAGE_SIZE), Math.min(all.size(), page * CHAT_PAGE_SIZE))));
        return out.put("page", page);
    }

    // ---------------------------------------------------------------- submissions

    /** What the sample app's server stored under a name ("submissions", "comment_reports", ...). */
    public static synchronized JsonNode stored(String name) {
        return sData.path("stored").path(name).deepCopy();
    }

    static ArrayNode store(String name) {
        return sData.with("stored").withArray(name);
    }

    /** A multipart "file" kept under uploads/, served at /files/uploads/...; its session goes in a cookie. */
    private static Object uploadFile(Req q) {
        byte[] file = q.files.get("file");
        String name = q.p("filename");
        if (file == null || name == null || !name.matches("[\\w.-]+")) return M.createObjectNode().put("stat", "ko");
        sUploads.put("uploads/" + name, file);
        String session = hex("SHA-1", name.getBytes(StandardCharsets.UTF_8));
        store("upload_sessions").addObject().put("session", session).put("object_name", name)
                .put("type", q.p("type")).put("mimeType", q.p("mimeType"));
        q.ex.getResponseHeaders().add("Set-Cookie", "upload_session=" + session + "; path=/");
        ObjectNode out = M.createObjectNode().put("stat", "ok");
        out.putObject("file").put("object_name", name).put("url", baseUrl(q) + "/files/uploads/" + name);
        return out;
    }

    /** Whether the file was uploaded in a session whose cookie the request carries. */
    private static boolean uploaded(Req q, String objectName) {
        String cookie = q.header("Cookie");
        for (JsonNode u : store("upload_sessions"))
            if (objectName.equals(text(u, "object_name")) && cookie != null && cookie.contains("upload_session=" + text(u, "session")))
                return true;
        return false;
    }

    /** An item sent to a submission section; an attached object must come with its upload's cookie. */
    private static Object submitItem(Req q) {
        String objectName = q.p("submit_object_name");
        if (q.p("submit_item") == null || q.p("submit_user") == null) return M.createObjectNode().put("stat", "ko");
        if (objectName != null) {
            if (!uploaded(q, objectName)) return M.createObjectNode().put("stat", "ko");
        }
        ObjectNode item = store("submissions").addObject().put("section", q.m.group(1)).put("submit_item", q.p("submit_item"))
                .put("submit_user", q.p("submit_user")).put("submit_text", q.p("submit_text")).put("platform", q.p("platform"));
        if (objectName != null) item.put("submit_object_name", objectName).put("file", baseUrl(q) + "/files/uploads/" + objectName);
        return M.createObjectNode().put("stat", "ok");
    }

    /** A filled form: its fields' JSON, and the uploads of its file fields, sent with their cookies. */
    private static Object submitForm(Req q) throws IOException {
        JsonNode fields = M.readTree(q.p("fields") == null ? "null" : q.p("fields"));
        JsonNode files = M.readTree(q.p("files") == null ? "{}" : q.p("files"));
        if (!fields.isObject() || !files.isObject()) return M.createObjectNode().put("stat", "ko");
        ObjectNode form = store("forms").addObject().put("section", q.m.group(1));
        form.set("fields", fields);
        ObjectNode fileUrls = form.putObject("files");
        for (Map.Entry<String, JsonNode> file : (Iterable<Map.Entry<String, JsonNode>>) files::fields) {
            String name = file.getValue().asText();
            if (!uploaded(q, name)) {
                store("forms").remove(store("forms").size() - 1);
                return M.createObjectNode().put("stat", "ko");
            }
            fileUrls.put(file.getKey(), baseUrl(q) + "/files/uploads/" + name);
        }
        return M.createObjectNode().put("stat", "ok");
    }

    private static Object reportComment(Req q) {
        if (q.p("section_id") == null || q.p("comment_id") == null) return M.createObjectNode().put("variable", "CommentReportError");
        store("comment_reports").addObject().put("section_id", q.p("section_id")).put("comment_id", q.p("comment_id"));
        return M.createObjectNode().put("stat", "ok");
    }
}
