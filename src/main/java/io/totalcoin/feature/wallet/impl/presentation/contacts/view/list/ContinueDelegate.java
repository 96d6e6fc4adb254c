/*
 * Renders a row with a continue button. A tap on the button passes the item's text and the row's
 * adapter position to the listener given at construction. ContinueItem holds a non-null text; each
 * bind copies it into the holder, and the button's click handler reads it when tapped. The layout
 * resource serves as the view type, which lets the adapter route ContinueItems here.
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

public class ContinueDelegate extends ItemRenderer<ContinueDelegate.ContinueItem, ContinueDelegate.ContinueViewHolder> {

  private final ItemClickListener<String> clickListener;

  public ContinueDelegate(final Context context, final ItemClickListener<String> clickListener) {
    super(R.layout.list_item_continue, context);
    // The holder calls this on each accepted tap without a null check, so it is required non-null.
    this.clickListener = requireNonNull(clickListener);
  }

  @Override
  public void bindViewHolder(final ContinueItem item, final ContinueViewHolder holder, final int position) {
    holder.bindText(item.getText());
  }

  @Override
  public ContinueViewHolder createViewHolder(final ViewGroup viewGroup) {
    return new ContinueViewHolder(createItemView(viewGroup));
  }

  class ContinueViewHolder extends RecyclerView.ViewHolder {

    private String text;

    ContinueViewHolder(final View view) {
      super(view);
      // The button listener is attached once per holder. The second argument, alwaysEnabled,
      // always returns true.
      view.findViewById(R.id.continue_button).setOnClickListener(new DebouncedClickListener(this::onButtonClicked, this::alwaysEnabled));
    }

    private void onButtonClicked(final View view) {
      final int position = getAdapterPosition();

      // A position of -1 means the holder has no current adapter item, so the tap is ignored.
      if (position > -1) {
        clickListener.onItemClick(text, position);
      }
    }

    private Boolean alwaysEnabled() {
      return true;
    }

    private void bindText(final String text) {
      // ContinueItem already rejects null, so this check repeats that rule on the holder's stored
      // text.
      this.text = requireNonNull(text);
    }
  }

  public static class ContinueItem implements RenderableItem {

    public static final int layoutRes = R.layout.list_item_continue;

    private final String text;

    public ContinueItem(final String text) {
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
      // A fixed string, so all ContinueItems report the same title.
      return "list_item_continue";
    }
  }
}
