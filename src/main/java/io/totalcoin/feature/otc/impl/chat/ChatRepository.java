/*
 * Contract for one deal's chat: load and send return only Completables, so callers read the
 * message list from observeMessages.
 */
package io.totalcoin.feature.otc.impl.chat;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.base.support.Optional;

import java.util.List;

public interface ChatRepository {

    void resetMessages();

    Completable loadMessages(String dealId);

    Completable sendMessage(String dealId, String textMessage);

    Flowable<Optional<List<OtcMessage>>> observeMessages();

    Single<String> uploadImage(byte[] imageData);

    Single<OtcDeal> getDeal(String dealId);

}
