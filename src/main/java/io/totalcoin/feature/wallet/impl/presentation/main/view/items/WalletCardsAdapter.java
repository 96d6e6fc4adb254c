/*
 * Renders the horizontal, page-snapping strip of wallet cards as one row of the dashboard list.
 * Each CardsHolder owns an inner RecyclerView with its own RendererAdapter, holding a wallet card,
 * shimmer and add-card renderer. bindWallets rebuilds the card list from a CardsItem. The snapped
 * card defines the selected wallet: getSelectedWallet, setSelectedWallet and findWalletByCurrency
 * all read it through the PagerSnapHelper. After a bind, and whenever scrolling stops on a new
 * card, the strip reports the selection through WalletListener.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.items;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.presentation.main.view.support.WalletListener;
import io.totalcoin.lib.core.base.data.pojo.Wallet;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletCardsAdapter extends ItemRenderer {

    private final WalletListener support;

    @Override
    public void bindViewHolder(RenderableItem item, RecyclerView.ViewHolder viewHolder, int position) {
        bindCards((CardsItem) item, (CardsHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createCardsHolder(parent);
    }

    public WalletCardsAdapter(Context context, WalletListener support) {
        super(CardsItem.layoutRes, context);

        // The listener must be non-null. The card and add-card renderers each receive it too, so
        // card events and selection changes all go to the same listener.
        this.support = requireNonNull(support);
    }

    public void bindCards(CardsItem item, CardsHolder holder, int position) {
        holder.bindWallets(item.getWallets(), item.isShowAddCard());
    }

    public CardsHolder createCardsHolder(ViewGroup parent) {
        return new CardsHolder(createItemView(parent));
    }

    public class CardsHolder extends RecyclerView.ViewHolder {

        private RecyclerView cardsRecycler;
        private RendererAdapter cardsAdapter;
        private SnapHelper snapHelper;

        CardsHolder(View itemView) {
            super(itemView);

            // setupItems must run first: setupCards attaches cardsAdapter to the inner recycler,
            // which would otherwise still be null.
            setupItems();
            setupCards(itemView);
        }

        public RendererAdapter getAdapter() {
            return cardsAdapter;
        }

        public int getSnappedPosition() {
            // findSnapView returns null when the layout manager has no children yet, for example
            // before the first layout. The position is then -1.
            View snappedView = snapHelper.findSnapView(cardsRecycler.getLayoutManager());
            return snappedView == null ? -1 : cardsRecycler.getChildAdapterPosition(snappedView);
        }

        public Wallet getSelectedWallet() {
            final int position = getSnappedPosition();
            // A snapped shimmer or add card is not a WalletCardItem, so this method returns null
            // for it just as when nothing is snapped.
            if (position > -1) {
                RenderableItem item = cardsAdapter.getItem(position);
                if (item instanceof WalletCardAdapter.WalletCardItem) {
                    WalletCardAdapter.WalletCardItem wcItem = (WalletCardAdapter.WalletCardItem) item;
                    return wcItem.getWallet();
                }
            }
            return null;
        }

        public void setSelectedWallet(Wallet wallet) {
            // The wallet must be non-null. The replacement happens only when the snapped item is
            // already a wallet card, so the shimmer and the add card are never overwritten.
            requireNonNull(wallet);
            int position = getSnappedPosition();
            if(position > -1){
                RenderableItem item = cardsAdapter.getItem(position);
                if (item instanceof WalletCardAdapter.WalletCardItem){
                    WalletCardAdapter.WalletCardItem newItem = new WalletCardAdapter.WalletCardItem(wallet);
                    // The list from getItems() is modified in place. No notify call follows here,
                    // so the new item is shown only after the next redraw of that position.
                    cardsAdapter.getItems().set(position, newItem);
                }
            }
        }

        public Wallet findWalletByCurrency(String currency) {
            View snappedView = snapHelper.findSnapView(cardsRecycler.getLayoutManager());
            if (snappedView == null) {
                return null;
            } else {
                int position = cardsRecycler.getChildAdapterPosition(snappedView);
                if (position > -1) {
                    RenderableItem item = cardsAdapter.getItem(position);
                    if (item instanceof WalletCardAdapter.WalletCardItem) {
                        Wallet result = ((WalletCardAdapter.WalletCardItem) item).getWallet();
                        String code = result.getCoinCode();
                        // The match ignores case, so "btc" finds a BTC card. Only the snapped card
                        // is checked, and currency must be non-null.
                        return currency.toUpperCase().equals(code.toUpperCase()) ? result : null;
                    }
                }
            }
            return null;
        }

        void bindWallets(List<Wallet> wallets, boolean isShowAddCard) {
            List<RenderableItem> items = new ArrayList<>();
            // The cases work out as follows. Wallets [A, B] with the add card give [A, B, Add]. No
            // wallets without the add card give [Shimmer]. No wallets with the add card give just
            // [Add], with no shimmer.
            if( !wallets.isEmpty() ){
                items.addAll(
                        CollectionUtils.mapList(wallets, WalletCardAdapter.WalletCardItem::new));
            } else if( !isShowAddCard ){
                items.add(new WalletCardShimmerAdapter.WalletCardShimmerItem());
            }
            if( isShowAddCard){
                items.add(new AddCardAdapter.AddCardItem());
            }

            cardsAdapter.replaceItems(items);
            // Posting waits until the new items are laid out, so the snap helper can find the
            // snapped card before the selection is reported.
            itemView.post(this::notifySelected);
        }

        private void notifySelected() {
            Wallet wallet = getSelectedWallet();
            if (wallet != null) {
                // false marks this as a selection caused by binding, not by dragging. lastCoinCode
                // in the scroll listener is not updated here.
                support.onWalletUpdated(wallet, false);
            }
        }

        private void setupItems() {
            WalletCardAdapter itemAdapter =
                    new WalletCardAdapter(itemView.getContext(), support);

            WalletCardShimmerAdapter shimmerAdapter =
                    new WalletCardShimmerAdapter(itemView.getContext());

            AddCardAdapter addCardItemAdapter =
                    new AddCardAdapter(itemView.getContext(), support);

            cardsAdapter = new RendererAdapter();
            cardsAdapter.registerRenderer(itemAdapter);
            cardsAdapter.registerRenderer(shimmerAdapter);
            cardsAdapter.registerRenderer(addCardItemAdapter);
        }

        private void setupCards(View itemView) {
            cardsRecycler = itemView.findViewById(R.id.cards_recycler_view);
            cardsRecycler.setAdapter(cardsAdapter);

            cardsRecycler.addItemDecoration(new CardSpacingDecoration(itemView.getContext()));
            ViewUtils.disableItemAnimations(cardsRecycler);
            cardsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // lastCoinCode remembers the card reported last, so that stopping again on the
                // same card causes no repeated callback.
                private String lastCoinCode;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // Only the idle state is handled, so a fling through several cards reports
                    // just the card it stops on.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Wallet wallet = getSelectedWallet();
                        if(wallet != null) {
                            if(!wallet.getCoinCode().equals(lastCoinCode)){
                                lastCoinCode = wallet.getCoinCode();
                                support.onWalletUpdated(wallet, true);
                            }
                        } else {
                            // ADD_WALLET_CARD is a marker for any snapped card that is not a
                            // wallet. onSendClicked fires once each time the strip arrives on such
                            // a card, and not again until a wallet card is reported in between.
                            if(!"ADD_WALLET_CARD".equals(lastCoinCode)){
                                lastCoinCode = "ADD_WALLET_CARD";
                                support.onSendClicked();
                            }
                        }
                    }
                }
            });

            // PagerSnapHelper settles on one card at a time. Every selection method in this holder
            // depends on the view it snaps to.
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(cardsRecycler);
        }
    }

    public static class CardsItem implements RenderableItem {

        public static final int layoutRes = R.layout.list_item_wallet_cards;
        private final List<Wallet> wallets;
        private final boolean showAddCard;

        public CardsItem(List<Wallet> wallets, boolean showAddCard) {
            // The wallets list must be non-null; bindWallets calls isEmpty on it without a check.
            this.wallets = requireNonNull(wallets);
            this.showAddCard = showAddCard;
        }

        @Override
        public int getViewType() {
            return layoutRes;
        }

        List<Wallet> getWallets() {
            return wallets;
        }

        boolean isShowAddCard() {
            return showAddCard;
        }

        @Override
        public String getTitle() {
            // The title is fixed, so every cards row reports the same title whatever wallets it
            // holds.
            return "list_item_wallet_cards";
        }
    }
}
