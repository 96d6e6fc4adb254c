/*
 * A screen for editing a donation alias: it receives the current alias in its launch intent, puts
 * it in a text field, and passes the edited text to a presenter. onInitViews builds the network
 * API, the repository and the presenter, and attaches this activity as the view. onStart and
 * onStop rely on the presenter already being assigned, and the presenter reports back through
 * close, showError and the inherited error callback.
 */
package io.totalcoin.feature.more.impl.presentation.donation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.binding.EditDonationLinkBinding;
import io.totalcoin.feature.more.impl.data.MoreWalletApi;
import io.totalcoin.feature.more.impl.donationalias.DonationAliasRepository;
import io.totalcoin.feature.more.impl.donationalias.DonationAliasRepositoryImpl;
import io.totalcoin.feature.more.impl.presentation.donation.DonationContract;
import io.totalcoin.feature.more.impl.presentation.donation.presenter.DonationLinkPresenter;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EditDonationLinkActivity
    extends BaseScreenActivity
    implements DonationContract.View {

    /**
     * Both the context and the alias must be non-null. The alias travels under the same extra key
     * that setupViews reads back.
     */
    public static void start(Context context, String alias) {
        Intent intent = new Intent(ObjectUtils.requireNonNull(context), EditDonationLinkActivity.class);

        intent.putExtra("EXTRA_DONATION_URI", ObjectUtils.requireNonNull(alias));
        context.startActivity(intent);
    }

    private EditDonationLinkBinding binding;
    private DonationContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditDonationLinkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes whether the activity is finishing. The presenter clears its pending saves either
        // way, so a save still running when the screen stops is dropped.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * The argument is a string resource id, shown as a toast.
     */
    @Override
    public void showError(int message) {
        showToast(message);
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);
        Gson gson = networkComponent.getGson();
        // Builds a Retrofit client against the wallet base URL with the user's HTTP client. The
        // Gson converter decodes bodies, and the RxJava2 adapter lets the API methods return Rx
        // types that the presenter subscribes to.
        MoreWalletApi walletApi = new Retrofit.Builder()
            .baseUrl(networkComponent.getUrlProducer().getWalletUrl())
            .client(networkComponent.getUserHttpClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(MoreWalletApi.class);
        // The repository combines the wallet API with the shared request repeater and the app
        // storage.
        DonationAliasRepository donationService = new DonationAliasRepositoryImpl(walletApi, networkComponent.getRequestRepeater(), appComponent.getStorage());

        // The app component's storage object is passed as the presenter's scheduler provider, so
        // it supplies the main-thread scheduler.
        presenter = new DonationLinkPresenter(donationService, appComponent.getStorage());
        presenter.attachView(this);
    }

    private void setupViews() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);

        // The alias must be present in the intent. start always puts it there under this key.
        String alias = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_DONATION_URI");

        binding.linkEditText.setText(alias);
        binding.linkClearButton.setOnClickListener(this::onClearClick);
        binding.saveButton.setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Empties the field, then focuses it before opening the keyboard so that typing goes straight
     * into it.
     */
    private void onClearClick(View view) {
        binding.linkEditText.setText("");
        binding.linkEditText.requestFocus();
        KeyboardUtils.showKeyboard(binding.linkEditText);
    }

    /**
     * Empty input is rejected here with a generic invalid-value toast and never reaches the
     * presenter. Non-empty input still passes the presenter's own pattern and length check.
     */
    private void onSaveClick(View view) {
        String alias = ViewUtils.getTextOrEmpty(binding.linkEditText);
        if (alias.isEmpty()) {
            showToast(AppResources.Strings.common_invalid_value);
        } else {
            presenter.saveAlias(alias);
        }
    }
}
