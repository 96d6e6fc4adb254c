package io.totalcoin.lib.core.base.resources;

/**
 * The app's resources as handed to repositories (AppComponent.getSettings()). No member is read
 * yet: RegistrationRepositoryImpl only keeps it.
 */
public interface ResourceProvider {
}
