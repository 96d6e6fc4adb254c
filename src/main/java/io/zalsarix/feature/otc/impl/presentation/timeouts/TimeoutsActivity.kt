package io.zalsarix.feature.otc.impl.presentation.timeouts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import base.BaseActivity
import databinding.TimeoutsBinding
import drawables.ActionTileResources
import model.OtcUser
import model.OtcUserLimits
import strings.StringIds
import timeouts.TimeoutsViewModel

/**
 * User timeout limits screen for the OTC feature.
 *
 * <p>Allows the current user to choose accept, dispute and transfer timeout values
 * within the limits provided by the ViewModel.</p>
 */
class TimeoutsActivity : BaseActivity() {

    private val viewModel: TimeoutsViewModel by viewModels {
        TimeoutsViewModel.factory()
    }

    private val binding: TimeoutsBinding by lazy(LazyThreadSafetyMode.NONE) {
        TimeoutsBinding.inflate(layoutInflater)
    }

    /**
     * Starter for the timeouts screen.
     */
    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(Intent(context, TimeoutsActivity::class.java))
        }

    }

    /**
     * Configures listeners, restores picker visibility and loads current timeout limits.
     *
     * @param savedInstanceState restored activity state, if any
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupListeners(savedInstanceState)
        observeViewModel()
        // Runs after the observers are attached, and again on every recreation of the activity.
        requestLimits()
    }

    /**
     * Persists which timeout selector is expanded.
     *
     * @param outState bundle receiving picker visibility values
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Raw visibility is saved; setupListeners reads these same keys and expands a picker only
        // when the value equals View.VISIBLE.
        outState.putInt("EXTRA_ACCEPT_PICKER_VISIBILITY", binding.acceptPicker.visibility)
        outState.putInt("EXTRA_OPEN_DISPUTE_PICKER_VISIBILITY", binding.disputePicker.visibility)
        outState.putInt("EXTRA_TRANSFER_CONFIRM_PICKER_VISIBILITY", binding.transferPicker.visibility)
    }

    /**
     * Requests the latest timeout limits from the ViewModel.
     */
    private fun requestLimits() {
        viewModel.loadLimits()
    }

    /**
     * Observes ViewModel live data and updates the UI.
     */
    private fun observeViewModel() {
        viewModel.isRefreshing().observe(this) { showRefreshing(it) }
        viewModel.error().observe(this) { onError(it) }
        // Registered before timeouts: lifecycle observers are notified in registration order, so
        // when both hold data on start the range is applied before the values are set.
        viewModel.limits().observe(this) { showLimits(it) }
        viewModel.timeouts().observe(this) { showTimeouts(it) }
    }

    /**
     * Registers toolbar, refresh, collapsible tile and picker listeners.
     *
     * @param savedInstanceState restored activity state, if any
     */
    private fun setupListeners(savedInstanceState: Bundle?) {

        binding.toolbar.setNavigationOnClickListener {
            handleBackClick()
        }

        binding.acceptToggle.setOnClickListener {
            toggleAcceptPicker()
        }

        binding.disputeToggle.setOnClickListener {
            toggleDisputePicker()
        }

        binding.transferToggle.setOnClickListener {
            toggleTransferPicker()
        }

        binding.swipeRefresh.setOnRefreshListener {
            refreshLimits()
        }

        // NumberPicker calls this listener for user scrolls, not for the value assigned in
        // showTimeouts, so rendering does not feed back into the ViewModel.
        binding.acceptPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            onAcceptValueChanged(picker, oldVal, newVal)
        }

        binding.disputePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            onDisputeValueChanged(picker, oldVal, newVal)
        }

        binding.transferPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            onTransferValueChanged(picker, oldVal, newVal)
        }

        // Only on recreation. The toggle icon is not saved, so it is rebuilt here from the
        // restored visibility; on first launch pickers and icons keep their layout defaults.
        savedInstanceState?.let { savedState ->

            setPickerExpanded(
                savedState.getInt("EXTRA_ACCEPT_PICKER_VISIBILITY", View.GONE) == View.VISIBLE,
                binding.acceptPicker,
                binding.acceptToggle
            )

            setPickerExpanded(
                savedState.getInt("EXTRA_OPEN_DISPUTE_PICKER_VISIBILITY", View.GONE) == View.VISIBLE,
                binding.disputePicker,
                binding.disputeToggle
            )

            setPickerExpanded(
                savedState.getInt("EXTRA_TRANSFER_CONFIRM_PICKER_VISIBILITY", View.GONE) == View.VISIBLE,
                binding.transferPicker,
                binding.transferToggle
            )
        }
    }

    /**
     * Dispatches a back press when the toolbar navigation icon is clicked.
     */
    private fun handleBackClick() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Toggles the accept timeout picker visibility.
     */
    private fun toggleAcceptPicker() {
        // Expands only from GONE; any other visibility collapses.
        setPickerExpanded(
            binding.acceptPicker.visibility == View.GONE,
            binding.acceptPicker,
            binding.acceptToggle
        )
    }

    /**
     * Toggles the dispute timeout picker visibility.
     */
    private fun toggleDisputePicker() {
        setPickerExpanded(
            binding.disputePicker.visibility == View.GONE,
            binding.disputePicker,
            binding.disputeToggle
        )
    }

    /**
     * Toggles the transfer timeout picker visibility.
     */
    private fun toggleTransferPicker() {
        setPickerExpanded(
            binding.transferPicker.visibility == View.GONE,
            binding.transferPicker,
            binding.transferToggle
        )
    }

    /**
     * Reloads the timeout limits.
     */
    private fun refreshLimits() {
        viewModel.loadLimits()
    }

    /**
     * Passes a changed accept timeout value to the ViewModel.
     *
     * @param picker changed picker
     * @param oldVal previous selected value
     * @param newVal selected value
     */
    private fun onAcceptValueChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        // Only newVal is forwarded, and it is sent for every step the wheel passes while
        // scrolling.
        viewModel.setAcceptTimeout(newVal)
    }

    /**
     * Passes a changed dispute timeout value to the ViewModel.
     *
     * @param picker changed picker
     * @param oldVal previous selected value
     * @param newVal selected value
     */
    private fun onDisputeValueChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        viewModel.setDisputeTimeout(newVal)
    }

    /**
     * Passes a changed transfer timeout value to the ViewModel.
     *
     * @param picker changed picker
     * @param oldVal previous selected value
     * @param newVal selected value
     */
    private fun onTransferValueChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        viewModel.setTransferTimeout(newVal)
    }

    /**
     * Applies min/max limits to all timeout pickers.
     *
     * @param limits timeout limits returned by the ViewModel
     */
    private fun showLimits(limits: OtcUserLimits) {

        // Changing min or max can move the picker's current value into the new range without
        // calling the value listener.
        binding.acceptPicker.minValue = limits.acceptMin
        binding.acceptPicker.maxValue = limits.acceptMax

        binding.disputePicker.minValue = limits.disputeMin
        binding.disputePicker.maxValue = limits.disputeMax

        binding.transferPicker.minValue = limits.transferMin
        binding.transferPicker.maxValue = limits.transferMax
    }

    /**
     * Updates the swipe refresh indicator.
     *
     * @param isRefreshing whether the limit values are being refreshed
     */
    private fun showRefreshing(isRefreshing: Boolean) {
        // The swipe gesture turns the indicator on by itself; this observed value is what turns it
        // off when loading ends.
        binding.swipeRefresh.isRefreshing = isRefreshing
    }

    /**
     * Renders current timeout values and synchronizes picker positions.
     *
     * @param user user snapshot containing the timeout values
     */
    private fun showTimeouts(user: OtcUser) {

        // Label and picker take the same value; a value outside the current range is adjusted by
        // the picker while the label still shows it unchanged.
        binding.acceptValue.text = getString(StringIds.TIMEOUT_LABEL, user.acceptTimeout.toString())
        binding.acceptPicker.value = user.acceptTimeout

        binding.disputeValue.text = getString(StringIds.TIMEOUT_LABEL, user.disputeTimeout.toString())
        binding.disputePicker.value = user.disputeTimeout

        binding.transferValue.text = getString(StringIds.TIMEOUT_LABEL, user.transferTimeout.toString())
        binding.transferPicker.value = user.transferTimeout
    }

    /**
     * Applies expanded or collapsed state to a picker and its toggle image.
     *
     * @param show whether the picker should be visible
     * @param picker picker affected by the toggle
     * @param collapseImage toggle image reflecting expanded/collapsed state
     */
    private fun setPickerExpanded(show: Boolean, picker: NumberPicker, collapseImage: ImageView) {

        // Only VISIBLE or GONE is set here, matching what the toggles test and what
        // onSaveInstanceState records.
        picker.visibility = if (show) View.VISIBLE else View.GONE

        collapseImage.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                if (show) ActionTileResources.COLLAPSE_ICON
                else ActionTileResources.EXPAND_ICON
            )
        )
    }

}
