/*
 * Lets the user enter a card number and a card holder for an OTC payment method, and submit them
 * as a new requisite. The payment method arrives as a parcelable extra that start writes and
 * readExtras reads back under the same key. onInitViews builds the Retrofit OtcApi, the repository
 * and the RequisitesViewModel. onCreate then binds the layout, fills the header from the payment
 * method and observes the view model's loading, error and finish streams. A submit calls
 * createRequisite, which reports loading and then either an error or a finish event, and the
 * finish event closes the screen.
 */
package io.totalcoin.feature.otc.impl.presentation.newrequisites;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.squareup.picasso.Picasso;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ActivityNewRequisitesBinding;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.requisites.RequisitesRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.Arrays;

import retrofit2.Converter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

/**
 * Screen for adding a requisite to the OTC payment method passed in the launch intent. On success
 * it closes itself.
 */
public class NewRequisitesActivity extends BaseScreenActivity {
    private OtcPaymentMethod paymentSystem;
    private ActivityNewRequisitesBinding binding;
    private SchedulerProvider scheduler;
    private RequisitesViewModel viewModel;

    public static void start(Context context, OtcPaymentMethod paymentSystem) {
        Intent intent = new Intent(ObjectUtils.requireNonNull(context), NewRequisitesActivity.class);
        // The extra key must stay identical to the one readExtras reads, or the screen cannot find
        // its payment method.
        intent.putExtra("EXTRA_OTC_PAYMENT_SYSTEM", paymentSystem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewRequisitesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // readExtras must run before setupViews, which reads paymentSystem for the header and for
        // submit.
        readExtras();
        setupViews();

        // viewModel is assigned in onInitViews, so that method must already have run by this
        // point, or these observers would be bound to a null view model.
        observeViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Save is enabled only while the trimmed card number is non-empty, and the card holder
        // field does not affect it. For example, "  1234 " trims to "1234", which shows the clear
        // button and enables save, while "   " trims to "", which hides the button and disables
        // save.
        addDisposable(RxTextView.afterTextChangeEvents(binding.newCardCardNumberEditText)
                .map(TextViewAfterTextChangeEvent::editable)
                .filter(ObjectUtils::isNotNull)
                .map(editable -> editable.toString().trim())
                .distinctUntilChanged()
                .observeOn(scheduler.mainThread())
                .subscribe(trim -> {
                    binding.newCardCardNumberClearButton.setVisibility(trim.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                    binding.saveButton.setEnabled(!trim.isEmpty());
                }));
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        Converter.Factory converterFactory = networkComponent.getConverterFactory();

        OtcApi otcApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getOtcUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(OtcApi.class);

        // The same scheduler provider feeds the repository and the view model, and onStart uses it
        // for the main thread.
        scheduler = appComponent.getStorage();
        RequisitesRepositoryImpl repository = new RequisitesRepositoryImpl(otcApi, scheduler, networkComponent.getRequestRepeater());
        RequisitesViewModelFactory factory = new RequisitesViewModelFactory(repository, scheduler);
        // ViewModelProviders returns the existing RequisitesViewModel for this activity if one
        // survived a configuration change, so the factory only builds a new one the first time.
        viewModel = ViewModelProviders.of(this, factory).get(RequisitesViewModel.class);
    }

    private void readExtras() {
        paymentSystem = (OtcPaymentMethod) IntentUtils.getRequiredParcelableExtra(getIntent(), "EXTRA_OTC_PAYMENT_SYSTEM");
    }

    private void setupViews() {
        binding.toolbarTotalcoin.setNavigationOnClickListener(this::onBackClicked);

        binding.otcPaymentMethodNameTextView.setText(paymentSystem.getName());
        Drawable placeholder = ContextCompat.getDrawable(this, R.drawable.ic_placeholder_coin_vector);
        // getIcon must not be null here. An empty icon shows the placeholder directly; otherwise
        // Picasso loads the icon resized by fit to the image view and shows the placeholder until
        // it arrives.
        if (paymentSystem.getIcon().isEmpty()) {
            binding.otcPaymentMethodImageView.setImageDrawable(placeholder);
        } else {
            Picasso.get().load(paymentSystem.getIcon()).fit().placeholder(placeholder).into(binding.otcPaymentMethodImageView);
        }

        binding.saveButton.setOnClickListener(this::onSubmitClicked);

        binding.newCardCardNumberClearButton.setOnClickListener(this::onClearNameClicked);
        binding.newCardCardHolderClearButton.setOnClickListener(this::onClearFieldClicked);
        // Unlike the card number field, this watcher only toggles the clear button and leaves the
        // save button alone.
        binding.newCardCardHolderEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String trim = ViewUtils.getTextOrEmpty(binding.newCardCardHolderEditText);
                binding.newCardCardHolderClearButton.setVisibility(trim.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onSubmitClicked(View v) {
        // Sends both fields and the payment method id; the outcome comes back only through the
        // observed LiveData, not through this call.
        viewModel.createRequisite(
                ViewUtils.getTextOrEmpty(binding.newCardCardNumberEditText),
                ViewUtils.getTextOrEmpty(binding.newCardCardHolderEditText),
                paymentSystem.getId());

    }

    private void onClearNameClicked(View v) {
        binding.newCardCardNumberEditText.setText("");
        binding.newCardCardNumberEditText.requestFocus();
        KeyboardUtils.showKeyboard(binding.newCardCardNumberEditText);
    }

    private void onClearFieldClicked(View v) {
        binding.newCardCardHolderEditText.setText("");
        binding.newCardCardHolderEditText.requestFocus();
        KeyboardUtils.showKeyboard(binding.newCardCardHolderEditText);
    }


    private void setLoading(boolean loading) {
        binding.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the save button's space in the layout while the
        // progress bar shows.
        binding.saveButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);

        // Both inputs and both clear buttons are disabled while loading, so the fields cannot
        // change under a pending request; the toolbar's back navigation stays active.
        ViewUtils.forEachView(
                Arrays.asList(
                        binding.newCardCardNumberEditText,
                        binding.newCardCardHolderEditText,
                        binding.newCardCardNumberClearButton,
                        binding.newCardCardHolderClearButton
                ),
                view -> {
                    view.setEnabled(!loading);
                }
        );
    }

    private void observeViewModel() {
        // These observers are bound to this activity's lifecycle, so they receive values only
        // while it is started and are removed when it is destroyed.
        viewModel.getLoading().observe(this, this::setLoading);
        viewModel.getError().observe(this, this::onError);
        viewModel.getFinish().observe(this, this::onFinish);
    }

    private void onFinish(Void aVoid) {
        // Runs on the view model's finish event, which follows a successful create.
        finish();
    }
}
