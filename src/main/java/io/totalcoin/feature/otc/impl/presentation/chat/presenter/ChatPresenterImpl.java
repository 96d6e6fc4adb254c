/*
 * Drives the deal chat. hideLoading subscribes to the repository's message stream, sorting each
 * list newest first before handing it to the view. It also loads the deal, whose arrival sets the
 * title and side and starts a refresh every ten seconds. All subscriptions live in one
 * CompositeDisposable that setLoading clears, so hideLoading and setLoading work as a start/stop
 * pair. Text and images go through the repository with results delivered on the main thread, and
 * setDealId and attachView must be called before hideLoading.
 */
package io.totalcoin.feature.otc.impl.presentation.chat.presenter;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Timed;
import io.reactivex.Single;
import io.totalcoin.feature.otc.impl.chat.ChatRepository;
import io.totalcoin.feature.otc.impl.presentation.chat.ChatContract;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcDeal;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcMessage;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.Optional;
import io.totalcoin.lib.core.base.support.RxHandlers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatPresenterImpl implements ChatContract.ChatPresenter {

    /**
     * Upload limit in bytes: 10 * 1024 * 1024 = 10,485,760. The check uses >=, so an encoded image
     * of exactly that size is already refused.
     */
    private static final int IMAGE_MAX_SIZE = 10 * 1024 * 1024;

    private final ChatRepository dataSource;

    private final SchedulerProvider schedulers;

    /**
     * Holds every live subscription; clear disposes them but leaves the container usable for the
     * next hideLoading.
     */
    private final CompositeDisposable disposables;

    /**
     * The in-flight loadMessages subscription, kept so refresh can cancel it before starting
     * another.
     */
    private Disposable refreshDisposable;

    private String dealId;

    private ChatContract.ChatView view;

    public ChatPresenterImpl(
            final ChatRepository dataSource,
            final SchedulerProvider schedulers
    ) {
        this.dataSource = requireNonNull(dataSource);
        this.schedulers = requireNonNull(schedulers);
        disposables = new CompositeDisposable();
    }

    @Override
    public void attachView(ChatContract.ChatView view) {
        this.view = requireNonNull(view);
    }

    /**
     * Reads both dealId and view, so setDealId and attachView must have been called before this
     * runs.
     */
    @Override
    public void hideLoading() {
        // Optionals without a value are dropped, and distinctUntilChanged skips a sorted list
        // equal to the previous one, so the view is not rebuilt for unchanged data.
        disposables
                .add(dataSource
                        .observeMessages()
                        .filter(Optional::isPresent)
                        .map(ChatPresenterImpl::sortMessages)
                        .distinctUntilChanged()
                        .observeOn(schedulers.mainThread())
                        .subscribe(view::showMessages));

        // A failed deal load goes to the view's error callback; success continues in onDealLoaded.
        disposables
                .add(dataSource
                        .getDeal(dealId)
                        .observeOn(schedulers.mainThread())
                        .subscribe(this::onDealLoaded, view::onError));
    }

    /**
     * reverse sorting
     */
    private static List<OtcMessage> sortMessages(Optional<List<OtcMessage>> optMessages) throws Exception {
        // optMessages is never empty here because the stream filters on isPresent first. The list
        // is sorted in place, so the returned reference is the one received.
        List<OtcMessage> messages = optMessages.get();
        Collections.sort(messages, new  MessageDateComparator());
        return messages;
    }

    private void onDealLoaded(OtcDeal otcDeal) throws Exception {
        // The title names the other party: the respondent if the current user started the deal,
        // otherwise the initiator.
        view.setTitle(otcDeal.getInitiator().isCurrentUser()
                ? otcDeal.getRespondent().getName()
                : otcDeal.getInitiator().getName());

        view.setSide(resolveSide(otcDeal));

        // Polls every ten seconds. interval emits its first tick only after ten seconds, which is
        // why refresh is also called directly below. The poll is held in disposables and stops
        // when setLoading clears them.
        disposables.add(Flowable
                .interval(10, TimeUnit.SECONDS).timeInterval()
                .observeOn(schedulers.mainThread())
                .subscribe(this::onTick)
        );

        refresh();
    }

    private void onTick(Timed tick) throws Exception {
        refresh();
    }

    @Override
    public void setLoading(boolean isForward) {
        // Disposes the message stream, the deal load, polling and any send or upload in flight;
        // hideLoading must run again to restart them.
        disposables.clear();

        if (isForward) {
            // Repository messages are reset only when the screen is finishing, so a plain stop and
            // restart keeps what was loaded.
            dataSource.resetMessages();
        }
    }

    @Override
    public void setDealId(String dealId) {
        this.dealId = requireNonNull(dealId);
    }

    @Override
    public void sendMessage(String text) {
        // The activity disables the input before calling this. Success clears the input through
        // clearInput, and failure re-enables it in onSendError.
        disposables.add(dataSource.sendMessage(dealId, text)
                .observeOn(schedulers.mainThread())
                .subscribe(view::clearInput, this::onSendError)
        );
    }

    private void onSendError(Throwable throwable) throws Exception {
        view.enableInput();
        view.onError(throwable);
    }

    @Override
    public void refresh() {
        // CompositeDisposable.remove also disposes, so each refresh cancels a previous load still
        // in flight and at most one load runs at a time.
        if (refreshDisposable != null) {
            disposables.remove(refreshDisposable);
        }
        // The success value is ignored here; only errors are reported to the view.
        refreshDisposable = dataSource.loadMessages(dealId)
                        .observeOn(schedulers.mainThread())
                        .subscribe(RxHandlers.emptyAction, view::onError);
        disposables
                .add(refreshDisposable);
    }

    @Override
    public void sendImage(Context context, Uri uri) {
        // Bytes are read on io and checked on the main thread, because a refusal calls the view;
        // they are then uploaded on io. If the filter refuses, nothing is emitted and no upload
        // runs. Read or upload errors end in onImageError.
        disposables
                .add(Single.fromCallable(() -> readImageBytes(context, uri))
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.mainThread())
                        .filter(this::checkImageSize)
                        .toFlowable()
                        .observeOn(schedulers.io())
                        .flatMapSingle(dataSource::uploadImage)
                        .observeOn(schedulers.mainThread())
                        .subscribe(this::onImageUrl, this::onImageError)
                );
    }

    private static byte[] readImageBytes(Context context, Uri uri) throws Exception {
        // The picture is decoded and re-encoded as JPEG at quality 100, so the size checked is
        // that of the re-encoded bytes, not the original file. If decodeStream cannot decode the
        // data it returns null, and the resulting exception reaches onImageError.
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            Bitmap bmp = BitmapFactory.decodeStream(stream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
    }

    private boolean checkImageSize(byte[] bytes) throws Exception {
        boolean isTooBig = bytes.length >= IMAGE_MAX_SIZE;
        if (isTooBig) {
            view.showImageTooLarge();
        }
        return !isTooBig;
    }

    private void onImageUrl(String s) throws Exception {
        // An empty URL from the upload is reported as null, the same signal the view gets on
        // failure.
        if (s.isEmpty()) {
            view.onImageUploaded(null);
        } else {
            view.onImageUploaded(s);
        }
    }

    private void onImageError(Throwable throwable) throws Exception {
        // Any error is reduced to null so the view shows its failure message; the throwable itself
        // is not passed on.
        view.onImageUploaded(null);
    }

    private String resolveSide(final OtcDeal dealItem) {
        requireNonNull(dealItem);

        // Example: type "buy" (case ignored) with the current user as initiator gives "SELL", and
        // the same type with the current user as respondent gives "BUY". Any type other than BUY
        // takes the opposite result in each branch.
        final boolean isInitiator = dealItem.getInitiator().isCurrentUser();
        final boolean isOpponentBuySide = dealItem.getType()
                .equalsIgnoreCase("BUY");

        String dealTypeDescription;
        if (isInitiator) {
            dealTypeDescription = isOpponentBuySide
                    ? "SELL"
                    : "BUY";
        } else {
            dealTypeDescription = isOpponentBuySide
                    ? "BUY"
                    : "SELL";
        }
        return dealTypeDescription;
    }
}
