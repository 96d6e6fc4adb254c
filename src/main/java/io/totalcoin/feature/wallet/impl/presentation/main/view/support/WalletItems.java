/*
 * Builds the renderer set and the starting item lists for the wallet main screen's renderer-based
 * list. createMainItems gives one renderer per item kind, all but the shimmer renderer sharing the
 * same listener. createDefaultItems is the placeholder state shown before data arrives: a shimmer
 * rate row, an empty cards row and a shimmer row, which WalletsAdapter later swaps in place.
 * createWalletActions builds the action rows that WalletsAdapter.updateActions appends or
 * replaces.
 */
package io.totalcoin.feature.wallet.impl.presentation.main.view.support;

import android.content.Context;

import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.ExchangeRateAdapter;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.ShimmerAdapter;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.ShimmerExchangeRateAdapter;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.WalletActionAdapter;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.WalletAddressAdapter;
import io.totalcoin.feature.wallet.impl.presentation.main.view.items.WalletCardsAdapter;
import io.totalcoin.lib.core.ui.adapter.ItemRenderer;
import io.totalcoin.lib.core.ui.adapter.RenderableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WalletItems {

	public static List<ItemRenderer> createMainItems(Context context, WalletListener listener) {
		return Arrays.asList(
				new ExchangeRateAdapter(context, listener),
				new ShimmerExchangeRateAdapter(context, listener),
				new WalletCardsAdapter(context, listener),
				new WalletAddressAdapter(context, listener),
				new ShimmerAdapter(context),
				new WalletActionAdapter(context, listener)
		);
	}

	public static List<RenderableItem> createDefaultItems(Context context) {
		List<RenderableItem> list = new ArrayList<>();
		list.add(new ShimmerExchangeRateAdapter.ShimmerExchangeRateItem());
		// Empty wallet list with the add-card flag off, so the cards row exists for setWallets to
		// replace later.
		list.add(new WalletCardsAdapter.CardsItem(Collections.emptyList(), false));
		list.add(new ShimmerAdapter.ShimmerItem());
		return list;
	}

	/**
	 * Action ids stay fixed even when one is left out, so "BTC" gives three items with ids 0, 1
	 * and 3, and any other code gives four with ids 0 to 3.
	 */
	static List<RenderableItem> createWalletActions(Context context, String coinCode) {
		List<RenderableItem> actions = new ArrayList<>();
		actions.add(
				new WalletActionAdapter.ActionItem(
						0,
						R.drawable.ic_action_plus_vector,
						context.getString(R.string.wallet_action_get)
				)
		);
		actions.add(
				new WalletActionAdapter.ActionItem(
						1,
						R.drawable.ic_action_minus_vector,
						context.getString(R.string.wallet_action_send)
				)
		);
		// Exact, case-sensitive match, so "btc" still gets the change action; a null coinCode
		// throws here.
		if (!coinCode.equals("BTC")) {
			actions.add(
					new WalletActionAdapter.ActionItem(
							2,
							R.drawable.ic_action_change_vector,
							context.getString(R.string.wallet_action_change)
					)
			);
		}
		actions.add(
				new WalletActionAdapter.ActionItem(
						3,
						R.drawable.ic_action_list_vector,
						context.getString(R.string.wallet_action_history)
				)
		);
		return actions;
	}
}
