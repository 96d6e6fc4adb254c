package io.totalcoin.feature.otc.impl.presentation.trade.offers;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcOffer;
import io.totalcoin.lib.core.ui.mvp.ErrorCallback;
import io.totalcoin.lib.core.ui.mvp.MvpView;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Contract for the offer details screen. Besides ErrorCallback, the view has showError for a plain
 * message.
 */
public class OfferDetailsContract {

    public interface View extends ErrorCallback {

        void showLoading();

        void hideLoading();

        /**
         * The block state (NO_BLOCK, USER_BLOCKED_BY_ME, I_AM_BLOCKED_BY_USER or DEADLOCK). Also
         * called setBlockState.
         */
        void showError(String errorMessage);

        /**
         * min and max are BigDecimal, while avb, minFiat, maxFiat and minCrypto are BigInteger.
         */
        void showLimits(BigDecimal min, BigDecimal max, BigInteger avb, BigInteger minFiat, BigInteger maxFiat,
                        BigInteger minCrypto);

        void showSuccess();
    }

    public interface Presenter extends MvpView<View> {

        /**
         * Checks the offer against the server before a deal. Also called startDeal.
         */
        void selectPaymentMethod(OtcOffer offer);

        /**
         * Unblocks the offer's user. Also called unblockUser.
         */
        void confirm();

        /**
         * Blocks the offer's user. Also called acceptNewTerms (the block dialog's confirmation).
         */
        void cancel();

        /**
         * The id of the offer's user. Also called loadBlockStatus.
         */
        void setAmount(String sAmount);

        /**
         * Reloads the block state. Also called blockUser (after a block or unblock).
         */
        void retry();
    }
}
