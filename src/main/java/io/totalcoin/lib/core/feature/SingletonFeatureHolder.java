package io.totalcoin.lib.core.feature;

/***
 * Feature holder that builds its instance once and keeps it.
 * @param <T> type of the held feature
 */
public abstract class SingletonFeatureHolder<T> extends BaseFeatureHolder<T> {
    private static final String TAG = SingletonFeatureHolder.class.getSimpleName();

    /**
     * Adds nothing beyond BaseFeatureHolder, which already caches the built value.
     */
    public SingletonFeatureHolder(FeatureResolver featureResolver) {
        super(featureResolver);
    }

}
