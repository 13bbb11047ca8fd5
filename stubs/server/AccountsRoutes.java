/*
 * Part of the replacement server (see ReplacementServer): the accounts API of a classicV3 app
 * (/userapi/v3/front/<webzine>/...), answered from the webzine's users in backoffice.json: login
 * with the user's e-mail and password (kept as sha1 hex), registration, logout, the user's
 * account, picture, password reset and change, token refresh and communication means. It issues
 * HS256 JSON Web Tokens signed with the webzine's api_secret and checks the JWT and JWT-User-Id
 * headers against them. Also the subscriptions API (restricted/validate, is_restorable, transfer,
 * status, anonymous/bulk/login): purchases of the webzine's subscription_products are kept with the
 * access level they give. And restricted content (items_aggregate) of the app's content.json.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Each route takes a request whose path match gives the webzine (group 1) and, where present, a
 * user id (group 2), fetches that webzine's JSON tree through ReplacementServer.webzine and reads
 * or changes it in place. On success a route returns a JSON object; on refusal it returns a Reply
 * that carries the status and error body. Tokens are made by issue and verified by check.
 * authorized builds on check for routes that need a logged-in user and throws Fail401, which
 * guarded turns into a 401. login, register and refresh all end in session, which hands out a
 * fresh token pair with the account.
 */
final class AccountsRoutes {

    /**
     * Access and reset tokens last one hour; refresh and anonymous tokens last 30 × 24 × 3600 =
     * 2,592,000 seconds.
     */
    private static final long ACCESS_SECONDS = 3600, REFRESH_SECONDS = 30L * 24 * 3600;

    private AccountsRoutes() {
    }

    /**
     * Every refusal in this class uses this three-field body, so the app always finds the same
     * keys whatever the status.
     */
    static ObjectNode error(String code, String description, String languageVar) {
        return ReplacementServer.M.createObjectNode().put("error_code", code).put("error_description", description)
                .put("error_language_var", languageVar);
    }

