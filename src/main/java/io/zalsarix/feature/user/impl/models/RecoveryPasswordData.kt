/*
 * Parcelable bundle of a country code, country name, national number and country list, so recovery
 * data can pass between screens; every field is nullable.
 */
package io.zalsarix.feature.user.impl.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import io.totalcoin.lib.core.base.data.pojo.Country

@Parcelize
data class RecoveryPasswordData(
    val countryCode:String?,
    val countryName:String?,
    val nationalNumber:String?,
    val countriesList:List<Country>?
):Parcelable
