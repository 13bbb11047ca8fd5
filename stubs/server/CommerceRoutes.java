/*
 * Part of the replacement server (see ReplacementServer): the commerce API of a shop app
 * (/commerceapi/v1.4/front/<webzine>/...), answered from the app's commerce.json: the shop's
 * infos, the products of a collection, a page at a time (one entry per product: its first variant in stock, else its
 * first, with the product, its collections and all its variants), products by widget in one request, a product,
 * the bags (kept in memory by bag id: put a quantity of a variant, refused beyond its stock, or
 * remove it; emptied once an order of it is placed), the loyalty rewards of a user, and the countries the shop ships to with their states
 * (apps/<id>/geo.json; a state may list the zipcode prefixes it holds).
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class CommerceRoutes {

    /** Bags by webzine and bag id: variant id -> quantity, in the order they were added. */
    private static final Map<String, Map<String, Integer>> BAGS = new HashMap<>();

    private CommerceRoutes() {
    }

    /** A server that starts holds no bag yet. */
    static void clear() {
        synchronized (BAGS) {
            BAGS.clear();
        }
    }

    /** A placed order's bag is emptied (CommercePaymentRoutes). */
    static void emptyBag(String webzineId, String bagId) {
        BAGS.remove(webzineId + "/" + bagId);
    }

    static void register(Map<Pattern, ReplacementServer.Route> routes) {
        String front = "/commerceapi/v1\\.4/front/(\\w+)/";
        routes.put(Pattern.compile(front + "infos/?"), q -> shop(q).path("infos"));
        routes.put(Pattern.compile(front + "collection/(\\w+)/products/?"), CommerceRoutes::collection);
        routes.put(Pattern.compile(front + "products/aggregate/?"), CommerceRoutes::aggregate);
        routes.put(Pattern.compile(front + "product/(\\w+)/?"), q -> entry(shop(q), product(shop(q), q.m.group(2)), null));
        routes.put(Pattern.compile(front + "bag/([\\w-]+)/?"), q -> bag(shop(q), q.m.group(1) + "/" + q.m.group(2)));
        routes.put(Pattern.compile(front + "bag/([\\w-]+)/variant/(\\w+)/?"), CommerceRoutes::bagVariant);
        routes.put(Pattern.compile(front + "loyalty/(\\w+)/rewards/?"), CommerceRoutes::rewards);
        routes.put(Pattern.compile(front + "loyalty/(\\w+)/rewards/(\\w+)/?"), CommerceRoutes::reward);
        routes.put(Pattern.compile(front + "geo/countries/?"), CommerceRoutes::countries);
        routes.put(Pattern.compile(front + "geo/countries/(\\w+)/states/?"), CommerceRoutes::states);
        routes.put(Pattern.compile(front + "geo/countries/(\\w+)/state/?"), CommerceRoutes::stateOfZipcode);
    }

    private static JsonNode shop(ReplacementServer.Req q) throws Exception {
        return ReplacementServer.M.readTree(ReplacementServer.appFile(q.m.group(1), "commerce.json").body);
    }

    private static ReplacementServer.Reply error(int status, int code, String languageVar, String id) {
        ObjectNode err = ReplacementServer.M.createObjectNode().put("error_code", code).put("error_language_var", languageVar);
        if (id != null) err.putArray("error_ids").add(id);
        return AccountsRoutes.reply(status, err);
    }

    private static JsonNode product(JsonNode shop, String id) {
        for (JsonNode p : shop.path("products")) if (ReplacementServer.text(p, "id").equals(id)) return p;
        throw new ReplacementServer.Fail(404, "No product " + id);
    }

    /** The product of a variant id, or null. */
    private static JsonNode productOfVariant(JsonNode shop, String variantId) {
        for (JsonNode p : shop.path("products"))
            for (JsonNode v : p.path("variants")) if (ReplacementServer.text(v, "id").equals(variantId)) return p;
        return null;
    }

    /** A variant with its product (and the product's variants): the given variant, else the first in stock, else the first. */
    private static ObjectNode entry(JsonNode shop, JsonNode product, String variantId) {
        JsonNode chosen = null;
        for (JsonNode v : product.path("variants"))
            if (variantId != null ? ReplacementServer.text(v, "id").equals(variantId) : v.path("stock").asInt() > 0) {
                chosen = v;
                break;
            }
        if (chosen == null) chosen = product.path("variants").get(0);
        ObjectNode out = chosen.deepCopy();
        ObjectNode withCollections = product.deepCopy();
        ArrayNode collections = withCollections.putArray("collections");
        for (JsonNode c : shop.path("collections"))
            for (JsonNode id : c.path("products")) if (id.asText().equals(ReplacementServer.text(product, "id"))) collections.add(ReplacementServer.text(c, "id"));
        out.set("product", withCollections);
        return out;
    }

    private static List<JsonNode> productsOf(JsonNode shop, String collectionId) {
        for (JsonNode c : shop.path("collections"))
            if (ReplacementServer.text(c, "id").equals(collectionId)) {
                List<JsonNode> list = new java.util.ArrayList<>();
                for (JsonNode id : c.path("products")) list.add(entry(shop, product(shop, id.asText()), null));
                return list;
            }
        throw new ReplacementServer.Fail(404, "No collection " + collectionId);
    }

    private static Object collection(ReplacementServer.Req q) throws Exception {
        List<JsonNode> all = productsOf(shop(q), q.m.group(2));
        int page = q.p("page") == null ? 1 : Math.max(1, Integer.parseInt(q.p("page")));
        int per = q.p("per_page") == null ? all.size() : Math.max(1, Integer.parseInt(q.p("per_page")));
        return ReplacementServer.arrayOf(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per)));
    }

    /** Body {"<widget id>": {"collection_id": "...", "per_page": n}, ...}: the variants of each. */
    private static Object aggregate(ReplacementServer.Req q) throws Exception {
        JsonNode shop = shop(q);
        ObjectNode out = ReplacementServer.M.createObjectNode();
        JsonNode widgets = ReplacementServer.M.readTree(q.body);
        for (Map.Entry<String, JsonNode> w : (Iterable<Map.Entry<String, JsonNode>>) widgets::fields) {
            List<JsonNode> all = productsOf(shop, ReplacementServer.text(w.getValue(), "collection_id"));
            int per = w.getValue().path("per_page").asInt(all.size());
            out.set(w.getKey(), ReplacementServer.arrayOf(all.subList(0, Math.min(per, all.size()))));
        }
        return out;
    }

    private static ObjectNode bag(JsonNode shop, String key) {
        Map<String, Integer> lines = BAGS.computeIfAbsent(key, k -> new LinkedHashMap<>());
        ObjectNode out = ReplacementServer.M.createObjectNode().put("id", key.substring(key.indexOf('/') + 1));
        ArrayNode items = out.putArray("items");
        double subtotal = 0;
        int count = 0;
        for (Map.Entry<String, Integer> line : lines.entrySet()) {
            JsonNode product = productOfVariant(shop, line.getKey());
            if (product == null) continue;
            ObjectNode variant = entry(shop, product, line.getKey());
            items.addObject().put("variant_id", line.getKey()).put("quantity", line.getValue()).set("variant", variant);
            subtotal += variant.path("price").asDouble() * line.getValue();
            count += line.getValue();
        }
        return out.put("subtotal", subtotal).put("nb_articles", count);
    }

    /** PUT {"quantity": n} sets the variant's quantity (refused beyond its stock); DELETE removes it. */
    private static Object bagVariant(ReplacementServer.Req q) throws Exception {
        JsonNode shop = shop(q);
        String key = q.m.group(1) + "/" + q.m.group(2), variantId = q.m.group(3);
        JsonNode product = productOfVariant(shop, variantId);
        if (product == null) return error(404, 3001, "CommerceProductNotFound", variantId);
        Map<String, Integer> lines = BAGS.computeIfAbsent(key, k -> new LinkedHashMap<>());
        if ("DELETE".equals(q.ex.getRequestMethod())) {
            lines.remove(variantId);
        } else {
            int quantity = ReplacementServer.M.readTree(q.body).path("quantity").asInt();
            int stock = entry(shop, product, variantId).path("stock").asInt();
            if (stock <= 0) return error(400, 2001, "CommerceProductNoStock", variantId);
            if (quantity > stock) return error(400, 2002, "CommerceBagAlertQuantity", variantId);
            if (quantity <= 0) lines.remove(variantId);
            else lines.put(variantId, quantity);
        }
        return bag(shop, key);
    }

    private static Object rewards(ReplacementServer.Req q) throws Exception {
        List<JsonNode> all = ReplacementServer.list(shop(q).path("rewards").path(q.m.group(2)));
        int page = q.p("page") == null ? 1 : Math.max(1, Integer.parseInt(q.p("page")));
        int per = 10;
        return ReplacementServer.arrayOf(all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per)));
    }

    private static Object reward(ReplacementServer.Req q) throws Exception {
        for (JsonNode r : shop(q).path("rewards").path(q.m.group(2)))
            if (ReplacementServer.text(r, "id").equals(q.m.group(3))) return r;
        return error(404, 4004, "CommerceRewardNotFound", q.m.group(3));
    }

    private static JsonNode country(ReplacementServer.Req q) throws Exception {
        JsonNode geo = ReplacementServer.M.readTree(ReplacementServer.appFile(q.m.group(1), "geo.json").body);
        for (JsonNode c : geo.path("countries")) if (ReplacementServer.text(c, "code").equals(q.m.group(2))) return c;
        throw new ReplacementServer.Fail(404, "No country " + q.m.group(2));
    }

    private static Object countries(ReplacementServer.Req q) throws Exception {
        ArrayNode out = ReplacementServer.M.createArrayNode();
        JsonNode geo = ReplacementServer.M.readTree(ReplacementServer.appFile(q.m.group(1), "geo.json").body);
        for (JsonNode c : geo.path("countries"))
            out.addObject().put("country_code", ReplacementServer.text(c, "code")).put("country_name", ReplacementServer.text(c, "name"))
                    .put("nb_regions", c.path("states").size());
        return out;
    }

    private static Object states(ReplacementServer.Req q) throws Exception {
        JsonNode c = country(q);
        ArrayNode out = ReplacementServer.M.createArrayNode();
        for (JsonNode s : c.path("states"))
            out.addObject().put("country_code", ReplacementServer.text(c, "code")).put("country_name", ReplacementServer.text(c, "name"))
                    .put("region_code", ReplacementServer.text(s, "code")).put("region_name", ReplacementServer.text(s, "name"));
        return out;
    }

    /** ?zipcode=...: the state holding a prefix of it, else 404. */
    private static Object stateOfZipcode(ReplacementServer.Req q) throws Exception {
        String zipcode = q.p("zipcode") == null ? "" : q.p("zipcode").trim();
        for (JsonNode s : country(q).path("states"))
            for (JsonNode prefix : s.path("zip_prefixes"))
                if (!zipcode.isEmpty() && zipcode.startsWith(prefix.asText()))
                    return ReplacementServer.M.createObjectNode().put("region_code", ReplacementServer.text(s, "code"));
        return error(404, 5004, "CommerceStateNotFound", zipcode);
    }
}
