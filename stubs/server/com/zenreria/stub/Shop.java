/*
 * Every endpoint is registered on the shared Backend in the constructor, and all but the product
 * detail and the preview pass through withUser, which refuses callers without a session.
 * Addresses, products, rules and orders sit in insertion-ordered maps. Their ids come from one
 * nextId counter, and orders are keyed by outTradeNo instead. The own helper limits changes to
 * items whose uid matches the caller. Rules point to their product by productId and are marked
 * delete rather than removed, and prices stay decimal strings that are read through BigDecimal.
 * Only cancel changes an order once it is made.
 */
package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's shop ("qingpu"): shipping addresses, a seller's products with their rules
 * (specifications) and shelf status, and orders. An order is made unpaid (status "wait_pay",
 * payStatus 0): payment runs through the Alipay stand-in, which never pays, so no order moves on
 * to "wait_deliver"; cancelling closes it ("closed", orderStatus 4). Fields are named as the app's
 * beans read them (AddressInfo, ProductInfo, SellEntity, SimpleProductInfo, OrderEntity,
 * OrderStatusEntity).
 */
class Shop {
    private final Backend backend;
    final Map<Long, JsonObject> addresses = new LinkedHashMap<>();
    final Map<Long, JsonObject> products = new LinkedHashMap<>();
    final Map<Long, JsonObject> rules = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private long nextId = 1;

