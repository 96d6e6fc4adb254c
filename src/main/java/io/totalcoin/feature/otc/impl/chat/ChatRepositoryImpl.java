/*
 * Keeps the chat of one deal in a BehaviorSubject and talks to OtcApi and UploadImageApi.
 * loadMessages fetches the full message list and pushes it into the subject. sendMessage posts a
 * message and then triggers a new loadMessages, so observers receive the updated list rather than
 * the sent message alone. resetMessages pushes an empty Optional to drop the previous chat. Image
 * upload and deal lookup are standalone Singles that never touch the subject.
 */
package io.totalcoin.feature.otc.impl.chat;

import com.google.gson.JsonObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Single;
import io.totalcoin.feature.coins.api.UserApi2;
import io.totalcoin.feature.otc.repository.RxFilterBase;
import io.totalcoin.feature.network.api.RetryPolicy;
import io.totalcoin.feature.otc.impl.data.OtcApi;
import io.totalcoin.feature.otc.impl.data.UploadImageApi;
import io.totalcoin.lib.core.base.analytics.impl.CompositeAnalytics;
import io.totalcoin.lib.core.base.data.pojo.dto.SendMessageRequest;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChatRepositoryImpl extends RxFilterBase implements ChatRepository {

    private final OtcApi api;
    private final UploadImageApi uploadImageApi;
    private final RetryPolicy networkApi;
    private final SchedulerProvider schedulers;
    private final String uploadUrl;

    /**
     * Holds the latest message list and replays it to new subscribers; Optional.empty means no
     * list is loaded. Before the first emission, a subscriber receives nothing.
     */
    private final BehaviorSubject<Optional<List<OtcMessage>>> messagesSubject = BehaviorSubject.create();

    public ChatRepositoryImpl(OtcApi api,
                              UploadImageApi uploadImageApi,
                              UserApi2 settings,
                              RetryPolicy networkApi,
                              SchedulerProvider schedulers,
                              String uploadHost) {
        super(settings);
        this.api = ObjectUtils.requireNonNull(api);
        this.uploadImageApi = ObjectUtils.requireNonNull(uploadImageApi);
        this.networkApi = ObjectUtils.requireNonNull(networkApi);
        this.schedulers = ObjectUtils.requireNonNull(schedulers);
        this.uploadUrl = String.format("https://%s/upload/", ObjectUtils.requireNonNull(uploadHost));
    }

    @Override
    public Completable loadMessages(String dealId) {
        // The retrying API call is passed through filterSingle from RxFilterBase. The list is
        // pushed to the subject in doOnSuccess, and ignoreElement drops it from the result, so
        // callers learn only completion or failure.
        return this
                .filterSingle(this.api.getAllMessages(dealId)
                        .retryWhen(networkApi::retryAfterError)
                        .doOnSuccess(this::emitMessages)
                        .doOnError(e -> logLoadMessagesError(dealId, e)))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    private void emitMessages(List<OtcMessage> allMessages) throws Exception {
        this.messagesSubject.onNext(Optional.of(allMessages));
    }

    private static void logLoadMessagesError(String dealId, Throwable loadMessagesError) throws Exception {
        CompositeAnalytics.logException("ChatRepositoryImpl.obtainAllMessages", loadMessagesError, dealId);
    }

    @Override
    public Flowable<Optional<List<OtcMessage>>> observeMessages() {
        return this.messagesSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public Completable sendMessage(String dealId, String textMessage) {
        // The message the API returns is not emitted on its own; doOnSuccess starts a full reload
        // instead. The returned Completable completes without waiting for that reload to finish.
        return this.api.getSendMessage(new SendMessageRequest(dealId, StringUtils.nullToEmpty(textMessage)))
                .retryWhen(networkApi::retryAfterError)
                .doOnSuccess(sentMessage -> reloadMessages(dealId, sentMessage))
                .doOnError(e -> logSendMessageError(dealId, textMessage, e))
                .subscribeOn(schedulers.io())
                .ignoreElement();
    }

    // Reloads the whole chat once a message has been sent.
    private void reloadMessages(String dealId, OtcMessage sentMessage) throws Exception {
        // This is a fire-and-forget subscription. Its errors go to RxHandlers.throwableConsumer
        // and never reach the sendMessage caller, and the Disposable is not kept, so the reload
        // cannot be cancelled from here.
        loadMessages(dealId)
                .subscribe(RxHandlers.emptyAction, RxHandlers.throwableConsumer);
    }

    private static void logSendMessageError(String dealId, String textMessage, Throwable sendMessageError) throws Exception {
        CompositeAnalytics.logException("ChatRepositoryImpl.sendMessage", sendMessageError, dealId, textMessage);
    }


    @Override
    public Single<String> uploadImage(byte[] imageData) {
        final String MEDIA_TYPE_JPEG = "image/*";
        final String FILE_NAME = "file.jpg";
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", FILE_NAME, RequestBody.create(MediaType.parse(MEDIA_TYPE_JPEG), imageData));
        return uploadImageApi.getUploadImage(filePart)
                .map(this::parseImageUrl)
                .doOnError(ChatRepositoryImpl::logUploadImageError)
                .subscribeOn(schedulers.io());
    }

    private String parseImageUrl(JsonObject response) throws Exception {
        // If getAsString throws for the data value, map turns that exception into an error of the
        // upload Single, which logUploadImageError then records.
        if (response.has("data")) {
            return uploadUrl
                    + response.get("data")
                    .getAsString();
        }
        // A response without a data member still succeeds with an empty string, so callers must
        // tell this case apart from a real URL.
        return "";
    }

    /**
     * The tag is sendImage.
     */
    private static void logUploadImageError(Throwable error) throws Exception {
        CompositeAnalytics.logException("ChatRepositoryImpl.sendImage", error);
    }

    @Override
    public Single<OtcDeal> getDeal(String dealId) {
        return api.getDeal(dealId)
                .retryWhen(networkApi::retryAfterError)
                .doOnError(e -> logGetDealError(dealId, e))
                .subscribeOn(schedulers.io());
    }

    private static void logGetDealError(String dealId, Throwable e) throws Exception {
        CompositeAnalytics.logException("ChatRepositoryImpl.obtainDeal", e, dealId);
    }

    @Override
    public void resetMessages() {
        // Pushes Optional.empty instead of completing the subject. The subject stays usable for
        // the next loadMessages, and current subscribers see the chat cleared.
        messagesSubject.onNext(Optional.empty());
    }

}
