/*
 * Shows the user's own advertisements in a two-page pager with sell and buy tabs, plus a toolbar
 * currency menu and a switch for the active state. Launch extras supply the crypto code and the
 * starting tab. The crypto code must be read before the views are built, because the pager adapter
 * takes it. The view model drives the screen: its live data set the currency label and the switch,
 * and report errors and a disabled state. The switch and advertisement selection call back into
 * the view model.
 */
package io.zalsarix.feature.otc.impl.presentation.advertisements

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import androidx.activity.viewModels
import base.BaseActivity
import callbacks.AdvertisementListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lokalise.sdk.LokaliseResources
import currency.CurrencyFeature
import databinding.ActivityMyAdvertisementsBinding
import di.ServiceLocator
import extensions.stringExtra
import io.zalsarix.lib.core.ui.widgets.currency.CurrencyMenuProvider
import menus.MenuIds
import pager.AdvertisementsPagerAdapter
import strings.StringIds
import viewmodel.MyAdvertisementsViewModel

internal class MyAdvertisementsActivity : BaseActivity(), AdvertisementListener, CompoundButton.OnCheckedChangeListener {

    companion object Launcher {
        @JvmStatic
        fun start(context: Context, adType: String?, cryptoCode: String) {
            // NEW_TASK allows starting from a non-activity context. CLEAR_TOP reuses an existing
            // instance and clears any activities above it.
            Intent(context, MyAdvertisementsActivity::class.java).apply {
                putExtra("AD_TYPE_TO_SHOW", adType)
                putExtra("EXTRA_CRYPTO", cryptoCode)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }.also {
                context.startActivity(it)
            }
        }
    }

    /**
     * Page index: 0 is the sell page and 1 is the buy page, matching the tab titles set in
     * setupViews.
     */
    private var selectedTab = 0
    private lateinit var cryptoCode: String
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMyAdvertisementsBinding.inflate(layoutInflater) }
    private lateinit var currencyMenu: CurrencyMenuProvider
    private val viewModel by viewModels<MyAdvertisementsViewModel> { MyAdvertisementsViewModel.factory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before setupViews, because the lateinit cryptoCode is passed to the pager
        // adapter and would throw if unset.
        readCryptoCode()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        setupViews()
        // A saved tab replaces the one taken from the intent. The runnable posted in
        // restoreSelectedTab reads selectedTab only when it runs, after onCreate returns. For
        // example, with intent BUY (1) and saved 0, page 0 is shown.
        selectedTab = savedInstanceState?.getInt("SELECTED_TAB", selectedTab) ?: selectedTab
        observeViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("SELECTED_TAB", selectedTab)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes every time the screen becomes visible again, for example on return from the
        // currency screen.
        viewModel.refresh(true)
    }

    private fun restoreSelectedTab() {
        val adType = intent.stringExtra("AD_TYPE_TO_SHOW")
        // Any other value, including a missing extra, selects the sell page (0).
        selectedTab = if (adType == "BUY") {
            1
        } else {
            0
        }
        // Posting delays the jump until after onCreate finishes, so a tab restored in the meantime
        // is the one applied.
        binding.viewPager.post {
            binding.viewPager.setCurrentItem(selectedTab, false)
        }
    }

    private fun readCryptoCode() {
        cryptoCode = intent.stringExtra("EXTRA_CRYPTO")
    }

    private fun observeViewModel() {
        viewModel.errors().observe(this) {
            onError(it)
        }
        viewModel.currency().observe(this) {
            currencyMenu.setCurrency(it)
        }
        viewModel.activeState().observe(this) {
            setSwitchChecked(it)
        }
        viewModel.enabledState().observe(this) {
            if (!it) {
                showMessage(StringIds.disabledMessage)
            }
        }
    }

    private fun setupViews() {
        binding.run {
            viewPager.adapter = AdvertisementsPagerAdapter(cryptoCode, this@MyAdvertisementsActivity)
            // Swiping is off, so pages change only through tab selection.
            viewPager.isUserInputEnabled = false
            // Only positions 0 and 1 have titles; any other position throws.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = when (position) {
                    0 -> getString(StringIds.sellTitle)
                    1 -> getString(StringIds.buyTitle)
                    else -> {
                        throw IllegalStateException("Unexpected behavior")
                    }
                }
            }.attach()
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Keeps selectedTab current so onSaveInstanceState stores the visible page.
                    selectedTab = tab.position
                    viewPager.setCurrentItem(selectedTab, false)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            })
        }
        restoreSelectedTab()
    }

    private fun setupToolbar() {
        binding.toolbar.run {
            setNavigationOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
            inflateMenu(MenuIds.currency)
            (this@MyAdvertisementsActivity.resources as LokaliseResources).translateToolbarItems(this)
            // This must be created before observeViewModel, because the currency observer writes
            // to it.
            currencyMenu = CurrencyMenuProvider.create(this)
            currencyMenu.setClickListener {
                ServiceLocator.get(
                    this@MyAdvertisementsActivity,
                    CurrencyFeature::class.java
                ).navigator().open(this@MyAdvertisementsActivity)
            }
        }
        binding.activeSwitch.setOnCheckedChangeListener(this)
    }

    private fun setSwitchChecked(active: Boolean) {
        // Skips the update when the switch already shows the state.
        if (active == binding.activeSwitch.isChecked) {
            return
        }
        // The listener is detached so this programmatic change does not reach onCheckedChanged and
        // toggle the view model again.
        binding.activeSwitch.setOnCheckedChangeListener(null)
        binding.activeSwitch.isChecked = active
        binding.activeSwitch.setOnCheckedChangeListener(this)
    }

    override fun onAdvertisementSelected(advertisementId: String) {
        viewModel.selectAdvertisement(advertisementId)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isChecked is ignored. The view model flips its own state, and activeState then syncs the
        // switch through setSwitchChecked.
        viewModel.toggleActive()
    }
}
