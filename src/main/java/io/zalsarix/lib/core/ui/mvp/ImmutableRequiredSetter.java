/*
 * Member-less marker annotation for methods; source retention keeps it out of class files and
 * runtime.
 */
package io.zalsarix.lib.core.ui.mvp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface ImmutableRequiredSetter {
}
