/*
 * Posts a LivenessResult state from a successful liveness result, with retry action text plus a
 * title and body looked up by the model's result label.
 */
package com.ixrevan.sns.prooface.presentation

import com.ixrevan.sns.prooface.network.Liveness3dFaceRepository.LivenessRepositoryResult

internal class LivenessResultTextEmitter(
    private val viewModel: FaceScanViewModel,
    private val result: LivenessRepositoryResult,
) {

    suspend fun emit() {
        // Only a Success result is accepted; any other subtype makes this cast throw.
        val resultTyped = result as LivenessRepositoryResult.Success
        val model = resultTyped.model
        viewModel.state.postValue(
            FaceScanState.LivenessResult(
                model,
                viewModel.getString("sns_facescan_action_retry"),
                viewModel.getString("sns_facescan_result_${viewModel.resultLabel(model)}_title"),
                viewModel.getString("sns_facescan_result_${viewModel.resultLabel(model)}_text"),
            ),
        )
    }
}
