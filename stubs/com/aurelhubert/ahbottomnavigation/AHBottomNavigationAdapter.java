/*
 * Stands in for com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter (library
 * "ahbottomnavigation", whose served build needs the old support library): reads a menu resource
 * and hands its items, in order, to an AHBottomNavigation as tabs.
 */
package com.aurelhubert.ahbottomnavigation;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigationAdapter {

    private final List<AHBottomNavigationItem> items = new ArrayList<>();

    public AHBottomNavigationAdapter(Activity activity, int menuRes) {
        Menu menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            items.add(new AHBottomNavigationItem(String.valueOf(item.getTitle()), item.getIcon()));
        }
    }

    public void setupWithBottomNavigation(AHBottomNavigation bottomNavigation) {
        bottomNavigation.addItems(items);
    }
}
