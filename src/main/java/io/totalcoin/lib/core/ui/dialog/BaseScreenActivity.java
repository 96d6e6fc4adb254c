/*
 * Base activity that sets up shared dependencies, a locale-wrapped context and a ScreenPresenter,
 * then shows toasts, push notifications, the offline banner and REST errors for every screen built
 * on it. onCreate resolves dependencies before calling onInitViews, so subclass setup can use the
 * protected getters. The presenter's subscriptions start in onStart through hideLoading and are
 * cleared in onStop through setLoading, along with the activity's own disposables. onDestroy then
 * checks that nothing was added after that stop. Stored preferences back getModel and refresh
 * saves them; navigateToStart uses both when an error reports the user as unauthorized.
 */
package io.totalcoin.lib.core.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.CoinApi;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.coins.datasource.CoinDataSource;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.onboarding.api.di.LauncherProvider;
import io.totalcoin.feature.user.component.UserComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.ApplicationPreferences;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageCategory;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.exceptions.RestErrorHandler;
import io.totalcoin.lib.core.base.preferences.PreferencesStore;
import io.totalcoin.lib.core.base.support.DeviceUtils;
import io.totalcoin.lib.core.ui.NetworkChangeReceiver;
import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;
import io.totalcoin.lib.core.ui.navigation.Navigator;
import io.totalcoin.lib.core.ui.notification.NotificationView;
import io.totalcoin.lib.core.ui.notification.impl.ScreenPresenter;
import io.totalcoin.lib.core.ui.util.Formatters;
import io.totalcoin.lib.core.ui.util.LocaleHelper;
import io.totalcoin.lib.core.ui.view.ModelView;
import io.totalcoin.lib.core.ui.view.ToastView;

import org.joda.time.DateTime;

