package com.zenreria.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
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
    final Accounts accounts = new Accounts(this);

    Backend() {
    }

    /** The code of the last SMS the backend sent, as the user would read it on the phone. */
    public String lastSms() {
        return accounts.lastSms;
    }

    void on(String endpoint, Endpoint handler) {
        endpoints.put(endpoint, handler);
    }

    synchronized Object answer(StubServer.Request request) {
        Endpoint endpoint = endpoints.get(request.endpoint());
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

    static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("message", message);
        return reply;
    }
}
