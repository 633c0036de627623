package app.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

import device.DeviceInfoUtil;

/**
 * The server protocol's encodings: encrypt() is the reversible field encoding (UTF-8 XOR KEY,
 * then Base64), sign() the md5 over the sorted fields and the time, rsaEncrypt() RSA/PKCS#1 with
 * the server's public key (Base64 X.509), as Base64.
 */
public class CryptoUtil {
    private static final byte[] KEY = "yyrh".getBytes();

    public static String encrypt(String value) {
        if (value == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (Exception e) {
            bytes = value.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= KEY[i % KEY.length];
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * md5 of "k1=v1&k2=v2…&time=<time>" with the keys sorted; null values count as "".
     */
    public static String sign(HashMap<String, String> params, String time) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value).append('&');
        }
        sb.append("time=").append(time);
        return DeviceInfoUtil.md5(sb.toString());
    }

    public static String rsaEncrypt(String publicKey, String data) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The two-argument form the screens use: RSA with the given public key, "" when it fails.
     */
    public static String encrypt(String publicKey, String data) {
        try {
            return rsaEncrypt(publicKey, data);
        } catch (Exception e) {
            LogUtil.log("rsa: " + e.getMessage());
            return "";
        }
    }

    public static String toQueryString(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = params.get(key);
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
        return sb.toString();
    }
}
