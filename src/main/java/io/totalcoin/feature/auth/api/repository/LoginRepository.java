package io.totalcoin.feature.auth.api.repository;

import static io.totalcoin.lib.core.base.support.FormatUtils.sha256;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.dto.AuthRequest;
import io.totalcoin.lib.core.base.data.pojo.dto.DataResponse;
import io.totalcoin.lib.core.base.data.pojo.dto.UserSession;
import io.totalcoin.lib.core.base.session.SessionStore;

/**
 * Signs a user in by login and password (UserRemoteApi.loginUser, with the two-factor code in the
 * acode header) and stores the session's tokens, which starts the signed-in session.
 */
public class LoginRepository {

    private final NetworkComponent network;
    private final AppComponent app;

    public LoginRepository(@NonNull NetworkComponent network, @NonNull AppComponent app) {
        this.network = network;
        this.app = app;
    }

    /**
     * code is the two-factor code, null on the first attempt (the server then answers 160 with the
     * two-factor type when the account needs one).
     */
    @NonNull
    public Single<UserSession> authenticate(@NonNull String login, @NonNull String password, @Nullable String code) {
        // The instance id names the app install and, as in sign-up, stands for the push token.
        String instanceId = app.getAnalyticsSender().getInstanceId();
        AuthRequest request = AuthRequest.createLoginRequest(login, password, instanceId, instanceId);
        // The same app-key as sign-up and activation: SHA-256 hex of the login plus a fixed suffix.
        return network.getUserRemoteApi()
                .loginUser(sha256(login + "example-app-salt"), code, request)
                .map(DataResponse::getData)
                .doOnSuccess(session -> save(login, session))
                .subscribeOn(app.getStorage().io());
    }

    private void save(String login, UserSession session) {
        SessionStore store = app.getUserSession();
        store.saveValues(login, session.getAuthToken(), session.getSessionToken());
        store.setSessionActive(true);
    }
}
