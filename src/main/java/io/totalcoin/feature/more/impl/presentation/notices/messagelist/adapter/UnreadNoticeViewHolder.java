package io.totalcoin.feature.more.impl.presentation.notices.messagelist.adapter;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.ui.listener.DebouncedClickListener;
import io.totalcoin.lib.core.ui.util.Formatters;

/**
 * Holder for an unread message row. It keeps the last bound message so a click reports the row's
 * current message after recycling.
 */
class UnreadNoticeViewHolder extends RecyclerView.ViewHolder{

    private TextView categoryText;
    private TextView messageTime;
    private TextView titleText;
    private TextView messageText;

    private SystemMessage notice;


    UnreadNoticeViewHolder(View itemView, MessageClickListener listener) {
        super(itemView);
        requireNonNull(listener);

        this.categoryText = itemView.findViewById(AppResources.Ids.category_text_view);
        this.messageTime = itemView.findViewById(AppResources.Ids.message_time);
        this.titleText = itemView.findViewById(AppResources.Ids.title_text_view);
        this.messageText = itemView.findViewById(AppResources.Ids.message_text_view);

        // The lambda reads the notice when the click happens, not when the holder is built. Clicks
        // pass through a debounce wrapper.
        itemView.setOnClickListener(new DebouncedClickListener(v -> notifyClick(listener, v)));
    }

    private void notifyClick(MessageClickListener listener, View v) {
        // The notice is null until bind has run at least once.
        listener.onMessageClick(this.notice);
    }

    public void bind(SystemMessage notice) {
        this.notice = requireNonNull(notice);

        Context context = itemView.getContext();

        // The category may be null. In that case its text is cleared by this method.
        if(notice.getCategory() != null) {
            this.categoryText.setText(notice.getCategory().getTitle());
        } else {
            this.categoryText.setText("");
        }
        // Only the creation time of day is formatted here, using the row's context.
        this.messageTime.setText(Formatters.formatTimeOfDay(context, notice.getDate().getMillis()));
        this.titleText.setText(notice.getSubject());
        this.messageText.setText(notice.getMessage());
    }
}
