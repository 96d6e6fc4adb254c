/*
 * Screen that lists currencies with a switch per row and an expandable search bar. Typed search
 * text is trimmed, deduplicated and passed to the presenter, which sends the filtered list back to
 * showCurrencies for the adapter. Toggling a row's switch saves the new set of enabled codes
 * through the settings, and falls back to USD as quote currency if the current one is no longer
 * enabled. The presenter is created in onInitViews; its stream runs from onStart to onStop.
 */
package io.totalcoin.feature.more.impl.presentation.currencies.view;

import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.presentation.currencies.CurrenciesContract;
import io.totalcoin.feature.more.impl.presentation.currencies.presenter.CurrenciesPresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.PreferenceCurrency;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewAnimations;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;

import java.util.List;
import java.util.Set;

public class AvailableCurrenciesActivity extends BaseScreenActivity implements CurrenciesContract.CurrenciesView {

    private CurrenciesContract.CurrenciesPresenter presenter;
    private CurrenciesAdapter adapter;
    private Toolbar toolbar;
    private View searchLayout;
    private EditText searchEditText;
    private ImageButton clearSearchButton;
    private SchedulerProvider schedulerProvider;

    public static void start(Context context) {
        Intent starter = new Intent(context, AvailableCurrenciesActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_available_currencies);
        // bindViews must run before setupRecyclerView, which uses the toolbar and search field
        // that bindViews looks up.
        bindViews();
        setupRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses presenter, so onInitViews must already have created and attached it before onStart
        // runs.
        presenter.hideLoading();
        // RxBinding emits the field's current text on subscribe; skip(1) drops that emission.
        // Trimming before distinctUntilChanged means typing "eur " after "eur" does not search
        // again.
        addDisposable(RxTextView.afterTextChangeEvents(searchEditText)
                .skip(1)
                .map(TextViewAfterTextChangeEvent::editable)
                .filter(ObjectUtils::isNotNull)
                .map(AvailableCurrenciesActivity::trimmedText)
                .distinctUntilChanged()
                .observeOn(schedulerProvider.mainThread())
                .subscribe(this::onSearchTextChanged));
    }

    private static String trimmedText(Editable editable) throws Exception {
        return editable.toString().trim();
    }

    private void onSearchTextChanged(String searchText) throws Exception {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the text field
        // does not change width as the button appears and disappears.
        clearSearchButton.setVisibility(searchText.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        presenter.search(searchText);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes the presenter's stream while the screen is stopped; onStart subscribes again.
        presenter.setLoading(isFinishing());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar; only a second back leaves the screen with
        // RESULT_OK.
        if (searchLayout.isShown()) {
            closeSearch();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    public void showCurrencies(List<PreferenceCurrency> currencies) {
        adapter.setItems(currencies);
    }

    @Override
    protected void onInitViews() {
        // The scheduler provider comes from the app component and is shared by the presenter and
        // the search text stream.
        schedulerProvider = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
        // The settings object returned by getSettings() is the presenter's currency source.
        presenter = new CurrenciesPresenterImpl(getSettings(), schedulerProvider);
        presenter.attachView(this);
    }

    private void bindViews() {
        searchEditText = (EditText) findViewById(AppResources.Ids.search_edit_text);
        clearSearchButton = (ImageButton) findViewById(AppResources.Ids.clear_search_button);
        toolbar = (Toolbar) findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.inflateMenu(AppResources.Menus.available_currencies);
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);

        Toolbar searchToolbar = (Toolbar) findViewById(AppResources.Ids.search_toolbar);
        searchToolbar.setNavigationOnClickListener(this::onSearchNavigationClick);
        clearSearchButton.setOnClickListener(this::onClearClick);

        searchEditText.setInputType(KeyboardUtils.getSearchInputType());
        searchEditText.setOnEditorActionListener(this::onEditorAction);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == AppResources.Ids.action_search) {
            toolbar.setVisibility(View.GONE);
            ViewAnimations.expand(searchLayout);
            searchEditText.requestFocus();
            // Posting defers the keyboard until the field has taken focus after the expand call.
            searchEditText.post(this::showKeyboard);
            return true;
        }
        return false;
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(searchEditText);
    }

    private void onSearchNavigationClick(View v) {
        closeSearch();
    }

    private void onClearClick(View v) {
        // Clearing the text goes through the text change stream, so the presenter receives an
        // empty query and shows the full list again.
        searchEditText.setText("");
        searchEditText.requestFocus();
        KeyboardUtils.showKeyboard(searchEditText);
    }

    /**
     * Only a Search or Done action with non-empty text searches again; returning false lets the
     * default editor action handling still run.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        if (!ViewUtils.getTextOrEmpty(searchEditText).isEmpty() &&
                (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)) {
            presenter.search(ViewUtils.getTextOrEmpty(searchEditText));
        }
        return false;
    }

    private void setupRecyclerView() {
        adapter = new CurrenciesAdapter(new CurrencyClickListener());
        RecyclerView recyclerView = (RecyclerView) findViewById(AppResources.Ids.currencies_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration());

        toolbar.setVisibility(View.VISIBLE);
        searchLayout = findViewById(AppResources.Ids.search_layout);
        searchLayout.setVisibility(View.GONE);
        // Runs in onCreate, before onStart subscribes to text changes, so this reset is not sent
        // to the presenter.
        searchEditText.setText("");
    }

    private void closeSearch() {
        clearSearchButton.setVisibility(View.GONE);
        // As with the clear button, this empty text reaches the presenter through the text stream
        // and restores the unfiltered list.
        searchEditText.setText("");
        KeyboardUtils.hideKeyboard(this);
        ViewAnimations.collapse(searchLayout);
        ViewAnimations.show(toolbar);
    }

    /**
     * Called after the adapter has already set the row's enabled flag to the switch state, so
     * isEnabled here is the new value.
     */
    private class CurrencyClickListener extends DebouncedItemClickListener<PreferenceCurrency> {

        @Override
        public void onItemClickDebounced(PreferenceCurrency currency, int position) {
            final Set<String> currencies = getModel().getEnabledCurrencies();
            // Example: switching EUR off removes "EUR" from the set; if EUR was the current quote
            // currency, the check below sets the quote currency to USD.
            if (currency.isEnabled()) {
                currencies.add(currency.getCode());
            } else {
                currencies.remove(currency.getCode());
            }

            // If enabled currencies doesnt contain active currency, we set default one
            if (!currencies.contains(getModel().getCurrency())) {
                getSettings().setQuoteCurrency("USD");
            }

            // Stored after the quote currency fallback, so the saved set and the quote currency
            // are updated in the same click.
            getSettings().setEnabledCodes(currencies);
        }
    }
}
