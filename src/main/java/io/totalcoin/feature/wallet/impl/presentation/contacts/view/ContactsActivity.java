/*
 * Lets the user pick or type a recipient phone number for an in-app coin transfer. onCreate builds
 * two Retrofit services, the repository and the presenter, and wires the list delegates and views.
 * onStart subscribes the filtered contact stream, requests the contacts permission and re-checks
 * the current text. The text field has two roles: when it holds a valid E.164 number, the
 * presenter looks it up, and otherwise the text filters the contact list. Clicking a contact fills
 * the field, clicking an invite row shares a message, and clicking a continue row opens the inner
 * transfer screen for the chosen coin.
 */
package io.totalcoin.feature.wallet.impl.presentation.contacts.view;

import io.totalcoin.lib.core.ui.adapter.RenderableItem;
import retrofit2.converter.gson.GsonConverterFactory;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.feature.wallet.impl.R;
import io.totalcoin.feature.wallet.impl.data.WalletApi;
import io.totalcoin.feature.wallet.impl.data.WalletUserApi;
import io.totalcoin.feature.wallet.impl.models.PhoneContact;
import io.totalcoin.feature.wallet.impl.presentation.contacts.ContactsContract2;
import io.totalcoin.feature.wallet.impl.presentation.contacts.presenter.ContactsPresenter;
import io.totalcoin.feature.wallet.impl.presentation.contacts.view.list.ContactDelegate;
import io.totalcoin.feature.wallet.impl.presentation.contacts.view.list.ContactDividerDecoration;
import io.totalcoin.feature.wallet.impl.presentation.contacts.view.list.ContinueDelegate;
import io.totalcoin.feature.wallet.impl.presentation.contacts.view.list.InviteDelegate;
import io.totalcoin.feature.wallet.impl.presentation.contacts.view.list.PhoneDelegate;
import io.totalcoin.feature.wallet.impl.presentation.send.inner.view.InnerTransferActivity;
import io.totalcoin.feature.wallet.impl.repository.contacts.ContactsRepository;
import io.totalcoin.feature.wallet.impl.repository.contacts.ContactsRepositoryImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.adapter.RendererAdapter;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.ItemClickListener;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.BundleUtils;
import io.totalcoin.lib.core.ui.util.IntentUtils;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ShareUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsActivity extends BaseScreenActivity implements ContactsContract2.View2 {

    private RecyclerView recyclerView;
    private ContactsContract2.Presenter presenter;
    private String coinCode;
    private String coinName;
    private View progressBar;
    private View inputView;
    private TextInputLayout filterLayout;
    private TextInputEditText filterEditText;
    private ImageButton searchClearButton;
    private RendererAdapter adapter;
    private PhoneNumberUtil phoneUtil;

    /**
     * Both values must be non-null; readExtras reads them back as required extras.
     */
    public static Intent createIntent(Context context, String coinCode, String coinName) {
        Intent intent = new Intent(context, ContactsActivity.class);
        intent.putExtra("EXTRA_COIN_CODE", ObjectUtils.requireNonNull(coinCode));
        intent.putExtra("EXTRA_COIN_NAME", ObjectUtils.requireNonNull(coinName));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else, so validatePhone can use it from onStart and from the text
        // watcher.
        phoneUtil = PhoneNumberUtil.createInstance(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // The order matters. coinCode must be read before setupPresenter passes it to setFilter.
        // The adapter must exist before bindViews attaches it. Restoring the text in bindViews
        // fires the watcher, which calls the presenter, so the presenter must be set up first.
        readExtras();
        setupPresenter();
        setupToolbar();
        setupAdapters();
        bindViews(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Subscribes to the list stream before the permission request, so contacts published later
        // still reach the list.
        presenter.hideLoading();
        requestContactsPermission();
        // Re-checks the restored or current text; a valid number starts a lookup again.
        validatePhone(ViewUtils.getTextOrEmpty(filterEditText));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // bindViews restores this saved text on the next onCreate.
        outState.putString("KEY_FILTER", ViewUtils.getTextOrEmpty(filterEditText));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // isFinishing() is true only when the activity is closing for good, and it is passed as
        // shouldClear.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void showProgress(boolean show) {
        // INVISIBLE keeps the list's layout space while loading, and the input view is hidden for
        // the same period.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        inputView.setVisibility(!show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // Here true means busy: the spinner shows, the list hides, and the field and clear button
        // are disabled.
        progressBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        filterEditText.setEnabled(!enabled);
        searchClearButton.setEnabled(!enabled);
    }

    @Override
    public void showContacts(List<PhoneContact> contacts) {
        // Builds rows from a list that is expected to be sorted by name, with each contact's
        // numbers next to each other. Names must be non-empty because charAt(0) is read.
        List<RenderableItem> objectList = new ArrayList<>();
        char currentLetter = '\0';
        String currentId = null;

        for (int i = 0; i < contacts.size(); i++) {
            char newLetter = contacts.get(i).getName().charAt(0);
            // True when this row has the same id as the previous one, meaning another number of
            // the same contact.
            boolean hasPhone = contacts.get(i).getId().equals(currentId);

            // A header contact row starts only when the first char rises by code point. For
            // example, with Anna(id1), Anna(id1), Bob(id2): Anna gets a header, the second Anna
            // row becomes a PhoneItem, and Bob gets a header.
            if (currentLetter < newLetter) {
                objectList.add(new ContactDelegate.ContactItem(contacts.get(i), true));
                currentLetter = newLetter;
            } else if (!hasPhone) {
                objectList.add(new ContactDelegate.ContactItem(contacts.get(i), false));
            } else {
                objectList.add(new PhoneDelegate.PhoneItem(contacts.get(i)));
            }

            currentId = contacts.get(i).getId();
        }

        adapter.replaceItems(objectList);
    }

    @Override
    public void showResult(String phone, boolean isInternal, String referralCode) {
        // An internal recipient gets a continue row with the phone; otherwise an invite row
        // carries the referral code. Either way, the whole list is replaced by that single row.
        RenderableItem item = isInternal ? new ContinueDelegate.ContinueItem(phone) : new InviteDelegate.InviteItem(referralCode);
        adapter.replaceItems(Collections.singletonList(item));
    }

    @Override
    public void showOwnAddressError() {
        // The error stays on the layout until validatePhone clears it on empty or valid text.
        filterLayout.setError(getString(R.string.wallet_send_address_own_address));
    }

    private void readExtras() {
        coinCode = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_COIN_CODE");
        coinName = IntentUtils.getRequiredStringExtra(getIntent(), "EXTRA_COIN_NAME");
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    private void setupAdapters() {
        // Contact and phone rows share one listener, which copies the number into the field.
        ItemClickListener listener = new ContactItemClickListener();
        ItemClickListener shareClickListener = new ShareClickListener();
        ItemClickListener innerTransferClickListener = new InnerTransferClickListener();
        ContactDelegate contactDelegate = new ContactDelegate(this, listener);
        PhoneDelegate phoneDelegate = new PhoneDelegate(this, listener);
        InviteDelegate inviteDelegate = new InviteDelegate(this, shareClickListener);
        ContinueDelegate continueDelegate = new ContinueDelegate(this, innerTransferClickListener);
        adapter = new RendererAdapter();
        adapter.registerRendererArray(contactDelegate, phoneDelegate, inviteDelegate, continueDelegate);
    }

    private void bindViews(Bundle savedInstanceState) {
        progressBar = findViewById(R.id.progress_bar);
        inputView = findViewById(R.id.input_view);
        filterLayout = findViewById(R.id.filter_text_input_layout);
        filterEditText = findViewById(R.id.filter_edit_text);
        searchClearButton = findViewById(R.id.search_clear_button);
        recyclerView = findViewById(R.id.contacts_recycler_view);
        recyclerView.addItemDecoration(new ContactDividerDecoration(this));
        recyclerView.setAdapter(adapter);
        searchClearButton.setOnClickListener(this::onClearClicked);

        FilterTextWatcher watcher = new FilterTextWatcher();
        ViewUtils.fixMeizuHints(filterEditText);
        filterEditText.addTextChangedListener(watcher);
        filterEditText.setInputType(KeyboardUtils.getSearchInputType());
        filterEditText.setText(StringUtils.nullToEmpty(BundleUtils.getOptionalString(savedInstanceState, "KEY_FILTER")));
    }

    private void onClearClicked(View view) {
        filterEditText.setText("");
        filterEditText.requestFocus();
        KeyboardUtils.showKeyboard(filterEditText);
    }

    private void setupPresenter() {
        // The two Retrofit instances differ only in base URL and service interface; they share the
        // user HTTP client and the Gson converter.
        Retrofit.Builder builder = new Retrofit.Builder();

        NetworkComponent network = FeatureProvider.getFeature(this, NetworkComponent.class);
        GsonConverterFactory factory = GsonConverterFactory.create(network.getGson());
        WalletUserApi walletUserApi = builder.baseUrl(network.getUrlProducer().getAuthUserUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletUserApi.class);

        Retrofit.Builder walletBuilder = new Retrofit.Builder();
        WalletApi walletApi = walletBuilder.baseUrl(network.getUrlProducer().getWalletUrl())
                .client(network.getUserHttpClient())
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WalletApi.class);

        // The SchedulerProvider comes from AppComponent.getStorage().
        SchedulerProvider schedulers = FeatureProvider.getFeature(this, AppComponent.class).getStorage();

        ContactsRepository repository = new ContactsRepositoryImpl(
                walletUserApi,
                walletApi,
                getSettings(),
                getContentResolver(),
                network.getRequestRepeater(),
                schedulers
        );

        presenter = new ContactsPresenter(repository, schedulers);
        // Attached here so the view exists before the onStart calls reach the presenter.
        presenter.attachView(this);
        presenter.setFilter(coinCode);
    }

    private void requestContactsPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_CONTACTS)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Pushes the current text first so combineLatest has a filter value;
                        // without one, the list would never be emitted.
                        presenter.onFilterChanged(ViewUtils.getTextOrEmpty(filterEditText));
                        presenter.loadContacts();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // loadContacts is not called on denial, so progress is hidden here, and
                        // the repository publishes an empty list instead.
                        presenter.onPermissionDenied();
                        showProgress(false);
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request without showing a custom rationale.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * Returns true only when a lookup was started. A '+' is added if missing, and parsing uses an
     * empty region, so the country code must be typed. The number must also equal its own E.164
     * form exactly. For example, "15551234567" becomes "+15551234567" and is looked up if it is
     * valid, while spaced or dashed input differs from its E.164 form and gets the receiver-phone
     * error.
     */
    private boolean validatePhone(final String newText) {
        if (newText.isEmpty()) {
            filterLayout.setError(null);
        } else {
            String phone = newText.startsWith("+") ? newText : "+" + newText;
            Phonenumber.PhoneNumber phoneNumber = null;
            boolean result = false;
            try {
                phoneNumber = phoneUtil.parse(phone, "");

                if (phone.equals(phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164))) {
                    result = phoneUtil.isValidNumber(phoneNumber);
                }
            } catch (NumberParseException e) {
                // Only an invalid country code sets a message; other parse errors return false and
                // leave the current error unchanged.
                if (e.getErrorType() == NumberParseException.ErrorType.INVALID_COUNTRY_CODE) {
                    filterLayout.setError(getString(R.string.send_country_phone));
                }
                return false;
            }

            if (!result) {
                filterLayout.setError(getString(R.string.send_crypto_receiver_phone));
            } else {
                filterLayout.setError(null);
                presenter.lookupPhone(phone);
                return true;
            }
        }

        return false;
    }

    private class FilterTextWatcher extends TextWatcherAdapter {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            String text = ViewUtils.getTextOrEmpty(filterEditText);
            // The clear button is hidden while the text is empty.
            searchClearButton.setVisibility(StringUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);

            // A valid number triggers a lookup instead of filtering, so the filter stream keeps
            // its previous text while the result row is shown.
            if (!validatePhone(text)) {
                presenter.onFilterChanged(text);
            }
        }
    }

    private class ContactItemClickListener implements ItemClickListener {
        @Override
        public void onItemClick(Object item, int position) {
            onContactSelected((PhoneContact) item, position);
        }

        public void onContactSelected(PhoneContact item, int i) {
            // setText fires FilterTextWatcher, so picking a contact validates that number at once
            // and may start a lookup. The cursor is then placed at the end.
            filterEditText.setText(item.getPhone());
            filterEditText.requestFocus();
            filterEditText.setSelection(item.getPhone().length());
            KeyboardUtils.showKeyboard(filterEditText);
        }
    }

    private class ShareClickListener implements ItemClickListener {
        @Override
        public void onItemClick(Object item, int position) {
            // The clicked item is cast to String and inserted into the share text.
            shareContact((String) item, position);
        }

        public void shareContact(String item, int position) {
            ShareUtils.share(getString(R.string.contacts_share_text_mask, item),
                    getString(R.string.contacts_share),
                    ContactsActivity.this,
                    ContactsActivity.this);
        }
    }

    private class InnerTransferClickListener implements ItemClickListener {
        @Override
        public void onItemClick(Object item, int position) {
            openTransfer((String) item, position);
        }

        public void openTransfer(String item, int i) {
            // Passes the coin code, the coin name and the clicked String to the transfer screen,
            // with null as the last argument.
            Intent intent = InnerTransferActivity.newIntent(ContactsActivity.this,
                    coinCode, coinName, item, null);
            startActivity(intent);
        }
    }
}
