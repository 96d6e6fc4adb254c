/*
 * Supplies a ViewPager with three coin detail pages, in the order chart, technical analysis and
 * history, plus their tab titles. The constructor builds the page list once: for each slot it
 * takes the fragment the fragment manager already holds under the pager's tag, and creates a new
 * one only when none is found. getItem, getCount and getPageTitle all read that fixed order.
 * setPrimaryItem tracks the page on screen, and clearFragments empties the list.
 */
package io.totalcoin.feature.coin.impl.presentation.main.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.totalcoin.feature.coin.impl.CoinResources;
import io.totalcoin.feature.coin.impl.presentation.analysis.view.TechAnalysisFragment;
import io.totalcoin.feature.coin.impl.presentation.chart.ChartFragment;
import io.totalcoin.feature.coin.impl.presentation.history.view.HistoryFragment;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;

public class CoinPagerAdapter extends FragmentPagerAdapter {

    /**
     * Pages by position; getItem and getCount read this list, so its order must match the cases in
     * getPageTitle.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final Context context;
    /**
     * Last fragment passed to setPrimaryItem; null until then and after clearFragments.
     */
    private Fragment currentFragment;

    CoinPagerAdapter(Context context, FragmentManager fragmentManager, ViewPager viewPager, String cryptoCode, String cryptoName) {
        super(fragmentManager);
        this.context = context;
        this.fragments.clear();
        // Reuse fragments the fragment manager already restored for this pager
        Fragment chartFragment = findFragmentAt(this, viewPager, fragmentManager, 0);
        if (chartFragment == null) {
            chartFragment = ChartFragment.newInstance(cryptoCode);
        }
        Fragment analysisFragment = findFragmentAt(this, viewPager, fragmentManager, 1);
        if (analysisFragment == null) {
            analysisFragment = TechAnalysisFragment.newInstance(cryptoCode);
        }
        Fragment transactionsFragment = findFragmentAt(this, viewPager, fragmentManager, 2);
        if (transactionsFragment == null) {
            transactionsFragment = HistoryFragment.newInstance(cryptoCode, cryptoName);
        }
        // Reuse matters because FragmentPagerAdapter looks a page up by tag before it calls
        // getItem, so a newly made copy here would sit in the list while a different instance is
        // shown.
        fragments.add(chartFragment);
        fragments.add(analysisFragment);
        fragments.add(transactionsFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Reference comparison; the field changes only when the pager reports a different primary
        // object.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }

        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Resources resources;
        switch (position) {
            case 0:
                resources = context.getResources();
                return resources.getString(CoinResources.Strings.asset_tab_title_chart);
            case 1:
                resources = context.getResources();
                return resources.getString(CoinResources.Strings.asset_tab_title_analysis);
            case 2:
                resources = context.getResources();
                return resources.getString(CoinResources.Strings.asset_tab_title_history);
            default:
                // Any position outside 0..2 is rejected, matching the three pages the constructor
                // adds.
                throw new IllegalStateException("Unexpected behavior");
        }
    }

    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    public @interface AssetPagerTab {
    }

    /**
     * After this, getCount returns 0 and getItem throws for every position.
     */
    public void clearFragments() {
        fragments.clear();
        currentFragment = null;
    }


    private BaseFragment getCurrentFragment() {
        return (BaseFragment) currentFragment;
    }

    private Fragment findFragmentAt(FragmentPagerAdapter pagerAdapter, ViewGroup viewPager, FragmentManager fragmentManager, int position) {
        // Rebuilds the tag FragmentPagerAdapter gives the fragments it adds,
        // android:switcher:<pager id>:<item id>; with the default getItemId the item id is the
        // position, so pager id 42 at position 1 gives android:switcher:42:1. Locale.ENGLISH keeps
        // %d in ASCII digits so the tag matches under any default locale.
        return fragmentManager.findFragmentByTag(
                String.format(
                        Locale.ENGLISH,
                        "android:switcher:%d:%d",
                        viewPager.getId(),
                        pagerAdapter.getItemId(position)
                )
        );
    }
}
