/*
 * Lets the user view and change three deal timeouts: accept, open dispute and transfer confirm.
 * Each timeout is edited with its own collapsible NumberPicker. onInitViews builds the Retrofit
 * API, repository and view model, and onCreate wires the listeners, observes the view model's
 * loading, error, limits and timeouts data, and triggers the first load. Server limits set each
 * picker's range, and the user's current timeouts fill the pickers and their captions. Picker
 * changes go into one BehaviorProcessor per picker, and the debounced pipelines set up in onStart
 * send all three current values back through the view model.
 */
package io.totalcoin.feature.otc.impl.presentation.timeouts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.TimeoutsBinding;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.domain.timeouts.TimeoutsRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUserLimits;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.processors.BehaviorProcessor;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class TimeoutsActivity extends BaseScreenActivity {

    /**
     * Starts this screen with an explicit intent carrying no extras.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(ObjectUtils.requireNonNull(context), TimeoutsActivity.class));
    }

    /**
     * Bundle keys for each picker's View visibility constant; they are written in
     * onSaveInstanceState and read in setupListeners.
     */
    private static final String EXTRA_ACCEPT_PICKER_VISIBILITY = "EXTRA_ACCEPT_PICKER_VISIBILITY";

    private static final String EXTRA_OPEN_DISPUTE_PICKER_VISIBILITY = "EXTRA_OPEN_DISPUTE_PICKER_VISIBILITY";

    private static final String EXTRA_TRANSFER_CONFIRM_PICKER_VISIBILITY = "EXTRA_TRANSFER_CONFIRM_PICKER_VISIBILITY";

    private TimeoutsBinding binding;

    private TimeoutsViewModel viewModel;

    private SchedulerProvider schedulers;

    /**
     * One processor per picker receives each new picker value; a BehaviorProcessor keeps its
     * latest item and hands it to each new subscriber.
     */
    private final BehaviorProcessor<Integer> acceptTicks = BehaviorProcessor.create();
    private final BehaviorProcessor<Integer> disputeTicks = BehaviorProcessor.create();
    private final BehaviorProcessor<Integer> transferTicks = BehaviorProcessor.create();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = TimeoutsBinding.inflate(getLayoutInflater())).getRoot());
        // Order matters: setupListeners needs binding, and observeViewModel and loadTimeouts use
        // viewModel, which only onInitViews assigns. Observers are attached before the first
        // refresh so its results are not missed.
        setupListeners(savedInstanceState);
        observeViewModel();
        loadTimeouts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Debounce waits for 500 ms without a new value, so spinning the accept picker quickly
        // through 10, 11 and 12 yields a single tick carrying 12. distinctUntilChanged then drops
        // a value equal to the one this subscription last passed on. Results move to the main
        // thread because submitTimeouts reads the pickers.
        addDisposable(acceptTicks
                .debounce(500L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onAcceptTick));

        addDisposable(disputeTicks
                .debounce(500L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onDisputeTick));

        addDisposable(transferTicks
                .debounce(500L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onTransferTick));
    }

    /**
     * The value itself is unused; a tick only means the accept picker settled, and the update
     * sends all three pickers together.
     */
    private void onAcceptTick(final Integer i) throws Exception {
        submitTimeouts();
    }

    private void onDisputeTick(final Integer i) throws Exception {
        submitTimeouts();
    }

    private void onTransferTick(final Integer i) throws Exception {
        submitTimeouts();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Raw visibility ints are stored; on restore, only VISIBLE counts as expanded.
        outState.putInt(EXTRA_ACCEPT_PICKER_VISIBILITY, binding.acceptTimePicker.getVisibility());
        outState.putInt(EXTRA_OPEN_DISPUTE_PICKER_VISIBILITY, binding.openDisputeTimePicker.getVisibility());
        outState.putInt(EXTRA_TRANSFER_CONFIRM_PICKER_VISIBILITY, binding.transferConfirmTimePicker.getVisibility());
    }

    @Override
    protected void onInitViews() {
        // Dependencies come from feature components looked up through FeatureProvider using this
        // activity.
        final AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        final NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        final Converter.Factory converterFactory = networkComponent.getConverterFactory();

        // Builds the API client with the OTC base URL, the user HTTP client, the shared converter
        // factory and an RxJava 2 call adapter, so the endpoints return Rx types.
        final OtcApi api = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getOtcUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcApi.class);

        // schedulers must be set before onStart, whose pipelines call schedulers.mainThread().
        schedulers = appComponent.getStorage();

        final TimeoutsRepositoryImpl repository =
                new TimeoutsRepositoryImpl(api, schedulers, networkComponent.getRequestRepeater());

        // ViewModelProviders keeps the view model across configuration changes, so the factory
        // builds a new one only when none exists yet for this activity.
        viewModel = ViewModelProviders
                .of(this, new TimeoutsViewModelFactory(repository, schedulers))
                .get(TimeoutsViewModel.class);
    }

    private void setupListeners(final Bundle savedInstanceState) {
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        binding.collapseAcceptTimeImageView.setOnClickListener(this::onAcceptToggle);
        binding.collapseDisputeTimeImageView.setOnClickListener(this::onDisputeToggle);
        binding.collapseTransferConfirmTimeImageView.setOnClickListener(this::onTransferToggle);
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        binding.acceptTimePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onAcceptValueChanged(picker, oldVal, newVal));
        binding.openDisputeTimePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onDisputeValueChanged(picker, oldVal, newVal));
        binding.transferConfirmTimePicker.setOnValueChangedListener((picker, oldVal, newVal) -> onTransferValueChanged(picker, oldVal, newVal));

        // savedInstanceState is null on a first launch, which leaves the pickers as the layout
        // defines them. On recreation, a missing key falls back to GONE, meaning collapsed.
        if (savedInstanceState != null) {
            final int acceptPickerVisibility = savedInstanceState.getInt(EXTRA_ACCEPT_PICKER_VISIBILITY, View.GONE);
            final int disputePickerVisibility = savedInstanceState.getInt(EXTRA_OPEN_DISPUTE_PICKER_VISIBILITY, View.GONE);
            final int transferPickerVisibility = savedInstanceState.getInt(EXTRA_TRANSFER_CONFIRM_PICKER_VISIBILITY, View.GONE);
            setPickerVisibility(acceptPickerVisibility == View.VISIBLE, binding.acceptTimePicker, binding.collapseAcceptTimeImageView);
            setPickerVisibility(disputePickerVisibility == View.VISIBLE, binding.openDisputeTimePicker, binding.collapseDisputeTimeImageView);
            setPickerVisibility(transferPickerVisibility == View.VISIBLE, binding.transferConfirmTimePicker, binding.collapseTransferConfirmTimeImageView);
        }
    }

    private void onNavigationClick(final View v) {
        onBackPressed();
    }

    private void onAcceptToggle(final View v) {
        // A collapsed (GONE) picker expands; any other state collapses it.
        setPickerVisibility(binding.acceptTimePicker.getVisibility() == View.GONE, binding.acceptTimePicker, binding.collapseAcceptTimeImageView);
    }

    private void onDisputeToggle(final View v) {
        setPickerVisibility(binding.openDisputeTimePicker.getVisibility() == View.GONE, binding.openDisputeTimePicker, binding.collapseDisputeTimeImageView);
    }

    private void onTransferToggle(final View v) {
        setPickerVisibility(binding.transferConfirmTimePicker.getVisibility() == View.GONE, binding.transferConfirmTimePicker, binding.collapseTransferConfirmTimeImageView);
    }

    private void onRefresh() {
        viewModel.refresh();
    }

    /**
     * picker and oldVal are ignored; only the new value enters the stream.
     */
    private void onAcceptValueChanged(final NumberPicker picker, final int oldVal, final int newVal) {
        acceptTicks.onNext(newVal);
    }

    private void onDisputeValueChanged(final NumberPicker picker, final int oldVal, final int newVal) {
        disputeTicks.onNext(newVal);
    }

    private void onTransferValueChanged(final NumberPicker picker, final int oldVal, final int newVal) {
        transferTicks.onNext(newVal);
    }

    /**
     * All three pickers are read at once, so a change to any one picker also resends the other two
     * current values.
     */
    private void submitTimeouts() {
        viewModel.updateTimeouts(
                binding.acceptTimePicker.getValue(),
                binding.openDisputeTimePicker.getValue(),
                binding.transferConfirmTimePicker.getValue()
        );
    }

    /**
     * Both views are null-checked first; the arrow shows a chevron up while the picker is open and
     * a chevron down while it is closed.
     */
    private void setPickerVisibility(final boolean isVisible, final NumberPicker picker, final ImageView arrow) {
        ObjectUtils.<NumberPicker>requireNonNull(picker);
        ObjectUtils.<ImageView>requireNonNull(arrow);

        picker.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        arrow.setImageDrawable(
                ContextCompat.getDrawable(this, isVisible
                        ? R.drawable.chevron_up_vector
                        : R.drawable.chevron_down_vector)
        );
    }

    /**
     * Drives the swipe-to-refresh spinner from the view model's loading flag.
     */
    private void setLoading(final boolean isLoading) {
        binding.swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * The observers are tied to this activity's lifecycle, so values are delivered only while it
     * is active and the observers are removed when it is destroyed.
     */
    private void observeViewModel() {
        viewModel.getLoading().observe(this, this::setLoading);
        viewModel.getError().observe(this, this::onError);
        viewModel.getLimits().observe(this, this::applyLimits);
        viewModel.getTimeouts().observe(this, this::applyTimeouts);
    }

    /**
     * The initial load uses the same refresh path as pull-to-refresh.
     */
    private void loadTimeouts() {
        viewModel.refresh();
    }

    /**
     * Ranges come from the server limits. NumberPicker moves its current value into a new range
     * when the value falls outside it; for example, a value of 5 with a new minimum of 10 becomes
     * 10.
     */
    private void applyLimits(final OtcUserLimits limits) {
        ObjectUtils.<OtcUserLimits>requireNonNull(limits);

        binding.acceptTimePicker.setMinValue(limits.getDealAcceptMin());
        binding.acceptTimePicker.setMaxValue(limits.getDealAcceptMax());

        binding.openDisputeTimePicker.setMinValue(limits.getDealOpenDisputeMin());
        binding.openDisputeTimePicker.setMaxValue(limits.getDealOpenDisputeMax());

        binding.transferConfirmTimePicker.setMinValue(limits.getDealTransferConfirmMin());
        binding.transferConfirmTimePicker.setMaxValue(limits.getDealTransferConfirmMax());
    }

    /**
     * Each timeout appears twice: as text formatted through the waiting timer template, and as the
     * picker's position.
     */
    private void applyTimeouts(final OtcUser user) {
        ObjectUtils.<OtcUser>requireNonNull(user);
        binding.acceptTimeTextView.setText(getString(R.string.otc_waiting_timer_template, String.valueOf(user.getTimeoutAccept())));
        binding.acceptTimePicker.setValue(user.getTimeoutAccept());

        binding.openDisputeTimeTextView.setText(getString(R.string.otc_waiting_timer_template, String.valueOf(user.getTimeoutOpenDispute())));
        binding.openDisputeTimePicker.setValue(user.getTimeoutOpenDispute());

        binding.transferConfirmTimeTextView.setText(getString(R.string.otc_waiting_timer_template, String.valueOf(user.getTimeoutTransferConfirm())));
        binding.transferConfirmTimePicker.setValue(user.getTimeoutTransferConfirm());
    }
}
