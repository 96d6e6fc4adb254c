/*
 * Shows the dashboard as a single list whose rows are drawn by delegates on one adapter, with a
 * toolbar that holds a currency menu and a navigation icon. onCreate sets up the toolbar, the
 * adapter, the refresh listeners and the LiveData observers in that order. From then on the view
 * model drives the screen through those observers. Most row clicks and events open another screen
 * through a navigator taken from ServiceLocator. Each resume refreshes and rebinds the view model,
 * and newIntent chooses the task flags used to reach this screen.
 */
package io.zalsarix.feature.dashboard.impl.presentation.dashboard

import actions.ActionsSheet
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import base.BaseActivity
import card.CardScreen
import com.lokalise.sdk.LokaliseResources
import common.SpaceDelegate
import currency.CurrencyFeature
import databinding.ActivityDashboardBinding
import delegates.BalanceDelegate
import delegates.BannerDelegate
import delegates.LoadingDelegate
import delegates.NewsDelegate
import delegates.OffersDelegate
import delegates.PromoDelegate
import delegates.SavingsDelegate
import delegates.StoriesDelegate
import deps.DashboardDependencies
import di.ServiceLocator
import drawables.loadDrawable
import entity.ItemDetails
import exit.ExitConfirmation
import extensions.onClick
import extensions.registerPermissionLauncher
import io.zalsarix.feature.dashboard.impl.presentation.notification.request.explain.NotificationPermissionExplainActivity
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import listadapter.MessageAdapter
import listadapter.UpdateCallback
import listeners.ClickListenerWrapper
import listeners.wrapClick
import news.NewsFeature
import notifications.NotificationsFeature
import platform.isNotificationPermissionRequired
import promo.PromoFeature
import sheets.AboutSheet
import sheets.DetailsSheet
import sheets.ListSheet
import transfer.TransferFeature
import uikit.R
import uimodel.CardModel
import verification.VerificationStatus
import verificationapi.VerificationFeature
import viewmodel.DashboardViewModel

class DashboardActivity : BaseActivity() {

    /**
     * With NONE there is no locking, so the first read must happen on one thread; that first read
     * is setContentView in onCreate.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityDashboardBinding.inflate(layoutInflater) }

    private val viewModel: DashboardViewModel by viewModels { DashboardViewModel.factory() }

    /**
     * Resolved on first use, which is onResume or a card click, so the lookup does not run during
     * construction.
     */
    private val component by lazy(LazyThreadSafetyMode.NONE) {
        ServiceLocator.getWithDependencies(this, ExitConfirmation::class.java, DashboardDependencies::class.java)
            .dashboardTracker()
    }

    /**
     * Set only in initToolbar. observeViewModel builds the bound reference
     * currencyMenuProvider::setCurrency, which reads this field at that moment, so initToolbar
     * must run first, as onCreate arranges.
     */
    private lateinit var currencyMenuProvider: CurrencyMenuProvider

    private val adapter = MessageAdapter()
    /**
     * Passed with every list submitted in onItemsChanged.
     */
    private val diffAdapter = UpdateCallback()

    /**
     * Registered while the activity is being constructed, before any event can launch it; the
     * callback does nothing with the grant result.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerPermissionLauncher(this) {
            // result ignored
        }

    /**
     * Returns 0 because onCreate sets the content view from the binding instead.
     */
    override fun layoutRes() = 0

