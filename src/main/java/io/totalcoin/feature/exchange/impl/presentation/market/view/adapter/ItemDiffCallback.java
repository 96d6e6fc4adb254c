/*
 * Gives DiffUtil two Crypto lists and the rules to match them: rows are the same item when their
 * codes are equal, and unchanged when Crypto.equals holds.
 */
package io.totalcoin.feature.exchange.impl.presentation.market.view.adapter;

import androidx.recyclerview.widget.DiffUtil;

import io.totalcoin.lib.core.base.data.pojo.Crypto;
import io.totalcoin.lib.core.base.support.CollectionUtils;

import java.util.List;

public class ItemDiffCallback
        extends DiffUtil.Callback {

    private final List<Crypto> oldList;
    private final List<Crypto> newList;

    /**
     * Keeps the results of CollectionUtils.copyList instead of the caller's references, and every
     * callback reads only these two fields.
     */
    public ItemDiffCallback(List<Crypto> oldList,  List<Crypto> newList) {
        this.oldList = CollectionUtils.copyList(oldList);
        this.newList = CollectionUtils.copyList(newList);
    }

    @Override
    public int getOldListSize()
    {
        return oldList.size();
    }

    @Override
    public int getNewListSize()
    {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int itemPosition, int newItemPosition)
    {
        Crypto oldItem = newList.get(newItemPosition);
        Crypto newItem = oldList.get(itemPosition);
        return oldItem.getCode().equals(newItem.getCode());
    }

    @Override
    public boolean areContentsTheSame(int itemPosition, int newItemPosition)
    {
        // When this is false for a matched code, DiffUtil reports a change for that row rather
        // than a remove and an insert.
        return newList.get(newItemPosition).equals(oldList.get(itemPosition));
    }
}
