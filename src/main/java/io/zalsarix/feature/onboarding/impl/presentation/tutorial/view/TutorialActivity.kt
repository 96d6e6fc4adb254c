/*
 * Shows a four-page onboarding pager in which the title fades out and back in on each page change,
 * while the description switches at once. Every exit path reports to the view model, then
 * navigates through the settings router, clears and closes the session, and finishes. The exit
 * paths are system back, the back button, and Next on the last page. lastPageShown is set by the
 * page callback and decides whether Next advances the pager or completes the tutorial.
 */
package io.zalsarix.feature.onboarding.impl.presentation.tutorial.view

import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.activity.OnBackPressedCallback
import androidx.viewpager2.widget.ViewPager2
import viewext.setOnClick
import tutorialdi.TutorialModule
import onboardingres.R
import baseui.BaseActivity
import tutorialvm.TutorialViewModel
import settingsnav.SettingsRouter
import databinding.TutorialBinding
import sessiondi.SessionModule
import tutorialvmdi.TutorialViewModelModule
import tutorialadapter.TutorialPagerAdapter
import di.ServiceLocator

class TutorialActivity : BaseActivity() {

    private val binding: TutorialBinding by lazy(LazyThreadSafetyMode.NONE) { TutorialBinding.inflate(layoutInflater) }

    private val viewModel: TutorialViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ServiceLocator.resolve(
            this,
            TutorialModule::class.java,
            TutorialViewModelModule::class.java,
        ).create()
    }

    /**
     * True only while the final page is selected, which is index titleResIds.size - 1, so 3. Next
     * reads it to finish instead of paging.
     */
    private var lastPageShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onBackPressed()
                completeTutorial()
            }
        })

        binding.viewPager.adapter = TutorialPagerAdapter(this)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                lastPageShown = (position == titleResIds.size - 1)
                // The view model receives one-based page numbers: position 0 is reported as 1, and
                // position 3 as 4.
                viewModel.onPageSelected(1 + position)
                animateTitle(position)
            }
        })

        binding.indicator.attachTo(binding.viewPager)

        binding.backButton.setOnClick {
            viewModel.onBackPressed()
            completeTutorial()
        }

        binding.nextButton.setOnClick {
            if (lastPageShown) {
                viewModel.onComplete()
                completeTutorial()
            } else {
                // Setting currentItem scrolls the pager. That fires onPageSelected, which updates
                // lastPageShown and the title.
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            }
        }
    }

    private fun animateTitle(position: Int) {
        // Fades from 1 to 0 over 200 ms, then reverses once. The title text is swapped at the
        // repeat, while it is fully transparent, so the change is hidden.
        val animation = AlphaAnimation(1f, 0f).apply {
            duration = 200
            repeatCount = 1
            repeatMode = Animation.REVERSE

            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                    binding.title.setText(titleResIds[position])
                }

                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                }
            })
        }

        binding.title.startAnimation(animation)
        // The description is not animated. A position outside 0–3 throws, so any page added to the
        // adapter also needs an entry here and in titleResIds.
        binding.description.setText(
            when (position) {
                0 -> R.string.tutorial_description_1
                1 -> R.string.tutorial_description_2
                2 -> R.string.tutorial_description_3
                3 -> R.string.tutorial_description_4
                else -> throw IllegalStateException("Unexpected behavior")
            }
        )
    }

    private fun clearSession() {
        ServiceLocator.get(this, SessionModule::class.java)
            .sessionManager().apply {
                storage().clear()
                close()
            }
    }

    /**
     * Navigation starts before the session is cleared and the activity finishes. The view model
     * events are sent by the callers beforehand.
     */
    private fun completeTutorial() {
        ServiceLocator.get(this, SettingsRouter::class.java).router().navigate(this)
        clearSession()

        finish()
    }

    companion object {
        private val titleResIds = intArrayOf(
            R.string.tutorial_title_1,
            R.string.tutorial_title_2,
            R.string.tutorial_title_3,
            R.string.tutorial_title_4,
        )
    }
}
