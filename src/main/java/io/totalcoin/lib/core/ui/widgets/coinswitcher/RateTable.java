/*
 * A small ordered table of exact source-to-target amounts. Entries are kept in two index-aligned
 * lists that are appended together. convert returns the target paired with the first source that
 * ComparableDecimal finds equal to the value, or null when there is no match, which lets callers
 * fall back to a rate. Both methods synchronize on the instance, so an add never interleaves with
 * a lookup.
 */
package io.totalcoin.lib.core.ui.widgets.coinswitcher;

import io.totalcoin.lib.core.base.support.ComparableDecimal;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class RateTable {

  /**
   * Index i in sourceValues pairs with index i in targetValues; add appends to both lists so that
   * alignment is kept.
   */
  private final List<BigDecimal> sourceValues;
  private final List<BigDecimal> targetValues;

  public RateTable() {
    this.sourceValues = new ArrayList<>(4);
    this.targetValues = new ArrayList<>(4);
  }

  public synchronized void add(BigDecimal sourceValue, BigDecimal targetValue) {
    this.sourceValues.add(sourceValue);
    this.targetValues.add(targetValue);
  }

  public synchronized BigDecimal convert(BigDecimal value) {
    ObjectUtils.requireNonNull(value);

    BigDecimal result = null;
    for (int i = 0; i < this.sourceValues.size(); i++) {
      // The scan stops at the first match, so when a source value is duplicated, the earliest
      // entry wins.
      if (ComparableDecimal.of(value).isEqualTo(this.sourceValues.get(i))) {
        result = this.targetValues.get(i);
        break;
      }
    }
    return result;
  }
}
