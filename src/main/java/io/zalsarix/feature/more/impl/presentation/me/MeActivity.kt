/*
 * Shows the Me screen, made of a tab pager, an edit button and a donation text. onCreate inflates
 * the layout, sets up the toolbar, button icon and tabs, and then subscribes to three view model
 * streams. onStart asks the view model to refresh. Each donation emission fills the text and sets
 * click handlers: tapping the text copies it, and tapping the edit button opens the edit screen
 * with the current link. The edit button's enabled state follows the view model.
 */
package io.zalsarix.feature.more.impl.presentation.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import base.BaseActivity
import clicks.click
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.ActivityMeBinding
import donation.DonationState
import io.zalsarix.feature.more.impl.presentation.donation.view.EditDonationLinkActivity
import pager.MePagerAdapter
import platform.NetworkState
import profile.MeViewModel
import resources.ActionTileResources
import resources.ErrorMessages
import theme.ColorIds
import utils.copy
import utils.loadDrawable

/**
 * Host activity for the **Me** screen.
 *
 * Shows a tabbed [MePagerAdapter] together with a donation link header that
 * can be copied or edited.
 */
class MeActivity : BaseActivity() {

    /**
     * Inflated on first access, which is in onCreate; the NONE lock mode means it is read only on
     * the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMeBinding.inflate(layoutInflater) }
    private val viewModel: MeViewModel by viewModels { MeViewModel.factory() }

    companion object {
        /** Navigates to the Me screen. */
        fun start(context: Context) {
            context.startActivity(Intent(context, MeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        bindObservers()
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the activity comes back to the foreground, not only on first creation.
        // Data is therefore reloaded after the user returns from the edit screen.
        viewModel.refresh()
    }

    private fun setupViews() {
        binding.toolbar.setNavigationOnClickListener(::navigateBack)

        binding.editButton.loadDrawable(ActionTileResources.editProfile, ColorIds.tint)

        binding.viewPager.adapter = MePagerAdapter(this)
        // Links the tab strip to the pager, so one tab is made per adapter page and each is passed
        // to onTabConfigured.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, ::onTabConfigured).attach()
    }

    private fun bindObservers() {
        // All three observers use this activity as lifecycle owner, so updates are delivered only
        // while the activity's lifecycle allows it.
        viewModel.buttonEnabled().observe(this, ::setButtonEnabled)
        viewModel.errorMessage().observe(this, ::onError)
        viewModel.donation().observe(this, ::showDonation)
    }

    private fun onTabConfigured(@Suppress("UNUSED_PARAMETER") tab: TabLayout.Tab, @Suppress("UNUSED_PARAMETER") position: Int) {
    }

    @Suppress("UNUSED_PARAMETER")
    private fun navigateBack(view: android.view.View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun setButtonEnabled(enabled: Boolean) {
        binding.editButton.isEnabled = enabled
    }

    private fun showDonation(donationState: DonationState) {
        binding.donationText.text = donationState.text()

        // The handlers are set again on every donation emission and read this emission's state, so
        // a tap uses the text and link that are currently shown.
        binding.donationText.click {
            copy(donationState.text())
            if (!NetworkState.isOnline()) {
                showError(getString(ErrorMessages.copyFailed, donationState.text()))
            }
        }

        binding.editButton.click {
            // Passes the link from the current state so the edit screen starts from it.
            EditDonationLinkActivity.launch(this, donationState.link())
        }
    }
}
