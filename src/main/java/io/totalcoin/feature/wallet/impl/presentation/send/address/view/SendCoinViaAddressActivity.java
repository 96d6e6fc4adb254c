/*
 * Lets the user enter a recipient address for a coin and hands it to an AddressContract presenter
 * for checking; a second tag field is shown only for XRP. onCreate reads the extras, builds the
 * views and then the presenter, and validates a prefilled recipient once; the accept button
 * validates whatever is typed. The address and tag travel joined as "address?dt=tag" through
 * buildAddressWithTag, and a pasted joined value is split back into the two fields. The presenter
 * answers through the View2 callbacks, which either show an error on the address field or open the
 * inner or outer transfer screen.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.address.view;

import retrofit2.converter.gson.GsonConverterFactory;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.domain.repository.address.AddressRepositoryImpl;
import io.totalcoin.feature.wallet.impl.presentation.send.address.AddressContract;
import io.totalcoin.feature.wallet.impl.presentation.send.address.presenter.AddressPresenter;
import io.totalcoin.feature.wallet.impl.presentation.send.inner.view.InnerTransferActivity;
import io.totalcoin.feature.wallet.impl.presentation.send.outer.view.OuterTransferActivity;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.math.BigDecimal;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Screen where user can insert the address, where the money will be send.
 */
public class SendCoinViaAddressActivity extends BaseScreenActivity implements AddressContract.View2 {

    /**
     * The widgets are looked up in setupViews and are null until then; setLoading, the text
     * watchers and the presenter callbacks all use them.
     */
    private ImageButton addressClearButton;
    private TextInputEditText addressEditText;
    private TextInputLayout addressLayout;
    private ImageButton tagClearButton;
    private TextInputEditText tagEditText;
    private TextInputLayout tagLayout;
    private Button acceptButton;

    /**
     * Created and attached in setupPresenter, which runs before onCreate's first validation.
     */
    private AddressContract.Presenter presenter;

    /**
     * Copied from the intent in readIntentExtras; recipient is only the starting value, and later
     * validations read the live text fields instead.
     */
    private String recipient;
    private String cryptoCode;
    private String cryptoName;
    private String ownAddress;
    /**
     * May be null when the caller passed none; it is forwarded unchanged to whichever transfer
     * screen is opened.
     */
    private BigDecimal amount;

    /**
     * Packs the screen arguments as extras under the same keys readIntentExtras reads back. Code,
     * name and own address go through ObjectUtils.requireNonNull, a null recipient goes through
     * StringUtils.nullToEmpty so onCreate can test it with isEmpty, and the amount is stored as a
     * Serializable that may be null.
     */
    @NonNull
    public static Intent createIntent(@NonNull Context context,
                                      @NonNull String cryptoCode,
                                      @NonNull String cryptoName,
                                      @NonNull String ownAddress,
                                      @Nullable String recipient,
                                      @Nullable BigDecimal amount) {
        Intent intent = new Intent(context, SendCoinViaAddressActivity.class);
        intent.putExtra("EXTRA_CRYPTO_CODE", ObjectUtils.requireNonNull(cryptoCode));
        intent.putExtra("EXTRA_CRYPTO_NAME", ObjectUtils.requireNonNull(cryptoName));
        intent.putExtra("EXTRA_OWN_ADDRESS", ObjectUtils.requireNonNull(ownAddress));
        intent.putExtra("EXTRA_RECIPIENT", StringUtils.nullToEmpty(recipient));
        intent.putExtra("EXTRA_AMOUNT", amount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_coin_via_address);
        this.readIntentExtras();
        this.setupToolbar();
        this.setupViews();
        this.setupPresenter();
        // The savedInstanceState check makes the prefilled recipient get validated only on first
        // creation, not again on every recreate; an empty recipient means nothing was prefilled.
        if (savedInstanceState == null && !recipient.isEmpty()) {
            presenter.validateAddress(cryptoCode, recipient, ownAddress, getModel().getLogin());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop bracket the visible period: the presenter gets hideLoading here and
        // setLoading with isFinishing on stop.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing tells the presenter whether the screen is going away for good or is only
        // being stopped.
        presenter.setLoading(this.isFinishing());
    }

    @Override
    public void setLoading(boolean loading) {
        addressEditText.setEnabled(!loading);
        addressClearButton.setEnabled(!loading);
        tagEditText.setEnabled(!loading);
        tagClearButton.setEnabled(!loading);
        acceptButton.setEnabled(!loading);
    }

    @Override
    public void showAddressError() {
        addressLayout.setError(getString(R.string.wallet_send_address_invalid_address));
    }

    /**
     * Clears any earlier error, then opens the inner transfer screen with the address rebuilt from
     * the fields, tag included.
     */
    @Override
    public void showAddressAvailable() {
        addressLayout.setError(null);
        startActivity(InnerTransferActivity.newIntent(this, cryptoCode, cryptoName, buildAddressWithTag(), amount));
    }

    /**
     * Same as showAddressAvailable but routes to the outer transfer screen.
     */
    @Override
    public void showAddressTaken() {
        addressLayout.setError(null);
        startActivity(OuterTransferActivity.createIntent(this, cryptoCode, cryptoName, buildAddressWithTag(), amount));
    }

    @Override
    public void showSameAddress() {
        addressLayout.setError(getString(R.string.wallet_send_address_own_address));
    }

    /**
     * Must run before setupViews and onCreate's validation, which read cryptoCode, cryptoName,
     * recipient and ownAddress.
     */
    private void readIntentExtras() {
        this.recipient = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_RECIPIENT");
        this.cryptoCode = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_CRYPTO_CODE");
        this.ownAddress = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_OWN_ADDRESS");
        this.cryptoName = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_CRYPTO_NAME");
        this.amount = (BigDecimal) getIntent().getSerializableExtra("EXTRA_AMOUNT");
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onToolbarNavigate);
    }

