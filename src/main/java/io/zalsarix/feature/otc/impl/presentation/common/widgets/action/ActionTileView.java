/*
 * A compound tile that inflates a layout holding an icon, a name label and a notification badge.
 * It is configured from XML attributes in the constructor or later through setters. Text from
 * attributes and string resources is resolved through LokaliseResources, but the layout preview
 * uses the raw attribute strings instead. Every click listener is wrapped in ClickListenerWrapper2
 * before it reaches the base view.
 */
package io.zalsarix.feature.otc.impl.presentation.common.widgets.action;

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
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lokalise.sdk.LokaliseResources;

import e40.ClickListenerWrapper2;

import p40.DrawableLoader;
import p40.TextValues;

import tq.ActionTileStyleable;
import tq.LayoutIds;
import tq.ViewIds;

import x30.StringUtils;

import y30.ActionTileResources;

public class ActionTileView extends ConstraintLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView notificationView;

    /**
     * Shared by the attribute text lookups and setName(int), so both resolve strings the same way.
     */
    private final LokaliseResources resources;

    public ActionTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must be assigned before initView, because initView's attribute lookups pass these
        // resources on.
        resources = new LokaliseResources(context);
        initView(attrs);
    }

    private void initView(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(LayoutIds.viewActionTile, this);

        iconView = findViewById(ViewIds.actionTileIcon);
        nameView = findViewById(ViewIds.actionTileName);
        notificationView = findViewById(ViewIds.actionTileNotification);
        // This runs after the superclass constructor, so it replaces any background set through
        // XML attributes.
        setBackground(ContextCompat.getDrawable(getContext(), ActionTileResources.actionTileBackground));

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, ActionTileStyleable.styleable, 0, 0);
            try {
                int icon = ta.getResourceId(ActionTileStyleable.icon, 0);
                // 0 is the default given to getResourceId, so it means no icon attribute, and the
                // layout's own image is left in place.
                if (icon != 0) {
                    setIcon(icon);
                }

                // Localized lookup is unavailable in the layout editor
                if (!isInEditMode()) {
                    setName(TextValues.getString(resources, ta, ActionTileStyleable.name));
                } else {
                    // ta.getString returns a String here, so the String overload runs and turns a
                    // missing attribute into empty text.
                    setName(ta.getString(ActionTileStyleable.name));
                }

                if (!isInEditMode()) {
                    setNotification(TextValues.getString(resources, ta, ActionTileStyleable.notification));
                } else {
                    setNotification(ta.getString(ActionTileStyleable.notification));
                }
            } finally {
                // Recycling in finally returns the TypedArray even if one of the setters throws.
                ta.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }
    }

    public void setIcon(@DrawableRes int icon) {
        Drawable drawable = DrawableLoader.load(getContext(), icon);
        iconView.setImageDrawable(drawable);
    }

    /**
     * Resolved through LokaliseResources rather than the context, so localized overrides apply.
     */
    public void setName(@StringRes int name) {
        nameView.setText(resources.getString(name));
    }

    public void setNotification(@Nullable String notification) {
        // INVISIBLE rather than GONE keeps the badge's space, so the surrounding layout does not
        // shift when the text clears.
        notificationView.setVisibility(StringUtils.isEmpty(notification) ? INVISIBLE : VISIBLE);
        notificationView.setText(notification);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        // A null listener is wrapped too, so the base view always receives a wrapper object.
        super.setOnClickListener(new ClickListenerWrapper2(listener));
    }

    public void setTextColor(@ColorInt int color) {
        nameView.setTextColor(color);
    }

    public void setName(@Nullable String name) {
        nameView.setText(StringUtils.nullToEmpty(name));
    }
}
