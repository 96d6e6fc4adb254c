/*
 * Turns incoming push payloads into Android notifications and keeps static, per-process state so
 * related notifications can be merged, replaced or cancelled. A payload enters through
 * openEditItem. That method queues OTC chat messages by deal id and, while the app is in the
 * foreground, passes OTC and notice payloads to the settings store instead of posting them. Other
 * payloads go to openItem, which filters them and then dispatches on the lowercased status to a
 * builder that picks the intent opened on tap. getNotificationId reuses one random id per order
 * guid or deal key, so later payloads replace earlier ones. openMain creates the
 * "notification.default" channel that every builder here posts to.
 */
package io.totalcoin.lib.core.ui.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;

import io.totalcoin.feature.coins.api.SettingsApi;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.SystemMessage;
import io.totalcoin.lib.core.base.data.pojo.SystemMessageCategory;
import io.totalcoin.lib.core.base.support.AppPreferences;
import io.totalcoin.lib.core.base.support.DeviceUtils;
import io.totalcoin.lib.core.ui.UiResources;
import io.totalcoin.lib.core.ui.navigation.Navigator;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.joda.time.DateTime;

public class NotificationHelper implements Navigator {
	/**
	 * Static and never written in this class; when true, openEditItem hands OTC and notice
	 * payloads to the store and posts nothing.
	 */
	public static boolean isAppForeground;
	/**
	 * Static, so openSettings posts the update prompt at most once per process, however many
	 * helper instances exist.
	 */
	private static boolean updateShown = false;
	private final SettingsApi store;
	private final int userId;
	/**
	 * Chat payloads keyed by deal id, in arrival order. addPendingNotification fills it,
	 * postGroupedNotification reads it to build the message list, and openLink removes a deal's
	 * entry.
	 */
	private static Map<String, Set<NotificationModel>> pendingNotifications = new HashMap<>();
	/**
	 * Random ids keyed by order guid, deal id, or deal id plus "deal_new_message", so a repeat
	 * payload for the same key updates the notification already shown.
	 */
	private static Map<String, Integer> notificationIds = new HashMap<>();
	/**
	 * Latest sub type seen per order guid, read by showOrderNotification to drop stale events.
	 */
	private static Map<String, String> lastActions = new HashMap<>();

	public NotificationHelper(SettingsApi settingsApi, int userId) {
		super();
		this.store = ObjectUtils.requireNonNull(settingsApi);
		this.userId = userId;
	}


	@Override
	public void openMain(Context context) {
		// Channels exist only from Oreo on; before that, NotificationCompat ignores the channel id
		// passed to the builder.
		if (!DeviceUtils.isOreoOrLater()) {
			return;
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


		NotificationChannel mChannel = new NotificationChannel("notification.default",
				context.getString(UiResources.StringIds.app_notification_default),
				NotificationManager.IMPORTANCE_HIGH);

		notificationManager.createNotificationChannel(mChannel);
	}


	@Override
	public void openTitledLink(Context context, String title, String link) {
		// A fresh random id on each call, so titled links do not replace one another.
		postNotificationWithId(context, title, link, new Random().nextInt());
	}

	@Override
	public void openItem(Context context, NotificationModel notification) {
		// The payload is dropped when its rank is set and differs from userId, or its count is set
		// and is below userId; a null field skips that check. Example: rank 5 with userId 7
		// returns here.
		if (notification.getRank() != null && !notification.getRank().equals(userId)) {
			return;
		} else if (notification.getCount() != null && notification.getCount() < userId) {
			return;
		}

		// getStatus must be non-null here. An unmatched status falls to default, which opens the
		// start screen.
		switch (notification.getStatus().toLowerCase()) {
			case "wallet":
				showOrderNotification(context, notification);
				break;

			case "broker":
				showBrokerNotification(context, notification);
				break;

			case "otc":
				showOtcNotification(context, notification);
				break;

			case "notice":
				showSystemNotification(context, notification);
				break;

			case "update":
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
				// For a critical update, userId is stored under "update_critical" in the app
				// preferences before posting; getSubType must be non-null on this path.
				if (notification.getSubType().equalsIgnoreCase("update_critical")) {
					String key = "update_critical";
					AppPreferences.getInstance().setInt(key, userId);
				}
				postNotification(context, notification, intent);
				break;

			default:
				postNotification(context, notification, createStartIntent(context));
				break;
		}

	}

	@Override
	public void openEditItem(Context context, NotificationModel notification) {
		if (notification.getStatus().equalsIgnoreCase("otc")) {
			// Chat messages are queued before the foreground check, so isSupported and openLink
			// see them even when nothing is posted.
			if (notification.getSubType().equalsIgnoreCase("deal_new_message")) {
				addPendingNotification(notification);
			}

			// In the foreground the payload goes only to store.setUser.
			if (isAppForeground) {
				store.setUser(notification);
				return;
			}

		} else if (notification.getStatus().equalsIgnoreCase("notice")) {
			if (isAppForeground) {
				store.setUser(notification);
				return;
			}
		}

		// All other statuses, and OTC or notice payloads in the background, still pass through
		// openItem's rank and count filters.
		openItem(context, notification);
	}

	@Override
	public void openSettings(Context context) {
		if (updateShown)
			return;

		updateShown = true;

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));

