package com.fennovel.hddparent.tools.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 摘要与请求签名。
 * 签名：去掉 sign 和空值后按键名排序，拼成 key=value&key=value，末尾加 &key=应用密钥，取 MD5 大写。
 */
public class SecurityUtil {
    /** 应用密钥，服务端用同一个值验签 */
    public static final String APP_SECRET = "hddparent.app.secret";

    /** 32 位小写十六进制 MD5 */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 请求签名 */
    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return MD5(sb.append("key=").append(APP_SECRET).toString()).toUpperCase();
    }
}
