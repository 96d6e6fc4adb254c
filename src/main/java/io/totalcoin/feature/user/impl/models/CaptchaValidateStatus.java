/*
 * Declares an annotation with no elements, which defaults to class-file retention without
 * @Retention.
 */
package io.totalcoin.feature.user.impl.models;

public @interface CaptchaValidateStatus {

}
