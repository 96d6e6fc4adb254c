/*
 * Offers two ways to get a promo code: scanning it with the scanner feature or typing it on
 * EnterPromoCodeActivity. A scanned code is passed on prefilled, the entry screen applies it at
 * once, and this chooser closes.
 */
package io.zalsarix.feature.more.impl.presentation.promo.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import common.StringUtils;

import contract.StartForResultContract;

import coreres.ErrorMessages;

import di.ServiceLocator;

import io.zalsarix.feature.more.impl.presentation.promo.code.view.EnterPromoCodeActivity;

import res.Ids;
import res.Layouts;

import scanner.ScannerModule;

public class PromoCodeActivity extends BaseActivity
{
    private static final String SCANNER_FEATURE_RESULT = "SCANNER_FEATURE_RESULT";

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the activity result API requires.
     */
    private final ActivityResultLauncher<Intent> scannerLauncher =
            registerForActivityResult(new StartForResultContract(), this::onScanResult);

    private void initViews()
    {
        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        findViewById(Ids.scanButton).setOnClickListener(this::onScanClicked);
        findViewById(Ids.enterCodeButton).setOnClickListener(this::onManualClicked);
    }

    private void onBackClicked(View v)
    {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onScanClicked(View v)
    {
        Intent intent = ServiceLocator.getComponent(this, ScannerModule.class).getNavigator().createIntent(this);
        scannerLauncher.launch(intent);
    }

    private void onManualClicked(View v)
    {
        // Manual entry opens an empty entry screen and leaves this one on the back stack.
        startActivity(EnterPromoCodeActivity.createIntent(this, null, false));
    }

    private void onScanResult(ActivityResult result)
    {
        // A cancelled result or one with no data is ignored silently; only an OK result carrying
        // an empty code shows an error.
        if (result.getResultCode() == RESULT_OK && result.getData() != null)
        {
            String data = result.getData().getStringExtra(SCANNER_FEATURE_RESULT);
            if (StringUtils.isNotEmpty(data))
            {
                // The scanned text goes in as the code with the deep-link flag off, and this
                // screen finishes so Back does not return to the chooser.
                startActivity(EnterPromoCodeActivity.createIntent(this, data, false));
                finish();
            } else
            {
                showMessage(ErrorMessages.invalidValue);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityPromoCode);

        initViews();
    }

    public static Intent createIntent(@NonNull Context context)
    {
        return new Intent(context, PromoCodeActivity.class);
    }
}
