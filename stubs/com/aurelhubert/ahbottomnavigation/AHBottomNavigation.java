/*
 * Stands in for com.aurelhubert.ahbottomnavigation.AHBottomNavigation (library "ahbottomnavigation"):
 * its served build needs the old Android support library. Only the members the app calls: a row
 * of tabs built from AHBottomNavigationItem, the current item, a text badge per tab, title/colour
 * settings and the tab-selected listener.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState {
        SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<TextView> badgeViews = new ArrayList<>();
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int accentColor = 0xFF000000;
    private int inactiveColor = 0xFF808080;
    private int currentItem = 0;
    private OnTabSelectedListener tabSelectedListener;

    public AHBottomNavigation(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        for (AHBottomNavigationItem item : newItems) {
            final int position = items.size();
            items.add(item);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setCompoundDrawablesWithIntrinsicBounds(null, item.getDrawable(), null, null);
            TextView badge = new TextView(getContext());
            badge.setVisibility(View.GONE);
            tab.addView(badge);
            tab.addView(title);
            tab.setOnClickListener(v -> setCurrentItem(position, true));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            titleViews.add(title);
            badgeViews.add(badge);
        }
        updateTabs();
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        updateTabs();
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        updateTabs();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        updateTabs();
    }

    /**
     * Selects the tab at position; with useCallback the listener hears it, told whether the tab
     * was already the current one.
     */
    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        boolean wasSelected = position == currentItem;
        currentItem = position;
        updateTabs();
        if (useCallback && tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    /**
     * Shows title as the badge of the tab at itemPosition; null or empty hides it.
     */
    public void setNotification(String title, int itemPosition) {
        if (itemPosition < 0 || itemPosition >= badgeViews.size()) {
            return;
        }
        TextView badge = badgeViews.get(itemPosition);
        badge.setText(title);
        badge.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    private void updateTabs() {
        for (int i = 0; i < titleViews.size(); i++) {
            TextView title = titleViews.get(i);
            boolean selected = i == currentItem;
            // In this stub only the title's text colour follows the accent and inactive colours.
            // The real AHBottomNavigation also tints each tab's icon with them.
            title.setTextColor(selected ? accentColor : inactiveColor);
            boolean showTitle = titleState == TitleState.ALWAYS_SHOW
                    || (titleState == TitleState.SHOW_WHEN_ACTIVE && selected);
            title.setText(showTitle ? items.get(i).getTitle() : "");
        }
    }
}
