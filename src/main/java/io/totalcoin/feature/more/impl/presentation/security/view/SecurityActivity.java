/*
 * Security settings menu that links to password change, PIN setup and two-factor screens. The PIN
 * row's label reflects whether a legacy PIN is stored in the model: it is set once in onCreate and
 * refreshed when a result arrives for PIN_SETUP_REQUEST_CODE. The "PIN set" toast appears only
 * when that result is OK and a PIN now exists.
 */
package io.totalcoin.feature.more.impl.presentation.security.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.presentation.change.password.ChangePasswordActivity;
import io.totalcoin.feature.more.impl.presentation.pin.setup.view.PinSetupActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.main.view.MainTwoFAActivity;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.widgets.action.ActionItemView;

public class SecurityActivity extends BaseScreenActivity {

    /**
     * Public so that other screens can refer to this request code. Only results carrying this code
     * refresh the PIN row.
     */
    public static final int PIN_SETUP_REQUEST_CODE = 14;

    private ActionItemView managePinItem;

    public static void start(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, SecurityActivity.class));
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(AppResources.Layouts.activity_security);
        setupToolbar();
        setupActions();
        // This must run after setupActions, because that method assigns managePinItem; calling it
        // earlier would hit a null field.
        updatePinItem();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PIN_SETUP_REQUEST_CODE) {
            // The label is refreshed on every PIN result, including cancelled ones, so it always
            // matches the stored PIN.
            updatePinItem();
            // A successful result that leaves the PIN empty, such as a removal, shows no toast.
            if (resultCode == RESULT_OK && !getModel().getLegacyPin().isEmpty()) {
                showToast(AppResources.Strings.security_pin_set_message);
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
    }

    private void onNavigateUp(View view) {
        onBackPressed();
    }

    private void setupActions() {
        findViewById(AppResources.Ids.change_password_action_item_view).setOnClickListener(this::onChangePasswordClicked);
        managePinItem = findViewById(AppResources.Ids.manage_pin_action_item_view);
        managePinItem.setOnClickListener(this::onManagePinClicked);
        findViewById(AppResources.Ids.mfa_action_item_view).setOnClickListener(this::onMfaClicked);
    }

    private void onChangePasswordClicked(View view) {
        ChangePasswordActivity.start(this);
    }

    private void onManagePinClicked(View view) {
        PinSetupActivity.start(this);
    }

    private void onMfaClicked(View view) {
        MainTwoFAActivity.start(this);
    }

    private void updatePinItem() {
        // An empty legacy PIN means none is set. The row then offers "set PIN"; otherwise it
        // offers "remove PIN".
        boolean isPinSet = !getModel().getLegacyPin().isEmpty();
        managePinItem.setName(isPinSet
                ? AppResources.Strings.security_remove_pin
                : AppResources.Strings.security_set_pin);
    }
}
