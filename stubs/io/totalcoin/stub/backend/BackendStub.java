package io.totalcoin.stub.backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stands in for the app's backend servers (the REST hosts UrlProducerImpl builds from ApiHosts:
 * cb., bm., otc., cn., kyc., img. of each host). A loopback MockWebServer on 127.0.0.1:443 over
 * HTTPS answers every host: the JVM flag -Djdk.net.hosts.file=src/test/hosts maps the names to
 * 127.0.0.1, and {@link #start()} makes the JVM trust the stand-in's CA (HTTPS clients under
 * Robolectric need @ConscryptMode(ConscryptMode.Mode.OFF)). State: {@link #state()}, seeded from
 * seed.json. Each area serves its endpoints from its own class in this package named in
 * {@link #ROUTES}, with a {@code static void register(Router)}; the market socket
 * (wss://bm.host/api/v1/market) is MarketRoutes' route answering with a WebSocket upgrade.
 */
public final class BackendStub {

    /** The bare backend hosts: keep in step with io.totalcoin.feature.network.api.ApiHosts. */
    public static final String[] HOSTS = {"api-one.example", "api-two.example", "api-three.example"};
    /** The sub-hosts UrlProducerImpl puts before each bare host. */
    public static final String[] PREFIXES = {"cb", "bm", "otc", "cn", "kyc", "img"};
    public static final int PORT = 443;

    /**
     * The route classes, one an area: each area's endpoints are registered by the class named
     * here; a name with no class is skipped.
     */
    private static final String[] ROUTES = {
            "UserRoutes", "OtcRoutes", "NoticeRoutes", // network: UserRemoteApi, UserSettingsRemoteApi, OtcRemoteApi, OtcStageRemoteApi, SystemMessagesApi
            "CoinUserRoutes",
            "MarketRoutes", // data: the market socket wss://bm.host/api/v1/market (CoinSocketDataSource)
            "CoinMarketRoutes", // coin, exchange: market coins, charts, signals; broker portfolio, assets, limits, orders
            "WalletRoutes", "SendRoutes",
            "MoreRoutes", "MoreAccountRoutes",
            "OtcRestRoutes",
            "OtcAdsRoutes", // otc: OtcV3Api offer/*
            "OtcChatRoutes", // otc: deal chat
            "OtcReviewRoutes", // otc: reviews, user profile
            "OtcDealRoutes", // otc: deal screen, cheque, statement
    };

    /** JVM-wide keys: Robolectric may load this class once per sandbox, the port is one. */
    private static final String CA_PEM = "io.totalcoin.stub.backend.ca";
    private static final String SERVER_PEM = "io.totalcoin.stub.backend.server";
    private static final String STOP = "io.totalcoin.stub.backend.stop";

    private static MockWebServer server;
    private static BackendState state;

    private BackendStub() {
    }

    /**
     * Starts the stand-in once (later calls only re-seed the state) and makes the JVM trust its
     * CA: call it before the first HTTPS client is built.
     */
    public static synchronized void start() {
        if (server != null) {
            reset();
            return;
        }
        try {
            boolean newCa = System.getProperty(CA_PEM) == null;
            HeldCertificate ca = held(CA_PEM, null);
            HeldCertificate serverCertificate = held(SERVER_PEM, ca);
            if (newCa) trust(ca);
            // a server started from another class loader (Robolectric sandbox) gives the port up
            Object stopOther = System.getProperties().get(STOP);
            if (stopOther instanceof Runnable) ((Runnable) stopOther).run();

            state = BackendState.fromSeed();
            MockWebServer started = new MockWebServer();
            started.useHttps(new HandshakeCertificates.Builder()
                    .heldCertificate(serverCertificate, ca.certificate())
                    .build().sslSocketFactory(), false);
            started.setDispatcher(router(state));
            started.start(InetAddress.getByName("127.0.0.1"), PORT);
            server = started;
            System.getProperties().put(STOP, (Runnable) BackendStub::stop);
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("Backend stand-in did not start", e);
        }
    }

    /** Stops the server; the next {@link #start()} starts a fresh one. */
    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // the port is released either way
        }
        server = null;
    }

    /** Throws the state away and seeds it again from seed.json. */
    public static synchronized void reset() {
        BackendState fresh = BackendState.fromSeed();
        server.setDispatcher(router(fresh));
        state = fresh;
    }

    private static Router router(BackendState state) {
        Router router = new Router(state);
        for (String name : ROUTES) {
            Class<?> routes;
            try {
                routes = Class.forName(BackendStub.class.getPackage().getName() + "." + name);
            } catch (ClassNotFoundException missing) {
                continue;
            }
            try {
                routes.getMethod("register", Router.class).invoke(null, router);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name + ".register(Router)", e);
            }
        }
        return router;
    }

    /** The live state, for tests to read or change (e.g. {@code expireSessions()}). */
    public static synchronized BackendState state() {
        return state;
    }

    /** Every host name the app builds: the bare hosts and each prefix of each. */
    public static List<String> hostNames() {
        List<String> names = new ArrayList<>();
        for (String host : HOSTS) {
            names.add(host);
            for (String prefix : PREFIXES) names.add(prefix + "." + host);
        }
        return names;
    }

    /** The certificate kept JVM-wide as PEM, so every class loader serves and trusts the same CA. */
    private static HeldCertificate held(String key, HeldCertificate ca) {
        String pem = System.getProperty(key);
        if (pem != null) return HeldCertificate.decode(pem);
        HeldCertificate.Builder builder = new HeldCertificate.Builder();
        if (ca == null) {
            builder.certificateAuthority(0).commonName("Backend stand-in CA");
        } else {
            builder.signedBy(ca).commonName("backend stand-in").addSubjectAlternativeName("localhost");
            for (String name : hostNames()) builder.addSubjectAlternativeName(name);
        }
        HeldCertificate held = builder.build();
        System.setProperty(key, held.certificatePem() + held.privateKeyPkcs8Pem());
        return held;
    }

    /** Writes the CA to a PKCS12 trust store and makes it the JVM default. */
    private static void trust(HeldCertificate ca) throws IOException, java.security.GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend-stub-ca", ca.certificate());
        File file = File.createTempFile("backend-stub-ca", ".p12");
        file.deleteOnExit();
        char[] password = "backend-stub".toCharArray();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }
}
