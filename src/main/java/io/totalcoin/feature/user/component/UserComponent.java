/*
 * Exposes the user feature's navigator to code that depends on this component.
 */
package io.totalcoin.feature.user.component;

import io.totalcoin.feature.user.navigation.UserNavigator;

public interface UserComponent {

    UserNavigator getUserNavigator();
}
