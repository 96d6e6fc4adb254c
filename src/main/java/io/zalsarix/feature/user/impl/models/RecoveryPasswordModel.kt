/*
 * Parcelable, mutable recovery fields; vars let callers fill them in step by step.
 */
package io.zalsarix.feature.user.impl.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecoveryPasswordModel(
    var nationalNumber:String?,
    var countryCode:String?,
    var countryName:String?
):Parcelable
