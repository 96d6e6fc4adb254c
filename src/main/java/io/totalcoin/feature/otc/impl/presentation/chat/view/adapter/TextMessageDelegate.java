/*
 * Renderer for system messages that uses MessageRenderer's binding unchanged. It and
 * TextMessageItem only wire in the system message layout as both the layout and the view type.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.view.adapter;

import android.content.Context;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;

/** Draws the service's own messages in the deal chat (sender marked system). */
public class TextMessageDelegate extends MessageRenderer<TextMessageDelegate.TextMessageItem> {

    public TextMessageDelegate(Context context, LinkHandler.LinkClickListener listener, UrlProducer urls) {
        super(R.layout.item_otc_chat_message_system, context, listener, urls);
    }

    public static class TextMessageItem extends MessageRenderer.MessageItem {

        public TextMessageItem(OtcMessage message) {
            super(message);
        }

        @Override
        public int getViewType() {
            // Same id as the layout passed to the constructor.
            return R.layout.item_otc_chat_message_system;
        }
    }
}
