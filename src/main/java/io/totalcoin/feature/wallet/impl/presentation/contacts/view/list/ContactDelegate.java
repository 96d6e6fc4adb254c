/*
 * Renders one phone contact as a list row showing the name, the phone number and the name's first
 * letter. A row tap passes the contact and its adapter position to the listener given at
 * construction. The base class inflates the contact row layout. The holder looks up its three text
 * views once, and each bind stores the item so a later tap can reach the contact. ContactItem
 * pairs the contact with a flag for whether the letter is shown, and returns its layout resource
 * as the view type.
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

public class ContactDelegate extends ItemRenderer<ContactDelegate.ContactItem, ContactDelegate.ContactViewHolder> {

  private final ItemClickListener<PhoneContact> clickListener;

  public ContactDelegate(final Context context, final ItemClickListener<PhoneContact> clickListener) {
    super(R.layout.list_item_contact, context);
    // Must be non-null because the holder calls it on every tap without checking.
    this.clickListener = requireNonNull(clickListener);
  }

  @Override
  public void bindViewHolder(final ContactItem item, final ContactViewHolder holder, final int position) {
    holder.bindContact(item);
  }

  @Override
  public ContactViewHolder createViewHolder(final ViewGroup viewGroup) {
    return new ContactViewHolder(createItemView(viewGroup));
  }

  class ContactViewHolder extends RecyclerView.ViewHolder {

    private ContactItem item;

    private TextView letterView;
    private TextView nameView;
    private TextView phoneView;

    ContactViewHolder(final View view) {
      super(view);

      letterView = view.findViewById(R.id.letter_text_view);
      nameView = view.findViewById(R.id.contact_name_text_view);
      phoneView = view.findViewById(R.id.contact_phone_text_view);

      // The listener is attached once per holder, not on each bind. Holders are recycled, so the
      // tap reads whichever item the latest bind stored.
      itemView.setOnClickListener(this::onRowClicked);
    }

    private void onRowClicked(final View view) {
      final int position = getAdapterPosition();

      // getAdapterPosition returns -1 when the holder no longer maps to an adapter item, for
      // example during a removal, and such taps are dropped.
      if (position > -1) {
        clickListener.onItemClick(this.item.getContact(), position);
      }
    }

    private void bindContact(final ContactItem item) {
      this.item = item;

      nameView.setText(item.getContact().getName());
      phoneView.setText(item.getContact().getPhone());
      // INVISIBLE rather than GONE keeps the letter's space, so names stay aligned whether or not
      // a letter is shown.
      letterView.setVisibility(item.isLetterShown() ? View.VISIBLE : View.INVISIBLE);
      // The letter text is set even while hidden. A name "Anna" gives "A"; an empty name makes
      // substring(0, 1) throw StringIndexOutOfBoundsException.
      letterView.setText(item.getContact().getName().substring(0, 1));
    }
  }

  public static class ContactItem implements RenderableItem {

    public static final int layoutRes = R.layout.list_item_contact;

    private final PhoneContact contact;
    private final boolean showLetter;

    public ContactItem(final PhoneContact contact, final boolean showLetter) {
      this.contact = contact;
      this.showLetter = showLetter;
    }

    @Override
    public int getViewType() {
      return layoutRes;
    }

    public PhoneContact getContact() {
      return contact;
    }

    boolean isLetterShown() {
      return showLetter;
    }

    @Override
    public String getTitle() {
      // Built from the id followed by the phone, so id 7 and phone "+100" give "7+100".
      return contact.getId() + contact.getPhone();
    }
  }
}
