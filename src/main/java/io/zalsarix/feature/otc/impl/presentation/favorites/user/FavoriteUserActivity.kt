/*
 * Shows one favorite OTC user with a title, a two-tab pager and a button that opens the user's
 * full profile. start puts the OtcUser into the Intent under EXTRA_OTC_USER, and the profile
 * button reads it back from there. The title and errors come from the view model's user and errors
 * streams. TabLayoutMediator asks configureTab for each tab's title by position.
 */
package io.zalsarix.feature.otc.impl.presentation.favorites.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import c40.setClickListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.zalsarix.feature.otc.impl.presentation.trade.userprofile.UserProfileActivity
import k30.isAtLeastTiramisu
import l40.BaseActivity
import mt.FavoriteUserViewModel
import pt.FavoriteUserPagerAdapter
import sr.ActivityFavoriteUserBinding
import tq.R
import ts.OtcUser

class FavoriteUserActivity : BaseActivity() {
    /**
     * Unsynchronized lazy; the binding is touched only from lifecycle and click callbacks, which
     * run on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityFavoriteUserBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<FavoriteUserViewModel> { FavoriteUserViewModel.factory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.errors.observe(this, { onError(it) })
        viewModel.user.observe(this, { renderTitle(it) })
    }

    private fun renderTitle(user: OtcUser){
        // The title is rewritten on every emission of user.
        binding.titleText.setText(user.name)
    }

    private fun setupViews(){
        binding.toolbar.setNavigationOnClickListener(::onNavigateBackClick)
        binding.profileButton.setClickListener {
            // The typed overload of getParcelableExtra exists only on newer platform versions
            val user = intent?.let { extras ->
                if (isAtLeastTiramisu()) {
                    extras.getParcelableExtra(EXTRA_OTC_USER, OtcUser::class.java)
                } else {
                    extras.getParcelableExtra<OtcUser>(EXTRA_OTC_USER)
                }
            } ?: error("Required value was null.")
            UserProfileActivity.start(this, user)
        }

        // configureTab throws for any position above 1, so this adapter must supply no more than
        // two pages.
        binding.viewPager.adapter = FavoriteUserPagerAdapter(this)

        // The mediator calls this lambda once for each tab position to set up that tab.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.a()
    }

    private fun onNavigateBackClick(view: View){
        onBackPressedDispatcher.f()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int){
        // Position 0 maps to the sell title and 1 to the buy title; any other position, for
        // example 2, throws IllegalStateException.
        val tabTitle = when (position) {
            0 -> getString(R.string.otc_favorite_user_tab_sell_title)
            1 -> getString(R.string.otc_favorite_user_tab_buy_title)
            else -> error("Unexpected behavior")
        }
        tab.r(tabTitle)
    }

    companion object{
        /**
         * Key shared by start, which writes the user, and the profile button, which reads it back.
         */
        private const val EXTRA_OTC_USER = "EXTRA_OTC_USER"

        fun start(context: Context, otcUser: OtcUser) {
            val intent = Intent(context, FavoriteUserActivity::class.java)
            intent.putExtra(EXTRA_OTC_USER, otcUser)
            context.startActivity(intent)
        }
    }
}
