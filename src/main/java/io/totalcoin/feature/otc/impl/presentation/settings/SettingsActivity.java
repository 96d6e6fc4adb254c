/*
 * Shows the current OTC user's settings: the nickname, whether it can still be changed, and pro
 * status. It also links to the statistics, blocked users, timeouts, requisites and pro-status
 * screens. onInitViews builds the OtcApi client, the repository and the SettingsViewModel.
 * onCreate then inflates the layout, wires listeners, subscribes to the loading, settings and
 * error streams and starts the load. Data returns through LiveData into showLoading, showSettings
 * and the inherited onError, while a nickname result updates the view directly without a reload.
 */
package io.totalcoin.feature.otc.impl.presentation.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.SettingsBinding;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.domain.settings.SettingsRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.blocked.BlockedUsersActivity;
import io.totalcoin.feature.otc.impl.presentation.nickname.view.NicknameActivity;
import io.totalcoin.feature.otc.impl.presentation.requisites.RequisitesListActivity;
import io.totalcoin.feature.otc.impl.presentation.statistics.StatisticsActivity;
import io.totalcoin.feature.otc.impl.presentation.statuspro.StatusProDescriptionActivity;
import io.totalcoin.feature.otc.impl.presentation.timeouts.TimeoutsActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcUser;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class SettingsActivity extends BaseScreenActivity {

    private SettingsBinding binding;
    private SettingsViewModel viewModel;

    /**
     * Static entry point, so callers need only a Context; a null context is rejected by
     * requireNonNull before any Intent is built.
     */
    public static void start(@NonNull Context context) {
        final Intent intent = new Intent(ObjectUtils.requireNonNull(context), SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupListeners();
        observeViewModel();
        // viewModel is assigned only in onInitViews, so that hook must already have run by this
        // point, or this call fails on a null reference.
        viewModel.loadSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nickname screen result: 10 carries the new nickname, 11 only hides the change action
        if (requestCode == 17) {
            // Case 10 needs both a non-null Intent and a RESULT_NICKNAME extra, or requireNonNull
            // rejects it. Any other result code, including a cancel, leaves the view unchanged.
            switch (resultCode) {
                case 10:
                    // Mirrors what showSettings does when isNickChanged is true, without reloading
                    // the user.
                    binding.changeTextView.setVisibility(View.INVISIBLE);
                    String nick = ObjectUtils.requireNonNull(ObjectUtils.requireNonNull(data).getStringExtra("RESULT_NICKNAME"));
                    binding.nicknameTextView.setText(nick);
                    break;
                case 11:
                    binding.changeTextView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onInitViews() {
        // Builds a Retrofit client for this screen against the OTC base URL, using the user HTTP
        // client and the shared converter factory; the RxJava2 call adapter lets OtcApi methods
        // return RxJava 2 types.
        NetworkComponent network = FeatureProvider.getFeature(this, NetworkComponent.class);
        Converter.Factory converterFactory = network.getConverterFactory();
        OtcApi api = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getOtcUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcApi.class);
        // The same scheduler provider is handed to both the repository and the view model, which
        // uses its main-thread scheduler for delivery.
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class)
                .getStorage();
        SettingsRepositoryImpl repository = new SettingsRepositoryImpl(api,
                schedulers,
                network.getRequestRepeater());
        // ViewModelProviders keeps one SettingsViewModel per activity across configuration changes
        // and calls the factory only when none exists. On recreation, the api and repository built
        // above are therefore not used by the retained view model.
        viewModel = ViewModelProviders.of(this, new SettingsViewModelFactory(repository, schedulers))
                .get(SettingsViewModel.class);
    }

    private void setupListeners() {
        // Only the change action is wrapped in DebouncedClickListener; the other actions use plain
        // listeners.
        binding.changeTextView.setOnClickListener(new DebouncedClickListener(this::onNicknameClick));
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        ViewHelper.setDrawableRight(binding.changeTextView,
                R.drawable.ic_blue_greater_than_sign_vector,
                R.color.transparent);
        binding.tradeStatsActionView.setOnClickListener(this::onStatisticsClick);
        binding.blockedUsersActionView.setOnClickListener(this::onBlockedUsersClick);
        binding.timeoutsActionView.setOnClickListener(this::onTimeoutsClick);
        binding.requisitesActionView.setOnClickListener(this::onRequisitesClick);
        ViewHelper.setDrawablesLeftRight(binding.howGetProButton,
                R.drawable.ic_pro_status_white_vector,
                R.drawable.ic_greater_then_white_vector);
        binding.howGetProButton.setOnClickListener(this::onStatusProClick);
    }

    private void onNicknameClick(View view) {
        NicknameActivity.start(this);
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    private void onStatisticsClick(View view) {
        StatisticsActivity.start(this);
    }

    private void onBlockedUsersClick(View view) {
        BlockedUsersActivity.start(this);
    }

    private void onTimeoutsClick(View view) {
        TimeoutsActivity.start(this);
    }

    private void onRequisitesClick(View view) {
        RequisitesListActivity.start(this);
    }

    private void onStatusProClick(View view) {
        StatusProDescriptionActivity.start(this);
    }

    /**
     * The nickname layout turns INVISIBLE rather than GONE while loading, so it keeps its space
     * and the screen does not shift when it returns.
     */
    private void showLoading(boolean loading) {
        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.nicknameLayout.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Observers are tied to this activity's lifecycle, so values are delivered only while it is
     * started and stop after it is destroyed.
     */
    private void observeViewModel() {
        viewModel.getLoadingLiveData()
                .observe(this, this::showLoading);
        viewModel.getSettingsLiveData()
                .observe(this, this::showSettings);
        viewModel.getErrorLiveData()
                .observe(this, this::onError);
    }

    /**
     * The change action shows only while isNickChanged is false. The pro badge and the
     * how-to-get-pro button are mutually exclusive: a pro trader sees the badge and no button, and
     * everyone else sees the reverse.
     */
    private void showSettings(OtcUser user) {
        binding.nicknameTextView.setText(user.getNickname());
        binding.changeTextView.setVisibility(user.isNickChanged()
                ? View.INVISIBLE
                : View.VISIBLE);
        binding.proStatusImageView.setVisibility(user.isProTrader()
                ? View.VISIBLE
                : View.GONE);
        binding.howGetProButton.setVisibility(user.isProTrader()
                ? View.GONE
                : View.VISIBLE);
    }
}
