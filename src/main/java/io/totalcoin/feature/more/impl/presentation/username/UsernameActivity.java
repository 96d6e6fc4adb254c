/*
 * Lets the user edit a first and a last name and save them. onInitViews builds a Retrofit
 * MoreUserApi on the auth user URL, wraps it in UsernameRepositoryImpl and obtains a
 * UsernameViewModel through UsernameViewModelFactory. onCreate binds the layout, wires the fields
 * and observers, then asks the view model to load the user, whose names fill the fields and enable
 * saving. The loading state disables the form while it is set, and a successful save hides the
 * keyboard, shows a toast and closes the screen.
 */
package io.totalcoin.feature.more.impl.presentation.username;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;

import io.totalcoin.feature.more.impl.AppResources;
import io.totalcoin.feature.more.impl.binding.UserNameBinding;
import io.totalcoin.feature.more.impl.data.MoreUserApi;
import io.totalcoin.feature.more.impl.username.UsernameRepository;
import io.totalcoin.feature.more.impl.username.UsernameRepositoryImpl;
import io.totalcoin.feature.network.api.di.NetworkComponent;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.data.pojo.User;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.ui.dialog.BaseScreenActivity;
import io.totalcoin.lib.core.ui.text.TextWatcherAdapter;
import io.totalcoin.lib.core.ui.util.KeyboardUtils;
import io.totalcoin.lib.core.ui.util.ViewUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UsernameActivity extends BaseScreenActivity {

    private UserNameBinding binding;
    /**
     * Assigned in onInitViews; observeViewModel and loadUser in onCreate depend on it being set.
     */
    private UsernameViewModel viewModel;

    public static void start(FragmentActivity context) {
        context.startActivity(new Intent(context, UsernameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding's root must become the content view before setupToolbar looks up the toolbar
        // with findViewById.
        binding = UserNameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar();
        setupFields(savedInstanceState);
        observeViewModel();

        // Runs on every onCreate, including after recreation, so the loaded names are written into
        // the fields again each time.
        viewModel.loadUser();
    }

    @Override
    protected void onInitViews() {
        final AppComponent appComponent = FeatureProvider.getFeature(this, AppComponent.class);
        final NetworkComponent networkComponent = FeatureProvider.getFeature(this, NetworkComponent.class);

        final Gson gson = networkComponent.getGson();
        // RxJava2CallAdapterFactory lets MoreUserApi methods return RxJava2 types, and the JSON
        // converter uses the network component's shared Gson instance.
        final MoreUserApi userApi = new Retrofit.Builder()
                .baseUrl(networkComponent.getUrlProducer().getAuthUserUrl())
                .client(networkComponent.getUserHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MoreUserApi.class);

        final UsernameRepository repository = new UsernameRepositoryImpl(
                userApi,
                networkComponent.getRequestRepeater(),
                appComponent.getStorage());

        final UsernameViewModelFactory factory = new UsernameViewModelFactory(
                repository,
                appComponent.getStorage());

        // ViewModelProviders keeps one UsernameViewModel per activity across configuration
        // changes; the factory is used only when none exists yet.
        viewModel = ViewModelProviders.of(this, factory).get(UsernameViewModel.class);
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(AppResources.Ids.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void setupFields(Bundle savedInstanceState) {
        // Disabled until showUser fills the fields, so saving is not offered before the user has
        // loaded.
        binding.saveButton.setEnabled(false);
        binding.saveButton.setOnClickListener(this::onSaveClicked);
        binding.lastNameClearButton.setOnClickListener(this::onClearNameClicked);
        binding.firstNameClearButton.setOnClickListener(this::onClearUsernameClicked);

        // The clear button turns INVISIBLE rather than GONE when the text is empty, so it keeps
        // its place in the layout.
        binding.lastNameEditText.addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        binding.lastNameClearButton.setVisibility(ViewUtils.getTextOrEmpty(binding.lastNameEditText).isEmpty() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
        );

        binding.firstNameEditText.addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        binding.firstNameClearButton.setVisibility(ViewUtils.getTextOrEmpty(binding.firstNameEditText).isEmpty() ? View.INVISIBLE : View.VISIBLE);
                    }
                }
        );

        // Initial focus
        if (savedInstanceState == null) {
            binding.lastNameEditText.requestFocus();
            KeyboardUtils.showKeyboard(binding.lastNameEditText);
        }
    }

    private void onSaveClicked(View view) {
        // Argument order is first name, then last name, matching updateUsername(firstName,
        // lastName); both values are trimmed.
        viewModel.updateUsername(
                ViewUtils.getTrimmedText(binding.firstNameEditText),
                ViewUtils.getTrimmedText(binding.lastNameEditText));
    }

    /**
     * Emptying lastNameEditText makes its watcher hide lastNameClearButton; focus and keyboard
     * return to the field for new input.
     */
    private void onClearNameClicked(View view) {
        binding.lastNameEditText.setText("");
        binding.lastNameEditText.requestFocus();
        KeyboardUtils.showKeyboard(binding.lastNameEditText);
    }

    /**
     * Same steps as onClearNameClicked, applied to the first-name field.
     */
    private void onClearUsernameClicked(View view) {
        binding.firstNameEditText.setText("");
        binding.firstNameEditText.requestFocus();
        KeyboardUtils.showKeyboard(binding.firstNameEditText);
    }

    private void observeViewModel() {
        // Observers bound to this activity get values only while it is at least started and are
        // removed when it is destroyed.
        viewModel.getLoadingState().observe(this, this::setFormBusy);
        viewModel.getUserLiveData().observe(this, this::showUser);
        viewModel.getSavingState().observe(this, this::onUsernameSaved);
        viewModel.getErrorLiveData().observe(this, this::onError);
    }

    private void setFormBusy(Boolean busy) {
        // busy comes from one flag shared by loading and saving, so both operations lock the same
        // fields and button.
        binding.firstNameLayout.setEnabled(!busy);
        binding.lastNameLayout.setEnabled(!busy);
        binding.saveButton.setEnabled(!busy);
    }

    private void showUser(User user) {
        binding.firstNameEditText.setText(user.getFirstName());
        binding.lastNameEditText.setText(user.getLastName());
        binding.saveButton.setEnabled(true);
    }

    private void onUsernameSaved(Boolean isUpdated) {
        // isUpdated is not read; any emission counts as a successful save.
        KeyboardUtils.hideKeyboard(this);
        showToast(AppResources.Strings.username_name_changed);
        finish();
    }
}
