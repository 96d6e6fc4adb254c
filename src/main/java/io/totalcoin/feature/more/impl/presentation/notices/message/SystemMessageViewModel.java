/*
 * Runs the one background action of the message screen: telling the notice-read repository that a
 * message has been read. The subscription goes into the inherited disposables so it ends with the
 * view model; success is ignored, and errors go to the shared throwable handler.
 */
package io.totalcoin.feature.more.impl.presentation.notices.message;

import static io.totalcoin.lib.core.utils.ObjectUtils.requireNonNull;

import io.totalcoin.feature.more.impl.noticeread.NoticeReadRepository;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.base.support.RxHandlers;
import io.totalcoin.lib.core.ui.viewmodel.DisposableViewModel;

class SystemMessageViewModel extends DisposableViewModel {

    private final NoticeReadRepository repository;
    private final SchedulerProvider schedulers;

    SystemMessageViewModel(NoticeReadRepository repository, SchedulerProvider schedulers) {
        this.repository = requireNonNull(repository);
        this.schedulers = requireNonNull(schedulers);
    }


    // Marks the message with the given guid as read
    void loadMessage(String guid) {
        requireNonNull(guid);
        getDisposables().add((repository.setMessageRead(guid))
                .observeOn(schedulers.mainThread()).subscribe(RxHandlers.emptyAction, RxHandlers.throwableConsumer));

    }
}