    /**
     * A count of 3 shows the badge icon; 0 or any negative count shows the plain icon.
     */
    override fun onBadgeCountChanged(count: Int) {
        super.onBadgeCountChanged(count)
        binding.toolbar.setNavigationIcon(
            loadDrawable(
                context = this,
                drawableId = if (count > 0) {
                    R.drawable.ic_navigation_badge
                } else {
                    R.drawable.ic_navigation
                }
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding's views have to be attached before the setup calls below touch the toolbar
        // and the list.
        setContentView(binding.root)
        initToolbar()
        setupAdapter()
        setupListeners()
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    /**
     * Runs on every return to the screen, so the data reloads each time, not only on first launch.
     */
    override fun onResume() {
        super.onResume()
        component.onScreenResumed()
        viewModel.refresh()
        viewModel.onScreenResumed()
        viewModel.bind(this)
    }

    private fun initToolbar() {
        // The menu is inflated before translation and before fromToolbar reads the toolbar's
        // items, so both of them find the items.
        binding.toolbar.inflateMenu(R.menu.dashboard)
        (resources as LokaliseResources).translateToolbarItems(binding.toolbar)
        // A ClassCastException is thrown here if the activity's resources are not a
        // LokaliseResources instance.
        currencyMenuProvider = CurrencyMenuProvider
            .fromToolbar(binding.toolbar)
            .also {
                it.setClickListener(this::onMenuClicked)
            }
        // The screen starts with the plain icon until onBadgeCountChanged reports a positive
        // count.
        binding.toolbar.setNavigationIcon(loadDrawable(this, R.drawable.ic_navigation))
    }

    private fun setupListeners() = with(binding) {
        // The spinner is not cleared here; it follows the refreshing LiveData in
        // onRefreshingChanged.
        swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        refreshButton.onClick { viewModel.refresh() }
    }

    /**
     * Each observer is bound to this activity's lifecycle, so updates arrive only while the
     * activity is active.
     */
    private fun observeViewModel() = with(viewModel) {
        error.observe(this@DashboardActivity, this@DashboardActivity::onError)
        refreshing.observe(this@DashboardActivity, this@DashboardActivity::onRefreshingChanged)
        navigationEnabled.observe(this@DashboardActivity, this@DashboardActivity::onNavigationIconChanged)
        currency.observe(this@DashboardActivity, currencyMenuProvider::setCurrency)
        verificationStatus.observe(this@DashboardActivity, this@DashboardActivity::onBannerChanged)
        aboutEvent.observe(this@DashboardActivity, this@DashboardActivity::onAboutRequested)
        items.observe(this@DashboardActivity, this@DashboardActivity::onItemsChanged)
        listSheetEvent.observe(this@DashboardActivity, this@DashboardActivity::onListChanged)
        detailsEvent.observe(this@DashboardActivity, this@DashboardActivity::onItemClicked)
        progressVisible.observe(this@DashboardActivity, this@DashboardActivity::onProgressVisibilityChanged)
        notificationExplainEvent.observe(this@DashboardActivity, this@DashboardActivity::onNotificationExplainRequested)
        notificationPermissionEvent.observe(this@DashboardActivity, this@DashboardActivity::onNotificationPermissionRequested)
    }

    /**
     * Balance and savings transfers pass their two strings to the transfer navigator's intent
     * inside runProtected; card clicks are logged on the tracker before CardScreen opens.
     */
    private fun setupAdapter() {
        adapter.setDelegates(
            BalanceDelegate(
                { first: String, second: String ->
                    viewModel.runProtected {
                        startActivity(
                            ServiceLocator.get(this, TransferFeature::class.java)
                                .navigator()
                                .intent(this, first, second)
                        )
                    }
                },
                { viewModel.openActions { ActionsSheet.show(this) } },
                { viewModel.onBalanceClicked() },
                { position: Int, count: Int -> viewModel.onPositionChanged(position, count) },
                wrapClick { model: CardModel ->
                    component.onCardClicked()
                    CardScreen.show(this, model)
                },
                { viewModel.onAddCardClicked() }
            ),
            SavingsDelegate(
                { first: String, second: String ->
                    viewModel.runProtected {
                        startActivity(
                            ServiceLocator.get(this, TransferFeature::class.java)
                                .navigator()
                                .intent(this, first, second)
                        )
                    }
                },
                { viewModel.onSavingsClicked() }
            ),
            OffersDelegate { viewModel.onOffersClicked() },
            NewsDelegate(ServiceLocator.get(this, NewsFeature::class.java).navigator()),
            StoriesDelegate(ServiceLocator.get(this, NewsFeature::class.java).navigator()),
            PromoDelegate {
                ServiceLocator.get(this, PromoFeature::class.java)
                    .navigator()
                    .open(this)
            },
            SpaceDelegate(),
            LoadingDelegate(),
            BannerDelegate {
                ServiceLocator.get(this, TransferFeature::class.java)
                    .navigator()
                    .open(this)
            }
        )
        binding.recyclerView.apply {
            adapter = this@DashboardActivity.adapter
            // Turning off the animator stops rows from animating when a new list is submitted.
            itemAnimator = null
        }
    }

    /**
     * Hands the new rows and the diff callback to the adapter, which works out the row changes.
     */
    private fun onItemsChanged(list: List<Any>) = adapter.submit(list, diffAdapter)

    private fun onRefreshingChanged(refreshing: Boolean) {
        binding.swipeRefresh.isRefreshing = refreshing
    }

    private fun onProgressVisibilityChanged(visible: Boolean) {
        binding.progress.isVisible = visible
    }

    private fun onAboutRequested(unit: Unit) = AboutSheet.show(this)

    private fun onItemClicked(item: ItemDetails) = DetailsSheet.show(this, item)

    private fun onListChanged(list: List<Any>) = ListSheet.show(this, list)

    private fun onNotificationExplainRequested(unit: Unit) {
        startActivity(NotificationPermissionExplainActivity.newIntent(this))
    }

    /**
     * The launch happens only when isNotificationPermissionRequired returns true; otherwise the
     * event has no effect.
     */
    private fun onNotificationPermissionRequested(unit: Unit) {
        if (isNotificationPermissionRequired()) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * Each status that is emitted opens the verification screen for that status.
     */
    private fun onBannerChanged(item: VerificationStatus) {
        ServiceLocator.get(this, VerificationFeature::class.java)
            .navigator()
            .open(this, item)
    }

    /**
     * When true, the currency menu is enabled and the navigation icon opens notifications. When
     * false, the menu is disabled and the listener is set to null, so taps on the icon do nothing.
     */
    private fun onNavigationIconChanged(enabled: Boolean) {
        currencyMenuProvider.setCurrencyEnabled(enabled)
        binding.toolbar.setNavigationOnClickListener(
            if (enabled) ClickListenerWrapper {
                ServiceLocator.get(this, NotificationsFeature::class.java)
                    .navigator()
                    .open(this)
            } else null
        )
    }

    private fun onMenuClicked(view: View) {
        ServiceLocator.get(this, CurrencyFeature::class.java)
            .navigator()
            .open(this)
    }

    companion object {
        /**
         * When isNewTask is true, the previous task is cleared and this screen becomes its only
         * activity. When false, activities above an existing instance are finished and that
         * instance is reused through onNewIntent instead of being recreated.
         */
        fun newIntent(context: Context, isNewTask: Boolean) = Intent(
            context, DashboardActivity::class.java
        ).apply {
            flags = if (isNewTask) {
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            } else {
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        }
    }
}
