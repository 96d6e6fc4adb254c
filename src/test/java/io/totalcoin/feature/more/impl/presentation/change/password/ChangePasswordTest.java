/*
 * Runs the change-password view model against the in-process backend stub, with real Retrofit
 * services for the user and captcha hosts. setUp starts the stub, builds the base and network
 * components, logs a user in on the stub and saves its tokens in the app session, then wires the
 * repository and view model. Every view-model event is recorded as a label in events, so the test
 * asserts the whole ordered sequence at once. The io and main-thread schedulers are replaced with
 * trampoline in setUp and restored in tearDown, making every request finish synchronously.
 */
package io.totalcoin.feature.more.impl.presentation.change.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.feature.more.impl.changepassword.ChangePasswordRepositoryImpl;
import io.totalcoin.feature.more.impl.data.MoreCaptchaApi;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.network.impl.di.DaggerNetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.ComponentProvider;
import io.totalcoin.lib.core.base.remote.config.ApplicationUpdateConfig;
import io.totalcoin.lib.core.base.remote.config.NoUpdates;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Change password: the reset request for the signed-in login, guarded by the captcha, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChangePasswordTest {

    /**
     * One login serves both as the stub account and as the target of the reset request.
     */
    private static final String ALICE = "+15550000001";

    /**
     * Labels appended by the LiveData observers, in the order the events fire.
     */
    private final List<String> events = new ArrayList<>();
    private ChangePasswordViewModel viewModel;

    @Before
    public void setUp() {
        // Without these hooks work scheduled on io or the main thread would run elsewhere, and the
        // assertions could run before any event arrived.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        BackendStub.start();
        AppComponent app = new ComponentProvider(null, RuntimeEnvironment.getApplication(), 286, "4.8.0", new NoUpdates()).get();
        NetworkComponent network = DaggerNetworkComponent.builder().appComponent(app).build();
        // Logging in on the stub directly yields tokens that are saved as the app's session, so
        // the user-host client sends authorised requests.
        BackendState.Session session = BackendStub.state().login(ALICE, "Secret123", null);
        app.getUserSession().saveValues(ALICE, session.authToken, session.sessionToken);
        // The two services use different clients: the user API goes through the user client and
        // auth URL, the captcha API through the guest client and captcha URL.
        viewModel = new ChangePasswordViewModel(new ChangePasswordRepositoryImpl(
                api(MoreUserApi.class, network, network.getUserHttpClient(), network.getUrlProducer().getAuthUserUrl()),
                api(MoreCaptchaApi.class, network, network.getGuestHttpClient(), network.getUrlProducer().getCaptchaUrl()),
                app.getStorage(), network.getRequestRepeater()), app.getStorage(), network.getGson());
        // observeForever needs no lifecycle owner; the observers stay attached for the rest of the
        // test.
        viewModel.getCaptchaNeededEvent().observeForever(v -> events.add("captcha needed"));
        viewModel.getCaptchaRequestEvent().observeForever(v -> events.add("reset code sent"));
        viewModel.getPasswordChangedEvent().observeForever(v -> events.add("captcha passed"));
        viewModel.getPasswordFailedEvent().observeForever(v -> events.add("captcha failed"));
    }

    @After
    public void tearDown() {
        // Resetting the plugins keeps the trampoline hooks from carrying into other test classes
        // in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds a Retrofit service over the given client and base URL, using the component's Gson for
     * bodies and the RxJava2 adapter so service methods return Rx types.
     */
    private static <T> T api(Class<T> type, NetworkComponent network, OkHttpClient client, String url) {
        return new Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create(network.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(type);
    }

    /**
     * Starts a captcha for the login and reads the "challenge" field from the JSON the view model
     * publishes; trampoline scheduling means the value is already set when getValue runs, and
     * assertNotNull fails the test if it is not.
     */
    private String challenge() throws Exception {
        viewModel.initializeCaptcha(ALICE);
        JSONObject captcha = viewModel.getCaptchaResultData().getValue();
        assertNotNull(captcha);
        return captcha.getString("challenge");
    }

    /** What the captcha stand-in answers for a challenge it was shown. */
    private static String solved(String challenge) throws Exception {
        // Hex-encodes the SHA-256 digest of the fixed prefix plus the challenge, two lowercase hex
        // digits per byte, so the answer is always 64 characters.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(("stand-in-gt" + challenge).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Builds the JSON that verifyCaptcha takes: the challenge, the validate value, and a seccode
     * formed from validate plus a fixed suffix.
     */
    private static String result(String challenge, String validate) throws Exception {
        return new JSONObject().put("geetest_challenge", challenge).put("geetest_validate", validate)
                .put("geetest_seccode", validate + "|jordan").toString();
    }

    @Test
    public void theResetCodeIsSentToTheLoginOnlyAfterASolvedCaptcha() throws Exception {
        // The first request with no captcha raises captcha needed, a wrong validate gives captcha
        // failed, a fresh challenge answered with its hash gives captcha passed, and only the
        // repeated request sends the reset code, after which the stub holds a code for the login.
        viewModel.requestPasswordChange(ALICE);
        String first = challenge();
        viewModel.verifyCaptcha(result(first, "wrong"));
        String second = challenge();
        viewModel.verifyCaptcha(result(second, solved(second)));
        viewModel.requestPasswordChange(ALICE);

        assertEquals("[captcha needed, captcha failed, captcha passed, reset code sent]", events.toString());
        assertNotNull(BackendStub.state().user(ALICE).code);
    }
}
