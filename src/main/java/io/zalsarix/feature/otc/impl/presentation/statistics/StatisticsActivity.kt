package io.zalsarix.feature.otc.impl.presentation.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import base.BaseActivity
import databinding.StatisticsBinding
import formatting.AmountFormatter
import java.math.BigDecimal
import model.OtcUser
import statistics.StatisticsViewModel

/**
 * User statistics screen for the OTC feature.
 *
 * <p>This screen displays the trade statistics of the current OTC user.</p>
 */
class StatisticsActivity : BaseActivity() {

    private val viewModel: StatisticsViewModel by viewModels {
        StatisticsViewModel.factory()
    }

    /**
     * Only touched on the main thread, so lazy needs no locking; the first access, in onCreate,
     * inflates the layout.
     */
    private val binding: StatisticsBinding by lazy(LazyThreadSafetyMode.NONE) {
        StatisticsBinding.inflate(layoutInflater)
    }

    /**
     * Starter for the statistics screen.
     */
    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(Intent(context, StatisticsActivity::class.java))
        }

    }

    /**
     * Sets up the toolbar and observers and requests the statistics.
     *
     * @param savedInstanceState restored activity state, if any
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        observeViewModel()
        // Runs on every onCreate, so a recreated activity requests the statistics again even
        // though the ViewModel is kept.
        viewModel.loadStatistics()
    }

    /**
     * Renders counters and balance from the current user snapshot.
     *
     * @param user OTC user used as statistics source
     */
    private fun showUser(user: OtcUser) {
        // A missing balance is shown as a zero BTC amount rather than left blank.
        binding.balanceText.text = AmountFormatter.format(user.btcBalance ?: BigDecimal.ZERO, "BTC")
        binding.completedText.text = user.completedCount.toString()
        binding.cancelledText.text = user.cancelledCount.toString()
        binding.disputeText.text = user.disputeCount.toString()
        binding.transferText.text = user.transferCount.toString()
    }

    /**
     * Observes ViewModel live data and updates the UI.
     */
    private fun observeViewModel() {
        // Bound to this activity's lifecycle, so updates arrive only while it is started and stop
        // once it is destroyed.
        viewModel.isLoading().observe(this) { showLoading(it) }
        viewModel.user().observe(this) { showUser(it) }
        viewModel.error().observe(this) { onError(it) }
    }

    /**
     * Registers the toolbar navigation action.
     */
    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener {
            handleBackClick()
        }
    }

    /**
     * Dispatches a back press when the toolbar navigation icon is clicked.
     */
    private fun handleBackClick() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Switches between the main statistics content and the loading view.
     *
     * @param isLoading whether the statistics request is in progress
     */
    private fun showLoading(isLoading: Boolean) {
        // The content and loading views are always in opposite states; GONE also frees the hidden
        // view's layout space.
        binding.contentView.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

}