import timber.log.Timber;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public abstract class BaseScreenActivity extends AppCompatActivity implements NotificationView,
        SystemMessageListener, ModelView, ToastView, ErrorCallback {

    /**
     * Non-null only when DeviceUtils asked for a connectivity receiver in onCreate.
     */
    @Nullable
    private BroadcastReceiver networkReceiver;
    /**
     * Holds subscriptions added through addDisposable. It is cleared in onStop and set to null in
     * onDestroy, so addDisposable only works between onCreate and onDestroy.
     */
    @NonNull
    private CompositeDisposable disposables;
    @NonNull
    private UserApi2 settings;
    @NonNull
    private CoinApi exchangeComponent;
    @NonNull
    private TwoFactorApi moreComponent;
    @NonNull
    private CoinDataSource otcComponent;

    /**
     * Gets its subscriptions in onStart and loses them in onStop; null after onDestroy.
     */
    private MvpView<NotificationView> presenter;

    private PreferencesStore session;
    /**
     * The last toast shown, kept so the next one can cancel it.
     */
    @Nullable
    private Toast toast;
    private Navigator pushNotifier;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every context this activity uses carries the locale that LocaleHelper applies.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.tag("sys_lifecycle").d("%s.onCreate()", getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // Must run before onInitViews and onStart, which rely on the fields it sets, the presenter
        // included.
        initDependencies();
        onInitViews();
        if (DeviceUtils.isNetworkReceiverRequired()) {
            networkReceiver = new NetworkChangeReceiver();
            // Registration and unregistration in onDestroy depend on the same DeviceUtils
            // condition, so the two calls stay paired.
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        Timber.tag("sys_lifecycle").d("%s.onStart()", getClass().getSimpleName());
        // Starts the presenter's connectivity and push subscriptions each time the screen becomes
        // visible.
        presenter.hideLoading();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Timber.tag("sys_lifecycle").d("%s.onResume()", getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.tag("sys_lifecycle").d("%s.onPause()", getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.tag("sys_lifecycle").d("%s.onStop()", getClass().getSimpleName());
        // clear disposes the current subscriptions but leaves the container usable for the next
        // start.
        disposables.clear();
        // ScreenPresenter ignores the flag and clears its subscriptions either way.
        presenter.setLoading(isFinishing());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.tag("sys_lifecycle").d("%s.onDestroy()", getClass().getSimpleName());
        if (DeviceUtils.isNetworkReceiverRequired()) {
            unregisterReceiver(networkReceiver);
        }
        if (isFinishing()) {
            // onFinish2 runs only when the activity is really finishing, not when it is recreated
            // for a configuration change.
            onFinish2();
        }

        toast = null;
        presenter = null;
        // subscriptions are expected to be cleared in onStop
        if (disposables.size() > 0 && !disposables.isDisposed()) {
            // Reached only if something went through addDisposable after onStop. clear does not
            // dispose the container, so an emptied one passes this check.
            throw new IllegalStateException("Unexpected behavior");
        }
        disposables = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Timber.tag("sys_lifecycle").d("%s.onNewIntent()", getClass().getSimpleName());
    }

    @Override
    public void showNoInternet(boolean online) {
        TextView ib = findViewById(R.id.no_internet);
        // true hides the banner and false shows it. Screens whose layout lacks the view are left
        // alone.
        if (ib != null) ib.setVisibility(online ? View.GONE : View.VISIBLE);
    }

    protected void onFinish2() {
    }

    @Override
    public void showPush(NotificationModel item) {
        Timber.tag("sys_push").d("BaseScreenActivity.onPush(%s)", item);
        // A "notice" status, in any letter case, becomes a system message stamped with the current
        // time and status "NEW" and is shown in a dialog. Any other status goes to the navigator.
        if (item.getStatus().equalsIgnoreCase("notice")) {
            SystemMessage message = new SystemMessage(item.getSystemMessageGuid(), item.getText(),
                    new DateTime(), "NEW", item.getTitle(), new SystemMessageCategory(item.getSystemMessageCategoryId(),
                    item.getSystemMessageCategoryTitle()));
            SystemMessageDialogFragment.show(this, message);
        } else {
            pushNotifier.openItem(this, item);
        }
    }

    @Override
    public ApplicationPreferences getModel() {
        // Callers change this object in place and call refresh to save it, as navigateToStart
        // does.
        return session.getPreferences();
    }

    @Override
    public void refresh() {
        session.save();
    }

    @Override
    public void showToast(CharSequence text) {
        // Cancelling the previous toast first keeps quick successive messages from queuing behind
        // each other.
        cancelToast();
        toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void showToast(int messageId) {
        cancelToast();
        toast = Toast.makeText(this, getString(messageId), Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onMessageRead(SystemMessage message) {
        Intent intent = new Intent();
        intent.setAction("io.totalcoin.wallet.ACTION_SYSTEM_MESSAGE");
        intent.setPackage(getPackageName());
        // The intent names only an action and this app's package, so it resolves to a matching
        // activity inside the app.
        intent.putExtra("EXTRA_SYSTEM_MESSAGE", requireNonNull(message));
        startActivity(intent);
    }

    @Override
    public void onError(Throwable error) {
        // Unlike the fragments, this handler also covers an unauthorized response, by sending the
        // user back to the start flow.
        RestErrorHandler.handle(error, this::showErrorCode, this::showToast, this::showMaintenance,
                this::onUnauthorized);
    }

    private void showErrorCode(Integer code) throws Exception {
        showToast(LocaleHelper.getErrorMessage(this, code));
    }

    private void showMaintenance(Long to) throws Exception {
        showToast(getString(R.string.error_server_maintenance, Formatters.formatTimeOfDay(this, to)));
    }

    private void onUnauthorized(Integer code) throws Exception {
        navigateToStart();
    }

    /**
     * Subscriptions added here are disposed in onStop. Adding one after onStop and before
     * onDestroy trips the check in onDestroy.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @NonNull
    protected UserApi2 getSettings() {
        return settings;
    }

    @NonNull
    protected TwoFactorApi getExchangeComponent() {
        return moreComponent;
    }

    @NonNull
    protected CoinApi getMoreComponent() {
        return exchangeComponent;
    }

    @NonNull
    protected CoinDataSource getOtcComponent() {
        return otcComponent;
    }

    protected void onInitViews() {
    }

    protected void navigateToStart() {
        // Both PIN values are cleared and saved before navigating away.
        getModel().setPin(null);
        getModel().setLegacyPin(null);
        refresh();
        // On a first launch the onboarding launcher opens; otherwise the login screen opens.
        if (getModel().isFirstTimeOpen()) {
            FeatureProvider.getFeature(this, LauncherProvider.class).getLauncher().launch(this, true);
        } else {
            FeatureProvider.getFeature(this, UserComponent.class).getUserNavigator().openLogin(this);
        }
    }

    private void initDependencies() {
        final AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        final CoinRepository coinRepository = FeatureProvider.getFeature(this, CoinRepository.class);
        settings = coinRepository.getCoinSocket();
        exchangeComponent = coinRepository.getCoinApi();
        moreComponent = coinRepository.getTwoFactorApi();
        otcComponent = coinRepository.getCoinDataSource();
        pushNotifier = FeatureProvider.getFeature(this, PresenterProvider.class).getPresenter();
        session = appComponent.getDeviceInfo();
        disposables = new CompositeDisposable();
        presenter = new ScreenPresenter(settings, coinRepository.getSettingsApi(), appComponent.getStorage());
        // The presenter keeps this activity as its view. This must happen before hideLoading in
        // onStart, whose method references read that view.
        presenter.attachView(this);
    }

    protected void cancelToast() {
        // The reference stays set after cancel, so a second call only cancels the same toast
        // again.
        if (toast != null) {
            toast.cancel();
        }
    }

}
