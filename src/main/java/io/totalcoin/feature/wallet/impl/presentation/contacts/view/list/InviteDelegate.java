/*
 * Renders a row with a share button. Tapping it hands the item's text and the row's adapter
 * position to the listener passed in at construction. InviteItem keeps a non-null text;
 * bindViewHolder copies it into the holder, and the button handler reads that copy at tap time.
 * The item returns its layout resource as the view type.
 */
package io.totalcoin.feature.wallet.impl.presentation.contacts.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class InviteDelegate extends ItemRenderer<InviteDelegate.InviteItem, InviteDelegate.InviteViewHolder> {

  private final ItemClickListener<String> clickListener;

  public InviteDelegate(final Context context, final ItemClickListener<String> clickListener) {
    super(R.layout.list_item_invite, context);
    // Required non-null because onButtonClicked calls it directly.
    this.clickListener = requireNonNull(clickListener);
  }

  @Override
  public void bindViewHolder(final InviteItem item, final InviteViewHolder holder, final int position) {
    holder.bindText(item.getText());
  }

  @Override
  public InviteViewHolder createViewHolder(final ViewGroup viewGroup) {
    return new InviteViewHolder(createItemView(viewGroup));
  }

  class InviteViewHolder extends RecyclerView.ViewHolder {

    private String text;

    InviteViewHolder(final View view) {
      super(view);
      // Attached once when the holder is created, so rebinding only swaps the text field. The
      // supplier passed as the second argument always returns true.
      view.findViewById(R.id.share_button).setOnClickListener(new DebouncedClickListener(this::onButtonClicked, this::alwaysEnabled));
    }

    private void onButtonClicked(final View view) {
      final int position = getAdapterPosition();

      // -1 means the holder has no adapter position, so the tap is skipped.
      if (position > -1) {
        clickListener.onItemClick(text, position);
      }
    }

    private Boolean alwaysEnabled() {
      return true;
    }

    private void bindText(final String text) {
      // The text is guaranteed non-null, both here and in InviteItem's constructor.
      this.text = requireNonNull(text);
    }
  }

  public static class InviteItem implements RenderableItem {

    public static final int layoutRes = R.layout.list_item_invite;

    private final String text;

    public InviteItem(final String text) {
      this.text = requireNonNull(text);
    }

    @Override
    public int getViewType() {
      return layoutRes;
    }

    String getText() {
      return text;
    }

    @Override
    public String getTitle() {
      // Constant, so every InviteItem shares this title.
      return "list_item_invite";
    }
  }
}
