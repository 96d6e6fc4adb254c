/*
 * Backs the country list. setCountries turns the presenter's list into CountryItems and marks
 * which rows show a starting letter. CountryViewHolder draws each row and reports taps to the
 * listener supplied by CountryActivity. Until setCountries runs the list is empty, so no rows are
 * shown.
 */
package io.totalcoin.feature.user.impl.presentation.country.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {

    private List<CountryItem> items;
    private final ItemClickListener<Country> itemClickListener;

    CountryAdapter(ItemClickListener<Country> itemClickListener) {
        // With stable ids on, RecyclerView keys each row by getItemId, which is the country's id.
        setHasStableIds(true);
        this.items = Collections.emptyList();
        this.itemClickListener = ObjectUtils.requireNonNull(itemClickListener);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(CountryViewHolder.layoutRes, parent, false);
        return new CountryViewHolder(itemClickListener, v);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getCountry().getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The first country of each new starting letter shows that letter
    void setCountries(List<Country> countries) {
        this.items = new ArrayList<>();
        char c = Character.MIN_VALUE;
        for (int i = 0; i < countries.size(); i++) {
            char nc = countries.get(i).getName().charAt(0);
            // Letters are compared by char value, and c starts at the lowest char, so the first
            // country always shows its letter. For Albania, Algeria, Belgium the flags are true,
            // false, true. A letter lower than the previous one, as in an unsorted list, shows no
            // letter.
            if (c < nc) {
                c = nc;
                items.add(new CountryItem(countries.get(i), true));
            } else
                items.add(new CountryItem(countries.get(i), false));
        }
        notifyDataSetChanged();
    }
}
