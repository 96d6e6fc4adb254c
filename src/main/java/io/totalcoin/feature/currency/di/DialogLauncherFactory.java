/*
 * Supplies DialogLauncher instances from CurrencyModule, null-checked; create() returns one shared
 * factory, made lazily by the holder class on first use, while each get() builds a fresh
 * DialogLauncherImpl, so a single instance comes only from the DoubleCheck wrapper.
 */
package io.totalcoin.feature.currency.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.totalcoin.feature.dialog.launcher.DialogLauncher;

public final class DialogLauncherFactory implements Factory {
    public DialogLauncher getDialogLauncher() {
        return provideDialogLauncher();
    }

    @Override
    public Object get() {
        return getDialogLauncher();
    }

    public static DialogLauncherFactory create() {
        return InstanceHolder.instance;
    }

    public static DialogLauncher provideDialogLauncher() {
        return Preconditions.checkNotNull(CurrencyModule.provideDialogLauncher(), "Cannot return null from a non-@Nullable @Provides method");
    }

    private static final class InstanceHolder {
        private static final DialogLauncherFactory instance = new DialogLauncherFactory();
    }
}
