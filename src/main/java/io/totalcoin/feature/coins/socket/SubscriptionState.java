package io.totalcoin.feature.coins.socket;

import io.reactivex.d.j;
import io.reactivex.f_2;
import io.totalcoin.feature.ticket.model.Ticket;
import io.totalcoin.lib.core.base.data.pojo.dto.Tuple;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Set;

/**
 * Combines the latest currency and code set into a Ticket and republishes it. Ticket.EMPTY marks a
 * stopped state.
 */
public class SubscriptionState {

    private final f_2<String> currencySource;
    private final f_2<Set<String>> codesSource;
    private final SchedulerProvider scheduler;
    private final io.reactivex.g.a_2<Ticket> stateSubject;
    private final io.reactivex.b.a_2 disposables;

    public SubscriptionState(f_2<String> currencySource, f_2<Set<String>> codesSource, SchedulerProvider scheduler) {
        this.currencySource = ObjectUtils.requireNonNull(currencySource);
        this.codesSource = ObjectUtils.requireNonNull(codesSource);
        this.scheduler = ObjectUtils.requireNonNull(scheduler);
        this.disposables = new io.reactivex.b.a_2();
        this.stateSubject = io.reactivex.g.a_2.n();
    }

    public boolean isActive() {
        // Active while at least one combining subscription is held.
        return disposables.d() > 0;
    }

    public void start() {
        // Earlier subscriptions are cleared, so calling start() twice still leaves only one.
        disposables.c();
        disposables.a(combineSources()
                .d(stateSubject::b_));
    }

    public void stop() {
        disposables.c();
        // EMPTY is published as a stop marker; observeChanges never passes it on.
        stateSubject.b_(Ticket.EMPTY);
    }

    private static boolean isChanged(Ticket state) throws Exception {
        // Filters out the stop marker, so subscribers see only real currency and code pairs.
        return !Ticket.EMPTY.equals(state);
    }

    public f_2<Ticket> observeChanges() {
        return stateSubject.a((j<Ticket>) SubscriptionState::isChanged);
    }

    private f_2<Ticket> combineSources() {
        final f_2<Tuple> source = f_2.a(currencySource.e(), codesSource.e(), SubscriptionState::pair);
        return source.e(SubscriptionState::toState)
                .b(scheduler.io())
                .a(scheduler.io());
    }

    private static Tuple pair(Object one, Object two) throws Exception {
        return new Tuple(one, two);
    }

    /**
     * Tuple positions follow pair(): 0 is the currency and 1 is the code set.
     */
    private static Ticket toState(Tuple value) throws Exception {
        String currency = (String) value.getValue(0);
        Set<String> codes = (Set<String>) value.getValue(1);
        return new Ticket(currency, codes);
    }

}
