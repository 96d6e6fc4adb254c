/*
 * Wraps one advertisement as a non-header row in the adapter's flat list; the constructor rejects
 * null, so getAdvertisement never returns null.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.adapter;

import androidx.annotation.NonNull;

import io.totalcoin.lib.core.base.data.pojo.otc.OtcBankPaymentSystem;
import io.totalcoin.lib.core.utils.ObjectUtils;

public class AdvertisementItem implements ListItem {

    private final OtcBankPaymentSystem advertisement;

    AdvertisementItem(@NonNull OtcBankPaymentSystem advertisement) {
        this.advertisement = ObjectUtils.requireNonNull(advertisement);
    }

    @NonNull
    OtcBankPaymentSystem getAdvertisement() {
        return advertisement;
    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
