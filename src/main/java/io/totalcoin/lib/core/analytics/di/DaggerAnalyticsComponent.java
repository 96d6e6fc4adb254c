/*
 * Implements AnalyticsComponent: the builder stores a non-null context, build wraps it in an
 * instance provider, and the tracker provider is the module factory wrapped in DoubleCheck, so
 * getTracker creates the tracker on its first call and returns that same instance afterwards for
 * this component.
 */
package io.totalcoin.lib.core.analytics.di;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.totalcoin.lib.core.analytics.tracker.AnalyticsTracker;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAnalyticsComponent extends AnalyticsComponent {
  private Provider<Context> contextProvider;

  private Provider<AnalyticsTracker> trackerProvider;

  private DaggerAnalyticsComponent(Context context) {

    initialize(context);

  }

  /**
   * Returns a new {@link AnalyticsComponent.Builder} to build {@link AnalyticsComponent} instances.
   *
   * @return the builder
   */
  public static AnalyticsComponent.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(Context context) {
    this.contextProvider = InstanceFactory.create(context);
    // DoubleCheck gives the single-instance behaviour that the @Singleton scope requires.
    this.trackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(contextProvider));
  }

  @Override
  public AnalyticsTracker getTracker() {
    return trackerProvider.get();
  }

  private static final class Builder implements AnalyticsComponent.Builder {
    private Context context;

    @Override
    public AnalyticsComponent.Builder setContext(Context context) {
      // setContext and context are the same step; both reject a null context at once.
      return context(context);
    }

    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public AnalyticsComponent build() {
      // Fails if setContext was never called, before any provider is created.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new DaggerAnalyticsComponent(context);
    }
  }
}
