/*
 * Shows a screen that explains the notification permission. The close button dismisses it. The
 * allow button requests POST_NOTIFICATIONS through a launcher registered when the activity is
 * constructed, but only while NetworkState reports online, and the launcher's callback closes the
 * screen.
 */
package io.zalsarix.feature.dashboard.impl.presentation.notification.request.explain

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import dashboardbinding.NotificationPermissionExplainBinding
import device.NetworkState
import ui.ActivityResults
import ui.click

internal class NotificationPermissionExplainActivity : BaseActivity() {

    private val binding: NotificationPermissionExplainBinding by lazy(mode = LazyThreadSafetyMode.NONE) {
        NotificationPermissionExplainBinding.inflate(layoutInflater)
    }

    /**
     * Registered as a field so it exists before the activity starts. The callback does not look at
     * the result and finishes the screen either way.
     */
    private val permissionLauncher = ActivityResults.register(this) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.closeButton.click {
            finish()
        }

        binding.allowButton.click {
            // When offline the tap does nothing and the screen stays open.
            if (NetworkState.isOnline()) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, NotificationPermissionExplainActivity::class.java)
        }
    }
}
