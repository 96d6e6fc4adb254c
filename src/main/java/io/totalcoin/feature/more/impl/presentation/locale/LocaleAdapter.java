/*
 * Lists locale items in a RecyclerView with a single-choice marker. The adapter keeps one selected
 * position shared by all view holders. A tap moves it, rebinds the old and new rows so only the
 * new one shows the marker, then reports the tapped item and position to the listener. Item ids
 * come from each item's hashCode for use with stable ids.
 */
package io.totalcoin.feature.more.impl.presentation.locale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.kyc2.LocaleItem;
import io.totalcoin.lib.core.base.support.CollectionUtils;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;

import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

@SuppressWarnings({"WeakerAccess"})
public class LocaleAdapter extends RecyclerView.Adapter<LocaleAdapter.ViewHolder> {

    private final List<LocaleItem> items;
    private final ItemClickListener<LocaleItem> listener;
    // Read by every holder in bind and changed only in onClick.
    private int selectedPosition;

    /**
     * Constructor
     *
     * @param items    {@link List} of all {@link LocaleItem}s
     * @param listener {@link ItemClickListener}
     */
    LocaleAdapter(@NonNull List<LocaleItem> items,
                  @NonNull ItemClickListener<LocaleItem> listener,
                  int initialPosition) {
        this.items = CollectionUtils.copyList(items);
        this.listener = requireNonNull(listener);
        // initialPosition is not range-checked; a value outside 0..size-1 leaves every marker
        // hidden until a tap.
        this.selectedPosition = initialPosition;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.list_item_locale, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public long getItemId(final int position) {
        // An item keeps its id across rebinds as long as its hashCode stays the same.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private LocaleItem getItem(final int position) {
        return items.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView localizedNameText;
        private TextView universalNameText;
        private ImageView selectedMarker;


        ViewHolder(final View itemView) {
            super(itemView);
            localizedNameText = itemView.findViewById(R.id.localized_locale_name_text_view);
            universalNameText = itemView.findViewById(R.id.universal_locale_name_text_view);
            selectedMarker = itemView.findViewById(R.id.selected_marker_image_view);
            itemView.setOnClickListener(this);
            itemView.setFocusable(true);
        }

        @Override
        public void onClick(final View v) {
            final int position = getAdapterPosition();

            // getAdapterPosition gives -1 (NO_POSITION) while the holder has no bound position;
            // such taps are dropped.
            if (position > -1) {
                int oldPosition = selectedPosition;
                selectedPosition = position;
                // Example: with the marker on row 2, a tap on row 5 rebinds rows 2 and 5, so row 2
                // hides its marker and row 5 shows it. Tapping the selected row notifies it twice.
                notifyItemChanged(oldPosition);
                notifyItemChanged(selectedPosition);
                listener.onItemClick(getItem(position), position);
            }
        }

        void bind(final LocaleItem item, final int position) {
            // INVISIBLE keeps the marker's space, so the text does not shift between rows.
            selectedMarker.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            localizedNameText.setText(item.getTitle());
            universalNameText.setText(item.getUniversalTitle());
        }
    }

}
