package io.totalcoin.feature.wallet.impl.twofa

import io.reactivex.Flowable

/**
 * The proposal is shown when the user does not have two-factor authentication
 * enabled and it was not snoozed within the last 7 days
 */
interface TwoFaProposalManager {

    /**
     * Returns the need to show proposal result
     */
    fun needToShowProposal(): Flowable<Boolean>

    /**
     * Observe 2fa settings status
     */
    fun observeSettings()

    /**
     * Method for snooze proposition
     */
    fun snoozeProposal()

    /**
     * Cancels the subscriptions that observeSettings started.
     */
    fun dispose()

}
