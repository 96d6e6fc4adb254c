package io.zalsarix.lib.core.di.qualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Android context is unique within the whole application, no matter which activity you are into.
 * When you need Activity context, inject explicitly the Activity
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplicationContext {
}
