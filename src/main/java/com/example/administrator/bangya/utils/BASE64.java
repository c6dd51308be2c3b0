package com.example.administrator.bangya.utils;

import android.util.Base64;

/**
 * 服务器返回的 Base64 字段解码。
 */
public class BASE64 {

    /** 按 UTF-8 解码；null 或不是 Base64 时返回 null。 */
    public static String base64Decode(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 按 charset（如 "GBK"）解码。 */
    public static String base64Decode(String str, String charset) throws Exception {
        return new String(Base64.decode(str, Base64.DEFAULT), charset);
    }
}
