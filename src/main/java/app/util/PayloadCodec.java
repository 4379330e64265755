package app.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * How a request to the backend is packed: a base64 JSON body with a random token of x characters
 * put in at y, then y and x as two digits each; the device key and its hashes go beside it.
 */
public class PayloadCodec {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static String randomToken(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) token.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        return token.toString();
    }

    public static String encodeNumber(int number) {
        return String.format("%02d", number);
    }

    /** SHA-256, as lowercase hex. */
    public static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The body as a form value. */
    public static String pack(String body) {
        try {
            return URLEncoder.encode(body, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