		NotificationCompat.Builder builder = buildNotification(context, context.getString(UiResources.StringIds.push_update_title),
				context.getString(UiResources.StringIds.push_update_message), intent);

		// Fixed tag "update" and id 1, so any repeat post would replace this same entry.
		NotificationManagerCompat.from(context).notify("update", 1, builder.build());

	}

	@Override
	public boolean isSupported(String dealId) {
		// True from the moment addPendingNotification queues a chat message for the deal until
		// openLink removes that entry.
		return pendingNotifications.containsKey(dealId);
	}

	@Override
	public void openLink(Context context, String dealId) {
		// Removing the entry means the next chat message for this deal starts a new grouped list.
		Set<NotificationModel> pendingSet = pendingNotifications.remove(dealId);
		if (pendingSet == null || pendingSet.isEmpty()) {
			return;
		}

		// The first queued model stands for the group. The id key depends only on status, deal id
		// and sub type, which the queued models share.
		NotificationModel removeKey = pendingSet.iterator().next();
		Integer notificationId = getNotificationId(removeKey);

		NotificationManagerCompat
				.from(context)
				.cancel(notificationId);

	}

	private void addPendingNotification(NotificationModel notification) {
		String dealId = notification.getDealId();

		// The LinkedHashSet keeps arrival order for the message list and skips a model equal to
		// one already queued.
		Set<NotificationModel> notificationModels = pendingNotifications.get(dealId);

		if (notificationModels == null) {
			notificationModels = new LinkedHashSet<>();
			notificationModels.add(notification);

			pendingNotifications.put(dealId, notificationModels);
		} else {
			notificationModels.add(notification);
		}

	}

	private void postNotificationWithId(Context context, String title, String text, Integer notificationId) {
		NotificationCompat.Builder builder = buildNotification(context, title, text, createStartIntent(context));

		NotificationManagerCompat
				.from(context)
				.notify(notificationId, builder.build());
	}

	private NotificationCompat.Builder buildNotification(Context context, String title, String text, Intent intent) {
		// A random request code gives each notification its own PendingIntent. Intent matching
		// ignores extras, so a shared one would carry only the latest extras.
		PendingIntent detailsIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification.default");

		builder.setSmallIcon(UiResources.Drawable.ic_totalcoin_notification)
				.setAutoCancel(true)
				.setTicker(text)
				.setDefaults(-1)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(detailsIntent);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

		// An empty title or text is left unset on both the builder and the big-text style.
		if (!StringUtils.isEmpty(title)) {
			builder.setContentTitle(title);
			bigTextStyle.setBigContentTitle(title);
		}

		if (!StringUtils.isEmpty(text)) {
			builder.setContentText(text);
			bigTextStyle.bigText(text);
		}

		builder.setStyle(bigTextStyle);

		return builder;
	}

	private void showOrderNotification(Context context, NotificationModel notification) {
		// The first event for a guid is stored as its own last action, so the check below compares
		// it with itself and passes.
		if (!lastActions.containsKey(notification.getGuid())) {
			lastActions.put(notification.getGuid(), notification.getSubType());

		}

		String subType = lastActions.get(notification.getGuid());

		// A late "order.created" is ignored once the order was rejected or completed
		if (subType.equalsIgnoreCase("order.rejected") || subType.equalsIgnoreCase("order.completed")) {
			if (notification.getSubType().equalsIgnoreCase("order.created")) {
				return;
			}
		}

		// Only events that pass the check become the latest action.
		lastActions.put(notification.getGuid(), notification.getSubType());

		Intent intent = new Intent();
		intent.setAction("io.totalcoin.wallet.WALLET_HISTORY");
		intent.setPackage(context.getPackageName());
		intent.putExtra("EXTRA_CRYPTO_CODE", notification.getCurrency());
		postNotification(context, notification, intent);
	}

	private void showBrokerNotification(Context context, NotificationModel notification) {
		Intent intent = new Intent();
		intent.setAction("io.totalcoin.wallet.ACTION_BROKER");
		intent.setPackage(context.getPackageName());
		// The whole model goes as an extra, so the broker screen receives every field of the
		// payload.
		intent.putExtra("action_push", notification);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		postNotification(context, notification, intent);
	}

	private void showOtcNotification(Context context, NotificationModel notification) {
		// Chat messages take the grouped path, which relies on the queue filled in openEditItem.
		// Other OTC sub types get one notification per deal.
		if (notification.getSubType().equals("deal_new_message")) {
			Intent intent = new Intent();
			intent.setAction("io.totalcoin.wallet.ACTION_CHAT_MESSAGE");
			intent.setPackage(context.getPackageName());
			intent.putExtra("EXTRA_OTC_DEAL_ID", notification.getDealId());
			postGroupedNotification(context, notification, intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("io.totalcoin.wallet.ACTION_OTC_DEAL");
			intent.setPackage(context.getPackageName());
			intent.putExtra("EXTRA_OTC_DEAL_ID", notification.getDealId());
			postNotification(context, notification, intent);
		}
	}

	private void showSystemNotification(Context context, NotificationModel notification) {
		Intent intent = new Intent();
		intent.setAction("io.totalcoin.wallet.ACTION_SYSTEM_MESSAGE");
		intent.setPackage(context.getPackageName());
		// The message is built here with the current time and the status "NEW".
		intent.putExtra("EXTRA_SYSTEM_MESSAGE", new SystemMessage(notification.getSystemMessageGuid(),
				notification.getText(),
				new DateTime(),
				"NEW",
				notification.getTitle(),
				new SystemMessageCategory(notification.getSystemMessageCategoryId(),
						notification.getSystemMessageCategoryTitle())));
		postNotification(context, notification, intent);
	}

	private void postNotification(Context context, NotificationModel notification, Intent intent) {
		NotificationCompat.Builder builder = buildNotification(context, notification.getTitle(), notification.getText(), intent);

		Integer notificationId = getNotificationId(notification);

		NotificationManagerCompat
				.from(context)
				.notify(notificationId, builder.build());
	}

	private Integer getNotificationId(NotificationModel notification) {
		String status = notification.getStatus();

		// Wallet and broker payloads key on guid. OTC payloads key on deal id, with a suffix for
		// chat, so a deal's chat and deal-state notifications stay separate. Example: deal "42"
		// chat uses "42deal_new_message". An empty deal id or any other status gets a new random
		// id, which never replaces an earlier notification.
		switch (status.toLowerCase()) {
			case "wallet":
			case "broker":
				if (!notificationIds.containsKey(notification.getGuid())) {
					notificationIds.put(notification.getGuid(), new Random().nextInt());
				}

				return notificationIds.get(notification.getGuid());

			case "otc":
				if (notification.getDealId().isEmpty()) {
					return new Random().nextInt();
				}

				String key;
				if (notification.getSubType().equals("deal_new_message")) {
					key = notification.getDealId().concat("deal_new_message");
				} else {
					key = notification.getDealId();
				}

				if (!notificationIds.containsKey(key)) {
					notificationIds.put(key, new Random().nextInt());
				}

				return notificationIds.get(key);

			default:
				return new Random().nextInt();
		}
	}

	private void postGroupedNotification(Context context, NotificationModel notification, Intent intent) {
		String dealId = notification.getDealId();
		Set<NotificationModel> pendingSet = pendingNotifications.get(dealId);
		// With no queue for the deal, for instance after openLink removed it or when openItem was
		// called directly, nothing is posted.
		if (pendingSet == null) {
			return;
		}

		PendingIntent detailsIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notification.default");
		builder
				.setSmallIcon(UiResources.Drawable.ic_totalcoin_notification)
				.setAutoCancel(true)
				.setDefaults(-1)
				.setContentTitle(notification.getTitle())
				.setContentText(notification.getText())
				.setWhen(System.currentTimeMillis())
				.setContentIntent(detailsIntent);

		// Every queued text becomes one message with a null sender, stamped with the current time.
		// Because the id stays the same, each new chat message replaces the notification with the
		// longer list.
		NotificationCompat.MessagingStyle bigTextStyle = new NotificationCompat.MessagingStyle("")
				.setConversationTitle(notification.getTitle())
				.setGroupConversation(true);


		for (NotificationModel pendingNotification : pendingSet) {
			String text = pendingNotification.getText();
			// trim requires each queued text to be non-null.
			bigTextStyle.addMessage(text.trim(), System.currentTimeMillis(), (Person) null);
		}

		builder.setStyle(bigTextStyle);

		Integer notificationId = getNotificationId(notification);

		NotificationManagerCompat
				.from(context)
				.notify(notificationId, builder.build());
	}

	private Intent createStartIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction("io.totalcoin.wallet.ACTION_START_SCREEN");
		intent.setPackage(context.getPackageName());
		// FLAG_ACTIVITY_SINGLE_TOP reuses the start activity when it is already on top instead of
		// stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

}
