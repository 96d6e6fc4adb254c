/*
 * Exception whose message names a banner type for which no inflater was found.
 */
package io.zalsarix.feature.banner.api.exception

import hh.BannerType

class BannerInflaterNotFoundException(bannerType: BannerType) :
    Exception("Не найден инфлейтер для баннера с типом $bannerType")
