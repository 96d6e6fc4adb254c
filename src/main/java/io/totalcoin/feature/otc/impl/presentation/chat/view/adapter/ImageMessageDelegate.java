package io.totalcoin.feature.otc.impl.presentation.chat.view.adapter;

import android.content.Context;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;

/**
 * Draws the current user's own messages in the deal chat (text and the addresses of the images
 * sent with it).
 */
public class ImageMessageDelegate extends MessageRenderer<ImageMessageDelegate.ImageMessageItem> {

    public ImageMessageDelegate(Context context, LinkHandler.LinkClickListener listener, UrlProducer urls) {
        super(R.layout.item_otc_chat_message_own, context, listener, urls);
    }

    public static class ImageMessageItem extends MessageRenderer.MessageItem {

        public ImageMessageItem(OtcMessage message) {
            super(message);
        }

        @Override
        public int getViewType() {
            return R.layout.item_otc_chat_message_own;
        }
    }
}
