/*
 * Streams live coin prices from a STOMP socket. The code sets given to subscribe() and the
 * currency flow from the constructor are combined by SubscriptionState into Ticket values. Each
 * new Ticket replaces the topic subscriptions with one per code. Each frame is parsed by Gson into
 * a Crypto and pushed into coinsSubject, which observeCoins() exposes. connect() starts the state
 * and the socket. disconnect() drops the topic subscriptions at once, and a timer stops the state
 * and the socket 10 seconds later unless connect() cancels it first.
 */
package io.totalcoin.feature.coins.socket;

import com.google.gson.Gson;

import io.totalcoin.stub.stomp.StompFrame;
import io.totalcoin.stub.stomp.StompSocket;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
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

public class CoinSocketDataSource implements CoinDataSource {

    /**
     * The first %s takes the Ticket's currency and the second a coin code; for example, currency
     * "USD" and code "BTC" give "/market/ANDROID/USD/coins.BTC".
     */
    private static final String TOPIC = "/market/ANDROID/%s/coins.%s";
    private final Gson gson;
    private final SubscriptionState subscriptionState;
    private final StompSocket socket;
    private final SchedulerProvider schedulers;
    private final CompositeDisposable disposables;
    /**
     * Fed to SubscriptionState as its code source; being a BehaviorProcessor, it hands the latest
     * set to a combination started after subscribe() was called.
     */
    private final BehaviorProcessor<Set<String>> codesSubject = BehaviorProcessor.create();
    private final BehaviorProcessor<Crypto> coinsSubject = BehaviorProcessor.create();
    private Disposable subscriptionDisposable;
    private Disposable pollingDisposable;

    public CoinSocketDataSource(StompSocket socket,
                                Gson gson,
                                Flowable<String> currencies,
                                SchedulerProvider schedulers) {
        this.gson = ObjectUtils.requireNonNull(gson);
        this.subscriptionState = new SubscriptionState(currencies, codesSubject, schedulers);
        this.socket = ObjectUtils.requireNonNull(socket);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.disposables = new CompositeDisposable();
    }

    @Override
    public Flowable<Crypto> observeCoins() {
        // skip(1) drops the first item each subscriber receives, which is the replayed latest coin
        // when one exists, so subscribers get coins that arrive after they subscribe.
        return coinsSubject
                .skip(1L)
                .hide();
    }

    @Override
    public void subscribe(Set<String> codes) {
        codesSubject.onNext(CollectionUtils.copySet(codes));
    }

    @Override
    public void connect() {
        // Cancels a pending stop timer left by disconnect(), so reconnecting within 10 seconds
        // keeps the state and the socket running.
        cancelPolling();
        // start() is skipped while active, because start() would tear down and rebuild the
        // combined subscription.
        if (!subscriptionState.isActive()) {
            subscriptionState.start();
        }

        synchronized (this) {
            // Disposing the old subscription and clearing the topics first keeps a repeated
            // connect() from doubling every topic subscription.
            if (subscriptionDisposable != null) {
                subscriptionDisposable.dispose();
            }
            disposables.clear();

            // stateSubject replays the latest Ticket, so this subscription re-subscribes the
            // topics at once; EMPTY tickets are filtered out upstream.
            subscriptionDisposable = subscriptionState.observeChanges()
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.io())
                    .subscribe(this::onCoinsUpdate);
        }

        socket.connect();
    }

    private synchronized void onCoinsUpdate(final Ticket state) throws Exception {
        // Runs under the same lock as disconnect(), so a Ticket arriving after disconnect() has
        // disposed the subscription adds no topics.
        if (subscriptionDisposable == null || subscriptionDisposable.isDisposed()) {
            return;
        }
        // Removes the previous Ticket's topics, so a currency change from USD to EUR leaves no USD
        // topics open.
        disposables.clear();
        for (String code : state.getCodes()) {
            final String topic = String.format(Locale.ENGLISH, TOPIC, state.getCurrency(), code);
            // A parse or socket error ends only this topic's stream; it is logged, and the other
            // codes keep delivering.
            final Disposable disposable = socket.topic(topic)
                    .map(this::parseCoin)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.io())
                    .subscribe(coinsSubject::onNext, CoinSocketDataSource::logError);
            disposables.add(disposable);
        }
    }

    private Crypto parseCoin(StompFrame event) throws Exception {
        return gson.fromJson(event.getPayload(), Crypto.class);
    }

    private static void logError(Throwable throwable) throws Exception {
        CompositeAnalytics.logException("RemoteBrokerSocketDataSource::topic %s", throwable);
    }

    @Override
    public void disconnect() {
        synchronized (this) {
            if (subscriptionDisposable != null) {
                subscriptionDisposable.dispose();
            }
            disposables.clear();
        }
        schedulePolling();
    }

    // stops the subscription and the socket unless connect() is called within 10 seconds
    private void schedulePolling() {
        cancelPolling();
        pollingDisposable = Single.timer(10L, TimeUnit.SECONDS)
                .subscribe(this::pollConnection);
    }

    private void pollConnection(Long tick) throws Exception {
        // stop() pushes Ticket.EMPTY, which observeChanges filters out, so no topics are
        // re-subscribed after the timer fires.
        subscriptionState.stop();
        if (socket.isConnected()) {
            socket.disconnect();
        }
    }

    private void cancelPolling() {
        if (pollingDisposable != null) {
            pollingDisposable.dispose();
        }
    }
}
