package io.zalsarix.feature.more.impl.presentation.donation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import base.BaseActivity;
import databinding.ActivityEditDonationLinkBinding;
import donation.EditDonationLinkPresenter;
import donationpresenter.EditDonationLinkPresenterImpl;
import listeners.ClickListenerWrapper2;
import locator.ServiceLocator;
import messages.ErrorMessages;
import router.ProfileRouter;
import rxdi.SchedulersModule;
import twofa.TwoFaModule;
import uiutils.IntentExtras;
import uiutils.TextValues;
import util.ObjectUtils;

import donation.EditDonationLinkView;

/**
 * Edits the donation link. The field is prefilled from the launch extra, and the screen closes
 * once the presenter reports the link saved.
 */
public class EditDonationLinkActivity extends BaseActivity implements EditDonationLinkView {

    private ActivityEditDonationLinkBinding binding;

    private EditDonationLinkPresenter presenter;

    @Override
    protected void injectDependencies() {
        TwoFaModule twoFaModule = ServiceLocator
                .getSubcomponent(this, ProfileRouter.class, TwoFaModule.class);
        presenter = new EditDonationLinkPresenterImpl(
                twoFaModule.getDonationInteractor(), ServiceLocator.getComponent(this, SchedulersModule.class).getSchedulers()
        );
        presenter.attachView(this);
    }

    @Override
    public void onError(int i) {
        // i is a message resource id, passed on unchanged.
        showError(i);
    }

    @Override
    public void onLinkSaved() {
        // The screen finishes only on confirmation, so a failed save keeps it open with the user's
        // input.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditDonationLinkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onViewStopped(isFinishing());
    }

    private void setupViews() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
        // This key must match the one launch() writes.
        String uri = IntentExtras.getString(getIntent(), "EXTRA_DONATION_URI");
        binding.donationLinkInput.setText(uri);
        binding.saveButton.setOnClickListener(new ClickListenerWrapper2() {
            @Override
            protected void onSingleClick(@NonNull View view) {
                String uri = TextValues.getText(binding.donationLinkInput);
                // Only the empty string is rejected here; any other text goes to the presenter.
                if (uri.isEmpty()) {
                    showError(ErrorMessages.empty_field);
                    return;
                }
                presenter.saveLink(uri);
            }
        });
    }

    private void onBackClicked(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public static void launch(@NonNull Context context, @NonNull String donationUri) {
        Intent intent = new Intent(ObjectUtils.requireNonNull(context), EditDonationLinkActivity.class);
        // A null link fails at launch, so the input is always prefilled from a real value.
        intent.putExtra("EXTRA_DONATION_URI", ObjectUtils.requireNonNull(donationUri));
        context.startActivity(intent);
    }
}
