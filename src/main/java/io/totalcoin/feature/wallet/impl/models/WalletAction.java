/*
 * Element-less annotation kept only in source and absent from class files.
 */
package io.totalcoin.feature.wallet.impl.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WalletAction {
}
