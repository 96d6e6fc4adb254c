/*
 * Pairs the nickname screen's presenter and view. The activity calls saveNickname, and the
 * presenter reports back through setLoading, onError and finishWithResult.
 */
package io.totalcoin.feature.otc.impl.presentation.nickname;

import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

public interface NicknameContract {

    interface NicknamePresenter extends MvpView<NicknameView> {

        void saveNickname(String nickname);
    }

    interface NicknameView extends ErrorCallback {

        void finishWithResult();

        void setLoading(boolean loading);
    }
}
