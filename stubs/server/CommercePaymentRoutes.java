/*
 * Part of the replacement server (see ReplacementServer): the checkout and payment parts of the
 * commerce API (/commerceapi/v1.4/front/checkout/<webzine>/..., /commerceapi/v1.4/front/payment/<webzine>/...).
 * Orders are kept in memory: created from the bag's variants (prices and titles read from the
 * app's commerce.json), changed by the checkout (addresses, or a saved one of the customer by its id, e-mail, shipping method and its delivery slot, promo code,
 * terms), priced with the shipping methods, promo codes and tax rate of the app's checkout.json,
 * and paid by the payment endpoints: offline, sandbox, Mercado Pago (a preference whose checkout
 * page sends the customer back to the return address) and PayPal (a transaction approved on its
 * page, then executed with its token and payer id). A placed order (paid, or confirmed to be paid
 * offline) empties the bag it was created from. Stripe card payments are never charged here:
 * their status stays pending.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class CommercePaymentRoutes {

    private static final Map<String, ObjectNode> ORDERS = new HashMap<>();
    private static int sNextOrder = 1000;

    private CommercePaymentRoutes() {
    }

    static void register(Map<Pattern, ReplacementServer.Route> routes) {
        String checkout = "/commerceapi/v1\\.4/front/checkout/(\\w+)/";
        String pay = "/commerceapi/v1\\.4/front/payment/(\\w+)/order/(\\w+)/";
        routes.put(Pattern.compile(checkout + "order/?"), CommercePaymentRoutes::createOrder);
        routes.put(Pattern.compile(checkout + "order/(\\w+)/?"), CommercePaymentRoutes::order);
        routes.put(Pattern.compile(checkout + "register/?"), CommercePaymentRoutes::register);
        routes.put(Pattern.compile("/commerceapi/v1\\.4/front/payment/(\\w+)/services/?"), q -> settings(q.m.group(1)).path("payment_services"));
        routes.put(Pattern.compile(pay + "(offline|sandbox)/pay/?"), CommercePaymentRoutes::payDirectly);
        routes.put(Pattern.compile(pay + "mercado/createPayment/?"), CommercePaymentRoutes::mercadoPagoCreate);
        routes.put(Pattern.compile(pay + "mercado/executePayment/?"), CommercePaymentRoutes::mercadoPagoExecute);
        routes.put(Pattern.compile(pay + "paypal/v2/transaction/?"), CommercePaymentRoutes::paypalCreate);
        routes.put(Pattern.compile(pay + "paypal/v2/transaction/([\\w-]+)/?"), CommercePaymentRoutes::paypalExecute);
        routes.put(Pattern.compile(pay + "cb/getPaymentStatus/?"), q -> status(orderOf(q.m.group(1), q.m.group(2))));
        routes.put(Pattern.compile(pay + "automatic/pay/?"), CommercePaymentRoutes::stripeIntent);
        // a customer's saved Stripe cards (none are saved here: Stripe never charges)
        routes.put(Pattern.compile("/commerceapi/v1\\.4/front/payment/(\\w+)/customer/(\\w+)/cards/?"),
                q -> settings(q.m.group(1)).path("saved_cards").path(q.m.group(2)).isObject()
                        ? settings(q.m.group(1)).path("saved_cards").path(q.m.group(2))
                        : ReplacementServer.M.createObjectNode().put("default_source", "").set("sources", ReplacementServer.M.createArrayNode()));
        // the providers' pages, where the customer approves a payment and is sent back
        routes.put(Pattern.compile("/checkout/v1/redirect/?"), CommercePaymentRoutes::mercadoPagoPage);
        routes.put(Pattern.compile("/checkoutnow/?"), CommercePaymentRoutes::paypalPage);
    }

    /** The order as the server holds it (tests read it). */
    public static synchronized JsonNode order(String orderId) {
        ObjectNode order = ORDERS.get(orderId);
        return order == null ? null : order.deepCopy();
    }

    // ---------------------------------------------------------------- helpers

    private static ReplacementServer.Reply error(int http, int code, String languageVar, ArrayNode ids) {
        ObjectNode err = ReplacementServer.M.createObjectNode().put("error_code", code).put("error_language_var", languageVar);
        if (ids != null) err.set("error_ids", ids);
        return new ReplacementServer.Reply(http, "application/json", err.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final ReplacementServer.Reply reply;

        Refused(ReplacementServer.Reply reply) {
            this.reply = reply;
        }
    }

    private static JsonNode json(ReplacementServer.Req q) throws Exception {
        return q.body == null || q.body.length == 0 ? ReplacementServer.M.createObjectNode() : ReplacementServer.M.readTree(q.body);
    }

    private static JsonNode appJson(String webzineId, String name) throws Exception {
        try {
            return ReplacementServer.M.readTree(ReplacementServer.appFile(webzineId, name).body);
        } catch (ReplacementServer.Fail f) {
            return ReplacementServer.M.createObjectNode();
        }
    }

    private static JsonNode settings(String webzineId) throws Exception {
        return appJson(webzineId, "checkout.json");
    }

    private static ObjectNode orderOf(String webzineId, String orderId) {
        ObjectNode order = ORDERS.get(orderId);
        if (order == null || !ReplacementServer.text(order, "webzine").equals(webzineId))
            throw new Refused(error(404, 3003, "ShopErrorGeneric", null));
        return order;
    }

    /** The variant of that id in commerce.json, with its product's title; null when absent. */
    private static ObjectNode findVariant(JsonNode node, String variantId, String title) {
        if (node.isObject() && node.has("variants")) title = node.path("title").asText(title);
        if (node.isObject() && variantId.equals(node.path("id").asText()) && node.has("price")) {
            ObjectNode v = ((ObjectNode) node).deepCopy();
            if (!v.has("title")) v.put("title", title);
            return v;
        }
        for (JsonNode child : node) {
            ObjectNode found = findVariant(child, variantId, title);
            if (found != null) return found;
        }
        return null;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static boolean filled(JsonNode address) {
        for (String field : new String[]{"first_name", "last_name", "street", "zipcode", "city", "country"})
            if (ReplacementServer.text(address, field).isEmpty()) return false;
        return true;
    }

    /** Totals, shipping methods and readiness, from the order's lines and choices. */
    private static void price(ObjectNode order) throws Exception {
        JsonNode settings = settings(ReplacementServer.text(order, "webzine"));
        double subtotal = 0;
        for (JsonNode item : order.path("items")) subtotal += item.path("price").asDouble() * item.path("quantity").asInt();
        ArrayNode methods = order.putArray("shipping_methods");
        double shipping = 0;
        boolean slotMissing = false;
        String selected = order.path("shipping_method").path("id").asText("");
        for (JsonNode m : settings.path("shipping_methods")) {
            double cost = m.path("price").asDouble();
            ObjectNode method = methods.addObject().put("id", ReplacementServer.text(m, "id"))
                    .put("title", ReplacementServer.text(m, "name") + " (" + money(cost) + ")")
                    .put("description", ReplacementServer.text(m, "description"))
                    .put("shipping_type", ReplacementServer.text(m, "shipping_type"));
            if (m.has("delivery_slots")) method.set("delivery_slots", m.path("delivery_slots").deepCopy());
            if (ReplacementServer.text(m, "id").equals(selected)) {
                shipping = cost;
                // a method with delivery slots waits for one of them
                slotMissing = m.has("delivery_slots") && !order.path("shipping_method").path("selected_delivery_subslot").isObject();
            }
        }
        double percent = settings.path("promo_codes").path(ReplacementServer.text(order, "promo_code")).asDouble(0);
        double discount = Math.round(subtotal * percent) / 100.0;
        double total = subtotal - discount + shipping;
        double rate = settings.path("tax_rate").asDouble(0);
        order.put("subtotal", subtotal).put("discount", discount).put("shipping_cost", shipping).put("total", total);
        order.putObject("pricing_details").put("tax_amount", Math.round(total * rate / (1 + rate) * 100) / 100.0)
                .putObject("shipping").put("tax_amount", Math.round(shipping * rate / (1 + rate) * 100) / 100.0);
        order.set("payment_methods", settings.path("payment_services").deepCopy());
        order.put("ready_to_pay", order.path("items").size() > 0 && !ReplacementServer.text(order, "email").isEmpty()
                && filled(order.path("shipping_address")) && !selected.isEmpty() && !slotMissing);
    }

    /** The order placed with that status and payment method: the bag it came from is emptied. */
    private static void place(ObjectNode order, String status, String method) {
        order.put("status", status).put("payment_method", method);
        CommerceRoutes.emptyBag(ReplacementServer.text(order, "webzine"), ReplacementServer.text(order, "bag_id"));
    }

    private static ObjectNode paymentAnswer(ObjectNode order, String status) {
        return ReplacementServer.M.createObjectNode().put("status", status)
                .put("order_number", ReplacementServer.text(order, "order_number")).put("email", ReplacementServer.text(order, "email"));
    }

    /** A payment may start on an order that is ready and not paid yet. */
    private static void checkPayable(ObjectNode order) {
        if (!"pending".equals(ReplacementServer.text(order, "status")))
            throw new Refused(error(400, 4002, "ShopErrorPaymentFailed", null));
        if (!order.path("ready_to_pay").asBoolean())
            throw new Refused(error(400, 4001, "ShopErrorFieldRequired", null));
    }

    private interface Step { Object answer(ReplacementServer.Req q) throws Exception; }

    private static Object refusable(ReplacementServer.Req q, Step step) throws Exception {
        try {
            return step.answer(q);
        } catch (Refused r) {
            return r.reply;
        }
    }

    // ---------------------------------------------------------------- orders

    private static Object createOrder(ReplacementServer.Req q) throws Exception {
        return refusable(q, r -> {
            String webzineId = r.m.group(1);
            JsonNode catalog = appJson(webzineId, "commerce.json");
            ObjectNode order = ReplacementServer.M.createObjectNode();
            ArrayNode items = order.putArray("items");
            ArrayNode missing = ReplacementServer.M.createArrayNode();
            for (JsonNode line : json(r).path("items")) {
                String variantId = ReplacementServer.text(line, "variant_id");
                ObjectNode variant = findVariant(catalog, variantId, "");
                if (variant == null) {
                    missing.add(variantId);
                    continue;
                }
                ObjectNode item = items.addObject().put("variant_id", variantId).put("title", ReplacementServer.text(variant, "title"))
                        .put("price", variant.path("price").asDouble()).put("quantity", Math.max(1, line.path("quantity").asInt()));
                if (variant.has("compare_at")) item.put("compare_at", variant.path("compare_at").asDouble());
                if (variant.has("media")) item.set("media", variant.get("media"));
            }
            if (missing.size() > 0) return error(400, 3001, "CommerceBagAlertNoStock", missing);
            if (items.size() == 0) return error(400, 3002, "ShopErrorGeneric", null);
            String id = String.valueOf(++sNextOrder);
            order.put("id", id).put("order_number", "#" + id).put("webzine", webzineId).put("status", "pending")
                    .put("bag_id", ReplacementServer.text(json(r), "bag_id"));
            price(order);
            ORDERS.put(id, order);
            return order;
        });
    }

    private static Object order(ReplacementServer.Req q) throws Exception {
        return refusable(q, r -> {
            ObjectNode order = orderOf(r.m.group(1), r.m.group(2));
            String method = r.header("X-HTTP-Method-Override") != null ? r.header("X-HTTP-Method-Override") : r.ex.getRequestMethod();
            if (method.equals("DELETE")) {
                if (!"pending".equals(ReplacementServer.text(order, "status"))) return error(400, 4002, "ShopErrorGeneric", null);
                ORDERS.remove(r.m.group(2));
                return order;
            }
            if (method.equals("PATCH")) {
                if (!"pending".equals(ReplacementServer.text(order, "status"))) return error(400, 4002, "ShopErrorGeneric", null);
                ObjectNode changes = (ObjectNode) json(r);
                if (changes.has("promo_code") && !settings(r.m.group(1)).path("promo_codes").has(changes.path("promo_code").asText()))
                    return error(400, 3004, "ShopErrorPromoCodeInvalid", null);
                if (changes.has("shipping_method")) {
                    String methodId = changes.path("shipping_method").path("id").asText("");
                    boolean known = false;
                    for (JsonNode m : settings(r.m.group(1)).path("shipping_methods")) known |= ReplacementServer.text(m, "id").equals(methodId);
                    if (!known) return error(400, 3005, "ShopErrorGeneric", null);
                }
                for (String address : new String[]{"shipping_address", "billing_address"}) {
                    if (!changes.has(address + "_id")) continue;
                    JsonNode saved = null; // the saved address of the order's customer (checkout.json's saved_addresses)
                    for (JsonNode a : settings(r.m.group(1)).path("saved_addresses").path(ReplacementServer.text(order, "user_id")))
                        if (ReplacementServer.text(a, "id").equals(changes.path(address + "_id").asText())) saved = a;
                    if (saved == null) return error(400, 3007, "ShopErrorGeneric", null);
                    changes.set(address, saved);
                }
                changes.remove(java.util.List.of("id", "order_number", "webzine", "status", "items", "subtotal", "total"));
                order.setAll(changes);
                JsonNode shipping = order.path("shipping_address");
                if (!order.path("billing_differs").asBoolean() && shipping.isObject()) order.set("billing_address", shipping.deepCopy());
                JsonNode email = shipping.path("email");
                if (ReplacementServer.text(order, "email").isEmpty() && email.isTextual()) order.put("email", email.asText());
                if (ReplacementServer.text(order, "first_name").isEmpty() && shipping.isObject())
                    order.put("first_name", ReplacementServer.text(shipping, "first_name")).put("last_name", ReplacementServer.text(shipping, "last_name"));
                price(order);
            }
            return order;
        });
    }

    private static Object register(ReplacementServer.Req q) throws Exception {
        JsonNode body = json(q);
        if (ReplacementServer.text(body, "email").isEmpty() || ReplacementServer.text(body, "password").length() < 8)
            return error(400, 3006, "ShopErrorEmailRequired", null);
        return ReplacementServer.M.createObjectNode().put("email", ReplacementServer.text(body, "email"));
    }

    // ---------------------------------------------------------------- payments

    private static ObjectNode status(ObjectNode order) {
        String status = ReplacementServer.text(order, "status");
        return paymentAnswer(order, status.equals("paid") ? "SUCCESS" : status.equals("pending") ? "PENDING" : "OFFLINEPAYMENT");
    }

    /** Offline (paid on delivery: confirmed, awaiting its payment) and sandbox (paid) payments. */
    private static Object payDirectly(ReplacementServer.Req q) throws Exception {
        return refusable(q, r -> {
            ObjectNode order = orderOf(r.m.group(1), r.m.group(2));
            checkPayable(order);
            boolean offline = r.m.group(3).equals("offline");
            place(order, offline ? "awaiting_offline_payment" : "paid", r.m.group(3));
            return paymentAnswer(order, "SUCCESS");
        });
    }

    private static Object mercadoPagoCreate(ReplacementServer.Req q) throws Exception {
        return refusable(q, r -> {
            ObjectNode order = orderOf(r.m.group(1), r.m.group(2));
            checkPayable(order);
            // The preference id is made up here from the order id and a hex clock value, rather
            // than created through Mercado Pago's preferences API, which issues its own ids.
            String preference = "pref-" + order.path("id").asText() + "-" + Long.toHexString(System.nanoTime());
            order.putObject("mercadopago").put("preference_id", preference).put("return_url", ReplacementServer.text(json(r), "return_url"));
            // The redirect goes to a host under the reserved example domain, whose checkout path
            // this server answers itself through mercadoPagoPage, rather than to Mercado Pago's
            // own checkout.
            return paymentAnswer(order, "PENDING").put("redirect_url",
                    "https://www.mercadopago.com.example/checkout/v1/redirect?pref_id=" + preference);
        });
    }

    /** The approved (paid) or pending (a ticket to pay offline) collection of the order's preference. */
    private static Object mercadoPagoExecute(ReplacementServer.Req q) throws Exception {
        return refusable(q, r -> {
            ObjectNode order = orderOf(r.m.group(1), r.m.group(2));
            JsonNode body = json(r);
            String status = ReplacementServer.text(body, "collection_status");
            if (!ReplacementServer.text(order.path("mercadopago"), "preference_id").equals(ReplacementServer.text(body, "preference_id"))
                    || !ReplacementServer.text(body, "external_reference").equals(r.m.group(2))
                    || !(status.equals("approved") || status.equals("pending")))
                return error(400, 4003, "ShopErrorPaymentAuthFailed", null);
            checkPayable(order);
            place(order, status.equals("approved") ? "paid" : "awaiting_offline_payment", "mercadopago");
            return paymentAnswer(order, status.equals("approved") ? "SUCCESS" : "OFFLINEPAYMENT");
        });
    }

    private static Object paypalCreate(ReplacementServer.Req q) throws Exception {
        return refusable(q, r -> {
            ObjectNode order = orderOf(r.m.group(1), r.m.group(2));
            checkPayable(order);
            // The token is formed here from "EC-", the order id and an upper-case hex clock value,
            // instead of being returned by PayPal when the transaction is created.
            String token = "EC-" + order.path("id").asText() + Long.toHexString(System.nanoTime()).toUpperCase(Locale.US);
            order.putObject("paypal").put("token", token).put("return_url", ReplacementServer.text(json(r), "return_url"));
            // As with Mercado Pago, the redirect goes to an example host whose checkoutnow path
            // this server answers with paypalPage, not to PayPal's own approval page.
            return paymentAnswer(order, "PENDING").put("redirect_url", "https://www.paypal.com.example/checkoutnow?token=" + token);
        });
    }

    private static Object paypalExecute(ReplacementServer.Req q) throws Exception {
        return refusable(q, r -> {
            ObjectNode order = orderOf(r.m.group(1), r.m.group(2));
            if (!ReplacementServer.text(order.path("paypal"), "token").equals(r.m.group(3))
                    || ReplacementServer.text(json(r), "payer_id").isEmpty())
                return error(400, 4003, "ShopErrorPaymentAuthFailed", null);
            checkPayable(order);
            place(order, "paid", "paypal");
            return paymentAnswer(order, "SUCCESS");
        });
    }

    private static Object stripeIntent(ReplacementServer.Req q) throws Exception {
        return refusable(q, r -> {
            ObjectNode order = orderOf(r.m.group(1), r.m.group(2));
            checkPayable(order);
            // The client secret is built here from the order id and a fixed suffix, instead of
            // being issued by Stripe for a payment intent it creates. No card is charged and the
            // order keeps its pending status, so getPaymentStatus keeps answering PENDING for it.
            // With Stripe, a confirmed intent would be charged.
            return ReplacementServer.M.createObjectNode().put("client_secret", "pi_" + order.path("id").asText() + "_secret_replacement");
        });
    }

    /** The page where the customer pays the preference; it sends them back to the return address. */
    private static Object mercadoPagoPage(ReplacementServer.Req q) {
        String preference = q.p("pref_id");
        for (ObjectNode order : ORDERS.values()) {
            JsonNode mp = order.path("mercadopago");
            if (preference != null && preference.equals(ReplacementServer.text(mp, "preference_id"))) {
                // With Mercado Pago, the status sent back reflects the buyer's actual payment and
                // may be pending or rejected. This page always returns collection_status=approved,
                // a credit card payment type and a collection id of 900000 plus the order id
                // (order 1001 gives 901001). Following the link therefore leads mercadoPagoExecute
                // to place the order as paid whenever it is still payable.
                String back = ReplacementServer.text(mp, "return_url") + "&external_reference=" + order.path("id").asText()
                        + "&collection_id=" + (900000 + order.path("id").asInt()) + "&collection_status=approved"
                        + "&payment_type=credit_card&preference_id=" + preference;
                return page("Mercado Pago", back);
            }
        }
        return new ReplacementServer.Reply(404, "text/plain", "No preference".getBytes(StandardCharsets.UTF_8));
    }

    private static Object paypalPage(ReplacementServer.Req q) {
        String token = q.p("token");
        for (ObjectNode order : ORDERS.values()) {
            JsonNode paypal = order.path("paypal");
            if (token != null && token.equals(ReplacementServer.text(paypal, "token")))
                return page("PayPal", ReplacementServer.text(paypal, "return_url") + "&token=" + token + "&PayerID=PAYER" + order.path("id").asText());
        }
        return new ReplacementServer.Reply(404, "text/plain", "No transaction".getBytes(StandardCharsets.UTF_8));
    }

    private static ReplacementServer.Reply page(String provider, String back) {
        String html = "<html><body><h1>" + provider + "</h1><a id=\"pay\" href=\"" + back.replace("&", "&amp;") + "\">Pay</a></body></html>";
        return new ReplacementServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
