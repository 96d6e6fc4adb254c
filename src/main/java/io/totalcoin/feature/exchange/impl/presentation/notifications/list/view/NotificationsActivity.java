/*
 * Hosts the notification list screen: a RecyclerView of notifications with pull-to-refresh, a
 * per-row enabled switch and a swipe-to-delete button, all forwarding to the presenter. The
 * presenter is created in onInitViews, starts its streams in onStart, stops them in onStop, and
 * calls back into showNotifications and showLoading. The currency used for filtering comes from
 * getModel().
 */
package io.totalcoin.feature.exchange.impl.presentation.notifications.list.view;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.totalcoin.feature.dialog.api.DialogLauncherProvider;
import io.totalcoin.feature.exchange.impl.R;
import io.totalcoin.feature.exchange.impl.model.Notification;
import io.totalcoin.feature.exchange.impl.presentation.market.view.swipe.SwipeActionCallback;
import io.totalcoin.feature.exchange.impl.presentation.market.view.swipe.SwipeButton;
import io.totalcoin.feature.exchange.impl.presentation.notifications.list.NotificationsContract;
import io.totalcoin.feature.exchange.impl.presentation.notifications.list.presenter.NotificationsPresenter;
import io.totalcoin.feature.exchange.impl.presentation.notifications.list.view.adapter.NotificationViewHolder;
import io.totalcoin.feature.exchange.impl.presentation.notifications.list.view.adapter.NotificationsAdapter;
import io.totalcoin.feature.exchange.impl.repository.mock.MockNotificationRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.widgets.currency.CurrencyMenuProvider;

import java.util.Collections;
import java.util.List;

public class NotificationsActivity extends BaseScreenActivity implements NotificationsContract.View {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private CurrencyMenuProvider currencyMenuProvider;
    private NotificationsContract.Presenter presenter;
    private NotificationsAdapter adapter;
    private SchedulerProvider schedulerProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // Order matters: setupViews assigns recyclerView, which both setupAdapter and
        // setupSwipeActions use.
        setupViews();
        setupAdapter();
        setupSwipeActions();
        if (savedInstanceState == null) {
            // Runs the first filter only on fresh creation, since the presenter's currency stream
            // skips its first value; the presenter must already exist here.
            presenter.filterNotifications(getModel().getCurrency());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter does not read the finishing flag; every stop clears streams and cancels
        // pending requests, hiding the spinner if a search was running.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showLoading(boolean animated) {
        // true shows the pull-to-refresh spinner and false hides it; the presenter turns it on for
        // each search.
        swipeRefreshLayout.setRefreshing(animated);
    }

    @Override
    public void showNotifications(List<Notification> notifications) {
        adapter.setNotifications(notifications);
    }

    @Override
    protected void onInitViews() {
        this.schedulerProvider = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        // The repository and presenter share one SchedulerProvider taken from AppComponent.
        MockNotificationRepositoryImpl notificationRepository = new MockNotificationRepositoryImpl(schedulerProvider);
        this.presenter = new NotificationsPresenter(notificationRepository, getSettings(), this.schedulerProvider);
        this.presenter.attachView(this);
    }

    protected List<SwipeButton> buildSwipeActions() {
        // A single delete action with a label, icon and color, and this::onDeleteClicked as its
        // handler.
        return Collections.singletonList(new SwipeButton(
                getString(R.string.common_delete),
                ContextCompat.getDrawable(this, R.drawable.ic_action_remove_vector),
                ContextCompat.getColor(this, R.color.remove),
                0,
                this::onDeleteClicked
        ));
    }

    private void onDeleteClicked(int position) {
        // The row position is mapped to its notification id through the adapter at click time, so
        // the id follows the current list.
        presenter.deleteNotification(adapter.getItem(position).getNotificationId());
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        toolbar.inflateMenu(R.menu.toolbar_currency);
        currencyMenuProvider = CurrencyMenuProvider.fromToolbar(toolbar);
        currencyMenuProvider.setSelectClickListener(this::openCurrencyPicker);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh re-runs the filter with the model's current currency; the presenter
        // switches the spinner off when the search ends or fails.
        swipeRefreshLayout.setOnRefreshListener(this::reloadNotifications);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_accent);
        recyclerView = findViewById(R.id.notifications_recycler_view);
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    private void openCurrencyPicker(View view) {
        FeatureProvider.getFeature(this, DialogLauncherProvider.class).launcher().show(this);
    }

    private void reloadNotifications() {
        presenter.filterNotifications(getModel().getCurrency());
    }

    private void setupAdapter() {
        // Each row switch change is forwarded as the id and new state to setNotificationEnabled.
        adapter = new NotificationsAdapter((id, active) -> onNotificationToggled(id, active));
        recyclerView.setAdapter(adapter);
    }

    private void onNotificationToggled(int id, boolean enabled) {
        presenter.setNotificationEnabled(id, enabled);
    }

    private void setupSwipeActions() {
        new SwipeActionCallback(recyclerView) {

            @Override
            protected boolean canSwipe(RecyclerView.ViewHolder viewHolder) {
                // Only notification rows get swipe buttons; other holder types are not swipeable.
                return viewHolder instanceof NotificationViewHolder;
            }

            @Override
            public List<SwipeButton> createButtons() {
                // Delegates to buildSwipeActions, which subclasses can override because it is
                // protected.
                return buildSwipeActions();
            }
        };
    }


}
