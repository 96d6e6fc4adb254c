/*
 * Tests the network component that NetworkComponentProvider builds, through a resolver that
 * returns the base AppComponent for every requested type. setUp starts the backend stub, builds
 * the app and network components and keeps the session store, so tests can sign a user in and read
 * the saved tokens. The tests cover token refresh with a repeated request, clearing tokens when
 * refresh is rejected, the session lock after a failed refresh, error bodies turned into
 * RestException codes, unwrapped OTC and notice responses, request headers, and skipping an
 * unreachable host.
 */
package io.totalcoin.feature.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;


import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.totalcoin.feature.network.api.ApiHosts;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.NetworkComponentProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.UserRequest;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.lib.core.base.session.SessionStore;
import io.totalcoin.lib.core.feature.FeatureResolver;
import io.totalcoin.stub.backend.BackendStub;
import io.totalcoin.stub.backend.BackendState;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.ConscryptMode;

/**
 * The network component as NetworkComponentProvider builds it over the base component, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetworkComponentTest {

    private AppComponent app;
    private NetworkComponent network;
    /**
     * Holds login, auth token and session token as its first, second and third values; tests
     * compare these with what signIn saved.
     */
    private SessionStore session;
    private BackendState backend;

    @Before
    public void setUp() {
        BackendStub.start();
        backend = BackendStub.state();
        Context context = RuntimeEnvironment.getApplication();
        // The resolver field is initialised before setUp, but it reads app only when called, so it
        // already sees the component assigned here when the network component asks for it.
        app = new ComponentProvider(resolver, context, 286, "4.8.0", NO_UPDATES).get();
        network = networkComponent();
        session = app.getUserSession();
    }

    /** The base services, as the app's feature manager hands them out. */
    private final FeatureResolver resolver = new FeatureResolver() {
        @Override
        public <T> T getFeature(Class<T> key) {
            // The key is not checked: every request returns app cast to it, and a type
            // AppComponent does not implement throws ClassCastException.
            return key.cast(app);
        }
    };

    private static final ApplicationUpdateConfig NO_UPDATES = new NoUpdates();

    private NetworkComponent networkComponent() {
        // A new provider builds a fresh component on each call, so the host test reads the changed
        // hosts array again.
        return new NetworkComponentProvider(resolver).get();
    }

    /** Signs a stand-in user in and stores its tokens as the app does after login. */
    private BackendState.Session signIn() {
        // The registered user is marked active before logging in, so login succeeds.
        backend.register("79990000001", "user@stand.in", "secret", null, null, null).inactive = false;
        BackendState.Session s = backend.login("79990000001", "secret", null);
        session.saveValues(s.login, s.authToken, s.sessionToken);
        return s;
    }

    @Test
    public void expiredTokenIsRefreshedAndRequestRepeated() {
        // After expireSessions the first user() call fails; retryAfterError refreshes, the repeat
        // returns the same login, and the stored session token differs from the old one.
        BackendState.Session old = signIn();
        backend.expireSessions();

        String login = network.getUserRemoteApi().user()
                .retryWhen(network.getRequestRepeater()::retryAfterError)
                .blockingGet().getData().getLogin();

        assertEquals(old.login, login);
        assertNotEquals(old.sessionToken, session.getThirdValue());
    }

    @Test
    public void rejectedRefreshClearsTokens() {
        signIn();
        backend.expireSessions();
        // With refresh tokens expired too, the call ends in exactly one error, the auth token is
        // cleared to "", and another thread also reads "", so the store is not left locked.
        backend.expireRefreshTokens();

        TestObserver<?> call = network.getUserRemoteApi().user()
                .retryWhen(network.getRequestRepeater()::retryAfterError).test();
        call.awaitTerminalEvent(10, TimeUnit.SECONDS);

        assertEquals(1, call.errorCount());
        assertEquals("", session.getSecondValue());
        assertEquals("", readOnOtherThread());
    }

    @Test
    public void failedRefreshReleasesTheSessionLock() throws Exception {
        BackendState.Session s = signIn();
        backend.expireSessions();
        // The expired-session error is captured while the stub runs; stopping the stub then makes
        // the refresh fail, and afterwards another thread must still read the unchanged session
        // token.
        Throwable expired = network.getUserRemoteApi().user().test().errors().get(0);
        BackendStub.stop();

        RetryPolicy retry = network.getRequestRepeater();
        retry.retryAfterError(Flowable.just(expired)).test().awaitTerminalEvent(10, TimeUnit.SECONDS);

        assertEquals(s.sessionToken, readOnOtherThread());
    }

    private String readOnOtherThread() {
        try {
            // Reads the session token on a new single-thread executor with a five-second limit; a
            // timeout or any other failure becomes an AssertionError.
            return Executors.newSingleThreadExecutor().submit(session::getThirdValue).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError("session store stays locked", e);
        }
    }

    @Test
    public void errorBodiesBecomeRestExceptions() {
        signIn();
        TestObserver<?> login = network.getUserRemoteApi()
                .loginUser(null, null, AuthRequest.createLoginRequest("79990000001", "wrong", "uuid", ""))
                .test();
        // The stub's error body for a wrong password must surface as a RestException carrying this
        // code.
        login.assertError(e -> ((RestException) e).getCode() == 106);

        // the OTC host's codes come shifted by 1000 (RequestRepeaterImpl and the messages read 1xxx)
        network.getOtcRemoteApi().blockUser(new UserRequest("nobody")).test()
                .assertError(e -> ((RestException) e).getCode() == 1160);
    }

    @Test
    public void otcEnvelopeAndNoticesAreUnwrapped() {
        BackendState.Session s = signIn();
        backend.addNotice(s.login, "Hello", "Welcome");

        // The OTC current user's nickname must equal the stub's, and the first unread notice's
        // subject must be the one just added.
        assertEquals(backend.user(s.login).nickname,
                network.getOtcRemoteApi().getCurrentUser().blockingGet().getNickname());
        assertEquals("Hello", network.getSystemMessagesApi().getUnreadNotices(0, 20).blockingGet()
                .getData().getMessageList().get(0).getSubject());
    }

    @Test
    public void requestsCarryTokenVersionAndLanguage() throws Exception {
        BackendState.Session s = signIn();
        // The locale set here must appear as the Accept-Language header.
        app.getDispatchers().setLocale("de");
        AtomicReference<Request> sent = new AtomicReference<>();
        // A network interceptor on a copy of the user client sees the request after the client's
        // own interceptors have added headers; the response is closed so its connection is
        // released.
        Response response = network.getUserHttpClient().newBuilder()
                .addNetworkInterceptor(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                }).build()
                .newCall(new Request.Builder().url(network.getUrlProducer().getAuthUserUrl() + "get-profile").build())
                .execute();
        response.close();

        // The Authorization header carries the session token exactly as stored.
        assertEquals(s.sessionToken, sent.get().header("Authorization"));
        assertEquals(app.getVersionName(), sent.get().header("app-version"));
        assertEquals("de", sent.get().header("Accept-Language"));
    }

    @Test
    public void hostProbeSkipsAnUnreachableHost() {
        // ApiHosts.hosts is a shared static array, so finally restores the first entry even when
        // the assertion fails; a name under .invalid never resolves.
        String first = ApiHosts.hosts[0];
        ApiHosts.hosts[0] = "api-down.invalid";
        try {
            assertEquals("https://otc." + ApiHosts.hosts[1] + "/api/v1/", networkComponent().getUrlProducer().getOtcUrl());
        } finally {
            ApiHosts.hosts[0] = first;
        }
    }
}
