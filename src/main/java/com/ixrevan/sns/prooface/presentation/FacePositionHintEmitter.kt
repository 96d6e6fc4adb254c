/*
 * Posts a FacePosition state with the face-position hint text and isToastVisible always false,
 * unlike the flag-driven emitter.
 */
package com.ixrevan.sns.prooface.presentation

internal class FacePositionHintEmitter(
    private val viewModel: FaceScanViewModel,
) {

    suspend fun emit() {
        viewModel.state.postValue(
            FaceScanState.FacePosition(
                isToastVisible = false,
                text = viewModel.getString("sns_facescan_hint_facePosition"),
            ),
        )
    }
}
