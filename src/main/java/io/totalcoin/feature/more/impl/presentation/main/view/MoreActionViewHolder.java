/*
 * View holder for one action row. bind maps the item's action id to an icon and a label and shows
 * the optional notification text, and a click anywhere on the row reports that id to the listener.
 * The id is kept in a field because the click handler needs it after binding.
 */
package io.totalcoin.feature.more.impl.presentation.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.more.impl.AppResources.Drawables;
import io.totalcoin.feature.more.impl.AppResources.Ids;
import io.totalcoin.feature.more.impl.AppResources.Strings;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.util.ViewHelper;
import io.totalcoin.lib.core.utils.StringUtils;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

public class MoreActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ItemClickListener<Integer> listener;
    private ImageView imageView;
    private TextView nameTextView;

    private TextView notificationTextView;
    /**
     * Action id of the last bound item; onClick reports this value.
     */
    private int itemId;

    MoreActionViewHolder(ItemClickListener<Integer> listener, View itemView) {
        super(itemView);
        this.listener = requireNonNull(listener);

        imageView = (ImageView) itemView.findViewById(Ids.action_image_view);
        nameTextView = (TextView) itemView.findViewById(Ids.action_name_text_view);
        notificationTextView = (TextView) itemView.findViewById(Ids.action_notification_text_view);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns -1 (NO_POSITION) while the row has no current adapter
        // position, for example during a pending layout, so those clicks are dropped.
        int position = getAdapterPosition();
        if (position > -1) {
            // The listener receives the action id first and the position second.
            listener.onItemClick(itemId, position);
        }
    }

    public void bind(MoreActionItem item) {
        @DrawableRes int iconResId;

        itemId = item.getItemId();
        switch (itemId) {
            case 0:
                iconResId = Drawables.ic_drawer_lang_vector;
                nameTextView.setText(Strings.more_action_language);
                break;
            case 5:
                iconResId = Drawables.ic_drawer_logout_vector;
                nameTextView.setText(Strings.more_action_log_out);
                break;
            case 1:
                iconResId = Drawables.ic_drawer_currency_vector;
                nameTextView.setText(Strings.more_action_currency);
                break;
            case 2:
                iconResId = Drawables.ic_drawer_support_vector;
                nameTextView.setText(Strings.more_action_live_chat);
                break;
            case 3:
                iconResId = Drawables.ic_drawer_rate_applicaiton_vector;
                nameTextView.setText(Strings.more_action_rate_app);
                break;
            case 4:
                iconResId = Drawables.ic_drawer_promo_vector;
                nameTextView.setText(Strings.more_action_promo);
                break;
            case 7:
                iconResId = Drawables.ic_drawer_security_vector;
                nameTextView.setText(Strings.more_action_security);
                break;
            case 10:
                iconResId = Drawables.ic_drawer_affiliate_program_vector;
                nameTextView.setText(Strings.more_action_affiliate_program);
                break;
            // Ids 11 and 12 use a transparent icon. They are not in MoreActionAdapter's fixed
            // list, but MoreActivity also handles them.
            case 11:
                iconResId = Drawables.shape_transparent;
                nameTextView.setText(Strings.more_action_testing_title);
                break;
            case 12:
                iconResId = Drawables.shape_transparent;
                nameTextView.setText(Strings.more_action_onboarding);
                break;
            case 13:
                iconResId = Drawables.ic_system_messages;
                nameTextView.setText(Strings.more_action_system_messages);
                break;
            default:
                // An unknown id hides the whole row and returns before the icon and the
                // notification are touched.
                itemView.setVisibility(View.GONE);
                return;
        }

        // INVISIBLE rather than GONE keeps the badge's space, so labels stay aligned whether or
        // not a row has a notification.
        int visibility = StringUtils.isEmpty(item.getNotification()) ? View.INVISIBLE : View.VISIBLE;
        notificationTextView.setVisibility(visibility);
        notificationTextView.setText(item.getNotification());
        imageView.setImageDrawable(ViewHelper.getDrawable(itemView.getContext(), iconResId));
    }
}
