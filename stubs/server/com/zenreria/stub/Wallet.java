package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's wallets and VIP: each user's balance, trades, withdrawals, Alipay payout
 * account, VIP orders and VIP end. A wallet starts empty and nothing here adds money: an Alipay
 * order is only made (the pay SDK stand-in answers unpaid), and a balance payment or withdrawal is
 * refused unless the balance covers it. The VIP plans and benefits come from the catalogue's "vip".
 */
class Wallet {
    private static final long DAY = 24L * 3600 * 1000;

    static class Account {
        BigDecimal balance = BigDecimal.ZERO;
        String aliPayAccount;
        long vipUntil;
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> trades = new ArrayList<>();
        final List<JsonObject> draws = new ArrayList<>();
    }

    private final Backend backend;
    private final Map<Long, Account> accounts = new HashMap<>();

    Wallet(Backend backend) {
        this.backend = backend;
        backend.on("/api/v2/vipinfo", r -> {
            Account account = account(Long.parseLong(r.param("uid")));
            JsonObject results = new JsonObject();
            results.addProperty("remainingDays", Math.max(0, (account.vipUntil - System.currentTimeMillis() + DAY - 1) / DAY));
            results.add("vipInfos", vip().get("plans"));
            return Backend.ok(results);
        });
        // The VIP checks block only on -1; the beans' vipStatus 1 is a member. The home info holds it too
        // (MyGroupActivity's group limit).
        for (String path : new String[]{"/api/v2/user/vipinfo", "/api/v2/home/info"}) {
            backend.on(path, r -> {
                JsonObject results = new JsonObject();
                results.addProperty("vipStatus", account(Long.parseLong(r.param("uid"))).vipUntil > System.currentTimeMillis() ? 1 : -1);
                return Backend.ok(results);
            });
        }
        backend.on("/api/vip/listFunction", r -> Backend.page(list(vip().getAsJsonArray("functions")), r));
        backend.on("/api/v2/pay/vip", r -> signedIn(r, (user, account) -> {
            if (plan(r) == null) {
                return Backend.fail("没有这个会员套餐");
            }
            JsonObject order = order(r, "alipay", false);
            account.orders.add(0, order);
            return Backend.ok("app_id=stub&out_trade_no=" + order.get("tradeNo").getAsString()
                    + "&total_amount=" + r.param("money") + "&subject=VIP" + r.param("day"));
        }));
        backend.on("/api/v2/balance/vip", r -> signedIn(r, (user, account) -> {
            if (plan(r) == null) {
                return Backend.fail("没有这个会员套餐");
            }
            String refused = charge(user, r.param("payPass"), new BigDecimal(r.param("money")));
            if (refused != null) {
                return Backend.fail(refused);
            }
            account.vipUntil = Math.max(account.vipUntil, System.currentTimeMillis()) + Long.parseLong(r.param("day")) * DAY;
            account.orders.add(0, order(r, "balance", true));
            JsonObject reply = Backend.ok(null);
            reply.addProperty("message", "购买成功");
            return reply;
        }));
        backend.on("/api/v2/vip/orders", r -> signedIn(r, (user, account) -> listed(account.orders, r)));
        backend.on("/api/v2/wallet/balance", r -> signedIn(r, (user, account) -> {
            JsonObject results = new JsonObject();
            results.addProperty("balance", account.balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
            results.addProperty("hasPayPass", user.payPassword != null);
            results.addProperty("mobile", user.mobile == null ? "" : user.mobile);
            return Backend.ok(results);
        }));
        backend.on("/api/v2/wallet/trades", r -> signedIn(r, (user, account) -> Backend.page(account.trades, r)));
        backend.on("/api/v2/wallet/draws", r -> signedIn(r, (user, account) -> listed(account.draws, r)));
        backend.on("/api/v2/wallet/setWallet", r -> signedIn(r, (user, account) -> {
            if (r.param("aliPayAccount") == null || r.param("aliPayAccount").trim().isEmpty()) {
                return Backend.fail("请输入账号");
            }
            account.aliPayAccount = r.param("aliPayAccount").trim();
            return Backend.ok(null);
        }));
        backend.on("/api/v2/wallet/withDraw", r -> signedIn(r, (user, account) -> {
            BigDecimal money = new BigDecimal(r.param("money"));
            if (money.compareTo(BigDecimal.valueOf(20)) < 0) {
                return Backend.fail("提现金额不可低于20元");
            }
            if (money.compareTo(account.balance) > 0) {
                return Backend.fail("超出可提金额");
            }
            if (account.aliPayAccount == null) {
                return Backend.fail("请先设置支付宝账户");
            }
            account.balance = account.balance.subtract(money);
            long now = System.currentTimeMillis();
            JsonObject draw = new JsonObject();
            draw.addProperty("id", UUID.randomUUID().toString());
            draw.addProperty("uid", user.uid);
            draw.addProperty("tradeNo", UUID.randomUUID().toString());
            draw.addProperty("createdTs", now);
            draw.addProperty("updatedTs", now);
            draw.addProperty("money", money.toPlainString());
            draw.addProperty("status", 0);
            draw.addProperty("fee", 0);
            draw.addProperty("transferMoney", money);
            draw.addProperty("aliPayAccount", account.aliPayAccount);
            account.draws.add(0, draw);
            JsonObject trade = new JsonObject();
            trade.addProperty("uid", user.uid);
            trade.addProperty("nickName", user.nickName);
            trade.addProperty("money", money);
            trade.addProperty("status", 0);
            trade.addProperty("tradeType", 3);
            trade.addProperty("tradeTs", now);
            account.trades.add(0, trade);
            return Backend.ok(null);
        }));
    }

    interface SignedIn {
        Object answer(Accounts.User user, Account account);
    }

    private Object signedIn(StubServer.Request r, SignedIn endpoint) {
        Accounts.User user = backend.accounts.session(r);
        return user == null ? Backend.fail("请先登录") : endpoint.answer(user, account(user.uid));
    }

    private Account account(long uid) {
        Account account = accounts.get(uid);
        if (account == null) {
            account = new Account();
            accounts.put(uid, account);
        }
        return account;
    }

    /**
     * Takes {@code money} from the user's balance after checking the payment password (kept as the
     * MD5 the app sends when setting it; the pay dialogs send it in clear). Answers why it refused,
     * or null once paid.
     */
    String charge(Accounts.User user, String payPass, BigDecimal money) {
        if (user.payPassword == null) {
            return "请先设置支付密码";
        }
        if (payPass == null || !user.payPassword.equals(md5(payPass))) {
            return "支付密码错误";
        }
        Account account = account(user.uid);
        if (money.signum() <= 0 || account.balance.compareTo(money) < 0) {
            return "余额不足";
        }
        account.balance = account.balance.subtract(money);
        return null;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject vip() {
        return backend.catalog.getAsJsonObject("vip");
    }

    /** The catalogue's plan of the request's {@code day} and {@code money}, or null. */
    private JsonObject plan(StubServer.Request r) {
        for (JsonElement plan : vip().getAsJsonArray("plans")) {
            JsonObject p = plan.getAsJsonObject();
            if (p.get("day").getAsString().equals(r.param("day")) && p.get("money").getAsString().equals(r.param("money"))) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject order(StubServer.Request r, String payType, boolean paid) {
        JsonObject order = new JsonObject();
        order.addProperty("tradeNo", UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("tradeTs", System.currentTimeMillis());
        order.addProperty("vipValidDay", r.param("day"));
        order.addProperty("money", r.param("money"));
        order.addProperty("payType", payType);
        order.addProperty("paid", paid);
        return order;
    }

    /** A page as the lists that read "no success" as "no more records" want it: an empty page is no success. */
    private static JsonObject listed(List<JsonObject> items, StubServer.Request r) {
        JsonObject page = Backend.page(items, r);
        page.addProperty("success", page.getAsJsonArray("results").size() > 0);
        return page;
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }
}
