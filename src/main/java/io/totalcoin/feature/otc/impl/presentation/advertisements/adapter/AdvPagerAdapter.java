/*
 * Shows a two-page pager with a sell page at position 0 and a buy page at position 1, each an
 * advertisements list fragment. The constructor first asks the fragment manager for pages it
 * already holds under the tag the base adapter gives pager fragments, so restored pages are reused
 * instead of duplicated, and only missing pages are created. Titles come from string resources by
 * position, and the page the pager marks as primary is kept in a field.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.advertisements.list.AdvertisementsFragment;
import io.totalcoin.lib.core.ui.dialog.BaseFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;

public class AdvPagerAdapter extends FragmentPagerAdapter {

  /**
   * Marks int arguments as page positions; it is kept only in source and lists no allowed values,
   * so nothing checks them.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface AdvPagerTab {}

  private final Context context;
  /**
   * Pages in position order, sell at index 0 and buy at index 1; its size is the page count
   * reported to the pager.
   */
  private final ArrayList<Fragment> fragments = new ArrayList<>(2);
  private Fragment primaryFragment;

  public AdvPagerAdapter(@NonNull final Context context,
                         @NonNull final FragmentManager fm,
                         @NonNull final ViewPager pager) {
    super(fm);
    this.context = context;

    this.fragments.clear();
    // The lookup uses the pager's view id, so the pager needs its id before this adapter is built;
    // a null result means the page was not restored and a new fragment is made with the type
    // string.
    final Fragment page0 = findFragment(this, pager, fm, 0);
    final Fragment sellPage = page0 == null ? AdvertisementsFragment.newInstance("SELL") : page0;

    final Fragment page1 = findFragment(this, pager, fm, 1);
    final Fragment buyPage = page1 == null ? AdvertisementsFragment.newInstance("BUY") : page1;

    fragments.add(sellPage);
    fragments.add(buyPage);
  }

  @Override
  public Fragment getItem(@AdvPagerTab final int id) {
    return fragments.get(id);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }


  @Override
  public void setPrimaryItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
    // Compares references, so the field changes only when a different page object becomes primary;
    // the base call still runs every time.
    if (currentPage() != object) {
      this.primaryFragment = (Fragment) object;
    }
    super.setPrimaryItem(container, position, object);
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(@AdvPagerTab final int id) {
    final String title;
    switch (id) {
      case 0:
        title = context.getResources().getString(R.string.i_am_sell_title);
        break;

      case 1:
        title = context.getResources().getString(R.string.i_am_buy_title);
        break;

      default:
        // Any position other than 0 or 1 throws, which matches the two-entry page list.
        throw new IllegalStateException("Unexpected behavior");
    }
    return title;
  }

  private BaseFragment currentPage() {
    return (BaseFragment) primaryFragment;
  }

  // Looks up a page fragment already restored by the fragment manager under the pager adapter's tag.
  private Fragment findFragment(@NonNull final FragmentPagerAdapter adapter,
                                @NonNull final ViewGroup pager,
                                @NonNull final FragmentManager fm,
                                final int id) {

    // The tag is "android:switcher:" plus the pager view id and the item id, and the base
    // adapter's default item id equals the position; for example, pager id 42 and position 1 give
    // "android:switcher:42:1".
    return fm.findFragmentByTag(String.format(Locale.ENGLISH, "android:switcher:%d:%d", pager.getId(), adapter.getItemId(id))

    );
  }
}
