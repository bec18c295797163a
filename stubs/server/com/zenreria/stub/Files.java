package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend stand-in's uploads: {@code /auth/AuthCtrl/getToken} hands out an upload token that the
 * Qiniu SDK parses, the SDK's zone query (uc.qbox.me) names the upload hosts, a form upload there
 * keeps the file under its key, and every image host ({@code img.*}, {@code images.*}) serves the kept files back.
 */
class Files {
    final Map<String, byte[]> files = new HashMap<>();

    Files(Backend backend) {
        backend.on("AuthCtrl/getToken", r -> {
            String policy = "{\"scope\":\"stub-bucket\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            JsonObject reply = Backend.ok(null);
            // Real Qiniu tokens carry an HMAC-SHA1 signature of the encoded policy; this stub's
            // access key and sign are fixed strings, and upload never checks the token.
            reply.addProperty("uptoken", "stub-ak:stub-sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
            return reply;
        });
        backend.on("/v2/query", r -> {
            JsonObject up = new JsonObject();
            for (String kind : new String[]{"acc", "old_acc", "src", "old_src"}) {
                JsonObject hosts = new JsonObject();
                JsonArray main = new JsonArray();
                main.add(kind.endsWith("acc") ? "upload.qiniup.com" : "up.qiniup.com");
                hosts.add("main", main);
                hosts.add("backup", new JsonArray());
                up.add(kind, hosts);
            }
            JsonObject zone = new JsonObject();
            zone.addProperty("ttl", 86400);
            zone.add("up", up);
            return zone;
        });
        backend.on("/", this::upload);
        backend.on("img.", r -> files.get(r.path.substring(1)));
    }

    /** A Qiniu form upload: multipart fields "key", "token" and "file". */
    private Object upload(StubServer.Request r) {
        if (!"POST".equals(r.method) || r.contentType == null || !r.contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
        String key = parts.get("key");
        if (key == null || parts.get("file") == null) {
            return Backend.fail("no key or file");
        }
        files.put(key, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key);
        // Qiniu returns the file's etag as hash; this stub returns the hex of a String hashCode
        // instead.
        reply.addProperty("hash", Integer.toHexString(parts.get("file").hashCode()));
        return reply;
    }
}
