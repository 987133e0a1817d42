package app.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs a share server request: the MD5 of the app's uuid, key and secret and the request time, in
 * hexadecimal, turned left by moveCard places.
 */
public class RequestSigner {

    public static String sign(String uuid, String appKey, String appSecret, String timeMillis, int moveCard)
            throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((uuid + appKey + appSecret + timeMillis).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        int move = Math.floorMod(moveCard, hex.length());
        return hex.substring(move) + hex.substring(0, move);
    }
}
