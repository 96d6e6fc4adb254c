/*
 * Shows a static description screen whose layout comes from a view binding inflated in onCreate.
 * The toolbar's navigation button routes to the back-press dispatcher, and applyTextStyles gives
 * the four description texts one shared style and accent colour.
 */
package io.zalsarix.feature.otc.impl.presentation.statuspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import viewutils.DrawableLoader;

import databinding.StatusProDescriptionBinding;

import design.ColorIds;

import tiles.ActionTileResources;

import extras.ExtraEncoder;

import base.BaseActivity;

public class StatusProDescriptionActivity extends BaseActivity {

    private StatusProDescriptionBinding binding;

    private void onBackClicked(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Builds an explicit intent with no extras and starts it from the caller's context; the
     * context is passed through ExtraEncoder.wrap before the intent is constructed.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(ExtraEncoder.wrap(context), StatusProDescriptionActivity.class);
        context.startActivity(intent);
    }

    private void initToolbar() {
        binding.toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // The binding is inflated after super.onCreate and before any view access; initToolbar and
        // applyTextStyles both dereference it, so they must run after this assignment.
        super.onCreate(bundle);
        binding = StatusProDescriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initToolbar();

        applyTextStyles();
    }

    private void applyTextStyles() {
        TextView titleView = binding.descriptionFirst;
        // The same style and colour pair is reused for all four description views, so changing
        // either value here restyles every paragraph together.
        int style = ActionTileResources.descriptionStyle;
        int color = ColorIds.accent;
        DrawableLoader.applyTextStyle(titleView, style, color);
        DrawableLoader.applyTextStyle(binding.descriptionSecond, style, color);
        DrawableLoader.applyTextStyle(binding.descriptionThird, style, color);
        DrawableLoader.applyTextStyle(binding.descriptionFourth, style, color);
    }


}
