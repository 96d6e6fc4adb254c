/*
 * Splash screen that sets up app state and then moves on to the wallet or the start screen.
 * onInitViews resolves feature dependencies and the view model; onCreate inflates the layout,
 * migrates legacy preferences, subscribes to the all-users topic, counts the launch and observes
 * the view model; onStart asks the view model to schedule a retry. Errors and navigation events
 * both lead to navigateToStart, loading toggles the progress bar, and a loaded user triggers
 * locale sync, analytics, the wallet launch and support setup.
 */
package io.totalcoin.feature.splash.impl.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.messaging.FirebaseMessaging;

import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.splash.impl.view.SplashBinding;
import io.totalcoin.feature.support.api.Support;
import io.totalcoin.feature.support.api.provider.SupportSource;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.lib.core.base.analytics.api.AnalyticsTracker;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.exceptions.RestErrorHandler;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.LegacyPrefsMigrator;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Locale;

public class SplashActivity extends BaseScreenActivity {

    private SplashBinding binding;

    private TwoFactorApi twoFactorApi;
    private Support support;
    private SplashViewModel viewModel;
    private PreferencesStore preferences;
    private LocaleStore languageManager;
    private AnalyticsTracker analyticsTracker;

    public static void start(Context context) {
        Intent intent = new Intent(ObjectUtils.requireNonNull(context), SplashActivity.class);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK drops every activity
        // already in the task so the splash becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = SplashBinding.inflate(getLayoutInflater())).getRoot());

        new LegacyPrefsMigrator(getApplication(), this).migrate();
        FirebaseMessaging.getInstance().subscribeToTopic("TAW-ALL");

        // Only a fresh creation counts as a launch: after a configuration change
        // savedInstanceState is non-null, so a count of 3 becomes 4 once and stays 4 on rotation.
        // Needs preferences already set by onInitViews.
        if (savedInstanceState == null) {
            incrementLaunchCount();
        }

        observeViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the background, not only on first creation.
        viewModel.scheduleRetry();
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        twoFactorApi = FeatureProvider.getFeature(this, CoinRepository.class).getTwoFactorApi();
        support = FeatureProvider.getFeature(this, SupportSource.class).getSupport();
        analyticsTracker = FeatureProvider.getFeature(this, AppComponent.class).getAnalyticsApi();
        // ViewModelProviders keeps the same view model, built from app storage and the two-factor
        // API, across configuration changes.
        viewModel = ViewModelProviders.of(this, new SplashViewModelFactory(appComponent.getStorage(), twoFactorApi)).get(SplashViewModel.class);
        preferences = appComponent.getDeviceInfo();
        languageManager = appComponent.getDispatchers();
    }

    private void incrementLaunchCount() {
        int launchCount = preferences.getPreferences().getLaunchCount();
        preferences.getPreferences().setLaunchCount(launchCount + 1);
    }

    private void observeViewModel() {
        viewModel.getError().observe(this, this::handleError);
        viewModel.getNavigation().observe(this, this::navigateNext);
        viewModel.getLoading().observe(this, this::setProgressVisible);
        viewModel.getUser().observe(this, this::onUserLoaded);
    }

    private void handleError(Throwable error) {
        // Each of the four callbacks passed here ends in navigateToStart.
        RestErrorHandler.handle(error,
            this::showErrorToast,
            this::navigateNext,
            this::showMaintenanceError,
            this::navigateNext
        );
    }

    private void showErrorToast(Integer resId) throws Exception {
        // The message is a String, so this resolves to navigateNext(Object), not
        // navigateNext(Integer).
        navigateNext(LocaleHelper.getErrorMessage(this, resId));
    }

    private void showMaintenanceError(Long maintenanceTime) throws Exception {
        // Also a String argument, so it goes through navigateNext(Object) to navigateToStart.
        navigateNext(getString(R.string.error_server_maintenance, Formatters.formatTimeOfDay(this, maintenanceTime)));
    }

    private void navigateNext(Integer resId) throws Exception {
        navigateToStart();
    }

    private void navigateNext(Object nullObject) {
        navigateToStart();
    }

    private void setProgressVisible(Boolean v) {
        binding.progressBar.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
    }

    private void onUserLoaded(User user) {

        String userLocale = user.getLocale();
        String appLocale = languageManager.getLocale();

        // No locale stored for the user yet: send the app's one
        if (StringUtils.isEmpty(userLocale)) {
            twoFactorApi.updateLocale(appLocale);
        } else {
            // Adopt the user's locale if it is supported and differs from the app's one
            if (LocaleHelper.isLocaleSupported(this, userLocale) && !new Locale(userLocale).getLanguage().equalsIgnoreCase(appLocale)) {
                languageManager.setLocale(userLocale);
            }
        }

        analyticsTracker.onUserSession(user);

        FeatureProvider
                .getFeature(this, WalletFeatureProvider.class)
                .getLauncher()
                .open(this, true);


        // Support is initialized with the application before the user's first name and login are
        // passed to it.
        support.initialize(getApplication());
        support.updateUser(user.getFirstName(), user.getLogin());
    }
}
