/*
 * Shows a searchable list of countries and returns the picked one to the calling activity.
 * onInitViews builds the presenter and attaches this activity as its view, and onCreate binds
 * views, wires listeners, sets up the adapter and asks the presenter to load the list. The
 * presenter calls back showLoading and showCountries, which hand the list to CountryAdapter. Text
 * typed in the search field flows through a debounced stream, started in onStart, to
 * presenter.search. Tapping a row ends the activity with that country as its result.
 */
package io.totalcoin.feature.user.impl.presentation.country.view;

import io.totalcoin.feature.user.impl.presentation.authentication.AuthenticationActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.disposables.Disposable;
import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.user.impl.R;
import io.totalcoin.feature.user.impl.presentation.country.CountryContract;
import io.totalcoin.feature.user.impl.presentation.country.search.CountryPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.Country;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewAnimations;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CountryActivity extends BaseScreenActivity
        implements CountryContract.View {

    private Toolbar toolbar;
    private Toolbar searchToolbar;
    private View progressBar;
    private RecyclerView recyclerView;
    /**
     * Hidden until the search menu action expands it; while it is shown, back closes the search
     * instead of the screen.
     */
    private View searchLayout;
    private EditText searchEditText;
    private ImageButton clearSearchButton;

    private CountryContract.Presenter presenter;
    private SchedulerProvider scheduler;
    private CountryAdapter adapter;

    /**
     * RecoveryPasswordActivity and AuthenticationActivity check this request code in
     * onActivityResult.
     */
    public static void start(FragmentActivity activity) {
        Intent intent = new Intent(activity, CountryActivity.class);
        activity.startActivityForResult(intent, AuthenticationActivity.REQUEST_CODE_COUNTRY_PICKER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        bindViews();
        setupListeners();
        initRecyclerView();

        // The list loads only on a fresh start, not on recreation. presenter is assigned in
        // onInitViews and must already be set by this point.
        if (savedInstanceState == null) {
            presenter.refresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.hideLoading();
        // RxBinding emits the current text on subscribe, so skip(1) drops that and only user edits
        // trigger a search. Each edit waits for 500 ms without further typing, is trimmed, and
        // repeats are dropped: typing "fra" and then a space sends "fra" once. debounce delivers
        // on a background scheduler, so observeOn returns to the main thread before views and the
        // presenter are touched.
        Disposable d = RxTextView.afterTextChangeEvents(searchEditText)
                .skip(1L)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .map(TextViewAfterTextChangeEvent::editable)
                .map(CountryActivity::trimText)
                .distinctUntilChanged()
                .observeOn(scheduler.mainThread())
                .subscribe(this::onSearchTextChanged);

        addDisposable(d);
    }

    private static String trimText(Editable editable) throws Exception {
        return editable.toString().trim();
    }

    private void onSearchTextChanged(String text) throws Exception {
        // INVISIBLE rather than GONE keeps the button's space in the layout while it comes and
        // goes.
        clearSearchButton.setVisibility(text.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        presenter.search(text);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.setLoading(isFinishing());
    }

    @Override
    public void onBackPressed() {
        // isShown is true only while searchLayout and all its ancestors are visible, so back first
        // closes an open search and only a second press leaves the screen.
        if (searchLayout.isShown()) {
            clearSearch();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showLoading(boolean show) {
        // Exactly one of the progress bar and the list is visible at any time.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showCountries(List<Country> countries) {
        adapter.setCountries(countries);
    }

    @Override
    protected void onInitViews() {
        AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        scheduler = appComponent.getStorage();

        CoinRepository coinRepository = FeatureProvider.getFeature(this, CoinRepository.class);
        TwoFactorApi api = coinRepository.getTwoFactorApi();

        // onCreate, onStart and onStop call presenter, and onStart uses scheduler, so both are
        // set here.
        presenter = new CountryPresenterImpl(api, scheduler);
        presenter.attachView(this);
    }

    /**
     * Emptying the field feeds "" through the stream from onStart, so after 500 ms
     * presenter.search("") runs unless the last text sent was already empty. The toolbar then
     * comes back in place of the collapsed search layout.
     */
    private void clearSearch() {
        clearSearchButton.setVisibility(View.GONE);
        searchEditText.setText("");
        KeyboardUtils.hideKeyboard(this);
        ViewAnimations.collapse(searchLayout);
        ViewAnimations.show(toolbar);
    }

    private void initRecyclerView() {
        // The adapter reports taps through onCountrySelected, and the decoration adds spacing at
        // both ends of the list.
        adapter = new CountryAdapter(this::onCountrySelected);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CountryItemDecoration());
    }

    private void onCountrySelected(Country country, int position) {
        // The result carries the country under "EXTRA_COUNTRY", the key RecoveryPasswordActivity
        // reads back as a Parcelable in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_COUNTRY", country);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        searchToolbar = findViewById(R.id.search_toolbar);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view);
        searchLayout = findViewById(R.id.search_layout);
        searchEditText = findViewById(R.id.search_edit_text);
        clearSearchButton = findViewById(R.id.clear_search_button);
    }

    private void setupListeners() {
        // The menu must be inflated before clicks can reach onMenuItemClick; its search item opens
        // the search layout.
        toolbar.inflateMenu(R.menu.countries);

        toolbar.setNavigationOnClickListener(this::onBackClick);

        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        searchToolbar.setNavigationOnClickListener(this::onSearchCloseClick);

        clearSearchButton.setOnClickListener(this::onClearSearchClick);

        searchEditText.setInputType(KeyboardUtils.getSearchInputType());
        searchEditText.setOnEditorActionListener(this::onEditorAction);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // The toolbar is hidden at once while the search layout animates open; clearSearch
            // animates it back.
            toolbar.setVisibility(View.GONE);
            ViewAnimations.expand(searchLayout);
            searchEditText.requestFocus();
            // post runs showKeyboard after the work already queued on the main thread, once the
            // field holds focus.
            searchEditText.post(this::showKeyboard);
            // true marks the click as handled; any other item returns false.
            return true;
        }
        return false;
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(searchEditText);
    }

    private void onSearchCloseClick(View view) {
        clearSearch();
    }

    /**
     * Unlike clearSearch, this keeps the search open and the keyboard up. The emptied text still
     * reaches presenter.search through the debounced stream.
     */
    private void onClearSearchClick(View view) {
        searchEditText.setText("");
        searchEditText.requestFocus();
        KeyboardUtils.showKeyboard(searchEditText);
    }

    // Searches immediately on the keyboard's search/done action; the event is not consumed
    private boolean onEditorAction(TextView view, int action, KeyEvent event) {
        // An empty field is ignored, and only the search and done actions count.
        if (!ViewUtils.getTextOrEmpty(searchEditText).isEmpty()
                && (action == EditorInfo.IME_ACTION_SEARCH
                || action == EditorInfo.IME_ACTION_DONE)) {
            presenter.search(ViewUtils.getTextOrEmpty(searchEditText));
        }
        return false;
    }
}
