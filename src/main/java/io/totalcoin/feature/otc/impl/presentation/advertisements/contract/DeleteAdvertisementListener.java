/*
 * Callback the host activity implements to delete the advertisement whose id the confirmation
 * dialog passes.
 */
package io.totalcoin.feature.otc.impl.presentation.advertisements.contract;

import androidx.annotation.NonNull;

public interface DeleteAdvertisementListener {
    void deleteAdvertisement(@NonNull String advertisementId);
}
