/*
 * Message renderer for counterparty rows. MessageRenderer fills in the text and time, then this
 * class writes the fixed counterpartyText into the sender line. DealInfoItem only points the view
 * type at the counterparty layout.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.view.adapter;

import android.content.Context;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;

/** Draws the counterparty's messages in the deal chat, headed by the counterparty's deal role. */
public class DealInfoDelegate extends MessageRenderer<DealInfoDelegate.DealInfoItem> {

    private final String counterpartyText;

    public DealInfoDelegate(Context context, String counterpartyText, LinkHandler.LinkClickListener listener,
                            UrlProducer urls) {
        super(R.layout.item_otc_chat_message_counterparty, context, listener, urls);
        this.counterpartyText = counterpartyText;
    }

    @Override
    public void bindViewHolder(DealInfoItem item, ViewHolder holder, int position) {
        // The super call binds text and time first. sender is looked up by the
        // otc_chat_message_sender id, so this layout has to contain that view for setText to work.
        super.bindViewHolder(item, holder, position);
        holder.sender.setText(counterpartyText);
    }

    public static class DealInfoItem extends MessageRenderer.MessageItem {

        public DealInfoItem(OtcMessage message) {
            super(message);
        }

        @Override
        public int getViewType() {
            return R.layout.item_otc_chat_message_counterparty;
        }
    }
}
