/*
 * Base screen for OTC deal flows: it wraps a subclass layout in a shared window with a toolbar, a
 * title and, when a deal is given, a chat menu item with a count badge. onCreate applies the
 * theme, inflates the frame, reads the optional deal from the intent and then builds the views, so
 * getLayoutId and getTitleText are called during onCreate. With no deal there is no menu and back
 * presses are ignored. A deal adds the chat menu, and back works only when the deal's respondent
 * is the current user. The badge is refreshed from the presenter on each start.
 */
package io.totalcoin.feature.otc.impl.presentation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.lib.core.ui.navigation.Navigator;
import io.totalcoin.lib.core.ui.util.ViewHelper;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public abstract class BaseOtcActivity extends BaseScreenActivity {

    private Toolbar toolbar;
    private TextView titleView;

    private boolean backEnabled;
    private OtcDeal deal;

    private Navigator presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so views created from then on use it;
        // subclasses override applyTheme to change it.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc);

        readArguments();
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // presenter is assigned in onInitViews, which must have run before onStart; the badge gets
        // 1 when the presenter supports this deal id, otherwise 0, which hides it.
        if (deal != null) {
            updateChatBadge(presenter.isSupported(deal.getDealId()) ? 1 : 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored until the back button has been set up
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    public void updateChatBadge(int messageCount) {
        MenuItem item = toolbar.getMenu().findItem(R.id.menu_action_chat);

        // There is no chat item when setupMenu has not run, as on a screen without a deal, so the
        // call does nothing.
        if (item == null) {
            return;
        }

        // The chat icon must be a LayerDrawable with an ic_messages_count layer, or this cast
        // fails.
        LayerDrawable drawable = (LayerDrawable) item.getIcon();

        MessageCountDrawable badge = getChatBadgeDrawable(drawable);
        badge.setCount(String.valueOf(messageCount));
        // mutate keeps the layer swap from spreading to other drawables that share the same cached
        // icon state.
        drawable.mutate();
        drawable.setDrawableByLayerId(R.id.ic_messages_count, badge);
    }

    protected void setupBackButton() {
        backEnabled = true;
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setNavigationIcon(R.drawable.vector_toolbar_arrow_back);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    protected void setupMenu() {
        toolbar.inflateMenu(R.menu.toolbar_otc);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        LayerDrawable layerDrawable = (LayerDrawable) toolbar.getMenu().findItem(R.id.menu_action_chat).getIcon();
        ViewHelper.tintDrawable(this, layerDrawable.findDrawableByLayerId(R.id.ic_messages_icon), R.color.black);

        // Starting at 0 installs a hidden badge layer that later updates find and reuse.
        updateChatBadge(0);
    }

    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_chat) {
            onChatClicked();
            return true;
        }
        return false;
    }

    protected void onChatClicked() {
        // empty
    }

    protected abstract int getLayoutId();

    protected void applyTheme() {
        setTheme(R.style.Totalcoin_Theme_Broker_Light);
    }

    protected abstract String getTitleText();

    protected TextView getTitleView() {
        return titleView;
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onInitViews() {
        presenter = FeatureProvider.getFeature(this, PresenterProvider.class).getPresenter();
    }

    private void readArguments() {
        Intent intent = requireNonNull(this.getIntent());
        deal = intent.getParcelableExtra("EXTRA_OTC_DEAL");
    }

    private void setupViews() {
        LinearLayout layout = findViewById(R.id.totalcoin_window);
        layout.addView(getLayoutInflater().inflate(getLayoutId(), layout, false));
        toolbar = findViewById(R.id.toolbar_totalcoin);
        titleView = findViewById(R.id.toolbar_totalcoin_title);
        titleView.setText(getTitleText());

        if (deal != null) {
            setupMenu();

            if (deal.getRespondent().isCurrentUser()) {
                setupBackButton();
            }
        }
    }

    private MessageCountDrawable getChatBadgeDrawable(LayerDrawable icon) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_messages_count);
        return reuse instanceof MessageCountDrawable
                ? (MessageCountDrawable) reuse
                : new MessageCountDrawable(this);
    }
}
