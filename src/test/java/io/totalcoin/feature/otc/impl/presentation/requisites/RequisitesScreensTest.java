/*
 * Exercises three requisites screens under Robolectric against BackendStub after signing in: the
 * list with delete, the bank chooser fed by the user's fiat currency, and the new-requisites form.
 * Each test builds the real activity with setup() and reads what it shows, either through its
 * ViewModel or through its views. It then checks BackendStub.state() to confirm the server changed
 * as well, for example the card store dropping to zero cards or gaining a second one.
 */
package io.totalcoin.feature.otc.impl.presentation.requisites;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.totalcoin.feature.otc.impl.OtcTestApp;
import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.newrequisites.NewRequisitesActivity;
import io.totalcoin.feature.otc.impl.presentation.requisitesbanks.ChooseBankActivity;
import io.totalcoin.lib.core.base.data.pojo.Card;
import io.totalcoin.lib.core.base.data.pojo.otc.OtcPaymentMethod;
import io.totalcoin.stub.backend.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Requisites: the list with delete, choosing a bank of the user's fiat, adding a card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OtcTestApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RequisitesScreensTest {

    /**
     * Kept as a field because newCardIsAddedToTheChosenBank needs it as the context of the Intent
     * it builds.
     */
    private OtcTestApp app;

    @Before
    public void setUp() {
        BackendStub.start();
        app = (OtcTestApp) RuntimeEnvironment.getApplication();
        app.signIn("+15550000001", "Secret123");
    }

    @Test
    public void requisiteIsListedThenDeletedOnTheServer() {
        // setup() takes the activity through create, start and resume. The assertions that follow
        // read the requisites straight away, so they rely on the list being loaded by the time
        // setup() returns.
        RequisitesListActivity activity = Robolectric.buildActivity(RequisitesListActivity.class).setup().get();
        // ViewModelProviders.of(activity) hands back the instance the activity itself uses, so its
        // LiveData holds exactly what the screen shows.
        RequisitesViewModel viewModel = ViewModelProviders.of(activity).get(RequisitesViewModel.class);
        List<Card> cards = viewModel.getRequisites().getValue();
        // The signed-in user starts with exactly one card, with this number, in BackendStub's
        // data.
        assertEquals(1, cards.size());
        assertEquals("4111 1111 1111 1111", cards.get(0).getRequisites());

        // Deletes by card id. Afterwards both the view model's list and BackendStub's card store
        // must be empty, which shows the delete reached the server and was not only applied
        // locally.
        activity.onConfirmDelete("card-1");

        assertTrue(viewModel.getRequisites().getValue().isEmpty());
        assertEquals(0, BackendStub.state().cards().size());
    }

    @Test
    public void banksOfTheOtcFiatAreListedAndTheUserHoldsIt() {
        // the fiat currency stream is debounced on the computation scheduler
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());

        // With the computation scheduler swapped for the trampoline, the debounced currency stream
        // emits during setup() rather than after a timer, so the banks are present when the checks
        // run.
        ChooseBankActivity activity = Robolectric.buildActivity(ChooseBankActivity.class).setup().get();

        // the OTC fiat from the start (RUB) goes to the server user and lists its two banks
        assertEquals("RUB", BackendStub.state().user("+15550000001").currency);
        // A RecyclerView binds no rows until it is measured and laid out. The explicit 1080x1920
        // pass makes getChildCount count rows that were actually created, in addition to the
        // adapter's item count.
        RecyclerView banks = activity.findViewById(R.id.otc_payment_systems_recycler_view);
        banks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        banks.layout(0, 0, 1080, 1920);
        assertEquals(2, banks.getAdapter().getItemCount());
        assertEquals(2, banks.getChildCount());
    }

    @Test
    public void newCardIsAddedToTheChosenBank() {
        // The payment method is written as JSON and parsed by Gson into OtcPaymentMethod, the type
        // the screen expects in its extra. Its id 3 must come back as the saved card's
        // paymentMethodId.
        JsonObject json = new JsonObject();
        json.addProperty("id", 3);
        json.addProperty("name", "SEPA");
        json.addProperty("icon", "");
        json.addProperty("currencyId", "EUR");
        Intent intent = new Intent(app, NewRequisitesActivity.class)
                .putExtra("EXTRA_OTC_PAYMENT_SYSTEM", new Gson().fromJson(json, OtcPaymentMethod.class));
        // The Intent carries the method under "EXTRA_OTC_PAYMENT_SYSTEM", which the activity reads
        // during setup().
        NewRequisitesActivity activity = Robolectric.buildActivity(NewRequisitesActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.new_card_card_number_edit_text)).setText("DE89 3704");
        ((EditText) activity.findViewById(R.id.new_card_card_holder_edit_text)).setText("ALICE ABLE");
        // Saving must finish the activity and post the card. The new card is at index 1 because
        // the user's initial card occupies index 0.
        activity.findViewById(R.id.save_button).performClick();

        assertTrue(activity.isFinishing());
        JsonObject card = BackendStub.state().cards().get(1);
        assertEquals("DE89 3704", card.get("requisites").getAsString());
        assertEquals(3, card.get("paymentMethodId").getAsInt());
    }
}
