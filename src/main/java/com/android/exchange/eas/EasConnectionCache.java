package com.android.exchange.eas;

import com.android.emailcommon.provider.HostAuth;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/** One OkHttp client per server account (HostAuth id), so connections are pooled and reused. */
public class EasConnectionCache {
    private static final EasConnectionCache sInstance = new EasConnectionCache();
    private final Map<Long, OkHttpClient> mClients = new HashMap<>();

    public static EasConnectionCache instance() {
        return sInstance;
    }

    /** The cached client of a saved HostAuth; settings being checked get one of their own. */
    public synchronized OkHttpClient getClient(HostAuth hostAuth, OkHttpClient.Builder builder) {
        if (!hostAuth.isSaved()) {
            return builder.build();
        }
        OkHttpClient client = mClients.get(hostAuth.mId);
        if (client == null) {
            client = builder.build();
            mClients.put(hostAuth.mId, client);
        }
        return client;
    }

    public synchronized void uncacheConnectionManager(HostAuth hostAuth) {
        final OkHttpClient client = mClients.remove(hostAuth.mId);
        if (client != null) {
            client.connectionPool().evictAll();
        }
    }
}
