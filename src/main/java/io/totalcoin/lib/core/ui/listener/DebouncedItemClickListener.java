/*
 * Item-click listener that forwards to onItemClickDebounced only when at least 500 ms have passed
 * since the last forwarded click. The window spans all items that share this instance, so a quick
 * tap on a different item is also dropped.
 */
package io.totalcoin.lib.core.ui.listener;

public abstract class DebouncedItemClickListener<T> implements ItemClickListener<T> {

    @Override
    public void onItemClick(T item, int position) {
        // Clicks within 500 ms of the last accepted one are ignored
        long now = System.currentTimeMillis();
        boolean proceedAllowed = false;

        if (lastClickTime == null) {
            lastClickTime = now;
            proceedAllowed = true;
        } else if (now - lastClickTime >= 500) {
            lastClickTime = now;
            proceedAllowed = true;
        }
        if (proceedAllowed) {
            onItemClickDebounced(item, position);
        }
    }

    /**
     * Null until the first click, which is always forwarded; only forwarded clicks update it.
     */
    private Long lastClickTime = null;

    public abstract void onItemClickDebounced(T item, int position);

}
