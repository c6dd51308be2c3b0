/*
 * Resolves host names through a shared per-host cache. The first lookup of a host asks the system
 * resolver and stores the result, and later lookups return the stored list. pin forces a host to a
 * given IP, and the httpdns helper reads the same cache or fills it on a background thread.
 */
package com.example.administrator.bangya.im.global;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * 带缓存的域名解析，供 OkHttp 和 XMPP 连接使用。解析结果按域名缓存；httpdns 可在后台预解析。
 */
public class OkHttpDns implements Dns {
    /**
     * Created once by getInstance. Later calls return the same instance whatever Context they
     * pass.
     */
    private static OkHttpDns instance;
    /**
     * A ConcurrentHashMap, so lookup, pin and background threads can write at once. The last put
     * for a host wins.
     */
    private final Map<String, List<InetAddress>> cache = new ConcurrentHashMap<>();
    public final HostResolver httpdns = new HostResolver();

    private OkHttpDns(Context context) {
    }

    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> cached = cache.get(hostname);
        if (cached != null) {
            return cached;
        }
        // On failure this throws UnknownHostException before anything is cached, so the next
        // lookup tries again.
        List<InetAddress> list = Dns.SYSTEM.lookup(hostname);
        cache.put(hostname, list);
        return list;
    }

    /** 指定域名的 IP（启动设置把聊天服务器指向本机时用）。 */
    public void pin(String host, String ip) {
        try {
            cache.put(host, Arrays.asList(InetAddress.getByName(ip)));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /** 异步解析：已解析过的域名立即返回 IP，否则在后台解析并返回 null。 */
    public class HostResolver {
        public String getIpByHostAsync(final String host) {
            List<InetAddress> cached = cache.get(host);
            if (cached != null && !cached.isEmpty()) {
                return cached.get(0).getHostAddress();
            }
            // Each call for an uncached host starts its own thread. A call made after that thread
            // finishes returns the first cached address.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        cache.put(host, Arrays.asList(InetAddress.getAllByName(host)));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return null;
        }
    }
}
