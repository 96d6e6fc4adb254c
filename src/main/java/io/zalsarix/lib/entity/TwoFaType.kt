/*
 * Declares a marker annotation kept only in source and absent from compiled classes.
 */
package io.zalsarix.lib.entity

@Retention(AnnotationRetention.SOURCE)
annotation class TwoFaType
