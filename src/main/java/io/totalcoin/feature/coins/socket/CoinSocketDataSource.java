package io.totalcoin.feature.coins.socket;

import com.google.gson.Gson;

import d.a.a.c_2;

import io.reactivex.f_2;
import io.reactivex.s;
import io.totalcoin.feature.ticket.model.Ticket;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Coin updates come from one socket topic per code under the current currency. The topic set is
 * rebuilt whenever the currency or the codes change.
 */
public class CoinSocketDataSource implements CoinDataSource {

    /**
     * The currency fills the first slot and the code the second; for example, "USD" and "BTC" give
     * /market/ANDROID/USD/coins.BTC.
     */
    private static final String TOPIC = "/market/ANDROID/%s/coins.%s";
    private final Gson gson;
    private final SubscriptionState subscriptionState;
    private final c_2 socket;
    private final SchedulerProvider schedulers;
    private final io.reactivex.b.a_2 disposables;
    /**
     * Used as SubscriptionState's codes source, so subscribe() is what changes the topic set.
     */
    private final io.reactivex.g.a_2<Set<String>> codesSubject = io.reactivex.g.a_2.n();
    private final io.reactivex.g.a_2<Crypto> coinsSubject = io.reactivex.g.a_2.n();
    private io.reactivex.b.b_2 subscriptionDisposable;
    private io.reactivex.b.b_2 pollingDisposable;

    public CoinSocketDataSource(c_2 socket,
                                Gson gson,
                                f_2<String> currencies,
                                SchedulerProvider schedulers) {
        this.gson = ObjectUtils.requireNonNull(gson);
        this.subscriptionState = new SubscriptionState(currencies, codesSubject, schedulers);
        this.socket = ObjectUtils.requireNonNull(socket);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new io.reactivex.b.a_2();
    }

    @Override
    public f_2<Crypto> observeCoins() {
        return coinsSubject
                .b(1L)
                .j();
    }

    @Override
    public void subscribe(Set<String> codes) {
        codesSubject.b_(CollectionUtils.copySet(codes));
    }

    @Override
    public void connect() {
        // Cancels any shutdown pending from disconnect(), so a reconnect within 10 seconds keeps
        // the state and the socket.
        cancelPolling();
        // Sources are combined only once; an active state keeps its current currency and codes.
        if (!subscriptionState.isActive()) {
            subscriptionState.start();
        }

        // The earlier listener and topic set are replaced before listening again, so reconnecting
        // does not duplicate topics.
        if (subscriptionDisposable != null) {
            subscriptionDisposable.a();
        }
        disposables.c();

        subscriptionDisposable = subscriptionState.observeChanges()
                .b(schedulers.io())
                .a(schedulers.io())
                .d(this::onCoinsUpdate);

        socket.a();
    }

    private void onCoinsUpdate(final Ticket state) throws Exception {
        // Each Ticket holds the full code set, so earlier topics are cleared first and codes not
        // listed are dropped.
        disposables.c();
        for (String code : state.getCodes()) {
            // A fixed locale keeps the topic independent of device settings.
            final String topic = String.format(Locale.ENGLISH, TOPIC, state.getCurrency(), code);
            final io.reactivex.b.b_2 disposable = socket.a(topic)
                    .e(this::parseCoin)
                    .b(schedulers.io())
                    .a(schedulers.io())
                    .a(coinsSubject::b_, CoinSocketDataSource::logError);
            disposables.a(disposable);
        }
    }

    private Crypto parseCoin(d.a.a.a.c_2 event) throws Exception {
        return gson.fromJson(event.a(), Crypto.class);
    }

    private static void logError(Throwable throwable) throws Exception {
        CompositeAnalytics.logException("RemoteBrokerSocketDataSource::topic %s", throwable);
    }

    @Override
    public void disconnect() {
        if (subscriptionDisposable != null) {
            subscriptionDisposable.a();
        }
        // Topic updates stop at once; the state and the socket wait for the delayed check.
        disposables.c();
        schedulePolling();
    }

    // stops the subscription and the socket unless connect() is called within 10 seconds
    private void schedulePolling() {
        // Only one shutdown is pending at a time; a second disconnect restarts the 10-second wait.
        cancelPolling();
        pollingDisposable = s.a(10L, TimeUnit.SECONDS)
                .d(this::pollConnection);
    }

    private void pollConnection(Long tick) throws Exception {
        // After this, isActive() decides whether connect() calls start() again.
        subscriptionState.stop();
        if (socket.d()) {
            socket.b();
        }
    }

    private void cancelPolling() {
        if (pollingDisposable != null) {
            pollingDisposable.a();
        }
    }
}
