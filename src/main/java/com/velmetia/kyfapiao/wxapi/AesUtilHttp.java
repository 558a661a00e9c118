package com.velmetia.kyfapiao.wxapi;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Encryption and signing for the xypro API. Request bodies are 3DES encrypted
 * (DESede/ECB/PKCS5Padding, 24-byte UTF-8 key KEY_3DES) and sent as Base64 without line breaks.
 * The head sign is the lower-case hex MD5 of cmd + noncestr + timestamp.
 */
public class AesUtilHttp {
    /**
     * DESedeKeySpec uses the first 24 bytes and throws on fewer. This key is exactly 24 UTF-8
     * bytes.
     */
    private static final String KEY_3DES = "kyilevbdLqAyj4MtmSra5246";

    private AesUtilHttp() {
    }

    /**
     * Returns "" when encryption fails.
     */
    public static String set3DesString(String text) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESedeKeySpec(KEY_3DES.getBytes(StandardCharsets.UTF_8))));
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP leaves out line breaks, so the result fits in one JSON string value.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSign(int cmd, String noncestr, String timestamp) {
        // cmd is joined as decimal text. cmd 5 with noncestr "ab" and timestamp "17" hashes
        // "5ab17".
        return md5(cmd + noncestr + timestamp);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so each byte gives exactly two hex digits, 32
                // characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
