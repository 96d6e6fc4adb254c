package io.zalsarix.feature.banner.api.exception

import hh.BannerType

/**
 * Экскепшн о том, что для переданной страницы не найдены баннеры
 * @param bannerPage Страница
 */
class BannersNotFoundException(bannerPage: String, bannerType: BannerType) :
    Exception("Баннеры не найдены bannerPage=$bannerPage bannerType=$bannerType")
