/*
 * Plugs bank rows into the generic renderer-based list. Each BankItem wraps one OtcPaymentMethod
 * and reports the bank row layout as its view type. createViewHolder inflates that layout into a
 * BankViewHolder, and every holder shares this renderer's single click listener. bindViewHolder
 * hands the wrapped method to the holder.
 */
package io.totalcoin.feature.otc.impl.presentation.requisitesbanks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.binding.ListItemBankBinding;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class BanksAdapter extends ItemRenderer<BanksAdapter.BankItem, BankViewHolder> {

    private final ItemClickListener<OtcPaymentMethod> clickListener;

    BanksAdapter(Context context, ItemClickListener<OtcPaymentMethod> clickListener) {
        // The layout id given to the base renderer is the same value BankItem returns from
        // getViewType, which ties these items to this renderer.
        super(BankItem.layoutId, context);
        this.clickListener = requireNonNull(clickListener);
    }

    @Override
    public void bindViewHolder(BanksAdapter.BankItem item, BankViewHolder holder, int index) {
        holder.bind(item.getBank());
    }

    @Override
    public BankViewHolder createViewHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The row is inflated with attachToParent false because RecyclerView attaches item views
        // itself.
        return new BankViewHolder(ListItemBankBinding.inflate(inflater, parent, false), clickListener);
    }

    public static class BankItem implements RenderableItem {

        public static final int layoutId = R.layout.list_item_bank;
        private final OtcPaymentMethod bank;

        BankItem(OtcPaymentMethod bank) {
            this.bank = requireNonNull(bank);
        }

        OtcPaymentMethod getBank() {
            return bank;
        }

        @Override
        public String getTitle() {
            // The title is the layout id turned into text, so every BankItem has the same title
            // whichever bank it wraps.
            return String.valueOf(layoutId);
        }

        @Override
        public int getViewType() {
            return layoutId;
        }
    }
}
