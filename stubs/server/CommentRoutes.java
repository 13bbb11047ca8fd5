/*
 * Part of the replacement server (see ReplacementServer): the comments of the sandbox app's items,
 * kept in memory from the app's comments.json ({"items": {"<item id>": [comments, oldest first]}}):
 * GET /apiv3/getComments/<item> answers them newest first, POST /apiv3/postComment/<item> adds
 * "text" from "author", and Disqus's comments page (https://disqus.com/embed/comments/?f=<forum>
 * &t_i=<identifier>&t_u=<url>, which the host setting sends here) answers a plain HTML page of the
 * comments of the thread whose identifier is the item's.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class CommentRoutes {

    /** The comments by app and item, oldest first. */
    private static final Map<String, ArrayNode> COMMENTS = new HashMap<>();

    private CommentRoutes() {
    }

    /** A server that starts holds the comments of its data only. */
    static void clear() {
        COMMENTS.clear();
    }

    static void register(Map<Pattern, ReplacementServer.Route> routes) {
        routes.put(Pattern.compile("/apiv3/getComments/(\\w+)/?"), CommentRoutes::list);
        routes.put(Pattern.compile("/apiv3/postComment/(\\w+)/?"), CommentRoutes::post);
        routes.put(Pattern.compile("/embed/comments/?"), CommentRoutes::disqusThread);
    }

    private static ArrayNode comments(ReplacementServer.Req q, String itemId) throws IOException {
        String appId = ReplacementServer.sandboxAppId(q);
        String key = appId + "/" + itemId;
        if (!COMMENTS.containsKey(key)) {
            JsonNode seed = ReplacementServer.M.readTree(ReplacementServer.appFile(appId, "comments.json").body).path("items").path(itemId);
            COMMENTS.put(key, seed.isArray() ? (ArrayNode) seed : ReplacementServer.M.createArrayNode());
        }
        return COMMENTS.get(key);
    }

    private static List<JsonNode> newestFirst(ArrayNode comments) {
        List<JsonNode> all = ReplacementServer.list(comments);
        Collections.reverse(all);
        return all;
    }

    private static Object list(ReplacementServer.Req q) throws IOException {
        return ReplacementServer.ok("comments", ReplacementServer.arrayOf(newestFirst(comments(q, q.m.group(1)))));
    }

    private static Object post(ReplacementServer.Req q) throws IOException {
        String text = q.p("text");
        if (text == null || text.trim().isEmpty()) return ReplacementServer.M.createObjectNode().put("stat", "ko");
        ArrayNode comments = comments(q, q.m.group(1));
        ObjectNode comment = comments.addObject().put("id", q.m.group(1) + "-" + (comments.size() + 1))
                .put("author", q.p("author") == null ? "" : q.p("author"))
                .put("date", ReplacementServer.now("yyyy-MM-dd'T'HH:mm:ss'Z'")).put("text", text);
        return ReplacementServer.ok("comment", comment);
    }

    private static Object disqusThread(ReplacementServer.Req q) throws IOException {
        String identifier = q.p("t_i");
        if (q.p("f") == null || q.p("f").isEmpty() || identifier == null || !identifier.matches("\\w+"))
            throw new ReplacementServer.Fail(404, "No Disqus thread");
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(q.p("t_u"))).append("</title></head><body>");
        for (JsonNode c : newestFirst(comments(q, identifier))) {
            page.append("<div class=\"comment\"><b>").append(html(ReplacementServer.text(c, "author"))).append("</b> <small>")
                    .append(html(ReplacementServer.text(c, "date"))).append("</small><p>").append(html(ReplacementServer.text(c, "text")))
                    .append("</p></div>");
        }
        return new ReplacementServer.Reply(200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
