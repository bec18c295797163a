package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's data and endpoints, kept in memory. Each endpoint answers by its name
 * (see {@link StubServer.Request#endpoint()}); a path that no endpoint serves gets a 404.
 */
public class Backend {
    interface Endpoint {
        Object answer(StubServer.Request request);
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The catalogue that users cannot make in the app (tags, banners, music, covers...), read at start. */
    final JsonObject catalog = readCatalog();
    final Accounts accounts = new Accounts(this);
    final Files files = new Files(this);
    final Wallet wallet = new Wallet(this);
    final Plans plans = new Plans(this);
    final Social social = new Social(this);
    final Notices notices = new Notices(this);
    final Discovery discovery = new Discovery(this);
    final Wishes wishes = new Wishes(this);
    final People people = new People(this);
    final Pages pages = new Pages(this);
    final Profiles profiles = new Profiles(this);
    final Shop shop = new Shop(this);
    final Groups groups = new Groups(this);
    final Media media = new Media(this);

    Backend() {
        // Onboarding suggests the public, live serials of every user.
        accounts.serials = () -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject plan : plans.plans.values()) {
                if (plan.get("privacy").getAsInt() == 0 && plan.get("status").getAsInt() == 1) {
                    list.add(plans.view(plan));
                }
            }
            return list;
        };
    }

    private static JsonObject readCatalog() {
        String file = System.getProperty("stub.catalog", "stubs/server/com/zenreria/stub/catalog.json");
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("catalogue " + file, e);
        }
    }

    /** The code of the last SMS the backend sent, as the user would read it on the phone. */
    public String lastSms() {
        return accounts.lastSms;
    }

    void on(String endpoint, Endpoint handler) {
        endpoints.put(endpoint, handler);
    }

    synchronized Object answer(StubServer.Request request) {
        Endpoint endpoint = endpoints.get(request.host.startsWith("img.") || request.host.startsWith("images.") ? "img." : request.endpoint());
        if (endpoint == null && request.path.endsWith(".html")) endpoint = endpoints.get("*.html");
        return endpoint == null ? null : endpoint.answer(request);
    }

    static JsonObject ok(Object results) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("message", "");
        if (results instanceof JsonElement) {
            reply.add("results", (JsonElement) results);
        } else if (results != null) {
            reply.add("results", new JsonPrimitive(String.valueOf(results)));
        }
        return reply;
    }

    /** Page {@code curPage} (from 1) of {@code pageSize} items (10 when not sent), with {@code hasRecords} when more follow. */
    static JsonObject page(List<? extends JsonElement> items, StubServer.Request request) {
        int page = request.param("curPage") == null ? 1 : Math.max(1, Integer.parseInt(request.param("curPage")));
        int size = request.param("pageSize") == null ? 10 : Integer.parseInt(request.param("pageSize"));
        JsonArray results = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            results.add(items.get(i));
        }
        JsonObject reply = ok(results);
        reply.addProperty("hasRecords", items.size() > from + size);
        reply.addProperty("curPage", page);
        return reply;
    }

    static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return reply;
    }
}
