/*
 * Posts the call-centre status form through one shared OkHttpClient and returns the reply text
 * unparsed to the caller. The instance is built on the first getInstance call.
 */
package com.example.administrator.bangya.callcenter.http;

import com.example.api.Internet;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP calls of the call centre.
 */
public class OkHttpHelper {

    private static OkHttpHelper okHttpHelper;
    private OkHttpClient client;

    private OkHttpHelper() {
        // Connecting may take up to 10 s and reading up to 20 s. execute blocks the calling
        // thread, so callers must be off the Android main thread.
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    }

    public static synchronized OkHttpHelper getInstance() {
        if (okHttpHelper == null) {
            okHttpHelper = new OkHttpHelper();
        }
        return okHttpHelper;
    }

    private static String orEmpty(String value) {
        // FormBody.Builder.add does not accept null, so missing values go out as empty fields.
        return value == null ? "" : value;
    }

    /**
     * Reads the agent's call-centre status and answering device, or sets them when status /
     * device are not empty. Returns the reply text, or null when the request fails.
     */
    public String getOrSetStatusOrDevice(String userName, String passWord, String agentId, String serviceId,
                                         String status, String device, String number) {
        FormBody body = new FormBody.Builder()
                .add("username", orEmpty(userName)).add("password", orEmpty(passWord)).add("agentId", orEmpty(agentId))
                .add("serviceId", orEmpty(serviceId)).add("status", orEmpty(status)).add("device", orEmpty(device))
                .add("number", orEmpty(number))
                .build();
        Request request = new Request.Builder().url(Internet.CHAT_MAIN_IP + "/callcenter/status").post(body).build();
        // try-with-resources closes the response. An HTTP error status still returns its body,
        // because execute throws only on I/O failure.
        try (Response response = client.newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
