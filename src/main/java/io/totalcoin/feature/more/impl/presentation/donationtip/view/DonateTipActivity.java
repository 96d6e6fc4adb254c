/*
 * Shows a fixed donation-tip screen from a layout resource. It closes through the toolbar's back
 * navigation, which acts like the back key, or through onUnderstandClick, which finishes it.
 */
package io.totalcoin.feature.more.impl.presentation.donationtip.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;

public class DonateTipActivity extends BaseScreenActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DonateTipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layouts.activity_donate_tip);
        setupToolbar();
    }

    /**
     * It is public and takes a View, the form a click handler declared in a layout needs. It only
     * finishes the screen.
     */
    public void onUnderstandClick(View view) {
        finish();
    }

    private void setupToolbar() {
        // The layout must contain this toolbar id, since findViewById returns null otherwise and
        // setting the listener would then throw.
        Toolbar toolbar = findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }
}
