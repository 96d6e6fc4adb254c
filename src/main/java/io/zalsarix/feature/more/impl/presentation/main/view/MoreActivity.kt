/*
 * Hosts the profile, settings and OTC tabs inside the base navigation shell, under a toolbar
 * titled with the session user's display name. The session is fetched in injectDependencies and
 * read later by toolbar setup and logout. When MoreViewModel reports a finished logout, push
 * registration and the session are torn down and settings opens. One launcher reuses an existing
 * instance, and the other starts a fresh task on the settings tab; only that fresh-task case asks
 * for exit confirmation on back.
 */
package io.zalsarix.feature.more.impl.presentation.main.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import ao.MoreViewModel
import bo.MoreTabsAdapter
import bo.MoreTabsAdapter.Tab
import com.google.android.material.tabs.TabLayoutMediator
import e40.ClickListenerWrapper
import m10.SettingsRouter
import mw.SessionManager
import nw.SessionModule
import p40.DrawableLoader
import qm.ProfileRouter
import r00.PushRouter
import r30.BaseNavigationActivity
import sm.StringIds
import sm.Typography
import w30.ServiceLocator
import w40.ColorIds
import wk.ExitConfirmation
import wm.MoreBinding
import y30.ActionTileResources
import zn.MoreNavigator

class MoreActivity : BaseNavigationActivity(), MoreNavigator {

    private val binding by lazy(LazyThreadSafetyMode.NONE) { MoreBinding.inflate(layoutInflater) }
    private val viewModel: MoreViewModel by viewModels { MoreViewModel.factory() }
    /**
     * Read by setupToolbar during onCreate, so injectDependencies must assign it before then, or
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var session: SessionManager

    override fun injectDependencies() {
        super.injectDependencies()
        session = ServiceLocator.get(this, SessionModule::class.java).sessionManager()
    }

    override fun navigationItemIndex(): Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        setupTabs()
        observeViewModel()
        // This runs only on first creation, so a recreated screen keeps its restored page. A
        // missing extra gives -1 and, like 0, leaves the pager on its first page.
        if (savedInstanceState == null) {
            val tabPosition = intent.getIntExtra("EXTRA_START_TAB", -1)
            if (tabPosition > 0) binding.viewPager.setCurrentItem(tabPosition, false)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onScreenResumed()
    }

    private fun setupTabs() {
        binding.viewPager.adapter = MoreTabsAdapter(this)
        // Titles come from matching each position against the tab enum, and any other position
        // throws, so the adapter must expose only these three.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.r(getString(
                when (position) {
                    Tab.PROFILE.position() -> StringIds.profileTab
                    Tab.SETTINGS.position() -> StringIds.settingsTab
                    Tab.OTC.position() -> StringIds.otcTab
                    else -> error("Unexpected behavior")
                }
            ))
        }.a()
    }

    private fun setupToolbar() {
        binding.titleView.text = session.user().displayName()
        DrawableLoader.applyTextStyle(binding.titleView, Typography.title, ColorIds.primary)
        binding.toolbar.navigationIcon = DrawableLoader.drawable(this, ActionTileResources.backIcon)
        binding.toolbar.setNavigationOnClickListener(ClickListenerWrapper { _ ->
            ServiceLocator.get(this, ProfileRouter::class.java).navigator().openProfile(this)
        })
    }

    private fun observeViewModel() {
        viewModel.logoutCompleted.observe(this) { performLogout() }
        viewModel.errors.observe(this) { error -> onError(error) }
    }

    private fun performLogout() {
        // Push logout and resetting the user's token and device id happen before session.clear, so
        // they act on the user the session still holds. Settings opens last.
        ServiceLocator.get(this, PushRouter::class.java).pushManager().logout()
        session.user().updatePushToken(null)
        session.user().updateDeviceId(null)
        session.clear()
        ServiceLocator.get(this, SettingsRouter::class.java).navigator().openSettings(this)
    }

    override fun onBackStackCountChanged(visibleScreenCount: Int) {
        super.onBackStackCountChanged(visibleScreenCount)
        // Shows the close icon while any inner screen is on the back stack, and the back icon at
        // the root.
        binding.toolbar.navigationIcon = if (visibleScreenCount > 0) {
            DrawableLoader.drawable(this, ActionTileResources.closeIcon)
        } else {
            DrawableLoader.drawable(this, ActionTileResources.backIcon)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Started as a fresh task by launchWithSettingsTab, so nothing lies behind this screen
        if (intent.flags == Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) {
            ServiceLocator.get(this, ExitConfirmation::class.java).dialog().confirm(this, true)
        }
    }

    override fun navigateToMore() = viewModel.onNavigateToMore()

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, MoreActivity::class.java).apply {
                // If an instance is already in the task, the screens above it are removed and that
                // instance is reused instead of a new copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }

        fun launchWithSettingsTab(context: Context) {
            val intent = Intent(context, MoreActivity::class.java).apply {
                // Clears the existing task so this screen becomes its root, which is the case
                // onBackPressed checks. onCreate reads the start tab.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("EXTRA_START_TAB", Tab.SETTINGS.position())
            }
            context.startActivity(intent)
        }
    }
}
