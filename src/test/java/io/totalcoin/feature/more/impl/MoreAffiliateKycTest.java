/*
 * Exercises the More feature's affiliate, guide, donation alias, inner testing and KYC upload
 * logic, plus the More screen's language sheet, against BackendStub through MoreBackend. Each test
 * builds a presenter or view model over real repositories and MoreBackend's trampoline schedulers.
 * It attaches an anonymous view that appends every callback argument to the shared shown list,
 * then asserts on that list or on the stub's state. A fresh MoreBackend is built before each test
 * and its Rx plugin handlers are cleared after it, and LiveData values are read only after
 * MoreBackend.idle().
 */
package io.totalcoin.feature.more.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.totalcoin.feature.more.impl.data.MoreKycApi;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.data.MoreWalletApi;
import io.totalcoin.feature.more.impl.donationalias.DonationAliasRepositoryImpl;
import io.totalcoin.feature.more.impl.kyc.KycRepositoryImpl;
import io.totalcoin.feature.more.impl.kyc2.AffiliateInfo;
import io.totalcoin.feature.more.impl.kyc2.KycStatus;
import io.totalcoin.feature.more.impl.kyc2.KycStatusResponse;
import io.totalcoin.feature.more.impl.presentation.affiliate.guide.AffiliateProgramGuideContract;
import io.totalcoin.feature.more.impl.presentation.affiliate.guide.presenter.AffiliateProgramGuidePresenter;
import io.totalcoin.feature.more.impl.presentation.affiliate.main.AffiliateProgramContract;
import io.totalcoin.feature.more.impl.presentation.affiliate.main.presenter.AffiliateProgramPresenter;
import io.totalcoin.feature.more.impl.presentation.donation.DonationContract;
import io.totalcoin.feature.more.impl.presentation.donation.presenter.DonationLinkPresenter;
import io.totalcoin.feature.more.impl.presentation.inner.testing.InnerTestingContract;
import io.totalcoin.feature.more.impl.presentation.inner.testing.presenter.InnerTestingPresenter;
import io.totalcoin.feature.more.impl.presentation.kyc.upload.UploadViewModel;
import io.totalcoin.feature.more.impl.presentation.main.view.MoreActivity;
import io.totalcoin.feature.more.impl.repository.affiliate.AffiliateRepositoryImpl;
import io.totalcoin.feature.more.impl.repository.guide.GuideRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.exceptions.RestException;
import io.totalcoin.stub.backend.BackendState;
import io.totalcoin.stub.backend.BackendStub;
import io.totalcoin.wallet.WalletApplication;

