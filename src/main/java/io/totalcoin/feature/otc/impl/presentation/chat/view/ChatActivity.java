/*
 * Shows the chat of one deal, whose id arrives in the intent extra set by start. onInitViews
 * builds the network APIs, repository and presenter. onStart subscribes the presenter and the
 * input listeners, and onStop tells the presenter to stop, resetting repository data only when
 * finishing. Message lists are turned into adapter items with date headers, and the message
 * adapters are built only once the deal side is known. Picked images are uploaded first, kept as
 * URLs in pendingImages, and sent appended to the text of the next message.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.view;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent;

import io.totalcoin.feature.network.api.url.producer.UrlProducer;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.data.UploadImageApi;
import io.totalcoin.feature.otc.impl.chat.ChatRepository;
import io.totalcoin.feature.otc.impl.chat.ChatRepositoryImpl;
import io.totalcoin.feature.otc.impl.presentation.BaseOtcActivity;
import io.totalcoin.feature.otc.impl.presentation.chat.ChatContract;
import io.totalcoin.feature.otc.impl.presentation.chat.presenter.ChatPresenterImpl;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.AttachedImagesAdapter;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.DateHeaderDelegate;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.DealInfoDelegate;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.ImageMessageDelegate;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.ItemSpacingDecoration;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.LinkHandler;
import io.totalcoin.feature.otc.impl.presentation.chat.view.adapter.TextMessageDelegate;
import io.totalcoin.feature.wallet.api.component.WalletFeatureProvider;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.NotificationModel;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.adapter.RenderableItemDiffCallback;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.navigation.Navigator;
import io.totalcoin.lib.core.ui.api.PresenterProvider;
import io.totalcoin.lib.core.ui.util.ClipboardUtils;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatActivity extends BaseOtcActivity implements ChatContract.ChatView {

    /**
     * Request code for the image picker. onActivityResult does not check it, so any successful
     * result carrying a Uri is treated as a picked image.
     */
    protected static final int CODE_PICK_IMAGE_REQUEST = 5;

    private static final String EXTRA_OTC_DEAL_ID = "EXTRA_OTC_DEAL_ID";

    private String dealId;

    /**
     * Starts empty so getTitleText returns a non-null string before the deal has loaded.
     */
    private String title = "";

    /**
     * The current user's side as resolved by the presenter. It is null until the deal loads, and a
     * change rebuilds the adapters in setupViews.
     */
    private String dealSide;

    private ChatContract.ChatPresenter presenter;

    private RendererAdapter messagesAdapter;

    private RendererAdapter imagesAdapter;

    private EditText messageInput;

    private ImageButton sendButton;

    private ImageButton attachButton;

    private ProgressBar imageProgress;

    private RenderableItemDiffCallback dateHeaders;

    /**
     * URLs of uploaded images waiting to go out with the next message; the list is emptied only
     * when a send succeeds.
     */
    private List<String> pendingImages = new ArrayList<>();

    private RecyclerView messagesList;

    private SchedulerProvider schedulers;

    private UrlProducer apiConfig;

    private Navigator notifications;

    public static void start(Context context, String dealId) {
        Intent starter = new Intent(context, ChatActivity.class);
        // The id is required; readDealId reads it back in onCreate.
        starter.putExtra(EXTRA_OTC_DEAL_ID, requireNonNull(dealId));
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dealId is read before super.onCreate so it is set by the time base-class setup runs.
        // onInitViews hands it to setDealId, which rejects null.
        readDealId(getIntent());

        super.onCreate(savedInstanceState);

        onConfirmed();

        // bindViews fills the input, button and progress fields used by refreshImages,
        // updateSendButton and sendMessage.
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts the message stream and deal load. onStop undoes this through setLoading, so each
        // start is paired with one stop.
        presenter.hideLoading();

        notifications.openLink(this, dealId);

        // Each distinct change of the input text recomputes whether the send button is enabled.
        addDisposable(RxTextView.afterTextChangeEvents(messageInput)
                .map(TextViewAfterTextChangeEvent::editable)
                .filter(ObjectUtils::isNotNull)
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onInputChanged)
        );

        // Only the IME send action triggers a send; other editor actions are not handled here.
        addDisposable(RxTextView.editorActionEvents(messageInput, ChatActivity::isSendEditorAction)
                .observeOn(schedulers.mainThread())
                .subscribe(this::onSendEditorAction)
        );
    }

    private void onInputChanged(final String text) throws Exception {
        updateSendButton();
    }

    private static boolean isSendEditorAction(final TextViewEditorActionEvent event) throws Exception {
        return event.actionId() == EditorInfo.IME_ACTION_SEND;
    }

    private void onSendEditorAction(final TextViewEditorActionEvent event) throws Exception {
        sendMessage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing isFinishing means the repository's messages are reset only when the activity is
        // going away, not when it is merely stopped.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void onBackPressed() {
        // if screen is root then launch wallet
        if (isTaskRoot()) {
            WalletFeatureProvider provider = FeatureProvider
                    .getFeature(this, WalletFeatureProvider.class);

            // This branch opens the wallet and does not call finish itself.
            provider.getLauncher().open(this, true);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A picked image shows the progress bar and hides the attach button. Each upload outcome
        // that is delivered (success, failure or too large) ends in refreshImages, which restores
        // both.
        if (resultCode == Activity.RESULT_OK) {
            if (resultData != null && resultData.getData() != null) {
                Uri uri = resultData.getData();
                imageProgress.setVisibility(ProgressBar.VISIBLE);
                attachButton.setVisibility(ImageButton.GONE);
                presenter.sendImage(this, uri);
            }
        }
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void showMessages(List<OtcMessage> otcMessages) {
        // Messages arrive newest first. A date header is added whenever the day changes, using the
        // previous message's date, plus one more for the last message, so each day's group is
        // followed by its header. Example: dates D2, D2, D1 give D2 msg, D2 msg, header D2, D1
        // msg, header D1.
        List items = new ArrayList<>();
        OtcMessage prevModel = null;
        for (OtcMessage model : otcMessages) {
            // The first message is compared with itself, so no header comes before it.
            if (prevModel == null) {
                prevModel = model;
            }

            Object item;
            // System users get TextMessageItem, the current user gets ImageMessageItem, and
            // everyone else gets DealInfoItem.
            if (model.getUser().isSystem()) {
                item = new TextMessageDelegate.TextMessageItem(model);
            } else if (model.getUser().isCurrentUser()) {
                item = new ImageMessageDelegate.ImageMessageItem(model);
            } else {
                item = new DealInfoDelegate.DealInfoItem(model);
            }

            int msgDay = model.getCreatedDate().getDayOfYear();
            int prevDay = prevModel.getCreatedDate().getDayOfYear();

            // Day of year alone repeats across years, so the year is compared too.
            if (prevDay != msgDay || prevModel.getCreatedDate().getYear() != model.getCreatedDate().getYear()) {
                items.add(new DateHeaderDelegate.DateHeaderItem(prevModel.getCreatedDate().getMillis()));
            }
            items.add(item);

            prevModel = model;
        }

        if (prevModel != null) {
            items.add(new DateHeaderDelegate.DateHeaderItem(prevModel.getCreatedDate().getMillis()));
        }

        messagesAdapter.setItemsWithDiff(items, dateHeaders);
        // Position 0 holds the newest message, so the list jumps to it after each update.
        messagesList.scrollToPosition(0);
    }

    @Override
    public void clearInput() {
        // Called after a successful send. The attached images went out with the text, so they are
        // dropped, and the input is emptied and re-enabled.
        pendingImages.clear();
        refreshImages();

        messageInput.setText("");
        messageInput.setEnabled(true);
    }

    @Override
    public void enableInput() {
        messageInput.setEnabled(true);
    }

    @Override
    public void onImageUploaded(String url) {
        // A null url means the upload failed or returned an empty URL. Either way refreshImages
        // runs to hide the progress bar.
        if (url != null) {
            pendingImages.add(url);
            refreshImages();
        } else {
            showToast(R.string.otc_chat_image_failed);
            refreshImages();
        }
    }

    @Override
    public void showImageTooLarge() {
        showToast(R.string.otc_chat_image_size_exceeded);

        // hide progress bar
        refreshImages();
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
        getTitleView().setText(getTitleText());
    }

    @Override
    public void setSide(String side) {
        requireNonNull(side);

        // Rebuilding only on a real change keeps the adapters from being replaced on every deal
        // reload. The first call, with dealSide still null, always builds them.
        if (dealSide == null || !dealSide.equals(side)) {
            dealSide = side;
            setupViews();
        }
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();

        NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        schedulers = FeatureProvider
                .getFeature(this, AppComponent.class)
                .getStorage();

        apiConfig = networkComponent.getUrlProducer();

        GsonConverterFactory gsonFactory = GsonConverterFactory
                .create(networkComponent
                        .getGson());

        Converter.Factory converterFactory = networkComponent
                .getConverterFactory();

        // Chat requests use the user HTTP client and the OTC base URL.
        OtcApi api = new Retrofit.Builder()
                .client(networkComponent.getUserHttpClient())
                .baseUrl(apiConfig.getOtcUrl())
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OtcApi.class);

        // The upload API gets its own HTTP client and its own base URL, built as https plus the
        // image host plus a trailing slash, separate from getOtcUrl.
        UploadImageApi uploadImageApi = new Retrofit.Builder()
                .client(networkComponent.getImageHttpClient())
                .baseUrl(String.format("https://%s/", apiConfig.getImageHost()))
                .addConverterFactory(gsonFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(UploadImageApi.class);

        ChatRepository dataSource = new ChatRepositoryImpl(
                api,
                uploadImageApi,
                getSettings(),
                networkComponent.getRequestRepeater(),
                schedulers,
                apiConfig.getImageHost()
        );

        presenter = new ChatPresenterImpl(dataSource, schedulers);
        // attachView and setDealId must both run before onStart calls hideLoading.
        presenter.attachView(this);
        presenter.setDealId(dealId);
        notifications = FeatureProvider
                .getFeature(this, PresenterProvider.class)
                .getPresenter();
    }

    @Override
    public void showPush(NotificationModel upcomingPush) {
        // different deal id
        if (!dealId.equals(upcomingPush.getDealId())) {
            super.showPush(upcomingPush);
            return;
        }

        // Only a new-message push for this deal is handled here, by reloading the messages; every
        // other push goes to the base class.
        if ("deal_new_message".equals(upcomingPush.getSubType())) {
            notifications.openLink(this, dealId);
            presenter.refresh();
        } else {
            super.showPush(upcomingPush);
        }
    }

    private void readDealId(Intent intent) {
        dealId = IntentUtils.getRequiredStringExtra(intent, EXTRA_OTC_DEAL_ID);
    }

    private void onConfirmed() {
        getTitleView().setAllCaps(false);

        setupBackButton();
    }

    /**
     * Builds both adapters. It runs from setSide, so messagesAdapter and imagesAdapter stay null
     * until the deal has loaded.
     */
    private void setupViews() {
        LinkHandler.LinkClickListener listener = new LinkHandler.LinkClickListener() {
            @Override
            public void onLinkClicked(String link, LinkHandler.LinkType linkType) {
                // Web links ask for confirmation before opening, and TOTALCOIN_URL links open
                // straight in a custom tab. Plain text is copied, and any other type is copied
                // with a toast naming the link.
                switch (linkType) {
                    case WEB_URL:
                        confirmExternalLink(link);
                        break;
                    case TOTALCOIN_URL:
                        openCustomTab(link);
                        break;
                    case NONE:
                        onTextClicked(link);
                        break;
                    default:
                        copyText(link);
                        showToast(getString(R.string.common_copied_mask, link));
                        break;
                }
            }

            @Override
            public void onTextClicked(String text) {
                copyText(text);
                showToast(R.string.common_copied);
            }

            private void copyText(String text) {
                ClipboardUtils.copyToClipboard(ChatActivity.this, text);
                showToast(R.string.common_copied);
            }
        };

        messagesAdapter = new RendererAdapter();
        messagesAdapter.registerRenderer(new TextMessageDelegate(this,
                listener, apiConfig));
        messagesAdapter.registerRenderer(new ImageMessageDelegate(this,
                listener, apiConfig));
        // The deal info renderer gets a seller or buyer label from getCounterpartyText, which
        // needs dealSide already set.
        messagesAdapter.registerRenderer(new DealInfoDelegate(this,
                getCounterpartyText(), listener, apiConfig));
        messagesAdapter.registerRenderer(new DateHeaderDelegate(this));

        messagesList = findViewById(R.id.messages_recycler_view);
        messagesList.setAdapter(messagesAdapter);
        messagesList.addItemDecoration(new ItemSpacingDecoration(this));

        imagesAdapter = new RendererAdapter();
        imagesAdapter.registerRenderer(new AttachedImagesAdapter(this, this::openImageLink, this::onImageRemoved));

        RecyclerView imagesList = findViewById(R.id.message_images_list);
        imagesList.setAdapter(imagesAdapter);

        dateHeaders = new RenderableItemDiffCallback();
    }

    private void openImageLink(String imageId, int adapterPosition) {
        openCustomTab(imageId);
    }

    private void onImageRemoved(String imageId, int adapterPosition) {
        // List.remove(Object) removes only the first matching URL, so a duplicate attachment needs
        // a second removal.
        pendingImages.remove(imageId);
        refreshImages();
    }

    private void confirmExternalLink(String link) {
        // Cancel just closes the dialog; only the positive button opens the link.
        new AlertDialog.Builder(this)
                .setMessage(this.getString(R.string.otc_chat_external_link, link))
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_ok_button,
                        (dialog, id) -> openLinkConfirmed(link, dialog, id))
                .setNegativeButton(R.string.dialog_cancel_button,
                        (dialog, id) -> cancelDialog(dialog, id))
                .create()
                .show();
    }

    private void openLinkConfirmed(String link, DialogInterface dialog, int id) {
        openCustomTab(link);
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void openCustomTab(final String link) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.window_background));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.window_background));
        builder.setShowTitle(false);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(link));
    }

    private void refreshImages() {
        List items = new ArrayList<>();
        // Example: with two URLs the attach button stays visible, and a third hides it, so at most
        // three images can be attached through the picker.
        for (String url : pendingImages) {
            items.add(new AttachedImagesAdapter.AttachedImageItem(url));
        }
        imagesAdapter.replaceItems(items);
        // Progress is hidden on every refresh, which is how each upload outcome clears it.
        imageProgress.setVisibility(ProgressBar.GONE);
        attachButton.setVisibility(pendingImages.size() < 3
                ? ImageButton.VISIBLE
                : ImageButton.GONE);
        updateSendButton();
    }

    @Override
    protected void setupMenu() {
    }

    private void bindViews() {
        messageInput = findViewById(R.id.message_edit_text);
        sendButton = findViewById(R.id.send_image_button);
        sendButton.setOnClickListener(this::onSendClicked);
        attachButton = findViewById(R.id.attach_image_button);
        attachButton.setOnClickListener(this::onNavigationClick);
        imageProgress = findViewById(R.id.message_image_upload);
    }

    private void onSendClicked(View view) {
        sendMessage();
    }

    private void onNavigationClick(View view) {
        // Asks any app that handles ACTION_PICK for an image; the result comes back in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CODE_PICK_IMAGE_REQUEST);
    }

    private void updateSendButton() {
        // length() counts untrimmed text, so whitespace alone enables the button, but sendMessage
        // then sends nothing unless images are attached.
        sendButton.setEnabled(messageInput.length() != 0 || !pendingImages.isEmpty());
    }

    private void sendMessage() {
        String text = ViewUtils.getTrimmedText(messageInput);
        // Text and image URLs are joined as the text, an empty line, then one URL per line.
        // Example: "hi" with images a and b gives hi, a blank line, then a and b on separate
        // lines. With no text, the URLs alone are sent.
        StringBuilder message = text.isEmpty() ? new StringBuilder() : new StringBuilder(text).append("\n\n");
        for (Iterator<String> iter = pendingImages.iterator(); iter.hasNext(); ) {
            String url = iter.next();

            message.append(url);
            if (iter.hasNext()) {
                message.append("\n");
            }
        }

        String messageText = message.toString().trim();
        // Input stays disabled until the presenter reports back through clearInput or enableInput;
        // an empty result sends nothing.
        if (!messageText.isEmpty()) {
            messageInput.setEnabled(false);
            presenter.sendMessage(messageText);
        }
    }

    private String getCounterpartyText() {
        // A deal side of BUY labels the counterparty as seller; anything else labels it as buyer.
        return getString(dealSide.equals("BUY")
                ? R.string.otc_deal_seller_text
                : R.string.otc_deal_buyer_text);
    }
}
