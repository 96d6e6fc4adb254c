/*
 * Callback reporting a checked-state change together with its item.
 */
package io.totalcoin.lib.core.ui.listener;

import android.widget.CompoundButton;

public interface CheckedChangeCallback<T> {

    void onCheckedChanged(T item, CompoundButton compoundButton, boolean checked );

}
