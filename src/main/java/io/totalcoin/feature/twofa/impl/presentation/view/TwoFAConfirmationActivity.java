/*
 * Shows a PIN entry screen for a two-factor code and returns the entered code to its caller as an
 * activity result. The type extra set by createIntent drives two things: readPinLength sets the
 * expected code length, and the presenter picks the header text or closes the screen. onCreate
 * reads the length before binding views, because the input filter and the button check use it, and
 * then creates the presenter. onStart asks the presenter to update the view each time the screen
 * becomes visible.
 */
package io.totalcoin.feature.twofa.impl.presentation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.twofa.impl.R;
import io.totalcoin.feature.twofa.impl.presentation.TwoFAConfirmationContract;
import io.totalcoin.feature.twofa.impl.presentation.presenter.ConfirmationPresenterImpl;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.ui.widgets.PinEditText;

public class TwoFAConfirmationActivity extends BaseScreenActivity implements TwoFAConfirmationContract.ConfirmationView {

    /**
     * Values of the EXTRA_TYPE extra. The presenter switches on these same constants, so changing
     * one here changes its behavior too.
     */
    public static final int TYPE_NOT_NEEDED = 0;
    public static final int TYPE_SMS = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_GOOGLE = 3;

    /**
     * Expected code length. It starts at 5 and is overwritten from the intent before any view
     * reads it.
     */
    private byte pinLength = 5;

    @Nullable
    private TextView headerHintTextView;

    @Nullable
    private PinEditText pinEditText;

    @Nullable
    private Button actionButton;

    @Nullable
    private TwoFAConfirmationContract.ConfirmationPresenter presenter;

    /**
     * <p>
     * Creates an {@link TwoFAConfirmationActivity} Intent using the passed in {@code type} as
     * extra.
     * </p>
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, TwoFAConfirmationActivity.class);
        // The same key is read back in readPinLength and initPresenter. Both fall back to
        // TYPE_NOT_NEEDED when it is absent.
        intent.putExtra("EXTRA_TYPE", type);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_two_fa_confirmation);

        // Order matters: bindViews applies pinLength to the input, and the presenter must exist
        // before onStart calls hideLoading.
        readPinLength();
        bindViews();
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen applies the title again. For
        // TYPE_NOT_NEEDED this shows a toast and finishes.
        presenter.hideLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes isFinishing, but the presenter's setLoading ignores the flag and clears its
        // disposables on every stop.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showSmsTitle() {
        headerHintTextView.setText(R.string.two_fa_confirmation_title_sms);
    }

    @Override
    public void showEmailTitle() {
        headerHintTextView.setText(R.string.two_fa_confirmation_title_email);
    }

    @Override
    public void showGoogleTitle() {
        headerHintTextView.setText(R.string.two_fa_confirmation_title_google);
    }

    @Override
    public void finishNotNeeded() {
        // Closes the screen after the toast without setting a result here.
        showToast(R.string.two_fa_confirmation_not_needed);
        finish();
    }

    private void readPinLength() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("EXTRA_TYPE", 0);
        // Only the Google type expects six characters. SMS, email, not-needed and unknown types
        // all use five, so type 3 gives 6 and type 1 gives 5.
        pinLength = type == TYPE_GOOGLE ? (byte) 6 : (byte) 5;
    }

    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        headerHintTextView = findViewById(R.id.header_hint_text_view);

        pinEditText = findViewById(R.id.pin_edit_text);
        pinEditText.setPinLength(pinLength);
        // The length filter truncates input beyond pinLength. With a length of 5, a sixth typed
        // character is dropped.
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        pinEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Enables the button only when the trimmed text has exactly pinLength characters.
                // For a 6-character Google code, five characters keep it disabled.
                String pinCode = ViewUtils.getTrimmedText(pinEditText);
                actionButton.setEnabled(pinCode.length() == pinLength);
            }
        });

        actionButton = findViewById(R.id.action_button);
        // Starts disabled because the field is empty until the watcher sees a full-length code.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(this::onActionClick);
    }

    private void onNavigationClick(View v) {
        // Toolbar navigation behaves the same as the system back action.
        this.onBackPressed();
    }

    private void onActionClick(View v) {
        Intent bundle = new Intent();
        // The trimmed code goes back under the TWO_FA_PIN_FEATURE_RESULT key together with
        // RESULT_OK.
        bundle.putExtra("TWO_FA_PIN_FEATURE_RESULT", ViewUtils.getTrimmedText(pinEditText));
        setResult(RESULT_OK, bundle);
        finish();
    }

    private void initPresenter() {
        Intent intent = getIntent();
        // A missing extra yields TYPE_NOT_NEEDED, which makes the presenter close the screen.
        int type = intent.getIntExtra("EXTRA_TYPE", 0);

        presenter = new ConfirmationPresenterImpl(type);
        presenter.attachView(this);
    }
}