    Shop(Backend backend) {
        this.backend = backend;
        backend.on("/api/v2/user/addresses", r -> withUser(r, user -> Backend.ok(addressesOf(user.uid))));
        backend.on("/api/v2/user/address", r -> withUser(r, user -> saveAddress(r, user, new JsonObject())));
        backend.on("/api/v2/user/address/update", r -> withUser(r, user -> {
            JsonObject address = own(addresses, r.param("addressId"), user);
            return address == null ? Backend.fail("地址不存在") : saveAddress(r, user, address);
        }));
        backend.on("/api/v2/user/address/common", r -> withUser(r, user -> {
            JsonObject address = own(addresses, r.param("addressId"), user);
            if (address == null) {
                return Backend.fail("地址不存在");
            }
            for (JsonObject other : addressesOf(user.uid)) {
                other.addProperty("common", other == address);
            }
            return Backend.ok(null);
        }));
        backend.on("/api/v2/user/address/delete", r -> withUser(r, user -> {
            JsonObject address = own(addresses, r.param("addressId"), user);
            if (address == null) {
                return Backend.fail("地址不存在");
            }
            addresses.remove(address.get("id").getAsLong());
            return Backend.ok(null);
        }));

        backend.on("/api/v2/qingpu/product", r -> "POST".equals(r.method) && r.param("productId") == null
                ? withUser(r, user -> saveProduct(r, user, null)) : product(r));
        backend.on("/api/v2/qingpu/product/update", r -> withUser(r, user -> {
            JsonObject product = own(products, r.param("productId"), user);
            return product == null ? Backend.fail("商品不存在") : saveProduct(r, user, product);
        }));
        backend.on("/api/v2/qingpu/status", r -> withUser(r, user -> {
            JsonObject product = own(products, r.param("productId"), user);
            String status = r.param("status");
            if (product == null || "deleted".equals(product.get("status").getAsString())) {
                return Backend.fail("商品不存在");
            }
            if (!"sale".equals(status) && !"unshelve".equals(status) && !"deleted".equals(status)) {
                return Backend.fail("状态错误");
            }
            product.addProperty("status", status);
            product.addProperty("updatedTs", System.currentTimeMillis());
            return Backend.ok(null);
        }));
        backend.on("/api/v2/qingpu/seller/products", r -> withUser(r, user -> {
            JsonArray results = new JsonArray();
            for (JsonObject product : products.values()) {
                String status = product.get("status").getAsString();
                if (product.get("uid").getAsLong() == user.uid && !"deleted".equals(status)
                        && (r.param("status") == null || status.equals(r.param("status")))) {
                    JsonObject item = summary(product);
                    item.addProperty("stock", stock(product));
                    item.addProperty("saleCount", saleCount(product));
                    item.addProperty("status", status);
                    item.addProperty("updatedTs", product.get("updatedTs").getAsLong());
                    results.add(item);
                }
            }
            return Backend.ok(results);
        }));
        backend.on("/api/v2/qingpu/product/preview", r -> {
            JsonArray results = new JsonArray();
            for (JsonObject product : onSale(String.valueOf(r.param("planId")))) {
                results.add(summary(product));
            }
            return Backend.ok(results);
        });

        backend.on("/api/v2/qingpu/product/order", r -> "POST".equals(r.method)
                ? withUser(r, user -> order(r, user)) : withUser(r, user -> {
            JsonObject order = orders.get(r.param("outTradeNo"));
            return order == null || !party(order, user) ? Backend.fail("订单不存在") : Backend.ok(orderDetail(order));
        }));
        backend.on("/api/v2/qingpu/product/orders", r -> withUser(r, user -> {
            String side = "seller".equals(r.param("userType")) ? "sellerUid" : "buyUid";
            String other = "seller".equals(r.param("userType")) ? "buyUid" : "sellerUid";
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : orders.values()) {
                if (order.get(side).getAsLong() == user.uid && (r.param("status") == null
                        || r.param("status").isEmpty() || r.param("status").equals(order.get("status").getAsString()))) {
                    list.add(0, orderRow(order, backend.accounts.byUid.get(order.get(other).getAsLong())));
                }
            }
            return Backend.page(list, r);
        }));
        backend.on("/api/v2/qingpu/order/cancel", r -> withUser(r, user -> {
            JsonObject order = orders.get(r.param("outTradeNo"));
            if (order == null || !party(order, user)) {
                return Backend.fail("订单不存在");
            }
            if (!"wait_pay".equals(order.get("status").getAsString()) && !"wait_deliver".equals(order.get("status").getAsString())) {
                return Backend.fail("订单已不能取消");
            }
            order.addProperty("status", "closed");
            order.addProperty("orderStatus", "4");
            order.addProperty("updatedTs", System.currentTimeMillis());
            return Backend.ok(null);
        }));
    }

    interface AsUser {
        Object answer(Accounts.User user);
    }

    private Object withUser(StubServer.Request r, AsUser handler) {
        Accounts.User user = backend.accounts.session(r);
        return user == null ? Backend.fail("请先登录") : handler.answer(user);
    }

    /** The item of {@code items} named by {@code id} that belongs to the user, or null. */
    private static JsonObject own(Map<Long, JsonObject> items, String id, Accounts.User user) {
        JsonObject item = id == null || !id.matches("\\d+") ? null : items.get(Long.parseLong(id));
        return item == null || item.get("uid").getAsLong() != user.uid ? null : item;
    }

    /** The user's addresses, the default one first. */
    private List<JsonObject> addressesOf(long uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject address : addresses.values()) {
            if (address.get("uid").getAsLong() == uid) {
                list.add(address.get("common").getAsBoolean() ? 0 : list.size(), address);
            }
        }
        return list;
    }

    private Object saveAddress(StubServer.Request r, Accounts.User user, JsonObject address) {
        for (String field : new String[]{"username", "mobile", "simpleAddress", "detailAddress"}) {
            if (r.param(field) == null || r.param(field).trim().isEmpty()) {
                return Backend.fail("请填写完整的收货地址");
            }
            address.addProperty(field, r.param(field).trim());
        }
        if (!address.has("id")) {
            address.addProperty("id", nextId++);
            address.addProperty("uid", user.uid);
            address.addProperty("common", addressesOf(user.uid).isEmpty());
            addresses.put(address.get("id").getAsLong(), address);
        }
        JsonObject results = new JsonObject();
        results.addProperty("addressId", address.get("id").getAsLong());
        return Backend.ok(results);
    }

    /** Creates (product null) or updates a product from the editor's fields and its rules (JSON). */
    private Object saveProduct(StubServer.Request r, Accounts.User user, JsonObject product) {
        for (String field : new String[]{"title", "intro", "cover", "img", "planId", "type", "rules"}) {
            if (r.param(field) == null || r.param(field).trim().isEmpty()) {
                return Backend.fail("请填写完整的商品信息");
            }
        }
        if (backend.plans.ownPlan(r) == null) {
            return Backend.fail("请选择一个关联连载");
        }
        if (!r.param("type").equals("internet") && !r.param("type").equals("express")) {
            return Backend.fail("商品类型错误");
        }
        JsonArray given;
        try {
            given = new JsonParser().parse(r.param("rules")).getAsJsonArray();
            int live = 0;
            for (JsonElement rule : given) {
                JsonObject o = rule.getAsJsonObject();
                if ("delete".equals(string(o, "status"))) {
                    continue;
                }
                if (string(o, "intro").isEmpty() || new BigDecimal(string(o, "price")).signum() < 0
                        || Integer.parseInt(string(o, "stock")) < 0) {
                    return Backend.fail("请填写完整的规格");
                }
                live++;
            }
            if (live == 0) {
                return Backend.fail("请填写完整的规格");
            }
        } catch (RuntimeException e) {
            return Backend.fail("规格格式错误");
        }
        long now = System.currentTimeMillis();
        if (product == null) {
            product = new JsonObject();
            product.addProperty("productId", nextId++);
            product.addProperty("uid", user.uid);
            product.addProperty("status", "wait_sale");
            product.addProperty("createdTs", now);
            products.put(product.get("productId").getAsLong(), product);
        }
        long productId = product.get("productId").getAsLong();
        for (String field : new String[]{"title", "intro", "cover", "img", "planId", "type"}) {
            product.addProperty(field, r.param(field).trim());
        }
        product.addProperty("updatedTs", now);
        for (JsonElement element : given) {
            JsonObject o = element.getAsJsonObject();
            JsonObject rule = o.has("id") ? rules.get(o.get("id").getAsLong()) : null;
            if (rule == null || rule.get("productId").getAsLong() != productId) {
                rule = new JsonObject();
                rule.addProperty("id", nextId++);
                rule.addProperty("productId", productId);
                rules.put(rule.get("id").getAsLong(), rule);
            }
            rule.addProperty("intro", string(o, "intro"));
            rule.addProperty("price", string(o, "price"));
            rule.addProperty("stock", string(o, "stock"));
            rule.addProperty("status", "delete".equals(string(o, "status")) ? "delete" : "normal");
        }
        JsonObject results = new JsonObject();
        results.addProperty("productId", productId);
        return Backend.ok(results);
    }

    private static String string(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString().trim() : "";
    }

    /** The products on sale, of the serial {@code planId} (all when null). */
    List<JsonObject> onSale(String planId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : products.values()) {
            if ((planId == null || product.get("planId").getAsString().equals(planId))
                    && "sale".equals(product.get("status").getAsString())) {
                list.add(product);
            }
        }
        return list;
    }

    private List<JsonObject> rulesOf(JsonObject product) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rule : rules.values()) {
            if (rule.get("productId").getAsLong() == product.get("productId").getAsLong()
                    && "normal".equals(rule.get("status").getAsString())) {
                list.add(rule);
            }
        }
        return list;
    }

    private Object product(StubServer.Request r) {
        JsonObject product = r.param("productId") == null || !r.param("productId").matches("\\d+")
                ? null : products.get(Long.parseLong(r.param("productId")));
        if (product == null || "deleted".equals(product.get("status").getAsString())) {
            return Backend.fail("商品不存在");
        }
        JsonObject bean = product.deepCopy();
        bean.addProperty("goal", goal(product));
        JsonArray list = new JsonArray();
        for (JsonObject rule : rulesOf(product)) {
            list.add(rule);
        }
        JsonObject results = new JsonObject();
        results.add("product", bean);
        results.add("rules", list);
        return Backend.ok(results);
    }

    /** The goal of the serial the product is linked with. */
    private String goal(JsonObject product) {
        JsonObject plan = backend.plans.plans.get(product.get("planId").getAsLong());
        return plan == null ? "" : plan.get("goal").getAsString();
    }

    /** A product as lists show it: id, title, cover and its lowest price. */
    private JsonObject summary(JsonObject product) {
        JsonObject item = new JsonObject();
        item.addProperty("productId", product.get("productId").getAsLong());
        item.addProperty("title", product.get("title").getAsString());
        item.addProperty("cover", product.get("cover").getAsString());
        BigDecimal lowest = null;
        for (JsonObject rule : rulesOf(product)) {
            BigDecimal price = new BigDecimal(rule.get("price").getAsString());
            lowest = lowest == null || price.compareTo(lowest) < 0 ? price : lowest;
        }
        item.addProperty("price", lowest == null ? "" : lowest.toPlainString());
        return item;
    }

    private int stock(JsonObject product) {
        int stock = 0;
        for (JsonObject rule : rulesOf(product)) {
            stock += rule.get("stock").getAsInt();
        }
        return stock;
    }

    /** Items sold: the counts of the product's paid orders (none, as nothing pays). */
    private int saleCount(JsonObject product) {
        int count = 0;
        for (JsonObject order : orders.values()) {
            if (order.get("productId").getAsLong() == product.get("productId").getAsLong()
                    && "1".equals(order.get("payStatus").getAsString())) {
                count += order.get("buyCount").getAsInt();
            }
        }
        return count;
    }

    /** Makes an unpaid order and answers the order string that the app hands to Alipay. */
    private Object order(StubServer.Request r, Accounts.User user) {
        JsonObject rule = r.param("ruleId") == null || !r.param("ruleId").matches("\\d+")
                ? null : rules.get(Long.parseLong(r.param("ruleId")));
        JsonObject product = rule == null ? null : products.get(rule.get("productId").getAsLong());
        if (product == null || !"normal".equals(rule.get("status").getAsString())
                || !"sale".equals(product.get("status").getAsString())) {
            return Backend.fail("商品已下架");
        }
        JsonObject address = own(addresses, r.param("addressId"), user);
        if (address == null) {
            return Backend.fail("请选择收货地址");
        }
        int count = r.param("buyCount") == null || !r.param("buyCount").matches("\\d{1,6}")
                ? 0 : Integer.parseInt(r.param("buyCount"));
        if (count < 1 || count > rule.get("stock").getAsInt()) {
            return Backend.fail("库存不足");
        }
        long now = System.currentTimeMillis();
        BigDecimal price = new BigDecimal(rule.get("price").getAsString());
        JsonObject order = new JsonObject();
        order.addProperty("id", nextId++);
        order.addProperty("outTradeNo", String.format("QP%d%04d", now, order.get("id").getAsLong()));
        order.addProperty("buyUid", user.uid);
        order.addProperty("sellerUid", product.get("uid").getAsLong());
        order.addProperty("productId", product.get("productId").getAsLong());
        order.addProperty("productRuleId", rule.get("id").getAsLong());
        order.addProperty("productType", product.get("type").getAsString());
        order.addProperty("price", price.toPlainString());
        order.addProperty("buyCount", count);
        order.addProperty("totalAmount", price.multiply(BigDecimal.valueOf(count)).toPlainString());
        order.addProperty("leaveMessage", r.param("leaveMessage") == null ? "" : r.param("leaveMessage"));
        order.addProperty("referenceImg", r.param("referenceImg") == null ? "" : r.param("referenceImg"));
        order.addProperty("addressId", address.get("id").getAsLong());
        order.add("userAddress", address.deepCopy());
        order.addProperty("payWay", "支付宝");
        order.addProperty("payStatus", "0");
        order.addProperty("orderStatus", "0");
        order.addProperty("status", "wait_pay");
        order.addProperty("createdTs", now);
        order.addProperty("updatedTs", now);
        orders.put(order.get("outTradeNo").getAsString(), order);
        return Backend.ok("out_trade_no=" + order.get("outTradeNo").getAsString()
                + "&total_amount=" + order.get("totalAmount").getAsString()
                + "&subject=" + product.get("title").getAsString());
    }

    private static boolean party(JsonObject order, Accounts.User user) {
        return order.get("buyUid").getAsLong() == user.uid || order.get("sellerUid").getAsLong() == user.uid;
    }

    /** An order row (OrderEntity) with the other party's name and avatar. */
    private JsonObject orderRow(JsonObject order, Accounts.User other) {
        JsonObject product = products.get(order.get("productId").getAsLong());
        JsonObject row = new JsonObject();
        row.addProperty("uid", other.uid);
        row.addProperty("nickName", other.nickName);
        row.addProperty("avatar", other.avatar);
        for (String field : new String[]{"outTradeNo", "createdTs", "buyCount", "status", "totalAmount"}) {
            row.add(field, order.get(field));
        }
        row.addProperty("price", "0");  // the lists show it as the freight, which this shop does not charge
        row.addProperty("ruleIntro", rules.get(order.get("productRuleId").getAsLong()).get("intro").getAsString());
        row.addProperty("cover", product.get("cover").getAsString());
        row.addProperty("title", product.get("title").getAsString());
        return row;
    }

    /** An order's detail (OrderStatusEntity): the address it ships to, the order and its rule. */
    private JsonObject orderDetail(JsonObject order) {
        JsonObject product = products.get(order.get("productId").getAsLong());
        JsonObject rule = rules.get(order.get("productRuleId").getAsLong()).deepCopy();
        rule.addProperty("title", product.get("title").getAsString());
        rule.addProperty("cover", product.get("cover").getAsString());
        JsonObject productOrder = order.deepCopy();
        productOrder.remove("userAddress");
        JsonObject results = new JsonObject();
        results.add("userAddress", order.get("userAddress"));
        results.add("productOrder", productOrder);
        results.add("productRule", rule);
        return results;
    }
}
