/*
 * Draws one country row, with its starting letter, name and '+'-prefixed phone code. A tap on the
 * row becomes an ItemClickListener call with the bound country and its adapter position.
 * CountryAdapter creates the holder with the shared listener and calls bind each time the row is
 * reused.
 */
package io.totalcoin.feature.user.impl.presentation.country.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.user.impl.R;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class CountryViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    static final int layoutRes = R.layout.list_item_country;

    private final ItemClickListener<Country> clickListener;

    private TextView charTextView;
    private TextView countryNameTextView;
    private TextView countryPhoneCodeTextView;

    /**
     * Null until the first bind, then replaced on every rebind as the holder is recycled.
     */
    private Country country;

    CountryViewHolder(ItemClickListener<Country> clickListener, View itemView) {
        super(itemView);

        this.clickListener = ObjectUtils.requireNonNull(clickListener);

        charTextView = itemView.findViewById(R.id.char_text_view);
        countryNameTextView = itemView.findViewById(R.id.country_name_text_view);
        countryPhoneCodeTextView = itemView.findViewById(R.id.country_phone_code);

        itemView.setFocusable(true);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int position = getAdapterPosition();
        // getAdapterPosition is -1 while the row is being removed or not yet laid out, and country
        // is null before bind, so taps in either state are ignored.
        if (-1 < position && this.country != null)
            clickListener.onItemClick(country, position);
    }

    public void bind(CountryItem countryItem) {
        this.country = ObjectUtils.requireNonNull(countryItem.getCountry());
        // The letter is always set, but it is INVISIBLE rather than GONE when not flagged, so it
        // still takes its space in the row.
        this.charTextView.setText(this.country.getName().substring(0, 1));
        this.charTextView.setVisibility(countryItem.isShowLetter() ? View.VISIBLE : View.INVISIBLE);
        this.countryNameTextView.setText(this.country.getName());
        // A code of "44" shows as "+44".
        this.countryPhoneCodeTextView.setText("+".concat(this.country.getPhoneCode()));
    }
}
