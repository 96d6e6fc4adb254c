/*
 * Runs the launch screen. onCreate subscribes to a messaging topic and counts fresh launches. It
 * then wires the observers and passes ACTION_VIEW intent data to the view model. viewModel.start
 * runs on every onStart. The navigation streams open home, onboarding or an exit confirmation,
 * each resolved through ServiceLocator, and then close the task. Other observers toggle the
 * loading view and send errors to onError.
 */
package io.zalsarix.feature.splash.impl.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.google.firebase.messaging.FirebaseMessaging
import iq.OnboardingRouter
import k00.SplashBinding
import l40.BaseActivity
import m10.SettingsRouter
import mw.SessionManager
import nw.SessionModule
import p00.SplashViewModel
import w30.ServiceLocator
import wk.ExitConfirmation

@SuppressLint("CustomSplashScreen")
internal class SplashActivity : BaseActivity() {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        SplashBinding.inflate(layoutInflater)
    }
    private val viewModel by viewModels<SplashViewModel> { SplashViewModel.factory() }

    /**
     * Set only in initSessionStore. It must be assigned before onCreate reaches
     * incrementLaunchCount, or reading the lateinit property throws.
     */
    private lateinit var sessionStore: SessionManager

    override fun initSessionStore() {
        sessionStore =
            ServiceLocator.get(this, SessionModule::class.java).provide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        FirebaseMessaging.getInstance().subscribeToTopic("TAW-ALL")

        // The saved state is null only on a fresh creation, so recreating the activity does not
        // count the same launch twice.
        if (savedInstanceState == null) {
            incrementLaunchCount()
        }

        observeViewModel()

        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        if (Intent.ACTION_VIEW == intent.action) {
            viewModel.handleDeepLink(intent.data)
        }
    }

    private fun incrementLaunchCount() {
        // This reads, increments and commits the count, so a stored 4 becomes 5.
        val launchCount = sessionStore.settings().launchCount
        sessionStore.settings().launchCount = launchCount + 1
        sessionStore.commit()
    }

    override fun onStart() {
        super.onStart()
        viewModel.start()
    }

    private fun observeViewModel() {
        viewModel.errors.observe(this, Observer(::handleError))

        viewModel.navigateToHome.observe(
            this,
            Observer {
                ServiceLocator.get(this, SettingsRouter::class.java).provide()
                    .open(this)

                // The splash finishes only after the target screen has been opened.
                finishAndRemoveTask()
            }
        )
        viewModel.navigateToOnboarding.observe(
            this,
            Observer {
                ServiceLocator.get(this, OnboardingRouter::class.java).provide()
                    .open(this)

                finishAndRemoveTask()
            }
        )

        viewModel.loading.observe(
            this,
            Observer(::updateLoadingVisibility)
        )

        viewModel.navigateToLogin.observe(
            this,
            Observer {
                // This branch resolves ExitConfirmation and calls show instead of opening a
                // router.
                ServiceLocator.get(this, ExitConfirmation::class.java)
                    .provide().show(this, true)

                finishAndRemoveTask()
            }
        )
    }

    private fun handleError(throwable: Throwable) {
        onError(throwable)
    }

    private fun updateLoadingVisibility(loading: Boolean) {
        // INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
        binding.loadingView.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    companion object {

        fun start(context: Context) {
            // The intent has no action or data, so handleIntent does nothing for a launch started
            // this way.
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }
}
