/*
 * Posts a Processing state with the view model's current bitmap, read at call time, and the
 * processing hint.
 */
package com.ixrevan.sns.prooface.presentation

internal class ProcessingHintEmitter(
    private val viewModel: FaceScanViewModel,
) {

    suspend fun emit() {
        viewModel.state.postValue(
            FaceScanState.Processing(
                viewModel.currentBitmap,
                viewModel.getString("sns_facescan_hint_processing"),
            ),
        )
    }
}
