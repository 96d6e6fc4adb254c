package io.zalsarix.feature.banner.api.exception

/**
 * Экскепшн о том, что баннеры еще не загружены
 */
class BannersNotLoadedException : Exception("Баннеры не загружены")
