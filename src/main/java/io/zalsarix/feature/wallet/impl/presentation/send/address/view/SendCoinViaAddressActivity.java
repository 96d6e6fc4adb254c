/*
 * Screen where the user enters a destination address before a transfer, plus a destination tag
 * when the currency code is XRP. Pressing Next sends the address, joined with any tag, and the
 * user's own address to presenter.checkAddress. The presenter replies with an error, a
 * verification request, or a call to onExternalAddress or onInternalAddress. Those two pass
 * presenter.proceed the opener for the outer or inner transfer screen, which receives the code,
 * the name, the joined address and the amount from the launching intent. A recipient given at
 * launch is prefilled and, on first creation, checked at once.
 */
package io.zalsarix.feature.wallet.impl.presentation.send.address.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.zalsarix.feature.wallet.impl.presentation.send.inner.view.InnerTransferActivity;
import io.zalsarix.feature.wallet.impl.presentation.send.outer.OuterTransferActivity;

import java.math.BigDecimal;

import walletapi.SendComponent;

import walletres.SendIds;
import walletres.SendLayouts;
import walletres.SendStrings;

import base.BaseActivity;

import walletdi.SendModule;

import uiutils.IntentExtras;
import uiutils.TextValues;

import textwatch.SimpleTextWatcher;

import verification.VerificationRouter;

import walletmodels.InviteNavigation;

import verificationmodels.VerificationStatus;

import locator.ServiceLocator;

import checks.NullUtils;
import checks.ValueUtils;

import sendaddress.SendCoinPresenter;
import sendaddress.SendCoinView;

public class SendCoinViaAddressActivity extends BaseActivity implements SendCoinView {
    private TextInputLayout addressLayout;
    private TextInputEditText addressInput;
    private TextInputLayout tagLayout;
    private TextInputEditText tagInput;
    private Button nextButton;
    private String cryptoCode;
    private String cryptoName;
    private String ownAddress;
    private String recipient;
    private BigDecimal amount;
    private SendCoinPresenter presenter;

    // Appends the destination tag to the address when one was entered
    private String buildAddressWithTag() {
        // For example, address rAbc with tag 123 gives rAbc?dt=123; with the tag empty, the result
        // is just rAbc.
        final String destinationId = TextValues.getInput(addressInput);
        final String tag = TextValues.getInput(tagInput);

        return tag.isEmpty() ? destinationId : String.format("%s?dt=%s", destinationId, tag);
    }

    private void readExtras() {
        final Intent intent = getIntent();

        // These keys match createIntent, which stores the recipient as an empty string rather than
        // null.
        recipient = IntentExtras.getString(intent, "EXTRA_RECIPIENT");
        cryptoCode = IntentExtras.getString(intent, "EXTRA_CRYPTO_CODE");
        ownAddress = IntentExtras.getString(intent, "EXTRA_OWN_ADDRESS");
        cryptoName = IntentExtras.getString(intent, "EXTRA_CRYPTO_NAME");
        // amount is null when the caller passed none.
        amount = (BigDecimal)getIntent().getSerializableExtra("EXTRA_AMOUNT");

    }

    private void setupPresenter() {
        presenter = ServiceLocator.getComponent(
                this,
                SendComponent.class,
                SendModule.class
        ).sendCoinPresenter();

        presenter.attachView(this);
    }

