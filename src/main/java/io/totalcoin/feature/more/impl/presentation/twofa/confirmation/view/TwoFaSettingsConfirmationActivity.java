/*
 * Runs the screen where the user types the one-time code that confirms turning a two-factor method
 * on or off. The method type, direction, phone and e-mail arrive as intent extras; the type picks
 * the code length (6 for type 3, otherwise 5), the header text and whether the lost-authenticator
 * link shows. The confirm button is enabled only while the trimmed code has exactly that length,
 * and pressing it hands everything to the view model. The view model's loading, error and dismiss
 * streams then drive the progress bar, error reporting and finishing with RESULT_OK.
 */
package io.totalcoin.feature.more.impl.presentation.twofa.confirmation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;

import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.data.twofa.TwoFaSettingsRepositoryImpl;
import io.totalcoin.feature.more.impl.presentation.twofa.google.view.TwoFADisableGAActivity;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.PinEditText;

import kotlin.Unit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TwoFaSettingsConfirmationActivity extends BaseScreenActivity {

    private TwoFaConfirmationViewModel viewModel;

    private PinEditText pinEditText;
    private ProgressBar progressBar;
    private Button confirmButton;
    /**
     * Default only; readIntentExtras overwrites it before setupViews reads it for the input filter
     * and the button check.
     */
    private byte pinLength = 5;

    /**
     * Matches the default used when the extra is missing, so an absent extra means an enabling
     * confirmation.
     */
    private boolean activationConfirmation = true;
    private int type;
    private String email;
    private String phone;

    /**
     * Type is expected to be 1, 2 or 3, since setupViews throws on any other value; phone or email
     * may be null, as the e-mail screen passes a null phone.
     */
    public static void start(final Context context,
                             final int type,
                             final boolean activationConfirmation,
                             final String phone,
                             final String email) {

        final Intent intent = new Intent(context, TwoFaSettingsConfirmationActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ACTIVATION_CONFIRMATION, activationConfirmation);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_EMAIL, email);
        context.startActivity(intent);
    }

    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_ACTIVATION_CONFIRMATION = "EXTRA_ACTIVATION_CONFIRMATION";
    private static final String EXTRA_PHONE = "EXTRA_PHONE";
    private static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twofa_confirmation);
        // Extras must be read first because setupViews sizes the code field and picks texts from
        // type and activationConfirmation.
        readIntentExtras();
        setupViews();
        validateArguments();
        // Uses viewModel, which onInitViews assigns, so that method must already have run at this
        // point.
        observeViewModel();
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        final Gson gson = networkComponent.getGson();

        // The API talks to the auth user URL through the user HTTP client, with Gson for bodies
        // and the RxJava2 adapter so its calls return Rx types.
        MoreUserApi api = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getAuthUserUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreUserApi.class);

        TwoFaSettingsRepositoryImpl repository =
                new TwoFaSettingsRepositoryImpl(api, networkComponent.getRequestRepeater(), appComponent.getStorage());

        TwoFaConfirmationViewModelFactory factory =
                new TwoFaConfirmationViewModelFactory(repository, appComponent.getStorage());

        // ViewModelProviders keeps one view model per activity across configuration changes, so a
        // confirm in progress keeps its LiveData after rotation.
        viewModel = ViewModelProviders.of(this, factory).get(TwoFaConfirmationViewModel.class);
    }

    private void readIntentExtras() {
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        activationConfirmation = getIntent().getBooleanExtra(EXTRA_ACTIVATION_CONFIRMATION, true);
        email = getIntent().getStringExtra(EXTRA_EMAIL);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        // Google Authenticator codes have 6 digits, SMS and e-mail codes have 5
        pinLength = (byte) (type == 3 ? 6 : 5);
    }

    private void setupViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);

        TextView headerHintTextView = findViewById(R.id.header_hint_text_view);

        pinEditText = findViewById(R.id.pin_edit_text);
        pinEditText.setPinLength(pinLength);
        // The length filter stops input at pinLength characters, so the watcher's equality check
        // is the only condition that enables the button.
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});

        pinEditText.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed text is compared, so for type 1 five digits enable the button and four
                // disable it again.
                String pin = ViewUtils.getTrimmedText(pinEditText);
                confirmButton.setEnabled(pin.length() == pinLength);
            }
        });

        confirmButton = findViewById(R.id.action_button);
        // Starts disabled until the watcher sees a full-length code.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this::onConfirmClick);

        TextView lostAuthenticatorText = findViewById(R.id.lost_authenticator_text_view);
        // Debounced so repeated taps do not open the disable screen more than once.
        lostAuthenticatorText.setOnClickListener(new DebouncedClickListener(this::onLostAuthenticatorClick));

        progressBar = findViewById(R.id.progress_bar);

        // type: 1 - SMS, 2 - e-mail, 3 - Google Authenticator
        switch (type){
            case 3:
                headerHintTextView.setText(activationConfirmation
                        ? R.string.two_fa_settings_confirmation_title_google
                        : R.string.two_fa_settings_confirmation_disabling_title_google);
                // The lost-authenticator link appears only when disabling Google Authenticator;
                // enabling it or the other types hide it.
                lostAuthenticatorText.setVisibility(activationConfirmation ? View.GONE : View.VISIBLE);
            break;
            case 2:
                headerHintTextView.setText(activationConfirmation
                        ? R.string.two_fa_settings_confirmation_title_email
                        : R.string.two_fa_settings_confirmation_disabling_title_email);
                lostAuthenticatorText.setVisibility(View.GONE);
            break;
            case 1:
                headerHintTextView.setText(activationConfirmation
                        ? R.string.two_fa_settings_confirmation_title_sms
                        : R.string.two_fa_settings_confirmation_disabling_title_sms);
                lostAuthenticatorText.setVisibility(View.GONE);
            break;
            // Any type outside 1 to 3, including the default 0 from a missing extra, ends setup
            // here with an exception.
            default:throw new IllegalStateException("Unexpected behavior");
        }
    }

    private void onBackClick(final View view){
        onBackPressed();
    }

    private void onConfirmClick(final View view){
        viewModel.confirm(
                activationConfirmation,
                type,
                ViewUtils.getTrimmedText(pinEditText),
                phone,
                email
        );
    }

    private void onLostAuthenticatorClick(final View view){
        // Finishing after the launch means back navigation skips this screen.
        TwoFADisableGAActivity.start(this);
        finish();
    }

    private void validateArguments(){
        // no 2FA type was passed
        if (type == 0){
            // onError reports the failure and finish() closes the screen, but onCreate still goes
            // on to observeViewModel.
            onError(new RestException(-1));
            finish();
        }
    }

    private void observeViewModel(){
        viewModel.getLoading().observe(this, this::showProgress);
        viewModel.getError().observe(this, this::onError);
        viewModel.getDismiss().observe(this, this::onSuccess);
    }

    /**
     * The confirm button is hidden while the request runs, so the same code cannot be sent twice
     * in parallel.
     */
    private void showProgress(final Boolean show){
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void onSuccess(Unit unit){
        // The result is set before finish() so it is the one delivered to any caller.
        setResult(RESULT_OK);
        finish();
    }
}
