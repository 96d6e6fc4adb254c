/*
 * Posts a FacePosition state to the view model, pairing the face-position hint text with the flag
 * given at construction.
 */
package com.ixrevan.sns.prooface.presentation

internal class FacePositionFlagHintEmitter(
    private val viewModel: FaceScanViewModel,
    private val savedFlag: Boolean,
) {

    suspend fun emit() {
        viewModel.state.postValue(
            FaceScanState.FacePosition(
                savedFlag,
                viewModel.getString("sns_facescan_hint_facePosition"),
            ),
        )
    }
}
