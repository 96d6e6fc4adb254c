/*
 * Shows a static screen from the activity_guide layout, whose toolbar navigation icon acts as the
 * back button.
 */
package io.totalcoin.feature.wallet.impl.presentation.send.guide.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;

public class GuideActivity extends BaseScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        setUpToolbar();
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The navigation icon click goes through onNavigationClick to onBackPressed, so it behaves
        // exactly like the system back action.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }
}
