/*
 * Shows a static screen of requirement paragraphs with a toolbar whose back arrow closes it. The
 * layout comes from a view binding inflated in onCreate. The toolbar listener and the bullet icons
 * on the four requirement lines are then attached to the bound views.
 */
package io.totalcoin.feature.otc.impl.presentation.statuspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.StatusProDescriptionBinding;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class StatusProDescriptionActivity extends BaseScreenActivity {

    /**
     * Opens the screen through an explicit intent that carries no extras.
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(ObjectUtils.requireNonNull(context), StatusProDescriptionActivity.class));
    }

    private StatusProDescriptionBinding binding;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is assigned inside the call so that setupToolbar and applyParagraphIcons, which
        // both dereference it, can run right after.
        setContentView((binding = StatusProDescriptionBinding.inflate(getLayoutInflater())).getRoot());
        setupToolbar();
        applyParagraphIcons();
    }

    private void setupToolbar() {
        binding.toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);
    }

    private void onToolbarNavigationClick(final View v) {
        onBackPressed();
    }

    /**
     * Each of the four requirement lines gets the same bullet drawable on its left, passed to the
     * helper along with a transparent colour resource.
     */
    private void applyParagraphIcons() {
        ViewHelper.setDrawableLeft(binding.requirementText1, R.drawable.ic_paragraph_point_vector, R.color.transparent);
        ViewHelper.setDrawableLeft(binding.requirementText2, R.drawable.ic_paragraph_point_vector, R.color.transparent);
        ViewHelper.setDrawableLeft(binding.requirementText3, R.drawable.ic_paragraph_point_vector, R.color.transparent);
        ViewHelper.setDrawableLeft(binding.requirementText4, R.drawable.ic_paragraph_point_vector, R.color.transparent);
    }
}
