/*
 * Shows a bottom sheet for picking the app language. The list is built from three parallel string
 * resources, with the stored locale marked. A pick writes the locale store. Only if the result
 * differs from the language held when the sheet first opened does it send the new locale through
 * TwoFactorApi and reopen the router. That starting language survives recreation through the saved
 * state. localeStore must be set in onSheetCreated before onContentViewCreated runs, since both
 * expandSheet and the first-open branch read it.
 */
package io.totalcoin.feature.more.impl.presentation.locale;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.totalcoin.feature.coins.api.TwoFactorApi;
import io.totalcoin.feature.coins.repository.CoinRepository;
import io.totalcoin.feature.more.routing.MoreRouterProvider;
import io.totalcoin.feature.more.impl.R;
import io.totalcoin.feature.more.impl.kyc2.LocaleItem;
import io.totalcoin.lib.core.base.component.AppComponent;
import io.totalcoin.lib.core.base.di.FeatureProvider;
import io.totalcoin.lib.core.base.locale.LocaleStore;
import io.totalcoin.lib.core.ui.listener.DebouncedItemClickListener;
import io.totalcoin.lib.core.ui.dialog.BaseBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import static io.totalcoin.lib.core.utils.ObjectUtils.isEqual;

@SuppressWarnings("WeakerAccess")
public class LocaleFragment extends BaseBottomSheetDialogFragment {

    /**
     * Serves as the fragment tag, so show can find an existing sheet.
     */
    private static final String TAG = LocaleFragment.class.getSimpleName();

    private TwoFactorApi settings;
    private String originalLanguage;
    private LocaleStore localeStore;

    public static void show(FragmentActivity activity) {
        // Adds a sheet only if none with this tag is present; for example, a second call while one
        // is open does nothing.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            activity.getSupportFragmentManager()
                .beginTransaction()
                .add(new LocaleFragment(), TAG)
                .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_locale;
    }

    @Override
    protected void onContentViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        expandSheet(root);
        if (savedInstanceState == null) {
            // On a fresh open the current locale becomes the baseline for detecting a change;
            // after recreation the saved baseline is kept instead.
            originalLanguage = localeStore.getLocale();
        } else {
            originalLanguage = savedInstanceState.getString("EXTRA_ORIGINAL_LANGUAGE");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onContentViewCreated.
        outState.putString("EXTRA_ORIGINAL_LANGUAGE", originalLanguage);
    }

    @Override
    protected void onSheetCreated() {
        settings = FeatureProvider.getFeature(requireContext(), CoinRepository.class).getTwoFactorApi();
        localeStore = FeatureProvider.getFeature(requireContext(), AppComponent.class).getDispatchers();
    }

    private void expandSheet(@NonNull View root) {
        showTitle(getString(R.string.locale_title));
        List<LocaleItem> items = loadLocales();
        int initialPosition = 0;
        // With no stored locale the first row is marked.
        if (localeStore.hasLocale()) {
            initialPosition = findSelectedIndex(items);
        }
        LocaleAdapter adapter = new LocaleAdapter(items, new LocaleSelectListener(), initialPosition);
        adapter.setHasStableIds(true);
        RecyclerView infoList = root.findViewById(R.id.locales_recycler_view);
        infoList.setAdapter(adapter);
        infoList.addItemDecoration(new LocaleDividerDecoration(requireContext()));
        adapter.notifyDataSetChanged();
    }

    private List<LocaleItem> loadLocales() {
        String[] localeNames = getResources().getStringArray(R.array.locale_names);
        String[] universalLocaleNames = getResources().getStringArray(R.array.universal_locale_names);
        String[] languageCodes = getResources().getStringArray(R.array.locale_values);

        List<LocaleItem> locales = new ArrayList<>(localeNames.length);
        // Arrays are matched by index and sized by locale_names, so the other two must be at least
        // as long.
        for (int i = 0; i < localeNames.length; i++) {
            locales.add(new LocaleItem(languageCodes[i], localeNames[i], universalLocaleNames[i]));
        }

        return locales;
    }

    private int findSelectedIndex(List<LocaleItem> locales) {
        // Falls back to 0 when the stored locale matches no listed value.
        int selectedIndex = 0;
        final String locale = localeStore.getLocale();
        for (int i = 0; i < locales.size(); i++) {
            if (locales.get(i).getLocale().equals(locale)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    protected void navigateAfterChange() {
        FragmentActivity activity = getActivity();
        // getActivity is null once detached; then nothing is opened.
        if (activity != null) {

            MoreRouterProvider provider = FeatureProvider.getFeature(activity, MoreRouterProvider.class);
            provider.getRouter().open(activity, true);
        }
    }

    private class LocaleSelectListener extends DebouncedItemClickListener<LocaleItem> {

        @Override
        public void onItemClickDebounced(final LocaleItem item, int position) {
            // "sys" clears the stored locale
            if ("sys".equals(item.getLocale())) {
                localeStore.setLocale(null);
            } else {
                localeStore.setLocale(item.getLocale());
            }
            // The value is read back from the store rather than taken from the item, so a "sys"
            // pick compares the store's resulting value, and isEqual covers nulls. Example: opened
            // with "en", picking "en" is equal, so there is no update or navigation; picking "de"
            // calls updateLocale("de") and then navigates.
            final String newLocale = localeStore.getLocale();
            if (!isEqual(originalLanguage, newLocale)) {
                settings.updateLocale(newLocale);
                navigateAfterChange();
            }
            // The sheet closes after every pick, changed or not.
            LocaleFragment.this.dismiss();
        }
    }

}
