/*
 * Fills an OrderViewHolder's annotated fields. The constructor looks up the three required text
 * views by id in the source view and resolves the two colors through ContextCompat from that
 * view's context. unbind clears the view references once and throws if it is called again.
 */
package io.totalcoin.feature.coin.impl.presentation.history.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.totalcoin.feature.coin.impl.R;

public class OrderViewHolder_ViewBinding implements Unbinder {
    private OrderViewHolder target;

    public OrderViewHolder_ViewBinding(OrderViewHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType fails, naming the given field, when the id is missing or the view
        // is not a TextView.
        target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_text_view, "field 'mTimeTextView'", TextView.class);
        target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.type_text_view, "field 'mTypeTextView'", TextView.class);
        target.mValueTextView = Utils.findRequiredViewAsType(source, R.id.value_text_view, "field 'mValueTextView'", TextView.class);

        Context context = source.getContext();
        target.mCompletedColor = ContextCompat.getColor(context, R.color.order_status_completed);
        target.mRejectedColor = ContextCompat.getColor(context, R.color.order_status_rejected);
    }

    @Override
    public void unbind() {
        OrderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above; the color ints are
        // plain values and are left as they are.
        this.target = null;

        target.mTimeTextView = null;
        target.mTypeTextView = null;
        target.mValueTextView = null;
    }
}