    /**
     * Failing routes return this Reply, and the status travels with it; successful routes return a
     * plain node instead.
     */
    static ReplacementServer.Reply reply(int code, JsonNode body) {
        return new ReplacementServer.Reply(code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An absent or zero-length body counts as an empty object, so later path and text lookups run
     * against a real tree. A malformed body makes readTree throw out of the route.
     */
    private static JsonNode json(ReplacementServer.Req q) throws Exception {
        return q.body == null || q.body.length == 0 ? ReplacementServer.M.createObjectNode() : ReplacementServer.M.readTree(q.body);
    }

    /**
     * Linear scan that returns the first user whose id matches, or null; each entry is cast to
     * ObjectNode so callers can change it in place.
     */
    private static ObjectNode userById(ObjectNode w, String id) {
        for (JsonNode u : w.withArray("users")) if (ReplacementServer.text(u, "id").equals(id)) return (ObjectNode) u;
        return null;
    }

    private static ObjectNode userByEmail(ObjectNode w, String email) {
        for (JsonNode u : w.withArray("users")) if (ReplacementServer.text(u, "email").equalsIgnoreCase(email)) return (ObjectNode) u;
        return null;
    }

    // ---------------------------------------------------------------- tokens

    private static String b64(byte[] bytes) {
        // JWT segments are base64url without '=' padding, so the token can go in a header
        // unescaped.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * The HMAC key is the UTF-8 bytes of the webzine's info.api_secret, so tokens from one webzine
     * fail check on another, and changing the secret voids every token issued before.
     */
    private static String sign(ObjectNode w, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ReplacementServer.text(w.path("info"), "api_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The token is header.payload.signature, the signature covering the first two parts. exp is
     * the current epoch second plus the lifetime (for example 1,700,000,000 + 3600 =
     * 1,700,003,600). jti, from nanoTime, makes two tokens issued in the same second differ.
     */
    static String issue(ObjectNode w, String userId, String type, long seconds) throws Exception {
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        ObjectNode payload = ReplacementServer.M.createObjectNode().put("sub", userId).put("typ", type)
                .put("exp", System.currentTimeMillis() / 1000 + seconds).put("jti", Long.toHexString(System.nanoTime()));
        String data = head + "." + b64(payload.toString().getBytes(StandardCharsets.UTF_8));
        return data + "." + sign(w, data);
    }

    /** The payload of a token that this webzine signed, of that type and not expired; else null. */
    static JsonNode check(ObjectNode w, String token, String type) throws Exception {
        // A null token gives no parts, so it fails the count of three just as a token with a
        // missing or extra dot does.
        String[] parts = token == null ? new String[0] : token.split("\\.");
        // The signature is recomputed from the first two parts and compared as text; only the
        // payload is decoded, and the header is not read.
        if (parts.length != 3 || !sign(w, parts[0] + "." + parts[1]).equals(parts[2])) return null;
        JsonNode payload = ReplacementServer.M.readTree(Base64.getUrlDecoder().decode(parts[1]));
        // A missing exp reads as 0 and so is expired. The comparison is strict, so a token whose
        // exp equals the current second still passes.
        if (!type.equals(ReplacementServer.text(payload, "typ")) || payload.path("exp").asLong() < System.currentTimeMillis() / 1000)
            return null;
        return payload;
    }

    /** The user that the JWT and JWT-User-Id headers name, who must be the one of the path if given. */
    private static ObjectNode authorized(ReplacementServer.Req q, ObjectNode w, String pathUserId) throws Exception {
        // Four conditions: a valid access token, a JWT-User-Id header equal to its sub, the path
        // user (when given) being that same id, and the user still existing. A deleted account's
        // tokens therefore stop working at once.
        JsonNode payload = check(w, q.header("JWT"), "access");
        String id = payload == null ? null : ReplacementServer.text(payload, "sub");
        if (id == null || !id.equals(q.header("JWT-User-Id")) || (pathUserId != null && !pathUserId.equals(id)) || userById(w, id) == null)
            throw new Fail401();
        return userById(w, id);
    }

    /**
     * Unchecked, so it can leave any route through its throws clause and be caught by guarded;
     * only routes that call authorized throw it.
     */
    static final class Fail401 extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    /** The account as the app reads it. */
    static ObjectNode account(ReplacementServer.Req q, ObjectNode u) {
        // created_at comes from the stored registered field, and is_active is always true.
        ObjectNode a = ReplacementServer.M.createObjectNode().put("id", ReplacementServer.text(u, "id"))
                .put("email", ReplacementServer.text(u, "email")).put("created_at", ReplacementServer.text(u, "registered"))
                .put("is_active", true);
        // Without explicit first_name and last_name, the name is split at its first space: "Ada
        // Lovelace King" gives "Ada" and "Lovelace King", and a name with no space gives an empty
        // last_name. Fields set by PUT on the user route take precedence.
        String[] names = ReplacementServer.text(u, "name").split(" ", 2);
        a.put("first_name", u.has("first_name") ? ReplacementServer.text(u, "first_name") : names[0])
                .put("last_name", u.has("last_name") ? ReplacementServer.text(u, "last_name") : names.length > 1 ? names[1] : "");
        // The picture is served from this server's /files/ path under the upload name kept on the
        // user.
        if (u.hasNonNull("picture")) a.putObject("picture").put("url", ReplacementServer.baseUrl(q) + "/files/" + ReplacementServer.text(u, "picture"));
        // set stores the user's own array node rather than a copy, so the account shows the same
        // levels that grant adds to.
        a.set("access_levels", u.has("access_levels") ? u.get("access_levels") : ReplacementServer.M.createArrayNode());
        return a;
    }

    /**
     * Called by login, register and refresh. Each call signs a new pair; earlier tokens are not
     * revoked and stay valid until their exp.
     */
    private static ObjectNode session(ReplacementServer.Req q, ObjectNode w, ObjectNode u) throws Exception {
        String id = ReplacementServer.text(u, "id");
        ObjectNode out = ReplacementServer.M.createObjectNode().put("jwt", issue(w, id, "access", ACCESS_SECONDS))
                .put("refresh_token", issue(w, id, "refresh", REFRESH_SECONDS));
        out.set("user", account(q, u));
        return out;
    }

    // ---------------------------------------------------------------- routes

    /** Runs a route, turning a refused token into a 401 with the API's error body. */
    static ReplacementServer.Route guarded(ReplacementServer.Route route) {
        // Only Fail401 is turned into a reply; any other exception passes out of the wrapped route
        // unchanged.
        return q -> {
            try {
                return route.answer(q);
            } catch (Fail401 e) {
                return reply(401, error("3104", "Invalid or expired token", "ErrorTitle"));
            }
        };
    }

    static Object login(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        JsonNode body = json(q);
        // An unknown e-mail and a wrong password get the same 403, and the stored hex is compared
        // ignoring case.
        ObjectNode u = userByEmail(w, ReplacementServer.text(body, "email"));
        if (u == null || !ReplacementServer.text(u, "password_sha1").equalsIgnoreCase(
                ReplacementServer.hex("SHA-1", ReplacementServer.text(body, "password").getBytes(StandardCharsets.UTF_8))))
            return reply(403, error("3001", "Wrong e-mail or password", "LoginV3WrongCredentials"));
        // last_login is written only after the password has matched.
        u.put("last_login", ReplacementServer.now("yyyy-MM-dd HH:mm:ss"));
        return session(q, w, u);
    }

    static Object register(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        JsonNode body = json(q);
        String email = ReplacementServer.text(body, "email"), password = ReplacementServer.text(body, "password");
        // The checks are minimal: an '@' anywhere ("abc@" passes), at least six characters of
        // password, and accept_terms true. Failing any of them gives the same 400.
        if (!email.contains("@") || password.length() < 6 || !body.path("accept_terms").asBoolean())
            return reply(400, error("3002", "Invalid registration", "SomethingWrongHappened"));
        if (userByEmail(w, email) != null) return reply(409, error("3003", "E-mail already used", "LoginV3EmailUsed"));
        int next = 1;
        // The new id is one more than the largest numeric id: ids "3" and "7" give "8", and an
        // empty list gives "1".
        for (JsonNode u : w.withArray("users")) next = Math.max(next, ReplacementServer.parseOr0(ReplacementServer.text(u, "id")) + 1);
        // asText(email) makes the e-mail the display name when no username is sent.
        ObjectNode u = w.withArray("users").addObject().put("id", String.valueOf(next)).put("email", email)
                .put("name", body.path("username").asText(email)).put("platform", "android")
                .put("password_sha1", ReplacementServer.hex("SHA-1", password.getBytes(StandardCharsets.UTF_8)))
                .put("registered", ReplacementServer.now("yyyy-MM-dd HH:mm:ss"));
        // Starts the user with an empty level list, so account and grant find an array.
        u.putArray("access_levels");
        return session(q, w, u);
    }

    static Object logout(ReplacementServer.Req q) throws Exception {
        // Only checks the token; nothing is revoked, so the access token keeps working until it
        // expires.
        authorized(q, ReplacementServer.webzine(q.m.group(1)), null);
        return ReplacementServer.M.createObjectNode();
    }

    /** GET, PUT (first_name, last_name, email) and DELETE of the user's account. */
    static Object user(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        // The path's user id must be the token's user, so one user cannot read or change another's
        // account.
        ObjectNode u = authorized(q, w, q.m.group(2));
        String method = q.ex.getRequestMethod();
        if (method.equals("DELETE")) {
            // The index is found in ReplacementServer.list's view of the users array and then
            // removed from the array itself.
            w.withArray("users").remove(ReplacementServer.list(w.withArray("users")).indexOf(u));
            return ReplacementServer.M.createObjectNode();
        }
        if (method.equals("PUT")) {
            JsonNode body = json(q);
            // Only fields present and non-null in the body change; any method other than DELETE or
            // PUT just returns the account.
            for (String field : new String[]{"first_name", "last_name", "email"})
                if (body.hasNonNull(field)) u.put(field, body.get(field).asText());
        }
        return account(q, u);
    }

    /** POST (multipart "picture") or DELETE of the user's picture. */
    static Object picture(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode u = authorized(q, w, q.m.group(2));
        if (q.ex.getRequestMethod().equals("DELETE")) {
            // Removes only the reference; the upload stays in sUploads.
            u.remove("picture");
            return account(q, u);
        }
        byte[] file = q.files.get("picture");
        // Expects the multipart part named "picture"; without it the user is left unchanged.
        if (file == null) return reply(400, error("3005", "No picture", "SomethingWrongHappened"));
        // The id and nanoTime make each upload's name distinct, for example
        // "photos/user7-<nanos>.png", so a new picture gets a new URL.
        String name = "photos/user" + ReplacementServer.text(u, "id") + "-" + System.nanoTime() + ".png";
        ReplacementServer.sUploads.put(name, file);
        u.put("picture", name);
        return account(q, u);
    }

    /** Answers for a known e-mail only; the reset token would go out by mail, here it is kept on the user. */
    static Object startReset(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode u = userByEmail(w, ReplacementServer.text(json(q), "email"));
        if (u == null) return reply(404, error("3006", "Unknown e-mail", "SomethingWrongHappened"));
        // The reset token is an ordinary signed JWT with typ "reset", valid for one hour; a later
        // request replaces the stored one.
        u.put("reset_token", issue(w, ReplacementServer.text(u, "id"), "reset", ACCESS_SECONDS));
        return ReplacementServer.M.createObjectNode();
    }

    static Object resetPassword(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode u = userById(w, q.m.group(2));
        JsonNode body = json(q);
        JsonNode payload = check(w, ReplacementServer.text(body, "token"), "reset");
        String password = ReplacementServer.text(body, "password");
        // An unknown user, a bad, expired or wrong-type token, a token for another user and a
        // short password all give the same 400.
        if (u == null || payload == null || !ReplacementServer.text(payload, "sub").equals(q.m.group(2)) || password.length() < 6)
            return reply(400, error("3007", "Invalid reset", "SomethingWrongHappened"));
        // On success the stored reset_token is dropped.
        u.put("password_sha1", ReplacementServer.hex("SHA-1", password.getBytes(StandardCharsets.UTF_8))).remove("reset_token");
        return ReplacementServer.M.createObjectNode();
    }

    static Object changePassword(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode u = authorized(q, w, q.m.group(2));
        JsonNode body = json(q);
        String next = ReplacementServer.text(body, "new_password");
        // The old password is checked before the new one, so a wrong old password with a short new
        // one gives 403, not 400.
        if (!ReplacementServer.text(u, "password_sha1").equalsIgnoreCase(
                ReplacementServer.hex("SHA-1", ReplacementServer.text(body, "old_password").getBytes(StandardCharsets.UTF_8))))
            return reply(403, error("3001", "Wrong password", "LoginV3WrongCredentials"));
        if (next.length() < 6) return reply(400, error("3008", "Password too short", "SomethingWrongHappened"));
        u.put("password_sha1", ReplacementServer.hex("SHA-1", next.getBytes(StandardCharsets.UTF_8)));
        return ReplacementServer.M.createObjectNode();
    }

    static Object refresh(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        JsonNode body = json(q);
        JsonNode payload = check(w, ReplacementServer.text(body, "refresh_token"), "refresh");
        ObjectNode u = payload == null ? null : userById(w, ReplacementServer.text(payload, "sub"));
        // user_id is compared as text, so a number 7 and the string "7" both match a token whose
        // sub is "7".
        if (u == null || !ReplacementServer.text(u, "id").equals(body.path("user_id").asText()))
            return reply(401, error("3104", "Invalid refresh token", "ErrorTitle"));
        return session(q, w, u);
    }

    /** A communication mean (comtype, value, enabled), kept on the user by comtype and value, and in stored("communications"). */
    static Object communication(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode u = authorized(q, w, q.m.group(2));
        JsonNode body = json(q);
        ObjectNode means = u.with("communications");
        means.with(ReplacementServer.text(body, "comtype")).put(ReplacementServer.text(body, "value"), body.path("enabled").asBoolean());
        // Every post appends a new log entry. setAll runs after put, so a body field named "user"
        // replaces the user id, and a body that is not a JSON object fails the cast.
        ReplacementServer.store("communications").addObject().put("user", ReplacementServer.text(u, "id")).setAll((ObjectNode) body);
        return ReplacementServer.M.createObjectNode();
    }

    // ---------------------------------------------------------------- subscriptions API

    /** The purchase tokens of the body's purchase_ids. */
    private static java.util.List<String> tokens(ReplacementServer.Req q) throws Exception {
        java.util.List<String> out = new java.util.ArrayList<>();
        // A missing purchase_ids gives an empty list, since a missing node iterates over nothing.
        json(q).path("purchase_ids").forEach(t -> out.add(t.asText()));
        return out;
    }

    private static void grant(ObjectNode u, String level) {
        // Adds the level only if absent, so repeated purchases or transfers never duplicate it.
        if (!ReplacementServer.list(u.withArray("access_levels")).stream().anyMatch(l -> l.asText().equals(level)))
            u.withArray("access_levels").add(level);
    }

    /**
     * A Play purchase sent by the app: its product must be one of the webzine's subscription
     * products (Play itself can't be asked here); it is kept with the access level it gives, and
     * that level goes to the logged-in user who sent it.
     */
    static Object validate(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        JsonNode body = json(q);
        String product = ReplacementServer.text(body, "subscription_id"), token = ReplacementServer.text(body, "purchase_token");
        // The product id is looked up as a key of subscription_products; a product that gives no
        // level, or an empty purchase token, is refused.
        String level = ReplacementServer.text(w.path("subscription_products"), product);
        if (level.isEmpty() || token.isEmpty()) return reply(400, error("3201", "Unknown product", "SomethingWrongHappened"));
        // Keyed by purchase token. Validating the same token again updates product and level but
        // keeps any user already recorded, unless a logged-in user now claims it.
        ObjectNode purchase = w.with("purchases").with(token).put("product", product).put("level", level);
        // The JWT is optional here and JWT-User-Id is not checked; without a valid access token
        // the purchase is stored with no owner and no level is granted.
        JsonNode payload = check(w, q.header("JWT"), "access");
        ObjectNode u = payload == null ? null : userById(w, ReplacementServer.text(payload, "sub"));
        if (u != null) {
            purchase.put("user", ReplacementServer.text(u, "id"));
            grant(u, level);
        }
        ObjectNode out = ReplacementServer.M.createObjectNode();
        // The answer lists only this purchase's level, not all of the user's levels.
        out.putArray("access_levels").add(level);
        return out;
    }

    /** An anonymous token for known purchases, with the levels they give. */
    static Object bulkLogin(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode out = ReplacementServer.M.createObjectNode();
        // Unknown tokens are skipped; a token listed twice adds its level twice.
        for (String token : tokens(q))
            if (w.path("purchases").has(token)) out.withArray("access_levels").add(w.path("purchases").path(token).path("level").asText());
        if (!out.has("access_levels")) return reply(404, error("3202", "No known purchase", "SomethingWrongHappened"));
        // The token's sub and typ are both "anonymous", so check with type "access" refuses it and
        // it cannot pass authorized.
        return out.put("jwt", issue(w, "anonymous", "anonymous", REFRESH_SECONDS));
    }

    /** For each token: restorable when the purchase is known and belongs to nobody else. */
    static Object isRestorable(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode u = authorized(q, w, null);
        ObjectNode out = ReplacementServer.M.createObjectNode();
        for (String token : tokens(q)) {
            JsonNode purchase = w.path("purchases").get(token);
            String owner = purchase == null ? "" : ReplacementServer.text(purchase, "user");
            // A purchase with no owner, or one owned by this user, is restorable; the reason is
            // "unknown" for a token not on file, "other_account" when someone else owns it, and
            // empty otherwise.
            boolean ok = purchase != null && (owner.isEmpty() || owner.equals(ReplacementServer.text(u, "id")));
            out.putObject(token).put("is_restorable", ok).put("reason", purchase == null ? "unknown" : ok ? "" : "other_account");
        }
        return out;
    }

    /** Gives the user the known purchases; answers each level given, with its token. */
    static Object transfer(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode u = authorized(q, w, null);
        ObjectNode out = ReplacementServer.M.createObjectNode();
        for (String token : tokens(q)) {
            JsonNode purchase = w.path("purchases").get(token);
            if (purchase == null) continue;
            ((ObjectNode) purchase).put("user", ReplacementServer.text(u, "id"));
            grant(u, ReplacementServer.text(purchase, "level"));
            // The answer is keyed by level, so when two tokens give the same level only the last
            // token is kept.
            out.put(ReplacementServer.text(purchase, "level"), token);
        }
        return out;
    }

    /** The user's purchases. */
    static Object status(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        ObjectNode u = authorized(q, w, q.m.group(2));
        com.fasterxml.jackson.databind.node.ArrayNode out = ReplacementServer.M.createArrayNode();
        int n = 0;
        for (JsonNode purchase : w.path("purchases"))
            if (ReplacementServer.text(purchase, "user").equals(ReplacementServer.text(u, "id")))
                out.addObject().put("platform", "android").put("is_renewable", true).put("product_id", ++n)
                        .put("product_sku", ReplacementServer.text(purchase, "product"));
        return out;
    }

    // ---------------------------------------------------------------- restricted content

    /**
     * items_aggregate: for each section id of the query, its listed item ids ("1001,1002"); answers
     * the full version of each item that the user's access levels open (an item without
     * availableSubscriptions is open to all).
     */
    static Object itemsAggregate(ReplacementServer.Req q) throws Exception {
        ObjectNode w = ReplacementServer.webzine(q.m.group(1));
        JsonNode payload = check(w, q.header("JWT"), "access");
        // Auth is optional and never gives 401: a user counts only when the access token is valid
        // and JWT-User-Id equals its sub; otherwise only items without subscriptions are returned.
        ObjectNode u = payload == null || !ReplacementServer.text(payload, "sub").equals(q.header("JWT-User-Id")) ? null
                : userById(w, ReplacementServer.text(payload, "sub"));
        // content.json is read and parsed again on each request.
        JsonNode sections = ReplacementServer.M.readTree(ReplacementServer.appFile(q.m.group(1), "content.json").body).path("sections");
        ObjectNode out = ReplacementServer.M.createObjectNode();
        com.fasterxml.jackson.databind.node.ArrayNode items = out.putArray("items");
        // Each query parameter name is taken as a section id; a name that is no section matches
        // nothing. An id listed twice adds its item twice.
        for (String sectionId : q.params.keySet()) {
            for (String id : q.p(sectionId).split(","))
                for (JsonNode item : sections.path(sectionId)) {
                    if (!ReplacementServer.text(item, "id").equals(id)) continue;
                    // An item is open with no or an empty availableSubscriptions, or when any of
                    // its levels equals any of the user's: ["gold","silver"] against a user
                    // holding ["silver"] is open.
                    boolean open = !item.has("availableSubscriptions") || item.path("availableSubscriptions").size() == 0;
                    for (JsonNode level : item.path("availableSubscriptions"))
                        if (u != null) for (JsonNode own : u.withArray("access_levels")) open |= own.asText().equals(level.asText());
                    if (!open) continue;
                    // Works on a copy, so the content loaded from the file keeps its
                    // lockedContent.
                    ObjectNode full = item.deepCopy();
                    full.put("isFullVersion", true).remove("lockedContent");
                    items.add(full);
                }
        }
        return out;
    }

    /**
     * A restricted item as the section's content route gives it: not a full version, its content
     * the locked text that the data gives (lockedContent).
     */
    static JsonNode locked(JsonNode item) {
        // A deep copy, so the item in the section data keeps lockedContent for later requests; the
        // copy's content is replaced by the locked text.
        ObjectNode out = item.deepCopy();
        out.put("isFullVersion", false).put("content", ReplacementServer.text(item, "lockedContent")).remove("lockedContent");
        return out;
    }
}
