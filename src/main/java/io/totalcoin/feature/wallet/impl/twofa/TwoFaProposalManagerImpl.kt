/*
 * Decides whether to offer two-factor setup. observeSettings loads the settings once and pushes
 * the decision into a behavior processor, which needToShowProposal exposes. snoozeProposal hides
 * the offer and stores the current time, and processTwoFaSettings later checks that time against a
 * 7-day window.
 */
package io.totalcoin.feature.wallet.impl.twofa

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.totalcoin.lib.core.base.data.pojo.TwoFASettings
import io.totalcoin.lib.core.base.preferences.PreferencesStore
import io.totalcoin.lib.core.base.support.RxHandlers
import java.util.concurrent.TimeUnit

class TwoFaProposalManagerImpl(
    private val preferences: PreferencesStore,
    private val twoFaProposalRepository: TwoFaSettingsSource
) : TwoFaProposalManager {

    /**
     * Starts at false, so new subscribers get a value at once, and onBackpressureLatest keeps only
     * the newest decision for slow consumers.
     */
    private val needToShowProcessor = BehaviorProcessor.createDefault(false)
    private val disposables = CompositeDisposable()

    override fun needToShowProposal(): Flowable<Boolean> {
        return needToShowProcessor.onBackpressureLatest()
    }

    override fun observeSettings() {
        disposables.add(
            twoFaProposalRepository.loadSettings()
                .subscribe(
                    { twoFaSettings -> processTwoFaSettings(twoFaSettings) },
                    RxHandlers.throwableConsumer
                )
        )
    }

    override fun snoozeProposal() {
        needToShowProcessor.onNext(false)

        preferences.preferences.last2faProposalShownTime = System.currentTimeMillis()
        preferences.save()
    }

    override fun dispose() {
        // clear is used instead of dispose, so observeSettings can add subscriptions again
        // afterwards.
        disposables.clear()
    }

    private fun processTwoFaSettings(settings: TwoFASettings) {
        if (settings.isEnabled) {
            needToShowProcessor.onNext(false)
        } else {
            val lastProposalShownTime =
                preferences.preferences.last2faProposalShownTime
            val timeSinceLastProposalShown =
                System.currentTimeMillis() - lastProposalShownTime

            // A zero time means no snooze was recorded. For example, a snooze 8 days ago shows the
            // proposal, and one 3 days ago does not.
            if (lastProposalShownTime == 0L || timeSinceLastProposalShown > TimeUnit.DAYS.toMillis(7)) {
                needToShowProcessor.onNext(true)
            } else {
                needToShowProcessor.onNext(false)
            }
        }
    }

    companion object {
    }
}
