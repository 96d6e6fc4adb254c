/*
 * Compound tile that inflates an icon, a name and a notification label into itself and exposes a
 * setter for each. The attribute constructor reads the ActionTileView styleable set and passes
 * each value through the same public setters, so XML and code follow one path. The single-argument
 * constructor skips that step. Every click listener given to the tile is wrapped in a
 * DebouncedClickListener.
 */
package io.totalcoin.feature.otc.impl.presentation.common.widgets.action;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.StringUtils;

public class ActionTileView extends ConstraintLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView notificationView;

    public ActionTileView(Context context) {
        super(context);
        initViews(null);
    }

    public ActionTileView(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // Don't attach to the window if it's in edit mode
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    /**
     * Predicate handed to every wrapped click listener; it returns true on each call.
     */
    private static Boolean alwaysTrue() {
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Wrapping here means callers of setOnClickListener get the debounced wrapper without
        // creating it themselves.
        super.setOnClickListener(new DebouncedClickListener(listener, ActionTileView::alwaysTrue));
    }

    public void setIcon(@DrawableRes int iconRes) {
        Drawable drawable = ViewHelper.getDrawable(getContext(), iconRes);
        iconView.setImageDrawable(drawable);
    }

    public void setName(@StringRes int resId) {
        nameView.setText(getResources().getString(resId));
    }

    public void setName(String name) {
        nameView.setText(StringUtils.nullToEmpty(name));
    }

    public void setTextColor(@ColorInt int textColor) {
        nameView.setTextColor(textColor);
    }

    public void setNotification(String message) {
        // An empty message makes the label INVISIBLE rather than GONE, so the label keeps its
        // space in the layout.
        notificationView.setVisibility(StringUtils.isEmpty(message)
                ? View.INVISIBLE
                : View.VISIBLE);

        notificationView.setText(message);
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.widget_action_tile_item, this);

        iconView = findViewById(R.id.action_icon_image_view);
        nameView = findViewById(R.id.action_name_text_view);
        notificationView = findViewById(R.id.action_notification_text_view);

        if (attrs != null) {
            TypedArray styledAttrs = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.ActionTileView, 0, 0);

            try {
                // A resource id of 0 means the icon attribute is absent, so the icon from the
                // layout is kept.
                int iconRes = styledAttrs.getResourceId(R.styleable.ActionTileView_action_tile_icon, 0);
                if (iconRes != 0) {
                    setIcon(iconRes);
                }

                // getString returns null when the name attribute is absent, and setName(String)
                // turns that into an empty string.
                setName(styledAttrs.getString(R.styleable.ActionTileView_action_tile_name));

                // Without the color attribute, the name falls back to the app_dart_text color.
                setTextColor(styledAttrs.getColor(R.styleable.ActionTileView_action_tile_text_color,
                        ContextCompat.getColor(getContext(), R.color.app_dart_text)));

                setNotification(styledAttrs.getString(R.styleable.ActionTileView_action_tile_notification));
            } finally {
                // Recycling in finally returns the TypedArray even when one of the setters throws.
                styledAttrs.recycle();
            }
        }
    }
}