/**
 * The More presenters and repositories (affiliate program and guide, donation alias, inner
 * testing, KYC upload) over the real components against the backend stand-in, and the More screen's
 * action list with its language sheet.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MoreAffiliateKycTest {

    private MoreBackend backend;
    /**
     * Records whatever the attached view callbacks receive, in call order; tests index into it or
     * compare it whole, so an extra or missing callback shifts or breaks the assertions.
     */
    private final List<Object> shown = new ArrayList<>();

    @Before
    public void setUp() {
        // Starts the stub backend and signs in the seed login; every test below acts as this user,
        // and the More screen test signs it in a second time.
        backend = new MoreBackend("+15550000001", "Secret123");
    }

    @After
    public void tearDown() {
        // Without this, the IO and main-thread trampoline handlers installed by MoreBackend would
        // stay in place for later tests run in the same JVM.
        MoreBackend.reset();
    }

    /**
     * Builds a MoreUserApi on the auth-user base URL; the affiliate and guide tests both use it.
     */
    private MoreUserApi userApi() {
        return backend.api(MoreUserApi.class, backend.network.getUrlProducer().getAuthUserUrl());
    }

    @Test
    public void affiliateProgramShowsInvitedCountRewardsAndTheUsersReferralLink() {
        AffiliateProgramPresenter presenter = new AffiliateProgramPresenter(
                new AffiliateRepositoryImpl(userApi(), backend.network.getRequestRepeater(), backend.schedulers),
                backend.schedulers);
        presenter.attachView(new AffiliateProgramContract.View2() {
            public void showStats(AffiliateInfo info) { shown.add(info); }
            public void showReferralLink(User user) { shown.add(user); }
            public void showLoading(boolean isLoading) { shown.add(isLoading); }
            public void onError(Throwable error) { shown.add(error); }
        });
        // The assertions right after this need the stats and user already delivered, which holds
        // because the trampoline schedulers run the work before the call returns.
        presenter.hideLoading();

        // Only indexes 1 to 3 are checked, in this order: stats, loading false, then the referral
        // user; index 0 is left unchecked.
        AffiliateInfo info = (AffiliateInfo) shown.get(1);
        assertEquals(2, info.getReferralCount());
        // compareTo ignores scale, so an amount such as 0.000750 still matches 0.00075, where
        // BigDecimal.equals would fail.
        assertEquals(0, new BigDecimal("0.00075").compareTo(info.getAmount()));
        assertEquals(false, shown.get(2));
        assertEquals("+15550000001", ((User) shown.get(3)).getLogin());
    }

    @Test
    public void affiliateGuideShowsTheSignedInUser() {
        AffiliateProgramGuidePresenter presenter = new AffiliateProgramGuidePresenter(
                new GuideRepositoryImpl(userApi(), backend.network.getRequestRepeater(), backend.schedulers),
                backend.schedulers);
        presenter.attachView(new AffiliateProgramGuideContract.View2() {
            public void showReferrerInfo(User user) { shown.add(user.getLogin()); }
            public void onError(Throwable error) { shown.add(error); }
        });
        presenter.hideLoading();
        // The whole list is compared, so any onError call or a second user would fail the test.
        assertEquals(List.of("+15550000001"), shown);
    }

    @Test
    public void donationAliasIsSavedOnlyWhenWellFormedAndFree() {
        DonationLinkPresenter presenter = new DonationLinkPresenter(new DonationAliasRepositoryImpl(
                backend.api(MoreWalletApi.class, backend.network.getUrlProducer().getWalletUrl()),
                backend.network.getRequestRepeater(), backend.schedulers), backend.schedulers);
        presenter.attachView(new DonationContract.View() {
            public void close() { shown.add("closed"); }
            public void showError(int message) { shown.add(message); }
            // The cast means an error of any other type fails the test with ClassCastException
            // instead of being recorded.
            public void onError(Throwable error) { shown.add(((RestException) error).getCode()); }
        });
        // Three attempts in order: the malformed alias is refused through showError with a string
        // resource, the well-formed bob is refused by the stub through onError with code 211, and
        // alice2 is accepted and closes the screen.
        presenter.saveAlias("not an alias!");
        presenter.saveAlias("bob");
        presenter.saveAlias("alice2");
        assertEquals(List.of(R.string.error_mailformed_uri_alias, 211, "closed"), shown);
    }

    @Test
    public void innerTestingResetsTheRating() {
        InnerTestingPresenter presenter = new InnerTestingPresenter(backend.data.getExchangeApi(),
                backend.data.getCoinApi(), backend.schedulers);
        presenter.attachView(new InnerTestingContract.View() {
            public void setLoading(boolean value) { shown.add(value); }
            public void onError(Throwable error) { shown.add(error); }
        });
        // Expects loading on, then off, around the reset, with no error between them.
        presenter.resetRating();
        assertEquals(List.of(true, false), shown);
    }

    @Test
    public void kycUploadSendsPhotoThenVideoAndTheStatusGoesFromNoneToPending() throws Exception {
        MoreKycApi api = backend.api(MoreKycApi.class, backend.network.getUrlProducer().getKycUrl());
        UploadViewModel viewModel = new UploadViewModel(
                new KycRepositoryImpl(api, backend.network.getRequestRepeater(), backend.schedulers), backend.schedulers);
        // Reads the status straight from the API, both to check the stub starts at NONE and to
        // pass its upload status to the view model.
        KycStatusResponse before = api.getKycStatus().blockingGet().getData();
        assertEquals(KycStatus.NONE, before.getKycStatus());
        // observeForever needs no lifecycle owner; anything posted to either LiveData lands in
        // shown, so the final list check also proves no upload error was posted.
        viewModel.getUploadFinished().observeForever(done -> shown.add("finished"));
        viewModel.getUploadError().observeForever(shown::add);

        viewModel.onUploadStatusChanged(before.getFilesUploadStatus());
        // With only the photo set, the video is not ready; each idle call flushes postValue work
        // first, so getValue reads the posted value.
        viewModel.setImageUri(file("photo.jpg", new byte[]{1, 2, 3}));
        MoreBackend.idle();
        assertEquals(false, viewModel.getVideoReady().getValue());
        viewModel.setVideoUri(file("video.mp4", new byte[]{4, 5}));
        MoreBackend.idle();
        assertEquals(true, viewModel.getVideoReady().getValue());
        // After submit and an idle, exactly one finished event must have been posted.
        viewModel.submit(RuntimeEnvironment.getApplication());
        MoreBackend.idle();

        assertEquals(List.of("finished"), shown);
        // Re-reads the status from the stub to confirm the submission moved it to PENDING and
        // marked the video as uploaded.
        KycStatusResponse after = api.getKycStatus().blockingGet().getData();
        assertEquals(KycStatus.PENDING, after.getKycStatus());
        assertTrue(after.getFilesUploadStatus().getVideoUploadStatus().getUploaded());
    }

    @Test
    public void moreScreenListsItsActionsAndTheLanguageRowOpensTheLocales() {
        // Signs in again through the stub and stores the fresh tokens in the user session of the
        // AppComponent that WalletApplication exposes, before the activity is created.
        BackendState.Session session = BackendStub.state().login("+15550000001", "Secret123", null);
        ((WalletApplication) RuntimeEnvironment.getApplication()).getFeature(AppComponent.class).getUserSession()
                .saveValues("+15550000001", session.authToken, session.sessionToken);
        // setup() takes the activity through create, start and resume; idling then lets posted
        // work reach the action list.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        MoreBackend.idle();

        // the language row fits the screen and shows its title; its sheet gives every language a row
        View language = ((RecyclerView) more.findViewById(R.id.actions_recycler_view)).getChildAt(1);
        // Checks the row was really laid out: shorter than the whole window, with a non-zero width
        // for its title text.
        assertTrue(language.getHeight() < more.getWindow().getDecorView().getHeight()
                && language.findViewById(R.id.action_name_text_view).getWidth() > 0);
        language.performClick();
        MoreBackend.idle();
        // Looked up by the LocaleFragment tag; if the click did not show the sheet under that tag,
        // this yields null and the next line throws.
        DialogFragment sheet = (DialogFragment) more.getSupportFragmentManager().findFragmentByTag("LocaleFragment");
        RecyclerView locales = sheet.getDialog().findViewById(R.id.locales_recycler_view);
        // Equal counts mean the RecyclerView attached a child view for every adapter item at once.
        assertEquals(locales.getAdapter().getItemCount(), locales.getChildCount());
    }

    /**
     * Writes the bytes to a file of that name in the app cache, replacing any earlier content, and
     * returns its file Uri for the view model.
     */
    private static Uri file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }
}