    private void bindViews() {
        // Compared ignoring case, so xrp also shows the tag section; cryptoCode must not be null
        // here.
        findViewById(SendIds.destinationTagSection)
                .setVisibility(cryptoCode.equalsIgnoreCase("XRP") ? View.VISIBLE : View.GONE);

        nextButton = findViewById(SendIds.nextButton);
        nextButton.setOnClickListener(this::onNextClicked);
        TextView cryptoNameView = findViewById(SendIds.cryptoName);

        cryptoNameView.setText(cryptoName);

        addressLayout = findViewById(SendIds.addressLayout);
        addressLayout.setHint(SendStrings.addressHint);

        tagLayout = findViewById(SendIds.destinationTagLayout);
        tagLayout.setHint(SendStrings.destinationTagHint);

        addressInput = findViewById(SendIds.addressInput);
        tagInput = findViewById(SendIds.destinationTagInput);

        addressInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An address carrying a destination tag is split into both fields
                String[] parts = TextValues.getInput(addressInput).split("\\?dt=");

                // For example, rAbc?dt=123 splits into rAbc and 123. Setting the address text runs
                // this watcher again, but rAbc has no separator, so the split stops there. Text
                // with two separators gives three parts and is left as it is. A trailing ?dt= with
                // nothing after it yields one part, because split drops trailing empty strings.
                if (parts.length == 2) {
                    addressInput.setText(parts[0]);
                    tagInput.setText(parts[1]);
                }
                updateNextButton();
            }
        });

        // Appending fires the watcher above, so a prefilled recipient that carries a tag is split
        // too. The call after it sets the button state either way.
        addressInput.append(recipient);
        updateNextButton();

        tagInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                clearTagError();
            }
        });

        clearTagError();
    }

    private void onNavigateBack(final View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onNextClicked(final View view) {
        // The address is rebuilt from both fields at the moment Next is clicked.
        presenter.checkAddress(
                cryptoCode,
                buildAddressWithTag(),
                ownAddress
        );
    }

    private void openOuterTransfer() {
        // Both openers rebuild the address from the current fields when they run; they differ only
        // in the screen they open.
        startActivity(
                OuterTransferActivity.createIntent(
                        this,
                        new InviteNavigation(
                                cryptoCode,
                                cryptoName,
                                buildAddressWithTag(),
                                amount
                        )
                )
        );
    }

    private void openInnerTransfer() {
        startActivity(
                InnerTransferActivity.createIntent(
                        this,
                        new InviteNavigation(
                                cryptoCode,
                                cryptoName,
                                buildAddressWithTag(),
                                amount
                        )
                )
        );
    }

    public static Intent createIntent(@NonNull final Context context,
                                      @NonNull final String cryptoCode,
                                      @NonNull final String cryptoName,
                                      @NonNull final String ownAddress,
                                      @Nullable final String address,
                                      @Nullable final BigDecimal amount) {
        final Intent intent = new Intent(context, SendCoinViaAddressActivity.class);

        intent.putExtra("EXTRA_CRYPTO_CODE", ValueUtils.requireNonNull(cryptoCode));
        intent.putExtra("EXTRA_CRYPTO_NAME", ValueUtils.requireNonNull(cryptoName));
        intent.putExtra("EXTRA_OWN_ADDRESS", ValueUtils.requireNonNull(ownAddress));
        // A null address becomes an empty string, which onCreate relies on when it tests
        // recipient.isEmpty().
        intent.putExtra("EXTRA_RECIPIENT", NullUtils.nullToEmpty(address));
        // amount is stored as it is and may be null.
        intent.putExtra("EXTRA_AMOUNT",amount);

        return intent;
    }

    private void updateNextButton() {
        String address = TextValues.getInput(addressInput);
        // Enabled only when the address is non-empty. Every edit also clears any address error
        // left by an earlier check.
        nextButton.setEnabled(!address.isEmpty());
        addressLayout.setError(null);
    }

    private void clearTagError() {
        // Clears the tag error only once the tag field is empty.
        if (TextValues.getInput(tagInput).isEmpty()) {
            tagLayout.setError(null);
        }
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(SendIds.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    @Override
    public void showAddressError() {
        addressLayout.setError(
                getString(SendStrings.addressError)
        );
    }

    @Override
    public void showAddressRejectedError() {
        addressLayout.setError(
                getString(SendStrings.addressRejectedError)
        );
    }

    @Override
    public void onExternalAddress() {
        // Clears the error, then passes the opener to presenter.proceed as a callback instead of
        // opening the outer transfer screen here.
        addressLayout.setError(null);
        presenter.proceed(this::openOuterTransfer);
    }

    @Override
    public void setLoading(final boolean disabled) {
        // While loading, both inputs and the Next button are disabled.
        addressInput.setEnabled(!disabled);
        tagInput.setEnabled(!disabled);
        nextButton.setEnabled(!disabled);
    }

    @Override
    public void openVerification(@NonNull final VerificationStatus status) {
        ServiceLocator.getApi(this, VerificationRouter.class)
                .navigator()
                .open(this, ValueUtils.requireNonNull(status));
    }

    @Override
    public void onInternalAddress() {
        addressLayout.setError(null);
        // Same as onExternalAddress, but with the inner transfer screen as the callback.
        presenter.proceed(this::openInnerTransfer);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SendLayouts.activitySendViaAddress);

        // readExtras comes first because bindViews uses cryptoCode, cryptoName and recipient. The
        // presenter is set up last, just before the automatic check needs it.
        readExtras();
        initToolbar();
        bindViews();
        setupPresenter();

        // Runs only on first creation and only with a recipient. It checks the raw recipient, not
        // the joined value of the fields.
        if (savedInstanceState == null && !recipient.isEmpty()) {
            presenter.checkAddress(
                    cryptoCode,
                    recipient,
                    ownAddress
            );
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // isFinishing tells the presenter whether this stop ends the screen or is only temporary.
        presenter.onViewStopped(isFinishing());
    }
}
