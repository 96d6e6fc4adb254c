package io.totalcoin.feature.otc.impl.chat;

import io.reactivex.b_2;
import io.reactivex.f_2;
import io.reactivex.s;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.base.support.Optional;

import java.util.List;

/**
 * loadMessages and sendMessage return no message list. The results are read back through
 * observeMessages.
 */
public interface ChatRepository {

    void resetMessages();

    b_2 loadMessages(String dealId);

    b_2 sendMessage(String dealId, String textMessage);

    f_2<Optional<List<OtcMessage>>> observeMessages();

    s<String> uploadImage(byte[] imageData);

    s<OtcDeal> getDeal(String dealId);

}
