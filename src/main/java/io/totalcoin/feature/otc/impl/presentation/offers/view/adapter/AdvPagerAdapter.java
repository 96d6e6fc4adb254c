/*
 * Supplies the two pages of the advertisement list, sell at position 0 and buy at position 1, each
 * built with AdvFragmentFactory. The constructor first asks the FragmentManager for fragments
 * already tagged for this pager, so fragments restored after recreation are reused instead of
 * duplicated. setPrimaryItem records the page now in front, and getPageTitle gives the tab labels.
 */
package io.totalcoin.feature.otc.impl.presentation.offers.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.offers.view.AdvFragmentFactory;
import io.totalcoin.lib.core.ui.base.view.PageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;

public class AdvPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    /**
     * Holds exactly two fragments once the constructor ends; getItem and getCount read only this
     * list.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>(2);
    /**
     * The fragment the pager last made primary, accessed as a PageView through getCurrentView.
     */
    private Fragment currentFragment;

    public AdvPagerAdapter(Context context, FragmentManager fm, ViewPager viewPager) {
        super(fm);
        this.context = context;
        fragments.clear();

        // position 0 holds the sell list, position 1 the buy list
        Fragment sellFragment = findFragment(this, viewPager, fm, 0);
        if (sellFragment == null) {
            sellFragment = AdvFragmentFactory.create("SELL");
        }
        Fragment buyFragment = findFragment(this, viewPager, fm, 1);
        if (buyFragment == null) {
            buyFragment = AdvFragmentFactory.create("BUY");
        }
        fragments.add(sellFragment);
        fragments.add(buyFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only reassigns when a different page becomes primary; the super call always runs.
        if (getCurrentView() != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = context.getResources().getString(R.string.i_am_sell_title);
                break;
            case 1:
                title = context.getResources().getString(R.string.i_am_buy_title);
                break;
            default:
                // Only positions 0 and 1 exist, so any other position throws.
                throw new IllegalStateException("Unexpected behavior");
        }
        return title;
    }

    private PageView getCurrentView() {
        return (PageView) currentFragment;
    }

    /**
     * This method allows you to avoid creating fragments multiple times and
     * restores them after changing the orientation or alteration of the activity
     *
     * @return restored fragment or null
     */
    private Fragment findFragment(FragmentPagerAdapter pagerAdapter, ViewGroup container, FragmentManager fm, int position) {
        // Builds the tag FragmentPagerAdapter gives its fragments, for example
        // "android:switcher:42:1" for a pager with id 42 and item id 1.
        return fm.findFragmentByTag(String.format(Locale.ENGLISH, "android:switcher:%d:%d", container.getId(), pagerAdapter.getItemId(position)));
    }

    /**
     * Source-only annotation with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvPagerTab {

    }

}
