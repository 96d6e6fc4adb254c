/*
 * A nickname entry screen started for a result: the user types a nickname, saves it through
 * NicknamePresenterImpl, and the screen returns the saved value to the caller. onCreate wires the
 * views, then creates the presenter, attaches itself and sets RESULT_OK as the default result. On
 * each start the presenter resubscribes to nickname changes, and on each stop it drops its
 * subscriptions, clearing the changed state only when finishing. The result is 10 with the
 * nickname extra after a save, 11 when the user leaves while a save is loading, and RESULT_OK
 * otherwise.
 */
package io.totalcoin.feature.otc.impl.presentation.nickname.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.totalcoin.feature.otc.impl.R;
import io.totalcoin.feature.otc.impl.presentation.nickname.NicknameContract;
import io.totalcoin.feature.otc.impl.presentation.nickname.presenter.NicknamePresenterImpl;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.schedulers.SchedulerProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;
import io.totalcoin.lib.core.utils.ObjectUtils;
import io.totalcoin.lib.core.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

public class NicknameActivity extends BaseScreenActivity
        implements NicknameContract.NicknameView {
    private EditText nicknameEditText;
    private ImageButton clearButton;
    private Button saveButton;

    private List<View> views;

    /**
     * Mirrors the last setLoading call from the presenter; onBackPressed reads it to pick the
     * result code.
     */
    private boolean loading;
    private NicknameContract.NicknamePresenter presenter;
    private SchedulerProvider scheduler;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, NicknameActivity.class);
        // With these flags an existing instance is reused and any activities above it are cleared,
        // instead of a second nickname screen being stacked. The caller matches the result using
        // request code 17.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 17);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc_nickname);

        setupViews(savedInstanceState);
        // initPresenter must follow setupViews and the scheduler lookup in onInitViews, since the
        // presenter receives that scheduler and may call setLoading, which walks the views list.
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscription is made here because onStop clears all presenter subscriptions, so each
        // start resubscribes to CoinApi's nickname-changed stream.
        presenter.hideLoading();
        addDisposable(RxTextView.afterTextChangeEvents(nicknameEditText)
                .map(TextViewAfterTextChangeEvent::editable)
                .filter(ObjectUtils::isNotNull)
                .map(editable -> editable.toString().trim())
                .distinctUntilChanged()
                .observeOn(scheduler.mainThread())
                .subscribe(trim -> {
                    clearButton.setVisibility(trim.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                    // Save is enabled only for a non-blank trimmed nickname. For example, " ab "
                    // gives "ab" and enables save, while "  " gives "" and disables it.
                    saveButton.setEnabled(!trim.isEmpty());
                }));
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.setLoading(isFinishing());
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, because super may finish and deliver it. Result 11
        // replaces RESULT_OK only while a save is loading.
        // custom result code for leaving while a save is in progress
        if (loading) {
            setResult(11);
        }
        super.onBackPressed();
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        // The list includes the cancel button, so cancel is disabled while loading. The toolbar
        // and system back still work and lead to result 11.
        ViewUtils.forEachView(views, view -> setViewEnabled(loading, view));
    }

    private static void setViewEnabled(boolean loading, View view) {
        view.setEnabled(!loading);
    }

    @Override
    public void finishWithResult() {
        // Hides the keyboard before finishing. Result 10 carries the field's current text, as
        // getNickname reads it, under RESULT_NICKNAME.
        KeyboardUtils.hideKeyboard(this);

        // custom result code for a saved nickname
        Intent intent = new Intent().putExtra("RESULT_NICKNAME", getNickname());
        setResult(10, intent);
        finish();
    }

    @Override
    protected void onInitViews() {
        scheduler = FeatureProvider.getFeature(this, AppComponent.class).getStorage();
    }

    private void setupViews(Bundle savedInstanceState) {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(this::onNavigateUp);

        nicknameEditText = findViewById(R.id.nickname_edit_text);
        // Disabling long click blocks the long-press selection and paste menu in this field.
        nicknameEditText.setLongClickable(false);
        clearButton = findViewById(R.id.nickname_clear_button);
        clearButton.setOnClickListener(this::onClearClicked);
        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(this::onSaveClicked);
        findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);

        views = Arrays.asList(
                nicknameEditText,
                clearButton,
                saveButton,
                findViewById(R.id.cancel_button));

        // Focus is requested only on a fresh start; after recreation the restored state keeps its
        // own focus.
        if (savedInstanceState == null) {
            nicknameEditText.requestFocus();
        }
    }

    private void onNavigateUp(View view) {
        onBackPressed();
    }

    private void onClearClicked(View view) {
        nicknameEditText.setText("");
        nicknameEditText.requestFocus();
        KeyboardUtils.showKeyboard(nicknameEditText);
    }

    private void onSaveClicked(View view) {
        String nickname = getNickname();
        // Skips an empty nickname even though the save button is already disabled for blank input.
        if (!StringUtils.isEmpty(nickname)) {
            presenter.saveNickname(nickname);
        }
    }

    private void onCancelClicked(View view) {
        onBackPressed();
    }

    private void initPresenter() {
        presenter = new NicknamePresenterImpl(getMoreComponent(), scheduler);
        presenter.attachView(this);
        // This is the default result for leaving without a save. onBackPressed replaces it with 11
        // while loading, and finishWithResult replaces it with 10.
        setResult(RESULT_OK);
    }

    private String getNickname() {
        return ViewUtils.getTrimmedText(nicknameEditText);
    }
}
