/*
 * Declares an annotation with no members and default CLASS retention.
 */
package io.totalcoin.lib.core.base.data.pojo;

public @interface CaptchaValidateStatus {

}
