/*
 * Security settings menu that opens the change-password, PIN setup and two-factor screens. The PIN
 * item's label shows whether the session user already has a PIN. It is set in onCreate and
 * refreshed whenever PIN setup, launched for a result, returns.
 */
package io.zalsarix.feature.more.impl.presentation.security.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import base.BaseActivity;

import contract.StartForResultContract;

import di.ServiceLocator;

import io.zalsarix.feature.more.impl.presentation.change.password.ChangePasswordActivity;
import io.zalsarix.feature.more.impl.presentation.pin.setup.view.PinSetupActivity;
import io.zalsarix.feature.more.impl.presentation.twofa.main.view.MainTwoFAActivity;
import io.zalsarix.lib.core.ui.widgets.action.ActionItemView;

import res.Ids;
import res.Layouts;
import res.Strings;

import session.SessionManager;

import sessiondi.SessionModule;

public class SecurityActivity extends BaseActivity
{

    /**
     * Despite the name, this is the session manager; here it is read only for the current user's
     * PIN code.
     */
    private SessionManager presenter;
    private ActionItemView pinItem;

    private final ActivityResultLauncher<Intent> launcher =
            registerForActivityResult(new StartForResultContract(), this::onPinResult);

    private void onBackClicked(View view)
    {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onChangePasswordClicked(View v)
    {
        ChangePasswordActivity.start(this);
    }


    private void onPinClicked(View v)
    {
        launcher.launch(PinSetupActivity.createIntent(this));
    }


    private void onTwoFaClicked(View v)
    {
        MainTwoFAActivity.start(this);
    }

    /**
     * The label is refreshed on every return, cancelled or not; the confirmation message appears
     * only when setup reported OK and the user now has a non-empty PIN.
     */
    private void onPinResult(ActivityResult result)
    {
        updatePinItemName();
        if (result.getResultCode() == RESULT_OK && !presenter.getUser().getPinCode().isEmpty())
        {
            showMessage(Strings.pinCodeSet);
        }
    }

    public static void start(@NonNull FragmentActivity fragment)
    {
        fragment.startActivity(new Intent(fragment, SecurityActivity.class));
    }

    /**
     * An empty PIN code means none is set, so the item offers to set one; otherwise it offers to
     * change it.
     */
    private void updatePinItemName()
    {
        boolean isEmpty = presenter.getUser().getPinCode().isEmpty();
        pinItem.setName(isEmpty ? Strings.setPinCode : Strings.changePinCode);
    }

    private void initToolbar()
    {
        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void initClickListeners()
    {
        ActionItemView changePassword = findViewById(Ids.changePasswordItem);
        changePassword.setOnClickListener(this::onChangePasswordClicked);

        pinItem = findViewById(Ids.pinItem);
        pinItem.setOnClickListener(this::onPinClicked);

        View twoFa = findViewById(Ids.twoFaItem);
        twoFa.setOnClickListener(this::onTwoFaClicked);
    }

    @Override
    protected void inject()
    {
        presenter = ServiceLocator.getComponent(this, SessionModule.class).getSessionManager();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activitySecurity);

        initToolbar();
        initClickListeners();
        // Runs after initClickListeners because that method assigns pinItem; it also needs the
        // session manager set by inject.
        updatePinItemName();
    }
}
