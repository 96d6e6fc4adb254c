/*
 * Renders a contact as a row showing only its phone number. Tapping the row reports the contact
 * and its adapter position to the listener given at construction. The holder looks up the phone
 * view once and keeps the last bound item so a tap can reach that item's contact. PhoneItem wraps
 * the contact and returns its layout resource as the view type.
 */
package io.totalcoin.feature.wallet.impl.presentation.contacts.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.models.PhoneContact;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class PhoneDelegate extends ItemRenderer<PhoneDelegate.PhoneItem, PhoneDelegate.PhoneViewHolder> {

  private final ItemClickListener<PhoneContact> clickListener;

  public PhoneDelegate(final Context context, final ItemClickListener<PhoneContact> clickListener) {
    super(R.layout.list_item_phone, context);
    // The holder calls this without a null check, so it must be non-null.
    this.clickListener = requireNonNull(clickListener);
  }

  @Override
  public void bindViewHolder(final PhoneItem item, final PhoneViewHolder holder, final int position) {
    holder.bindContact(item);
  }

  @Override
  public PhoneViewHolder createViewHolder(final ViewGroup viewGroup) {
    return new PhoneViewHolder(createItemView(viewGroup));
  }

  class PhoneViewHolder extends RecyclerView.ViewHolder {

    private PhoneItem item;
    private TextView phoneView;

    PhoneViewHolder(final View view) {
      super(view);

      phoneView = view.findViewById(R.id.contact_phone_text_view);

      // The listener is set once; since holders are recycled, the tap uses whatever item was bound
      // last.
      itemView.setOnClickListener(this::onRowClicked);
    }

    private void onRowClicked(final View view) {
      final int position = getAdapterPosition();

      // Taps are skipped when getAdapterPosition returns -1, meaning the holder no longer maps to
      // an item.
      if (position > -1) {
        clickListener.onItemClick(this.item.getContact(), position);
      }
    }

    private void bindContact(final PhoneItem item) {
      this.item = item;
      // Only the phone is shown; the name is not bound in this row.
      phoneView.setText(item.getContact().getPhone());
    }
  }

  public static class PhoneItem implements RenderableItem {

    public static final int layoutRes = R.layout.list_item_phone;

    private final PhoneContact contact;

    public PhoneItem(final PhoneContact contact) {
      // The contact is not null-checked here, yet bindContact and getTitle dereference it.
      this.contact = contact;
    }

    @Override
    public int getViewType() {
      return layoutRes;
    }

    public PhoneContact getContact() {
      return contact;
    }

    @Override
    public String getTitle() {
      // Uses the same id-then-phone format as ContactItem, so a PhoneItem and a ContactItem for
      // one contact give equal titles.
      return contact.getId() + contact.getPhone();
    }
  }
}
