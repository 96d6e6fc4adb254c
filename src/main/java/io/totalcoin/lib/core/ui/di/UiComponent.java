/*
 * Dagger component exposing a single binding, the Navigator from PresenterProvider.
 */
package io.totalcoin.lib.core.ui.di;

import dagger.Component;

import io.totalcoin.lib.core.ui.api.PresenterProvider;

import javax.inject.Singleton;

@Singleton
@Component
public abstract class UiComponent implements PresenterProvider {

}
