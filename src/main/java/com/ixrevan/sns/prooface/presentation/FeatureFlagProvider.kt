/*
 * Reports the feature flag from a fresh reader, treating a null reading as false.
 */
package com.ixrevan.sns.prooface.presentation

import com.ixrevan.sns.core.common.FeatureFlagReader

internal object FeatureFlagProvider : () -> Boolean {
    override fun invoke(): Boolean = FeatureFlagReader().isEnabled() ?: false
}
