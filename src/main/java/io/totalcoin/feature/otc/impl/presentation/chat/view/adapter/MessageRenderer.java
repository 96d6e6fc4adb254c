/*
 * Shared base for the chat message renderers. Each subclass supplies a layout, and binding runs
 * the message text through a LinkHandler built from the listener and the UrlProducer, then shows
 * the creation time in the device's time format. MessageItem wraps an OtcMessage and provides the
 * title, equality and hash used for its row.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.view.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

/**
 * Draws one kind of chat message (system, own, counterparty): its text with clickable links and
 * its time.
 */
abstract class MessageRenderer<I extends MessageRenderer.MessageItem> extends ItemRenderer<I, MessageRenderer.ViewHolder> {

    private final LinkHandler linkHandler;

    MessageRenderer(int layoutId, Context context, LinkHandler.LinkClickListener listener, UrlProducer urls) {
        super(layoutId, context);
        // One LinkHandler per renderer, shared by every row that this renderer binds.
        linkHandler = new LinkHandler(listener, urls);
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(createItemView(parent));
    }

    @Override
    public void bindViewHolder(I item, ViewHolder holder, int position) {
        linkHandler.bind(holder.text, item.message.getMessage());
        // getTimeFormat follows the device's 12- or 24-hour setting and shows only the time of
        // day.
        holder.time.setText(DateFormat.getTimeFormat(getContext()).format(item.message.getCreatedDate().toDate()));
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView time;
        /**
         * Null in layouts that have no otc_chat_message_sender view; DealInfoDelegate is the only
         * class here that writes to it.
         */
        final TextView sender;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.otc_chat_message_text);
            time = view.findViewById(R.id.otc_chat_message_time);
            sender = view.findViewById(R.id.otc_chat_message_sender);
        }
    }

    /** A message row: the same row between two lists has the same time and sender. */
    abstract static class MessageItem implements RenderableItem {
        final OtcMessage message;

        MessageItem(OtcMessage message) {
            this.message = message;
        }

        @Override
        public String getTitle() {
            // Creation millis and sender id joined by a slash, for example 1000/42.
            return message.getCreatedDate().getMillis() + "/" + message.getUser().getId();
        }

        @Override
        public boolean equals(Object other) {
            // Requiring the exact same class keeps, for example, a system item and a counterparty
            // item wrapping equal messages unequal.
            return other != null && other.getClass() == getClass() && message.equals(((MessageItem) other).message);
        }

        @Override
        public int hashCode() {
            // The hash uses only the message text, so items with the same text land in the same
            // bucket even when they are not equal.
            return message.getMessage().hashCode();
        }
    }
}
