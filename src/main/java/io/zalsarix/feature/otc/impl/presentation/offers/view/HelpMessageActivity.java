/*
 * Simple screen that shows a title and a message passed in its launch intent. start packs both
 * strings into extras under HELP_TITLE and HELP_MESSAGE. onCreate sets the layout, wires the
 * toolbar back button and copies the extras into the two text views. The toolbar navigation, the
 * back key and onUnderstandClick each end the screen.
 */
package io.zalsarix.feature.otc.impl.presentation.offers.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import otcresources.LayoutIds;
import otcresources.ViewIds;

public class HelpMessageActivity extends BaseActivity {

    private static final String HELP_TITLE = "HELP_TITLE";
    private static final String HELP_MESSAGE = "HELP_MESSAGE";

    private void bindIntentData() {
        TextView helpTitle = findViewById(ViewIds.help_title);
        TextView helpMessage = findViewById(ViewIds.help_message);

        Intent intent = getIntent();
        // Guards against a missing intent. A missing extra comes back as null, and the text view
        // is left empty.
        if (intent != null) {
            helpTitle.setText(intent.getStringExtra(HELP_TITLE));
            helpMessage.setText(intent.getStringExtra(HELP_MESSAGE));
        }
    }

    private void onBackClick(View v) {
        // Routes the toolbar arrow through the back dispatcher, so it takes the same path as the
        // back key.
        getOnBackPressedDispatcher().f();
    }

    public static void start(@NonNull Context context,
                             String helpTitle,
                             String helpMessage) {
        // Both strings travel as intent extras and are read back in bindIntentData under the same
        // keys.
        Intent intent = new Intent(context, HelpMessageActivity.class);
        intent.putExtra(HELP_TITLE, helpTitle);
        intent.putExtra(HELP_MESSAGE, helpMessage);
        context.startActivity(intent);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_help_message);
        initToolbar();
        bindIntentData();
    }

    /**
     * Public with a View parameter, which is the signature used for click handlers named in a
     * layout. It closes the screen.
     */
    public void onUnderstandClick(View v) {
        finish();
    }

}
