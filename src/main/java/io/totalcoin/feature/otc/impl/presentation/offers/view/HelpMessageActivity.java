/*
 * Shows a title and message taken from the starting intent. The understand button, the toolbar
 * navigation icon and back all close the screen.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;

public class HelpMessageActivity extends BaseScreenActivity {

    private static final String TITLE_EXTRA = "totalcoin.otc.helpTitle";
    private static final String MESSAGE_EXTRA = "totalcoin.otc.helpMessage";

    /**
     * Title and message are plain strings stored in extras; either may be null, which leaves that
     * view empty.
     */
    public static void start(Context context, String title, String message) {
        final Intent intent = new Intent(context, HelpMessageActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(MESSAGE_EXTRA, message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_message);

        setupToolbar();
        populateViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onUnderstandClick(View view) {
        finish();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The navigation icon goes through onBackPressed, so it closes the screen just like back.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void populateViews() {
        TextView titleTextView = findViewById(R.id.tip_title_view);
        TextView messageView = findViewById(R.id.tips_message_view);

        Intent intent = getIntent();
        // A missing extra makes getStringExtra return null, which the TextView shows as empty
        // text.
        if (intent != null) {
            titleTextView.setText(intent.getStringExtra(TITLE_EXTRA));
            messageView.setText(intent.getStringExtra(MESSAGE_EXTRA));
        }
    }
}
