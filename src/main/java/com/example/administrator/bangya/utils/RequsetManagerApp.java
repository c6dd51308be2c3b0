/*
 * Sends blocking HTTP calls through one shared OkHttpClient that is built on first use. Each
 * request method chooses a body and a fallback charset and hands them to execute, which runs the
 * call and turns every outcome into a string. getPass writes the static APIddress.PASSPHRASEMA and
 * getCall sends that field, so getCall carries whatever phrase getPass last stored.
 */
package com.example.administrator.bangya.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.global.OkHttpDns;
import com.example.api.APIddress;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 同步 HTTP 请求（OkHttp），在工作线程里调用。每个方法返回回复正文，失败（无网络、超时、非 2xx）返回 ""。
 * get/post 按 UTF-8 读回复，getGBK/PostGBK 按 GBK 读（回复头带 charset 时以它为准）。
 *
 * 签名口令（getPass）：
 *   1. GET APIddress.PASSPHRASE（getrand.php），回复为 "APIResult;00;RAND;"（也接受只有 RAND 的正文），
 *      RAND 为字母数字串。
 *   2. 密码取 SharedPreferences "userInfo" 的 "password"。
 *   3. APIddress.PASSPHRASEMA = RAND + "_" + md5hex(RAND + password)，md5hex 为 32 位小写十六进制，
 *      按 UTF-8 计算。服务器按 "_" 拆开，用自己存的密码算同样的摘要来核对。
 *   取不到 RAND 时 PASSPHRASEMA 保持原值。
 */
public class RequsetManagerApp {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType JSON_GBK = MediaType.parse("application/json; charset=GBK");
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset GBK = Charset.forName("GBK");

    private static volatile RequsetManagerApp instance;
    private final OkHttpClient client;

    private RequsetManagerApp() {
        // A connect that takes over 10 seconds, or a read or write that stalls over 30, fails the
        // call, and execute reports that as "".
        client = new OkHttpClient.Builder()
                .dns(OkHttpDns.getInstance(MyApplication.getContext()))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static RequsetManagerApp getInstance() {
        // Double-checked locking with the volatile field: the lock is taken only while instance is
        // null, and the second check stops two threads from each building a client.
        if (instance == null) {
            synchronized (RequsetManagerApp.class) {
                if (instance == null) {
                    instance = new RequsetManagerApp();
                }
            }
        }
        return instance;
    }

    /** 取随机串，按类注释的方案算出 APIddress.PASSPHRASEMA。 */
    public void getPass() {
        String reply = get(APIddress.PASSPHRASE).trim();
        String rand = reply;
        if (reply.contains("APIResult;")) {
            // E.g. "APIResult;00;ab12;" is cut from the last "APIResult;" and split into three
            // pieces (split drops the trailing empty one), giving rand "ab12"; any code other than
            // "00" gives "".
            String[] parts = reply.substring(reply.lastIndexOf("APIResult;")).split(";");
            rand = parts.length > 2 && parts[1].equals("00") ? parts[2] : "";
        }
        // A failed request also ends here, because get returns "" on failure.
        if (rand.equals("")) {
            return;
        }
        SharedPreferences userInfo = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String password = userInfo.getString("password", "");
        APIddress.PASSPHRASEMA = rand + "_" + md5(rand + password);
    }

    /** 呼叫中心权限查询，回复里含 {"hasAuthority":"1"} 即有权限。 */
    public String getCall() {
        LoginMessage login = LoginMessage.getInstance();
        return get(APIddress.APIBASEURL + APIddress.CALL + "vendor_id=" + login.companyid + "&pass_phrase=" + APIddress.PASSPHRASEMA
                + "&user_name=" + login.username + "&support_id=" + login.uid);
    }

    public String get(String url) {
        return execute(url, null, UTF8);
    }

    public String getGBK(String url) {
        return execute(url, null, GBK);
    }

    /** 以 JSON 正文提交。 */
    public String post(String url, String body) {
        return execute(url, RequestBody.create(JSON, body == null ? "" : body), UTF8);
    }

    /** 正文按 GBK 编码提交，回复按 GBK 读。 */
    public String PostGBK(String url, String body) {
        // The body is encoded to GBK bytes here so that the bytes sent match the charset named in
        // JSON_GBK.
        return execute(url, RequestBody.create(JSON_GBK, (body == null ? "" : body).getBytes(GBK)), GBK);
    }

    /** 正文原样以表单类型提交。 */
    public String postNoJson(String url, String body) {
        return execute(url, RequestBody.create(FORM, body == null ? "" : body), UTF8);
    }

    private String execute(String url, RequestBody body, Charset fallback) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            // Without a body the builder keeps its default GET; a body turns the call into a POST.
            if (body != null) {
                builder.post(body);
            }
            // try-with-resources closes the response on every return, including the non-2xx one.
            try (Response response = client.newCall(builder.build()).execute()) {
                ResponseBody rb = response.body();
                if (!response.isSuccessful() || rb == null) {
                    return "";
                }
                MediaType type = rb.contentType();
                // A charset in the reply's Content-Type wins over the fallback: getGBK receiving
                // "text/html; charset=utf-8" decodes the reply as UTF-8.
                Charset cs = type != null && type.charset() != null ? type.charset() : fallback;
                return new String(rb.bytes(), cs);
            }
        } catch (Exception e) {
            // Any exception, whether a malformed url, a timeout or a read error, returns the same
            // "" as a non-2xx reply.
            e.printStackTrace();
            return "";
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff gives 0..255, so %02x prints two digits; e.g. byte -1 becomes
                // "ff", and 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
