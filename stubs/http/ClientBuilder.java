// Stand-in for okhttp3.OkHttpClient.Builder, its settings kept as public fields.
package http;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.internal.connection.RouteDatabase;

public final class ClientBuilder {
    private final OkHttpClient.Builder builder;
    public int connectTimeoutMillis;
    public int pingIntervalMillis;
    public int readTimeoutMillis;
    public Dns dns;
    public Object routeDatabase;
    public EventListener.Factory eventListenerFactory;
    public boolean followRedirects;

    /**
     * The fields are copies taken from the OkHttp builder, and edits to them reach it only when
     * apply runs, unlike OkHttpClient.Builder, whose setters change the builder at once.
     */
    public ClientBuilder() {
        this(new OkHttpClient.Builder());
    }

    ClientBuilder(OkHttpClient.Builder builder) {
        this.builder = builder;
        this.connectTimeoutMillis = builder.getConnectTimeout$okhttp();
        this.pingIntervalMillis = builder.getPingInterval$okhttp();
        this.readTimeoutMillis = builder.getReadTimeout$okhttp();
        this.dns = builder.getDns$okhttp();
        this.routeDatabase = builder.getRouteDatabase$okhttp();
        this.eventListenerFactory = builder.getEventListenerFactory$okhttp();
        this.followRedirects = builder.getFollowRedirects$okhttp();
    }

    public ClientBuilder protocols(List protocols) {
        builder.protocols(protocols);
        return this;
    }

    // The fields written into the real builder.
    OkHttpClient.Builder apply() {
        builder.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
        builder.pingInterval(pingIntervalMillis, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
        builder.dns(dns);
        builder.setRouteDatabase$okhttp((RouteDatabase) routeDatabase);
        builder.eventListenerFactory(eventListenerFactory);
        builder.followRedirects(followRedirects);
        return builder;
    }
}
