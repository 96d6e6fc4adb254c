/*
 * Defines the two sides of the deal chat screen. The view receives sorted messages, the deal title
 * and side, upload results and input state. The presenter is given the deal id and is asked to
 * send text, send an image from a content Uri, or reload.
 */
package io.totalcoin.feature.otc.impl.presentation.chat;

import android.content.Context;
import android.net.Uri;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.util.List;

public interface ChatContract {

    interface ChatView extends ErrorCallback {
        void showMessages(List<OtcMessage> messages);

        void clearInput();

        void enableInput();

        /**
         * The presenter passes null here when the upload fails or returns an empty URL.
         */
        void onImageUploaded(String imageUrl);

        void showImageTooLarge();

        void setTitle(String title);

        void setSide(String side);
    }

    interface ChatPresenter extends MvpView<ChatView> {
        void setDealId(String dealId);

        void sendMessage(String text);

        void refresh();

        void sendImage(Context context, Uri uri);
    }
}
