/*
 * Callback a host activity implements to receive the confirmed logout from LogoutDialogFragment.
 */
package io.totalcoin.feature.more.impl.presentation.logout.dialog;

public interface LogoutListener {
    void onLogout();
}
