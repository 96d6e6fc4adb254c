/*
 * Routes into the feature's screens by starting activities from the given context. Only open
 * builds its own Intent; the other two methods hand off to each activity's static start helper.
 */
package io.totalcoin.feature.more.impl.navigation;

import android.content.Context;
import android.content.Intent;

import io.totalcoin.feature.more.impl.presentation.currencies.view.AvailableCurrenciesActivity;
import io.totalcoin.feature.more.impl.presentation.main.view.MoreActivity;
import io.totalcoin.feature.more.impl.presentation.twofa.main.view.MainTwoFAActivity;
import io.totalcoin.feature.more.routing.contract.MoreRouter;

public class MoreNavigatorImpl implements MoreRouter {


    @Override
    public void open(Context context, boolean toJoinProgramFlow) {
        Intent intent = new Intent(context, MoreActivity.class);

        // NEW_TASK with CLEAR_TASK clears the existing task so MoreActivity becomes its only
        // screen. The boolean extra is set for MoreActivity to read.
        if (toJoinProgramFlow) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXTRA_CHANGE_LANGUAGE", true);
        } else {
            // CLEAR_TOP with SINGLE_TOP reuses a running MoreActivity and drops screens above it,
            // instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        context.startActivity(intent);
    }

    @Override
    public void openAddCurrency(Context context) {
        AvailableCurrenciesActivity.start(context);
    }

    @Override
    public void openMore(Context context) {
        MainTwoFAActivity.start(context);
    }
}
