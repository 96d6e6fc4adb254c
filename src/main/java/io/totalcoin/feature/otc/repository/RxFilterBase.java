package io.totalcoin.feature.otc.repository;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.lib.core.base.support.Optional;
import io.totalcoin.lib.core.utils.ObjectUtils;

/**
 * Base for repositories whose streams are gated on the UserApi2 enabled flag. Subclasses also call
 * filterSingle as filterRequest and wrapRequest, and unwrapFlowable as filterPresent.
 */
public class RxFilterBase {
    private final UserApi2 settings;

    protected RxFilterBase(final UserApi2 settings){
        // Fails at construction if settings is null, so getSettings and the filter methods never
        // see null.
        this.settings = ObjectUtils.requireNonNull(settings);
    }

    protected UserApi2 getSettings() {
        return settings;
    }

    protected <T> Flowable<T> unwrapFlowable(final Flowable<Optional<T>> source) {
        // Only present values are passed to Optional::get, so absent values are dropped rather
        // than throwing.
        return source.filter(Optional::isPresent)
                .map(Optional::get)
                .hide();
    }

    // waits until the feature is enabled before handing out the source
    protected <T>Single<T> filterSingle(final Single<T> source) {
        // Boolean.TRUE::equals is false for both FALSE and null, so only a TRUE value lets the
        // source through.
        return settings.isEnabledFlow()
                .filter(Boolean.TRUE::equals)
                .firstOrError()
                .flatMap(enabled->singleOf(source, enabled));
    }

    protected <T>Flowable<T> filterFlowable(final Flowable<T> source) {
        return settings.isEnabledFlow()
                .filter(Boolean.TRUE::equals)
                .firstOrError()
                .flatMapPublisher(enabled->flowableOf(source, enabled));
    }

    /**
     * The enabled flag is ignored and the source is returned as given. The parameter exists only
     * to fit the function shape.
     */
    @SuppressWarnings("unused")
    private static SingleSource singleOf(Single<?> single, Boolean enabled) throws Exception {
        return single;
    }

    @SuppressWarnings("unused")
    private static org.reactivestreams.Publisher flowableOf(Flowable<?> flowable, Boolean enabled) throws Exception {
        return flowable;
    }
}
