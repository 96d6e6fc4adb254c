/*
 * Base activity that wraps each screen's content in a shared layout with a bottom navigation bar.
 * It routes tab taps to feature navigators and shows badges and a forced-update dialog driven by a
 * BottomNavPresenter. onCreate lets the superclass resolve dependencies and create that presenter
 * through onInitViews, then installs the shared layout and configures the bar. A subclass must
 * call its own setContentView after super.onCreate, because both overrides look up views in that
 * layout. The presenter's subscriptions start in onStart and are cleared in onStop, as in the base
 * class.
 */
package io.totalcoin.lib.core.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.core.content.ContextCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;

import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.exchange.api.ExchangeFeature;
import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.feature.otc.api.OtcFeature;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.enumeration.NotificationSubType;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.R;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.lib.core.ui.navigation.Navigator;
import io.totalcoin.lib.core.ui.notification.BottomNavContract.BottomNavPresenter;
import io.totalcoin.lib.core.ui.notification.BottomNavContract.BottomNavView;
import io.totalcoin.lib.core.ui.notification.impl.BottomNavPresenterImpl;
import io.totalcoin.lib.core.ui.util.RateAppHelper;
import io.totalcoin.lib.core.ui.util.LocaleHelper;

public abstract class BottomNavigationActivity extends BaseScreenActivity implements BottomNavView {

    @Nullable
    private AHBottomNavigation bottomNavigation;
    /**
     * Created in onInitViews, which BaseScreenActivity.onCreate calls before this class configures
     * the bar.
     */
    @Nullable
    private BottomNavPresenter bottomNavPresenter;
    /**
     * Navigator whose openSettings is called when an update is required.
     */
    @NonNull
    private Navigator updateChecker;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapWithLocale(newBase));
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView skips the overrides below, which expect the view_stub and
        // root_bottom_layout this layout provides.
        super.setContentView(R.layout.activity_bottom_navigation);
        // Configures the bar; its findViewById needs the layout set on the line before.
        onLogout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadNotificationBadge runs first, so the settings object is started before hideLoading
        // subscribes to its level stream.
        bottomNavPresenter.loadNotificationBadge();
        bottomNavPresenter.hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reselects the bar item when the screen comes back, without calling the tab listener.
        bottomNavigation.setCurrentItem(getLayoutId(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        View root = ((ViewGroup) findViewById(android.R.id.content)).findViewById(R.id.window_view);
        // If the layout has a window_view, it is made visible again as the screen leaves the
        // foreground.
        if (root != null) root.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bottomNavPresenter.setLoading(isFinishing());
    }

    @Override
    public void setNotificationBadge(int totalCount) {
        // A positive count is shown as text, so 5 becomes "5"; zero or a negative count passes
        // null for item 1.
        String rectStr = totalCount > 0 ? String.valueOf(totalCount) : null;
        bottomNavigation.setNotification(rectStr, 1);
    }

    @Override
    public void setWalletBadge(int totalCount) {
        String rectStr = totalCount > 0 ? String.valueOf(totalCount) : null;
        // Same rule as the notification badge, applied to item 3.
        bottomNavigation.setNotification(rectStr, 3);
    }

    @Override
    public void setUpdateRequired(boolean updateRequired) {
        // false does nothing, so it never hides a dialog that is already showing.
        if (updateRequired) {
            updateChecker.openSettings(this);
            // The dialog cannot be cancelled, so its update button, which calls
            // RateAppHelper.rateApp, is the only way to close it.
            onConfirm();
        }
    }

    @Override
    public void showPush(NotificationModel item) {
        super.showPush(item);
        // Only sub-types listed in NotificationSubType.subTypes trigger a wallet badge refresh;
        // the base class still handles every push.
        if (NotificationSubType.subTypes.contains(item.getSubType())) {
            bottomNavPresenter.loadWalletBadge();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the given layout in place of the stub, so it is meant to be called once per
        // activity.
        ViewStubCompat view = findViewById(R.id.view_stub);
        view.setLayoutResource(layoutResID);
        view.inflate();
    }

    @Override
    public void setContentView(@NonNull View view) {
        // the given view takes the stub's place inside the root layout
        ViewStubCompat viewStubCompat = findViewById(R.id.view_stub);
        LinearLayout root = findViewById(R.id.root_bottom_layout);
        root.removeView(viewStubCompat);
        root.addView(view, 0);
        // After addView the child carries LinearLayout params, so the cast holds, and weight 1
        // lets the content fill the space the bar leaves.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.weight = 1;
        viewStubCompat.setLayoutParams(layoutParams);
    }

    @Override
    protected void onInitViews() {
        // Runs from BaseScreenActivity.onCreate before this class's onCreate body, so the
        // presenter exists before onStart uses it.
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        CoinRepository coinRepository = FeatureProvider.getFeature(this, CoinRepository.class);
        updateChecker = FeatureProvider.getFeature(this, PresenterProvider.class).getPresenter();
        bottomNavPresenter = new BottomNavPresenterImpl(coinRepository.getCoinApi(), coinRepository.getConnectionApi(),
                coinRepository.getCoinSocket(), appComponent.getStorage());
        bottomNavPresenter.attachView(this);
    }

    private void onLogout() {

        // Before Lollipop, this switch must be on for vector drawables loaded from resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        bottomNavigation = findViewById(R.id.bottom_navigation);

        AHBottomNavigationAdapter bottomNavigationAdapter = new AHBottomNavigationAdapter(this, R.menu.bottom_navigation);
        bottomNavigationAdapter.setupWithBottomNavigation(bottomNavigation);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.app_color_accent));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.color_special));
        // The item is selected before the listener is attached, so this first selection opens no
        // feature.
        bottomNavigation.setCurrentItem(getLayoutId(), false);
        bottomNavigation.setOnTabSelectedListener(this::onTabSelected);
    }

    private boolean onTabSelected(int position, boolean wasSelected) {
        // Tapping the tab that is already selected does nothing. Positions 1 to 3 open the OTC,
        // exchange and more features; any other position, 0 included, opens the wallet.
        if (!wasSelected) {
            switch (position) {
                case 1:
                    FeatureProvider.getFeature(this, OtcFeature.class).getNavigator().open(this, false);
                    break;
                case 2:
                    FeatureProvider.getFeature(this, ExchangeFeature.class).getNavigator().open(this);
                    break;
                case 3:
                    FeatureProvider.getFeature(this, MoreRouterProvider.class).getRouter().open(this, false);
                    break;
                default:
                    FeatureProvider.getFeature(this, WalletFeatureProvider.class).getLauncher().open(this, false);
                    break;
            }
        }
        // Every tap is reported as handled.
        return true;
    }

    private void onConfirm() {
        new AlertDialog.Builder(this, R.style.Totalcoin_Theme_Dialog)
                .setPositiveButton(R.string.dialog_update_button, this::onUpdateClicked)
                .setTitle(R.string.dialog_update_title)
                .setMessage(R.string.dialog_update_message)
                .setCancelable(false)
                .show();
    }

    private void onUpdateClicked(DialogInterface dialog, int which) {
        RateAppHelper.rateApp(this);
    }

}
