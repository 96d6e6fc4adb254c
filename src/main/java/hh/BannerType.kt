package hh

/**
 * Kind of banner a page shows; the banner exceptions put it into their message.
 */
enum class BannerType {
    DEFAULT,
    HINT,
    PAGE
}
