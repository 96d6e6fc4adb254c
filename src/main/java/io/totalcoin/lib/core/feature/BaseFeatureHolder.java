/*
 * Lazily builds and caches one value per holder, using double-checked locking so concurrent first
 * calls to get run build only once; subclasses supply build and may look up other features through
 * the resolver.
 */
package io.totalcoin.lib.core.feature;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

public abstract class BaseFeatureHolder<T> implements FeatureHolder<T> {
    /**
     * Volatile so that a thread which sees a non-null value also sees it fully built.
     */
    volatile T value;
    protected final Lock lock = new ReentrantLock();

    final FeatureResolver featureManager;

    public BaseFeatureHolder(FeatureResolver featureResolver) {
        this.featureManager = featureResolver;
    }

    /**
     * Builds the held value. Holders that name this hook createComponent(), createFeature(),
     * buildFeature() or createService() mean this method.
     */
    protected abstract T build();

    @Override
    public T get() {
        if (value == null) {
            lock.lock();
            try {
                if (value == null) {
                    Timber.tag("BaseFeatureHolder")
                            .d("Building: %s", getClass());
                    // If build returns null, the next get tries again.
                    value = build();
                }
            } finally {
                lock.unlock();
            }
        }
        return value;
    }

    protected <D> D getFeature(Class<D> key) {
        return featureManager.getFeature(key);
    }
}
