/*
 * Country picker screen: the presenter loads the countries and pushes them to showCountries, which
 * fills the adapter, and a collapsible search bar filters them. Every edit of the search field
 * calls presenter.search. An IME search or done action on a non-empty term calls submitSearch.
 * Tapping a country tells the presenter, returns the country to the caller under EXTRA_COUNTRY
 * with RESULT_OK, and finishes the screen. The presenter is assigned in injectDependencies and
 * must already be set when onCreate runs, because onCreate calls loadCountries on it directly.
 */
package io.zalsarix.feature.user.impl.presentation.country.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lokalise.sdk.LokaliseResources;

import java.util.List;

import kotlin.Unit;

import base.BaseActivity;

import userapi.AppComponent;

import userres.Layouts;
import userres.Menus;
import userres.ViewIds;

import uiutils.KeyboardUtils;
import uiutils.TextValues;
import uiutils.ViewUtils;

import countrylist.CountryCallback;
import countrylist.DividerDecoration;

import textwatch.SimpleTextWatcher;

import userdi.UserModule;

import locator.ServiceLocator;

import commonres.ErrorMessages;

import geo.Country;

import countrypicker.CountryPresenter;
import countrypicker.CountryView;

import adapters.ContactItem;
import adapters.MessageAdapter;
import adapters.UpdateCallback;

public class CountryActivity extends BaseActivity implements CountryView {
    private final MessageAdapter adapter = new MessageAdapter();
    private final Handler handler = new Handler();
    /**
     * Kept as a single instance so that onPause can remove exactly the callback that
     * onMenuItemSelected posted.
     */
    private final Runnable focusRunnable;
    private final UpdateCallback updateCallback = new UpdateCallback();
    private Toolbar toolbar;
    private Toolbar searchToolbar;
    private View progressView;
    private RecyclerView countryList;
    private View searchContainer;
    private EditText searchInput;
    private CountryPresenter presenter;

    public CountryActivity() {
        focusRunnable = this::focusSearchInput;
    }

    private void clearSearch() {
        // Emptying the field fires the text watcher, so presenter.search is called with the empty
        // text before the bar collapses.
        searchInput.setText("");
        KeyboardUtils.hideKeyboard(this);
        ViewUtils.collapse(searchContainer);
        ViewUtils.show(toolbar);
    }

    private void setupList() {
        adapter.addDelegate(new CountryCallback(this::onCountrySelected));

        countryList.setAdapter(adapter);
        countryList.addItemDecoration(new DividerDecoration());
    }

    private void setupToolbars() {
        toolbar.inflateMenu(Menus.countrySearch);
        ((LokaliseResources) getResources()).translateToolbarItems(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigateBack);
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);

        searchToolbar.setNavigationOnClickListener(this::onClearNavigate);
        searchInput.setInputType(KeyboardUtils.getInputType());
        searchInput.setOnEditorActionListener(this::onEditorAction);
    }

    private void bindViews() {
        toolbar = findViewById(ViewIds.toolbar);
        searchToolbar = findViewById(ViewIds.searchToolbar);
        progressView = findViewById(ViewIds.progress);
        countryList = findViewById(ViewIds.countryList);
        searchContainer = findViewById(ViewIds.searchContainer);
        searchInput = findViewById(ViewIds.searchInput);

        TextInputLayout searchInputLayout = findViewById(ViewIds.searchInputLayout);
        searchInputLayout.setHint(ErrorMessages.searchCountryHint);

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                // Runs on every edit, including the programmatic clear in clearSearch.
                presenter.search(TextValues.getText(searchInput));
            }
        });
    }

    private Unit onCountrySelected(final Country country) {
        presenter.selectCountry(country);

        Intent data = new Intent();
        data.putExtra("EXTRA_COUNTRY", country);

        setResult(Activity.RESULT_OK, data);

        finish();
        // Returns null as the value for the Unit return type that the Kotlin callback expects.
        return null;
    }

    private void onNavigateBack(final View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private boolean onMenuItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == ViewIds.actionSearch) {
            toolbar.setVisibility(View.GONE);

            // The value returned by expand is used as the posting delay in milliseconds.
            int delay = ViewUtils.expand(searchContainer);

            // Focus the search field once the search bar has finished appearing
            handler.postDelayed(focusRunnable, delay);

            // Only the search item is consumed; any other item returns false so that default
            // handling applies.
            return true;
        }

        return false;
    }

    private void onClearNavigate(final View view) {
        clearSearch();
    }

    private boolean onEditorAction(final TextView textView,
                                   final int actionId,
                                   final KeyEvent keyEvent) {
        final String term = TextValues.getInput(searchInput);

        // For example, pressing the search key with the field empty does nothing, while the same
        // key with text in the field submits that text.
        if (!term.isEmpty()
                && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)) {
            presenter.submitSearch(TextValues.getInput(searchInput));
        }

        // Returning false keeps the editor's default action handling, even after a submit.
        return false;
    }

    private void focusSearchInput() {
        searchInput.requestFocus();
        KeyboardUtils.showKeyboard(searchInput);
    }

    public static Intent createIntent(@NonNull final Context context) {
        return new Intent(context, CountryActivity.class);
    }

    @Override
    protected void injectDependencies() {
        presenter = ServiceLocator.getComponent(
                this,
                AppComponent.class,
                UserModule.class
        ).countryPresenter();

        presenter.attachView(this);
    }

    @Override
    public void setLoading(final boolean visible) {
        // The progress view and the list are shown in turn, never together.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        countryList.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // isShown is true only while the container and all of its ancestors are visible, so back
        // first closes an open search bar instead of leaving the screen.
        if (searchContainer.isShown()) {
            clearSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityCountry);
        bindViews();
        setupToolbars();
        setupList();

        // Skipped when the activity is recreated from saved state, so the countries are not
        // requested again.
        if (savedInstanceState == null) {
            presenter.loadCountries();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops any pending focus request so the keyboard does not open after the screen is
        // paused.
        handler.removeCallbacks(focusRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();

        presenter.onViewStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // isFinishing tells the presenter whether this stop ends the screen or is only temporary.
        presenter.onViewStopped(isFinishing());
    }

    @Override
    public void showCountries(@NonNull final List<? extends ContactItem> countries) {
        adapter.setItems(countries, updateCallback);
    }
}