    private void onToolbarNavigate(View view) {
        onBackPressed();
    }

    private void setupViews() {
        // The tag row is visible only when cryptoCode matches XRP ignoring case, so "xrp" and
        // "XRP" both show it; for any other coin the layout is GONE and takes no space.
        findViewById(R.id.tag_layout).setVisibility(cryptoCode.toLowerCase().equals("XRP".toLowerCase()) ? View.VISIBLE : View.GONE);
        addressClearButton = findViewById(R.id.address_clear_button);
        addressClearButton.setOnClickListener(this::onAddressClearClick);
        tagClearButton = findViewById(R.id.tag_clear_button);
        tagClearButton.setOnClickListener(this::onTagClearClick);
        acceptButton = findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(this::onAcceptClick);

        TextView coinNameTextView = findViewById(R.id.coin_name_text_view);
        coinNameTextView.setText(cryptoName);

        addressLayout = findViewById(R.id.address_text_input_layout);
        tagLayout = findViewById(R.id.tag_text_input_layout);
        addressEditText = findViewById(R.id.address_edit_text);
        tagEditText = findViewById(R.id.tag_edit_text);

        ViewUtils.fixMeizuHints(addressEditText, tagEditText);

        // Setting text inside this watcher fires it again; on that second pass the address no
        // longer contains "?dt=", so split yields one element and the re-entry stops.
        addressEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                String address = ViewUtils.getTextOrEmpty(addressEditText);
                // A pasted "address?dt=tag" value is split into the address and tag fields
                String[] split = address.split("\\?dt=");
                // For "abc?dt=123", split gives ["abc", "123"]. "abc?dt=" yields one element
                // because split drops trailing empty strings, and a value with two markers yields
                // three, so both of those are left as typed.
                if (split.length == 2) {
                    addressEditText.setText(split[0]);
                    tagEditText.setText(split[1]);
                }
                updateAddressButtons();
            }
        });
        // Appended after the watcher is attached, so a prefilled "address?dt=tag" recipient is
        // split into both fields as well.
        addressEditText.append(recipient);
        // Sets the clear and accept buttons for the starting text, whether or not the append fired
        // the watcher.
        this.updateAddressButtons();

        tagEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateTagButtons();
            }
        });
        this.updateTagButtons();
    }

    /**
     * Setting empty text fires the address watcher, which hides the clear button, disables accept
     * and clears the error; the keyboard is then hidden while focus stays in the field.
     */
    private void onAddressClearClick(View view) {
        addressEditText.setText("");
        addressEditText.requestFocus();
        KeyboardUtils.hideKeyboard(addressEditText);
    }

    private void onTagClearClick(View view) {
        tagEditText.setText("");
        tagEditText.requestFocus();
        KeyboardUtils.hideKeyboard(tagEditText);
    }

    /**
     * Validates the current fields joined by buildAddressWithTag, not the original recipient; the
     * login comes from getModel().
     */
    private void onAcceptClick(View v) {
        presenter.validateAddress(cryptoCode, buildAddressWithTag(), ownAddress, getModel().getLogin());
    }

    /**
     * Builds a WalletApi Retrofit client from the network feature with the wallet base URL, the
     * user HTTP client, a Gson converter over the shared Gson and an RxJava2 call adapter. The
     * repository and the presenter share one SchedulerProvider taken from
     * AppComponent.getStorage(), and the presenter is attached to this activity before onCreate
     * validates anything.
     */
    private void setupPresenter() {
        NetworkComponent network = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory gsonFactory = GsonConverterFactory.create(network.getGson());
        WalletApi api = new Retrofit.Builder()
                .baseUrl(network.getUrlProducer().getWalletUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(gsonFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        AddressRepositoryImpl repository = new AddressRepositoryImpl(api, network.getRequestRepeater(), schedulers);
        this.presenter = new AddressPresenter(repository, schedulers);
        this.presenter.attachView(this);
    }

    /**
     * For an empty address the clear button becomes INVISIBLE (it keeps its space), accept is
     * disabled and any error is removed, so a stale message does not stay on an emptied field.
     */
    private void updateAddressButtons() {
        String address = ViewUtils.getTextOrEmpty(addressEditText);
        addressClearButton.setVisibility(address.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        acceptButton.setEnabled(!address.isEmpty());
        if (address.isEmpty()) {
            addressLayout.setError(null);
        }
    }

    /**
     * Same handling for the tag, except that the tag has no effect on the accept button.
     */
    private void updateTagButtons() {
        String tag = ViewUtils.getTextOrEmpty(tagEditText);
        tagClearButton.setVisibility(tag.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        if (tag.isEmpty()) {
            tagLayout.setError(null);
        }
    }

    /**
     * Inverse of the split in the address watcher: address "abc" and tag "123" give "abc?dt=123",
     * and an empty tag gives the bare address. Both values are read fresh from the fields on every
     * call.
     */
    @NonNull
    private String buildAddressWithTag() {
        String address = ViewUtils.getTextOrEmpty(addressEditText);
        String tag = ViewUtils.getTextOrEmpty(tagEditText);
        if (tag.isEmpty()) {
            return address;
        }
        return String.format("%s?dt=%s", address, tag);
    }
}
