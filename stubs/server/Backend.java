package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own backend (playlists, app info, parental password), part of
 * StubServers. Requests are POST forms packed as app.util.PayloadCodec and AddPlaylistFragment do;
 * state is kept in memory per MAC address.
 */
class Backend {
    private final StubServers servers;
    private final JsonObject info;
    private final Map<String, LinkedHashMap<String, JsonObject>> playlists = new HashMap<>();
    private final Map<String, String> parentPasswords = new HashMap<>();
    private int nextId = 1;

    Backend(StubServers servers, JsonObject info) {
        this.servers = servers;
        this.info = info;
    }

    void handle(HttpExchange ex, String path) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            StubServers.send(ex, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> form = StubServers.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!deviceKeyMatches(form.get("h5"), form.get("h6"))) {
            StubServers.json(ex, 403, status(false));
            return;
        }
        JsonObject data = unpack(form.get("data"));
        if (data == null) {
            StubServers.json(ex, 400, status(false));
            return;
        }
        String mac = text(data, "mac_address").toLowerCase();
        JsonObject answer;
        synchronized (this) {
            switch (path) {
                case "/api/playlist": answer = savePlaylist(mac, data); break;
                case "/api/app_info": answer = appInfo(mac); break;
                case "/api/delete_playlist": answer = status(playlists.getOrDefault(mac, new LinkedHashMap<>()).remove(text(data, "playlist_id")) != null); break;
                case "/api/parent_password": answer = parentPassword(mac, data); break;
                default: StubServers.send(ex, 404, "text/plain", "not found"); return;
            }
        }
        StubServers.json(ex, 200, answer);
    }

    /** h6 is the device key in base64, h5 its SHA-256 in hex. */
    private static boolean deviceKeyMatches(String h5, String h6) {
        if (h5 == null || h6 == null) return false;
        try {
            byte[] key = Base64.getMimeDecoder().decode(h6);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key)) hex.append(String.format("%02x", b));
            return hex.toString().equalsIgnoreCase(h5.trim());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The reverse of the packing: the last four characters are y then x (two digits each); the x
     * characters at y are a random token; the rest is base64 (wrapped) of a JSON object.
     */
    static JsonObject unpack(String packed) {
        try {
            int n = packed.length();
            int y = Integer.parseInt(packed.substring(n - 4, n - 2));
            int x = Integer.parseInt(packed.substring(n - 2));
            String body = packed.substring(0, n - 4);
            body = body.substring(0, y) + body.substring(y + x);
            String json = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject status(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        return o;
    }

    // A playlist_id this MAC already has is replaced in place; anything else gets a new id.
    private JsonObject savePlaylist(String mac, JsonObject data) {
        LinkedHashMap<String, JsonObject> own = playlists.computeIfAbsent(mac, k -> new LinkedHashMap<>());
        String id = text(data, "playlist_id");
        if (!own.containsKey(id)) id = String.valueOf(nextId++);
        JsonObject playlist = new JsonObject();
        playlist.addProperty("id", id);
        playlist.addProperty("name", text(data, "playlist_name"));
        playlist.addProperty("url", text(data, "playlist_url"));
        own.put(id, playlist);
        return playlist.deepCopy();
    }

    private JsonObject appInfo(String mac) {
        JsonArray result = new JsonArray();
        for (JsonObject p : playlists.getOrDefault(mac, new LinkedHashMap<>()).values()) result.add(p.deepCopy());
        JsonArray services = new JsonArray();
        for (JsonElement s : info.getAsJsonArray("services")) services.add(s.getAsString().replace("{port}", String.valueOf(servers.port())));
        JsonObject o = new JsonObject();
        o.add("result", result);
        o.add("languages", info.get("languages").deepCopy());
        o.addProperty("version", text(info, "version"));
        o.add("direct_download", info.get("direct_download"));
        o.add("services", services);
        o.addProperty("subscription", text(info, "subscription"));
        return o;
    }

    private JsonObject parentPassword(String mac, JsonObject data) {
        String password = text(data, "new_password");
        if (password.isEmpty()) return status(false);
        parentPasswords.put(mac, password);
        return status(true);
    }
}
