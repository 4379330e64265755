package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.util.PayloadCodec;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import utils.DeviceStore;

/**
 * One POST to the backend, in the background: the packed payload as "data" and the six hash
 * values as h1 to h6. The answer, read as JSON, reaches callback on the main thread; a failure
 * reaches it as null.
 */
public class ServerCall {
    public ServerCallback callback;
    private final Context context;
    private final int timeout;

    public interface ServerCallback {
        void onResponse(JSONObject response, int responseCode);
    }

    public ServerCall(Context context, int timeout) {
        this.context = context;
        this.timeout = timeout;
    }

    /**
     * Sends json packed as AddPlaylistFragment packs a playlist: base64 with a random token of x
     * characters at y, then y and x; beside it the device key and its hashes.
     */
    public void post(JSONObject json, String url) {
        String body = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
        Random random = new Random();
        int x = random.nextInt(20), y = Math.min(random.nextInt(body.length()), 42);
        body = body.substring(0, y) + PayloadCodec.randomToken(x) + body.substring(y) + PayloadCodec.encodeNumber(y) + PayloadCodec.encodeNumber(x);
        String key = DeviceStore.getDeviceKey(context);
        long t = System.currentTimeMillis();
        send(PayloadCodec.pack(body), url, PayloadCodec.digest(key + t + 2 * t), PayloadCodec.digest(key + "___"),
                PayloadCodec.digest(key + "_____" + t), PayloadCodec.digest(key + t), PayloadCodec.digest(key), PayloadCodec.encode(key));
    }

    public void send(String payload, String url, String h1, String h2, String h3, String h4, String h5, String h6) {
        StringBuilder form = new StringBuilder("data=" + payload);
        String[] hashes = {h1, h2, h3, h4, h5, h6};
        for (int i = 0; i < hashes.length; i++) form.append("&h").append(i + 1).append("=").append(PayloadCodec.pack(hashes[i]));
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject json = null;
            int code = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout * 5);
                connection.setReadTimeout(timeout * 10);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(body);
                }
                json = new JSONObject(body.toString("UTF-8"));
            } catch (Exception ignored) {
            }
            JSONObject response = json;
            int responseCode = code;
            main.post(() -> callback.onResponse(response, responseCode));
        }).start();
    }
}
